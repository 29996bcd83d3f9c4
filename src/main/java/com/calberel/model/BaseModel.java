package com.calberel.model;

import com.calberel.entity.BaseEntity;

/**
 * 模型基类
 */
public class BaseModel<T> extends BaseEntity {
}
