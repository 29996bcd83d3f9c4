/*
 * Serves POST /{table_name}/{table_api} by calling, through reflection, a method named table_api
 * on a service bean chosen for the table. The controller is registered only when no
 * AbstractRequestHandler bean exists. post first requires a MyBatis-Plus TableInfo for the table.
 * It then asks getService for a bean, retrying with the entity class name, checks the method,
 * converts the request data to the entity type and wraps the result in ResultDto.ok. The path
 * pattern rejects any table_name containing "oauth".
 */
package com.calberel.dicode.controller;

import com.baomidou.mybatisplus.core.metadata.TableInfo;
import com.baomidou.mybatisplus.core.metadata.TableInfoHelper;
import com.calberel.dicode.service.DiCodeService;
import com.calberel.exception.BusinessException;
import com.calberel.handler.AbstractRequestHandler;
import com.calberel.request.RequestDto;
import com.calberel.response.ResultDto;
import com.calberel.util.CamelUtils;
import com.calberel.util.JsonObject;

import jakarta.servlet.http.HttpServletResponse;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.context.ApplicationContext;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

/**
 * @Description: 自定义接口
 */
@ConditionalOnMissingBean(AbstractRequestHandler.class)
@RestController
@RequestMapping
public class CustomController {

    /**
     * 默认方法
     */
    private static final Set<String> DEFAULT_METHOD_NAMES = Arrays.stream(DiCodeService.class.getDeclaredMethods()).map(it -> it.getName()).collect(Collectors.toSet());

    /**
     * 数据库基础服务
     */
    @Autowired
    private DiCodeService baseService;

    /**
     * spring上下文
     */
    @Autowired
    private ApplicationContext context;

    /**
     * http响应对象
     */
    @Autowired
    protected HttpServletResponse response;

    /**
     * 获取对应实体的自定义服务
     *
     * @param tableName 表名
     * @return 服务对象
     */
    private Object getService(String tableName, String tableApi) {
        //如果自定义了对应的方法，则使用自定义服务实现类，否则使用默认的服务实现类
        if (!DEFAULT_METHOD_NAMES.contains(tableApi) && context.containsBean(tableName + "ServiceImpl")) {
            // The bean name is tableName + "ServiceImpl": table "order" with an api not declared
            // on DiCodeService resolves to "orderServiceImpl".
            return context.getBean(tableName + "ServiceImpl");
        }
        // Names declared on DiCodeService always resolve here, even when a table-specific bean
        // exists.
        return baseService;
    }

    /**
     * post 自定义接口
     *
     * @param tableName 表名
     * @param tableApi  自定义接口
     * @param request   请求参数
     * @return 返回结果
     * @throws Exception 异常
     */
    @RequestMapping(method = RequestMethod.POST, value = "/{table_name:^(?:(?!oauth).)*$}/{table_api}")
    public Object post(@PathVariable("table_name") String tableName, @PathVariable("table_api") String tableApi, @RequestBody RequestDto<Object> request) throws Exception {
        // The lookup is keyed by the lower-camel form of the path segment; null means no mapped
        // entity, so the request stops before any bean is looked up.
        TableInfo tableInfo = TableInfoHelper.getTableInfo(CamelUtils.lowerCamel(tableName));
        //tableName对应的数据库操作模型不存在
        if (tableInfo == null) {
            throw new BusinessException("接口未定义");
        }

        //获取对应实体的自定义服务
        Object bean = getService(tableName, tableApi);

        if (bean == baseService) {  //如果未定义接口，则尝试获取对应实体的默认的服务实现
            // Retries with the entity class name in lower camel, so a bean named after the entity
            // is found when the path is spelled differently.
            bean = getService(CamelUtils.lowerCamel(tableInfo.getEntityType().getSimpleName()), tableApi);
        }

        if (bean == null) { //如果还是未定义接口，则抛出异常
            throw new BusinessException("接口未定义");
        }

        Method method;
        try {
            // Only a method declared on the runtime class itself with exactly one RequestDto
            // parameter qualifies; inherited methods are not found.
            method = bean.getClass().getDeclaredMethod(tableApi, RequestDto.class);
        } catch (NoSuchMethodException e) {
            throw new BusinessException("接口未定义");
        }
        // Every rejection reuses the same message, so a client cannot tell which check failed.
        if (!Modifier.isPublic(method.getModifiers()) || Modifier.isStatic(method.getModifiers()) || method.isSynthetic()) {
            throw new BusinessException("接口未定义");
        }
        method.setAccessible(true);
        //反序列化
        request.setData(JsonObject.fromJson(request.getData(), tableInfo.getEntityType()));
        // The target receives the request with its data already converted to the entity type;
        // exceptions it throws arrive wrapped in InvocationTargetException.
        return ResultDto.ok(method.invoke(bean, request));
    }
}
