package be.velledex.mcpdcore.utils;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.IOUtils;
import org.bukkit.command.CommandSender;

/**
 * Uploads texts as pastes. The API address and key are the system properties pastebin.url and
 * pastebin.key.
 */
public class PastebinUploader {

	/**
	 * Upload a text
	 * 
	 * @param title
	 *            Paste title
	 * @param text
	 *            Text
	 * @param sender
	 *            Who asked for the upload
	 * @return The paste's address, or the failure's text
	 */
	public static String upload(String title, String text, CommandSender sender) {
		try {
			String form = "api_option=paste&api_dev_key=" + encode(System.getProperty("pastebin.key", ""))
					+ "&api_paste_name=" + encode(title) + "&api_paste_code=" + encode(text);
			HttpURLConnection connection = (HttpURLConnection) new URL(
					System.getProperty("pastebin.url", "https://pastebin.com/api/api_post.php")).openConnection();
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			try (OutputStream out = connection.getOutputStream()) {
				out.write(form.getBytes(StandardCharsets.UTF_8));
			}
			try (InputStream in = connection.getInputStream()) {
				return IOUtils.toString(in, StandardCharsets.UTF_8).trim();
			}
		} catch (Exception ex) {
			return ex.toString();
		}
	}

	private static String encode(String text) throws Exception {
		return URLEncoder.encode(text, "UTF-8");
	}
}
