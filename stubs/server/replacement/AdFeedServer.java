// Replaces the AdMarketplace XML ad feed that AdMarketPlace requests: listings made from the query's keyword.
package replacement;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

final class AdFeedServer {

	private static String base;

	static void register(HttpServer http, String base) {
		System.setProperty("findnearme.admarketplace.url", base + "/adfeed");
		AdFeedServer.base = base;
		http.createContext("/adfeed", AdFeedServer::handle);
	}

	/** /adfeed?qt=["phrase"]&results=n… → n listings; /adfeed/click and /adfeed/impression just answer. */
	private static void handle(HttpExchange exchange) throws IOException {
		if (!"/adfeed".equals(exchange.getRequestURI().getPath())) {
			exchange.sendResponseHeaders(204, -1);
			exchange.close();
			return;
		}
		Map<String, String> params = ReplacementServers.params(exchange);
		String phrase = params.getOrDefault("qt", "").replaceAll("^\\[\"|\"\\]$", "");
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<adlistings>\n");
		int results = phrase.isEmpty() ? 0 : Integer.parseInt(params.getOrDefault("results", "1"));
		for (int i = 1; i <= results; i++) {
			String title = Character.toUpperCase(phrase.charAt(0)) + phrase.substring(1) + " - offer " + i;
			String site = phrase.split(" ")[0].replaceAll("[^A-Za-z0-9]", "").toLowerCase() + "-deals-" + i + ".example";
			String track = "?q=" + URLEncoder.encode(phrase, "UTF-8") + "&rank=" + i + "&sub1=" + params.get("sub1");
			xml.append("<listing rank=\"").append(i).append("\"><title>").append(escape(title))
					.append("</title><description>").append(escape("Compare the best " + phrase + " offers and save today."))
					.append("</description><clickurl>").append(escape(base + "/adfeed/click" + track))
					.append("</clickurl><displayurl>").append(site)
					// the app puts "http:" before the impression URL
					.append("</displayurl><impressionurl>").append(escape(base.substring("http:".length()) + "/adfeed/impression" + track))
					.append("</impressionurl></listing>\n");
		}
		ReplacementServers.send(exchange, 200, "text/xml; charset=utf-8", xml.append("</adlistings>\n").toString().getBytes(StandardCharsets.UTF_8));
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
