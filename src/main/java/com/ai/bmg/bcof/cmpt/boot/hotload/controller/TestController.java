/*
 * Provides a GET endpoint that reads the object cached under "testNum_AIProcess_V2" in
 * BmgHotLoadObjL2Cache. It runs that object as a ProcessInstance with an empty parameter map. Both
 * success and any exception become fixed BaseController results, so the caller only ever learns
 * success or failure.
 */
package com.ai.bmg.bcof.cmpt.boot.hotload.controller;

import com.ai.bmg.bcof.cmpt.boot.hotload.cache.BmgHotLoadObjL2Cache;
import com.ai.comframe.vm.processflow.ProcessInstance;

import io.swagger.annotations.Api;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

/**
 * 测试热加载的控制器
 *
 */
@Api(value = "测试服务类")
@CrossOrigin(origins = "*", allowedHeaders = "*")
@RestController
@RequestMapping(value = "/abilityOpServer/TestController")
public class TestController extends BaseController {
    private final static Logger log = LoggerFactory.getLogger(TestController.class);

    @GetMapping(value = "/testHotLoad", produces = "application/json;charset=utf-8")
    @ResponseBody
    public Object testHotLoad(@RequestParam String workflowId, HttpServletResponse response) {
        try {
            Map testParam = new HashMap();
            // This assignment compiles only because Ability_AIProcess is a ProcessInstance type.
            // If nothing was written under this key, read returns null, the execute call below
            // throws NullPointerException, and the catch turns that into the failure result.
            ProcessInstance processInstance = BmgHotLoadObjL2Cache.getInstance().read("testNum_AIProcess_V2");
            processInstance.execute(testParam);
            return getResponseResult("热加载成功!");
        }
        catch (Exception e) {
            // Only the exception message is logged here, with no stack trace.
            log.error(e.getMessage());
            return getFailResult("热加载失败!");
        }
    }
    
}
