package com.calberel.permission;

/**
 * 接口权限校验，由应用提供实现
 */
public interface PermissionService {

	/**
	 * 校验权限
	 *
	 * @param permission 权限，格式为 表名.操作
	 * @return 是否有权限
	 */
	boolean checkPermission(String permission);
}
