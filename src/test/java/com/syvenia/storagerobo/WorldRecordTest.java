/*
 * Checks how the play screen's world-record label follows server replies. Two tests run the game
 * against an in-memory record server, created fresh on DEFAULT_PORT before each test and stopped
 * after it. The other two aim HttpRequester at throwaway JDK servers on loopback ports to cover
 * POST bodies and rejected replies. Because @Before binds DEFAULT_PORT, that port must be free and
 * these tests cannot run in parallel.
 */
package com.syvenia.storagerobo;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.util.HttpRequester;
import worldrecord.WorldRecordServer;

/** Job 6: the world record through the server stand-in, and the HTTP helper's other paths. */
@RunWith(RobolectricTestRunner.class)
public class WorldRecordTest {
	private WorldRecordServer server;

	@Before
	public void startServer() throws IOException {
		server = new WorldRecordServer(WorldRecordServer.DEFAULT_PORT);
		server.start();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void aStoredRecordIsShownAndAClearSendsItsCount() throws Exception {
		// Seeds 7 moves before the stage opens, so the first fetch finds a record; the test relies
		// on stage index 0 asking for id 1001.
		ask("/set?stage=1001&moves=7");
		ActivityPlay play = Game.openStage(0);
		Game.waitFor(() -> "7".equals(record(play)));

		// Three right drags clear the stage in 3 moves. Since 3 < 7, the server's min-merge stores
		// 3, which is checked on the server first and then on the label.
		Game.drags(play, "RRR");
		Game.waitFor(() -> "3".equals(ask("/get?stage=1001")));
		Game.waitFor(() -> "3".equals(record(play)));   // the new, lower record
	}

	@Test
	public void noRecordShowsNothingUntilTheClearSetsIt() {
		ActivityPlay play = Game.openStage(0);
		// Gives any reply to the opening fetch time to land; the label must still be empty.
		settle();
		assertEquals("", record(play));
		Game.drags(play, "RRR");
		Game.waitFor(() -> "3".equals(record(play)));
	}

	@Test
	public void urlsEndingInPhpArePostedWithTheirFields() throws IOException {
		// Port 0 lets the system pick a free port, which getAddress() reads back for the URL.
		HttpServer post = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		StringBuilder body = new StringBuilder();
		post.createContext("/record.php", exchange -> {
			try (InputStream in = exchange.getRequestBody()) {
				body.append(exchange.getRequestMethod()).append(' ')
						.append(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			}
			reply(exchange, 200, "5");
		});
		post.start();
		try {
			ActivityPlay play = Game.openStage(1);
			HttpRequester.sendRequest(play, 0, "http://127.0.0.1:" + post.getAddress().getPort() + "/record.php", "a=1", "b=2");
			Game.waitFor(() -> "5".equals(record(play)));
			// The handler appends the body before replying, so once the label shows 5 the body is
			// complete.
			assertEquals("POST a=1&b=2", body.toString());
		} finally {
			post.stop(0);
		}
	}

	@Test
	public void aReplyOtherThan200OrNotANumberIsDropped() throws Exception {
		HttpServer failing = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		// The latch holds the test until both handlers have answered; after at most 5 seconds the
		// test goes on either way, and settle() then gives the app time to handle both replies.
		CountDownLatch answered = new CountDownLatch(2);
		failing.createContext("/get", exchange -> {
			// The 500 reply carries a valid number and the 200 reply carries text, so each
			// rejection rule is tested on its own.
			reply(exchange, 500, "9");
			answered.countDown();
		});
		failing.createContext("/text", exchange -> {
			reply(exchange, 200, "Server busy");
			answered.countDown();
		});
		failing.start();
		try {
			ActivityPlay play = Game.openStage(1);
			HttpRequester.sendRequest(play, 0, "http://127.0.0.1:" + failing.getAddress().getPort() + "/get");
			HttpRequester.sendRequest(play, 0, "http://127.0.0.1:" + failing.getAddress().getPort() + "/text");
			answered.await(5, TimeUnit.SECONDS);
			settle();
			assertEquals("", record(play));
		} finally {
			failing.stop(0);
		}
	}

	private static String record(ActivityPlay play) {
		return Game.text(play, R.id.txtvew_play_worldrecord);
	}

	/** Lets replies in flight reach the activity. */
	private static void settle() {
		// Uses Game.waitFor's polling as a timed wait: the condition turns true once 500 ms of
		// wall-clock time have passed.
		long end = System.currentTimeMillis() + 500;
		Game.waitFor(() -> System.currentTimeMillis() > end);
	}

	private static String ask(String path) {
		// Queries the record server directly, bypassing the app; IO errors are rethrown unchecked
		// so callers, lambdas included, need no throws clause.
		try (InputStream in = new URL("http://127.0.0.1:" + WorldRecordServer.DEFAULT_PORT + path).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	private static void reply(com.sun.net.httpserver.HttpExchange exchange, int status, String text) throws IOException {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		// Giving the length up front sends a fixed Content-Length; closing the body stream ends
		// the exchange.
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
