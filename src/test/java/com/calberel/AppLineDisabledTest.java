/*
 * With the app-id feature turned off by property, checks that the context starts and that listing
 * ignores the app_id header.
 */
package com.calberel;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Set;

import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.HttpMethod;

@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT, properties = "mybatis-plus.config.app-id.enable=false")
class AppLineDisabledTest extends ApiTestSupport {

	@Test
	void startsAndListsEveryApp() {
		fresh("noAppItem");
		call(HttpMethod.POST, "/noAppItem/save", "{\"data\":{\"name\":\"inA\"}}", "A");
		save("noAppItem", "{\"name\":\"none\"}");
		// Header A still returns both rows because no app condition is added.
		assertEquals(Set.of("inA", "none"), names(call(HttpMethod.POST, "/noAppItem/list", "{}", "A")));
	}
}
