/*
 * Initializes hot-load jars at startup: this boot listener, registered both as a Spring component
 * and as a Cmpt, gets the InitJarFactory singleton and then calls its static load with "2".
 */
package com.ai.bmg.bcof.cmpt.boot.hotload;

import com.ai.bmg.bcof.cmpt.boot.hotload.init.InitJarFactory;
import com.ai.bmg.bcof.engine.api.boot.IBootListener;
import com.ai.bmg.bcof.engine.context.IContext;
import com.ai.bmg.cst.common.cmpt.scan.Cmpt;

import org.springframework.stereotype.Component;

/**
 * 启动时初始化热加载jar包
 */
@Component
@Cmpt
public class BootHotloadListener implements IBootListener {

	public void contextListened(IContext context, String[] args) throws Exception {
		InitJarFactory.getInstance();
		InitJarFactory.load("2");
	}

	/**
	 * Gives the boot framework a fixed priority of 10 for this listener.
	 */
	public int getPriority() {
		return 10;
	}

}
