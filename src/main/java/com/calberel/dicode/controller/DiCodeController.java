/*
 * Exposes generic per-table CRUD endpoints under /{table_name}/. Each one passes the path table
 * name, together with the request body or id, straight to DiCodeService and wraps the result in
 * ResultDto.ok. Each method carries a Sa-Token permission annotation naming one of four codes:
 * save, delete, update or query. The controller keeps no state of its own beyond its injected
 * beans.
 */
package com.calberel.dicode.controller;

import cn.dev33.satoken.annotation.SaCheckPermission;
import cn.dev33.satoken.annotation.SaIgnore;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.calberel.annotations.RequestMapping;
import com.calberel.annotations.RestController;
import com.calberel.dicode.service.DiCodeService;
import com.calberel.request.RequestDto;
import com.calberel.response.ResultDto;

import jakarta.servlet.http.HttpServletResponse;

import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMethod;

/**
 * @ClassName DiCodeController
 * @Description: 公共数据库接口
 */
@SaIgnore
@RestController(value = "/", tags = "公共接口", author = "框架提供")
public class DiCodeController {
    /**
     * One service handles all tables; the table name is passed on every call rather than bound per
     * controller.
     */
    @Autowired
    private DiCodeService baseService;
    @Autowired
    private ApplicationContext context;

    @Autowired
    protected HttpServletResponse response;

    /**
     * Inserts one row: the body is a RequestDto wrapping a raw JSON object, not yet bound to any
     * entity class.
     */
    @SaCheckPermission(value = "save")
    @RequestMapping(method = RequestMethod.POST, value = "/{table_name}/save", summary = "新增")
    public ResultDto<Long> save(@PathVariable(value = "table_name") String tableName, @RequestBody RequestDto<ObjectNode> requestDto) throws Exception {
        return ResultDto.ok(baseService.save(tableName, requestDto));
    }

    @SaCheckPermission(value = "save")
    @RequestMapping(method = RequestMethod.POST, value = "/{table_name}/saveBatch", summary = "批量新增")
    public ResultDto<Boolean> saveBatch(@PathVariable(value = "table_name") String tableName, @RequestBody List<ObjectNode> dataList) throws Exception {
        // Unlike save, the batch body is a bare JSON array of objects with no RequestDto envelope.
        return ResultDto.ok(baseService.saveBatch(tableName, dataList));
    }


    /**
     * The id stays a String from the path and is passed unparsed, so both numeric and textual keys
     * reach the service.
     */
    @SaCheckPermission(value = "delete")
    @RequestMapping(method = RequestMethod.DELETE, value = "/{table_name}/deleteById/{id}", summary = "删除")
    public ResultDto<Boolean> deleteById(@PathVariable(value = "table_name") String tableName, @PathVariable(value = "id") String id) throws Exception {
        return ResultDto.ok(baseService.deleteById(tableName, id));
    }

    @SaCheckPermission(value = "delete")
    @RequestMapping(method = RequestMethod.DELETE, value = "/{table_name}/deleteByIds", summary = "批量删除")
    public ResultDto<Boolean> deleteByIds(@PathVariable(value = "table_name") String tableName, @RequestBody Set<String> ids) throws Exception {
        // Ids come from the request body as a Set, so duplicate ids in the JSON array collapse
        // before the service sees them.
        return ResultDto.ok(baseService.deleteByIds(tableName, ids));
    }

    /**
     * updateById and updateByIds take the same RequestDto shape; which rows change is decided by
     * the service, not here.
     */
    @SaCheckPermission(value = "update")
    @RequestMapping(method = RequestMethod.PUT, value = "/{table_name}/updateById", summary = "更新")
    public ResultDto<Boolean> updateById(@PathVariable(value = "table_name") String tableName, @RequestBody RequestDto<ObjectNode> requestDto) throws Exception {
        return ResultDto.ok(baseService.updateById(tableName, requestDto));
    }

    @SaCheckPermission(value = "update")
    @RequestMapping(method = RequestMethod.PUT, value = "/{table_name}/updateByIds", summary = "批量更新")
    public ResultDto<Boolean> updateByIds(@PathVariable(value = "table_name") String tableName, @RequestBody RequestDto<ObjectNode> requestDto) throws Exception {
        return ResultDto.ok(baseService.updateByIds(tableName, requestDto));
    }


    /**
     * Shares the 批量更新 summary with updateByIds but takes a bare array of objects, like saveBatch.
     */
    @SaCheckPermission(value = "update")
    @RequestMapping(method = RequestMethod.PUT, value = "/{table_name}/updateBatch", summary = "批量更新")
    public ResultDto<Boolean> updateBatch(@PathVariable(value = "table_name") String tableName, @RequestBody List<ObjectNode> dataList) throws Exception {
        return ResultDto.ok(baseService.updateBatch(tableName, dataList));
    }


    /**
     * Returns the row as a single JsonNode rather than as an entity object.
     */
    @SaCheckPermission(value = "query")
    @RequestMapping(method = RequestMethod.GET, value = "/{table_name}/getById/{id}", summary = "根据id查询")
    public ResultDto<JsonNode> getById(@PathVariable(value = "table_name") String tableName, @PathVariable(value = "id") String id) throws Exception {
        return ResultDto.ok(baseService.getById(tableName, id));
    }


    /**
     * Uses POST instead of GET because the id set travels in the request body; as with
     * deleteByIds, duplicate ids collapse.
     */
    @SaCheckPermission(value = "query")
    @RequestMapping(method = RequestMethod.POST, value = "/{table_name}/getByIds", summary = "根据id批量查询")
    public ResultDto<List<ObjectNode>> getByIds(@PathVariable(value = "table_name") String tableName, @RequestBody Set<String> ids) throws Exception {
        return ResultDto.ok(baseService.getByIds(tableName, ids));
    }


    /**
     * list and page both take a RequestDto of query conditions and are declared as Object, so the
     * response shape is whatever ResultDto.ok builds from the service result.
     */
    @SaCheckPermission(value = "query")
    @RequestMapping(method = RequestMethod.POST, value = "/{table_name}/list", summary = "列表查询")
    public Object list(@PathVariable(value = "table_name") String tableName, @RequestBody RequestDto<ObjectNode> requestDto) throws Exception {
        return ResultDto.ok(baseService.list(tableName, requestDto));
    }

    @SaCheckPermission(value = "query")
    @RequestMapping(method = RequestMethod.POST, value = "/{table_name}/page", summary = "分页查询")
    public Object page(@PathVariable(value = "table_name") String tableName, @RequestBody RequestDto<ObjectNode> requestDto) throws Exception {
        return ResultDto.ok(baseService.page(tableName, requestDto));
    }

}
