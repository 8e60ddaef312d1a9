/*
 * Publishes generated Java source as a versioned jar that is loaded while the application runs.
 * The class name in the source is renamed with the version. The code is written to a fresh
 * src/<uuid> tree under bp.process.gen.path, and BmgJarPackageUtil.packageJar compiles it into
 * bin/<uuid> and builds the jar. The jar is then moved into bp.process.import.path and loaded
 * through ExtClassLoaderUtil. The temporary source and class directories are deleted only after
 * loading succeeds, and any exception is logged and rethrown.
 */
package com.ai.bmg.bcof.cmpt.boot.hotload.service.impl;

import com.ai.bmg.bcof.cmpt.boot.hotload.service.interfaces.IHotLoadSV;
import com.ai.bmg.bcof.cmpt.boot.hotload.util.BmgJarPackageUtil;
import com.ai.bmg.bcof.cmpt.boot.hotload.util.ExtClassLoaderUtil;
import com.ai.bmg.bcof.cmpt.boot.hotload.util.FileUtil;
import com.ai.bmg.bcof.engine.context.ContextFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.stereotype.Service;

@Service
public class HotLoadSVImpl implements IHotLoadSV
{

    private static final Log log = LogFactory.getLog(HotLoadSVImpl.class);

    @Override
    public Object hotLoadProcess(Map map) throws Exception
    {
        String fileName = (String) map.get("FILE_NAME");
        String javaCode = (String) map.get("JAVA_CODE");
        /**服务流版本号**/
        String version = (String)map.get("version");
        String versionName = new StringBuilder("_V").append(version).toString();
        // The version goes before the _AIProcess suffix: FILE_NAME Order_AIProcess with version 3
        // gives Order_V3_AIProcess. A name without the suffix just gets _AIProcess appended, so
        // Order becomes Order_AIProcess.
        String newFileName = new StringBuilder(fileName.replace("_AIProcess",versionName)).append("_AIProcess").toString();
        
        //Java代码中的类名按版本号重命名
        javaCode = javaCode.replaceAll(fileName,newFileName);
        
        String sourceDir = ContextFactory.getContext().getProperty("bp.process.gen.path");
        String runDir = ContextFactory.getContext().getProperty("bp.process.import.path");
        
        String rootDir = new StringBuilder(URLDecoder.decode(sourceDir, "UTF-8")).append(File.separator).append("src")
                .toString();
        String targetDir = new StringBuilder(URLDecoder.decode(sourceDir, "UTF-8")).append(File.separator).append("bin")
                .toString();
        
        //源码暂存路径
        String sign = UUID.randomUUID().toString();
        String realDir = new StringBuilder(rootDir).append(File.separator).append(sign).toString();
        // The source goes under com/ai/bmg/process below the sign directory, which packageJar uses
        // as both scan root and sourcepath.
        String javaCodePath = new StringBuilder(realDir).append(File.separator).append("com").append(File.separator)
                .append("ai").append(File.separator).append("bmg").append(File.separator).append("process").toString();
        String classPath = new StringBuilder(targetDir).append(File.separator).append(sign).toString();
        
        //创建文件夹和.java文件
        FileUtil.createDir(classPath);
        FileUtil.createDir(javaCodePath);
        FileUtil.createDir(runDir);
        String javaFileStr = new StringBuilder(javaCodePath).append(File.separator).append(newFileName).append(".java")
                .toString();
        FileUtil.createFile(javaFileStr);
        File javaFile = new File(javaFileStr);
        
        //写入java代码块
        byte[] javaCodeByte = javaCode.getBytes("utf-8");
        String jarName = new StringBuilder(newFileName).append(".jar").toString();
        OutputStream out = null;
        
        //编译源码打包，热加载
        try
        {
            out = new FileOutputStream(javaFile);
            out.write(javaCodeByte);
            out.flush();
            out.close();
            
            //编译源码并打jar包，失败返回null
            String newJar = BmgJarPackageUtil.packageJar(sign, jarName);
            log.info(new StringBuilder("HotLoadSVImpl.hotLoadProcess--{}jar包已经生成，准备将jar包转移到热加载路径")
                    .append(runDir).append("...").toString());
            File newJarFile = new File(newJar);
            String moveNewJar = new StringBuilder(runDir).append(File.separator).append(jarName).toString();
            File moveNewJarFile = new File(moveNewJar);
            // REPLACE_EXISTING overwrites a jar of the same name in the run directory, so
            // publishing the same name and version again replaces the earlier jar.
            Files.move(newJarFile.toPath(), moveNewJarFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
            log.info(new StringBuilder("HotLoadSVImpl.hotLoadProcess--{}jar包")
                    .append(jarName).append("已转移到热加载路径，准备将此jar包加载到JVM缓存内...").toString());
            
            //加载module到JVM缓存
            List<String> jarList = new ArrayList<String>();
            jarList.add(moveNewJar);
            ExtClassLoaderUtil.loadClasspath(jarList, null);
            log.info(new StringBuilder("HotLoadSVImpl.hotLoadProcess--{}jar包").append(jarName)
                    .append("已经加载到JVM缓存内，准备删除临时路径...").toString());
            
            //删除临时源码和class目录
            FileUtil.deleteFile(realDir);
            FileUtil.deleteFile(classPath);
            log.info(new StringBuilder("HotLoadSVImpl.hotLoadProcess--{}jar包").append(jarName)
                            .append("已经加载到JVM缓存内，临时路径删除结束，服务流热加载流程结束!").toString());
        }
        catch (Exception e)
        {
            log.error("HotLoadSVImpl.hotLoadProcess--{}服务流热加载出现异常", e);
            throw e;
        }
        finally
        {
            if (out != null)
            {
                out.close();
            }
        }
        return "服务流热发布结束";
    }
    
    
    /**
     * Prints Ability_access_number_V0_AIProcess, the same renaming hotLoadProcess applies for
     * version 0.
     */
    public static void main(String[] args){
    	String oldName = "Ability_access_number_AIProcess";
        String newName = new StringBuilder(oldName.replace("_AIProcess","_V0")).append("_AIProcess").toString();
        System.out.println(newName);
    }
}
