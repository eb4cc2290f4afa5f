package storage;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.BooleanNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Stand-in for a storage appliance (a device, not rebuilt): its REST API under /api/v2.0 on port 80 of the
 * given address, answering from a JSON data file that maps each REST path to its answer. GET answers from the
 * data; POST to a list adds the sent object with a new id; PUT and DELETE on list/id/n change or remove that
 * element (404 for an unknown id). Requests without the given user and password get 401.
 * Usage: storage.StorageDevice address user password data.json
 */
public class StorageDevice implements HttpHandler {

	private static final ObjectMapper MAPPER = new ObjectMapper();
	private final ObjectNode data;
	private final String auth;
	private final HttpServer server;

	public StorageDevice(String address, String user, String password, ObjectNode data) throws IOException {
		this.data = data;
		auth = "Basic " + Base64.getEncoder().encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8));
		server = HttpServer.create(new InetSocketAddress(address, 80), 0);
		server.createContext("/api/v2.0", this);
		server.start();
	}

	public static ObjectNode read(String file) throws IOException {
		return (ObjectNode) MAPPER.readTree(new File(file));
	}

	public static void main(String[] args) throws IOException {
		new StorageDevice(args[0], args[1], args[2], read(args[3]));
		System.out.println("Serving " + args[3] + " at http://" + args[0] + "/api/v2.0");
	}

	public void stop() {
		server.stop(0);
	}

	@Override
	public synchronized void handle(HttpExchange exchange) throws IOException {
		String method = exchange.getRequestMethod();
		String[] path = exchange.getRequestURI().getPath().substring("/api/v2.0".length()).split("/id/");
		JsonNode body = MAPPER.readTree(exchange.getRequestBody());
		JsonNode node = data.get(path[0]);
		int index = -1;
		for (int i = 0; node != null && path.length > 1 && i < node.size(); i++) {
			if (node.get(i).path("id").asText().equals(path[1])) {
				index = i;
			}
		}
		JsonNode answer = null;
		int code = 200;
		if (!auth.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
			code = 401;
		} else if (node == null || (path.length > 1 && index < 0)) {
			code = 404;
		} else if (method.equals("GET")) {
			answer = index < 0 ? node : node.get(index);
		} else if (method.equals("POST") && index < 0 && node.isArray()) {
			int id = 0;
			for (JsonNode element : node) {
				id = Math.max(id, element.path("id").asInt());
			}
			answer = ((ObjectNode) body).put("id", id + 1);
			((ArrayNode) node).add(answer);
		} else if (method.equals("PUT") && index >= 0) {
			answer = ((ObjectNode) node.get(index)).setAll((ObjectNode) body);
		} else if (method.equals("DELETE") && index >= 0) {
			((ArrayNode) node).remove(index);
			answer = BooleanNode.TRUE;
		} else {
			code = 405;
		}
		byte[] bytes = answer == null ? new byte[0] : MAPPER.writeValueAsBytes(answer);
		exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
		exchange.getResponseBody().write(bytes);
		exchange.close();
	}
}
