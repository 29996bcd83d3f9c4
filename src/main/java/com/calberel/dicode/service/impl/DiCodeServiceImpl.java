/*
 * Stores records for any named table as a JSON document inside a DiCode entity, and turns request
 * data into MyBatis-Plus queries over that document. Each public method sets
 * MybatisPlusConfig.TABLE_NAME to the given table before it calls an inherited persistence method.
 * All reads follow one path: the entity's json node goes through the fillData hook, and the
 * entity's own properties are then laid over it. Filters come from lambdaWrapper, which turns each
 * data field into a JSON_EXTRACT condition whose operator is chosen by a prefix in the value.
 * Inserts and single-record updates publish a change event through eventPusher.
 */
package com.calberel.dicode.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.calberel.config.MybatisPlusConfig;
import com.calberel.dicode.mapper.DiCodeMapper;
import com.calberel.dicode.model.DiCode;
import com.calberel.dicode.service.DiCodeService;
import com.calberel.entity.BaseEntity;
import com.calberel.exception.BusinessException;
import com.calberel.message.event.ChangedEvent;
import com.calberel.message.pusher.IEventPusher;
import com.calberel.request.RequestDto;
import com.calberel.service.impl.AbstractServiceImpl;
import com.calberel.util.CopyUtils;
import com.calberel.util.DateUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.context.annotation.Primary;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.ObjectUtils;

/**
 * <p>
 * DiCodeService impl
 * </p>
 *
 */
@Slf4j
@Primary
@Service
@Transactional
public class DiCodeServiceImpl extends AbstractServiceImpl<DiCodeMapper, DiCode> implements DiCodeService {


    protected Set<String> ignoreFields = Arrays.stream(BaseEntity.class.getDeclaredFields()).map(Field::getName).collect(Collectors.toSet());

    /**
     * Filled in with the JSON key, an operator and a value: key age, operator >= and value 18 give
     * JSON_EXTRACT(json, '$."age"')  >= 18.
     */
    private static final String fragment = "JSON_EXTRACT(json, '$.\"%s\"')  %s %s";

    @Autowired
    private ObjectMapper objectMapper;

    @Lazy
    @Autowired
    private DiCodeService baseService;

    /**
     * Receives INSERT events from save and UPDATE events from updateById; the delete and batch
     * methods publish nothing here.
     */
    @Autowired
    private IEventPusher eventPusher;

    @Override
    public LambdaQueryWrapper<DiCode> getLambdaWrapper(DiCode query) {
        // Ignores the query entity and returns an empty wrapper, so no condition comes from it.
        return Wrappers.lambdaQuery();
    }

    @Override
    public Long save(String tableName, RequestDto<ObjectNode> requestDto) throws Exception {
        MybatisPlusConfig.TABLE_NAME.set(tableName);
        // The request data becomes the whole stored json document; sort and the other entity
        // columns are left unset.
        DiCode data = DiCode.builder().json(requestDto.getData()).build();
        // save(data) runs first, and its boolean result is passed to the event along with the
        // table name and the entity.
        eventPusher.publishEvent(ChangedEvent.Type.INSERT, tableName, save(data), data);
        // The id is read from the entity after the insert, so it is whatever value the insert left
        // there.
        return data.getId();
    }

    @Override
    public boolean saveBatch(String tableName, List<ObjectNode> dataList) throws Exception {
        List<DiCode> list = dataList.stream().map(data -> {
            return DiCode.builder().json(data).build();
        }).collect(Collectors.toList());
        // An empty input list returns false before the table name is set or any insert is tried.
        if (ObjectUtils.isEmpty(list)) {
            return false;
        }
        MybatisPlusConfig.TABLE_NAME.set(tableName);
        return saveBatch(list);
    }

    @Override
    public boolean deleteById(String tableName, String id) throws BusinessException {
        MybatisPlusConfig.TABLE_NAME.set(tableName);
        return removeById(id);
    }

    @Override
    public boolean deleteByIds(String tableName, Set<String> ids) throws Exception {
        MybatisPlusConfig.TABLE_NAME.set(tableName);
        return removeBatchByIds(ids);
    }

