// Stands in for the app's back end: one HTTP request as the stub server reads and answers it.
package com.valmezo.stub;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

final class Call {
	final HttpExchange ex;
	/** The path without the servlet-style ";jsessionid=..." part. */
	final String path;
	/** The session named in the path, or "". */
	final String sessionId;
	private final Map<String, String> query;
	private byte[] body;

	Call(HttpExchange ex) {
		this.ex = ex;
		String raw = ex.getRequestURI().getRawPath();
		int i = raw.indexOf(";jsessionid=");
		sessionId = i < 0 ? "" : raw.substring(i + ";jsessionid=".length());
		path = i < 0 ? raw : raw.substring(0, i);
		query = decode(ex.getRequestURI().getRawQuery(), StandardCharsets.UTF_8);
	}

	boolean isPost() {
		return "POST".equals(ex.getRequestMethod());
	}

	String q(String name) {
		String v = query.get(name);
		return v == null ? "" : v;
	}

	byte[] body() throws IOException {
		if (body == null) {
			InputStream in = ex.getRequestBody();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			body = out.toByteArray();
		}
		return body;
	}

	/** The url-encoded form, decoded with the charset this endpoint of the app uses. */
	Map<String, String> form(String charset) throws IOException {
		return decode(new String(body(), StandardCharsets.ISO_8859_1), Charset.forName(charset));
	}

	private static Map<String, String> decode(String s, Charset cs) {
		Map<String, String> m = new LinkedHashMap<String, String>();
		if (s == null || s.isEmpty()) {
			return m;
		}
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			m.put(URLDecoder.decode(k, cs), URLDecoder.decode(v, cs));
		}
		return m;
	}

	/** The first multipart part that carries a file: {file name, bytes}, or null. */
	Object[] upload() throws IOException {
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		int b = type == null ? -1 : type.indexOf("boundary=");
		if (b < 0) {
			return null;
		}
		String boundary = "--" + type.substring(b + 9).replace("\"", "").split(";")[0].trim();
		String all = new String(body(), StandardCharsets.ISO_8859_1);
		for (String part : all.split(java.util.regex.Pattern.quote(boundary))) {
			int head = part.indexOf("\r\n\r\n");
			int fn = part.indexOf("filename=\"");
			if (head < 0 || fn < 0 || fn > head) {
				continue;
			}
			String name = part.substring(fn + 10, part.indexOf('"', fn + 10));
			String data = part.substring(head + 4);
			if (data.endsWith("\r\n")) {
				data = data.substring(0, data.length() - 2);
			}
			return new Object[] { new String(name.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8),
					data.getBytes(StandardCharsets.ISO_8859_1) };
		}
		return null;
	}

	void json(Object o) throws IOException {
		send(200, "application/json;charset=UTF-8", Json.write(o).getBytes(StandardCharsets.UTF_8));
	}

	void text(String s) throws IOException {
		send(200, "text/plain;charset=UTF-8", s.getBytes(StandardCharsets.UTF_8));
	}

	/** Plain text with no charset; the app re-decodes these replies as GBK. */
	void gbk(String s) throws IOException {
		send(200, "text/plain", s.getBytes(Charset.forName("GBK")));
	}

	void html(String s) throws IOException {
		send(200, "text/html;charset=UTF-8", s.getBytes(StandardCharsets.UTF_8));
	}

	void redirect(String url) throws IOException {
		ex.getResponseHeaders().set("Location", url);
		send(302, "text/plain", new byte[0]);
	}

	void send(int status, String type, byte[] data) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
		OutputStream out = ex.getResponseBody();
		out.write(data);
		out.close();
	}
}
