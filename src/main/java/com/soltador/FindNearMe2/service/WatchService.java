/*
 * Runs on the phone as a wearable listener that takes requests a watch posts as data items, does
 * the lookups asked for, and posts the answers back as new data items. onDataChanged picks an
 * action by each item's URI path. Searches go through getPlaceByGoogleAPI, while place details and
 * directions go through shared proxy singletons whose listeners call the send methods. Page, call
 * and analytics requests are handled locally. Every reply is a JSON string stored under a fixed
 * key in a PutDataMapRequest at a fixed path, and static map images go with it as PNG assets. All
 * posts use the one GoogleApiClient that onCreate builds and connects and onDestroy disconnects.
 */
package com.soltador.FindNearMe2.service;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.wearable.Asset;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.PutDataRequest;
import com.google.android.gms.wearable.Wearable;
import com.google.android.gms.wearable.WearableListenerService;
import com.soltador.FindNearMe2.FindNearMeApplication;
import com.soltador.FindNearMe2.enums.RequestType;
import com.soltador.FindNearMe2.model.DirectionsProxy;
import com.soltador.FindNearMe2.model.GooglePlacesDetailProxy;
import com.soltador.FindNearMe2.model.GooglePlacesProxy;
import com.soltador.FindNearMe2.model.GooglePlacesResultListener;
import com.soltador.FindNearMe2.model.vo.DirectionsListVO;
import com.soltador.FindNearMe2.model.vo.GooglePlaceVO;
import com.soltador.FindNearMe2.model.vo.StepsVO;
import com.soltador.analytics.BaseGAlog;
import com.soltador.analytics.GATracker;
import com.soltador.apis.common.places.PlacesDetailsItem;
import com.soltador.apis.common.places.ReviewOrTip;
import com.soltador.common.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WatchService extends WearableListenerService implements
		GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

	/**
	 * Data-map key for the search reply JSON posted at /searchResult, used for both OK and FAILED
	 * replies.
	 */
	private static final String SEARCH_RESULT_KEY = "com.soltador.FindNearMe2.searchresult";

	/**
	 * Key read from /makeCall items for the number to dial.
	 */
	private static final String PHONE_NUMBER = "com.soltador.FindNearMe2.callPhone";

	/**
	 * Key for the place details JSON posted at /placeDetails.
	 */
	private static final String PLACE_DETAILS_RESULT = "com.soltador.FindNearMe2.placeDetailsResult";

	/**
	 * Key for the annotated point array posted at /directionImages.
	 */
	private static final String DIRECTION_IMAGES = "com.soltador.FindNearMe2.direction.images";

	/**
	 * Used by every putDataItem call; it is created only in onCreate, so the send methods depend
	 * on onCreate having run first.
	 */
	private GoogleApiClient mGoogleApiClient;

	/**
	 * Keys read from incoming data maps, each matched to one of the paths handled in
	 * onDataChanged.
	 */
	private static final String PLACE_DETAILS = "com.soltador.FindNearMe2.placeDetails";
	private static final String SEARCH_KEY = "com.soltador.FindNearMe2.search";
	/**
	 * Unlike its neighbours, this key is written, not read: the direction JSON goes under it at
	 * /directionResult.
	 */
	private static final String DIRECTION_RESULT = "com.soltador.FindNearMe2.direction.result";
	private static final String DIRECTION_GET_IMAGES = "com.soltador.FindNearMe2.direction.getImages";
	private static final String PAGE_ADDRESS = "com.soltador.FindNearMe2.pageAddress";
	private static final String GOOGLE_KEYWORD = "com.soltador.FindNearMe2.googleEvent";
	private static final String GET_DIRECTION_TO = "com.soltador.FindNearMe2.getDirection.to";
	private static final String GET_DIRECTION_TO_ADDRESS = "com.soltador.FindNearMe2.getDirection.address";
	private static final String GET_DIRECTION_MODE = "com.soltador.FindNearMe2.getDirection.mode";
	private static final String GET_DIRECTION_LAT = "com.soltador.FindNearMe2.getDirection.lat";
	private static final String GET_DIRECTION_LNG = "com.soltador.FindNearMe2.getDirection.long";

	@Override
	public void onCreate() {
		super.onCreate();
		// This service is registered for both connection callbacks, but those handlers are empty,
		// so changes in connection state are not acted on here.
		mGoogleApiClient = new GoogleApiClient.Builder(this).addApi(Wearable.API)
				.addOnConnectionFailedListener(this).addConnectionCallbacks(this).build();
		mGoogleApiClient.connect();
		Logger.print("Service created");
	}
	

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
	    // A start command that arrives while the client is disconnected triggers a new connect, so
	    // later posts have a chance to go through.
	    if (mGoogleApiClient != null && !mGoogleApiClient.isConnected()) {
	        mGoogleApiClient.connect();
	    }
	    return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		mGoogleApiClient.disconnect();
		super.onDestroy();
	}
	
	@Override
	public void onMessageReceived(MessageEvent messageEvent) {
		super.onMessageReceived(messageEvent);
		Logger.print("Message received");
	}

	/**
	 * Handles the buffer's events in order; only TYPE_CHANGED events are acted on, and any path
	 * not listed in the switch is ignored.
	 */
	@Override
	public void onDataChanged(DataEventBuffer dataEvents) {
		super.onDataChanged(dataEvents);
		for (DataEvent event : dataEvents) {
			final DataItem dataItem = event.getDataItem();
			final DataMap dataMap = DataMapItem.fromDataItem(dataItem)
					.getDataMap();
			if (event.getType() == DataEvent.TYPE_CHANGED) {
				// The path the sender chose decides which keys are read from the map.
				String dataPath = dataItem.getUri().getPath();
				Logger.print("Data received path: " + dataPath);

				switch (dataPath) {
				case "/search":
					getPlaceByGoogleAPI(dataMap.getString(SEARCH_KEY));
					break;
				case "/getPlaceDetails":
					String placeId = dataMap.getString(PLACE_DETAILS);
					GooglePlacesDetailProxy proxy = GooglePlacesDetailProxy
							.getInstance();
					// The listener is set before getDetails so the result reaches
					// sendPlaceDetails; only the details callback acts, and the other callbacks,
					// errors included, do nothing.
					proxy.setResultListener(new GooglePlacesResultListener() {

						@Override
						public void showToast(String toast) {
						}

						@Override
						public void onResult(PlacesDetailsItem vo) {
							sendPlaceDetails(vo);
						}

						@Override
						public void onResult(ArrayList<DirectionsListVO> directionList) {
						}

						@Override
						public void onError(String tag, String error) {
						}

						@Override
						public void onCountryCodeSuccess(String countryCode) {
						}
					});

					proxy.getDetails(placeId, RequestType.SYNCHRONOUS);
					break;
				case "/getDirection":
					DirectionsProxy direction = DirectionsProxy.getInstance();
					// Only the direction-list callback acts, forwarding routes to
					// sendDirectionList; errors send nothing back to the watch.
					direction.setRequestListener(new GooglePlacesResultListener() {

						@Override
						public void showToast(String toast) {
						}

						@Override
						public void onResult(PlacesDetailsItem vo) {
						}

						@Override
						public void onResult(ArrayList<DirectionsListVO> directionList) {
							sendDirectionList(directionList);
						}

						@Override
						public void onError(String tag, String error) {
						}

						@Override
						public void onCountryCodeSuccess(String countryCode) {
						}
					});
					// The watch supplies the destination coordinates, name, address and travel
					// mode; the mode is passed as the provider argument.
					String provider = dataMap.getString(GET_DIRECTION_MODE);
					double lat = dataMap.getDouble(GET_DIRECTION_LAT);
					double lng = dataMap.getDouble(GET_DIRECTION_LNG);
					String to_address = dataMap.getString(GET_DIRECTION_TO);
					String address = dataMap.getString(GET_DIRECTION_TO_ADDRESS);
					// The origin is the custom location if one is set, otherwise the current
					// location, the same precedence getPlaceByGoogleAPI uses.
					direction.getDirection(this,(FindNearMeApplication.getCustomLatLng() != null?FindNearMeApplication.getCustomLatLng():FindNearMeApplication.getCurrentLatLng()),
							new LatLng(lat, lng), to_address, address, provider,
							RequestType.SYNCHRONOUS);
					break;
				case "/getDirectionImages":
					// The item carries a JSON string holding an array of points;
					// sendDirectionImages parses it.
					sendDirectionImages(dataMap.getString(DIRECTION_GET_IMAGES));
					break;
				case "/gotoPage":
					// Any exception in this block is swallowed and nothing is sent back; a missing
					// key, for instance, makes link null and startsWith throws.
					try {
						String link = dataMap.getString(PAGE_ADDRESS);
						if (!link.startsWith("http://")
								&& !link.startsWith("https://")) {
							link = "http://" + link;
						}
						Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
						// NEW_TASK is required because the activity is started from a service
						// context.
						i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(i);
					} catch (Exception e) {
					}
					break;
				case "/makeCall":
					try {
						String phone = dataMap.getString(PHONE_NUMBER);
						// ACTION_CALL dials directly; without call permission startActivity throws
						// SecurityException, which is only logged, and no call is placed.
						Intent callIntent = new Intent(Intent.ACTION_CALL);
						callIntent.setData(Uri.parse("tel:" + phone));
						callIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						try {
							startActivity(callIntent);
						} catch (SecurityException e) {									
							e.printStackTrace();
						}
					} catch (Exception e) {
					}
					break;
				case "/googleEvent":
					// The watch supplies the raw event label, which trackEvent frames under the
					// wear category.
					trackEvent(dataMap.getString(GOOGLE_KEYWORD));
					break;
				}
			}
		}
	}

	@Override
	public void onConnected(Bundle connectionHint) {
		// Data events reach this service through its manifest declaration, not through a live listener.
	}

	@Override
	public void onConnectionSuspended(int cause) {
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
	}

	/**
	 * method to call to get nearby places based nearby coordinates
	 * 
	 * @param keyword
	 */
	private void getPlaceByGoogleAPI(String keyword) {
		GooglePlacesProxy proxy = GooglePlacesProxy.getInstance();
		// Successful results go to sendSearchResultSuccess; a JSONException there is only logged,
		// and the watch then gets no reply. onNoMoreResult sends nothing.
		proxy.setPlacesResponse(new GooglePlacesProxy.OnPlacesResponse() {

			@Override
			public void onSuccess(ArrayList<GooglePlaceVO> list) {
				try {
					sendSearchResultSuccess(list);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailed(String errorCode, String errorMessage) {
				sendSearchResultFailed(errorMessage);
			}

			@Override
			public void onNoMoreResult() {

			}

		});
		// A user-chosen location takes precedence over the device location. If neither is known,
		// no query is made and the watch gets a FAILED reply saying "Location not set".
		LatLng customLatLng = FindNearMeApplication.getCustomLatLng();
		if(customLatLng == null) {
			LatLng latlng = FindNearMeApplication.getCurrentLatLng();
			if(latlng != null) {
				proxy.getPlaces(this, RequestType.SYNCHRONOUS, keyword,
                        latlng.latitude, latlng.longitude, FindNearMeApplication
                        .getIsOrderByRating(), FindNearMeApplication
                        .getIsUnitsInKm());
			} else {
				sendSearchResultFailed("Location not set");
			}
		} else {			
			proxy.getPlaces(this, RequestType.SYNCHRONOUS, keyword, customLatLng.latitude,
					customLatLng.longitude, FindNearMeApplication.getIsOrderByRating(), FindNearMeApplication.getIsUnitsInKm());
		}
		// The search is tracked even when it failed for lack of a location.
		trackEvent("search/" + keyword);
	}

	/**
	 * Wraps the label as a wear-category analytics event; any exception from tracking is swallowed
	 * so that it cannot interrupt request handling.
	 */
	private void trackEvent(String event) {
		try {
			GATracker.trackSoltadorRawEvent(BaseGAlog.frameEvent("wear", event));
		} catch (Exception e) {

		}
	}

	/**
	 * Sorts by distance, flattens each place to a JSON object and posts {status: OK, result:
	 * [...]} at /searchResult.
	 */
	private void sendSearchResultSuccess(ArrayList<GooglePlaceVO> list)
			throws JSONException {
		// Orders by ascending distance value, so 300 comes before 1200; a pair where either item
		// lacks distance data compares as equal.
		Collections.sort(list, new Comparator<GooglePlaceVO>() {

			@Override
			public int compare(GooglePlaceVO lhs, GooglePlaceVO rhs) {
				if (lhs.distance != null && rhs.distance != null) {
					return lhs.distance.getDistanceValue()
							- rhs.distance.getDistanceValue();
				} else
					return 0;
			}

		});
		JSONArray array = new JSONArray();
		for (GooglePlaceVO item : list) {
			JSONObject data = new JSONObject();
			data.put("id", item.getId());
			data.put("place_id", item.getPlacesId());
			data.put("title", item.getTitleLabel());
			data.put("distance", item.getDistanceValue());
			data.put("distanceText", item.getDistanceLabel());
			// Duration fields are written only when distance data exists, so they may be absent
			// from an item.
			if (item.distance != null) {
				data.put("duration", item.distance.getDurationValue());
				data.put("durationText", item.distance.getDurationText());
			}
			data.put("lat", item.getLatitude());
			data.put("long", item.getLongitude());
			data.put("address", item.getAddressLabel());
			data.put("reference", item.getReference());
			array.put(data);
		}
		// The connection state is only logged; the item is posted either way.
		if(mGoogleApiClient.isConnected()) {
			Logger.print("Google client connected");
		} else {
			Logger.print("Google client not connected");
		}

		JSONObject object = new JSONObject();
		object.put("status", "OK");
		object.put("result", array);
		// Success and failure share this path and key, so only the status field tells them apart.
		PutDataMapRequest dataMap = PutDataMapRequest.create("/searchResult");
		dataMap.getDataMap().putString(SEARCH_RESULT_KEY, object.toString());
		PutDataRequest request = dataMap.asPutDataRequest();
		Wearable.DataApi.putDataItem(mGoogleApiClient, request);
		Logger.print("Search result posted");
		
	}

	/**
	 * Posts {status: FAILED, result: message} at the same path and key as a success reply.
	 */
	private void sendSearchResultFailed(String message) {
		try {
			JSONObject object = new JSONObject();
			object.put("status", "FAILED");
			object.put("result", message);
			PutDataMapRequest dataMap = PutDataMapRequest
					.create("/searchResult");
			dataMap.getDataMap().putString(SEARCH_RESULT_KEY, object.toString());
			PutDataRequest request = dataMap.asPutDataRequest();
			Wearable.DataApi.putDataItem(mGoogleApiClient, request);
		} catch (JSONException e) {

		}
	}
	
	/**
	 * Serializes the details, reviews included, and posts them at /placeDetails. If a
	 * JSONException occurs, whatever was added before it is still posted.
	 */
	private void sendPlaceDetails(PlacesDetailsItem item) {
		JSONObject details = new JSONObject();
		try {
			details.put("id", item.getId());
			details.put("place_id", item.getPlacesId());
			details.put("title", item.getTitleLabel());
			details.put("distance", item.getDistanceValue());
			details.put("distanceText", item.getDistanceLabel());
			details.put("lat", item.getLatitude());
			details.put("long", item.getLongitude());
			details.put("address", item.getAddressLabel());
			details.put("reference", item.getReference());
			details.put("phone", item.getFormattedPhoneNumber());
			details.put("web", item.getWebsite());
			JSONArray reviews = new JSONArray();
			// A null review list still produces an empty review array.
			if (item.getReviews() != null) {
				for (ReviewOrTip rev : item.getReviews()) {
					JSONObject review = new JSONObject();
					review.put("name", rev.authorName);
					review.put("date", rev.timeText);
					review.put("comment", rev.text);
					review.put("rating", rev.rating);
					reviews.put(review);
				}
			}
			details.put("review", reviews);
		} catch (JSONException e) {
		}

		PutDataMapRequest dataMap = PutDataMapRequest.create("/placeDetails");
		dataMap.getDataMap().putString(PLACE_DETAILS_RESULT, details.toString());
		PutDataRequest request = dataMap.asPutDataRequest();
		Wearable.DataApi.putDataItem(mGoogleApiClient, request);
	}
	
	/**
	 * Builds one JSON entry per route, with summary, distance, time and steps. Routes that have
	 * steps also get a static map PNG attached as an asset. Everything goes into a single data
	 * item at /directionResult.
	 */
	private void sendDirectionList(ArrayList<DirectionsListVO> list) {
		JSONObject object = new JSONObject();
		PutDataMapRequest directionDataMap = PutDataMapRequest
				.create("/directionResult");
		try {
			JSONArray jsonArray = new JSONArray();
			int image_counter = 0;
			Iterator<DirectionsListVO> iterator = list.iterator();
			while (iterator.hasNext()) {
				DirectionsListVO vo = iterator.next();
				JSONObject data = new JSONObject();
				data.put("summary", vo.summary);
				// With km units the API's distance text is used as given; otherwise metres are
				// converted, so 1609 m × 0.000621371 ≈ 0.9998 is formatted as "1.00 mi".
				if (FindNearMeApplication.getIsUnitsInKm()) {
					data.put("distance", vo.totalDistanceVo.getDistanceText());
				} else {
					double miles = 0.000621371;
					miles *= vo.totalDistanceVo.getDistanceValue();
					data.put("distance", String.format("%.2f", miles) + " mi");
				}
				data.put("time", vo.totalDistanceVo.getDurationText());
				if (vo.legsVO != null) {
					ArrayList<StepsVO> listSteps = vo.legsVO.getStepsList();
					JSONArray array = new JSONArray();
					if (listSteps != null && listSteps.size() > 0) {
						Iterator<StepsVO> iteratorSteps = listSteps.iterator();
						while (iteratorSteps.hasNext()) {
							StepsVO stepsVO = iteratorSteps.next();
							JSONObject step = new JSONObject();
							step.put("text", stepsVO.directionTitle);
							step.put("address", stepsVO.directionAddress);
							// An empty maneuver becomes an empty icon string, and a missing start
							// point becomes 0.0,0.0.
							step.put("icon", TextUtils.isEmpty(stepsVO.maneuver) ? ""
									: stepsVO.maneuver);
							step.put("lat",
									stepsVO.startLatLng != null ? stepsVO.startLatLng.latitude : 0.0);
							step.put("lng",
									stepsVO.startLatLng != null ? stepsVO.startLatLng.longitude : 0.0);
							// Steps without distance data carry no time or distance fields.
							if (stepsVO.distanceVo != null) {
								step.put("time", stepsVO.distanceVo.getDurationText());
								if (FindNearMeApplication.getIsUnitsInKm()) {
									step.put("distance", stepsVO.distanceVo.getDistanceText());
								} else {
									double miles = 0.000621371;
									miles *= stepsVO.distanceVo.getDistanceValue();
									step.put("distance", String.format("%.2f", miles) + " mi");
								}

							}
							array.put(step);
						}

						DirectionsProxy proxy = DirectionsProxy.getInstance();
						// The route's overview polyline is decoded into points, and each point is
						// appended as lat,lng after %7C, the URL-encoded '|' separator.
						ArrayList<LatLng> latLngList = proxy.decodePoly(vo.overviewPolyline);
						String path = "";
						for (int k = 0; k < latLngList.size(); k++) {
							LatLng latlng = latLngList.get(k);
							path += "%7C" + latlng.latitude + "," + latlng.longitude;
						}

						// Green start marker labelled S at the first point, red end marker
						// labelled E at the last.
						String str_origin = "markers=size:mid%7Ccolor:green%7Clabel:S%7C"
								+ latLngList.get(0).latitude
								+ "," + latLngList.get(0).longitude;
						String str_dest = "markers=size:mid%7Ccolor:red%7Clabel:E%7C"
								+ latLngList.get(latLngList.size() - 1).latitude
								+ "," + latLngList.get(latLngList.size() - 1).longitude;
						String line_parameter = "path=color:0x0000ff%7Cweight:5" + path;
						// The counter rises only for routes that have steps, so asset names
						// mapimage1, mapimage2, ... follow those routes in order.
						image_counter++;
						String assetName = "mapimage" + image_counter;
						// The base URL can be overridden with the findnearme.maps.url system
						// property.
						String staticMapUrl = System.getProperty("findnearme.maps.url", "https://maps.googleapis.com") + "/maps/api/staticmap?size=300x200&"
								+ str_origin + "&" + str_dest + "&" + line_parameter;
						// While the URL exceeds 2048 characters the path is thinned to every
						// count-th point: count 2 keeps indices 0, 2, 4, and count 3 keeps 0, 3,
						// 6. The markers stay unchanged.
						int count = 1;
						while (staticMapUrl.length() > 2048) {
							count++;
							path = "";
							for (int i = 0; i < latLngList.size(); i++) {
								if (i % count == 0) {
									LatLng latlng = latLngList.get(i);
									path += "%7C" + latlng.latitude + "," + latlng.longitude;
								}
							}
							line_parameter = "path=color:0x0000ff%7Cweight:5" + path;
							staticMapUrl = System.getProperty("findnearme.maps.url", "https://maps.googleapis.com") + "/maps/api/staticmap?size=300x200&"
									+ str_origin + "&" + str_dest + "&" + line_parameter;
						}

						try {
							// The image is fetched and decoded on the calling thread; an
							// IOException leaves this route without mapImage, but its other fields
							// are kept.
							URL imageUrl = new URL(staticMapUrl);
							HttpURLConnection conn = (HttpURLConnection) imageUrl
									.openConnection();
							conn.setDoInput(true);
							conn.connect();
							Bitmap bitmap = BitmapFactory.decodeStream(conn.getInputStream());
							conn.disconnect();
							Asset asset = createAssetFromBitmap(bitmap);
							// The asset travels in the same data map as the JSON, and mapImage
							// holds its name.
							directionDataMap.getDataMap().putAsset(assetName, asset);
							data.put("mapImage", assetName);
						} catch (IOException e) {

						}
					}
					data.put("steps", array);
				}
				jsonArray.put(data);
			}
			// If anything throws before this line, the posted JSON is an empty object.
			object.put("result", jsonArray);
		} catch (Exception e) {
			e.getStackTrace();
		}
		directionDataMap.getDataMap().putString(DIRECTION_RESULT,
				object.toString());
		PutDataRequest request = directionDataMap.asPutDataRequest();
		Wearable.DataApi.putDataItem(mGoogleApiClient, request);
	}

	/**
	 * Parses a JSON object whose "array" holds points with lat and lng, and fetches a
	 * single-marker static map for each point. Each image is attached as an asset, and its name is
	 * added to that point as mapImage. The updated array is then posted at /directionImages.
	 */
	private void sendDirectionImages(String path) {
		PutDataMapRequest objectMapRequest = PutDataMapRequest
				.create("/directionImages");

		try {
			JSONObject object = new JSONObject(path);
			JSONArray array = object.getJSONArray("array");
			for (int i = 0; i < array.length(); i++) {
				JSONObject jsonObject = array.getJSONObject(i);
				String lat = jsonObject.optString("lat");
				String lng = jsonObject.optString("lng");
				// A failure for one point is skipped, so that point gets no mapImage and the loop
				// goes on.
				try {
					String marker = "markers=size:mid%7Ccolor:green%7C" + lat
							+ "," + lng;
					// Names are numbered from 1 by array index, so index 0 gets mapimage1.
					String imageName = "mapimage" + (i + 1);
					URL directionImageUrl = new URL(
							System.getProperty("findnearme.maps.url", "https://maps.googleapis.com") + "/maps/api/staticmap?size=300x200&"
									+ marker);

					HttpURLConnection conn = (HttpURLConnection) directionImageUrl
							.openConnection();
					conn.setDoInput(true);
					conn.connect();
					Bitmap bitmap = BitmapFactory.decodeStream(conn
							.getInputStream());
					conn.disconnect();
					Asset asset = createAssetFromBitmap(bitmap);
					objectMapRequest.getDataMap().putAsset(imageName, asset);
					jsonObject.put("mapImage", imageName);
					// Writes the annotated point back at its own index.
					array.put(i, jsonObject);
				} catch (Exception e) {

				}
			}
			JSONObject result = new JSONObject();
			result.put("array", array);
			objectMapRequest.getDataMap().putString(DIRECTION_IMAGES,
					result.toString());
			PutDataRequest request = objectMapRequest.asPutDataRequest();
			Wearable.DataApi.putDataItem(mGoogleApiClient, request);
		} catch (JSONException e) {
			// Malformed input JSON means nothing is posted.
			e.printStackTrace();
		}
	}

	/**
	 * Encodes the bitmap as PNG, which is lossless, so the quality value 100 has no effect; the
	 * bytes become an inline asset.
	 */
	private static Asset createAssetFromBitmap(Bitmap bitmap) {
		final ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteStream);
		return Asset.createFromBytes(byteStream.toByteArray());
	}

}
