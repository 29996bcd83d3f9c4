package com.calberel.dicode.service;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.calberel.dicode.mapper.DiCodeMapper;
import com.calberel.dicode.model.DiCode;
import com.calberel.request.RequestDto;
import com.calberel.service.AbstractService;

import java.util.List;
import java.util.Set;

/**
 * <p>
 * DiCodeService
 * </p>
 *
 */
public interface DiCodeService extends AbstractService<DiCodeMapper, DiCode> {

	/**
	 * 保存数据
	 *
	 * @param tableName
	 * @param requestDto
	 * @return
	 */
	Long save(String tableName, RequestDto<ObjectNode> requestDto) throws Exception;

	/**
	 * 批量保存数据
	 *
	 * @param tableName
	 * @param dataList
	 * @return
	 */
	boolean saveBatch(String tableName, List<ObjectNode> dataList) throws Exception;

	/**
	 * 根据id删除数据
	 *
	 * @param tableName
	 * @param id
	 * @return
	 */
	boolean deleteById(String tableName, String id) throws Exception;

	/**
	 * 依据id批量删除
	 *
	 * @param tableName
	 * @param ids
	 * @return
	 */
	boolean deleteByIds(String tableName, Set<String> ids) throws Exception;

	/**
	 * 根据id更新单条信息
	 *
	 * @param tableName
	 * @param requestDto
	 * @return
	 */
	boolean updateById(String tableName, RequestDto<ObjectNode> requestDto) throws Exception;

	/**
	 * 依据id批量更新
	 *
	 * @param tableName
	 * @param requestDto
	 * @return
	 */
	boolean updateByIds(String tableName, RequestDto<ObjectNode> requestDto) throws Exception;

	/**
	 * 依据id批量更新
	 *
	 * @param tableName
	 * @param dataList
	 * @return
	 */
	boolean updateBatch(String tableName, List<ObjectNode> dataList) throws Exception;

	/**
	 * 根据id获取单条信息
	 *
	 * @param tableName
	 * @param id
	 * @return
	 */
	JsonNode getById(String tableName, String id) throws Exception;

	/**
	 * 依据条件获取单条信息
	 *
	 * @param tableName
	 * @param requestDto
	 * @return
	 */
	ObjectNode getOne(String tableName, RequestDto<ObjectNode> requestDto) throws Exception;

	/**
	 * 根据ids获取多条信息
	 *
	 * @param tableName
	 * @param ids
	 * @return
	 */
	List<ObjectNode> getByIds(String tableName, Set<String> ids) throws Exception;

	/**
	 * 依据条件获取列表记录
	 *
	 * @param tableName
	 * @param requestDto
	 * @return
	 * @throws Exception
	 */
	List<ObjectNode> list(String tableName, RequestDto<ObjectNode> requestDto) throws Exception;

	/**
	 * 获取分页数据列表
	 *
	 * @param tableName
	 * @param requestDto
	 * @return
	 */
	Page<ObjectNode> page(String tableName, RequestDto<ObjectNode> requestDto) throws Exception;

}
