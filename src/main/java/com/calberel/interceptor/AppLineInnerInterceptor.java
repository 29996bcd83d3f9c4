/*
 * Reuses MyBatis-Plus tenant-line rewriting to add an app-id condition to SQL, by adapting an
 * AppLineHandler into the tenant handler the parent class reads while rewriting. Each call to
 * setAppLineHandler replaces the previous adapter.
 */
package com.calberel.interceptor;

import com.baomidou.mybatisplus.extension.plugins.handler.TenantLineHandler;
import com.baomidou.mybatisplus.extension.plugins.inner.TenantLineInnerInterceptor;
import com.calberel.handler.AppLineHandler;

import net.sf.jsqlparser.expression.Expression;
import net.sf.jsqlparser.expression.NullValue;
import net.sf.jsqlparser.expression.operators.relational.EqualsTo;
import net.sf.jsqlparser.expression.operators.relational.IsNullExpression;
import net.sf.jsqlparser.schema.Table;

/**
 * 应用id插件，按多租户的方式为SQL添加应用id条件
 */
public class AppLineInnerInterceptor extends TenantLineInnerInterceptor {

	public void setAppLineHandler(AppLineHandler appLineHandler) {
		setTenantLineHandler(new TenantLineHandler() {
			@Override
			public Expression getTenantId() {
				return appLineHandler.getAppId();
			}

			@Override
			public String getTenantIdColumn() {
				return appLineHandler.getAppIdColumn();
			}

			@Override
			public boolean ignoreTable(String tableName) {
				// getAppId is asked again here, so a null app id makes every table ignored and no
				// condition is added.
				return appLineHandler.getAppId() == null;
			}
		});
	}

	@Override
	public Expression buildTableExpression(Table table, Expression where, String whereSegment) {
		Expression expression = super.buildTableExpression(table, where, whereSegment);
		// = NULL 不匹配任何行，改为 IS NULL
		if (expression instanceof EqualsTo equalsTo && equalsTo.getRightExpression() instanceof NullValue) {
			// Keeps the column, so app_id = NULL becomes app_id IS NULL.
			return new IsNullExpression(equalsTo.getLeftExpression());
		}
		return expression;
	}
}
