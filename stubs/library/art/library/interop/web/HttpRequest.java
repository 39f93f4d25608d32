// Stand-in for the maker's library (art.library.interop): a plain HTTP request (used for WMS map images).
package art.library.interop.web;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class HttpRequest {

	/**
	 * Sends the request and answers the response body; IOException for a status other than 2xx.
	 * Credentials (when a username is given) go as Basic authentication; the body is sent only
	 * when not empty.
	 */
	public static byte[] request(String url, String method, String contentType, String username, String password, byte[] body, int connectTimeout, int readTimeout) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setRequestMethod(method);
			connection.setConnectTimeout(connectTimeout);
			connection.setReadTimeout(readTimeout);
			if (contentType != null) {
				connection.setRequestProperty("Accept", contentType);
			}
			if (username != null) {
				String credentials = username + ":" + (password == null ? "" : password);
				connection.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString(credentials.getBytes(StandardCharsets.UTF_8)));
			}
			if (body != null && body.length > 0) {
				connection.setDoOutput(true);
				if (contentType != null) {
					connection.setRequestProperty("Content-Type", contentType);
				}
				try (OutputStream out = connection.getOutputStream()) {
					out.write(body);
				}
			}
			int status = connection.getResponseCode();
			if (status < 200 || status >= 300) {
				throw new IOException("HTTP " + status + " " + url);
			}
			try (InputStream in = connection.getInputStream()) {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				in.transferTo(out);
				return out.toByteArray();
			}
		} finally {
			connection.disconnect();
		}
	}
}
