/*
 * Stand-in for the app's backend, written from the app's callers: the HTTP server (JDK
 * com.sun.net.httpserver) on 127.0.0.1. It parses each request into a Request, runs the handler
 * routed to its path while holding the State lock, and answers HTTP 200 with
 * {"result":0,"descriptions":"操作成功","data":...}, or {"result":code,"descriptions":message} when
 * the handler throws ApiError. Start: java stubserver.BackendServer [port] (default: system
 * property stubserver.port, else 18080).
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.LocalTime;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackendServer {

	public static final int DEFAULT_PORT = 18080;
	public static final String SUCCESS_MESSAGE = "操作成功";

	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

	private final State state;
	private final Map<String, Api> exact = new ConcurrentHashMap<>();
	private final List<Map.Entry<String, Api>> prefixes = new CopyOnWriteArrayList<>();
	private HttpServer http;
	private ExecutorService executor;
	private volatile boolean logRequests;

	private BackendServer() {
		this.state = new State(Words.load(), BackendServer::log);
	}

	/** Starts a server on 127.0.0.1:port (0 = any free port) with every endpoint installed. */
	public static BackendServer start(int port) throws IOException {
		BackendServer server = new BackendServer();
		SysApi.install(server);
		AccountApi.install(server);
		FileApi.install(server);
		WordApi.install(server);
		ProfileApi.install(server);
		StudyApi.install(server);
		PracticeApi.install(server);
		server.http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		server.http.createContext("/", server::serve);
		server.executor = Executors.newFixedThreadPool(4, r -> {
			Thread t = new Thread(r, "stubserver");
			t.setDaemon(true);
			return t;
		});
		server.http.setExecutor(server.executor);
		server.http.start();
		log("listening on " + server.baseUrl() + " (" + server.state.words().size() + " words)");
		return server;
	}

	public int port() {
		return http.getAddress().getPort();
	}

	/** http://127.0.0.1:port, the base URL of every service this server stands in for. */
	public String baseUrl() {
		return "http://127.0.0.1:" + port();
	}

	public void stop() {
		if (http != null) {
			http.stop(0);
			executor.shutdownNow();
			http = null;
		}
	}

	public State state() {
		return state;
	}

	/**
	 * Routes a path to a handler: an exact path ("/user/login/signin"), or a prefix ending in '/'
	 * ("/users/userPhoto/") that also takes every longer path; Request.pathTail() gives the rest.
	 * An exact route wins over a prefix, a longer prefix over a shorter one.
	 */
	public synchronized void route(String path, Api handler) {
		if (path.endsWith("/")) {
			prefixes.removeIf(e -> e.getKey().equals(path));
			prefixes.add(Map.entry(path, handler));
			prefixes.sort(Comparator.comparing((Map.Entry<String, Api> e) -> e.getKey().length()).reversed());
		} else {
			exact.put(path, handler);
		}
	}

	/** The SMS code last sent to this phone, as the stand-in SMS gateway delivered it (for tests). */
	public String lastSmsCode(String phone) {
		return state.lastSmsCode(phone);
	}

	/** Raises (or sets) the latest app version the update check compares against. */
	public void setLatestVersion(int versionCode, String versionName) {
		synchronized (state) {
			SysApi.publishVersion(state, versionCode, versionName);
		}
	}

	static void log(String line) {
		System.out.println(LocalTime.now().withNano(0) + " [stubserver] " + line);
	}

	private void serve(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			String query = ex.getRequestURI().getRawQuery();
			byte[] body = readAll(ex.getRequestBody());
			Api handler = exact.get(path);
			String tail = "";
			if (handler == null) {
				for (Map.Entry<String, Api> e : prefixes) {
					if (path.startsWith(e.getKey())) {
						handler = e.getValue();
						tail = path.substring(e.getKey().length());
						break;
					}
				}
			}
			if (handler == null && "HEAD".equalsIgnoreCase(ex.getRequestMethod())) {
				write(ex, 200, "text/plain; charset=UTF-8", new byte[0]); // the app's connectivity probe (MainService)
				return;
			}
			if (handler == null) {
				log(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> 404 no route");
				writeJson(ex, 404, envelope(404, "没有这个接口: " + path, null));
				return;
			}
			Object data;
			JsonObject reply;
			try {
				synchronized (state) {
					Request req = new Request(state, ex.getRequestMethod(), path, tail, query,
							ex.getRequestHeaders(), body);
					data = handler.handle(req);
				}
				if (data instanceof RawReply) {
					RawReply raw = (RawReply) data;
					if (logRequests) {
						log(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + raw.getStatus() + " "
								+ raw.getContentType() + ", " + raw.getBody().length + " bytes");
					}
					write(ex, raw.getStatus(), raw.getContentType(), raw.getBody());
					return;
				}
				reply = envelope(0, SUCCESS_MESSAGE, data);
			} catch (ApiError e) {
				reply = envelope(e.getCode(), e.getMessage(), null);
			} catch (Exception e) {
				log("handler failed on " + path + ": " + e);
				e.printStackTrace(System.out);
				reply = envelope(ApiError.FAILED, "服务器内部错误: " + e, null);
			}
			if (logRequests) {
				log(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> result " + reply.get("result") + " "
						+ (reply.get("result").getAsInt() != 0 ? reply.get("descriptions").getAsString()
								: reply.has("data") && reply.get("data").isJsonObject() && reply.getAsJsonObject("data").has("code")
										? "data.code " + reply.getAsJsonObject("data").get("code") + " " + reply.getAsJsonObject("data").get("msg")
										: ""));
			}
			writeJson(ex, 200, reply);
		} finally {
			ex.close();
		}
	}

	private static JsonObject envelope(int result, String descriptions, Object data) {
		JsonObject o = new JsonObject();
		o.addProperty("result", result);
		o.addProperty("descriptions", descriptions);
		if (data != null) {
			o.add("data", GSON.toJsonTree(data));
		}
		return o;
	}

	private static void writeJson(HttpExchange ex, int status, JsonObject reply) throws IOException {
		write(ex, status, "application/json; charset=UTF-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
	}

	private static void write(HttpExchange ex, int status, String contentType, byte[] bytes) throws IOException {
		ex.getResponseHeaders().set("Content-Type", contentType);
		boolean head = "HEAD".equalsIgnoreCase(ex.getRequestMethod());
		ex.sendResponseHeaders(status, head ? -1 : (bytes.length == 0 ? -1 : bytes.length));
		if (!head && bytes.length > 0) {
			try (OutputStream out = ex.getResponseBody()) {
				out.write(bytes);
			}
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		try (InputStream is = in) {
			return is.readAllBytes();
		}
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0])
				: Integer.getInteger("stubserver.port", DEFAULT_PORT);
		System.setProperty("java.awt.headless", "true");
		BackendServer server = start(port);
		server.logRequests = true;
		Integer latest = Integer.getInteger("stubserver.latestversion");
		if (latest != null) {
			server.setLatestVersion(latest, latest + ".0");
		}
		Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
		Thread.currentThread().join();
	}
}
