/*
 * Supplies the app id to the app-id interceptor from the current request's header named like the
 * column. Outside a request, or without the header, ignoreNullValue picks between null, which adds
 * no condition, and a SQL NULL literal, which the interceptor turns into IS NULL.
 */
package com.calberel.handler.impl;

import com.calberel.handler.AppLineHandler;

import lombok.AllArgsConstructor;
import lombok.Getter;

import net.sf.jsqlparser.expression.Expression;
import net.sf.jsqlparser.expression.NullValue;
import net.sf.jsqlparser.expression.StringValue;

import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * 应用id取自当前请求中与列同名的请求头
 */
@AllArgsConstructor
public class AppLineHandlerImpl implements AppLineHandler {

	@Getter
	private final String appIdColumn;

	/**
	 * 无应用id时是否忽略，否则按 NULL 处理
	 */
	private final Boolean ignoreNullValue;

	@Override
	public Expression getAppId() {
		RequestAttributes attributes = RequestContextHolder.getRequestAttributes();
		// The cast assumes the bound request attributes are servlet ones.
		String appId = attributes == null ? null : ((ServletRequestAttributes) attributes).getRequest().getHeader(appIdColumn);
		if (appId == null) {
			return Boolean.TRUE.equals(ignoreNullValue) ? null : new NullValue();
		}
		// 值会直接拼接进SQL，转义反斜杠和单引号
		return new StringValue().withValue(appId.replace("\\", "\\\\").replace("'", "''"));
	}
}
