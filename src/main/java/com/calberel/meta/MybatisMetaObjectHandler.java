/*
 * MyBatis-Plus fill hook that stamps audit fields on entities. On insert it sets creator,
 * modifier, created and modified from the current user number and the clock. Inside a web request
 * it also copies the app and tenant ids from request headers whose names equal the configured
 * column names. On update it refreshes only modifier and modified.
 */
package com.calberel.meta;

import com.baomidou.mybatisplus.core.handlers.MetaObjectHandler;
import com.baomidou.mybatisplus.extension.plugins.handler.TenantLineHandler;
import com.calberel.handler.AppLineHandler;
import com.calberel.session.SessionUtil;

import jakarta.servlet.http.HttpServletRequest;

import java.time.LocalDateTime;

import org.apache.ibatis.reflection.MetaObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

@Component
/**
 * <p>
 * 自定义公共字段填充处理器
 * 插入和修改数据时自动处理填充默认数据
 * </p>
 *
 * <p>通过在默认值填充这里做文章，将相关的默认值也一块进行设置</p>
 *
 */
public class MybatisMetaObjectHandler implements MetaObjectHandler {

    /**
     * Both line handlers are optional; when one is missing, its id column is not filled here.
     */
    @Autowired(required = false)
    private AppLineHandler appLineHandler;

    @Autowired(required = false)
    private TenantLineHandler tenantLineHandler;

    /**
     * created and modified come from two separate now() calls, so they may differ very slightly.
     */
    @Override
    public void insertFill(MetaObject metaObject) {
        // Stays null when the lookup throws; the exception is swallowed, and null is then passed
        // for creator and modifier.
        String userNo = null;
        try {
            // 获取当前登录用户信息
            userNo = SessionUtil.getUserNo();
        } catch (Exception e) {}

        // Null when no request is bound to the current thread; in that case the app and tenant ids
        // are not set.
        RequestAttributes attributes = RequestContextHolder.getRequestAttributes();
        if (attributes != null) {
            // Header names equal column names; with TenantLineHandler's default tenant_id column,
            // the tenant_id header is read, and a missing header gives null.
            HttpServletRequest request = ((ServletRequestAttributes) attributes).getRequest();
            if (appLineHandler != null) {
                // 设置appId值
                setFieldValByName(appLineHandler.getAppIdColumn(), request.getHeader(appLineHandler.getAppIdColumn()), metaObject);
            }
            if (tenantLineHandler != null) {
                // 设置tenantId值
                setFieldValByName(tenantLineHandler.getTenantIdColumn(), request.getHeader(tenantLineHandler.getTenantIdColumn()), metaObject);
            }
        }
        
        // 设置创建人
        setFieldValByName("creator", userNo, metaObject);
        // 设置创建时间
        setFieldValByName("created", LocalDateTime.now(), metaObject);
        // 设置修改人
        setFieldValByName("modifier", userNo, metaObject);
        // 设置修改时间
        setFieldValByName("modified", LocalDateTime.now(), metaObject);
    }

    /**
     * Only modifier and modified are set; creator, created and the ids are not touched on update.
     */
    @Override
    public void updateFill(MetaObject metaObject) {
        // 获取当前登录用户信息
        String userNo = null;
        // Same swallowed user lookup as on insert, leaving modifier null on failure.
        try {
            userNo = SessionUtil.getUserNo();
        } catch (Exception e) {
        }

        // 设置修改人
        setFieldValByName("modifier", userNo, metaObject);
        // 设置修改时间
        setFieldValByName("modified", LocalDateTime.now(), metaObject);
    }

}
