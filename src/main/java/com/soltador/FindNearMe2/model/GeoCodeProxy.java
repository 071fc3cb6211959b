/*
 * Sends the coordinates as "LatLng", along with the device, key and app-type fields, through the
 * async client and handles the reply in the callbacks. A 200 reply with status "OK" has the
 * address components of its first result scanned. The scan sets city and state and stops at the
 * country component, whose short name goes to listener.onCountryCodeSuccess. A non-200 reply or a
 * transport failure becomes listener.onError with localized text. The listener must be set before
 * the call for any outcome to be seen.
 */
package com.soltador.FindNearMe2.model;

import android.content.Context;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.soltador.FindNearMe2.R;
import com.soltador.FindNearMe2.service.SoltadorAsyncHttpClient;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Looks up the country short name for coordinates through the GeoCode endpoint. Results and errors
 * reach callers only through the listener; the city and state found on the way are kept.
 */
public class GeoCodeProxy {

	/**
	 * Used only to look up the string resources for error titles and messages.
	 */
	Context context;
	GooglePlacesResultListener listener;
	/**
	 * Locality and state (long names) of the last reply's first result, when it names them.
	 */
	public String city, state;

	public GeoCodeProxy(Context context) {
		this.context = context;
	}

	public void setListener(GooglePlacesResultListener listener) {
		this.listener = listener;
	}

	/**
	 * Returns at once; the outcome arrives later through the listener. Coordinates 12.5 and -3.25
	 * are sent as "12.5,-3.25".
	 */
	public void getCountryCode(double latitude, double longitude) {
		try {
			String requestUrl = ApiConstants.PLACES_URL + "GeoCode";
			RequestParams params = new RequestParams();
			params.put("DeviceId", "1");
			params.put("AccessKey", ApiConstants.FNM_ACCESS_KEY_VALUE);
			params.put("AppType", ApiConstants.FNM_APP_TYPE);
			String latlng = String.valueOf(latitude) + ","
					+ String.valueOf(longitude);
			params.put("LatLng", latlng);
			SoltadorAsyncHttpClient client = new SoltadorAsyncHttpClient();
			client.post(requestUrl, params, new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						JSONObject response) {
					try {
						if (statusCode == 200) {
							// A status other than OK, or an empty results array, produces no
							// callback at all.
							if (response != null
									&& response.getString("status").equals(
											"OK")) {
								JSONArray jsonArrayResults = response
										.getJSONArray("results");
								if (jsonArrayResults.length() > 0) {
									JSONObject resultObject = jsonArrayResults
											.getJSONObject(0);
									if (resultObject.has("address_components")) {
										JSONArray jsonArrayAddress = resultObject
												.getJSONArray("address_components");
										String country = null;
										// The label lets break leave both loops once the country
										// is found. City or state components listed after the
										// country are then never read.
										CountryParser:
										for (int i = 0; i < jsonArrayAddress
												.length(); i++) {
											JSONObject addressObject = jsonArrayAddress
													.getJSONObject(i);
											if (addressObject.has("types")) {
												JSONArray types = addressObject
														.getJSONArray("types");
												for (int j = 0; j < types
														.length(); j++) {
													if (types.getString(j).equals("locality")) {
														// city and state are not cleared between calls, so a
														// reply without them keeps the values from an
														// earlier reply.
														city = addressObject.getString("long_name");
													} else if (types.getString(j).equals("administrative_area_level_1")) {
														state = addressObject.getString("long_name");
													}
													if (types
															.getString(j)
															.equals("country")) {
														country = addressObject
																.getString("short_name");
														break CountryParser;
													}
												}

											}

										}
										// With no country component the listener is not called.
										if (country != null) {
											if (listener != null) {
												listener.onCountryCodeSuccess(country);
											}
										}

									}
								}

							}
						} else {
							// A success callback with a non-200 code is reported as a failed
							// search rather than a connection error.
							alertDialog(
									context.getString(R.string.search_failed_title),
									context.getString(R.string.search_failed_message));
						}
					} catch (JSONException e) {
						// A JSON error is only printed, and the listener gets no callback.
						e.printStackTrace();
					}

				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
						String errorResponse, Throwable throwable) {
					// Both failure overloads give the same connection-error text.
					alertDialog(
							context.getString(R.string.connection_error_title),
							context.getString(R.string.connection_error_message));
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
						Throwable throwable, JSONObject errorResponse) {
					// No reply (network down) or a JSON error body arrives here.
					alertDialog(
							context.getString(R.string.connection_error_title),
							context.getString(R.string.connection_error_message));
				}
			});
		} catch (Exception e) {
			// Only catches errors raised while building or sending the request, not errors inside
			// the callbacks.
			e.printStackTrace();
		}
	}

	/**
	 * Shows nothing itself; it only forwards the title and message to listener.onError.
	 */
	private void alertDialog(final String title, final String message) {

		if (listener != null) {
			listener.onError(title, message);
		}
	}
}
