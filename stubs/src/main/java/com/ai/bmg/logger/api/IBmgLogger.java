/*
 * Stand-in for the BMG logger (com.ai.bmg.logger.api), which can't be had: the service-flow logger.
 */
package com.ai.bmg.logger.api;

public interface IBmgLogger {

	BmgLoggerInfo getLoggerInfo();

	void start(BmgLoggerInfo loggerInfo);

	void end();

	void exception(Exception e);
}
