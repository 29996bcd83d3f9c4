/*
 * Supplies the TableSQLProvider that DiCodeAspect uses to create a missing table, choosing the
 * variant by which JDBC driver class is on the classpath: MySQL, PostgreSQL or DM. Each provider
 * ignores its dataSourceType argument and formats the table name into a fixed CREATE TABLE with
 * the same eleven columns: id, app_id, tenant_id, created, creator, modified, modifier, status,
 * is_default, json and sort. The table comment is the table name itself. The missing-bean
 * condition keeps a second provider from registering, and an application-defined TableSQLProvider
 * takes the place of all three.
 */
package com.calberel.config;

import com.mysql.cj.MysqlConnection;
import com.calberel.provider.TableSQLProvider;

import dm.jdbc.driver.DmdbConnection;

import org.postgresql.jdbc.PgConnection;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * 建表SQL配置类
 */
@Configuration
public class TableSqlConfig {
    @Bean
    @ConditionalOnClass(MysqlConnection.class)
    @ConditionalOnMissingBean(TableSQLProvider.class)
    public TableSQLProvider tableMysqlSQLProvider() {
        // Two placeholders, both filled with the table name: "orderItem" gives CREATE TABLE
        // `orderItem` ... COMMENT='orderItem'. id has no auto-increment or default, so every
        // insert must supply it; json is NOT NULL with no default.
        return (dataSourceType, tableName) -> """
                CREATE TABLE `%s` (
                  `id` bigint NOT NULL PRIMARY KEY COMMENT '主键id',
                  `app_id` varchar(50) CHARACTER SET utf8mb4 COLLATE utf8mb4_bin DEFAULT NULL COMMENT '应用id',
                  `tenant_id` varchar(50) CHARACTER SET utf8mb4 COLLATE utf8mb4_bin DEFAULT NULL COMMENT '租户id',
                  `created` datetime DEFAULT NULL COMMENT '创建时间',
                  `creator` varchar(50) CHARACTER SET utf8mb4 COLLATE utf8mb4_bin DEFAULT NULL COMMENT '创建人',
                  `modified` datetime DEFAULT NULL COMMENT '修改时间',
                  `modifier` varchar(50) CHARACTER SET utf8mb4 COLLATE utf8mb4_bin DEFAULT NULL COMMENT '修改人',
                  `status` bigint DEFAULT 0 COMMENT '状态',
                  `is_default` bigint DEFAULT 1 COMMENT '是否默认',
                  `json` json NOT NULL COMMENT '扩展字段',
                  `sort` int DEFAULT 100000 COMMENT '排序'
                ) ENGINE=InnoDB AUTO_INCREMENT=1
                  DEFAULT CHARSET=utf8mb4
                  COLLATE=utf8mb4_bin
                  COMMENT='%s'
                  ROW_FORMAT=DYNAMIC;
                """.formatted(tableName, tableName);
    }

    @Bean
    @ConditionalOnClass(PgConnection.class)
    @ConditionalOnMissingBean(TableSQLProvider.class)
    public TableSQLProvider tableGaussSQLProvider() {
        // Fourteen placeholders, all filled with the table name; the last one becomes the table
        // comment. id is BIGSERIAL, so the database fills it when an insert omits it. The result
        // holds several statements separated by semicolons, and DiCodeAspect sends them all as one
        // string.
        return (dataSourceType, tableName) -> """
                CREATE TABLE "%s" (
                  "id" BIGSERIAL PRIMARY KEY,
                  "app_id" VARCHAR(50) DEFAULT NULL,
                  "tenant_id" VARCHAR(50) DEFAULT NULL,
                  "created" TIMESTAMP DEFAULT NULL,
                  "creator" VARCHAR(50) DEFAULT NULL,
                  "modified" TIMESTAMP DEFAULT NULL,
                  "modifier" VARCHAR(50) DEFAULT NULL,
                  "status" BIGINT DEFAULT 0,
                  "is_default" BIGINT DEFAULT 1,
                  "json" JSONB NOT NULL,
                  "sort" INTEGER DEFAULT 100000
                )
                WITH (orientation=column, compression=middle);

                COMMENT ON COLUMN "%s"."id" IS '主键id';
                COMMENT ON COLUMN "%s"."app_id" IS '应用id';
                COMMENT ON COLUMN "%s"."tenant_id" IS '租户id';
                COMMENT ON COLUMN "%s"."created" IS '创建时间';
                COMMENT ON COLUMN "%s"."creator" IS '创建人';
                COMMENT ON COLUMN "%s"."modified" IS '修改时间';
                COMMENT ON COLUMN "%s"."modifier" IS '修改人';
                COMMENT ON COLUMN "%s"."status" IS '状态';
                COMMENT ON COLUMN "%s"."is_default" IS '是否默认';
                COMMENT ON COLUMN "%s"."json" IS '扩展字段';
                COMMENT ON COLUMN "%s"."sort" IS '排序';
                COMMENT ON TABLE "%s" IS '%s';
                """.formatted(tableName, tableName, tableName, tableName, tableName, tableName, tableName, tableName, tableName, tableName, tableName, tableName, tableName, tableName);
    }

    @Bean
    @ConditionalOnClass(DmdbConnection.class)
    @ConditionalOnMissingBean(TableSQLProvider.class)
    public TableSQLProvider tableDMSQLProvider() {
        // Same layout as the PostgreSQL variant, but with upper-case quoted column names,
        // IDENTITY(1,1) for id and CLOB for json. All fourteen placeholders again take the table
        // name, which keeps the case it was given because it is quoted.
        return (dataSourceType, tableName) -> """
                CREATE TABLE "%s" (
                  "ID" BIGINT NOT NULL IDENTITY(1,1) PRIMARY KEY,
                  "APP_ID" VARCHAR(50) DEFAULT NULL,
                  "TENANT_ID" VARCHAR(50) DEFAULT NULL,
                  "CREATED" DATETIME DEFAULT NULL,
                  "CREATOR" VARCHAR(50) DEFAULT NULL,
                  "MODIFIED" DATETIME DEFAULT NULL,
                  "MODIFIER" VARCHAR(50) DEFAULT NULL,
                  "STATUS" BIGINT DEFAULT 0,
                  "IS_DEFAULT" BIGINT DEFAULT 1,
                  "JSON" CLOB NOT NULL,
                  "SORT" INT DEFAULT 100000
                );

                COMMENT ON COLUMN "%s"."ID" IS '主键id';
                COMMENT ON COLUMN "%s"."APP_ID" IS '应用id';
                COMMENT ON COLUMN "%s"."TENANT_ID" IS '租户id';
                COMMENT ON COLUMN "%s"."CREATED" IS '创建时间';
                COMMENT ON COLUMN "%s"."CREATOR" IS '创建人';
                COMMENT ON COLUMN "%s"."MODIFIED" IS '修改时间';
                COMMENT ON COLUMN "%s"."MODIFIER" IS '修改人';
                COMMENT ON COLUMN "%s"."STATUS" IS '状态';
                COMMENT ON COLUMN "%s"."IS_DEFAULT" IS '是否默认';
                COMMENT ON COLUMN "%s"."JSON" IS '扩展字段';
                COMMENT ON COLUMN "%s"."SORT" IS '排序';
                COMMENT ON TABLE "%s" IS '%s';
                """.formatted(tableName, tableName, tableName, tableName, tableName, tableName, tableName, tableName, tableName, tableName, tableName, tableName, tableName, tableName);
    }
}
