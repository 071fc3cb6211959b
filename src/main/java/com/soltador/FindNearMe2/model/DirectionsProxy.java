package com.soltador.FindNearMe2.model;

import android.content.Context;

import com.google.android.gms.maps.model.LatLng;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.soltador.FindNearMe2.R;
import com.soltador.FindNearMe2.enums.RequestType;
import com.soltador.FindNearMe2.model.vo.DirectionsListVO;
import com.soltador.FindNearMe2.model.vo.DistanceVO;
import com.soltador.FindNearMe2.model.vo.LegsVO;
import com.soltador.FindNearMe2.model.vo.StepsVO;
import com.soltador.FindNearMe2.service.SoltadorAsyncHttpClient;
import com.soltador.FindNearMe2.utils.SoltadorHttpClient;
import com.soltador.common.util.Logger;

import java.util.ArrayList;

import org.apache.http.Header;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the Directions endpoint for the routes (with alternatives) between two points and hands
 * every route to the listener as a DirectionsListVO. Shared singleton: the listener set last gets
 * the reply.
 */
public class DirectionsProxy {
	private static DirectionsProxy instance;
	private GooglePlacesResultListener listener;
	/**
	 * Used only to read the error strings.
	 */
	private Context context;

	private DirectionsProxy() {

	}

	public static DirectionsProxy getInstance() {
		if (instance == null) {
			instance = new DirectionsProxy();
		}
		return instance;
	}

	public void setRequestListener(GooglePlacesResultListener listener) {
		this.listener = listener;
	}

	public void getDirection(Context context, LatLng from, LatLng to, String title, String address, String mode) {
		getDirection(context, from, to, title, address, mode, RequestType.ASYNCHRONOUS);
	}

