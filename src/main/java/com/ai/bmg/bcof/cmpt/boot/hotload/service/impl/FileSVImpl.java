/*
 * Stores an uploaded jar in the directory named by the bp.process.import.path property, then hands
 * that jar's path to ExtClassLoaderUtil.loadClasspath so its classes can be loaded into the
 * running JVM. The directory is created first when it does not exist, and storing must succeed
 * before loading is attempted. The method always returns null.
 */
package com.ai.bmg.bcof.cmpt.boot.hotload.service.impl;

import com.ai.bmg.bcof.cmpt.boot.hotload.service.interfaces.IFileSV;
import com.ai.bmg.bcof.cmpt.boot.hotload.util.ExtClassLoaderUtil;
import com.ai.bmg.bcof.cmpt.boot.hotload.util.FileUtil;
import com.ai.bmg.bcof.engine.context.ContextFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.web.multipart.MultipartFile;

@Service
public class FileSVImpl implements IFileSV
{

    private static final Logger log = LoggerFactory.getLogger(FileSVImpl.class);

    /**
     * 服务流生成jar包上传到本地,并热加载到JVM中
     */
    @Override
    public Object uploadAndLoadProcessJar(MultipartFile file) throws Exception
    {
        //文件原始名称
        String fileName = file.getOriginalFilename();
        // HotLoadSVImpl uses this same property as its run directory, so uploaded jars and
        // generated jars end up side by side.
        String importProcessJarPath = ContextFactory.getContext().getProperty("bp.process.import.path");
        File jarPathFile = new File(importProcessJarPath);
        
        //创建路径
        if (!jarPathFile.exists())
        {
            jarPathFile.mkdirs();
        }

        try
        {
            FileUtil.storeFileAndPermission(file, importProcessJarPath);
        }
        catch (Exception e)
        {
            log.error("FileSVImpl.uploadAndLoadProcessJar--{}服务流jar包存放在本地出现异常!");
            throw e;
        }
        
        //加载jar包到JVM缓存内
        List<String> loadJarFiles = new ArrayList<String>();
        // The load path is rebuilt from the directory and the original file name, e.g. directory
        // /opt/run and file A.jar give /opt/run/A.jar.
        loadJarFiles.add(new StringBuilder(importProcessJarPath).append(File.separator).append(fileName).toString());
        ExtClassLoaderUtil.loadClasspath(loadJarFiles, null);
        return null;
    }

}
