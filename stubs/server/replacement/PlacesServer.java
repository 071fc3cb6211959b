// Replaces the app's places backend (PLACES_URL: NearBySearch, DistanceMatrix, Details, AutoComplete, GeoCode, Directions), Google's place details/photo web API
// and, as a plain stand-in for Google's image renderer, its static maps and street-view thumbnails (a solid picture each).
package replacement;

import static replacement.ReplacementServers.distanceMeters;

import com.soltador.FindNearMe2.model.ApiConstants;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

public final class PlacesServer {

	private static final int PAGE_SIZE = 20;
	/** Google's largest nearby search radius, in metres. */
	private static final double RADIUS = 50000;
	private static final int MAX_PHOTO_SIZE = 400;
	/** Seconds lost at each turn of a route. */
	private static final int TURN_SECONDS = 15;
	private static final Map<String, Double> SPEEDS_KMH = new HashMap<String, Double>();
	static {
		SPEEDS_KMH.put("driving", 40.0);
		SPEEDS_KMH.put("bicycling", 15.0);
		SPEEDS_KMH.put("walking", 5.0);
	}
	private static final String[] COMPASS = { "north", "northeast", "east", "southeast", "south", "southwest", "west", "northwest" };

	public static void register(HttpServer http, String base) {
		System.setProperty("findnearme.places.url", base + "/places/");
		System.setProperty("findnearme.googleplaces.url", base + "/maps/api/place/");
		System.setProperty("findnearme.maps.url", base);
		System.setProperty("findnearme.streetview.url", base);
		http.createContext("/places/", PlacesData.json((params, path) -> {
			if (!ApiConstants.FNM_ACCESS_KEY_VALUE.equals(params.get("AccessKey"))) {
				return status("REQUEST_DENIED");
			}
			switch (path.substring("/places/".length())) {
			case "NearBySearch":
				return nearBySearch(params);
			case "DistanceMatrix":
				return distanceMatrix(params);
			case "Details":
				JSONObject place = PlacesData.find(params.get("Reference"));
				return place == null ? status("NOT_FOUND") : status("OK").put("result", details(place));
			case "AutoComplete":
				return autoComplete(URLDecoder.decode(String.valueOf(params.get("Query")), "UTF-8"));
			case "GeoCode":
				return geoCode(PlacesData.latLng(params.get("LatLng")));
			case "Directions":
				return directions(params);
			default:
				return status("INVALID_REQUEST");
			}
		}));
		// What the Places SDK stand-in asks for: a place's fields (only those named in fields=) and its photos.
		http.createContext("/maps/api/place/details/json", PlacesData.json((params, path) -> {
			// Google's Place Details service refuses a request that has no valid key parameter,
			// but no key is read here, so any caller gets the place.
			JSONObject place = PlacesData.find(params.get("placeid"));
			// Only top-level key names listed in fields are kept, while Google also accepts paths
			// such as geometry/location; such a path selects nothing here, and a listed field the
			// place lacks is simply left out with no error.
			return place == null ? status("NOT_FOUND")
					: status("OK").put("result", params.containsKey("fields")
							? new JSONObject(details(place), params.get("fields").split(",")) : details(place));
		}));
		HttpHandler picture = exchange -> {
			Map<String, String> params = ReplacementServers.params(exchange);
			// Google's maxwidth/maxheight (street view: w), or size=WxH (static maps, and photo URLs in the Foursquare replies).
			String[] size = params.containsKey("size") ? params.get("size").split("x")
					: new String[] { params.getOrDefault("maxwidth", params.get("w")), params.get("maxheight") };
			// Each side is held to 1 to 400 pixels, while Google's photo service accepts maxwidth
			// and maxheight up to 1600; for example maxwidth=800 with no maxheight gives a 400 by
			// 400 picture, since the missing side takes the other side's value.
			int width = photoSide(size[0], size[1]);
			int height = photoSide(size[1], size[0]);
			int[] pixels = new int[width * height];
			// The colour depends only on the photoreference hash, unlike Google's services, which
			// return real images: static map and street-view requests carry no photoreference, so
			// every one of them gets the same colour, the hash of "null".
			Arrays.fill(pixels, String.valueOf(params.get("photoreference")).hashCode() | 0xff000000);
			BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
			image.setRGB(0, 0, width, height, pixels, 0, width);
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			ImageIO.write(image, "png", png);
			ReplacementServers.send(exchange, 200, "image/png", png.toByteArray());
		};
		http.createContext("/maps/api/place/photo", picture);
		http.createContext("/maps/api/staticmap", picture);
		http.createContext("/cbk", picture);
	}

