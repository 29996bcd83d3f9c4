package com.calberel.util;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.core.util.DefaultPrettyPrinter;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.ObjectWriter;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JsonObject {
	/**
	 * LOG
	 */
	private static final Logger log = LoggerFactory.getLogger(JsonObject.class);
	/**
	 * Json工具类
	 */
	private static ObjectMapper objectMapper = null;

	/**
	 * Builds the shared mapper lazily. It is synchronized so concurrent first calls create one
	 * instance. Every method here shares these settings.
	 */
	public static synchronized ObjectMapper mapper() {
		if (objectMapper == null) {
			objectMapper = new ObjectMapper();
			// 日期格式
			objectMapper.setDateFormat(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'"));
			// 序列化时包含所有属性
			objectMapper.setSerializationInclusion(JsonInclude.Include.ALWAYS);
			// 属性不存在的兼容处理
			objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
			// 开启时间格式化
			objectMapper.disable(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS);
			// 支持Java 8时间类型
			objectMapper.registerModule(new JavaTimeModule());
		}
		return objectMapper;
	}

	/**
	 * 输出-格式化
	 *
	 * @return
	 */
	public static ObjectWriter pretty() {
		return mapper().writer(new DefaultPrettyPrinter());
	}

	/**
	 * 输出-格式化
	 *
	 * @param o
	 */
	public static <T> void print(Object o) {
		try {
			System.out.println(pretty(o));
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
	}

	/**
	 * 转JSON，格式化
	 *
	 * @param o
	 * @return
	 */
	public static String pretty(Object o) throws JsonProcessingException {
		return pretty().writeValueAsString(o);
	}

	/**
	 * obj to Json String
	 *
	 * @param o
	 * @return
	 */
	public static String toJson(Object o) {
		try {
			if (o == null)
				return null;
			// Non-String java.lang values such as numbers and booleans become their plain text (5
			// gives "5"). Strings pass through untouched and are taken as JSON already.
			if (String.class != o.getClass() && o.getClass().getName().contains("java.lang"))
				o = String.valueOf(o);
			if (String.class != o.getClass())
				o = JsonObject.mapper().writeValueAsString(o);
			return (String) o;
		} catch (Exception e) {
			// Any serialization failure returns null instead of throwing.
			return null;
		}
	}

	/**
	 * JSON To JsonNode
	 *
	 * @param str
	 * @return
	 */
	public static <T> JsonNode fromJson(byte[] str) {
		if (str == null)
			return null;
		try {
			return JsonObject.mapper().readTree(str);
		} catch (Exception e) {
			// Parse errors are rethrown unchecked with only the message; the original exception is
			// not kept as the cause.
			throw new RuntimeException(e.getMessage());
		}
	}

	/**
	 * Json To JsonNode
	 *
	 * @param str
	 * @return
	 */
	public static <T> JsonNode fromJson(String str) {
		if (str == null)
			return null;
		try {
			return JsonObject.mapper().readTree(str);
		} catch (Exception e) {
			throw new RuntimeException(e.getMessage());
		}
	}

	/**
	 * obj To JsonNode
	 *
	 * @param o
	 * @return
	 */
	public static <T> JsonNode fromJson(Object o) {
		if (o == null)
			return null;
		try {
			// Goes through a string so the result reflects the mapper's date format and inclusion
			// settings.
			return JsonObject.mapper().readTree(JsonObject.mapper().writeValueAsString(o));
		} catch (Exception e) {
			throw new RuntimeException(e.getMessage());
		}
	}

	/**
	 * obj To 指定类型
	 *
	 * @param <T>
	 *
	 * @param o
	 * @param cls
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public static <T> T fromJson(Object o, Class<T> cls) {
		if (o == null) {
			return null;
		}

		// An exact class match returns the same instance without copying. Subclasses still go
		// through JSON.
		if (o.getClass() == cls) {
			return (T) o;
		}

		try {
			// String input is parsed as JSON text. Any other object is serialized first by toJson.
			return JsonObject.mapper().readValue(toJson(o), cls);
		} catch (Exception e) {
			throw new RuntimeException(e.getMessage());
		}
	}

	/**
	 * obj To 指定类型
	 *
	 * @param <T>
	 *
	 * @param o
	 * @param typeReference
	 * @return
	 */
	public static <T> T fromJson(Object o, TypeReference<T> typeReference) {
		try {
			return o == null ? null : JsonObject.mapper().readValue(toJson(o), typeReference);
		} catch (Exception e) {
			throw new RuntimeException(e.getMessage());
		}
	}

	/**
	 * obj To 指定类型
	 *
	 * @param <T>
	 * @param o
	 * @param cls
	 * @return
	 */
	public static <T> T parseObject(Object o, Class<T> cls) {
		return fromJson(o, cls);
	}

	/**
	 * obj To 指定类型
	 *
	 * @param <T>
	 * @param o
	 * @param typeReference
	 * @return
	 */
	public static <T> T parseObject(Object o, TypeReference<T> typeReference) {
		try {
			return fromJson(o, typeReference);
		} catch (Exception e) {
			throw new RuntimeException(e.getMessage());
		}
	}

	/**
	 * 转List
	 * 
	 * @param <T>
	 * 
	 * @param o
	 * @return
	 */
	public static <T> List<T> toList(Object o) {
		// T is erased at runtime, so elements come back as Jackson defaults such as maps, strings
		// and numbers, not as T.
		return fromJson(o, new TypeReference<List<T>>() {
		});
	}

	/**
	 * 转List
	 * 
	 * @param <T>
	 * @param <V>
	 * 
	 * @param data
	 * @param vCls
	 * @return
	 */
	public static <T, V> List<V> toList(List<T> data, Class<V> vCls) {
		// Converts each element to vCls directly without producing an intermediate string.
		return mapper().convertValue(data, mapper().getTypeFactory().constructCollectionType(List.class, vCls));
	}

	/**
	 * 转Set
	 * 
	 * @param <T>
	 * 
	 * @param o
	 * @return
	 */
	public static <T> Set<T> toSet(Object o) {
		return fromJson(o, new TypeReference<Set<T>>() {
		});
	}

	/**
	 * 转Set
	 * 
	 * @param <T>
	 * @param <V>
	 * 
	 * @param data
	 * @param vCls
	 * @return
	 */
	public static <T, V> Set<V> toList(Set<T> data, Class<V> vCls) {
		// Despite the overload name, this returns a Set of vCls.
		return mapper().convertValue(data, mapper().getTypeFactory().constructCollectionType(Set.class, vCls));
	}

	/**
	 * 转Map
	 * 
	 * @param o
	 * @return
	 */
	public static <K, V> Map<K, V> toMap(Object o) {
		return fromJson(o, new TypeReference<Map<K, V>>() {
		});
	}

	/**
	 * Json To JsonNode
	 *
	 * @param content
	 * @return
	 */
	public static JsonNode readTree(String content) {
		try {
			return JsonObject.mapper().readTree(content);
		} catch (Exception e) {
			throw new RuntimeException(e.getMessage());
		}
	}

	/**
	 * obj To JsonNode
	 *
	 * @param obj
	 * @return
	 */
	public static JsonNode readTree(Object obj) {
		try {
			return JsonObject.mapper().readTree(toJson(obj));
		} catch (Exception e) {
			throw new RuntimeException(e.getMessage());
		}
	}

	/**
	 * JsonNode转Map，值取文本形式
	 *
	 * @param jsonNode
	 * @return
	 */
	public static Map<String, Object> getMap(JsonNode jsonNode) {
		Iterator<Map.Entry<String, JsonNode>> fields = jsonNode.fields();
		Map<String, Object> node = new HashMap<String, Object>();
		while (fields.hasNext()) {
			Map.Entry<String, JsonNode> entry = fields.next();
			// asText() gives text for scalar values. Nested objects and arrays become empty
			// strings.
			node.put(entry.getKey(), entry.getValue().asText());
		}
		return node;
	}

	/**
	 * JsonNode中指定字段转Map
	 *
	 * @param jsonNode
	 * @param value
	 * @return
	 */
	public static Map<String, Object> getMap(JsonNode jsonNode, String value) {
		// path() yields a missing node for an absent field, which has no fields, so the result is
		// an empty map.
		return getMap(jsonNode.path(value));
	}

	/**
	 * 创建Node
	 *
	 * @return
	 */
	public static ObjectNode createObjectNode() {
		return JsonObject.mapper().createObjectNode();
	}

	/**
	 * 生成Node，写入 key 和 value
	 *
	 * @param key
	 * @param value
	 * @return
	 */
	public static ObjectNode createObjectNode(String key, Object value) {
		ObjectNode objectNode = JsonObject.mapper().createObjectNode();
		objectNode.set(key, JsonObject.mapper().valueToTree(value));
		return objectNode;
	}

	/**
	 * 创建ObjectNode
	 *
	 * @param obj
	 * @return
	 */
	public static JsonNode createObjectNode(Object obj) {
		return readTree(obj);
	}

	/**
	 * 创建ArrayNode
	 *
	 * @return
	 */
	public static ArrayNode createArrayNode() {
		return JsonObject.mapper().createArrayNode();
	}

	/**
	 * 生成ArrayNode
	 *
	 * @param nodeList
	 * @return
	 */
	public static ArrayNode createArrayNode(List<? extends JsonNode> nodeList) {
		return JsonObject.mapper().createArrayNode().addAll(nodeList);
	}

	/**
	 * JSON字符串查找
	 *
	 * @param text
	 * @param paths
	 * @return
	 */
	public static JsonNode find(String text, String... paths) {
		// Invalid JSON text throws an unchecked exception from readTree.
		return findByPath(readTree(text), 0, paths);
	}

	/**
	 * JSON查找
	 *
	 * @param rootNode
	 * @param paths
	 * @return
	 */
	public static JsonNode find(JsonNode rootNode, String... paths) {
		return findByPath(rootNode, 0, paths);
	}

	/**
	 * 提取JSONNode
	 *
	 * @param rootNode
	 * @param index
	 * @param paths
	 * @return
	 */
	private static JsonNode findByPath(JsonNode rootNode, int index, String... paths) {
		// Returns null when a segment is absent or no paths are given. For example, find(node,
		// "a", "b") gives 1 on {"a":{"b":1}} and null on {"a":1}.
		if (paths.length < (index + 1) || !rootNode.has(paths[index]))
			return null;
		if (paths.length == (index + 1))
			return rootNode.get(paths[index]);
		return findByPath(rootNode.get(paths[index]), index + 1, paths);
	}

}
