/*
 * Stand-in for the BMG engine's context factory, which can't be had: the settings of application.properties on the
 * class path, overridden by Java system properties, readable with or without Spring; the class loader is the one
 * that loaded the program's classes.
 */
package com.ai.bmg.bcof.engine.context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class ContextFactory {

	private static final Properties properties = new Properties();

	private static final IContext context = new IContext() {

		public String getProperty(String key) {
			return System.getProperty(key, properties.getProperty(key));
		}

		public ClassLoader getContextClassLoader() {
			return ContextFactory.class.getClassLoader();
		}
	};

	static {
		try (InputStream in = ContextFactory.class.getClassLoader().getResourceAsStream("application.properties")) {
			if (in != null) {
				properties.load(in);
			}
		}
		catch (IOException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	public static IContext getContext() {
		return context;
	}
}
