package com.calberel.provider;

/**
 * 自定义SQL扩展
 */
public interface TableSQLProvider {

	/**
	 * 建表SQL，可通过自定义SQL提供方来按数据库生成
	 *
	 * @param dataSourceType
	 * @param tableName
	 * @return
	 */
	String getSql(String dataSourceType, String tableName);

}
