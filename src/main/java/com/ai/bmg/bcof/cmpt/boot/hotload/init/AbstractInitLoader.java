/*
 * Base for loaders that take jar files from the directory named by the "bp.process.import.path"
 * context property and put them on the class path through ExtClassLoaderUtil. Subclasses implement
 * load(type). They call permission on each jar path and then pass the whole list to loadJar2JVM.
 */
package com.ai.bmg.bcof.cmpt.boot.hotload.init;

import com.ai.bmg.bcof.cmpt.boot.hotload.util.ExtClassLoaderUtil;
import com.ai.bmg.bcof.cmpt.boot.hotload.util.FileUtil;
import com.ai.bmg.bcof.engine.context.ContextFactory;

import java.io.File;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public abstract class AbstractInitLoader {	

	/**
	 * Read once per instance, when it is constructed, so a property change only affects loaders
	 * created afterwards.
	 */
	protected final String processRunJarPath = ContextFactory.getContext().getProperty("bp.process.import.path");
	private static final Log log = LogFactory.getLog(AbstractInitLoader.class);
	
	abstract void load(String type) throws Exception;
	
	/**
	 * Returns false, without calling FileUtil, when the path is missing or is a directory.
	 * Exceptions thrown by FileUtil.permission propagate to the caller.
	 */
	protected boolean permission(String filePath) throws Exception{
		boolean ret = true;
		File file = new File(filePath);
		if(!file.exists()){
			log.error("AbstractInitLoader.permission--{}给文件赋权出现异常，当前文件不存在!");
			ret = false;
		}else{
			if(file.isDirectory()){
				log.error("AbstractInitLoader.permission--{}给文件赋权出现异常，当前文件"+file.getName()+"为文件夹，本方法不允许赋权给文件夹!");
				ret = false;
			}else{
				FileUtil.permission(filePath);
			}
		}
		return ret;
	}
	
	/**
	 * Returns true whatever happens. The class path list goes to ExtClassLoaderUtil with null as
	 * its second argument.
	 */
	protected boolean loadJar2JVM(List<String> jarFilePath){
		ExtClassLoaderUtil.loadClasspath(jarFilePath, null);
		return true;
	}
}
