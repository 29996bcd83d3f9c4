package com.calberel.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.calberel.mapper.AbstractMapper;
import com.calberel.service.AbstractService;

/**
 * 服务实现基类
 */
public abstract class AbstractServiceImpl<M extends AbstractMapper<T>, T> extends ServiceImpl<M, T> implements AbstractService<M, T> {

	/**
	 * 依据查询对象生成查询条件
	 *
	 * @param query
	 * @return
	 */
	public abstract LambdaQueryWrapper<T> getLambdaWrapper(T query);
}
