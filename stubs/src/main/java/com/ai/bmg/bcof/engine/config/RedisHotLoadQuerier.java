/*
 * Stand-in for the BMG engine's hot-load configuration, which can't be had: the code blocks are the Redis hash
 * BMG-HOT-LOAD (field: process code, value: code block); each node's results are the Redis hash
 * BMG-HOT-LOAD-INFO_<node>.
 */
package com.ai.bmg.bcof.engine.config;

import com.ai.bmg.bcof.engine.api.config.IHotLoadQuerier;

import java.util.Collections;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.HashOperations;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.stereotype.Component;

@Component
public class RedisHotLoadQuerier implements IHotLoadQuerier {

	public static final String HOT_LOAD_KEY = "BMG-HOT-LOAD";

	public static final String HOT_LOAD_INFO_PREFIX = "BMG-HOT-LOAD-INFO_";

	private static final String SUCCESS = "1";

	@Autowired
	private StringRedisTemplate redisTemplate;

	private HashOperations<String, String, String> hash() {
		return redisTemplate.opsForHash();
	}

	public Map<String, String> getAllHotLoadClassCode() {
		return hash().entries(HOT_LOAD_KEY);
	}

	public String getHotLoadClassCode(String code) {
		return hash().get(HOT_LOAD_KEY, code);
	}

	public String deleteAllAbilityOpServerHotLoadInfo(String node) {
		redisTemplate.delete(HOT_LOAD_INFO_PREFIX + node);
		return SUCCESS;
	}

	public String addAbilityOpServerHotLoadInfo(String node, String key, String value) {
		return addAbilityOpServerHotLoadInfoMap(node, Collections.singletonMap(key, value));
	}

	public String addAbilityOpServerHotLoadInfoMap(String node, Map<String, String> hotLoadInfo) {
		hash().putAll(HOT_LOAD_INFO_PREFIX + node, hotLoadInfo);
		return SUCCESS;
	}
}
