/*
 * Stand-in for the app's backend, written from the app's callers: one parsed request as the
 * handlers see it. Parameters are the query string merged with the body (a JSON object,
 * x-www-form-urlencoded or multipart/form-data; the body wins). The session user comes from the
 * token ("Authorization: Token x", or an Authorization/token parameter); without a valid token it
 * falls back to an explicit userid/pubuserid parameter, then to the user who signed in last.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class Request {

	/** One part of a multipart body that carried a file name (an upload). */
	public static class FilePart {
		public final String name;
		public final String filename;
		public final String contentType;
		public final byte[] bytes;

		FilePart(String name, String filename, String contentType, byte[] bytes) {
			this.name = name;
			this.filename = filename;
			this.contentType = contentType;
			this.bytes = bytes;
		}
	}

	private final State state;
	private final String method;
	private final String path;
	private final String pathTail;
	private final Map<String, List<String>> headers;
	private final byte[] body;
	private final String contentType;
	private final JsonObject params = new JsonObject();
	private final List<FilePart> files = new ArrayList<>();
	private final String token;

	Request(State state, String method, String path, String pathTail, String rawQuery,
			Map<String, List<String>> headers, byte[] body) {
		this.state = state;
		this.method = method;
		this.path = path;
		this.pathTail = pathTail;
		this.headers = headers;
		this.body = body == null ? new byte[0] : body;
		this.contentType = header("Content-Type");
		parseForm(rawQuery, params);
		parseBody();
		this.token = findToken();
	}

	// ---- what was asked

	public String method() {
		return method;
	}

	public String path() {
		return path;
	}

	/** For a prefix route ("/users/userPhoto/"), the rest of the path after the prefix; "" otherwise. */
	public String pathTail() {
		return pathTail;
	}

	public String header(String name) {
		for (Map.Entry<String, List<String>> e : headers.entrySet()) {
			if (e.getKey() != null && e.getKey().equalsIgnoreCase(name) && !e.getValue().isEmpty()) {
				return e.getValue().get(0);
			}
		}
		return null;
	}

	/** The raw request body. */
	public byte[] body() {
		return body;
	}

	/** The uploaded file: the multipart part named name, else the first part with a file name; null if none. */
	public FilePart file(String name) {
		for (FilePart f : files) {
			if (f.name.equals(name)) {
				return f;
			}
		}
		return files.isEmpty() ? null : files.get(0);
	}

	/** All parameters (query and body merged), as JSON. */
	public JsonObject params() {
		return params;
	}

	// ---- parameters

	public boolean has(String name) {
		JsonElement e = params.get(name);
		return e != null && !e.isJsonNull();
	}

	/** A parameter as text; null when absent. Lists and objects come back as their JSON text. */
	public String str(String name) {
		JsonElement e = params.get(name);
		if (e == null || e.isJsonNull()) {
			return null;
		}
		return e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	public String str(String name, String def) {
		String s = str(name);
		return s == null ? def : s;
	}

	/** A parameter that must be present and not blank. */
	public String required(String name) {
		String s = str(name);
		if (s == null || s.trim().isEmpty()) {
			throw new ApiError("缺少参数 " + name);
		}
		return s.trim();
	}

	/** A number parameter; 0 when absent or blank. */
	public long lng(String name) {
		String s = str(name);
		if (s == null || s.trim().isEmpty()) {
			return 0;
		}
		try {
			return new java.math.BigDecimal(s.trim()).longValueExact();
		} catch (ArithmeticException | NumberFormatException e) {
			throw new ApiError("参数 " + name + " 不是整数: " + s);
		}
	}

	public int integer(String name) {
		long v = lng(name);
		if (v < Integer.MIN_VALUE || v > Integer.MAX_VALUE) {
			throw new ApiError("参数 " + name + " 超出范围: " + v);
		}
		return (int) v;
	}

	/**
	 * A parameter as JSON: objects and lists as sent in a JSON body, or decoded from the JSON text
	 * a query string or form carries; null when absent.
	 */
	public JsonElement json(String name) {
		JsonElement e = params.get(name);
		if (e == null || e.isJsonNull()) {
			return null;
		}
		if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
			String s = e.getAsString().trim();
			if (s.startsWith("[") || s.startsWith("{")) {
				try {
					return JsonParser.parseString(s);
				} catch (RuntimeException ignored) {
					// plain text that happens to start with a bracket
				}
			}
		}
		return e;
	}

	/** A list parameter; [] when absent, a single value becomes a one-element list. */
	public JsonArray list(String name) {
		JsonElement e = json(name);
		if (e == null) {
			return new JsonArray();
		}
		if (e.isJsonArray()) {
			return e.getAsJsonArray();
		}
		JsonArray a = new JsonArray();
		a.add(e);
		return a;
	}

	// ---- session

	/** The token the request carries, or null. */
	public String token() {
		return token;
	}

	/** The session user, or the fallback user (see the class comment); null when there is none. */
	public State.User userOrNull() {
		State.User u = state.userByToken(token);
		if (u != null) {
			return u;
		}
		for (String key : new String[] { "userid", "pubuserid" }) {
			String s = str(key);
			if (s != null && s.trim().matches("\\d+")) {
				u = state.user(Long.parseLong(s.trim()));
				if (u != null) {
					return u;
				}
			}
		}
		return state.lastSignedIn();
	}

	/** The session user; 1006 only when the token sent is unknown and no fallback user exists. */
	public State.User user() {
		State.User u = userOrNull();
		if (u != null) {
			return u;
		}
		if (token != null) {
			throw new ApiError(ApiError.TOKEN_INVALID, "会话失效,请重新登录");
		}
		throw new ApiError("请先登录");
	}

	private String findToken() {
		String auth = header("Authorization");
		if (auth == null) {
			auth = header("token");
		}
		if (auth == null) {
			auth = str("Authorization");
		}
		if (auth == null) {
			auth = str("token");
		}
		if (auth == null) {
			return null;
		}
		auth = auth.trim();
		String lower = auth.toLowerCase(Locale.ROOT);
		if (lower.startsWith("token ") || lower.startsWith("bearer ")) {
			auth = auth.substring(auth.indexOf(' ') + 1).trim();
		}
		return auth.isEmpty() ? null : auth;
	}

	// ---- parsing

	private void parseBody() {
		if (body.length == 0) {
			return;
		}
		String ct = contentType == null ? "" : contentType.toLowerCase(Locale.ROOT);
		String text = ct.startsWith("multipart/") ? null : new String(body, StandardCharsets.UTF_8).trim();
		if (ct.startsWith("multipart/form-data")) {
			parseMultipart();
		} else if (ct.startsWith("application/x-www-form-urlencoded")) {
			parseForm(text, params);
		} else if (ct.contains("json") || (ct.isEmpty() && text.startsWith("{"))) {
			JsonElement e;
			try {
				e = JsonParser.parseString(text);
			} catch (RuntimeException ex) {
				throw new ApiError("请求体不是合法的JSON: " + ex.getMessage());
			}
			if (e.isJsonObject()) {
				for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
					params.add(en.getKey(), en.getValue());
				}
			}
		}
	}

	private static void parseForm(String form, JsonObject into) {
		if (form == null || form.isEmpty()) {
			return;
		}
		JsonObject seen = new JsonObject();
		for (String pair : form.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String key = decode(eq < 0 ? pair : pair.substring(0, eq));
			String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
			JsonElement before = seen.get(key);
			if (before == null) {
				seen.add(key, new JsonPrimitive(value));
			} else {
				// a repeated key becomes a list
				JsonArray a = before.isJsonArray() ? before.getAsJsonArray() : new JsonArray();
				if (!before.isJsonArray()) {
					a.add(before);
				}
				a.add(value);
				seen.add(key, a);
			}
		}
		for (Map.Entry<String, JsonElement> en : seen.entrySet()) {
			into.add(en.getKey(), en.getValue());
		}
	}

	private static String decode(String s) {
		return URLDecoder.decode(s, StandardCharsets.UTF_8);
	}

	private void parseMultipart() {
		String boundary = null;
		for (String piece : contentType.split(";")) {
			piece = piece.trim();
			if (piece.toLowerCase(Locale.ROOT).startsWith("boundary=")) {
				boundary = piece.substring(9).replace("\"", "");
			}
		}
		if (boundary == null) {
			throw new ApiError("multipart 请求缺少 boundary");
		}
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
				break;
			}
			start = skipCrlf(start);
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			if (headEnd < 0) {
				break;
			}
			int next = indexOf(body, delim, headEnd + 4);
			if (next < 0) {
				break;
			}
			int end = next;
			if (end >= 2 && body[end - 2] == '\r' && body[end - 1] == '\n') {
				end -= 2;
			}
			String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
			byte[] content = new byte[Math.max(0, end - (headEnd + 4))];
			System.arraycopy(body, headEnd + 4, content, 0, content.length);
			addPart(head, content);
			pos = next;
		}
	}

	private void addPart(String head, byte[] content) {
		String name = null;
		String filename = null;
		String type = null;
		for (String line : head.split("\r\n")) {
			String lower = line.toLowerCase(Locale.ROOT);
			if (lower.startsWith("content-disposition:")) {
				name = attribute(line, "name");
				filename = attribute(line, "filename");
			} else if (lower.startsWith("content-type:")) {
				type = line.substring(line.indexOf(':') + 1).trim();
			}
		}
		if (name == null) {
			return;
		}
		if (filename != null) {
			files.add(new FilePart(name, filename, type, content));
		} else {
			params.add(name, new JsonPrimitive(new String(content, StandardCharsets.UTF_8)));
		}
	}

	private static String attribute(String line, String attr) {
		for (String piece : line.split(";")) {
			piece = piece.trim();
			int eq = piece.indexOf('=');
			if (eq > 0 && piece.substring(0, eq).trim().equalsIgnoreCase(attr)) {
				return piece.substring(eq + 1).trim().replaceAll("^\"|\"$", "");
			}
		}
		return null;
	}

	private int skipCrlf(int i) {
		if (i + 1 < body.length && body[i] == '\r' && body[i + 1] == '\n') {
			return i + 2;
		}
		return i;
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer:
		for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
