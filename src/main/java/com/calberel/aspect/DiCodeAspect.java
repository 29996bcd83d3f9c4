/*
 * Makes sure the table a dicode service call works on exists before the call runs, and creates it
 * when it is missing. The table name comes from MybatisPlusConfig.TABLE_NAME, or else from the
 * request's table_name path variable. It is passed through CamelUtils.lowerCamel and must consist
 * only of letters, digits and underscores. Existence is looked up in JDBC metadata; if the table
 * is absent, TableSQLProvider builds the DDL for the database product and it is executed. The
 * thread-local is cleared after the call only when a table was created.
 */
package com.calberel.aspect;

import com.calberel.config.MybatisPlusConfig;
import com.calberel.exception.BusinessException;
import com.calberel.provider.TableSQLProvider;
import com.calberel.util.CamelUtils;

import jakarta.servlet.http.HttpServletRequest;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Map;

import javax.sql.DataSource;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.springframework.stereotype.Component;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.servlet.HandlerMapping;

/**
 * 数据初始化
 *
 **/
@RequiredArgsConstructor
@Aspect
@Slf4j
@Component
public class DiCodeAspect {
    /**
     * Read only for the URI template variables of the current request.
     */
    private final HttpServletRequest request;

    private final DataSource dataSource;

    private final TableSQLProvider tableSQLProvider;

    @Pointcut("execution(* com.calberel.dicode.service.impl.*.*(..))")
    public void diCode() {
    }


    @Around("diCode()")
    public Object doAround(ProceedingJoinPoint pjp) throws Throwable {
        if (RequestContextHolder.getRequestAttributes() == null) {
            return pjp.proceed();
        }
        // A name already set on this thread wins over the path variable.
        String tableName = MybatisPlusConfig.TABLE_NAME.get();
        if (StringUtils.isBlank(tableName)) {
            Map<String, String> pathVariables = (Map<String, String>) request.getAttribute(HandlerMapping.URI_TEMPLATE_VARIABLES_ATTRIBUTE);
            if (pathVariables == null || pathVariables.isEmpty()) {
                return pjp.proceed();
            }
            tableName = pathVariables.get("table_name");
        }
        if (StringUtils.isBlank(tableName)) {
            return pjp.proceed();
        }
        tableName = CamelUtils.lowerCamel(tableName);
        // 表名会直接拼接进SQL，只允许字母、数字和下划线
        if (!tableName.matches("[A-Za-z0-9_]+")) {
            throw new BusinessException("非法表名：" + tableName);
        }

        Connection conn = null;
        boolean exists = false;
        try {
            conn = dataSource.getConnection(); // 获取数据库连接
            String[] tableTypes = {"TABLE", "VIEW"}; // 要获取的表类型
            DatabaseMetaData metaData = conn.getMetaData();
            // Lists every table and view in the connection's current catalog and schema; the match
            // below is an exact, case-sensitive equals against the converted name.
            ResultSet rs = metaData.getTables(conn.getCatalog(), conn.getSchema(), "%", tableTypes);
            while (rs.next()) {
                String tableStr = rs.getString("TABLE_NAME");
                if (tableStr.equals(tableName)) {
                    // Table already exists: proceed, once the connection is closed, without
                    // touching the ThreadLocal.
                    exists = true;
                    break;
                }
            }
            rs.close();
            if (!exists) {
                // 执行DDL语句创建表
                PreparedStatement ps = conn.prepareStatement(tableSQLProvider.getSql(getDbProductName(dataSource), tableName));
                ps.execute();
                ps.close();
            }
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            throw new BusinessException(e);
        } finally {
            try {
                if (conn != null) {
                    conn.close();
                }
            } catch (SQLException e) {
                // Because it is thrown from finally, this replaces any exception already leaving
                // the try block.
                throw new BusinessException(e);
            }
        }
        if (exists) {
            return pjp.proceed();
        }

        // Reached only after the table was created; the thread-local is removed once the target
        // returns normally.
        Object result = pjp.proceed();
        MybatisPlusConfig.TABLE_NAME.remove();
        return result;
    }

    private static String getDbProductName(DataSource dataSource) {
        try (Connection connection = dataSource.getConnection()) {
            DatabaseMetaData metaData = connection.getMetaData();
            return metaData.getDatabaseProductName();
        } catch (SQLException e) {
            return null;
        }
    }
}
