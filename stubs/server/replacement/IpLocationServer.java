// Replaces the IP location service that IP2LocationProxy asks: the caller's address looked up in a small table.
package replacement;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;

final class IpLocationServer {

	/** Address prefix → latitude, longitude (loopback is San Francisco). */
	private static final String[][] TABLE = {
			{ "127.", "37.7880", "-122.4075" },
			{ "192.168.", "40.7128", "-74.0060" } };

	static void register(HttpServer http, String base) {
		System.setProperty("findnearme.iplocation.url", base + "/iplocation");
		http.createContext("/iplocation", IpLocationServer::handle);
	}

	private static void handle(HttpExchange exchange) throws IOException {
		String address = exchange.getRemoteAddress().getAddress().getHostAddress();
		for (String[] row : TABLE) {
			if (address.startsWith(row[0])) {
				ReplacementServers.sendJson(exchange, "{\"latitude\":\"" + row[1] + "\",\"longitude\":\"" + row[2] + "\"}");
				return;
			}
		}
		ReplacementServers.send(exchange, 404, "application/json", ("{\"error\":\"unknown address " + address + "\"}").getBytes("UTF-8"));
	}
}