	/** The asked side (or the other one when missing), at most MAX_PHOTO_SIZE. */
	private static int photoSide(String side, String other) {
		String value = side != null ? side : other;
		return Math.max(1, Math.min(MAX_PHOTO_SIZE, value == null ? MAX_PHOTO_SIZE : Integer.parseInt(value)));
	}

	private static JSONObject status(String status) throws Exception {
		return new JSONObject().put("status", status);
	}

	private static JSONObject location(double lat, double lng) throws Exception {
		return new JSONObject().put("lat", lat).put("lng", lng);
	}

	private static JSONObject geometry(JSONObject place) throws Exception {
		return new JSONObject().put("location", location(place.optDouble("lat"), place.optDouble("lng")));
	}

	/** Reviews (a copy) also carry the rating the way the app reads it: one "overall" aspect, 0 to 3. */
	private static JSONObject details(JSONObject place) throws Exception {
		JSONObject details = new JSONObject(place, new String[] { "id", "place_id", "name", "types", "vicinity", "formatted_address",
				"address_components", "formatted_phone_number", "international_phone_number", "website", "rating",
				"reviews", "opening_hours", "photos" }).put("geometry", geometry(place));
		if (details.has("reviews")) {
			JSONArray reviews = new JSONArray(details.getJSONArray("reviews").toString());
			for (int i = 0; i < reviews.length(); i++) {
				JSONObject review = reviews.getJSONObject(i);
				review.put("aspects", new JSONArray().put(new JSONObject().put("type", "overall").put("rating", Math.round(review.optDouble("rating") * 3 / 5))));
			}
			details.put("reviews", reviews);
		}
		return details;
	}

