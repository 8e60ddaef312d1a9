/*
 * Stand-in for the BMG logger (com.ai.bmg.logger.api), which can't be had: each getLogger() is a logger of one
 * service-flow run, writing its start, end and exception records through slf4j.
 */
package com.ai.bmg.logger.api;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BmgLogManager implements IBmgLogger {

	private static final Logger log = LoggerFactory.getLogger(BmgLogManager.class);

	private final BmgLoggerInfo loggerInfo = new BmgLoggerInfo();

	private long startTime;

	public static IBmgLogger getLogger() {
		return new BmgLogManager();
	}

	public BmgLoggerInfo getLoggerInfo() {
		return loggerInfo;
	}

	public void start(BmgLoggerInfo loggerInfo) {
		startTime = System.currentTimeMillis();
		log.info("service flow start, content {}", loggerInfo);
	}

	public void end() {
		log.info("service flow end, {} ms", System.currentTimeMillis() - startTime);
	}

	public void exception(Exception e) {
		log.error("service flow exception after {} ms", System.currentTimeMillis() - startTime, e);
	}
}
