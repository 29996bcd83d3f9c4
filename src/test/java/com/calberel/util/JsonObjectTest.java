package com.calberel.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

class JsonObjectTest {

	@Test
	void createObjectNodeHoldsThePair() {
		assertEquals("{\"tags\":[\"a\",\"b\"]}", JsonObject.createObjectNode("tags", List.of("a", "b")).toString());
	}
}