    @Override
    public boolean updateById(String tableName, RequestDto<ObjectNode> requestDto) throws Exception {
        // Working on a deep copy keeps the removal of id and sort below off the caller's node;
        // updateByIds depends on this because it reuses one node for every id.
        ObjectNode data = requestDto.getData().deepCopy();
        MybatisPlusConfig.TABLE_NAME.set(tableName);
        DiCode dicode = getById(data.remove("id").asText());
        if (dicode == null) {
            throw new BusinessException("数据不存在");
        }
        // source is a snapshot of the record before the change, with its own json copy so the
        // merge below does not alter it; the UPDATE event carries this snapshot.
        DiCode source = CopyUtils.copy(dicode, DiCode.class);
        source.setJson(dicode.getJson().deepCopy());
        // sort is taken out of the document and written to the entity column instead.
        if (data.has("sort")) {
            dicode.setSort(data.remove("sort").asInt());
        }
        // The remaining keys are merged into the stored document: stored {"a":1,"b":2} with
        // request {"id":"5","b":3,"sort":2} becomes {"a":1,"b":3} with sort 2.
        dicode.getJson().setAll(data);
        MybatisPlusConfig.TABLE_NAME.set(tableName);
        // Returns what publishEvent returns when given the update result and the pre-update
        // snapshot.
        return eventPusher.publishEvent(ChangedEvent.Type.UPDATE, tableName, updateById(dicode), source);
    }

    @Override
    public boolean updateByIds(String tableName, RequestDto<ObjectNode> requestDto) throws Exception {
        // Each id is written into the shared data node and the single-record update is run; the
        // method returns true whatever each update returned.
        for (Long id : requestDto.getIds()) {
            requestDto.getData().put("id", id);
            updateById(tableName, requestDto);
        }
        return true;
    }

    @Override
    public boolean updateBatch(String tableName, List<ObjectNode> dataList) throws Exception {
        // Unlike updateById, no stored document is read or merged: each entity carries the
        // supplied node as its json.
        List<DiCode> list = dataList.stream().map(data -> {
            DiCode dicode = DiCode.builder().json(data).build();
            // Every node must hold an id; it is removed from the caller's node after the node is
            // handed to the builder, so the caller's objects lose their id key.
            dicode.setId(data.remove("id").asLong());
            return dicode;
        }).collect(Collectors.toList());
        if (ObjectUtils.isEmpty(list)) {
            return false;
        }
        MybatisPlusConfig.TABLE_NAME.set(tableName);
        return updateBatchById(list);
    }

    @Override
    public JsonNode getById(String tableName, String id) throws Exception {
        MybatisPlusConfig.TABLE_NAME.set(tableName);
        DiCode data = getById(id);
        if (data == null) {
            return null;
        }
        // fillData receives the stored document itself; the entity, converted to a tree by
        // objectMapper, is then laid over it, so an entity property replaces a json key of the
        // same name.
        ObjectNode jsonNode = fillData(tableName, data.getJson());
        return jsonNode.setAll((ObjectNode) objectMapper.valueToTree(data));
    }

    @Override
    public List<ObjectNode> getByIds(String tableName, Set<String> ids) throws Exception {
        MybatisPlusConfig.TABLE_NAME.set(tableName);
        // Ids with no matching row are left out, so the result can be shorter than ids.
        List<DiCode> dataList = listByIds(ids);
        List<ObjectNode> recordList = new ArrayList<ObjectNode>();
        for (DiCode data : dataList) {
            ObjectNode jsonNode = fillData(tableName, data.getJson());
            recordList.add(jsonNode.setAll((ObjectNode) objectMapper.valueToTree(data)));
        }
        return recordList;
    }

    @Override
    public ObjectNode getOne(String tableName, RequestDto<ObjectNode> requestDto) throws Exception {
        final LambdaQueryWrapper<DiCode> lambdaQueryWrapper = lambdaWrapper(tableName, requestDto);
        // A null wrapper is reported as no match.
        if (lambdaQueryWrapper == null) {
            return null;
        }
        MybatisPlusConfig.TABLE_NAME.set(tableName);
        DiCode data = getOne(lambdaQueryWrapper);
        if (data == null) {
            return null;
        }
        ObjectNode jsonNode = fillData(tableName, data.getJson());
        return jsonNode.setAll((ObjectNode) objectMapper.valueToTree(data));
    }

