/*
 * Builds the MyBatis-Plus interceptor chain and a default AppLineHandler bean. The dynamic
 * table-name handler rewrites table names from the public TABLE_NAME thread-local, which
 * DiCodeAspect also reads. A value set there is removed on its first use, so it applies to a
 * single table-name lookup. Without such a value, statements on the logical table dicode that
 * contain no lowercase join are pointed at the request's table_name path variable. Tenant, app-id
 * and data-permission interceptors join the chain only when their handlers exist; pagination,
 * optimistic locking, full-table write blocking and change recording always follow.
 */
package com.calberel.config;

import com.baomidou.mybatisplus.annotation.DbType;
import com.baomidou.mybatisplus.extension.plugins.MybatisPlusInterceptor;
import com.baomidou.mybatisplus.extension.plugins.handler.MultiDataPermissionHandler;
import com.baomidou.mybatisplus.extension.plugins.handler.TenantLineHandler;
import com.baomidou.mybatisplus.extension.plugins.inner.BlockAttackInnerInterceptor;
import com.baomidou.mybatisplus.extension.plugins.inner.DataChangeRecorderInnerInterceptor;
import com.baomidou.mybatisplus.extension.plugins.inner.DataPermissionInterceptor;
import com.baomidou.mybatisplus.extension.plugins.inner.DynamicTableNameInnerInterceptor;
import com.baomidou.mybatisplus.extension.plugins.inner.InnerInterceptor;
import com.baomidou.mybatisplus.extension.plugins.inner.OptimisticLockerInnerInterceptor;
import com.baomidou.mybatisplus.extension.plugins.inner.PaginationInnerInterceptor;
import com.baomidou.mybatisplus.extension.plugins.inner.TenantLineInnerInterceptor;
import com.calberel.handler.AppLineHandler;
import com.calberel.handler.impl.AppLineHandlerImpl;
import com.calberel.exception.BusinessException;
import com.calberel.interceptor.AppLineInnerInterceptor;
import com.calberel.util.CamelUtils;

import jakarta.servlet.http.HttpServletRequest;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.autoconfigure.condition.ConditionalOnExpression;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.lang.Nullable;
import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;
import org.springframework.web.servlet.HandlerMapping;

/**
 * mybatis plus 配置类
 */
@Configuration
@ComponentScan("com.calberel")
public class MybatisPlusConfig {
    /**
     * A value left unconsumed stays on the thread and would redirect the next statement run on
     * that thread.
     */
    public static ThreadLocal<String> TABLE_NAME = new ThreadLocal<>();

    @Autowired(required = false)
    private TenantLineHandler tenantLineHandler;

    @Autowired(required = false)
    private MultiDataPermissionHandler dataPermissionHandler;

    /**
     * Both limits default to 5000: the change recorder stops batch updates above batchUpdateLimit
     * rows, and maxLimit caps the page size.
     */
    @Value("${mybatis-plus.config.batch-update-limit:5000}")
    private int batchUpdateLimit;

    @Value("${mybatis-plus.config.max-limit:5000}")
    private long maxLimit;

    /**
     * Registered only when app-id.enable is true (the default) and no other AppLineHandler bean
     * exists; the column defaults to app_id and ignoreNullValue defaults to false.
     */
    @Bean
    @ConditionalOnExpression("${mybatis-plus.config.app-id.enable:true}")
    @ConditionalOnMissingBean(AppLineHandler.class)
    public AppLineHandler appLineHandler(@Value("${mybatis-plus.config.app-id.name:app_id}") String appIdColumn, @Value("${mybatis-plus.config.app-id.ignore-null-value:false}") Boolean ignoreNullValue) {
        return new AppLineHandlerImpl(appIdColumn, ignoreNullValue);
    }

