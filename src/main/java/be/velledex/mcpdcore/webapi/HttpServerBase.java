package be.velledex.mcpdcore.webapi;

import be.velledex.mcpdcore.chat.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * A small HTTP server: the decoded query parameters of each request go to serve, and its response
 * goes back as JSON.
 */
public abstract class HttpServerBase {
	private int port = 0;
	private HttpServer server = null;

	public HttpServerBase(int port) {
		this.port = port;
	}

	/**
	 * Start listening on the port
	 * 
	 * @throws IOException
	 *             When the port cannot be used
	 */
	public void start() throws IOException {
		server = HttpServer.create(new InetSocketAddress(port), 0);
		server.createContext("/", this::handle);
		server.start();
		Log.info("Web API listening on port " + port);
	}

	/**
	 * Stop listening
	 */
	public void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	/**
	 * Answer a request
	 * 
	 * @param session
	 *            The request
	 * @return The response
	 */
	public abstract Response serve(Session session);

	private void handle(HttpExchange exchange) throws IOException {
		Map<String, String> parameters = new HashMap<String, String>();
		String query = exchange.getRequestURI().getRawQuery();
		if (query != null) {
			for (String pair : query.split("&")) {
				String[] parts = pair.split("=", 2);
				parameters.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8),
						parts.length == 2 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
			}
		}
		Response response = serve(new Session(parameters));
		byte[] body = response.text.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		response.headers.forEach((name, value) -> exchange.getResponseHeaders().set(name, value));
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	/**
	 * A request
	 */
	public static class Session {
		private final Map<String, String> parameters;

		public Session(Map<String, String> parameters) {
			this.parameters = parameters;
		}

		public Map<String, String> getParameters() {
			return parameters;
		}
	}

	/**
	 * A response with its headers
	 */
	public static class Response {
		private final String text;
		private final Map<String, String> headers = new LinkedHashMap<String, String>();

		public Response(String text) {
			this.text = text;
		}

		public void addHeader(String name, String value) {
			headers.put(name, value);
		}
	}
}
