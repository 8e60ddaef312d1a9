/*
 * Compiles the Java sources under bp.process.gen.path/src/<sign> with the system javac against the
 * jars in processlib, writing classes to bin/<sign>. While it scans for sources, it copies
 * non-source files into that class tree. Each compiled .class file is then loaded through
 * ThirdClassLoader and written by JarFileCreator into a jar inside bin/<sign>. packageJar is the
 * only public entry point; it returns that jar's path, or null on failure.
 */
package com.ai.bmg.bcof.cmpt.boot.hotload.util;

import com.ai.bmg.bcof.engine.context.ContextFactory;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.tools.Diagnostic;
import javax.tools.DiagnosticCollector;
import javax.tools.JavaCompiler;
import javax.tools.JavaFileObject;
import javax.tools.StandardJavaFileManager;
import javax.tools.ToolProvider;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * @Description: 服务流代码编译成jar包的工具类
 */
public class BmgJarPackageUtil
{

    private static final Log log = LogFactory.getLog(BmgJarPackageUtil.class);

    /**
     * Treats null, the empty string and the literal text null as empty; compiler uses this to
     * reject missing path arguments.
     */
    private static boolean isNotEmpty(String str)
    {
        if (str == null)
        {
            return false;
        }
        if ("".equals(str))
        {
            return false;
        }
        if (str.equals("null"))
        {
            return false;
        }
        return true;
    }

    /**
     * Returns false when an argument is empty or no source file is found. Otherwise it returns the
     * task result, which is true only when compilation finished without errors; any messages go
     * into diagnostics.
     */
    private static boolean compiler(String encoding, String jars, String filePath, String sourceDir, String targetDir,
            DiagnosticCollector<JavaFileObject> diagnostics, String sign) throws Exception
    {
        JavaCompiler compiler = ToolProvider.getSystemJavaCompiler();
        StandardJavaFileManager fileManager = compiler.getStandardFileManager(null, null, null);
        try
        {
            if (isNotEmpty(filePath) && isNotEmpty(sourceDir) && isNotEmpty(targetDir))
            {
            } else
            {
                return false;
            }

            File sourceFile = new File(filePath);
            List<File> sourceFileList = new ArrayList<File>();
            getSourceFiles(sourceFile, sourceFileList, targetDir, sign);
            
            //空文件直接返回编译失败
            if (sourceFileList.size() == 0)
            {
                log.error(
                        new StringBuilder("BmgJarPackageUtil.compiler--{}").append(filePath).append("目录下查找不到任何java文件")
                                .toString());
                return false;
            }
            
            Iterable<? extends JavaFileObject> compilationUnits = fileManager.getJavaFileObjectsFromFiles(sourceFileList);
            Iterable<String> options = Arrays.asList("-encoding", encoding, "-classpath", jars, "-d", targetDir,
                    "-sourcepath", sourceDir);
            JavaCompiler.CompilationTask compilationTask = compiler.getTask(null, fileManager, diagnostics, options, null,
                    compilationUnits);
            return compilationTask.call();
        }
        finally
        {
            // Closing in finally releases the file manager on success, on early return and on
            // exceptions alike.
            fileManager.close();
        }
    }

    /**
     * Walks the tree depth first. The filter also copies: directories are copied into the class
     * output tree and kept for descent, .java files are kept, and other files are copied there and
     * dropped.
     */
    private static void getSourceFiles(File sourceFile, List<File> sourceFileList, final String targetDir,
            final String sign) throws Exception
    {
        if (!sourceFile.exists())
        {
            return;
        }
        if (sourceFileList == null)
        {
            return;
        }
        if (sourceFile.isDirectory())
        {
            final File[] childrenFiles = sourceFile.listFiles(new FileFilter()
            {
                public boolean accept(File pathname)
                {
                    if (pathname.isDirectory())
                    {
                        try
                        {
                        	//将目录拷贝到编译输出路径下，其中的资源文件随之拷贝
                            String cpSrc = pathname.getPath();
                            // Maps a source path to the matching place under the bin root. With
                            // targetDir /g/bin/abc and sign abc, cutting at the last abc and one
                            // more character gives /g/bin. For /g/src/abc/com the text after the
                            // first src is /abc/com, so the target is /g/bin/abc/com.
                            String newTarget = targetDir.substring(0, targetDir.lastIndexOf(sign) - 1);
                            String cpTarget = new StringBuilder(newTarget)
                                    .append(pathname.getPath().substring(pathname.getPath().indexOf("src") + 3,
                                            pathname.getPath().length()))
                                    .toString();
                            new CopyDirectory().copyDirectory(cpSrc, cpTarget);
                        } catch (IOException e)
                        {
                            log.error("BmgJarPackageUtil.getSourceFiles--{}文件夹拷贝出现异常...", e);
                            return false;
                        }
                        return true;
                    }
                    String name = pathname.getName();
                    if (name.endsWith(".java"))
                    {
                        return true;
                    }else {
                        try
                        {
                            new CopyDirectory().copyFile(pathname, new File(new StringBuilder(targetDir.substring(0, targetDir.lastIndexOf(sign) - 1))
                                    .append(pathname.getPath().substring(pathname.getPath().indexOf("src") + 3,
                                            pathname.getPath().length()))
                                    .toString()));
                        } catch (IOException e)
                        {
                            log.error("BmgJarPackageUtil.getSourceFiles--{}文件拷贝出现异常...", e);
                            return false;
                        }
                    };
                    return false;
                }
            });
            for (File childFile : childrenFiles)
            {
                getSourceFiles(childFile, sourceFileList, targetDir, sign);
            }
        } else
        {
            // Any non-directory reaching here passed the filter as a .java file, except the
            // starting path itself, which is added whatever its type.
            sourceFileList.add(sourceFile);
        }
    }

