/*
 * Converts underscore names to lower camel case.
 */
package com.calberel.util;

import org.apache.commons.lang3.StringUtils;

/**
 * 驼峰命名转换
 */
public class CamelUtils {

	/**
	 * 下划线命名转小驼峰，如 order_item 转为 orderItem
	 *
	 * @param name
	 * @return
	 */
	public static String lowerCamel(String name) {
		if (StringUtils.isEmpty(name)) {
			return name;
		}
		StringBuilder sb = new StringBuilder();
		boolean upper = false;
		for (char c : name.toCharArray()) {
			if (c == '_') {
				upper = true;
			} else {
				// An underscore capitalises the next kept character, and runs of underscores
				// collapse, so a__b gives aB.
				sb.append(upper ? Character.toUpperCase(c) : c);
				upper = false;
			}
		}
		// Lowercases a leading capital, so _item gives item.
		return StringUtils.uncapitalize(sb.toString());
	}
}
