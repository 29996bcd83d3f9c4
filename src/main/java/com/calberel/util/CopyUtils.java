package com.calberel.util;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.BeansException;

public class CopyUtils {
	
	/**
	 * Returns null when instantiation fails. The class needs an accessible no-arg constructor.
	 */
	public static <T> T getInstance(Class<T> targetCls) {
		try {
			return targetCls.newInstance();
		} catch (InstantiationException | IllegalAccessException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * copy 基类
	 *
	 * @param source     数据来源实体
	 * @param target     需要转化为的实体目标
	 * @return
	 * @throws BeansException
	 */
	public static <T> T copy(Object source, T target) throws BeansException {
		// A null source copies nothing, and the target is returned unchanged.
		if (source != null) {
			BeanUtils.copyProperties(source, target);
		}
		return target;
	}

	/**
	 * 复制基类
	 *
	 * @param source          数据来源
	 * @param targetCls       需要转化为的实体的类型
	 * @return
	 * @throws BeansException
	 */
	public static <T> T copy(Object source, Class<T> targetCls) throws BeansException {
		return copy(source, getInstance(targetCls));
	}

}
