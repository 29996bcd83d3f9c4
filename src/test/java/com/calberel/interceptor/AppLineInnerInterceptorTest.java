/*
 * Runs the interceptor on plain SQL outside any request, so no header exists and ignoreNullValue
 * alone decides the rewrite.
 */
package com.calberel.interceptor;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.calberel.handler.impl.AppLineHandlerImpl;

import org.junit.jupiter.api.Test;

class AppLineInnerInterceptorTest {

	@Test
	void withoutAnAppIdIgnoreNullValueAddsNothing() {
		AppLineInnerInterceptor interceptor = new AppLineInnerInterceptor();
		interceptor.setAppLineHandler(new AppLineHandlerImpl("app_id", true));
		// With ignoring on, SELECT and INSERT both come back unchanged.
		assertEquals("SELECT * FROM t WHERE id = 1", interceptor.parserSingle("SELECT * FROM t WHERE id = 1", null));
		assertEquals("INSERT INTO t (id) VALUES (1)", interceptor.parserMulti("INSERT INTO t (id) VALUES (1)", null));

		interceptor.setAppLineHandler(new AppLineHandlerImpl("app_id", false));
		// With ignoring off, the missing id becomes app_id IS NULL joined by AND.
		assertEquals("SELECT * FROM t WHERE id = 1 AND app_id IS NULL", interceptor.parserSingle("SELECT * FROM t WHERE id = 1", null));
	}
}
