package com.calberel.provider;

/**
 * 自定义SQL扩展
 */
public interface TableSQLProvider {

	/**
	 * 动态SQL，可通过自定义SQL提供方来动态拼写查询SQL
	 *
	 * @param table
	 * @param aliasTable
	 * @return
	 */
	String getSql(String table, String aliasTable);

}
