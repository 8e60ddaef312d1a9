/*
 * Keeps Ability_AIProcess objects under string keys for the whole process, in one static
 * ConcurrentHashMap behind an eagerly created singleton. Callers write a value once for each key,
 * then read it back or check it with has. No method removes or replaces an entry, so each key
 * keeps its first value until the JVM stops.
 */
package com.ai.bmg.bcof.cmpt.boot.hotload.cache;

import com.ai.bmg.bcof.cmpt.boot.hotload.Ability_AIProcess;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * 热加载缓存对象-2级缓存
 */
public class BmgHotLoadObjL2Cache {

	/**
	 * 单例
	 */
	private static final BmgHotLoadObjL2Cache _instance = new BmgHotLoadObjL2Cache();

	/**
	 * 缓存对象
	 */
	private static final ConcurrentMap<String, CacheHolder> L2Cache = new ConcurrentHashMap<>();

	/**
	 * 缓存容器
	 */
	private class CacheHolder {

		/**
		 * 缓存内的值
		 */
		private Ability_AIProcess value;

		// --getter--setter--

		public Ability_AIProcess getValue() {
			return value;
		}

		public void setValue(Ability_AIProcess value) {
			this.value = value;
		}
	}

	/**
	 * 禁用构造方法
	 */
	private BmgHotLoadObjL2Cache() {
	}

	/**
	 * 获取缓存对象管理器对象
	 * @return 缓存对象管理器对象
	 */
	public static BmgHotLoadObjL2Cache getInstance() {
		return _instance;
	}
	
	/**
	 * 写缓存
	 * @param key 缓存key
	 * @param value 缓存内具体的值
	 */
	public void write(String key, Ability_AIProcess value) {
		CacheHolder holder = new CacheHolder();
		holder.setValue(value);
		// putIfAbsent makes a second write to the same key do nothing. If the first write stored
		// null, the key stays taken: read keeps returning null and has keeps returning false.
		// ConcurrentHashMap throws NullPointerException for a null key.
		L2Cache.putIfAbsent(key, holder);
	}

	/**
	 * 读缓存
	 * @param key 缓存key
	 * @return 缓存内具体的值
	 */
	public Ability_AIProcess read(String key) {
		CacheHolder holder = L2Cache.get(key);
		if (holder == null) {
			return null;
		}
		else {
			return holder.getValue();
		}
	}

	/**
	 * 是否拥有该缓存
	 * @param key 缓存key
	 * @return 是否拥有该缓存
	 */
	public Boolean has(String key) {
		CacheHolder holder = L2Cache.get(key);
		if (holder == null) {
			return false;
		}
		else {
			// has is true only when an entry exists and its wrapped value is non-null.
			if (holder.getValue() != null) {
				return true;
			}
			else {
				return false;
			}
		}
	}
}