    @Bean
    public MybatisPlusInterceptor mybatisPlusInterceptor(@Nullable AppLineHandler appLineHandler) {
        MybatisPlusInterceptor interceptor = new MybatisPlusInterceptor();
        //动态表名插件
        DynamicTableNameInnerInterceptor dynamicTableNameInnerInterceptor = new DynamicTableNameInnerInterceptor();
        // Called for each table name found in each SQL statement; returns the name to put in its
        // place.
        dynamicTableNameInnerInterceptor.setTableNameHandler((sql, originalName) -> {
            String tableName = TABLE_NAME.get();
            if (StringUtils.isNotBlank(tableName)) {
                // Removed before returning. With TABLE_NAME set to "order_item", only the first
                // table of the first statement is renamed to the checked lowerCamel form, and
                // later lookups fall to the branches below.
                TABLE_NAME.remove();
                return checkTableName(CamelUtils.lowerCamel(tableName));
            } else if (originalName.equals("dicode") && !sql.contains("left join") && !sql.contains("right join")) {
                RequestAttributes requestAttributes = RequestContextHolder.getRequestAttributes();
                if (requestAttributes == null) {
                    return originalName;
                }
                // Assumes servlet request attributes, as in a Spring MVC request.
                HttpServletRequest request = ((ServletRequestAttributes) requestAttributes).getRequest();
                Map<String, String> pathVariables = (Map<String, String>) request.getAttribute(HandlerMapping.URI_TEMPLATE_VARIABLES_ATTRIBUTE);
                if (pathVariables == null || pathVariables.isEmpty()) {
                    return originalName;
                }
                tableName = pathVariables.get("table_name");
                // A blank or absent table_name keeps dicode; otherwise the converted name must
                // pass checkTableName.
                return StringUtils.isBlank(tableName) ? originalName : checkTableName(CamelUtils.lowerCamel(tableName));
            } else {
                return originalName;
            }
        });
        // Added first, so the later inner interceptors see the rewritten table name.
        interceptor.addInnerInterceptor(dynamicTableNameInnerInterceptor);
        //多租户插件
        if (tenantLineHandler != null) {
            TenantLineInnerInterceptor tenantInterceptor = new TenantLineInnerInterceptor(); //多租户插件
            tenantInterceptor.setTenantLineHandler(tenantLineHandler);
            interceptor.addInnerInterceptor(tenantInterceptor);
        }
        // Without an AppLineHandler bean (mybatis-plus.config.app-id.enable=false) no app line is added.
        if (appLineHandler != null) {
            //应用id插件
            AppLineInnerInterceptor appInterceptor = new AppLineInnerInterceptor();
            appInterceptor.setAppLineHandler(appLineHandler);
            interceptor.addInnerInterceptor(appInterceptor);
        }

        //数据权限插件
        if (dataPermissionHandler != null) {
            InnerInterceptor dataPermissionInterceptor = new DataPermissionInterceptor(dataPermissionHandler); //数据权限插件
            interceptor.addInnerInterceptor(dataPermissionInterceptor);
        }
        PaginationInnerInterceptor pageInterceptor = new PaginationInnerInterceptor();  //分页插件
        // The dialect is fixed to MySQL, whatever database the DataSource connects to.
        pageInterceptor.setDbType(DbType.MYSQL);
        // With overflow off, a page number past the last page is not reset to the first page.
        pageInterceptor.setOverflow(false);
        pageInterceptor.setMaxLimit(maxLimit);
        interceptor.addInnerInterceptor(pageInterceptor);

        interceptor.addInnerInterceptor(new OptimisticLockerInnerInterceptor()); //乐观锁插件
        interceptor.addInnerInterceptor(new BlockAttackInnerInterceptor());  //防止全表更新与删除插件
        // 创建 DataChangeRecorderInnerInterceptor，配置拦截器
        DataChangeRecorderInnerInterceptor dataChangeRecorderInnerInterceptor = new DataChangeRecorderInnerInterceptor();
        // 设置允许的最大批量更新数量，开启拦截
        dataChangeRecorderInnerInterceptor.setBatchUpdateLimit(batchUpdateLimit).openBatchUpdateLimitation();

        interceptor.addInnerInterceptor(dataChangeRecorderInnerInterceptor);
        return interceptor;
    }

    // 表名会直接拼接进SQL，只允许字母、数字和下划线
    private static String checkTableName(String tableName) {
        // Null is rejected too: "orderItem" or "order_item" passes, while "order-item" or "order
        // item" throws BusinessException.
        if (tableName == null || !tableName.matches("[A-Za-z0-9_]+")) {
            throw new BusinessException("非法表名：" + tableName);
        }
        return tableName;
    }

}
