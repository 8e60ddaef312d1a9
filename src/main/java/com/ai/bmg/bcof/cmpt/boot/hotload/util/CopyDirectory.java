/*
 * Thin wrappers over Spring's FileSystemUtils and FileCopyUtils that copy a whole directory tree
 * or a single file.
 */
package com.ai.bmg.bcof.cmpt.boot.hotload.util;

import java.io.File;
import java.io.IOException;

import org.springframework.util.FileCopyUtils;
import org.springframework.util.FileSystemUtils;

/**
 * @Description: 文件夹及文件拷贝工具类
 */
public class CopyDirectory
{

    /**
     * 将文件夹sourceDir及其中所有内容拷贝为targetDir
     */
    public void copyDirectory(String sourceDir, String targetDir) throws IOException
    {
        FileSystemUtils.copyRecursively(new File(sourceDir), new File(targetDir));
    }

    public void copyFile(File sourceFile, File targetFile) throws IOException
    {
        // Overwrites targetFile if it already exists and closes both streams when done.
        FileCopyUtils.copy(sourceFile, targetFile);
    }
}
