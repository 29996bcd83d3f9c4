/*
 * Maps the dicode table for MyBatis-Plus and for JPA-style schema annotations, holding an app id,
 * a tenant id, a JSON extension object and a sort order. Every declared field is hidden from
 * Jackson output. autoResultMap is set so that the ObjectNodeTypeHandler on json is also applied
 * when rows are read back. The column definitions make all four fields non-null, size the ids as
 * varchar(50) and default sort to 100000.
 */
package com.calberel.dicode.model;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableName;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.calberel.handler.ObjectNodeTypeHandler;
import com.calberel.model.BaseModel;

import jakarta.persistence.Column;
import jakarta.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

/**
 * @ClassName DiCode
 * @Description: 数据库实体类
 */
@Data
@AllArgsConstructor
@NoArgsConstructor
@EqualsAndHashCode(callSuper = false)
@Builder
@TableName(value = "dicode", autoResultMap = true)
@Table(name = "dicode", indexes = {})
//实体定义的索引
public class DiCode extends BaseModel<DiCode> {
    private static final long serialVersionUID = 1L;

    /**
     * 应用id
     */
    @JsonIgnore
    @Column(nullable = false, columnDefinition = "varchar(50) comment '应用id'")
    protected String appId;

    /**
     * 租户id
     */
    @JsonIgnore
    @Column(nullable = false, columnDefinition = "varchar(50)  comment '租户id'")
    protected String tenantId;

    /**
     * 扩展字段
     */
    @JsonIgnore
    @TableField(typeHandler = ObjectNodeTypeHandler.class)
    @Column(nullable = false, columnDefinition = "json comment '扩展字段'")
    private ObjectNode json;

    /**
     * 排序
     */
    @JsonIgnore
    @Column(nullable = false, columnDefinition = "int default 100000 comment '排序'")
    private Integer sort;
}
