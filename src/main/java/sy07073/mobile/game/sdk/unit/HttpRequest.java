/*
 * Blocking HTTP helpers: sendGet appends the parameter string after a question mark, and sendPost
 * writes it as a form body. Both go through open() for 10 s connect and read timeouts, and through
 * read() to get the whole response as UTF-8. Connection failures and HTTP error statuses reach the
 * caller as IOException.
 */
package sy07073.mobile.game.sdk.unit;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpRequest {
	//GET url?param
	public static String sendGet(String url, String param) throws IOException {
		return read(open(url + "?" + param));
	}
	//POST 表单
	public static String sendPost(String url, String param) throws IOException {
		HttpURLConnection conn = open(url);
		// The method, output flag and headers must be set before getOutputStream connects; after
		// that, HttpURLConnection rejects them.
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		OutputStream out = conn.getOutputStream();
		// param is written exactly as given, so it must already be form-encoded.
		out.write(param.getBytes("UTF-8"));
		out.close();
		return read(conn);
	}

	private static HttpURLConnection open(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(10000);
		return conn;
	}

	private static String read(HttpURLConnection conn) throws IOException {
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[1024];
		int n;
		while((n = in.read(buf)) != -1){
			bos.write(buf, 0, n);
		}
		in.close();
		conn.disconnect();
		// Decoding only after all bytes are collected keeps intact a multi-byte character that is
		// split across two 1024-byte reads.
		return bos.toString("UTF-8");
	}
}
