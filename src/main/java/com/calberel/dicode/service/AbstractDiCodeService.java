/*
 * Declares a service contract for create, read, update, delete and paging calls where the target
 * is picked by a string entity name and records travel as Jackson JSON nodes, not typed objects.
 * It extends the typed service for mapper M and type T, so an implementation offers both typed and
 * name-keyed access.
 */
package com.calberel.dicode.service;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.calberel.mapper.AbstractMapper;
import com.calberel.request.RequestDto;
import com.calberel.service.AbstractService;

import java.util.List;
import java.util.Set;

public interface AbstractDiCodeService<M extends AbstractMapper<T>, T> extends AbstractService<M,T>
{
    /**
     * Unlike the other write methods, this returns a Long instead of a boolean.
     */
    Long save(String entity, RequestDto<ObjectNode> input) throws Exception;

    boolean saveBatch(String entity, List<ObjectNode> input) throws Exception;

    boolean deleteById(String entity,String input) throws Exception;

    boolean deleteByIds(String entity,Set<String> input) throws Exception;

    boolean updateById(String entity,RequestDto<ObjectNode> input) throws Exception;

    /**
     * Takes one request rather than an id set, so the records to change are carried inside the
     * request.
     */
    boolean updateByIds(String entity,RequestDto<ObjectNode> input) throws Exception;

    boolean updateBatch(String entity,List<ObjectNode> input) throws Exception;

    /**
     * Returns the wider JsonNode type, while the other reads return ObjectNode.
     */
    JsonNode getById(String entity,String input) throws Exception;

    ObjectNode getOne(String entity,RequestDto<ObjectNode> input) throws Exception;

    List<ObjectNode> getByIds(String entity,Set<String> input) throws Exception;

    List<ObjectNode> list(String entity,RequestDto<ObjectNode> input) throws Exception;

    Page<ObjectNode> page(String entity,RequestDto<ObjectNode> input) throws Exception;

}
