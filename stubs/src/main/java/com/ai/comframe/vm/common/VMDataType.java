/*
 * Stand-in for AsiaInfo comframe's data types, which can't be had: turns a process parameter into the wanted class.
 */
package com.ai.comframe.vm.common;

import com.alibaba.fastjson.JSON;

public class VMDataType {

	public static Object transfer(Object value, Class<?> clazz) {
		if (clazz.isInstance(value)) {
			return value;
		}
		return JSON.parseObject(value instanceof String ? (String) value : JSON.toJSONString(value), clazz);
	}
}
