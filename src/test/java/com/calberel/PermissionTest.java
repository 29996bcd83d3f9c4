/*
 * Registers a PermissionService that refuses any permission ending in .delete and records each one
 * asked. It then checks that a refused delete leaves the row in place, and that save, delete,
 * query and a custom API are each asked as table.operation.
 */
package com.calberel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calberel.permission.PermissionService;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.annotation.Import;
import org.springframework.http.HttpMethod;

@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
@Import(PermissionTest.RefuseDelete.class)
class PermissionTest extends ApiTestSupport {

	/** An application's permission service that refuses every delete. */
	static class RefuseDelete implements PermissionService {
		/**
		 * Copy-on-write because the server's request threads add while the test thread reads.
		 */
		final List<String> asked = new CopyOnWriteArrayList<>();

		@Override
		public boolean checkPermission(String permission) {
			asked.add(permission);
			return !permission.endsWith(".delete");
		}
	}

	@Autowired
	private RefuseDelete permissionService;

	@Test
	void refusedCallsDoNotRun() {
		fresh("permItem");
		long id = save("permItem", "{\"name\":\"kept\"}");
		// A refusal arrives as an error message, and the row is still readable afterwards.
		assertTrue(call(HttpMethod.DELETE, "/permItem/deleteById/" + id, null, null).get("message").asText().contains("无此权限"));
		assertEquals("kept", call(HttpMethod.GET, "/permItem/getById/" + id, null, null).get("data").get("name").asText());
		post("/customItem/shout", "{\"data\":{\"name\":\"x\"}}");
		// getById is asked as query and the custom shout as customItem.shout.
		assertTrue(permissionService.asked.containsAll(List.of("permItem.save", "permItem.delete", "permItem.query", "customItem.shout")));
	}
}
