package com.calberel.handler;

import net.sf.jsqlparser.expression.Expression;

/**
 * 应用id处理器，与多租户类似，作用于应用id列
 */
public interface AppLineHandler {

	/**
	 * 应用id列名
	 *
	 * @return
	 */
	String getAppIdColumn();

	/**
	 * 当前应用id，返回 null 时不添加应用id条件
	 *
	 * @return
	 */
	Expression getAppId();
}
