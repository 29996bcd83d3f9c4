/*
 * Checks JsonObject's one-field node builder and its element conversion to a target class.
 */
package com.calberel.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

class JsonObjectTest {

	@Test
	void createObjectNodeHoldsThePair() {
		assertEquals("{\"tags\":[\"a\",\"b\"]}", JsonObject.createObjectNode("tags", List.of("a", "b")).toString());
	}

	@Test
	void toListConvertsToTheGivenClass() {
		assertEquals(List.of(5L), JsonObject.toList(List.of("5"), Long.class));
		// Set input gives an equal Set, so the collection kind is kept.
		assertEquals(Set.of(5L), JsonObject.toList(Set.of("5"), Long.class));
	}
}
