/*
 * Reads the logged-in user's id as text from Sa-Token's login session.
 */
package com.calberel.session;

import cn.dev33.satoken.stp.StpUtil;

/**
 * 会话工具
 */
public class SessionUtil {

	/**
	 * 当前登录用户id，未登录时抛出异常
	 *
	 * @return
	 */
	public static String getUserNo() {
		return StpUtil.getLoginIdAsString();
	}
}
