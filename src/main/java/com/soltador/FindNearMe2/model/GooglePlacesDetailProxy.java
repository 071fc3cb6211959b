/*
 * Fetches details for one place from the app's places backend and turns the Google-Places-style
 * JSON reply into value objects for two listeners. getDetails posts a place reference with access
 * fields, asynchronously or on the calling thread, and passes the reply to parsePlacesDetails,
 * which builds a GooglePlaceDetailsVO (types, photos, reviews, opening hours) and calls
 * resultListener.onResult or onError. getLatLngOfPlace posts the same request for an autocomplete
 * pick and passes a LocationVO, or null on any failure, to onLocationDetails. Callers get the
 * shared instance from getInstance, which also refreshes the day name and clock that parsing
 * reads, and must call setResultListener before getDetails.
 */
package com.soltador.FindNearMe2.model;

import android.text.format.DateFormat;
import android.util.Log;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.soltador.FindNearMe2.enums.RequestType;
import com.soltador.FindNearMe2.model.vo.AutoCompleteVO;
import com.soltador.FindNearMe2.model.vo.GooglePlaceDetailsVO;
import com.soltador.FindNearMe2.model.vo.LocationVO;
import com.soltador.FindNearMe2.service.SoltadorAsyncHttpClient;
import com.soltador.FindNearMe2.utils.SoltadorHttpClient;
import com.soltador.apis.common.places.Photo;
import com.soltador.apis.common.places.ReviewOrTip;
import com.soltador.apis.common.places.SearchType;
import com.soltador.apis.common.places.Timings;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.apache.http.Header;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GooglePlacesDetailProxy {
	//gets details of selected place including writes to resultListener on completion

	public interface OnLocationDetails{
		public void getOnLocationDetails(LocationVO locationVO);
	}

	/**
	 * The shared instance, created on the first getInstance call and reused after that.
	 */
	private static GooglePlacesDetailProxy _detailProxy;
	private OnLocationDetails onLocationDetails;
	private GooglePlacesResultListener resultListener;
	/**
	 * English weekday name such as "Monday", set only by getInstance. Opening-hours parsing
	 * compares against it, so getInstance must have run before a reply is parsed.
	 */
	static String currentDayName;

	/**
	 * Reference time for review ages. It is set when the class loads and replaced on each
	 * getInstance call.
	 */
	private static Date cDate = new Date();

	/**
	 * Uses the asynchronous path, so the listener is called later from the HTTP client's callback.
	 */
	public void getDetails(String refId){
		getDetails(refId, RequestType.ASYNCHRONOUS);
	}
	/**
	 * Query for place details; the parsed place detail object is passed to the result listener.
	 * @param requestType whether the request should be made on a separate thread or on the current thread
	 *
	 */
	public void getDetails(String refId, RequestType requestType) {
		// Precondition: setResultListener must have been called first. Every outcome of both paths
		// reports through this listener.
		if (resultListener == null) {
			throw new  RuntimeException("no result handler set");
		}

		String url = ApiConstants.PLACES_URL+"Details";
		RequestParams requestParams = new RequestParams();

		requestParams.put("Reference", refId);
		// DeviceId is always sent as the fixed value "1".
		requestParams.put("DeviceId", "1");
		requestParams.put("AccessKey", ApiConstants.FNM_ACCESS_KEY_VALUE);
		requestParams.put("AppType", ApiConstants.FNM_APP_TYPE);

		// The synchronous path runs on the calling thread and posts the same four fields
		// form-encoded. A failed request or an unreadable reply goes to onError.
		if (requestType == RequestType.SYNCHRONOUS) {
			try {
				HttpPost httpPost = new HttpPost(url);

				httpPost.setHeader("content-type", "application/x-www-form-urlencoded");
				ArrayList<NameValuePair> valuePairs = new ArrayList<NameValuePair>();

				valuePairs.add(new BasicNameValuePair("Reference", refId));
			    valuePairs.add(new BasicNameValuePair("DeviceId", "1"));
			    valuePairs.add(new BasicNameValuePair("AccessKey", ApiConstants.FNM_ACCESS_KEY_VALUE));
			    valuePairs.add(new BasicNameValuePair("AppType", ApiConstants.FNM_APP_TYPE));
			    try {
					httpPost.setEntity(new UrlEncodedFormEntity(valuePairs, "UTF-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}		    

				SoltadorHttpClient httpClient = new SoltadorHttpClient();
			    JSONObject response = new JSONObject(httpClient.execute(httpPost));

				// On this path onResult or onError runs on the caller's thread before getDetails
				// returns.
				parsePlacesDetails(response);
			} catch (Exception e) {
				e.printStackTrace();
				resultListener.onError("Details", e.getMessage());
			}
		}else{

			//On Done of a query the result listener is notified

			JsonHttpResponseHandler jsonHandler = new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
					// Only status 200 is parsed. Any other success status is reported to onError
					// with the reply body as the message.
					if(statusCode==200)
						parsePlacesDetails(response);
					else
						resultListener.onError("Details", response.toString());
				}
				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString,Throwable throwable) {
					if (resultListener != null) {
						resultListener.onError("Details", responseString);	
					}	
				}
				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
					// No reply (network down) or a JSON error body arrives here.
					if (resultListener != null) {
						resultListener.onError("Details", errorResponse != null ? errorResponse.toString() : throwable.getMessage());
					}
				}
			};
			// A new async client is created for each request, and the handler above keeps this
			// proxy's resultListener.
			new SoltadorAsyncHttpClient().post(url, requestParams, jsonHandler);
		}
	}


	/**
	 * Sets the listener used only by getLatLngOfPlace. getDetails reports through resultListener
	 * instead.
	 */
	public void setOnLocationDeatils(OnLocationDetails onLocationDetails) {
		this.onLocationDetails=onLocationDetails;
	}

	/** Gets the latitude & longitude of a location using its place id
	 * @param selected the autoComplete selected by user
	 */
	public void getLatLngOfPlace(AutoCompleteVO selected){


		// Same endpoint and fields as getDetails, but the place id of the selected suggestion is
		// sent as Reference. This path does not require a result listener, and nothing is called
		// back if onLocationDetails is unset.
		String url = ApiConstants.PLACES_URL+"Details";
		RequestParams requestParams = new RequestParams();
		requestParams.put("Reference", selected.getPlaceId());
		requestParams.put("DeviceId", "1");
		requestParams.put("AccessKey", ApiConstants.FNM_ACCESS_KEY_VALUE);
		requestParams.put("AppType", ApiConstants.FNM_APP_TYPE);

		new SoltadorAsyncHttpClient().post(url, requestParams, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				// A non-200 status or a null body delivers null to onLocationDetails.
				if (statusCode == 200) {
					if (response == null) {
						// A 200 reply with no JSON body is passed to the String onFailure
						// overload, which delivers null.
						onFailure(statusCode, headers, (String) null, null);
					}else{
						try {
							LocationVO locationVO = new LocationVO();
					    	JSONObject result;
							// A status other than "OK" delivers null.
							if (response.getString("status").equals("OK")) {
								result = response.getJSONObject("result");
								// formatted_address is required. If it is missing, the exception
								// is printed and null is delivered.
								locationVO.setFormatedAddress(result.getString("formatted_address"));
								if (result.has("geometry") && result.getJSONObject("geometry").has("location")) {
									locationVO.setLat(result.getJSONObject("geometry").getJSONObject("location").getDouble("lat"));
									locationVO.setLng(result.getJSONObject("geometry").getJSONObject("location").getDouble("lng"));
									// Joins the two doubles with a comma. For example, lat 12.97
									// and lng 77.59 give "12.97,77.59".
									locationVO.setLatLng(locationVO.getLat()+","+locationVO.getLng());
								}
								if (result.has("address_components")) {
									JSONArray aComs = result.getJSONArray("address_components");
									// The break only leaves the inner types loop, so scanning
									// continues over every component. If more than one component
									// is typed "country", the last one's short_name is kept.
									for (int i = 0; i < aComs.length(); i++) {
										JSONObject jsonObject = aComs.getJSONObject(i);
										if (jsonObject.has("types")) {
											JSONArray types = jsonObject.getJSONArray("types");
											for (int j = 0; j < types.length(); j++) {
												if (types.getString(j).equals("country")) {
													locationVO.setCountryCode(jsonObject.getString("short_name"));
													break;
												}
											}
										}
									}
								}
							} else {
								locationVO = null;
							}
					    	if (onLocationDetails != null) {
					    		onLocationDetails.getOnLocationDetails(locationVO);
							}
					    	
						} catch (Exception e) {
							e.printStackTrace();
							// Parse errors end in the String onFailure overload, so the LocationVO
							// listener receives null rather than a partly filled object.
							onFailure(statusCode, headers, e.getMessage(), e);
						}
					}
				} else {
					onFailure(statusCode, headers, (String) null, null);
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString,
					Throwable throwable) {
				if (onLocationDetails != null) {
					onLocationDetails.getOnLocationDetails(null);
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				// The JSON failure variant is sent to the String overload, so both failure kinds
				// end the same way: the listener gets null.
				onFailure(statusCode, headers, (String) null, throwable);
			}
		});
	}

	private void parsePlacesDetails(JSONObject response){
		// A null reply returns without calling either listener method.
		if(response == null)
			return;
		JSONObject result;
		try {
			// Only an "OK" status reaches onResult. Any other status, or a JSONException, is
			// reported to onError.
			if (response.optString("status").equals("OK")) {
				result = response.getJSONObject("result");
				GooglePlaceDetailsVO googlePlaceDetails = new GooglePlaceDetailsVO();
				// optString returns an empty string for a missing key, so id and placeId are never
				// null here.
				googlePlaceDetails.id = result.optString("id");
				googlePlaceDetails.placeId = result.optString("place_id");
				googlePlaceDetails.searchType = SearchType.GOOGLE;

				//Adding Name
				if (result.has("name")) {
					googlePlaceDetails.name = result.optString("name");
				}
				//Adding Formated address
				if (result.has("formatted_address")) {
					googlePlaceDetails.formattedAddress = result.optString("formatted_address");
				}
				//Adding phone number
				if (result.has("formatted_phone_number")) {
					googlePlaceDetails.formattedPhoneNumber = result.optString("formatted_phone_number");
				}
				// adding international phone number
				if(result.has("international_phone_number")){
					googlePlaceDetails.internationalPhoneNumber = result.optString("international_phone_number");
				}
				// adding rating
				if(result.has("rating")){
					// getDouble and getInt throw JSONException if the value is not numeric. That
					// exception reaches the outer catch, and the whole place is reported to
					// onError.
					googlePlaceDetails.rating = (float) result.getDouble("rating");
				}
				// adding priceLevel
				if (result.has("price_level")) {
					googlePlaceDetails.priceLevel = result.getInt("price_level");
				}
				// adding url
				if (result.has("url")) {
					googlePlaceDetails.url = result.optString("url");
				}
				// adding website
				if (result.has("website")) {
					googlePlaceDetails.website = result.optString("website");
				}
				// adding types
				if(result.has("types")){
					JSONArray typesJSon = result.getJSONArray("types");
					// Underscores become spaces and "establishment" is dropped. The first letter
					// of each type is upper-cased, and the types are joined with ", ". For
					// example, ["lodging","establishment","point_of_interest"] gives "Lodging,
					// Point of interest".
					String types = "";
					for (int i = 0; i < typesJSon.length(); i++) {
						String type = typesJSon.getString(i).replaceAll("_", " ");
						
						if (type == null || type.equals("establishment")) {
						}else{
							if (types.length() > 0) {
								types += ", ";	
							}
							if (type.length() > 1) {
								type = type.substring(0, 1).toUpperCase() + type.substring(1);
							}
							types += type;
						}
					}
					googlePlaceDetails.types = types;
				}
				// Adding Photos
				if (result.has("photos")) {
					JSONArray photosJSONArray  = result.getJSONArray("photos");
					ArrayList<Photo> photos = new ArrayList<Photo>();
					for (int i = 0; i < photosJSONArray.length(); i++) {
						JSONObject photoJSON = photosJSONArray.getJSONObject(i);
						Photo photo = new Photo();
						// height and width are required. One photo without them aborts the whole
						// parse, and the listener gets onError.
						photo.height = photoJSON.getInt("height");
						photo.width = photoJSON.getInt("width");
						photo.photoReference = photoJSON.optString("photo_reference");
						
						photos.add(photo);
					}
					googlePlaceDetails.photoList  = photos;
				}
				// Adding Reviews
				if (result.has("reviews")) {
					JSONArray reviewsJSONArray = result.getJSONArray("reviews");
					ArrayList<ReviewOrTip> reviews = new  ArrayList<ReviewOrTip>();
					for (int i = 0; i < reviewsJSONArray.length(); i++){
						JSONObject reviewJSONObject = reviewsJSONArray.getJSONObject(i);
						ReviewOrTip review = new ReviewOrTip();
						if (reviewJSONObject.has("author_name"))
							review.authorName = reviewJSONObject.optString("author_name");
						if (reviewJSONObject.has("author_url")) {
							review.authorUrl = reviewJSONObject.optString("author_url");
							// The profile picture URL ends with the text after the author URL's
							// last slash. For example, ".../people/12345" yields id "12345" and
							// size 80. If there is no slash, no picture URL is set.
							String authorUrl = review.authorUrl;
							if (authorUrl != null && authorUrl.length() > 0) {
								int lastSlash = authorUrl.lastIndexOf("/");
								if (lastSlash != -1) {
									String avatarId = authorUrl.substring(lastSlash + 1,
											authorUrl.length());
									review.pictureURL = "https://plus.google.com/s2/photos/profile/"+avatarId+"?sz=80";
								}
							}
						}
						if (reviewJSONObject.has("text"))
							review.text = reviewJSONObject.optString("text");
						if (reviewJSONObject.has("time")) {
							// The review time is read as epoch seconds, and getTimeDurationInText
							// measures from cDate.
							review.setTime(reviewJSONObject.getLong("time"));
							review.timeText = getTimeDurationInText(review.getTime());
						}
				        if (reviewJSONObject.has("aspects")){
				          JSONArray aspectsArray = reviewJSONObject.getJSONArray("aspects");
				          if (aspectsArray.length() > 0){
				            // Sums the integer ratings of all aspects and scales the sum. The
				            // division by 3 and the multiplication by 3 cancel, so the result is
				            // the average times 1.6666666. For example, ratings 3 and 2 give 5 / 6
				            // × 3 × 1.6666666 ≈ 4.17.
				            float r = 0.0F;
				            for (int j = 0; j < aspectsArray.length(); j++)
				              r += aspectsArray.getJSONObject(j).getInt("rating");
				            float rating = r / (3.0F * aspectsArray.length());
				            review.rating = (rating * 3.0F * 1.6666666F);
				          }
				        }
						reviews.add(review);
					}
					googlePlaceDetails.reviews = reviews;
				}
				if (result.has("opening_hours") && result.getJSONObject("opening_hours").has("periods")) {
					// Keys follow the day numbers used by the open and close objects, with 0 for
					// Sunday through 6 for Saturday.
					HashMap<Integer, String> daysMap = new HashMap<Integer, String>();
					daysMap.put(0, "Sunday");
					daysMap.put(1, "Monday");
					daysMap.put(2, "Tuesday");
					daysMap.put(3, "Wednesday");
					daysMap.put(4, "Thursday");
					daysMap.put(5, "Friday");
					daysMap.put(6, "Saturday");
					
					JSONArray openHrs = result.getJSONObject("opening_hours").getJSONArray("periods");
					ArrayList<Timings> timingList = new ArrayList<Timings>();
					
					try {
						Timings prevTiming = null;
						for (int i = 0; i < openHrs.length(); i++) {
							JSONObject timingObj  = openHrs.getJSONObject(i);
							String time = "";
							// show becomes true only when at least one of open or close has a time
							// other than "0000". A period with both times "0000", or with neither,
							// is not added to the list.
							Boolean show = false;
							Timings timing = new Timings();
							if (timingObj.has("open")) {
								timing.day = timingObj.getJSONObject("open").getInt("day");
								timing.dayInText = daysMap.get(timing.day);
								String openTime = timingObj.getJSONObject("open").optString("time");
								if (!openTime.equals("0000")) {
									time = formatTime(openTime);
									show = true;
								}
							}
							if (timingObj.has("close")) {
								// If close is present, its day replaces the open day. A period
								// that crosses midnight is therefore filed under the day it
								// closes.
								timing.day = timingObj.getJSONObject("close").getInt("day");
								timing.dayInText = daysMap.get(timing.day);
								String closeTime = timingObj.getJSONObject("close").optString("time");
								if (!closeTime.equals("0000")) {
									time += " - "+formatTime(closeTime);
									show = true;
								}
							}
							timing.time = time;
							// Two consecutive periods on the same day are merged into one entry,
							// with their ranges separated by a newline. For example, Monday
							// 0900–1200 and Monday 1400–1800 become "09:00 AM - 12:00 PM\n02:00 PM
							// - 06:00 PM", and the earlier list entry is removed.
							if (prevTiming != null && prevTiming.day == timing.day) {
								timing.time = prevTiming.time + "\n"+timing.time;
								//Removing previous one
								timingList.remove(timingList.size()-1);
							}
							if (show) {
								// The comparison ignores case. Both sides are English names,
								// because getInstance formats with Locale.ENGLISH.
								if (timing.dayInText.toLowerCase().equals(currentDayName.toLowerCase())) {
									timing.isCurrentDay = true;
								}
								timingList.add(timing);
							}
							prevTiming = timing;
						}
						// Adding Closing days.
						if (timingList.size() > 0) {
							for (int i = 0; i < daysMap.size(); i++) {
								Timings t;
								try {
									t = timingList.get(i);
								} catch (Exception e) {
									t = null;
								}
								if (t == null || !daysMap.get(i).equals(t.dayInText)) {
									t = new Timings();
									t.day = i;
									t.dayInText = daysMap.get(i);
									t.isClosed = true;
									if (t.dayInText.toLowerCase().equals(currentDayName.toLowerCase())) {
										t.isCurrentDay = true;
									}
									timingList.add(i, t);
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					googlePlaceDetails.hoursList = timingList;
				}
				googlePlaceDetails.searchType = SearchType.GOOGLE;
				resultListener.onResult(googlePlaceDetails);
			} else {
				// A non-"OK" status, such as "ZERO_RESULTS", is passed to onError as the message.
				resultListener.onError("Details", response.optString("status"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			resultListener.onError("Details", e.getMessage());
		}
	}

	/**
	 * Converts a 24-hour "HHmm" string to 12-hour text. For example, "1730" becomes "05:30 PM".
	 * Input shorter than four characters, or input that does not parse, returns an empty string.
	 */
	private String formatTime(String hhmm) {
		String time = "";
		if (hhmm.length() < 4) {
			return "";
		}
		SimpleDateFormat sdf = new SimpleDateFormat("HHmm");
		try {
			time = DateFormat.format("hh:mm a",sdf.parse(hhmm)).toString();
			Log.i("Time", time);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return time;
	}

	public String getTimeDurationInText(long pastTimeStamp) {
		// cDate is refreshed by getInstance(), so ages are measured from the last getInstance()
		// call, just before the request. The timestamp is in seconds.
		long now = (cDate.getTime() / 1000);
		// A timestamp later than cDate makes seconds negative, and the method then falls through
		// to the "Seconds ago" branch with a negative number.
		long seconds = now - pastTimeStamp;
		long minutes = seconds / 60;	
		long hours = minutes / 60;
		long days = hours / 24;
		long weeks = days / 7;
		// Months are counted as 30 days and years as 12 such months. Each unit is tested from
		// largest to smallest. For example, 45 days gives weeks 6 and months 1, so the result is
		// "1 Month ago".
		long months = days / 30;
		long years = months / 12;
		if (years > 0) {
			return years+" Year"+(years != 1 ?"s":"")+" ago";
		}else if (months > 0) {
			return months+" Month"+(months != 1 ?"s":"")+" ago";
		}else if (weeks > 0) {
			return weeks+" Week"+(weeks != 1 ?"s":"")+" ago";
		}else if (days > 0) {
			return days+" Day"+(days != 1 ?"s":"")+" ago";
		}else if (hours > 0) {
			return hours+" hour"+(hours != 1 ?"s":"")+" ago";
		}else if (minutes > 0) {
			return minutes+" Minute"+(minutes != 1 ?"s":"")+" ago";
		}else {
			return seconds+" Seconds ago";
		}
	}


	/**
	 * The listener is held by the shared instance, so setting it replaces the one any earlier
	 * caller set.
	 */
	public void setResultListener(GooglePlacesResultListener resultListener) {
		this.resultListener = resultListener;
	}

	/**
	 * There is a single shared instance, so listeners set on it apply to every caller. The English
	 * day name and the time are refreshed on each call; parsing uses them to mark today's hours
	 * and to age the reviews.
	 */
	public static GooglePlacesDetailProxy getInstance(){
		if(_detailProxy == null)
			_detailProxy = new GooglePlacesDetailProxy();
		// Locale.ENGLISH keeps the day name in the same form as the daysMap names, whatever the
		// device language.
		currentDayName = new SimpleDateFormat("EEEE", Locale.ENGLISH).format(new Date());
		cDate = new Date();
		return _detailProxy;
	}
}
