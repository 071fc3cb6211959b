/*
 * Looks up approximate coordinates from an IP-location web service and hands them to MainActivity.
 * getLatLng stores the context and sends an asynchronous GET; only a 200 reply is parsed, and
 * other replies produce no callback.
 */
package com.soltador.FindNearMe2.model;

import android.content.Context;

import com.google.android.gms.maps.model.LatLng;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.soltador.FindNearMe2.MainActivity;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class IP2LocationProxy {

	private static IP2LocationProxy instance;

	public IP2LocationProxy() {
	}

	Context context;
	/**
	 * The endpoint can be overridden with the findnearme.iplocation.url system property.
	 */
	final String url = System.getProperty("findnearme.iplocation.url", "https://geo.example/app/WeatherHD/getlatlang.php");

	public void getLatLng(Context con) {
		context = con;
		AsyncHttpClient httpClient = new AsyncHttpClient();
		// Asks the server for an uncompressed body.
		httpClient.addHeader("Accept-Encoding", "identity");
		httpClient.get(url, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject json) {
				if (statusCode == 200) {
					parseLatLng(json);
				}
			}
		});
	}

	protected void parseLatLng(JSONObject json) {
		try {
			// Coordinates arrive as strings and are parsed, e.g. "12.5" becomes 12.5. The stored
			// context is cast to MainActivity, so it must be one.
			LatLng ll = new LatLng(Double.parseDouble(json.getString("latitude")), Double.parseDouble(json.getString("longitude")));
			((MainActivity) context).ip2LocationSuccess(ll);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static IP2LocationProxy getInstance() {
		if (instance == null) {
			instance = new IP2LocationProxy();
		}
		return instance;
	}
}
