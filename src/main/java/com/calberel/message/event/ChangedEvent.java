/*
 * Spring application event describing a row change: row id, app and tenant ids, table name, the
 * change type as a Type name string, and optionally the old data as JSON. Type pairs insert,
 * update and delete with integer codes and compares against a name, a code or another Type.
 * getJson turns the event's source into a Jackson tree.
 */
package com.calberel.message.event;

import com.fasterxml.jackson.databind.JsonNode;
import com.calberel.util.JsonObject;

import lombok.Getter;
import lombok.Setter;

import org.springframework.context.ApplicationEvent;

/**
 * 数据修改事件
 */
@Getter
@Setter
public class ChangedEvent extends ApplicationEvent {

	private static final long serialVersionUID = 1L;

	
	/**
	 * 类型
	 */
	public enum Type {

		INSERT(0), UPDATE(1), DELETE(-1);

		private final int code;

		Type(int code) {
			this.code = code;
		}

		public int getCode() {
			return code;
		}

		/**
		 * These are overloads, not overrides of Object.equals; for example UPDATE.equals("UPDATE")
		 * is true.
		 */
		public boolean equals(String name) {
			return this.name().equals(name);
		}

		public boolean equals(int code) {
			return this.code == code;
		}

		public boolean equals(Type type) {
			return equals(type.code);
		}

	}

	/**
	 * ID
	 */
	private Long id;

	/**
	 * 平台 ID
	 */
	private String appId;

	/**
	 * 租户 ID
	 */
	private String tenantId;

	/**
	 * 事件类型
	 *
	 * @see Type
	 */
	private String type;

	/**
	 * 表名
	 */
	private String tableName;

	/**
	 * 改变前的数据
	 */
	private JsonNode oldSource;

	/**
	 * 构造函数
	 */
	public ChangedEvent() {
		// ApplicationEvent rejects a null source, so a new placeholder object is passed.
		super(new Object());
	}

	/**
	 * 构造函数
	 *
	 * @param source
	 */
	public ChangedEvent(Object source) {
		super(source);
	}
	
	/**
	 * 获取Java对象的JSON格式
	 * 
	 * @return
	 */
	public JsonNode getJson() {
		// source has static type Object, so the fromJson(Object) overload runs: the value is
		// written to JSON and read back, a String source becomes a text node rather than being
		// parsed, and a null source gives null.
		return JsonObject.fromJson(source);
	}
}
