package com.calberel.request;

import java.time.LocalDateTime;
import java.util.List;

import lombok.Data;

/**
 * 请求参数
 */
@Data
public class RequestDto<T> {

	/**
	 * 数据或查询条件
	 */
	private T data;

	/**
	 * id列表
	 */
	private List<Long> ids;

	/**
	 * 创建时间起
	 */
	private LocalDateTime startTime;

	/**
	 * 创建时间止
	 */
	private LocalDateTime endTime;

	/**
	 * 当前页
	 */
	private long current = 1;

	/**
	 * 每页条数
	 */
	private long size = 10;
}