    @Override
    public List<ObjectNode> list(String tableName, RequestDto<ObjectNode> requestDto) throws Exception {
        final LambdaQueryWrapper<DiCode> lambdaQueryWrapper = lambdaWrapper(tableName, requestDto);
        if (lambdaQueryWrapper == null) {
            return Collections.emptyList();
        }
        MybatisPlusConfig.TABLE_NAME.set(tableName);
        // Rows come back ordered by sort ascending, then by newest created first.
        List<DiCode> dataList = list(lambdaQueryWrapper);
        List<ObjectNode> recordList = new ArrayList<ObjectNode>();
        for (DiCode data : dataList) {
            ObjectNode jsonNode = fillData(tableName, data.getJson());
            recordList.add(jsonNode.setAll((ObjectNode) objectMapper.valueToTree(data)));
        }
        return recordList;
    }

    @Override
    public Page<ObjectNode> page(String tableName, RequestDto<ObjectNode> requestDto) throws Exception {
        final LambdaQueryWrapper<DiCode> lambdaQueryWrapper = lambdaWrapper(tableName, requestDto);
        if (lambdaQueryWrapper == null) {
            return Page.of(0, 0);
        }
        long current = requestDto.getCurrent();
        long size = requestDto.getSize();
        MybatisPlusConfig.TABLE_NAME.set(tableName);
        Page<DiCode> page = page(Page.of(current, size), lambdaQueryWrapper);
        List<DiCode> dataList = page.getRecords();
        // An empty page returns Page.of(0, 0), which drops current, size and the query's total;
        // asking for page 5 of a table with 30 rows at size 10 yields total 0.
        if (dataList.isEmpty()) {
            return Page.of(0, 0);
        }
        List<ObjectNode> recordList = new ArrayList<ObjectNode>();
        for (DiCode data : dataList) {
            ObjectNode jsonNode = fillData(tableName, data.getJson());
            recordList.add(jsonNode.setAll((ObjectNode) objectMapper.valueToTree(data)));
        }
        // The result page is rebuilt from the requested current and size plus the query's total,
        // because the records change type from DiCode to ObjectNode.
        Page<ObjectNode> resultPage = Page.of(current, size, page.getTotal());
        resultPage.setRecords(recordList);
        return resultPage;
    }

    protected LambdaQueryWrapper<DiCode> lambdaWrapper() {
        LambdaQueryWrapper<DiCode> lambdaQueryWrapper = new LambdaQueryWrapper<DiCode>();
        // Fixed order for every filtered read: sort ascending, then created descending.
        lambdaQueryWrapper.orderByAsc(DiCode::getSort);
        lambdaQueryWrapper.orderByDesc(DiCode::getCreated);
        return lambdaQueryWrapper;
    }

