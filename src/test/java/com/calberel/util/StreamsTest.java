/*
 * On a key clash Streams.toMap keeps the later value: a and b share key 1, leaving b.
 */
package com.calberel.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class StreamsTest {

	@Test
	void toMapKeepsTheLastValueOfAKey() {
		assertEquals(Map.of(1, "b"), Streams.toMap(List.of("a", "b"), String::length, value -> value));
	}
}