	/**
	 * mode is "driving", "walking" or "bicycling". title and address are not sent. With SYNCHRONOUS
	 * the calling thread waits for the reply and the listener is called on it.
	 */
	public void getDirection(Context con, LatLng from, LatLng to, String title, String address, String mode, RequestType requestType) {
		this.context = con;
		String url = ApiConstants.PLACES_URL + "Directions";
		String origin = from.latitude + "," + from.longitude;
		String destination = to.latitude + "," + to.longitude;

		if (requestType == RequestType.SYNCHRONOUS) {
			try {
				HttpPost post = new HttpPost(url);
				post.setHeader("content-type", "application/x-www-form-urlencoded");
				ArrayList<BasicNameValuePair> pairs = new ArrayList<>();
				pairs.add(new BasicNameValuePair("DeviceId", "1"));
				pairs.add(new BasicNameValuePair("AccessKey", ApiConstants.FNM_ACCESS_KEY_VALUE));
				pairs.add(new BasicNameValuePair("AppType", ApiConstants.FNM_APP_TYPE));
				pairs.add(new BasicNameValuePair("Origin", origin));
				pairs.add(new BasicNameValuePair("Destination", destination));
				pairs.add(new BasicNameValuePair("Mode", mode));
				pairs.add(new BasicNameValuePair("Alternatives", "true"));
				post.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));

				// A null body means the request itself failed.
				String response = new SoltadorHttpClient().execute(post);
				if (response != null) {
					parseDirections(new JSONObject(response));
				} else {
					alertDialog(R.string.connection_error_title, R.string.connection_error_message);
				}
			} catch (Exception e) {
				Logger.print(e);
				alertDialog(R.string.search_failed_title, R.string.search_failed_message);
			}
		} else {
			RequestParams params = new RequestParams();
			params.put("DeviceId", "1");
			params.put("AccessKey", ApiConstants.FNM_ACCESS_KEY_VALUE);
			params.put("AppType", ApiConstants.FNM_APP_TYPE);
			params.put("Origin", origin);
			params.put("Destination", destination);
			params.put("Mode", mode);
			params.put("Alternatives", "true");

			new SoltadorAsyncHttpClient().post(url, params, new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
					parseDirections(response);
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
					alertDialog(R.string.connection_error_title, R.string.connection_error_message);
				}

				/**
				 * A failure with no body (no connection) or a JSON body arrives here.
				 */
				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
					alertDialog(R.string.connection_error_title, R.string.connection_error_message);
				}
			});
		}
	}

	/**
	 * Every route becomes one DirectionsListVO. No waypoints are sent, so each route has one leg,
	 * whose totals are also the route's.
	 */
	private void parseDirections(JSONObject response) {
		ArrayList<DirectionsListVO> directions = new ArrayList<DirectionsListVO>();
		try {
			if (response == null || !"OK".equals(response.getString("status"))) {
				alertDialog(R.string.search_failed_title, R.string.search_failed_message);
				return;
			}
			JSONArray routes = response.getJSONArray("routes");
			for (int i = 0; i < routes.length(); i++) {
				JSONObject route = routes.getJSONObject(i);
				JSONObject leg = route.getJSONArray("legs").getJSONObject(0);
				DirectionsListVO direction = new DirectionsListVO();
				direction.summary = route.optString("summary");
				direction.overviewPolyline = route.getJSONObject("overview_polyline").getString("points");
				direction.totalDistanceVo = parseDistance(leg);
				direction.legsVO = new LegsVO();
				direction.legsVO.setTotalDistaceVo(direction.totalDistanceVo);

				ArrayList<StepsVO> stepsList = new ArrayList<StepsVO>();
				JSONArray steps = leg.getJSONArray("steps");
				for (int j = 0; j < steps.length(); j++) {
					JSONObject step = steps.getJSONObject(j);
					StepsVO stepsVO = new StepsVO();
					// A trailing <div> in the instruction (e.g. "Destination will be on the
					// right") becomes the sub text.
					String html = step.getString("html_instructions");
					int div = html.indexOf("<div");
					stepsVO.directionTitle = div < 0 ? html : html.substring(0, div);
					stepsVO.directionAddress = div < 0 ? null : html.substring(div);
					JSONObject start = step.getJSONObject("start_location");
					stepsVO.startLatLng = new LatLng(start.getDouble("lat"), start.getDouble("lng"));
					stepsVO.distanceVo = parseDistance(step);
					// Drawable names cannot hold '-', so "turn-left" becomes "turn_left".
					if (step.has("maneuver")) {
						stepsVO.maneuver = step.getString("maneuver").replace('-', '_');
					}
					stepsList.add(stepsVO);
				}
				direction.legsVO.setStepsList(stepsList);
				directions.add(direction);
			}
		} catch (JSONException e) {
			Logger.print(e);
			alertDialog(R.string.search_failed_title, R.string.search_failed_message);
			return;
		}
		if (listener != null) {
			listener.onResult(directions);
		}
	}

	private DistanceVO parseDistance(JSONObject object) throws JSONException {
		JSONObject distance = object.getJSONObject("distance");
		JSONObject duration = object.getJSONObject("duration");
		DistanceVO distanceVO = new DistanceVO();
		distanceVO.setDistanceText(distance.getString("text"));
		distanceVO.setDistanceValue(distance.getInt("value"));
		distanceVO.setDurationText(duration.getString("text"));
		distanceVO.setDurationValue(duration.getInt("value"));
		return distanceVO;
	}

	private void alertDialog(int title, int message) {
		if (listener != null) {
			listener.onError(context.getString(title), context.getString(message));
		}
	}

	/**
	 * Decodes Google's encoded polyline: each point is the latitude then longitude delta from the
	 * previous point, in 1e-5 degrees, zig-zag signed and sent in 5-bit chunks offset by 63.
	 */
	public ArrayList<LatLng> decodePoly(String encoded) {
		ArrayList<LatLng> poly = new ArrayList<LatLng>();
		int index = 0;
		int lat = 0;
		int lng = 0;
		while (index < encoded.length()) {
			int b;
			int shift = 0;
			int result = 0;
			do {
				b = encoded.charAt(index++) - 63;
				result |= (b & 0x1f) << shift;
				shift += 5;
			} while (b >= 0x20);
			lat += (result & 1) != 0 ? ~(result >> 1) : (result >> 1);

			shift = 0;
			result = 0;
			do {
				b = encoded.charAt(index++) - 63;
				result |= (b & 0x1f) << shift;
				shift += 5;
			} while (b >= 0x20);
			lng += (result & 1) != 0 ? ~(result >> 1) : (result >> 1);

			poly.add(new LatLng(lat / 1E5, lng / 1E5));
		}
		return poly;
	}
}
