/*
 * Response envelope of code, message and payload; ok wraps data with code 200.
 */
package com.calberel.response;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * 返回结果
 */
@Data
@AllArgsConstructor
public class ResultDto<T> {

	private int code;

	private String msg;

	private T data;

	public static <T> ResultDto<T> ok(T data) {
		return new ResultDto<>(200, "success", data);
	}
}
