/*
 * Runs SmartClient against a JDK HttpServer with three paths that answer fixed JSON: a success
 * body with data, a body with result 3 and a body with result 1006. Each handler goes through
 * reply, which stores the request's Authorization header and body in volatile fields for the test
 * thread to check. Every request ends in an Outcome callback, whose await idles the main looper
 * until one arrives.
 */
package org.galradex.common.smarthttp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import org.galradex.AppTestSupport;
import org.galradex.common.IConfig;
import org.galradex.common.MainerApplication;
import org.galradex.common.response.Result;
import org.galradex.common.response.impl.SaveStudyResult;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * SmartClient against a small server on 127.0.0.1 that this test starts on a free port.
 */
@RunWith(RobolectricTestRunner.class)
public class SmartClientTest {

	private HttpServer server;
	private String base;
	/**
	 * Written on the server's handler thread and read on the test thread, hence volatile.
	 */
	private volatile String authorization;
	private volatile String body;
	private MainerApplication app;
	private SmartClient client;

	@Before
	public void setUp() throws IOException {
		// Port 0 lets the system choose a free port; base is built from the port actually bound.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/ok", exchange -> reply(exchange,
				"{\"result\":0,\"descriptions\":\"操作成功\",\"data\":{\"ispass\":1,\"score\":7,\"swbList\":[]}}"));
		server.createContext("/fail", exchange -> reply(exchange, "{\"result\":3,\"descriptions\":\"没有数据\"}"));
		// The client must turn this reply into the token-invalid code and message rather than pass
		// on the body's own description.
		server.createContext("/expired", exchange -> reply(exchange, "{\"result\":1006,\"descriptions\":\"token\"}"));
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
		app = (MainerApplication) AppTestSupport.app();
		// A token valid for an hour, so the client sends it as it is; the first test expects the
		// header "Token tok-42".
		app.setToken("tok-42", System.currentTimeMillis() + 3600 * 1000L);
		client = new SmartClient(app);
	}

	@After
	public void tearDown() {
		server.stop(0);
		AppTestSupport.reset();
	}

	@Test
	public void successBindsReplyAndSendsTokenAndParams() {
		SmartParams params = new SmartParams();
		params.put("userid", 5L);
		Outcome<SaveStudyResult> outcome = new Outcome<>();
		client.post(base + "/ok", params, outcome, SaveStudyResult.class);
		outcome.await();
		// On success the status is the HTTP status, 200, and the data object is bound into
		// SaveStudyResult.
		assertEquals(200, outcome.status);
		assertEquals(7, outcome.result.getData().getScore().intValue());
		assertEquals("Token tok-42", authorization);
		// The body doubles as the assertion message, so a failure shows what was sent; the
		// parameter reaches the server as JSON.
		assertTrue(body, body.contains("\"userid\":5"));
	}

	@Test
	public void serverErrorsReachOnFailure() {
		Outcome<Result> failed = new Outcome<>();
		client.get(base + "/fail", new SmartParams(), failed, Result.class);
		failed.await();
		// On failure the status is the body's result code and the message its descriptions text.
		assertEquals(3, failed.status);
		assertEquals("没有数据", failed.message);

		Outcome<Result> expired = new Outcome<>();
		client.get(base + "/expired", new SmartParams(), expired, Result.class);
		expired.await();
		assertEquals(IConfig.API_ERRCODE_TOKEN_INVALID, expired.status);
		assertEquals(IConfig.API_ERRMSG_TOKEN_INVALID, expired.message);
	}

	@Test
	public void unreachableServerGivesRequestFailureUnlessCached() throws IOException {
		int port;
		// Opens and closes a socket only to learn a port that nothing listens on, so connections
		// to it are refused.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		String closed = "http://127.0.0.1:" + port + "/ok";
		Outcome<Result> outcome = new Outcome<>();
		client.get(closed, new SmartParams(), outcome, Result.class);
		outcome.await();
		assertEquals(IConfig.ERRCODE_REQUEST_FAILURE, outcome.status);
		assertEquals(IConfig.ERRMSG_REQUEST_FAILURE, outcome.message);
		// postc returns its Result directly instead of through a callback, and carries the same
		// request-failure code.
		assertEquals(IConfig.ERRCODE_REQUEST_FAILURE, client.postc(closed, new SmartParams()).getResult());

		// A reply fetched with isCache answers the same request once the server is gone.
		Outcome<SaveStudyResult> first = new Outcome<>();
		// The trailing true asks for the reply to be cached; after the server stops, the same GET
		// must still succeed with status 200 from that cache.
		client.get(base + "/ok", new SmartParams(), first, SaveStudyResult.class, true);
		first.await();
		server.stop(0);
		Outcome<SaveStudyResult> cached = new Outcome<>();
		client.get(base + "/ok", new SmartParams(), cached, SaveStudyResult.class, true);
		cached.await();
		assertEquals(200, cached.status);
		assertEquals(7, cached.result.getData().getScore().intValue());
	}

	private void reply(HttpExchange exchange, String json) throws IOException {
		authorization = exchange.getRequestHeaders().getFirst("Authorization");
		try (Scanner in = new Scanner(exchange.getRequestBody(), "UTF-8")) {
			// The \A delimiter makes next() return the whole stream; an empty body has no token,
			// so hasNext guards the read.
			body = in.useDelimiter("\\A").hasNext() ? in.next() : "";
		}
		byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
		// The length is the byte count of the UTF-8 text, which is larger than its char count for
		// the Chinese descriptions.
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	/** Records the one callback a request gets. */
	private static class Outcome<T extends Result> implements SmartCallback<T> {
		/**
		 * Only done is volatile; the other fields are written before it, so a thread that reads
		 * done as true also sees them.
		 */
		volatile boolean done;
		int status;
		String message;
		T result;

		@Override
		public void onFailure(int statusCode, String res) {
			status = statusCode;
			message = res;
			done = true;
		}

		@Override
		public void onSuccess(int statusCode, T res) {
			status = statusCode;
			result = res;
			done = true;
		}

		void await() {
			// Waits at most 10 seconds, idling the main looper each round because callbacks may be
			// delivered there, and fails with "no callback" if none came.
			long end = System.currentTimeMillis() + 10000;
			while (!done && System.currentTimeMillis() < end) {
				ShadowLooper.idleMainLooper();
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					throw new AssertionError(e);
				}
			}
			assertTrue("no callback", done);
		}
	}
}
