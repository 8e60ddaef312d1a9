/*
 * Static file helpers that store an upload under a directory by its own name with open
 * permissions, create files and directories, and delete whole trees.
 */
package com.ai.bmg.bcof.cmpt.boot.hotload.util;

import java.io.File;
import java.io.IOException;

import org.springframework.util.FileSystemUtils;
import org.springframework.web.multipart.MultipartFile;

/**
 * @Description: 文件操作工具类
 */
public class FileUtil
{

    /**
     * 给文件赋予读、写、执行权限
     */
    public static void permission(String filePath)
    {
        File file = new File(filePath);
        // The false second argument grants each right to all users, not just the owner.
        file.setReadable(true, false);
        file.setWritable(true, false);
        file.setExecutable(true, false);
    }

    /**
     * 将上传的文件以原始名称存放在dir目录下，并赋权
     */
    public static void storeFileAndPermission(MultipartFile file, String dir) throws IOException
    {
        File storeFile = new File(dir, file.getOriginalFilename()).getAbsoluteFile();
        // An original name such as ../x.jar resolves outside dir once normalized and is refused;
        // both sides are made absolute first, so a relative dir still compares correctly.
        if (!storeFile.toPath().normalize().startsWith(new File(dir).getAbsoluteFile().toPath().normalize()))
        {
            throw new IOException("FileUtil.storeFileAndPermission--{}文件名超出存放目录:" + file.getOriginalFilename());
        }
        file.transferTo(storeFile);
        permission(storeFile.getPath());
    }

    public static void createDir(String dirPath)
    {
        new File(dirPath).mkdirs();
    }

    public static void createFile(String filePath) throws IOException
    {
        new File(filePath).createNewFile();
    }

    /**
     * 删除文件，或文件夹及其中所有内容
     */
    public static void deleteFile(String filePath)
    {
        // A missing path is not an error; nothing is deleted.
        FileSystemUtils.deleteRecursively(new File(filePath));
    }
}
