// Stands in for the app's back end: the small JSON writer and lenient reader the stub server uses.
package com.valmezo.stub;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Json {
	private Json() {
	}

	/** Builds an ordered map from key, value pairs. */
	static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i + 1 < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}

	static String write(Object v) {
		StringBuilder sb = new StringBuilder();
		write(sb, v, false);
		return sb.toString();
	}

	/** Writes with every non-ASCII character escaped, for replies the app re-decodes. */
	static String writeAscii(Object v) {
		StringBuilder sb = new StringBuilder();
		write(sb, v, true);
		return sb.toString();
	}

	private static void write(StringBuilder sb, Object v, boolean ascii) {
		if (v == null) {
			sb.append("null");
		} else if (v instanceof Boolean || v instanceof Number) {
			sb.append(v);
		} else if (v instanceof Map) {
			sb.append('{');
			boolean first = true;
			for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
				if (!first) {
					sb.append(',');
				}
				first = false;
				quote(sb, String.valueOf(e.getKey()), ascii);
				sb.append(':');
				write(sb, e.getValue(), ascii);
			}
			sb.append('}');
		} else if (v instanceof Collection) {
			sb.append('[');
			boolean first = true;
			for (Object o : (Collection<?>) v) {
				if (!first) {
					sb.append(',');
				}
				first = false;
				write(sb, o, ascii);
			}
			sb.append(']');
		} else {
			quote(sb, v.toString(), ascii);
		}
	}

	private static void quote(StringBuilder sb, String s, boolean ascii) {
		sb.append('"');
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '"': sb.append("\\\""); break;
			case '\\': sb.append("\\\\"); break;
			case '\n': sb.append("\\n"); break;
			case '\r': sb.append("\\r"); break;
			case '\t': sb.append("\\t"); break;
			default:
				if (c < 0x20 || (ascii && c > 0x7e)) {
					sb.append(String.format("\\u%04x", (int) c));
				} else {
					sb.append(c);
				}
			}
		}
		sb.append('"');
	}

	/**
	 * Reads JSON leniently, as the app sends it: unquoted keys and a missing closing bracket at the
	 * end are accepted. Objects become maps, arrays lists, and every scalar its text (null becomes "").
	 */
	static Object parse(String s) {
		return new Reader(s == null ? "" : s).value();
	}

	@SuppressWarnings("unchecked")
	static Map<String, Object> parseObject(String s) {
		Object o = parse(s);
		return o instanceof Map ? (Map<String, Object>) o : new LinkedHashMap<String, Object>();
	}

	private static final class Reader {
		private final String s;
		private int p;

		Reader(String s) {
			this.s = s;
		}

		private void ws() {
			while (p < s.length() && Character.isWhitespace(s.charAt(p))) {
				p++;
			}
		}

		Object value() {
			ws();
			if (p >= s.length()) {
				return "";
			}
			char c = s.charAt(p);
			if (c == '{') {
				p++;
				Map<String, Object> m = new LinkedHashMap<String, Object>();
				while (true) {
					ws();
					if (p >= s.length()) {
						return m;
					}
					if (s.charAt(p) == '}') {
						p++;
						return m;
					}
					if (s.charAt(p) == ',') {
						p++;
						continue;
					}
					String key = scalar();
					ws();
					if (p < s.length() && s.charAt(p) == ':') {
						p++;
					}
					m.put(key, value());
				}
			}
			if (c == '[') {
				p++;
				List<Object> l = new ArrayList<Object>();
				while (true) {
					ws();
					if (p >= s.length()) {
						return l;
					}
					if (s.charAt(p) == ']') {
						p++;
						return l;
					}
					if (s.charAt(p) == ',') {
						p++;
						continue;
					}
					l.add(value());
				}
			}
			String v = scalar();
			return "null".equals(v) ? "" : v;
		}

		private String scalar() {
			StringBuilder sb = new StringBuilder();
			char c = s.charAt(p);
			if (c == '"') {
				p++;
				while (p < s.length() && s.charAt(p) != c) {
					char d = s.charAt(p++);
					if (d == '\\' && p < s.length()) {
						char e = s.charAt(p++);
						switch (e) {
						case 'n': sb.append('\n'); break;
						case 'r': sb.append('\r'); break;
						case 't': sb.append('\t'); break;
						case 'b': sb.append('\b'); break;
						case 'f': sb.append('\f'); break;
						case 'u':
							sb.append((char) Integer.parseInt(s.substring(p, p + 4), 16));
							p += 4;
							break;
						default: sb.append(e);
						}
					} else {
						sb.append(d);
					}
				}
				p++;
				return sb.toString();
			}
			while (p < s.length() && ",:}]".indexOf(s.charAt(p)) < 0) {
				sb.append(s.charAt(p++));
			}
			return sb.toString().trim();
		}
	}
}
