/*
 * Adds jar files to a class loader's search path at runtime by reflectively invoking a non-public
 * append method; the target is the loader passed in, or the context loader when that is null.
 */
package com.ai.bmg.bcof.cmpt.boot.hotload.util;

import com.ai.bmg.bcof.engine.context.ContextFactory;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.List;

/**
 * @Description: 将jar包加入类加载器的类路径，热加载其中的类
 */
public class ExtClassLoaderUtil
{

    /**
     * 将jar包加入loader的类路径，loader为空时加入上下文的类加载器
     */
    public static void loadClasspath(List<String> jarPaths, ClassLoader loader)
    {
        ClassLoader classLoader = loader == null ? ContextFactory.getContext().getContextClassLoader() : loader;
        // This flag picks both the method and its argument type: a URL for addURL, and a path
        // string otherwise.
        boolean urlClassLoader = classLoader instanceof URLClassLoader;
        try
        {
            //URLClassLoader以addURL加载，应用类加载器（jdk9以上不是URLClassLoader）以appendToClassPathForInstrumentation加载
            Method method = urlClassLoader ? URLClassLoader.class.getDeclaredMethod("addURL", URL.class)
                    : classLoader.getClass().getDeclaredMethod("appendToClassPathForInstrumentation", String.class);
            method.setAccessible(true);
            for (String jarPath : jarPaths)
            {
                File jarFile = new File(jarPath).getAbsoluteFile();
                method.invoke(classLoader, urlClassLoader ? jarFile.toURI().toURL() : jarFile.getPath());
            }
        }
        catch (Exception e)
        {
            // A failure stops the loop, so earlier jars stay added while later ones are not added.
            throw new IllegalStateException("ExtClassLoaderUtil.loadClasspath--{}jar包加载到类加载器出现异常", e);
        }
    }
}
