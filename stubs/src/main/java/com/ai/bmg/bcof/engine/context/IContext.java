/*
 * Stand-in for the BMG engine's context, which can't be had: the settings and the class loader of the program.
 */
package com.ai.bmg.bcof.engine.context;

public interface IContext {

	String getProperty(String key);

	ClassLoader getContextClassLoader();
}
