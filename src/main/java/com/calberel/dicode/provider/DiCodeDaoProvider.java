/*
 * Supplies the SQL for a MyBatis provider call by returning the caller's sql argument unchanged;
 * the param map is not read.
 */
package com.calberel.dicode.provider;

import java.util.Map;

import org.apache.ibatis.annotations.Param;

/**
 * DiCodeDao SQL提供类
 *
 */

public class DiCodeDaoProvider {

	/**
	 * 直接返回传入的SQL
	 *
	 * @param sql
	 * @return
	 */
	public String query(@Param("sql") String sql, @Param("param") final Map<String, String> param) {
		return sql;
	}

}
