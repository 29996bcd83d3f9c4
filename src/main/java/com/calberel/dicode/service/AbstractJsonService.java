package com.calberel.dicode.service;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.core.toolkit.support.SFunction;
import com.calberel.service.AbstractService;
import com.calberel.util.JsonWrappers;

import java.util.List;
import java.util.Set;

/**
 * Single-column shortcuts that build a JsonWrappers lambda query and pass its wrapper to the
 * inherited getOne or list.
 */
public interface AbstractJsonService<M extends BaseMapper<T>, T> extends AbstractService<M, T> {

	/**
	 * 根据字段获取单条信息
	 *
	 * @param column
	 * @param value
	 * @return
	 */
	default T getOne(SFunction<T, ?> column, Object value) {
		return getOne(JsonWrappers.<T>lambdaQuery().eq(column, value).getWrapper());
	}

	/**
	 * 根据字段获取信息
	 *
	 * @param column
	 * @param value
	 * @return
	 */
	default List<T> list(SFunction<T, ?> column, Object value) {
		return list(JsonWrappers.<T>lambdaQuery().eq(column, value).getWrapper());
	}

	/**
	 * 根据字段进行模糊查询
	 *
	 * @param column
	 * @param keyword
	 * @return
	 */
	default List<T> like(SFunction<T, ?> column, Object keyword) {
		return list(JsonWrappers.<T>lambdaQuery().like(column, keyword).getWrapper());
	}

	/**
	 * 根据字段进行模糊查询
	 *
	 * @param column
	 * @param keyword
	 * @return
	 */
	default List<T> likeLeft(SFunction<T, ?> column, Object keyword) {
		// MyBatis-Plus likeLeft puts the wildcard on the left, so it matches values ending with
		// keyword.
		return list(JsonWrappers.<T>lambdaQuery().likeLeft(column, keyword).getWrapper());
	}

	/**
	 * 根据字段进行模糊查询
	 *
	 * @param column
	 * @param keyword
	 * @return
	 */
	default List<T> likeRight(SFunction<T, ?> column, Object keyword) {
		// likeRight puts the wildcard on the right, so it matches values starting with keyword.
		return list(JsonWrappers.<T>lambdaQuery().likeRight(column, keyword).getWrapper());
	}

	/**
	 * 根据字段获取信息
	 *
	 * @param column
	 * @param values
	 * @return
	 */
	default List<T> list(SFunction<T, ?> column, Set<?> values) {
		// Matches any value in the set through an IN condition.
		return list(JsonWrappers.<T>lambdaQuery().in(column, values).getWrapper());
	}
}