	/** Keyword ('+' for spaces) matched against name and types near Location, nearest or best rated first, PAGE_SIZE a page. */
	private static JSONObject nearBySearch(Map<String, String> params) throws Exception {
		double[] at = PlacesData.latLng(params.get("Location"));
		if (at == null) {
			return status("INVALID_REQUEST");
		}
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject place : PlacesData.near(PlacesData.PLACES, at[0], at[1], RADIUS)) {
			if (PlacesData.matches(place, String.valueOf(params.get("Keyword")).replace('+', ' '))) {
				found.add(place);
			}
		}
		if ("1".equals(params.get("OrderByRating"))) {
			found.sort((a, b) -> Double.compare(b.optDouble("rating"), a.optDouble("rating")));
		}
		int from = params.containsKey("NextPageToken") ? Integer.parseInt(params.get("NextPageToken")) : 0;
		if (from >= found.size()) {
			return status("ZERO_RESULTS");
		}
		JSONArray results = new JSONArray();
		for (JSONObject place : found.subList(from, Math.min(found.size(), from + PAGE_SIZE))) {
			results.put(new JSONObject(place, new String[] { "id", "place_id", "name", "vicinity", "types", "rating" })
					.put("reference", place.optString("place_id")).put("geometry", geometry(place)));
		}
		JSONObject reply = status("OK").put("results", results);
		return from + PAGE_SIZE < found.size() ? reply.put("next_page_token", String.valueOf(from + PAGE_SIZE)) : reply;
	}

	/** One row: from Origin to each of Destination's "lat,lng" (separated by '|' or the app's "%7C"), by car. */
	private static JSONObject distanceMatrix(Map<String, String> params) throws Exception {
		double[] from = PlacesData.latLng(params.get("Origin"));
		if (from == null) {
			return status("INVALID_REQUEST");
		}
		JSONArray elements = new JSONArray();
		for (String destination : String.valueOf(params.get("Destination")).split("\\||%7[Cc]")) {
			double[] to = PlacesData.latLng(destination);
			if (to == null) {
				elements.put(status("NOT_FOUND"));
			} else {
				int meters = (int) Math.round(distanceMeters(from[0], from[1], to[0], to[1]));
				elements.put(status("OK").put("distance", distance(meters)).put("duration", duration(seconds(meters, "driving"))));
			}
		}
		return status("OK").put("rows", new JSONArray().put(new JSONObject().put("elements", elements)));
	}

	/** Localities whose name or address holds the query, those starting with it first. */
	private static JSONObject autoComplete(String query) throws Exception {
		String text = query.trim().toLowerCase(Locale.US);
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject locality : PlacesData.LOCALITIES) {
			if (!text.isEmpty() && (locality.optString("formatted_address").toLowerCase(Locale.US).contains(text)
					|| locality.optString("name").toLowerCase(Locale.US).contains(text))) {
				found.add(locality);
			}
		}
		found.sort(Comparator.comparing(locality -> !locality.optString("formatted_address").toLowerCase(Locale.US).startsWith(text)));
		JSONArray predictions = new JSONArray();
		for (JSONObject locality : found) {
			predictions.put(new JSONObject().put("description", locality.optString("formatted_address"))
					.put("id", locality.optString("id")).put("place_id", locality.optString("place_id"))
					.put("reference", locality.optString("place_id")).put("types", locality.optJSONArray("types")));
		}
		return status(found.isEmpty() ? "ZERO_RESULTS" : "OK").put("predictions", predictions);
	}

	/** The locality nearest to the point. */
	private static JSONObject geoCode(double[] at) throws Exception {
		if (at == null) {
			return status("INVALID_REQUEST");
		}
		JSONObject locality = PlacesData.nearestLocality(at[0], at[1]);
		return status("OK").put("results", new JSONArray().put(new JSONObject(locality,
				new String[] { "address_components", "formatted_address", "place_id", "types" }).put("geometry", geometry(locality))));
	}

	/**
	 * Routes along a grid: north/south then east/west, and (with Alternatives) east/west to half way, north/south,
	 * then east/west again. Speed by Mode.
	 */
	private static JSONObject directions(Map<String, String> params) throws Exception {
		double[] from = PlacesData.latLng(params.get("Origin"));
		double[] to = PlacesData.latLng(params.get("Destination"));
		if (from == null || to == null) {
			return status("NOT_FOUND");
		}
		if (distanceMeters(from[0], from[1], to[0], to[1]) < 1) {
			return status("ZERO_RESULTS");
		}
		double middle = (from[1] + to[1]) / 2;
		JSONArray routes = new JSONArray();
		routes.put(route(Arrays.asList(from, new double[] { to[0], from[1] }, to), params.get("Mode")));
		if ("true".equals(params.get("Alternatives"))) {
			routes.put(route(Arrays.asList(from, new double[] { from[0], middle }, new double[] { to[0], middle }, to), params.get("Mode")));
		}
		return status("OK").put("routes", routes);
	}

	private static JSONObject route(List<double[]> corners, String mode) throws Exception {
		List<double[]> points = new ArrayList<double[]>();
		for (double[] corner : corners) {
			if (points.isEmpty() || distanceMeters(corner[0], corner[1], points.get(points.size() - 1)[0], points.get(points.size() - 1)[1]) >= 1) {
				points.add(corner);
			}
		}
		JSONArray steps = new JSONArray();
		List<String> headings = new ArrayList<String>();
		int totalMeters = 0;
		int totalSeconds = 0;
		for (int i = 0; i + 1 < points.size(); i++) {
			double[] start = points.get(i);
			double[] end = points.get(i + 1);
			int meters = (int) Math.round(distanceMeters(start[0], start[1], end[0], end[1]));
			int seconds = seconds(meters, mode) + (i > 0 ? TURN_SECONDS : 0);
			String heading = COMPASS[(int) Math.round(bearing(start, end) / 45) % 8];
			JSONObject step = new JSONObject();
			String html = "Head <b>" + heading + "</b>";
			if (i > 0) {
				double turn = bearing(start, end) - bearing(points.get(i - 1), start);
				turn = (turn + 540) % 360 - 180;
				String maneuver = Math.abs(turn) < 20 ? "straight" : turn < 0 ? "turn-left" : "turn-right";
				step.put("maneuver", maneuver);
				html = maneuver.equals("straight") ? "Continue <b>" + heading + "</b>"
						: "Turn <b>" + maneuver.substring(5) + "</b> to head <b>" + heading + "</b>";
			}
			if (i + 2 == points.size()) {
				html += String.format(Locale.US, "<div style=\"font-size:0.9em\">Destination at %.5f, %.5f</div>", end[0], end[1]);
			}
			steps.put(step.put("html_instructions", html).put("distance", distance(meters)).put("duration", duration(seconds))
					.put("start_location", location(start[0], start[1])).put("end_location", location(end[0], end[1])));
			if (headings.isEmpty() || !headings.get(headings.size() - 1).equals(heading)) {
				headings.add(heading);
			}
			totalMeters += meters;
			totalSeconds += seconds;
		}
		double[] start = points.get(0);
		double[] end = points.get(points.size() - 1);
		JSONObject leg = new JSONObject().put("distance", distance(totalMeters)).put("duration", duration(totalSeconds))
				.put("start_location", location(start[0], start[1])).put("end_location", location(end[0], end[1])).put("steps", steps);
		return new JSONObject().put("summary", "via " + String.join(", then ", headings)).put("legs", new JSONArray().put(leg))
				.put("overview_polyline", new JSONObject().put("points", encode(points)));
	}

	/** Compass bearing from a to b in degrees, 0 = north, 90 = east. */
	private static double bearing(double[] a, double[] b) {
		double east = (b[1] - a[1]) * Math.cos(Math.toRadians((a[0] + b[0]) / 2));
		return (Math.toDegrees(Math.atan2(east, b[0] - a[0])) + 360) % 360;
	}

	private static int seconds(int meters, String mode) {
		Double kmh = SPEEDS_KMH.get(mode);
		return (int) Math.round(meters * 3.6 / (kmh == null ? SPEEDS_KMH.get("driving") : kmh));
	}

	/** Google's text: "850 m", "1.2 km". */
	private static JSONObject distance(int meters) throws Exception {
		String text = meters < 1000 ? meters + " m" : String.format(Locale.US, meters < 100000 ? "%.1f km" : "%.0f km", meters / 1000.0);
		return new JSONObject().put("text", text).put("value", meters);
	}

	/** Google's text: "1 min", "25 mins", "1 hour 5 mins". */
	private static JSONObject duration(int seconds) throws Exception {
		int minutes = Math.max(1, Math.round(seconds / 60f));
		String text = minutes % 60 == 0 ? "" : (minutes % 60) + (minutes % 60 == 1 ? " min" : " mins");
		if (minutes >= 60) {
			text = (minutes / 60) + (minutes / 60 == 1 ? " hour" : " hours") + (text.isEmpty() ? "" : " " + text);
		}
		return new JSONObject().put("text", text).put("value", seconds);
	}

	/** Google's encoded polyline: latitude and longitude deltas in 1e-5 degrees, zig-zag signed, 5-bit chunks + 63. */
	private static String encode(List<double[]> points) {
		StringBuilder out = new StringBuilder();
		long[] previous = { 0, 0 };
		for (double[] point : points) {
			for (int k = 0; k < 2; k++) {
				long value = Math.round(point[k] * 1e5);
				long delta = value - previous[k];
				previous[k] = value;
				delta = delta < 0 ? ~(delta << 1) : delta << 1;
				for (; delta >= 0x20; delta >>= 5) {
					out.append((char) ((0x20 | (delta & 0x1f)) + 63));
				}
				out.append((char) (delta + 63));
			}
		}
		return out.toString();
	}
}
