/*
 * Offers one POST endpoint that takes a multipart upload. It checks that the original file name
 * ends in ".jar" and that the file has content, then passes the file to the injected IFileSV to
 * upload and load. Failed checks and any exception from the service become a BaseController
 * failure result. Success returns a fixed message through getResponseResult.
 */
package com.ai.bmg.bcof.cmpt.boot.hotload.controller;

import com.ai.bmg.bcof.cmpt.boot.hotload.service.interfaces.IFileSV;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

/**
 * 文件上传控制层
 *
 */
@Api(value = "文件服务")
@CrossOrigin(origins = "*", allowedHeaders = "*")
@RestController
@RequestMapping(value = "/abilityOpServer/fileController")
public class FileController extends BaseController {
    private final static Logger log = LoggerFactory.getLogger(FileController.class);

    @Autowired
    private IFileSV fileSV;

    @ApiOperation(value = "上传并加载服务流运行包")
    @RequestMapping(value = "/uploadAndLoadProcessJar", method = RequestMethod.POST)
    public Object uploadAndLoadProcessJar(@RequestParam("file") MultipartFile file) throws Exception {
        String fileName = file.getOriginalFilename();
        // The name check runs before the emptiness check, so an empty file with a non-jar name is
        // reported as the wrong type. endsWith is case-sensitive, so a name ending in ".JAR" is
        // refused.
        if (!fileName.endsWith(".jar")) {
            return getFailResult("FileController.uploadAndLoadProcessJar--{}上传的文件必须是jar文件!");
        }
        if (file.isEmpty()) {
            log.error("FileController.uploadAndLoadProcessJar--{}上传文件为空");
            return getFailResult("FileController.uploadAndLoadProcessJar--{}上传文件为空");
        }
        try {
            fileSV.uploadAndLoadProcessJar(file);
        }
        catch (Exception e) {
            // Every exception from the service is logged with its stack trace and mapped to the
            // same failure message, whatever its actual type.
            log.error("FileController.uploadAndLoadProcessJar--{}上传文件失败-FileNotFoundException", e);
            return getFailResult("FileController.uploadAndLoadProcessJar--{}上传文件失败-FileNotFoundException");
        }
        return getResponseResult("文件上传结束!");
    }

}
