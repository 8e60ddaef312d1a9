/*
 * REST endpoints for hot-loading process flows. hotLoadProcess parses a JSON body into a map for
 * IHotLoadSV. loadProcessJavaMethod2Redis scans posted Java source, keeps the executeInner body,
 * rewrites type and parameter names, and stores it in a Redis hash. Its doc comment marks this as
 * the step before hotLoadProcessClass2JVM, which triggers IBmgHotLoadSV.hotLoad. The first and
 * third endpoints turn any exception into a fail result. The second has no catch, so its
 * exceptions propagate.
 */
package com.ai.bmg.bcof.cmpt.boot.hotload.controller;

import com.ai.bmg.bcof.cmpt.boot.hotload.service.interfaces.IBmgHotLoadSV;
import com.ai.bmg.bcof.cmpt.boot.hotload.service.interfaces.IHotLoadSV;
import com.alibaba.fastjson.JSONObject;

import io.swagger.annotations.Api;

import java.io.BufferedReader;
import java.io.StringReader;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

/**
 * 实现服务流热加载功能
 *
 */
@Api(value = "热加载服务")
@CrossOrigin(origins = "*", allowedHeaders = "*")
@RestController
@RequestMapping(value = "/abilityOpServer/hotLoadController")
public class HotLoadController extends BaseController {
    private final static Logger log = LoggerFactory.getLogger(HotLoadController.class);


    @Autowired
    private RedisTemplate redisTemplate;

    @Autowired
    private IHotLoadSV hotLoadSV;

    @Autowired
    private IBmgHotLoadSV bmgHotLoadSV;

    /**
     * 服务流热加载方法
     *
     * @param json
     * @param response
     * @throws Exception
     */
    @PostMapping(value = "/hotLoadProcess", produces = "application/json;charset=utf-8")
    @ResponseBody
    public Object hotLoadProcess(@RequestBody String json, HttpServletResponse response) throws Exception {
        log.info(new StringBuilder("HotLoadController.hotLoadProcess--{}服务流热加载准备开始，数据入参为>>").append(json).toString());
        try {
            response.setStatus(HttpServletResponse.SC_OK);
            // A malformed body throws here and is returned as the fail result below.
            Map<String, Object> paramsMap = JSONObject.parseObject(json, Map.class);
            return getResponseResult(hotLoadSV.hotLoadProcess(paramsMap));
        }
        catch (Exception e) {
            log.error(e.getMessage());
            return getFailResult("HotLoadController.hotLoadProcess--{}服务流热加载接口出现异常!");
        }
    }

    /**
     * 服务流执行类出现变更时的第一步：将执行类的{$sysParams,$busiParams,$bpmContext}替换为{$1,$2,$3}，然后写入redis
     *
     * @param text
     * @param response
     * @throws Exception
     */
    @PostMapping(value = "/loadProcessJavaMethod2Redis", produces = "application/json;charset=utf-8")
    @ResponseBody
    public Object loadProcessJavaMethod2Redis(@RequestBody String text, HttpServletResponse response) throws Exception {
        response.setStatus(HttpServletResponse.SC_OK);
        // Each line is checked in order for the executeInner marker, then "logger", then the line
        // after a logger line, then whether copying has started. A line is kept only when it
        // passes all four checks.
        BufferedReader reader = new BufferedReader(new StringReader(text));
        StringBuffer sbf = new StringBuffer("{");
        String tempStr;
        boolean start = false;
        boolean preLogger = false;
        while ((tempStr = reader.readLine()) != null) {
            // The marker must sit past column 0 (indexOf > 0). The signature line itself is
            // dropped, and the surrounding braces in sbf enclose the body.
            if (tempStr.indexOf("executeInner") > 0) {
                start = true;
                continue;
            }
            else if (tempStr.indexOf("logger") > 0) {
                preLogger = true;
                continue;
            }
            else if (preLogger) {
                preLogger = false;
                continue;
            }
            else if (!start) {
                continue;
            }
            // Shortening first keeps already-qualified names from doubling. For example,
            // "java.util.Map m" becomes "Map m" and then "java.util.Map m", not
            // "java.util.java.util.Map m".
            tempStr = tempStr.replaceAll("java.util.Map", "Map");
            tempStr = tempStr.replaceAll("\\bMap\\b", "java.util.Map");
            tempStr = tempStr.replaceAll("CsfTreeNode", "com.ai.comframe.csf.container.CsfTreeNode");
            tempStr = tempStr.replaceAll("IVmServiceInvoke", "com.ai.comframe.vm.service.IVmServiceInvoke");
            tempStr = tempStr.replaceAll("VmServiceInvokeFactory", "com.ai.comframe.vm.service.VmServiceInvokeFactory");
            // The escaped "\\$1" is a literal $1, not a group reference. The parameters become
            // positional $1, $2 and $3.
            tempStr = tempStr.replaceAll("\\$sysParams", "\\$1");
            tempStr = tempStr.replaceAll("\\$busiParams", "\\$2");
            tempStr = tempStr.replaceAll("\\$bpmContext", "\\$3");
            sbf.append(tempStr);
            sbf.append(System.lineSeparator());
            // The return line is kept before the loop stops. Without it, copying runs to the end
            // of the text.
            if (tempStr.indexOf("return $returnv;") > 0) {
                break;
            }
        }

        sbf.append("}");
        // The source is always written to the same field of the BMG-HOT-LOAD hash, whatever was
        // posted.
        redisTemplate.opsForHash().put("BMG-HOT-LOAD", "testNum_AIProcess_V2", sbf.toString());
        return "1";
    }

    /**
     * 服务流执行类出现变更时的第二步：将类注册到JVM中
     *
     * @param json
     * @param response
     * @throws Exception
     */
    @PostMapping(value = "/hotLoadProcessClass2JVM", produces = "application/json;charset=utf-8")
    @ResponseBody
    public Object hotLoadProcessClass2JVM(@RequestBody String json, HttpServletResponse response) throws Exception {
        log.info(new StringBuilder("HotLoadController.hotLoadProcess--{}服务流热加载准备开始，数据入参为>>").append(json).toString());
        try {
            response.setStatus(HttpServletResponse.SC_OK);
            // This is the registration step, which follows storing the source in Redis.
            bmgHotLoadSV.hotLoad();
            return "1";
        }
        catch (Exception e) {
            log.error(e.getMessage());
            return getFailResult("HotLoadController.hotLoadProcess--{}服务流热加载接口出现异常!");
        }
    }
}
