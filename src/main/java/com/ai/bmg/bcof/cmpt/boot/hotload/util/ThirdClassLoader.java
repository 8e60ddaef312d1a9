/*
 * Loads classes from .class files given by filesystem path rather than by binary name. findClass
 * reads the bytes through getClassFromFile, derives the class name from the path relative to
 * rootPath, and defines the class; when no such file exists it falls back to Class.forName. Any
 * exception is logged and turned into a null result.
 */
package com.ai.bmg.bcof.cmpt.boot.hotload.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.regex.Matcher;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ThirdClassLoader extends ClassLoader {
    private static final Log log = LogFactory.getLog(ThirdClassLoader.class);
 
    /**
     * findClass rewrites this in place to use the platform separator; repeating the rewrite
     * changes nothing.
     */
    private String rootPath;
 
    public ThirdClassLoader(String rootPath) {
        this.rootPath = rootPath;
    }
 
    @Override
    protected Class<?> findClass(String name) {
    	try{
    		 // name here is a file path, not a dotted class name.
    		 byte[] result = getClassFromFile(name);
    	        if (result == null) {
    	            return Class.forName(name);
    	        } else {
    	        	// 由class文件路径推出类名：去掉根路径、开头的分隔符和.class后缀，再把分隔符换成点
    	        	String className=name;
    	    		rootPath=rootPath.replaceAll("/", Matcher.quoteReplacement(File.separator));
    	    		rootPath=rootPath.replaceAll("\\\\", Matcher.quoteReplacement(File.separator));
    	    		// Example with "/" as separator: rootPath "/opt/classes" and name
    	    		// "/opt/classes/com/x/A.class" give "/com/x/A.class", substring(1) gives
    	    		// "com/x/A.class", and the last steps give "com.x.A".
    	    		className=className.replace(rootPath, "");
    	    		className=className.substring(1);
    	    		className=className.replace(".class", "");
    	    		className=className.replaceAll("\\\\", ".");
    	    		className=className.replaceAll("/", ".");
    	    		return defineClass(className, result, 0, result.length);
    	        }
    	}catch(Exception e){
    		log.error("ThirdClassLoader.findClass--{}出现异常",e);
    		return null;
    	}
       
    }
 
    private byte[] getClassFromFile(String name) throws Exception{
    	File file=new File(name);
    	// A missing file yields null, so findClass delegates to Class.forName.
    	if(file.exists()){
    		InputStream in = null;
            byte[] result = null;

            try {
                in = new FileInputStream(file);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                int bufferSize=4096;
                byte[] buffer = new byte[bufferSize];
                int bytesNumRead = 0;
                // Copies the whole file in 4096-byte chunks until read returns -1.
                while ((bytesNumRead = in.read(buffer)) != -1) {
                    baos.write(buffer, 0, bytesNumRead);
                }
                result = baos.toByteArray();
            } catch (Exception e) {
            	log.error("ThirdClassLoader.getClassFromFile--{}从class文件寻找二进制文件出现异常",e);
                throw e;
            } finally {
                // Runs on both success and failure, so the stream is always closed once opened.
                try {
                	if(null!=in){
                		in.close();
                	}
                } catch (Exception e) {
                	throw e;
                }
            }
            return result;
    	}else{
    		return null;
    	}
       
    }
}
