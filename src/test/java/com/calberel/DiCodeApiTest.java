/*
 * End-to-end tests of the generic table API: each test drops its table, drives /{table}/{api} over
 * HTTP, then checks the response envelope and, where needed, raw columns through JDBC. Nested
 * types add a change listener, plus an entity, mapper and service that the custom route dispatches
 * to.
 */
package com.calberel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.baomidou.mybatisplus.annotation.TableName;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calberel.dicode.mapper.DiCodeMapper;
import com.calberel.dicode.service.DiCodeService;
import com.calberel.message.annotations.RefreshListener;
import com.calberel.message.event.ChangedEvent;
import com.calberel.request.RequestDto;
import com.calberel.util.JsonObject;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import lombok.Data;

import org.apache.ibatis.annotations.Mapper;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.ApplicationListener;
import org.springframework.http.HttpMethod;
import org.springframework.stereotype.Service;

@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class DiCodeApiTest extends ApiTestSupport {

	/** An application's listener of changes. */
	@RefreshListener
	static class ChangedEvents implements ApplicationListener<ChangedEvent> {
		/**
		 * Copy-on-write because the server's request threads add events while the test thread
		 * reads them.
		 */
		final List<ChangedEvent> events = new CopyOnWriteArrayList<>();

		@Override
		public void onApplicationEvent(ChangedEvent event) {
			events.add(event);
		}
	}

	/** An application's own entity, mapper and custom service, called through POST /{table}/{api}. */
	@Data
	@TableName("customItem")
	public static class CustomItem {
		private Long id;
		private String name;
	}

	@Mapper
	public interface CustomItemMapper extends BaseMapper<CustomItem> {
	}

	@Service("customItemServiceImpl")
	public static class CustomItemService {
		/**
		 * Reached through POST /customItem/shout with the body bound as a RequestDto; the returned
		 * string becomes the envelope's data.
		 */
		public String shout(RequestDto<CustomItem> request) {
			return request.getData().getName().toUpperCase();
		}
	}

	@Autowired
	private ChangedEvents changedEvents;

	@Autowired
	private DiCodeMapper diCodeMapper;

	@Autowired
	private DiCodeService diCodeService;

	@Test
	void saveCreatesTheTableAndGetByIdReturnsTheRow() {
		fresh("saveItem");
		long id = save("saveItem", "{\"name\":\"apple\",\"price\":5}");
		// fresh dropped the table, so its existence shows that save created it.
		assertTrue(tableExists("saveItem"));
		JsonNode row = call(HttpMethod.GET, "/saveItem/getById/" + id, null, null).get("data");
		assertEquals("apple", row.get("name").asText());
		assertEquals(5, row.get("price").asInt());
		assertEquals(id, row.get("id").asLong());
		// The client sent neither timestamp, so both were filled on insert.
		assertFalse(row.get("created").isNull());
		assertFalse(row.get("modified").isNull());
	}

	@Test
	void saveBatchThenList() {
		fresh("batchItem");
		assertTrue(post("/batchItem/saveBatch", "[{\"name\":\"pear\"},{\"name\":\"plum\"}]").get("data").asBoolean());
		assertEquals(Set.of("pear", "plum"), names(post("/batchItem/list", "{}")));
	}

	@Test
	void updates() {
		fresh("updItem");
		long a = save("updItem", "{\"name\":\"a\",\"n\":1}");
		long b = save("updItem", "{\"name\":\"b\",\"n\":2}");

		call(HttpMethod.PUT, "/updItem/updateById", "{\"data\":{\"id\":" + a + ",\"color\":\"red\",\"sort\":3}}", null);
		JsonNode row = getById("updItem", a);
		// updateById merges, so name survives even though the body left it out.
		assertEquals("a", row.get("name").asText());
		assertEquals("red", row.get("color").asText());
		// sort goes to its own column and is not returned among the row's fields, so JDBC checks
		// it.
		assertFalse(row.has("sort"));
		assertEquals(3, jdbc.queryForObject("SELECT sort FROM updItem WHERE id = ?", Integer.class, a));

		JsonNode missing = call(HttpMethod.PUT, "/updItem/updateById", "{\"data\":{\"id\":1,\"color\":\"red\"}}", null);
		// Id 1 is assumed never to be generated; failures come back with a message field rather
		// than ResultDto's msg.
		assertEquals("数据不存在", missing.get("message").asText());

		// updateByIds applies one data object to every listed id, here setting fresh and sort on a
		// and b.
		call(HttpMethod.PUT, "/updItem/updateByIds", "{\"ids\":[" + a + "," + b + "],\"data\":{\"fresh\":true,\"sort\":7}}", null);
		assertTrue(getById("updItem", a).get("fresh").asBoolean());
		assertTrue(getById("updItem", b).get("fresh").asBoolean());
		assertEquals(List.of(7, 7), jdbc.queryForList("SELECT sort FROM updItem ORDER BY id", Integer.class));

		call(HttpMethod.PUT, "/updItem/updateBatch", "[{\"id\":" + a + ",\"name\":\"a2\"},{\"id\":" + b + ",\"name\":\"b2\"}]", null);
		row = getById("updItem", a);
		assertEquals("a2", row.get("name").asText());
		// updateBatch replaces each row's fields rather than merging, so the color from the first
		// update is gone.
		assertFalse(row.has("color"));
		// The stored json column does not repeat the id.
		assertFalse(jdbc.queryForObject("SELECT json FROM updItem WHERE id = ?", String.class, a).contains("\"id\""));
		assertEquals("b2", getById("updItem", b).get("name").asText());
	}

	@Test
	void deletes() {
		fresh("delItem");
		long a = save("delItem", "{\"name\":\"a\"}");
		long b = save("delItem", "{\"name\":\"b\"}");
		long c = save("delItem", "{\"name\":\"c\"}");
		assertTrue(call(HttpMethod.DELETE, "/delItem/deleteById/" + a, null, null).get("data").asBoolean());
		// A deleted row comes back as JSON null data.
		assertTrue(getById("delItem", a).isNull());
		call(HttpMethod.DELETE, "/delItem/deleteByIds", "[\"" + b + "\",\"" + c + "\"]", null);
		assertEquals(Set.of(), names(post("/delItem/list", "{}")));
	}

	@Test
	void listConditions() {
		fresh("condItem");
		post("/condItem/saveBatch", """
				[{"name":"apple","price":5,"day":"2024-01-02 10:00:00"},
				 {"name":"apple pie","price":8,"day":"2024-02-10 10:00:00"},
				 {"name":"cherry","price":12,"day":"2024-03-01 10:00:00"}]""");
		// A plain string matches by substring: pie finds only apple pie.
		assertEquals(Set.of("apple pie"), list("{\"name\":\"pie\"}"));
		// _apple keeps only apple and !apple keeps the other two; apple pie shows that neither
		// prefix is a substring test.
		assertEquals(Set.of("apple"), list("{\"name\":\"_apple\"}"));
		assertEquals(Set.of("apple pie", "cherry"), list("{\"name\":\"!apple\"}"));
		// Prices are 5, 8 and 12: >=8 gives 8 and 12, <=8 gives 5 and 8, >8 gives 12, and <8 gives
		// 5.
		assertEquals(Set.of("apple pie", "cherry"), list("{\"price\":\">=8\"}"));
		assertEquals(Set.of("apple", "apple pie"), list("{\"price\":\"<=8\"}"));
		assertEquals(Set.of("cherry"), list("{\"price\":\">8\"}"));
		assertEquals(Set.of("apple"), list("{\"price\":\"<8\"}"));
		// A two-element array is an inclusive range, so [5,8] keeps prices 5 and 8.
		assertEquals(Set.of("apple", "apple pie"), list("{\"price\":[5,8]}"));
		// Date bounds may be epoch milliseconds: midnight 1 January to midnight 28 February keeps
		// the 2 January and 10 February rows.
		assertEquals(Set.of("apple", "apple pie"), list("{\"day\":[" + millis(2024, 1, 1) + "," + millis(2024, 2, 28) + "]}"));
		// The quotes are treated as data, so the embedded OR clause matches no row.
		assertEquals(Set.of(), list("{\"name\":\"x' OR '1'='1\"}"));

		LocalDateTime now = LocalDateTime.now().withNano(0);
		String window = "{\"startTime\":\"%s\",\"endTime\":\"%s\"}";
		// All three rows were just created, so an hour either side of now holds them and a window
		// starting an hour ahead holds none.
		assertEquals(3, names(post("/condItem/list", window.formatted(now.minusHours(1), now.plusHours(1)))).size());
		assertEquals(Set.of(), names(post("/condItem/list", window.formatted(now.plusHours(1), now.plusHours(2)))));
	}

	@Test
	void page() {
		fresh("pageItem");
		post("/pageItem/saveBatch", "[{\"name\":\"a\"},{\"name\":\"b\"},{\"name\":\"c\"}]");
		// Page 2 of size 2 over 3 rows holds the one remaining record, while total still counts
		// all 3.
		JsonNode page = post("/pageItem/page", "{\"current\":2,\"size\":2}").get("data");
		assertEquals(1, page.get("records").size());
		assertEquals(3, page.get("total").asInt());
		assertEquals(2, page.get("current").asInt());
		assertEquals(2, page.get("size").asInt());
	}

	@Test
	void tableNames() {
		// The hyphen in order-x gets the name rejected with an error message.
		assertTrue(post("/order-x/save", "{\"data\":{\"a\":1}}").get("message").asText().contains("非法表名"));
		fresh("snakeItem");
		// snake_item is converted to snakeItem, so both spellings reach one table.
		long id = save("snake_item", "{\"name\":\"s\"}");
		assertTrue(tableExists("snakeItem"));
		assertEquals("s", getById("snakeItem", id).get("name").asText());
	}

	@Test
	void appLineKeepsEachAppsRows() {
		fresh("appItem");
		call(HttpMethod.POST, "/appItem/save", "{\"data\":{\"name\":\"inA\"}}", "A");
		// A quote and a backslash must survive the escaping in AppLineHandlerImpl to match again
		// when listing.
		call(HttpMethod.POST, "/appItem/save", "{\"data\":{\"name\":\"quoted\"}}", "x'y\\");
		save("appItem", "{\"name\":\"none\"}");
		assertEquals(Set.of("inA"), names(call(HttpMethod.POST, "/appItem/list", "{}", "A")));
		assertEquals(Set.of("quoted"), names(call(HttpMethod.POST, "/appItem/list", "{}", "x'y\\")));
		// Without the header only the row saved without one returns, because a NULL app id becomes
		// an IS NULL test.
		assertEquals(Set.of("none"), names(post("/appItem/list", "{}")));
	}

	@Test
	void changesArePublished() {
		fresh("evItem");
		// The listener bean is shared across tests, so earlier events are cleared first.
		changedEvents.events.clear();
		long id = save("ev_item", "{\"name\":\"old\"}");
		call(HttpMethod.PUT, "/ev_item/updateById", "{\"data\":{\"id\":" + id + ",\"name\":\"new\"}}", null);
		assertEquals(2, changedEvents.events.size());
		ChangedEvent insert = changedEvents.events.get(0);
		ChangedEvent update = changedEvents.events.get(1);
		// The event names the camel-case table even though the calls used ev_item.
		assertEquals(List.of("INSERT", "evItem", id), List.of(insert.getType(), insert.getTableName(), insert.getId()));
		assertEquals(List.of("UPDATE", "evItem", id), List.of(update.getType(), update.getTableName(), update.getId()));
		// The update event carries the row as it was before the update.
		assertEquals("old", update.getJson().get("name").asText());
	}

	@Test
	void customApiCallsTheTablesService() {
		assertEquals("PEAR", post("/customItem/shout", "{\"data\":{\"name\":\"pear\"}}").get("data").asText());
		// Both spellings reach one bean; an undefined method, or a table lacking the service,
		// answers with an error.
		assertEquals("PEAR", post("/custom_item/shout", "{\"data\":{\"name\":\"pear\"}}").get("data").asText());
		assertTrue(post("/customItem/whisper", "{\"data\":{}}").get("message").asText().contains("接口未定义"));
		assertTrue(post("/noEntity/shout", "{\"data\":{}}").get("message").asText().contains("接口未定义"));
	}

	@Test
	void serviceCalledOutsideARequestUsesTheNamedTable() throws Exception {
		fresh("svcItem");
		long id = save("svcItem", "{\"name\":\"a\"}");
		assertTrue(diCodeService.saveBatch("svcItem", List.of(node("{\"name\":\"b\"}"))));
		diCodeService.updateBatch("svcItem", List.of(node("{\"id\":" + id + ",\"name\":\"a2\"}")));
		RequestDto<ObjectNode> request = new RequestDto<>();
		request.setData(node("{\"id\":" + id + ",\"color\":\"red\"}"));
		diCodeService.updateById("svcItem", request);
		assertEquals(Set.of("a2", "b"), names(post("/svcItem/list", "{}")));
		assertEquals("red", getById("svcItem", id).get("color").asText());
	}

	@Test
	void mapperRunsSqlText() {
		fresh("mapItem");
		long id = save("mapItem", "{\"name\":\"m\"}");
		// Placeholders read map entries as param.<key>, here param.id.
		List<Map<String, Object>> rows = diCodeMapper.list("SELECT id FROM mapItem WHERE id = #{param.id}", Map.of("id", id));
		// The id column may come back as any Number type, so it is compared as a long.
		assertEquals(List.of(id), rows.stream().map(row -> ((Number) row.get("id")).longValue()).toList());
		assertEquals(1L, diCodeMapper.count("SELECT COUNT(*) FROM mapItem", Map.of()));
	}

	private static ObjectNode node(String json) {
		return (ObjectNode) JsonObject.readTree(json);
	}

	private JsonNode getById(String table, long id) {
		return call(HttpMethod.GET, "/" + table + "/getById/" + id, null, null).get("data");
	}

	private Set<String> list(String data) {
		return names(post("/condItem/list", "{\"data\":" + data + "}"));
	}

	private static long millis(int year, int month, int day) {
		// Start of the given day in the JVM's default zone, as epoch milliseconds.
		return LocalDate.of(year, month, day).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
	}
}
