/*
 * Checks a permission before every method of the classes in the dicode controller package runs.
 * The permission string joins the request's table_name path variable, a dot, and then either the
 * first value of the method's SaCheckPermission annotation or the table_api path variable.
 * PermissionService decides on it, and a refusal throws BusinessException. Calls outside a web
 * request, or with no PermissionService bean, go through unchecked.
 */
package com.calberel.aspect;

import cn.dev33.satoken.annotation.SaCheckPermission;

import com.calberel.exception.BusinessException;
import com.calberel.permission.PermissionService;

import java.lang.reflect.Method;
import java.util.Map;

import lombok.extern.slf4j.Slf4j;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.aspectj.lang.reflect.MethodSignature;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.servlet.HandlerMapping;

/**
 * 接口权限校验
 *
 **/
@Aspect
@Slf4j
@Component
public class DiAuthAspect {


    /**
     * Optional: when no bean exists, the check below is skipped and every call proceeds.
     */
    @Autowired(required = false)
    private PermissionService permissionService;

    @Pointcut("execution(* com.calberel.dicode.controller.*.*(..))")
    void diAuth() {
    }


    @Around("diAuth()")
    public Object around(ProceedingJoinPoint pjp) throws Throwable {
        final MethodSignature methodSignature = (MethodSignature) pjp.getSignature();

        final Method targetMethod = methodSignature.getMethod();
        RequestAttributes requestAttributes = RequestContextHolder.getRequestAttributes();
        if (requestAttributes == null) {
            return pjp.proceed();
        }
        Map<String, String> pathVariables = (Map<String, String>) requestAttributes.getAttribute(HandlerMapping.URI_TEMPLATE_VARIABLES_ATTRIBUTE, RequestAttributes.SCOPE_REQUEST);

        final SaCheckPermission methodCheckPermission = targetMethod.getAnnotation(SaCheckPermission.class);
        String permission;
        if (methodCheckPermission != null) {
            // Only the first annotation value counts: with table_name "order" and value {"add",
            // "edit"} the permission is "order.add".
            permission = pathVariables.get("table_name") + "." + methodCheckPermission.value()[0];
        } else {
            permission = pathVariables.get("table_name") + "." + pathVariables.get("table_api");
        }

        if (permissionService != null && !permissionService.checkPermission(permission)) {
            throw new BusinessException("无此权限：" + permission);
        }

        return pjp.proceed();
    }

}
