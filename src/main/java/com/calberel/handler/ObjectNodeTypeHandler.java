/*
 * Reuses the MyBatis-Plus Jackson handler to map the given Java type to JSON columns.
 */
package com.calberel.handler;

import com.baomidou.mybatisplus.extension.handlers.JacksonTypeHandler;

/**
 * ObjectNode 与 JSON 字段互转
 */
public class ObjectNodeTypeHandler extends JacksonTypeHandler {

	public ObjectNodeTypeHandler(Class<?> type) {
		super(type);
	}
}
