/*
 * Posts a form-encoded search request to a URL on a background thread, sending fixed parameters
 * plus the coordinates given at construction, and parses the reply body as a JSON object.
 * doInBackground runs postSearchRequest, and onPostExecute hands its result to deliverResult on
 * the UI thread. The result is null when the request fails before reading starts or when the body
 * is not valid JSON.
 */
package com.soltador.FindNearMe2.service;

import android.os.AsyncTask;

import com.soltador.FindNearMe2.model.ApiConstants;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class TestAsync extends AsyncTask{
	
	private String requestUrl;
	private double latitude;
	private double longitude;
	
	/**
	 * The coordinates are fixed per task, and any arguments passed to execute are ignored.
	 */
	public TestAsync(String requestUrl,double latitude,double longitude){
		this.requestUrl = requestUrl;
		this.latitude = latitude;
		this.longitude = longitude;
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return postSearchRequest();
	}

	@Override
	protected void onPostExecute(Object json) {
		// The cast passes null through unchanged, so deliverResult must accept a null result.
		deliverResult((JSONObject)json);
	}
	
	/**
	 * A new client is created on each call and shut down after the read, so connections are not
	 * reused between requests.
	 */
	protected JSONObject postSearchRequest(Void...voids){
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(requestUrl);
		httpPost.setHeader("content-type", "application/x-www-form-urlencoded");
		
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("AccessKey", ApiConstants.FNM_ACCESS_KEY_VALUE));
		nameValuePairs.add(new BasicNameValuePair("DeviceId","1"));
		nameValuePairs.add(new BasicNameValuePair("Keyword", "hotel"));
		// The coordinates become one "latitude,longitude" value, so 12.5 and -3.25 give
		// "12.5,-3.25".
		nameValuePairs.add(new BasicNameValuePair("Location",String.valueOf(latitude)+","+String.valueOf(longitude)));
		nameValuePairs.add(new BasicNameValuePair("OrderByRating", String.valueOf(0)));
		nameValuePairs.add(new BasicNameValuePair("AppType", ApiConstants.FNM_APP_TYPE));
		
		try {
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs,"UTF-8"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		
		HttpResponse response  = null;
		StringBuilder builder = null;
		
		InputStream is = null;
		try {
			response = httpClient.execute(httpPost);
			//Read the result
			HttpEntity entity = response.getEntity();
            is = entity.getContent();
            
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            builder = new StringBuilder();
            String line = "";
            
            // readLine drops line breaks, so the lines are joined without them before parsing,
            // which JSON does not need.
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
            is.close();
            reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		httpClient.getConnectionManager().shutdown();
		
		// The request failed before any response was read
		if (builder == null) {
			return null;
		}
		
		//Convert response to JSONObject
		JSONObject jsonObject  = null;
		try {
			jsonObject = new JSONObject(builder.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return jsonObject;
	}
	
	/**
	 * Subclasses can override this to receive the parsed result on the UI thread.
	 */
	protected void deliverResult(JSONObject jsonObject){
		super.onPostExecute(jsonObject);
	}
}
