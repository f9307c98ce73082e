/* Stand-in for the paste service the upload commands post to (no outside service is reached here). */
package standin;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Takes a form POST whose api_paste_code field is the text, keeps it and answers the paste's
 * address; a GET of that address returns the text.
 */
public class PasteService {
	private final HttpServer server;
	private final List<String> pastes = new CopyOnWriteArrayList<String>();

	/**
	 * Arguments: the port (default 8890).
	 */
	public static void main(String[] args) throws IOException {
		PasteService service = new PasteService(args.length > 0 ? Integer.parseInt(args[0]) : 8890);
		System.out.println("Paste service listening on http://localhost:" + service.getPort() + "/");
	}

	/**
	 * Starts the service; port 0 takes a free port.
	 */
	public PasteService(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		int status = 200;
		String answer;
		if (exchange.getRequestMethod().equals("POST")) {
			String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			String text = null;
			for (String field : form.split("&")) {
				String[] pair = field.split("=", 2);
				if (pair[0].equals("api_paste_code") && pair.length == 2) {
					text = URLDecoder.decode(pair[1], StandardCharsets.UTF_8);
				}
			}
			if (text == null) {
				answer = "Bad API request, invalid api_paste_code";
			} else {
				pastes.add(text);
				answer = "http://localhost:" + getPort() + "/" + pastes.size();
			}
		} else {
			String id = exchange.getRequestURI().getPath().substring(1);
			answer = id.matches("[1-9][0-9]*") && Integer.parseInt(id) <= pastes.size()
					? pastes.get(Integer.parseInt(id) - 1)
					: null;
			if (answer == null) {
				status = 404;
				answer = "Not found";
			}
		}
		byte[] body = answer.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
