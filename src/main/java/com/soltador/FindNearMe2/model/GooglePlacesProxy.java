/*
 * Fetches nearby places from the app's places endpoint, either as a paged keyword search or as an
 * explore run over a fixed queue of categories, and reports them to one OnPlacesResponse listener.
 * Each search call first resets the shared state (the places list, location, flags and page
 * token), then checks the endpoint values, then posts the request. The reply's JSON is parsed into
 * GooglePlaceVO objects in the shared places list, which goes to DistanceProxy; its callback
 * forwards the list to the listener. Explore mode sends one request per category and starts the
 * next one from its parser until the queue is empty. Set the listener with setPlacesResponse
 * before searching, or results and errors are dropped.
 */
package com.soltador.FindNearMe2.model;

import android.content.Context;
import android.text.TextUtils;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.soltador.FindNearMe2.AppConstants;
import com.soltador.FindNearMe2.FindNearMeApplication;
import com.soltador.FindNearMe2.R;
import com.soltador.FindNearMe2.enums.ExplorePlaces;
import com.soltador.FindNearMe2.enums.RequestType;
import com.soltador.FindNearMe2.model.vo.GooglePlaceVO;
import com.soltador.FindNearMe2.service.SoltadorAsyncHttpClient;
import com.soltador.FindNearMe2.utils.SoltadorHttpClient;
import com.soltador.apis.common.places.DistanceUnits;
import com.soltador.apis.common.places.SearchType;
import com.soltador.common.util.Logger;
import com.soltador.common.utils.SoltaDorUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GooglePlacesProxy {
	/**
	 * Receives every result and error; while it is null, alertDialog and the distance callbacks
	 * drop their output silently.
	 */
	private OnPlacesResponse placesResponse;
	/**
	 * Filled by the parsers and handed to DistanceProxy, and cleared at the start of each search
	 * and each next-page request, so it holds one page or one explore run at a time.
	 */
	public ArrayList<GooglePlaceVO> places = new ArrayList<GooglePlaceVO>();
	/**
	 * Holds next_page_token from the last keyword reply; while it is empty, no NextPageToken
	 * parameter is sent.
	 */
	private String nextPageToken;
	/**
	 * Set by parsePlaces from whether the reply has next_page_token; getNextSetOfPlaces reads it
	 * to decide between another request and onNoMoreResult.
	 */
	public Boolean hasMore = false;
	private String keyword;
	private double latitude;
	private double longitude;
	private Context context;
	private boolean isOrderByRating;
	private boolean isDistanceInKm;
	private RequestType requestType;
	/**
	 * Queue for explore mode: sendRequestForExplore removes its head for each request, and the
	 * chain stops when it is empty.
	 */
	private ArrayList<ExplorePlaces> explorePlaces;
	/**
	 * Maximum number of places kept per explore category; parsePlacesExplore stops scanning a
	 * reply once this many results have matched.
	 */
	private static final int EXPLORE_MAP_ADD_COUNT = 10;

	// Singleton instance.
	private static GooglePlacesProxy instance;

	// Private constructor
	private GooglePlacesProxy() {

	}

	public void setPlacesResponse(OnPlacesResponse response) {
		placesResponse = response;
	}

	/**
	 * Used to Search By Places
	 */
	public void getPlaces(Context con, RequestType type, String key, double lat, double longi, boolean isOrderByRating, boolean isDistanceInKm) {
		this.context = con;
		places.clear();
		requestType = type;
		keyword = key;
		latitude = lat;
		longitude = longi;
		this.isOrderByRating = isOrderByRating;
		this.isDistanceInKm = isDistanceInKm;
		// Clearing the token makes the first request ask for the first page, so a token left by an
		// earlier search is never sent with a new keyword.
		nextPageToken = "";
		hasMore = false;
		try {
			// When the endpoint values are missing, isValidEndpoints has already reported the
			// failure, and no request is sent.
			if (isValidEndpoints()) {
				sendRequest();
			}
		} catch (Exception e) {
			Logger.print(e);
		}
	}

	/**
	 * Used to Explore Places
	 */
	public void getPlaces(Context con, RequestType type, double lat, double longi, boolean isOrderByRating, boolean isDistanceInKm) {
		this.context = con;
		places.clear();
		requestType = type;
		latitude = lat;
		longitude = longi;
		this.isOrderByRating = isOrderByRating;
		this.isDistanceInKm = isDistanceInKm;
		nextPageToken = "";
		hasMore = false;
		try {
			// A fresh queue on each explore call drops any categories left from an earlier run.
			// The order is ATM, CAFE, RESTAURANT, and this path does not set the keyword field.
			explorePlaces = new ArrayList<ExplorePlaces>();
			explorePlaces.add(ExplorePlaces.ATM);
			explorePlaces.add(ExplorePlaces.CAFE);
			explorePlaces.add(ExplorePlaces.RESTAURANT);
			if (isValidEndpoints()) {
				sendRequestForExplore();
			}
		} catch (Exception e) {
			Logger.print(e);
		}
	}

	private void sendRequest() {
		String url = ApiConstants.PLACES_URL + "NearBySearch";
		RequestParams params = new RequestParams();
		params.put("DeviceId", "1");
		// Spaces in the keyword become '+', e.g. "coffee shop" is sent as "coffee+shop";
		// OrderByRating is sent as 1 or 0.
		params.put("Keyword", keyword.replaceAll(" ", "+"));
		params.put("Location", String.valueOf(latitude) + "," + String.valueOf(longitude));
		params.put("OrderByRating", isOrderByRating ? 1 : 0);
		params.put("AccessKey", ApiConstants.FNM_ACCESS_KEY_VALUE);
		params.put("AppType", ApiConstants.FNM_APP_TYPE);
		if (!TextUtils.isEmpty(nextPageToken)) {
			params.put("NextPageToken", nextPageToken);
		}

		// The SYNCHRONOUS path builds the same fields as a URL-encoded form entity and runs on the
		// calling thread, so parsing happens before this method returns. Any exception from the
		// request or from the JSON is reported as a failed search.
		if (requestType == RequestType.SYNCHRONOUS) {
			try {
				HttpPost request = new HttpPost(url);
				request.setHeader("content-type", "application/x-www-form-urlencoded");

				List<NameValuePair> pairs = new ArrayList<NameValuePair>();
				pairs.add(new BasicNameValuePair("AccessKey", ApiConstants.FNM_ACCESS_KEY_VALUE));
				pairs.add(new BasicNameValuePair("DeviceId", "1"));
				pairs.add(new BasicNameValuePair("Keyword", keyword.replaceAll(" ", "+")));
				pairs.add(new BasicNameValuePair("Location", String.valueOf(latitude) + "," + String.valueOf(longitude)));
				pairs.add(new BasicNameValuePair("OrderByRating", String.valueOf(isOrderByRating ? 1 : 0)));
				pairs.add(new BasicNameValuePair("AppType", ApiConstants.FNM_APP_TYPE));
				if (!TextUtils.isEmpty(nextPageToken)) {
					pairs.add(new BasicNameValuePair("NextPageToken", nextPageToken));
				}

				try {
					request.setEntity(new UrlEncodedFormEntity(pairs, HTTP.UTF_8));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				SoltadorHttpClient client = new SoltadorHttpClient();
				String responseJSON = client.execute(request);

				parsePlaces(new JSONObject(responseJSON));
			} catch (Exception e) {
				Logger.print(e);
				alertDialog(context.getString(R.string.search_failed_title), context.getString(R.string.search_failed_message));
			}
		} else {
			// On the asynchronous path, a success with a status other than 200 is reported as a
			// failed search, and both failure overloads are reported as a connection error.
			new SoltadorAsyncHttpClient().post(url, params, new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject jsonobject) {
					if (statusCode == 200) {
						parsePlaces(jsonobject);
					} else {
						alertDialog(context.getString(R.string.search_failed_title), context.getString(R.string.search_failed_message));
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
					alertDialog(context.getString(R.string.connection_error_title), context.getString(R.string.connection_error_message));
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
					// No reply (network down) or a JSON error body arrives here.
					alertDialog(context.getString(R.string.connection_error_title), context.getString(R.string.connection_error_message));
				}
			});
		}

	}

	private void sendRequestForExplore() {
		if (explorePlaces != null && explorePlaces.size() > 0) {
			// Removing the head both picks this request's category and moves the queue on. The
			// enum name (e.g. ATM) is the keyword, and its lower-case form is later matched
			// against each result's types.
			String keyword = explorePlaces.remove(0).name();
			String url = ApiConstants.PLACES_URL + "NearBySearch";
			RequestParams params = new RequestParams();
			params.put("DeviceId", "1");
			params.put("Keyword", keyword.replaceAll(" ", "+"));
			params.put("Location", String.valueOf(latitude) + "," + String.valueOf(longitude));
			params.put("OrderByRating", isOrderByRating ? 1 : 0);
			params.put("AccessKey", ApiConstants.FNM_ACCESS_KEY_VALUE);
			params.put("AppType", ApiConstants.FNM_APP_TYPE);

			if (requestType == RequestType.ASYNCHRONOUS) {
				final String lowerKeyword = keyword.toLowerCase();
				new SoltadorAsyncHttpClient().post(url, params, new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, JSONObject jsonobject) {
						if (statusCode == 200) {
							parsePlacesExplore(jsonobject, lowerKeyword);
						} else {
							alertDialog(context.getString(R.string.search_failed_title), context.getString(R.string.search_failed_message));
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
						alertDialog(context.getString(R.string.connection_error_title), context.getString(R.string.connection_error_message));
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
						// No reply (network down) or a JSON error body arrives here.
						alertDialog(context.getString(R.string.connection_error_title), context.getString(R.string.connection_error_message));
					}
				});
			}
		}
	}

	/**
	 * Continues the current keyword search with the stored keyword, location and page token; only
	 * the sort and unit flags can change. The list is cleared so the listener receives only the
	 * new page.
	 */
	public void getNextSetOfPlaces(boolean isOrderByRating, boolean isDistanceInKm) {
		if (hasMore) {
			places.clear();
			this.isOrderByRating = isOrderByRating;
			this.isDistanceInKm = isDistanceInKm;
			sendRequest();
		} else if (placesResponse != null) {
			placesResponse.onNoMoreResult();
		}
	}

	/**
	 * To Parse Places
	 */
	private void parsePlaces(JSONObject response) {
		try {
			if (response == null) {
				alertDialog(context.getString(R.string.search_failed_title), context.getString(R.string.search_failed_message));
				return;
			}

			// The reply's status string decides the branch; a missing status throws JSONException,
			// which is reported as a failed search.
			String status = response.getString("status");
			switch (status) {
			case "OK":
				JSONArray resultsArray = new JSONArray(response.getString("results"));
				GooglePlaceVO place;
				JSONObject jo;
				for (int i = 0; i < resultsArray.length(); i++) {
					jo = resultsArray.getJSONObject(i);

					place = new GooglePlaceVO();

					place.searchType = SearchType.GOOGLE;
					// Each place carries the unit choice, so its distance can be shown in km or
					// miles.
					place.setDistanceUnits(isDistanceInKm ? DistanceUnits.KMS : DistanceUnits.MILES);

					// id, name, reference and geometry.location are required: a missing one
					// throws, and the whole reply is reported as failed. Places already added to
					// the list are then not delivered.
					place.id = jo.getString("id");
					// place_id is optional, and optString yields an empty string when it is
					// absent.
					place.placeId = jo.optString("place_id");
					place.name = jo.getString("name");
					place.keyword = keyword;

					if (jo.has("vicinity")) {
						place.vicinity = jo.getString("vicinity");
					}

					// Geometry object
					JSONObject locObj = jo.getJSONObject("geometry").getJSONObject("location");
					place.latitude = locObj.getDouble("lat");
					place.longitude = locObj.getDouble("lng");

					place.reference = jo.getString("reference");
					places.add(place);

					// Mass add and then check for distance.
				}

				// A next_page_token marks further pages; without one, hasMore is false and the
				// stored token keeps its old value.
				hasMore = response.has("next_page_token") ? true : false;

				if (hasMore) {
					nextPageToken = response.getString("next_page_token");
				}

				// DistanceProxy is shared, so its callback is set again before each call, and the
				// latest parse receives the distance result for the shared places list.
				DistanceProxy distanceProxy = DistanceProxy.getInstance();
				distanceProxy.setOnDistanceResponse(new DistanceProxy.OnDistanceResponse() {
					@Override
					public void onSuccess(ArrayList<GooglePlaceVO> places) {
						if (placesResponse != null) {
							placesResponse.onSuccess(places);
						}
					}

					@Override
					public void onFailed(String msg) {
						if (placesResponse != null) {
							placesResponse.onFailed("Error", msg);
						}
					}
				});

				distanceProxy.getDistance(places, latitude, longitude, requestType);

				break;

			case "ZERO_RESULTS":
				// The {0} placeholder is replaced by the quoted keyword, e.g. coffee becomes
				// "coffee" in the message.
				String message = context.getString(R.string.no_results_message).replace("{0}", "\"" + keyword + "\"");
				alertDialog(context.getString(R.string.no_results_title), message);
				break;

			case "OVER_QUERY_LIMIT":
				alertDialog(context.getString(R.string.over_query_limit_title), context.getString(R.string.over_query_limit_message));
				break;

			default:
				alertDialog(context.getString(R.string.search_failed_title), context.getString(R.string.search_failed_message));
				break;
			}

		} catch (JSONException e) {
			e.printStackTrace();
			alertDialog(context.getString(R.string.search_failed_title), context.getString(R.string.search_failed_message));
		}
	}

	private void parsePlacesExplore(JSONObject response, String lowerKeyword) {
		try {
			if (response == null) {
				alertDialog(context.getString(R.string.search_failed_title), context.getString(R.string.search_failed_message));
				return;
			}

			String status = response.getString("status");
			switch (status) {
			case "OK":
				JSONArray resultsArray = new JSONArray(response.getString("results"));
				GooglePlaceVO place;
				JSONObject jo;
				int count = 0;
				for (int i = 0; i < resultsArray.length(); i++) {
					jo = resultsArray.getJSONObject(i);

					place = new GooglePlaceVO();

					place.searchType = SearchType.GOOGLE;
					place.setDistanceUnits(isDistanceInKm ? DistanceUnits.KMS : DistanceUnits.MILES);

					place.id = jo.getString("id");
					place.placeId = jo.optString("place_id");
					place.name = jo.getString("name");
					place.keyword = lowerKeyword;

					if (jo.has("vicinity")) {
						place.vicinity = jo.getString("vicinity");
					}

					// Geometry object
					JSONObject locObj = jo.getJSONObject("geometry").getJSONObject("location");
					place.latitude = locObj.getDouble("lat");
					place.longitude = locObj.getDouble("lng");

					place.reference = jo.getString("reference");

					// A result is kept only when one of its types equals the category, ignoring
					// case, e.g. "atm" matches the type "ATM". Results without a types array are
					// skipped.
					if (jo.has("types")) {
						JSONArray types = jo.getJSONArray("types");

						for (int j = 0; j < types.length(); j++) {
							String type = types.getString(j).toLowerCase();
							if (type.equals(lowerKeyword)) {
								places.add(place);
								++count;
								break;
							}
						}
					}

					// Counting stops at 10 kept results per category, even when the reply has
					// more.
					if (count >= EXPLORE_MAP_ADD_COUNT) {
						break;
					}
				}

				// When categories remain, the next request is sent and the distance step waits.
				// After the last category, distances are requested for the combined list.
				if (explorePlaces != null && explorePlaces.size() > 0) {
					sendRequestForExplore();
				} else {
					DistanceProxy distanceProxy = DistanceProxy.getInstance();
					distanceProxy.setOnDistanceResponse(new DistanceProxy.OnDistanceResponse() {
						@Override
						public void onSuccess(ArrayList<GooglePlaceVO> places) {
							if (placesResponse != null) {
								placesResponse.onSuccess(places);
							}
						}

						@Override
						public void onFailed(String msg) {
							if (placesResponse != null) {
								placesResponse.onFailed("Error", msg);
							}
						}
					});

					distanceProxy.getDistance(places, latitude, longitude, requestType);
				}
				break;

			case "ZERO_RESULTS":
				// A ZERO_RESULTS reply, or any other status other than OK, ends the chain, so
				// later categories are never requested.
				String message = context.getString(R.string.no_results_message).replace("{0}", "\"" + lowerKeyword + "\"");
				alertDialog(context.getString(R.string.no_results_title), message);
				break;

			case "OVER_QUERY_LIMIT":
				alertDialog(context.getString(R.string.over_query_limit_title), context.getString(R.string.over_query_limit_message));
				break;

			default:
				alertDialog(context.getString(R.string.search_failed_title), context.getString(R.string.search_failed_message));
				break;
			}

		} catch (JSONException e) {
			e.printStackTrace();
			alertDialog(context.getString(R.string.search_failed_title), context.getString(R.string.search_failed_message));
		}
	}

	/**
	 * Every failure path funnels through here and becomes one onFailed call carrying a title and a
	 * message.
	 */
	private void alertDialog(String title, String message) {
		if (placesResponse != null) {
			placesResponse.onFailed(title, message);
		}
	}

	private boolean isValidEndpoints() {
		try {
			// Fills the three application values once, from native calls that take the app
			// signature and a development flag of 1 or 0. The call is skipped while stringZero is
			// already non-empty, and an exception is printed, then falls through to the check
			// below.
			if (TextUtils.isEmpty(FindNearMeApplication.stringZero)) { // Shouldn't be set twice.
				String signature = SoltaDorUtil.checkAppSignature(context);
				FindNearMeApplication.stringZero = FindNearMeApplication.stringZeroFromJNI(AppConstants.DEVELOPEMENT_MODE ? 1 : 0, signature);
				FindNearMeApplication.stringOne = FindNearMeApplication.stringOneFromJNI(AppConstants.DEVELOPEMENT_MODE ? 1 : 0, signature);
				FindNearMeApplication.stringTwo = FindNearMeApplication.stringTwoFromJNI(AppConstants.DEVELOPEMENT_MODE ? 1 : 0, signature);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// An empty stringZero after the attempt is reported as invalid_end_point, and the method
		// returns false so the caller sends no request.
		if (TextUtils.isEmpty(FindNearMeApplication.stringZero)) {
			alertDialog(context.getString(R.string.search_failed_title), context.getString(R.string.invalid_end_point));
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Implemented by the caller. Search results arrive after the distance step, errors arrive as a
	 * title and message, and onNoMoreResult comes only from getNextSetOfPlaces.
	 */
	public static interface OnPlacesResponse {
		public void onSuccess(ArrayList<GooglePlaceVO> places);

		public void onFailed(String title, String msg);

		public void onNoMoreResult();
	}

	/**
	 * Used as Singleton Instance
	 */
	public static GooglePlacesProxy getInstance() {
		// Created on first use; every caller shares this one instance, and with it the listener
		// and the search state.
		if (instance == null) {
			instance = new GooglePlacesProxy();
		}

		return instance;
	}
}
