/*
 * Stand-in for the BMG engine's hot-load configuration, which can't be had: the code blocks of the processes and
 * each server node's hot-load results; "1" answers success.
 */
package com.ai.bmg.bcof.engine.api.config;

import java.util.Map;

public interface IHotLoadQuerier {

	Map<String, String> getAllHotLoadClassCode();

	String getHotLoadClassCode(String code);

	String deleteAllAbilityOpServerHotLoadInfo(String node);

	String addAbilityOpServerHotLoadInfo(String node, String key, String value);

	String addAbilityOpServerHotLoadInfoMap(String node, Map<String, String> hotLoadInfo);
}
