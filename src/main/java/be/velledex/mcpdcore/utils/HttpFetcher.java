package be.velledex.mcpdcore.utils;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.IOUtils;

/**
 * HTTP GET requests.
 */
public class HttpFetcher {

	/**
	 * Get the body of a GET request
	 * 
	 * @param address
	 *            URL; one without a path (http://host:port?query) asks for the root path
	 * @return Response body
	 * @throws IOException
	 *             When the request fails
	 */
	public static String fetch(String address) throws IOException {
		URL url = new URL(address);
		if (url.getPath().isEmpty()) {
			url = new URL(url.getProtocol(), url.getHost(), url.getPort(),
					"/" + (url.getQuery() == null ? "" : "?" + url.getQuery()));
		}
		try (InputStream in = url.openStream()) {
			return IOUtils.toString(in, StandardCharsets.UTF_8);
		}
	}
}
