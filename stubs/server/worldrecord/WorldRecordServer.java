// Stand-in for the game's world-record server; the game's server is not rebuilt here. It keeps,
// per stage, the lowest move count sent to it, in memory, on 127.0.0.1.
//   GET /get?stage=ID           -> that count, or -1 when there is none
//   GET /set?stage=ID&moves=N   -> keeps the lower of the stored count and N, answers the stored count
// Start: java stubs/server/worldrecord/WorldRecordServer.java [port]   (port 8765 by default, as
// in the app's str_url_* strings)
package worldrecord;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WorldRecordServer {
	public static final int DEFAULT_PORT = 8765;

	private final Map<Integer, Integer> lowestMoves = new ConcurrentHashMap<>();
	private final HttpServer server;

	public WorldRecordServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/get", exchange -> {
			Map<String, Integer> query = parseQuery(exchange);
			answer(exchange, lowestMoves.getOrDefault(query.get("stage"), -1));
		});
		server.createContext("/set", exchange -> {
			Map<String, Integer> query = parseQuery(exchange);
			answer(exchange, lowestMoves.merge(query.get("stage"), query.get("moves"), Math::min));
		});
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	private static Map<String, Integer> parseQuery(HttpExchange exchange) {
		Map<String, Integer> values = new HashMap<>();
		String query = exchange.getRequestURI().getQuery();
		for (String pair : query.split("&")) {
			String[] keyValue = pair.split("=", 2);
			values.put(keyValue[0], Integer.parseInt(keyValue[1]));
		}
		return values;
	}

	private static void answer(HttpExchange exchange, int value) throws IOException {
		byte[] body = Integer.toString(value).getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	public static void main(String[] args) throws IOException {
		int port = (args.length > 0) ? Integer.parseInt(args[0]) : DEFAULT_PORT;
		new WorldRecordServer(port).start();
		System.out.println("world-record stand-in on 127.0.0.1:" + port);
	}
}
