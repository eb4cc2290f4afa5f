/*
 * Every public method funnels into send. send builds the base URL, adds basic auth from the stored
 * username and decrypted password, sends the request on the shared HttpClient, and maps a 2xx JSON
 * body with the shared ObjectMapper. Failures get one of two keys: one for transport or parsing
 * problems, and a status-specific key for non-2xx answers.
 */
package com.dramenex.truenas.vcp.storage.rest.impl;

import com.dramenex.truenas.vcp.exception.StorageException;
import com.dramenex.truenas.vcp.storage.StorageConnector;
import com.dramenex.truenas.vcp.to.StorageArray;
import com.dramenex.truenas.vcp.util.Constants;
import com.dramenex.truenas.vcp.util.StringUtils;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.Base64;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * Calls a device's REST API over HTTP with basic auth, JSON in and out.
 */
public class StorageRestConnector implements StorageConnector {

	private static final Logger logger = LogManager.getLogger(StorageRestConnector.class);

	/** When set, replaces the base URL built from the device's address. */
	public static String URL_BASE = null;

	/**
	 * The 10-second limit applies to connecting only; no timeout is set on the request itself.
	 */
	private final HttpClient client = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(10)).build();
	/**
	 * Unknown JSON fields are skipped, so transfer classes may declare only the fields they read.
	 */
	private final ObjectMapper mapper = new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

	@Override
	public <T> T read(StorageArray storage, String path, Class<T> type) throws StorageException {
		return send(storage, "GET", path, type, null);
	}

	@Override
	public <T> T create(StorageArray storage, String path, Class<T> type, Object body) throws StorageException {
		return send(storage, "POST", path, type, body);
	}

	@Override
	public <T> T update(StorageArray storage, String path, Class<T> type, Object body) throws StorageException {
		return send(storage, "PUT", path, type, body);
	}

	@Override
	public void delete(StorageArray storage, String path, Object body) throws StorageException {
		send(storage, "DELETE", path, Object.class, body);
	}

	private <T> T send(StorageArray storage, String method, String path, Class<T> type, Object body) throws StorageException {
		logger.debug("Start " + method + " " + path);
		String base = URL_BASE != null ? URL_BASE : "http://" + storage.getIp() + "/api/v2.0";
		// Decryption sits outside the try, so a password that fails to decrypt escapes as an
		// unchecked IllegalArgumentException, not a StorageException.
		String user = storage.getUsername() + ":" + StringUtils.decrypt(storage.getPassword(), Constants.PASSWORD_KEY);
		HttpResponse<String> response;
		try {
			HttpRequest request = HttpRequest.newBuilder(URI.create(base + path))
					.header("Authorization", "Basic " + Base64.getEncoder().encodeToString(user.getBytes(StandardCharsets.UTF_8)))
					.header("Content-Type", "application/json")
					.method(method, body == null ? HttpRequest.BodyPublishers.noBody()
							: HttpRequest.BodyPublishers.ofString(mapper.writeValueAsString(body)))
					.build();
			response = client.send(request, HttpResponse.BodyHandlers.ofString());
			// Integer division accepts statuses 200 through 299; any other status falls through to
			// the throw below.
			if (response.statusCode() / 100 == 2) {
				logger.debug("End.");
				return mapper.readValue(response.body(), type);
			}
		} catch (Exception e) {
			// Covers building, sending, interruption and JSON mapping alike, so a 2xx body that
			// does not map to type also lands here.
			throw new StorageException("truenas.error.rest.connection", e);
		}
		// Example: a 404 on GET /pool gives the key truenas.error.rest.404 with params [ip, "GET
		// /pool"].
		throw new StorageException("truenas.error.rest." + response.statusCode(), Arrays.asList(storage.getIp(), method + " " + path));
	}
}
