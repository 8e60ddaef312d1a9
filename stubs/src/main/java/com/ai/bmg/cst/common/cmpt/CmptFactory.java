/*
 * Stand-in for the BMG component factory, which can't be had: the bean of a type in the running application context.
 */
package com.ai.bmg.cst.common.cmpt;

import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;

@Component
public class CmptFactory implements ApplicationContextAware {

	private static ApplicationContext applicationContext;

	@Override
	public void setApplicationContext(ApplicationContext context) {
		applicationContext = context;
	}

	public static Object getCmpt(Class<?> type) {
		return applicationContext.getBean(type);
	}
}
