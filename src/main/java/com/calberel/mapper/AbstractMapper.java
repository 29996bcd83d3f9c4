package com.calberel.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;

/**
 * Mapper 基类
 */
public interface AbstractMapper<T> extends BaseMapper<T> {
}
