// Replaces the Foursquare v2 venues API (search and venue details) over HTTPS, from the same places data.
package replacement;

import com.sun.net.httpserver.HttpsServer;

import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class FoursquareServer {

	/** Search radius around ll, in metres. */
	private static final double RADIUS = 5000;
	/** Foursquare's week, Monday first. */
	private static final String[] DAYS = { "Mon", "Tue", "Wed", "Thu", "Fri", "Sat", "Sun" };

	public static void register(HttpsServer https, String secureBase) {
		System.setProperty("findnearme.foursquare.url", secureBase + "/v2/venues/");
		// Foursquare refuses requests that lack client_id and client_secret or an oauth_token, but
		// no credentials or version parameter are checked here.
		https.createContext("/v2/venues/", PlacesData.json((params, path) -> {
			String id = path.substring("/v2/venues/".length());
			return "search".equals(id) ? search(params) : details(id);
		}));
	}

	private static JSONObject meta(int code) throws Exception {
		return new JSONObject().put("meta", new JSONObject().put("code", code));
	}

	private static JSONObject error(String type, String detail) throws Exception {
		JSONObject reply = meta(400).put("response", new JSONObject());
		reply.optJSONObject("meta").put("errorType", type).put("errorDetail", detail);
		return reply;
	}

	/** Venues within RADIUS of ll whose name, category or types match query, nearest first. */
	private static JSONObject search(Map<String, String> params) throws Exception {
		// Only ll is read, so a search that uses Foursquare's alternative near parameter instead
		// gets this param_error.
		double[] ll = PlacesData.latLng(params.get("ll"));
		if (ll == null) {
			return error("param_error", "Must provide parameter ll");
		}
		JSONArray venues = new JSONArray();
		// No limit parameter is read, so every match within RADIUS is returned, whereas Foursquare
		// returns at most 50 venues for a search.
		for (JSONObject place : PlacesData.near(PlacesData.PLACES, ll[0], ll[1], RADIUS)) {
			if (PlacesData.matches(place, String.valueOf(params.get("query")))) {
				venues.put(venue(place).put("location", location(place).put("distance",
						(int) Math.round(PlacesData.distance(place, ll[0], ll[1])))));
			}
		}
		return meta(200).put("response", new JSONObject().put("venues", venues));
	}

	private static JSONObject details(String id) throws Exception {
		for (JSONObject place : PlacesData.PLACES) {
			if (place.optString("id").equals(id)) {
				JSONObject venue = venue(place).put("location", location(place))
						.put("canonicalUrl", "https://foursquare.com/v/" + id).put("url", place.optString("website"))
						.put("contact", new JSONObject().put("phone", place.optString("formatted_phone_number").replaceAll("\\D", ""))
								.put("formattedPhone", place.optString("formatted_phone_number")))
						.put("rating", Math.round(place.optDouble("rating") * 20) / 10.0)
						.put("photos", group("venue", "Venue photos", photos(place.optJSONArray("photos"))))
						.put("tips", group("others", "All tips", tips(place.optJSONArray("reviews"))))
						.put("hours", new JSONObject().put("timeframes", timeframes(place.optJSONObject("opening_hours").optJSONArray("periods"))));
				return meta(200).put("response", new JSONObject().put("venue", venue));
			}
		}
		return error("param_error", "Value " + id + " is invalid for venue id");
	}

	private static JSONObject venue(JSONObject place) throws Exception {
		String category = place.optString("category");
		return new JSONObject().put("id", place.optString("id")).put("name", place.optString("name"))
				.put("categories", new JSONArray().put(new JSONObject().put("id", category.toLowerCase(Locale.US).replace(' ', '-'))
						.put("name", category).put("primary", true)));
	}

	/** Street from the formatted address; city, state and country from the nearest locality. */
	private static JSONObject location(JSONObject place) throws Exception {
		JSONObject locality = PlacesData.nearestLocality(place.optDouble("lat"), place.optDouble("lng"));
		return new JSONObject().put("address", place.optString("formatted_address").split(", ")[0])
				.put("crossStreet", place.optString("cross_street")).put("lat", place.optDouble("lat")).put("lng", place.optDouble("lng"))
				.put("city", PlacesData.component(locality, "locality", "long_name"))
				.put("state", PlacesData.component(locality, "administrative_area_level_1", "short_name"))
				.put("country", PlacesData.component(locality, "country", "long_name"))
				.put("cc", PlacesData.component(locality, "country", "short_name"));
	}

	private static JSONObject group(String type, String name, JSONArray items) throws Exception {
		return new JSONObject().put("count", items.length()).put("groups", new JSONArray()
				.put(new JSONObject().put("type", type).put("name", name).put("count", items.length()).put("items", items)));
	}

	/** Photo URLs are prefix + "WIDTHxHEIGHT" + suffix: the places replacement's photo endpoint. */
	private static JSONObject photo(String reference, int width, int height) throws Exception {
		return new JSONObject().put("id", reference).put("prefix", System.getProperty("findnearme.googleplaces.url") + "photo?size=")
				.put("suffix", "&photoreference=" + reference).put("width", width).put("height", height);
	}

	private static JSONArray photos(JSONArray googlePhotos) throws Exception {
		JSONArray items = new JSONArray();
		for (int i = 0; i < googlePhotos.length(); i++) {
			JSONObject photo = googlePhotos.optJSONObject(i);
			items.put(photo(photo.optString("photo_reference"), photo.optInt("width"), photo.optInt("height")));
		}
		return items;
	}

	/** The reviews as tips; the user id is the last part of the author's URL. */
	private static JSONArray tips(JSONArray reviews) throws Exception {
		JSONArray items = new JSONArray();
		for (int i = 0; i < reviews.length(); i++) {
			JSONObject review = reviews.optJSONObject(i);
			String author = review.optString("author_name");
			String userId = review.optString("author_url").substring(review.optString("author_url").lastIndexOf('/') + 1);
			items.put(new JSONObject().put("id", "tip-" + userId).put("text", review.optString("text")).put("createdAt", review.optLong("time"))
					.put("user", new JSONObject().put("id", userId).put("firstName", author.split(" ")[0])
							.put("lastName", author.substring(author.indexOf(' ') + 1)).put("photo", photo("user-" + userId, 80, 80))));
		}
		return items;
	}

	/** Google's opening periods (Sunday = 0) as Foursquare timeframes: runs of days with the same hours, e.g. "Mon-Fri". */
	private static JSONArray timeframes(JSONArray periods) throws Exception {
		List<String> hours = new ArrayList<String>();
		for (int day = 0; day < 7; day++) {
			JSONArray open = new JSONArray();
			for (int i = 0; i < periods.length(); i++) {
				JSONObject from = periods.optJSONObject(i).optJSONObject("open");
				JSONObject to = periods.optJSONObject(i).optJSONObject("close");
				if (to == null) {
					open.put(new JSONObject().put("renderedTime", "24 Hours"));
				} else if (from.optInt("day") == (day + 1) % 7) {
					open.put(new JSONObject().put("renderedTime", time(from) + "-" + time(to)));
				}
			}
			hours.add(open.toString());
		}
		JSONArray timeframes = new JSONArray();
		for (int first = 0; first < 7;) {
			int last = first;
			while (last + 1 < 7 && hours.get(last + 1).equals(hours.get(first))) {
				last++;
			}
			if (!"[]".equals(hours.get(first))) {
				timeframes.put(new JSONObject().put("days", DAYS[first] + (last > first ? "-" + DAYS[last] : ""))
						.put("open", new JSONArray(hours.get(first))));
			}
			first = last + 1;
		}
		return timeframes;
	}

	/** "1730" as "5:30 PM". */
	private static String time(JSONObject dayTime) {
		return LocalTime.parse(dayTime.optString("time"), DateTimeFormatter.ofPattern("HHmm"))
				.format(DateTimeFormatter.ofPattern("h:mm a", Locale.US));
	}
}
