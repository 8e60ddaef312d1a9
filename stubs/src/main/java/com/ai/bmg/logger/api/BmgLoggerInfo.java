/*
 * Stand-in for the BMG logger (com.ai.bmg.logger.api), which can't be had: the content of one service-flow record.
 */
package com.ai.bmg.logger.api;

import java.util.HashMap;
import java.util.Map;

public class BmgLoggerInfo {

	private final Map<Object, Object> content = new HashMap<>();

	public void addContent(Map<?, ?> content) {
		if (content != null) {
			this.content.putAll(content);
		}
	}

	@Override
	public String toString() {
		return content.toString();
	}
}
