/*
 * Picks one hot-load loader at class initialization from the "process.hotload.type" context
 * property and runs it through load. The static block fills loaderSet before creating the
 * instance, so getInstance and load always see the set already filled. A null, empty or "jvm"
 * value selects ProcessRunJVMLoader; any other value selects ProcessRunJarLoader.
 */
package com.ai.bmg.bcof.cmpt.boot.hotload.init;

import com.ai.bmg.bcof.engine.context.ContextFactory;

import java.util.HashSet;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.util.StringUtils;

public class InitJarFactory {
	private static final Log log = LogFactory.getLog(InitJarFactory.class);
	private static InitJarFactory _instance = null;
	private static Set<AbstractInitLoader> loaderSet = new HashSet<>();
	
	static{
		initLoaders();
		_instance = new InitJarFactory();
	}
	
	private InitJarFactory() {
	}

	public static InitJarFactory getInstance() {
		if (_instance == null) {
			synchronized (InitJarFactory.class) {
				if (_instance == null) {
					_instance = new InitJarFactory();
				}
			}
		}
		return _instance;
	}
	
	private static void initLoaders(){
		AbstractInitLoader loader = null;
		// The property is read only once, during class initialization, so the set always holds
		// exactly one loader.
		String hotloadType = ContextFactory.getContext().getProperty("process.hotload.type");
		if(StringUtils.isEmpty(hotloadType) || "jvm".equals(hotloadType)){
			loader = new ProcessRunJVMLoader();
			loaderSet.add(loader);
		}else{
			loader = new ProcessRunJarLoader();
			loaderSet.add(loader);
		}
	}
	
	/**
	 * Passes type to every loader in the set; an exception from a loader propagates to the caller.
	 */
	public static void load(String type) throws Exception{
		for (AbstractInitLoader loader : loaderSet) {
			loader.load(type);
		}
	}
}