    protected LambdaQueryWrapper<DiCode> lambdaWrapper(String tableName, RequestDto<ObjectNode> requestDto) throws Exception {
        final LambdaQueryWrapper<DiCode> lambdaQueryWrapper = lambdaWrapper();
        // Start and end times bound the created column inclusively, and each bound is added only
        // when it is present.
        lambdaQueryWrapper.ge(requestDto.getStartTime() != null, DiCode::getCreated, requestDto.getStartTime());
        lambdaQueryWrapper.le(requestDto.getEndTime() != null, DiCode::getCreated, requestDto.getEndTime());
        JsonNode data = requestDto.getData();
        Iterator<Map.Entry<String, JsonNode>> fields = Collections.emptyIterator();
        if (data != null) {
            fields = data.fields();
        }
        while (fields.hasNext()) {
            Map.Entry<String, JsonNode> entry = fields.next();
            // A JSON null arrives as a NullNode, not as Java null, so it passes this check and its
            // text "null" is used as the value.
            if (StringUtils.isNotBlank(entry.getKey()) && entry.getValue() != null) {
                // The key is escaped because it sits inside the quoted JSON path of fragment.
                String key = escape(entry.getKey());
                if (entry.getValue().isArray()) {
                    ArrayNode arrayNode = data.withArray(entry.getKey());
                    // Only two-element arrays become a range, inclusive at both ends; arrays of
                    // any other length add no condition. Both ends go through DateUtils only when
                    // the first element is a long node; an int-sized number such as 5 is an int
                    // node and takes the text branch.
                    if (arrayNode.size() == 2) {
                        if (arrayNode.path(0).isLong()) {
                            lambdaQueryWrapper.apply(String.format(fragment, key, ">=", replace(DateUtils.format(arrayNode.path(0).asLong()))));
                            lambdaQueryWrapper.apply(String.format(fragment, key, "<=", replace(DateUtils.format(arrayNode.path(1).asLong()))));
                        } else {
                            lambdaQueryWrapper.apply(String.format(fragment, key, ">=", replace(arrayNode.path(0).asText())));
                            lambdaQueryWrapper.apply(String.format(fragment, key, "<=", replace(arrayNode.path(1).asText())));
                        }
                    }
                    continue;
                }
                // Non-array values are compared by their text, so numbers and booleans arrive here
                // as strings.
                String value = entry.getValue().asText();
                // A leading underscore means an exact match on the rest of the value: "_abc" gives
                // = 'abc' and "_12" gives = 12.
                if (StringUtils.startsWith(value, "_")) {
                    lambdaQueryWrapper.apply(String.format(fragment, key, "=", literal(value.substring(1))));
                    continue;
                }
                // The prefixes are checked in this order so that ">=" is not caught by ">" and
                // "<=" is not caught by "<"; replace then strips the operator text. For example,
                // ">=18" becomes >= 18 and "ne.x" becomes != 'x'.
                if (value.startsWith("!") || value.startsWith("!=") || value.startsWith("ne.")) {
                    lambdaQueryWrapper.apply(String.format(fragment, key, "!=", replace(value)));
                } else if (value.startsWith(">=") || value.startsWith("=>") || value.startsWith("ge.")) {
                    lambdaQueryWrapper.apply(String.format(fragment, key, ">=", replace(value)));
                } else if (value.startsWith("<=") || value.startsWith("=<") || value.startsWith("le.")) {
                    lambdaQueryWrapper.apply(String.format(fragment, key, "<=", replace(value)));
                } else if (value.startsWith(">") || value.startsWith("gt.")) {
                    lambdaQueryWrapper.apply(String.format(fragment, key, ">", replace(value)));
                } else if (value.startsWith("<") || value.startsWith("lt.")) {
                    lambdaQueryWrapper.apply(String.format(fragment, key, "<", replace(value)));
                } else {
                    // Any other value is a contains match: "like." and every % are removed before
                    // escaping, so "like.ab%c" gives like '%abc%'.
                    lambdaQueryWrapper.apply(String.format(fragment, key, "like", "'%" + escape(value.replace("like.", "").replace("%", "")) + "%'"));
                }
            }
        }
        return lambdaQueryWrapper;
    }

    protected static String format(Collection<?> collection) {
        StringBuilder sb = new StringBuilder();
        collection.forEach(c -> {
            // For ["a","b"] this builds ",'a','b'", and substring(1) drops the leading comma to
            // give 'a','b'. The collection must be non-empty, because substring(1) throws on an
            // empty builder.
            sb.append(",'").append(c).append("'");
        });
        return sb.substring(1);
    }

    protected String replace(String value) {
        // Operator tokens are removed wherever they occur in the value, not only at the start, and
        // so are " and " and " or ". Because "!", "=", ">" and "<" are removed first, the longer
        // tokens such as "!=" and ">=" are already gone by the time their own replace runs.
        value = value.replace("!", "")
                .replace("!=", "")
                .replace("ne.", "")
                .replace("=", "")
                .replace("eq.", "")
                .replace(">", "")
                .replace("gt.", "")
                .replace(">=", "")
                .replace("ge.", "")
                .replace("<", "")
                .replace("lt.", "")
                .replace("<=", "")
                .replace("le.", "")
                .replaceAll(" and ", "")
                .replaceAll(" or ", "");
        return literal(value);
    }

    private String literal(String value) {
        // Text that is all digits after its first dot is dropped stays a bare number: "12" and
        // "3.5" are kept as they are, while "-1" and "1.2.3" are escaped and quoted.
        return value.replaceFirst("\\.", "").matches("[0-9]+") ? value : "'" + escape(value) + "'";
    }

    // escape backslashes and single quotes for use inside a SQL string literal
    protected String escape(String value) {
        // For example, O'Brien becomes O''Brien, and one backslash becomes two.
        return value.replace("\\", "\\\\").replace("'", "''");
    }

    protected ObjectNode fillData(String tableName, ObjectNode jsonNode) throws Exception {
        // Hook applied to each record's stored document on every read path, before the entity's
        // properties are overlaid; here it returns the node unchanged, and a subclass may override
        // it.
        return jsonNode;
    }

}
