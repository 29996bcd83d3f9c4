/*
 * Base for integration tests that call the running server through TestRestTemplate and read the
 * database directly through JdbcTemplate. Helpers send JSON, optionally with an app_id header, and
 * unwrap the data field of the response envelope.
 */
package com.calberel;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.HashSet;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Calls the running service over HTTP, as a client would.
 */
abstract class ApiTestSupport {

	@Autowired
	protected TestRestTemplate rest;

	@Autowired
	protected JdbcTemplate jdbc;

	/** Drops the table so that each run starts without it. */
	protected void fresh(String table) {
		// Backtick quoting and SHOW TABLES assume a MySQL-compatible database.
		jdbc.execute("DROP TABLE IF EXISTS `" + table + "`");
	}

	protected boolean tableExists(String table) {
		return !jdbc.queryForList("SHOW TABLES LIKE ?", table).isEmpty();
	}

	protected JsonNode call(HttpMethod method, String path, String body, String appId) {
		HttpHeaders headers = new HttpHeaders();
		headers.setContentType(MediaType.APPLICATION_JSON);
		if (appId != null) {
			// Null omits the header entirely.
			headers.set("app_id", appId);
		}
		return rest.exchange(path, method, new HttpEntity<>(body, headers), JsonNode.class).getBody();
	}

	protected JsonNode post(String path, String body) {
		return call(HttpMethod.POST, path, body, null);
	}

	protected long save(String table, String data) {
		// Wraps the row in the request envelope and returns the new id from the response's data
		// field.
		return post("/" + table + "/save", "{\"data\":" + data + "}").get("data").asLong();
	}

	protected Set<String> names(JsonNode result) {
		Set<String> names = new HashSet<>();
		// path gives a missing node for rows without name, so those rows add empty text instead of
		// failing.
		result.get("data").forEach(row -> names.add(row.path("name").asText()));
		return names;
	}
}
