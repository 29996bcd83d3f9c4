/*
 * Checks, without a database, that every non-blank statement of the GaussDB and DM table scripts
 * names the table in double quotes.
 */
package com.calberel.config;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calberel.provider.TableSQLProvider;

import java.util.List;

import org.junit.jupiter.api.Test;

/** GaussDB and DM can't run here: their DDL is checked as text. */
class TableSqlConfigTest {

	@Test
	void everyStatementNamesTheTable() {
		TableSqlConfig config = new TableSqlConfig();
		for (TableSQLProvider provider : List.of(config.tableGaussSQLProvider(), config.tableDMSQLProvider())) {
			String sql = provider.getSql(null, "orders");
			// Pieces between semicolons are statements; whitespace-only pieces are skipped by the
			// check.
			for (String statement : sql.split(";")) {
				assertTrue(statement.isBlank() || statement.contains("\"orders\""), statement);
			}
		}
	}
}