    /**
     * Joins the .jar files directly inside jarPath with : (or ; on Windows) and leaves a trailing
     * separator. On Linux, /lib holding a.jar and b.jar gives /lib/a.jar:/lib/b.jar:.
     * Subdirectories are not entered, and a missing directory yields an empty string.
     */
    private static String getJarFiles(String jarPath) throws Exception
    {
        final StringBuilder jarsBuilder = new StringBuilder();
        String splitCode = ":";
        String os = System.getProperty("os.name").toLowerCase();
        if (os.startsWith("win"))
        {
            splitCode = ";";
        }
        final String _splitCode = splitCode;
        File sourceFile = new File(jarPath);
        if (!sourceFile.exists())
        {
            return "";
        }
        if (sourceFile.isDirectory())
        {
            // listFiles is called only for the filter's side effect of appending to jarsBuilder;
            // the returned array is ignored.
            sourceFile.listFiles(new FileFilter()
            {
                public boolean accept(File pathname)
                {
                    if (pathname.isDirectory())
                    {
                        return true;
                    }
                    String name = pathname.getName();
                    if (name.endsWith(".jar"))
                    {
                        jarsBuilder.append(pathname.getPath()).append(_splitCode);
                        return true;
                    }
                    return false;
                }
            });

        }
        return jarsBuilder.toString();
    }


    /**
     * Each .class file is loaded with a new ThirdClassLoader rooted at rootDir and registered
     * together with its file path. The jar entry name therefore comes from the loaded class's
     * name, while the bytes come from the file. Copied resource files are not added to the jar.
     */
    private static void getClass(JarFileCreator jarFileCreator, String rootDir, String targetDir)
    {
        File classDir = new File(targetDir);
        if (classDir.isDirectory())
        {
            File[] files = classDir.listFiles();
            for (File file : files)
            {
                getClass(jarFileCreator, rootDir, file.getPath());
            }
        } else
        {
            String name = classDir.getName();
            if (name.endsWith(".class"))
            {
                ThirdClassLoader thirdClassLoader = new ThirdClassLoader(rootDir);
                Class<?> clazz = thirdClassLoader.findClass(targetDir);
                jarFileCreator.addClass(clazz, targetDir);
            }
        }
    }

    private static void writeNewJar(String jarPath, String bin) throws Exception
    {
        // The jar is written inside the bin directory being scanned, but the scan finishes before
        // createJarFile creates it.
        JarFileCreator jarFileCreator = new JarFileCreator(new File(jarPath));
        getClass(jarFileCreator, bin, bin);
        jarFileCreator.createJarFile();
    }

    /**
     * Returns bin/<sign>/<jarName> when compilation and packaging succeed. It returns null when
     * compilation fails, after logging each diagnostic, or when any exception is thrown; such an
     * exception is logged and not rethrown.
     */
    public static String packageJar(String sign, String jarName) throws Exception
    {
        try
        {
            String source = new StringBuilder(ContextFactory.getContext().getProperty("bp.process.gen.path"))
                    .append(File.separator).append("src").toString();
            String bin = new StringBuilder(ContextFactory.getContext().getProperty("bp.process.gen.path"))
                    .append(File.separator).append("bin").toString();
            String lib = new StringBuilder(ContextFactory.getContext().getProperty("bp.process.gen.path"))
                    .append(File.separator).append("processlib").toString();

            String newSource = new StringBuilder(source).append(File.separator).append(sign).toString();
            String newBin = new StringBuilder(bin).append(File.separator).append(sign).toString();
            String newJarPath = new StringBuilder(newBin).append(File.separator).append(jarName).toString();

            DiagnosticCollector<JavaFileObject> diagnostics = new DiagnosticCollector<JavaFileObject>();
            // The sign directory serves as both the scan root and the sourcepath, and the
            // classpath is every jar directly under processlib.
            boolean compilerResult = compiler("UTF-8", getJarFiles(lib), newSource, newSource, newBin, diagnostics,
                    sign);
            if (!compilerResult)
            {
                log.error("BmgJarPackageUtil.compile--{}源码编译失败...");
                for (Diagnostic<?> diagnostic : diagnostics.getDiagnostics())
                {
                    log.error(new StringBuilder("BmgJarPackageUtil.compile--{}").append(diagnostic.getMessage(null))
                            .toString());
                }
                return null;
            }
            log.info("BmgJarPackageUtil.compile--{}源码编译成功，准备打包..");
            writeNewJar(newJarPath, newBin);
            log.info("BmgJarPackageUtil.compile--{}源码打包结束!");
            return newJarPath;
        } catch (Exception e)
        {
            log.error("BmgJarPackageUtil.compile--{}源码编译出现异常..", e);
            return null;
        }
    }
}
