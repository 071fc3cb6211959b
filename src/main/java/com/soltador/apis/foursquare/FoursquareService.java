/*
 * Wraps the Foursquare venues API: search and getDetails each start an AsyncTask that builds the
 * credential parameters, fetches JSON over HTTPS through processRequest and openConnection on a
 * worker thread, then parses it and reports to the listener in onPostExecute. Search results
 * become PlacesListItem lists, sorted by distance when sortByDistance is set; details become one
 * FoursquareDetailsItem with location, contact, photos, tips and opening hours. The listener,
 * units, sortByDistance and currentDay are read while parsing, and responseCode is written by the
 * worker thread and read afterwards to report HTTP failures. search refuses to start without a
 * listener, but getDetails does not check.
 */
package com.soltador.apis.foursquare;

import android.os.AsyncTask;

import com.soltador.apis.common.places.DistanceUnits;
import com.soltador.apis.common.places.Location;
import com.soltador.apis.common.places.Photo;
import com.soltador.apis.common.places.PlacesDetailsItem;
import com.soltador.apis.common.places.PlacesListItem;
import com.soltador.apis.common.places.ReviewOrTip;
import com.soltador.apis.common.places.SearchType;
import com.soltador.apis.common.places.Timings;
import com.soltador.apis.foursquare.vo.FoursquareDetailsItem;
import com.soltador.apis.foursquare.vo.FoursquareListItem;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FoursquareService {
	/**
	 * Overridable through the system property; request paths are appended directly, so the value
	 * must end with a slash, and openConnection casts to HttpsURLConnection, so it must use the
	 * https scheme.
	 */
	private static final String API_URL = System.getProperty("findnearme.foursquare.url", "https://api.foursquare.com/v2/venues/");
	private static final String PARAM_CLIENT_ID = "client_id";
	private static final String PARAM_CLIENT_SECRET = "client_secret";
	private static final String PARAM_API_VERSION = "v";

	/**
	 * Matched by isSupported as substrings, not whole words.
	 */
	public static final String[] supportedKeywords = { "bar", "cafe", "coffee",
			"food", "hotel", "night club", "pizza", "pub", "restaurant" };

	/**
	 * Only "restaurant" and "hotel" are rewritten, both to "food"; any other keyword is sent to
	 * the API unchanged.
	 */
	private static final Map<String, String> fourSquareKeywords = initKeywords();

	/**
	 * Fixed when the service is built, so a service kept past midnight keeps marking the earlier
	 * weekday as current.
	 */
	private String currentDay;

	public String clientId, clientSecret;

	public ResultListener listener;

	/**
	 * Set only once a connection returns a status code; if the request fails before that, errors
	 * report the previous request's code, or 0 on the first request.
	 */
	private int responseCode;

	private boolean sortByDistance;

	/**
	 * Copied onto every search result in parsePlaces, so a change affects only searches parsed
	 * afterwards.
	 */
	private DistanceUnits units = DistanceUnits.KMS;

	public FoursquareService(String clientId, String clientSecret) {
		this.clientId = clientId;
		this.clientSecret = clientSecret;
		// Captured once at construction as the full English weekday name. It is compared
		// case-insensitively with the day names below to set isCurrentDay.
		currentDay = new SimpleDateFormat("EEEE", Locale.ENGLISH).format(new Date());
	}

	public void setDistanceUnits(DistanceUnits units) {
		this.units = units;
	}

	public DistanceUnits getDistanceUnits() {
		return units;
	}

	public void setSortByDistance(boolean sort) {
		this.sortByDistance = sort;

	}

	private static Map<String, String> initKeywords() {
		Map<String, String> keywords = new HashMap<String, String>();

		keywords.put("restaurant", "food");
		keywords.put("hotel", "food");
		return keywords;
	}

	/**
	 * Lowercases and trims the input, then checks whether any supported keyword occurs inside it:
	 * "Best Pizza Place" contains "pizza" and gives true. A null keyword throws
	 * NullPointerException.
	 */
	public static boolean isSupported(String keyword) {
		String word = keyword.toLowerCase().trim();
		for (String key : supportedKeywords) {
			if (word.contains(key)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Lookup is exact and case-sensitive, so "Restaurant" is not mapped.
	 */
	private String getFoursquareKeyword(String keyword) {
		if (fourSquareKeywords.containsKey(keyword))
			return fourSquareKeywords.get(keyword);
		else
			return keyword;
	}

	public void setOnResultListener(ResultListener listener) {
		this.listener = listener;
	}

	/**
	 * The execute parameters are never supplied; the query comes from fields set in the
	 * constructor.
	 */
	private class VenuesSearch extends AsyncTask<String, String, String> {

		private static final String PARAM_QUERY = "query";
		private static final String PARAM_LAT_LONG = "ll";

		private String keyword;

		private double latitude;
		private double longitude;

		public VenuesSearch(String keyword, double latitude, double longitude) {
			// The mapped keyword is what gets searched and stored on each result, so a search for
			// "restaurant" yields items whose keyword is "food".
			this.keyword = getFoursquareKeyword(keyword);
			this.latitude = latitude;
			this.longitude = longitude;
		}

		@Override
		protected String doInBackground(String... params) {
			return fetchSearchResults(params);
		}

		@Override
		protected void onPostExecute(String result) {
			deliverSearchResults(result);
		}

		protected String fetchSearchResults(String... params) {
			String searchResults = null;
			try {
				List<NameValuePair> args = getDefaultParams();
				// Joined as "lat,lng", for example 12.5 and 77.25 give "12.5,77.25".
				String latlng = Double.toString(latitude) + ","
						+ Double.toString(longitude);
				args.add(new BasicNameValuePair(PARAM_LAT_LONG, latlng));
				args.add(new BasicNameValuePair(PARAM_QUERY, keyword));
				searchResults = processRequest(args, "search", "GET");

			} catch (IOException e) {
				// Swallowing the exception leaves the result null, which deliverSearchResults
				// reports as "API Failed" with the last responseCode.
				e.printStackTrace();
			}
			return searchResults;
		}

		/**
		 * Runs on the main thread. A null from parsePlaces means the error was already reported
		 * there, so onResult is skipped; an exception thrown by the listener's own onResult is
		 * caught too and reported as "Unknown Error".
		 */
		protected void deliverSearchResults(String result) {
			if (result == null) {
				listener.onError(responseCode, "API Failed");
				return;
			}
			try {
				List<PlacesListItem> places = parsePlaces(result);
				if (places != null)
					listener.onResult(places, false);
			} catch (JSONException e) {
				listener.onError(1000, "Parsing Failed");
			} catch (Exception e) {
				listener.onError(-1, "Unknown Error");
			}
		}

		/**
		 * Requires meta.code, response.venues and, for every venue, id, name and location; any
		 * missing one throws JSONException and the whole list is dropped with code 1000.
		 * Categories are optional and nameless ones are skipped.
		 */
		private List<PlacesListItem> parsePlaces(String result)
				throws JSONException {
			List<PlacesListItem> places = new ArrayList<PlacesListItem>();
			JSONObject jsonRes = new JSONObject(result);
			JSONObject meta = jsonRes.getJSONObject("meta");
			int code = meta.getInt("code");
			if (code != 200) {
				listener.onError(code, "Foursquare Error");
				return null;
			}
			JSONObject response = jsonRes.getJSONObject("response");
			JSONArray fourSquarePlaces = response.getJSONArray("venues");
			JSONObject fourSquarePlace;
			for (int i = 0; i < fourSquarePlaces.length(); i++) {
				fourSquarePlace = fourSquarePlaces.getJSONObject(i);
				FoursquareListItem place = new FoursquareListItem();
				place.id = fourSquarePlace.getString("id");
				place.name = fourSquarePlace.getString("name");
				place.keyword = keyword;
				place.setDistanceUnits(units);
				JSONObject locObj = fourSquarePlace
						.getJSONObject("location");
				place.location = Location.parseJson(locObj);
				if (fourSquarePlace.has("categories")) {
					List<String> placeTypes = new ArrayList<String>();
					JSONArray categories = fourSquarePlace
							.getJSONArray("categories");
					JSONObject category;
					for (int j = 0; j < categories.length(); j++) {
						category = categories.getJSONObject(j);
						if (category.has("name")) {
							placeTypes.add(category
									.getString("name"));
						}
					}
					place.placesTypes = placeTypes;
				}
				place.searchType = SearchType.FOURSQUARE;
				places.add(place);
			}
			if (sortByDistance) {
				// Ascending by distance; Collections.sort is stable, so venues at equal distances
				// keep the API's order.
				Collections.sort(places, new Comparator<PlacesListItem>() {

					@Override
					public int compare(PlacesListItem lhs, PlacesListItem rhs) {
						if (lhs.getDistanceValue() > rhs.getDistanceValue()) {
							return 1;
						} else if (lhs.getDistanceValue() < rhs
								.getDistanceValue()) {
							return -1;
						} else
							return 0;
					}
				});
			}
			return places;
		}
	}

	/**
	 * Same two-step flow as VenuesSearch: fetch on the worker thread, parse and deliver on the
	 * main thread.
	 */
	private class VenuesDetails extends
			AsyncTask<Void, String, String> {

		private String placeId;

		public VenuesDetails(String placeId) {
			this.placeId = placeId;
		}

		@Override
		protected String doInBackground(Void... params) {
			return fetchDetails(params);
		}

		@Override
		protected void onPostExecute(String result) {
			deliverDetails(result);
		}

		protected String fetchDetails(Void... params) {
			String placeDetails = null;
			try {
				List<NameValuePair> args = getDefaultParams();
				// The venue id is the whole path after API_URL, with no extra query beyond the
				// credentials.
				placeDetails = processRequest(args, placeId, "GET");
			} catch (IOException e) {
				e.printStackTrace();
			}
			return placeDetails;
		}

		/**
		 * Unlike the search path, a non-200 meta code yields a null item that is passed to
		 * onResult without any onError call.
		 */
		protected void deliverDetails(String result) {
			if (result == null) {
				listener.onError(responseCode, "API Failed");
				return;
			}
			try {
				PlacesDetailsItem details = parsePlaceDetails(result);
				listener.onResult(details);
			} catch (JSONException e) {
				listener.onError(1000, "Parsing Failed");
			} catch (Exception e) {
				listener.onError(-1, "Unknown Error");
			}
		}

		/**
		 * meta, response.venue, id, name, canonicalUrl, location, contact and categories are
		 * required and throw JSONException when absent; every other section is optional.
		 */
		private PlacesDetailsItem parsePlaceDetails(String result)
				throws JSONException {
			JSONObject jsonRes = new JSONObject(result);
			JSONObject meta = jsonRes
					.getJSONObject("meta");
			int code = meta.getInt("code");
			if (code != 200) {
				return null;
			}

			FoursquareDetailsItem place = new FoursquareDetailsItem();

			JSONObject response = jsonRes.getJSONObject("response");
			JSONObject resultObj = response
					.getJSONObject("venue");

			place.id = resultObj.getString("id");
			place.name = resultObj.getString("name");
			place.canonicalUrl = resultObj
					.getString("canonicalUrl");

			place.shortURL = resultObj.has("url") ? resultObj
					.getString("url") : null;
			JSONObject geometry = resultObj
					.getJSONObject("location");
			Location loc = new Location();
			if (geometry.has("address")) {
				loc.address = geometry.getString("address");
			}
			if (geometry.has("crossStreet")) {
				// With both fields present, "12 Main St" and "Oak Ave" give "12 Main St, Oak Ave".
				loc.address += ", ";
				loc.address += geometry
						.getString("crossStreet");
			}
			if (geometry.has("city")) {
				loc.city = geometry.getString("city");
			}
			if (geometry.has("state")) {
				loc.state = geometry.getString("state");
			}
			if (geometry.has("country")) {
				loc.country = geometry.getString("country");
			}
			if (geometry.has("cc")) {
				loc.countryCode = geometry
						.getString("cc");
			}
			if (geometry.has("lat")) {
				loc.latitude = geometry.getDouble("lat");
			}
			if (geometry.has("lng")) {
				loc.longitude = geometry
						.getDouble("lng");
			}
			place.location = loc;

			JSONObject contact = resultObj
					.getJSONObject("contact");
			place.phone = contact.has("phone") ? contact
					.getString("phone") : null;
			place.phoneFormatted = contact
					.has("formattedPhone") ? contact
					.getString("formattedPhone") : null;

			JSONArray categories = resultObj
					.getJSONArray("categories");
			// Separator is added only between names: ["Cafe", "Bakery"] gives "Cafe, Bakery", and
			// an empty array gives "".
			StringBuilder categoryStr = new StringBuilder();
			for (int i = 0; i < categories.length(); i++) {
				categoryStr.append(categories.getJSONObject(i).getString(
						"name"));
				categoryStr.append((i < categories.length() - 1) ? ", " : "");
			}
			place.categories = categoryStr.toString();

			// A venue without a rating gets 0.
			place.rating = (float) (resultObj
					.has("rating") ? resultObj
					.getDouble("rating") : 0);

			// Kept in its own try so a malformed attributes section loses only the price fields,
			// not the whole venue.
			try {
				if (resultObj.has("attributes")) {
					JSONArray attributes = resultObj.getJSONObject("attributes")
							.getJSONArray("groups");

					for (int i = 0; i < attributes.length(); i++) {
						JSONObject group = attributes.getJSONObject(i);
						// Only the first group of type "price" and its first item are used; the
						// currency is the first character of displayValue, so "$$" gives "$".
						if (group.getString("type").equals(
								"price")) {
							JSONArray items = group.getJSONArray("items");
							if (items.length() > 0) {
								JSONObject priceTier = items.getJSONObject(0);
								place.priceTireCurrency = priceTier
										.getString("displayValue").substring(0,
												1);
								place.priceTierValue = priceTier
										.getInt("priceTier");
							}
							break;
						}
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			if (resultObj.has("photos")) {
				JSONObject photos = resultObj
						.getJSONObject("photos");

				// The literal token WIDTHxHEIGHT is placed between prefix and suffix, with the
				// actual size kept in width and height. Groups with a missing or zero count are
				// skipped, and photos stays unset when the total count is zero.
				if (photos.has("count") && photos.getInt("count") > 0) {
					ArrayList<Photo> photosList = new ArrayList<Photo>();
					JSONArray groups = photos.getJSONArray("groups");
					
					for (int i = 0; i < groups.length(); i++) {
						JSONObject group = groups.getJSONObject(i);
						if (group.has("count") && group.getInt("count") > 0) {
							JSONArray items = group.getJSONArray("items");
							for (int j = 0; j < items.length(); j++) {
								JSONObject photoObj = items.getJSONObject(j);
								Photo photo = new Photo();
								photo.photoReference = photoObj
										.getString("prefix")
										+ "WIDTHxHEIGHT"
										+ photoObj.getString("suffix");
								photo.width = photoObj.getInt("width");
								photo.height = photoObj.getInt("height");
								photosList.add(photo);
							}
						}
					}
					place.photos = photosList;
				}

			}

			if (resultObj.has("tips")) {
				JSONObject tips = resultObj
						.getJSONObject("tips");
				if (tips.has("groups")) {
					List<ReviewOrTip> tipsList = new ArrayList<ReviewOrTip>();
					JSONArray groups = tips.getJSONArray("groups");

					for (int i = 0; i < groups.length(); i++) {
						JSONObject group = groups.getJSONObject(i);
						if (group.has("items")) {
							JSONArray items = group.getJSONArray("items");
							for (int j = 0; j < items.length(); j++) {
								JSONObject reviewObj = items.getJSONObject(j);
								ReviewOrTip review = new ReviewOrTip();
								if (reviewObj.has("text"))
									review.text = reviewObj.getString("text");
								if (reviewObj.has("user")) {
									JSONObject user = reviewObj
											.getJSONObject("user");
									// Builds a profile link from the user id, which must be
									// present whenever a user object is.
									review.authorUrl = "https://foursquare.com/user/"
											+ user.getString("id");
									if (user.has("firstName"))
										review.authorName = user
												.getString("firstName");
									if (user.has("lastName"))
										review.authorName += " "
												+ user.getString("lastName");
									// The picture URL uses a fixed 80x80 size between the photo's
									// prefix and suffix.
									if (user.has("photo"))
										review.pictureURL = user
												.getJSONObject("photo")
												.getString("prefix")
												+ "80x80"
												+ user.getJSONObject("photo")
														.getString("suffix");

								}

								if (reviewObj.has("createdAt"))
									review.setTime(reviewObj
											.getLong("createdAt"));
								tipsList.add(review);
							}
						}
					}
					place.reviewsOrTips = tipsList;
				}

			}

			if (resultObj.has("hours")) {

				// Maps the three-letter day names from the API to the full names that are compared
				// with currentDay.
				Map<String, String> days = new HashMap<String, String>();
				days.put("sun", "Sunday");
				days.put("mon", "Monday");
				days.put("tue", "Tuesday");
				days.put("wed", "Wednesday");
				days.put("thu", "Thursday");
				days.put("fri", "Friday");
				days.put("sat", "Saturday");

				// Monday-first order; a day's position here is the index stored in Timings.day, 0
				// for Monday to 6 for Sunday.
				List<String> daysList = new ArrayList<String>();
				daysList.add("mon");
				daysList.add("tue");
				daysList.add("wed");
				daysList.add("thu");
				daysList.add("fri");
				daysList.add("sat");
				daysList.add("sun");

				List<Timings> timings = new ArrayList<Timings>();
				JSONObject hoursObject = resultObj
						.getJSONObject("hours");
				if (hoursObject.has("timeframes")) {

					JSONArray timeFrames = hoursObject
							.getJSONArray("timeframes");
					
					for (int i = 0; i < timeFrames.length(); i++) {
						JSONObject timeFrame = timeFrames.getJSONObject(i);
						String daysString = timeFrame
								.getString("days");
						Timings time = null;
						// a day range such as "Mon-Fri" is expanded to one entry per day
						if (daysString.length() != 3) {
							String startDay = daysString.substring(0, 3)
									.toLowerCase();
							String endDay = daysString.substring(4, 7)
									.toLowerCase();

							// min and max put the two indices in ascending order whichever way the
							// range is written.
							int start = Math.min(daysList.indexOf(startDay),
									daysList.indexOf(endDay));
							int end = Math.max(daysList.indexOf(startDay),
									daysList.indexOf(endDay));
							for (int j = start; j <= end; j++) {

								if (timeFrame.has("open")) {
									time = new Timings();
									time.day = j;
									time.dayInText = days.get(daysList.get(j));
									time.time = parseTimings(timeFrame
											.getJSONArray("open"));
									time.isCurrentDay = (time.dayInText
											.toLowerCase().equals(currentDay
											.toLowerCase()));
								}
								timings.add(time);
							}
						} else {
							time = new Timings();
							// An unrecognized three-letter name gives a null dayInText, and the
							// toLowerCase call that follows then throws.
							time.dayInText = days.get(daysString.toLowerCase());
							time.isCurrentDay = (time.dayInText.toLowerCase()
									.equals(currentDay.toLowerCase()));
							if(timeFrame.has("open"))
								time.time = parseTimings(timeFrame
									.getJSONArray("open"));
							timings.add(time);
						}

					}
					place.hours = timings;

				}

			}
			return place;
		}
	}

	/**
	 * Joins each renderedTime with newlines, for example "11:00 AM–3:00 PM" and "6:00 PM–10:00 PM"
	 * on two lines. Entries without renderedTime are skipped, and any exception ends the loop and
	 * returns what was built so far.
	 */
	public String parseTimings(JSONArray list) {
		StringBuilder timings = new StringBuilder();
		try {
			for (int i = 0; i < list.length(); i++) {
				JSONObject object = list.getJSONObject(i);
				if (object.has("renderedTime")) {
					timings.append(object.getString("renderedTime"));
					timings.append(i < list.length() - 1 ? "\n" : "");
				}
			}
		} catch (Exception ex) {

		}
		return timings.toString();
	}

	/**
	 * Returns a new list on each call, so callers can append their own parameters without
	 * affecting other requests.
	 */
	public List<NameValuePair> getDefaultParams() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair(PARAM_CLIENT_ID, clientId));
		params.add(new BasicNameValuePair(PARAM_CLIENT_SECRET, clientSecret));
		params.add(new BasicNameValuePair(PARAM_API_VERSION, "20130815"));
		return params;
	}

	public void search(String keyword, double latitude, double longitude) {
		// Fails before any network work starts, because the results are delivered only through the
		// listener.
		if (listener == null)
			throw new RuntimeException("no result handler set");
		new VenuesSearch(keyword, latitude, longitude).execute();
	}

	public void getDetails(String reference) {
		new VenuesDetails(reference).execute();
	}

	/**
	 * Reads the body only for HTTP 200; any other status returns null, which the tasks report with
	 * responseCode. Lines are concatenated without separators using the platform default charset,
	 * which leaves JSON intact.
	 */
	public String processRequest(List<NameValuePair> args, String prefix,
			String type) throws IOException {
		String body = null;
		HttpURLConnection con = openConnection(prefix, type, args);
		responseCode = con.getResponseCode();
		if (responseCode == 200) {
			BufferedReader in = new BufferedReader(new InputStreamReader(
					con.getInputStream()));
			String inputLine;
			StringBuffer response = new StringBuffer();
			while ((inputLine = in.readLine()) != null) {
				response.append(inputLine);
			}
			in.close();

			body = response.toString();
		}

		return body;
	}

	/**
	 * URL-encodes each name and value as UTF-8 and joins the pairs with "&": query "night club"
	 * becomes "query=night+club". An empty list gives "", and a null value throws
	 * NullPointerException.
	 */
	public static String getQuery(List<NameValuePair> params)
			throws UnsupportedEncodingException {
		StringBuilder result = new StringBuilder();
		boolean first = true;

		for (NameValuePair pair : params) {
			if (first)
				first = false;
			else
				result.append("&");

			result.append(URLEncoder.encode(pair.getName(), "UTF-8"));
			result.append("=");
			result.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
		}

		return result.toString();
	}

	/**
	 * GET puts the encoded query in the URL and omits "?" when there are no parameters; other
	 * methods send it as the request body. The request itself goes out when the caller asks for
	 * the response code.
	 */
	public static HttpURLConnection openConnection(String prefix, String method,
			List<NameValuePair> params) throws IOException {
		URL url = null;
		String query = "";
		HttpsURLConnection con;
		query = getQuery(params);
		if (method.equals("GET")) {
			if (params != null && params.size() > 0) {

				url = new URL(API_URL + prefix + "?" + query);
			} else {
				url = new URL(API_URL + prefix);
			}
			con = (HttpsURLConnection) url.openConnection();
		} else {
			url = new URL(API_URL + prefix);
			con = (HttpsURLConnection) url.openConnection();
			con.setRequestMethod(method);
			if (params != null && params.size() > 0) {
				con.setDoOutput(true);
				DataOutputStream outputStream = new DataOutputStream(
						con.getOutputStream());
				// writeBytes keeps only the low byte of each character, which is enough because
				// getQuery has already encoded the query as ASCII.
				outputStream.writeBytes(query);
				outputStream.flush();
				outputStream.close();
			}
		}
		return con;
	}
}
