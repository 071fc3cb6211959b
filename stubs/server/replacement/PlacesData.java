// The places and localities around San Francisco that the places and Foursquare replacements serve (data/places.json).
package replacement;

import com.sun.net.httpserver.HttpHandler;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

final class PlacesData {

	static final List<JSONObject> PLACES = new ArrayList<JSONObject>();
	static final List<JSONObject> LOCALITIES = new ArrayList<JSONObject>();

	static {
		try {
			JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/data/places.json")), "UTF-8"));
			for (int i = 0; i < data.getJSONArray("places").length(); i++) {
				PLACES.add(data.getJSONArray("places").getJSONObject(i));
			}
			for (int i = 0; i < data.getJSONArray("localities").length(); i++) {
				LOCALITIES.add(data.getJSONArray("localities").getJSONObject(i));
			}
		} catch (Exception e) {
			throw new IllegalStateException("stubs/server/data/places.json", e);
		}
	}

	/** The place or locality whose id or place_id is given, else null. */
	static JSONObject find(String id) {
		List<JSONObject> all = new ArrayList<JSONObject>(PLACES);
		all.addAll(LOCALITIES);
		for (JSONObject place : all) {
			if (place.optString("id").equals(id) || place.optString("place_id").equals(id)) {
				return place;
			}
		}
		return null;
	}

	/** True when the keyword's words appear whole in the name, or the keyword is a type or the category; an empty keyword matches all. */
	static boolean matches(JSONObject place, String keyword) {
		String word = words(keyword);
		if (word.isEmpty() || (" " + words(place.optString("name")) + " ").contains(" " + word + " ")
				|| words(place.optString("category")).equals(word)) {
			return true;
		}
		JSONArray types = place.optJSONArray("types");
		for (int i = 0; i < types.length(); i++) {
			if (words(types.optString(i)).equals(word)) {
				return true;
			}
		}
		return false;
	}

	private static String words(String text) {
		return text.toLowerCase().replaceAll("[^\\p{L}\\p{N}]+", " ").trim();
	}

	/** The given places within radius metres of lat,lng, nearest first. */
	static List<JSONObject> near(List<JSONObject> places, final double lat, final double lng, double radius) {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject place : places) {
			if (distance(place, lat, lng) <= radius) {
				found.add(place);
			}
		}
		Collections.sort(found, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				return Double.compare(distance(a, lat, lng), distance(b, lat, lng));
			}
		});
		return found;
	}

	static double distance(JSONObject place, double lat, double lng) {
		return ReplacementServers.distanceMeters(lat, lng, place.optDouble("lat"), place.optDouble("lng"));
	}

	static JSONObject nearestLocality(double lat, double lng) {
		return near(LOCALITIES, lat, lng, Double.MAX_VALUE).get(0);
	}

	/** The long or short name of the locality's address component of that type. */
	static String component(JSONObject locality, String type, String name) {
		JSONArray components = locality.optJSONArray("address_components");
		for (int i = 0; i < components.length(); i++) {
			JSONArray types = components.optJSONObject(i).optJSONArray("types");
			for (int j = 0; j < types.length(); j++) {
				if (type.equals(types.optString(j))) {
					return components.optJSONObject(i).optString(name);
				}
			}
		}
		return null;
	}

	/** "lat,lng" as two numbers, or null when it is not that. */
	static double[] latLng(String text) {
		String[] parts = text == null ? new String[0] : text.split(",");
		try {
			return parts.length == 2 ? new double[] { Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()) } : null;
		} catch (NumberFormatException e) {
			return null;
		}
	}

	interface Reply {
		JSONObject reply(Map<String, String> params, String path) throws Exception;
	}

	/** A handler answering with the reply's JSON; the HTTP status is the reply's meta.code when it has one. */
	static HttpHandler json(final Reply reply) {
		return exchange -> {
			try {
				JSONObject json = reply.reply(ReplacementServers.params(exchange), exchange.getRequestURI().getPath());
				int status = json.has("meta") ? json.optJSONObject("meta").optInt("code") : 200;
				ReplacementServers.send(exchange, status, "application/json; charset=utf-8", json.toString().getBytes("UTF-8"));
			} catch (Exception e) {
				e.printStackTrace();
				ReplacementServers.send(exchange, 500, "text/plain", String.valueOf(e).getBytes("UTF-8"));
			}
		};
	}
}
