package com.calberel.service;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.extension.service.IService;

/**
 * 服务基类
 */
public interface AbstractService<M extends BaseMapper<T>, T> extends IService<T> {
}
