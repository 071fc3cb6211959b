// Replaces the MyGasFeed gas price API that MyGasFeedAPI calls: radius search and station details, from data/gas_stations.json.
package replacement;

import com.soltador.FindNearMe2.AppConstants;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class GasFeedServer {

	private static final String[] FUELS = { "reg", "mid", "pre", "diesel" };
	private static final String[] FIELDS = { "id", "station", "address", "city", "region", "zip", "country", "lat", "lng" };
	private static JSONArray stations;

	static void register(HttpServer http, String base) throws Exception {
		System.setProperty("findnearme.gasfeed.url", base + "/gasfeed/");
		stations = new JSONArray(new String(Files.readAllBytes(Paths.get("stubs/server/data/gas_stations.json")), StandardCharsets.UTF_8));
		http.createContext("/gasfeed/", GasFeedServer::handle);
	}

	/** stations/radius/{lat}/{lng}/{miles}/{fuel}/{price|distance}/{key}.json or stations/details/{id}/{key}.json */
	private static void handle(HttpExchange exchange) throws IOException {
		String[] path = exchange.getRequestURI().getPath().substring("/gasfeed/".length()).replaceAll("\\.json$", "").split("/");
		JSONObject reply = new JSONObject();
		try {
			boolean radius = path.length == 8 && "radius".equals(path[1]);
			if (!radius && !(path.length == 4 && "details".equals(path[1]))) {
				ReplacementServers.send(exchange, 404, "text/plain", new byte[0]);
				return;
			}
			JSONObject station = radius ? null : byId(path[2]);
			if (!AppConstants.GAS_API_KEY.equals(path[path.length - 1])) {
				reply.put("status", status(401, "Invalid API key"));
			} else if (radius) {
				double lat = Double.parseDouble(path[2]), lng = Double.parseDouble(path[3]);
				reply.put("status", status(200, null));
				reply.put("geoLocation", new JSONObject().put("lat", lat).put("lng", lng));
				reply.put("stations", search(lat, lng, Double.parseDouble(path[4]), path[5], "price".equals(path[6])));
			} else if (station == null) {
				reply.put("status", status(404, "No station with id " + path[2]));
			} else {
				reply.put("status", status(200, null));
				reply.put("details", station(station, -1));
			}
		} catch (JSONException | NumberFormatException e) {
			ReplacementServers.send(exchange, 400, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
			return;
		}
		ReplacementServers.sendJson(exchange, reply.toString());
	}

	private static JSONObject status(int code, String error) throws JSONException {
		return new JSONObject().put("error", error == null ? "NO" : "YES").put("code", code)
				.put("description", error == null ? "none" : error).put("message", error == null ? "Request ok" : error);
	}

	private static JSONObject byId(String id) throws JSONException {
		for (int i = 0; i < stations.length(); i++) {
			if (stations.getJSONObject(i).getString("id").equals(id)) {
				return stations.getJSONObject(i);
			}
		}
		return null;
	}

	/** Stations within the radius, nearest first, or cheapest in the fuel first (none last). */
	private static JSONArray search(double lat, double lng, double radiusMiles, String fuel, boolean byPrice) throws JSONException {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (int i = 0; i < stations.length(); i++) {
			if (miles(stations.getJSONObject(i), lat, lng) <= radiusMiles) {
				found.add(stations.getJSONObject(i));
			}
		}
		Comparator<JSONObject> byDistance = Comparator.comparingDouble(s -> miles(s, lat, lng));
		found.sort(byPrice ? Comparator.<JSONObject> comparingDouble(s -> s.optDouble(fuel, Double.MAX_VALUE)).thenComparing(byDistance) : byDistance);
		JSONArray result = new JSONArray();
		for (JSONObject s : found) {
			result.put(station(s, miles(s, lat, lng)));
		}
		return result;
	}

	private static double miles(JSONObject s, double lat, double lng) {
		return ReplacementServers.distanceMeters(lat, lng, s.optDouble("lat"), s.optDouble("lng")) / 1609.344;
	}

	/** The API's station: prices and update times per fuel ("N/A" when not sold), distance when searched. */
	private static JSONObject station(JSONObject s, double miles) throws JSONException {
		JSONObject out = new JSONObject();
		for (String field : FIELDS) {
			out.put(field, s.get(field));
		}
		if (miles >= 0) {
			out.put("distance", String.format(Locale.US, "%.2f miles", miles));
		}
		for (String fuel : FUELS) {
			out.put(fuel + "_price", s.has(fuel) ? String.format(Locale.US, "%.2f", s.getDouble(fuel)) : "N/A");
			out.put(fuel + "_date", s.has(fuel) ? s.getString("updated") : "N/A");
		}
		return out;
	}
}
