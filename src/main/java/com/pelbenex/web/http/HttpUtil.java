/*
 * Sends a string map as a URL-encoded form over HttpURLConnection and returns the response body
 * decoded as UTF-8. get puts the encoded form in the query string and doPost puts it in the
 * request body; both build the form with encode and then call request. A null map, a null key or
 * value, a status other than 200 and failures inside request each become a ProcessStopException
 * with a code and description from Constant.
 */
package com.pelbenex.web.http;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Plain HTTP for ABaseThread: the map is sent as a form, in the query (get) or the body (doPost).
 */
public class HttpUtil {

	/**
	 * The separator depends on whether the URL already has a query. For example, "a?x=1" with {b:
	 * "c d"} becomes "a?x=1&b=c+d", because URLEncoder writes a space as "+". An empty map leaves
	 * the URL unchanged.
	 */
	public static String get(String url, Map<String, String> data) throws ProcessStopException, Exception {
		String query = encode(data);
		return request(query.isEmpty() ? url : url + (url.contains("?") ? "&" : "?") + query, null);
	}

	/**
	 * An empty map encodes to "" rather than null, so request still writes a body and sends a
	 * POST.
	 */
	public static String doPost(String url, Map<String, String> data) throws ProcessStopException, Exception {
		return request(url, encode(data));
	}

	/**
	 * Keys and values are encoded separately as UTF-8 and joined with "=". Pairs are joined with
	 * "&" in the map's iteration order.
	 */
	private static String encode(Map<String, String> data) throws Exception {
		if (data == null) {
			throw new ProcessStopException(Constant.ERRORCODE_4050005, Constant.ERRORCODE_4050005_DESC);
		}
		StringBuilder form = new StringBuilder();
		for (Map.Entry<String, String> entry : data.entrySet()) {
			if (entry.getKey() == null || entry.getValue() == null) {
				throw new ProcessStopException(Constant.ERRORCODE_4050012, Constant.ERRORCODE_4050012_DESC);
			}
			form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(entry.getKey(), "UTF-8"))
					.append('=').append(URLEncoder.encode(entry.getValue(), "UTF-8"));
		}
		return form.toString();
	}

	private static String request(String url, String body) throws ProcessStopException {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(20 * 1000);
			connection.setReadTimeout(20 * 1000);
			// A null body means a plain GET. Turning on output and writing to the stream makes
			// HttpURLConnection send a POST.
			if (body != null) {
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = connection.getOutputStream();
				out.write(body.getBytes("UTF-8"));
				out.close();
			}
			// Only HTTP 200 counts as success. Any other status is rejected before the body is
			// read.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new ProcessStopException(Constant.ERRORCODE_4050011, Constant.ERRORCODE_4050011_DESC);
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			// read returns -1 at end of stream, so the loop stops there.
			for (int n; (n = in.read(buffer)) > 0;) {
				bytes.write(buffer, 0, n);
			}
			in.close();
			return bytes.toString("UTF-8");
		} catch (ProcessStopException e) {
			throw e;
		} catch (Exception e) {
			throw new ProcessStopException(Constant.ERRORCODE_4050006, Constant.ERRORCODE_4050006_DESC);
		}
	}
}
