/*
 * Collects compiled classes, each paired with the .class file it came from, and writes them to a
 * jar with a minimal manifest. addClass may be called any number of times before createJarFile.
 * Both are synchronized on the instance, so registration and writing never interleave.
 */
package com.ai.bmg.bcof.cmpt.boot.hotload.util;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class JarFileCreator
{
    /**
     * A HashSet stores a class added twice only once, and entries are written in no fixed order.
     * classPathMap is keyed by class name and keeps the last path given.
     */
    private final Set<Class<?>> classSet = new HashSet<Class<?>>();
    private final Map<String, String> classPathMap = new HashMap<String, String>();
    private File outputFile = null;

    private static final Log log = LogFactory.getLog(JarFileCreator.class);

    public JarFileCreator(File outputFile)
    {
        this.outputFile = outputFile;
    }

    public synchronized void addClass(Class<?> clazz, String absolutePath)
    {
        classSet.add(clazz);
        classPathMap.put(clazz.getName(), absolutePath);
    }

    // 创建jar文件
    public synchronized void createJarFile() throws Exception
    {
        byte buf[] = new byte[128];

        if (outputFile == null)
        {
            throw new IOException("Output file is null");
        }

        InputStream in = null;
        JarOutputStream jos = null;
        try
        {

            StringBuilder builder = new StringBuilder();
            // The manifest is parsed from this text, so each header line must end with a line
            // separator.
            builder.append("Manifest-Version: 1.0").append(System.getProperty("line.separator"))
                    .append("Created-By: BMG (Example Corporation)").append(System.getProperty("line.separator"));

            in = new ByteArrayInputStream(builder.toString().getBytes("UTF-8"));
            jos = new JarOutputStream(new FileOutputStream(outputFile), new Manifest(in));

            // 1、为每个类创建jar条目
            Class<?> clazz;
            Iterator<Class<?>> it = classSet.iterator();
            while (it.hasNext())
            {
                clazz = it.next();
                String entryName = clazz.getName();
                // Entry names follow the package layout, e.g.
                // com.ai.bmg.process.Order_V3_AIProcess becomes
                // com/ai/bmg/process/Order_V3_AIProcess.class.
                String entry = new StringBuilder(clazz.getName().replace(".", "/")).append(".class").toString();
                jos.putNextEntry(new JarEntry(entry));

                //  2、将class文件的字节写入jar
                String absolutePath = classPathMap.get(entryName);
                // Bytes are read from the recorded file rather than from the Class object, so that
                // file must still exist when the jar is written.
                InputStream classInputStream = new FileInputStream(absolutePath);
                for (int num = classInputStream.read(buf); num != -1; num = classInputStream.read(buf))
                {
                    jos.write(buf, 0, num);
                }
                classInputStream.close();
                //    3、关闭条目
                jos.closeEntry();
            }
            jos.close();
            in.close();
        } catch (Exception e)
        {
            // Errors are logged and rethrown, and the finally block closes both streams on this
            // path as well.
            log.error("JarFileCreator.createJarFile--{}创建jar包出现异常", e);
            throw e;
        } finally
        {
            if (jos != null)
            {
                jos.close();
            }
            if (in != null)
            {
                in.close();
            }
        }
    }
}
