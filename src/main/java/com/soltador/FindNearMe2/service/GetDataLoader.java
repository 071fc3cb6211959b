package com.soltador.FindNearMe2.service;

import android.os.AsyncTask;

import java.io.IOException;

import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Fetches the body of a URL with an HTTP GET and hands it, together with any error message,
 * to the registered listener.
 **/

@SuppressWarnings("rawtypes")
public class GetDataLoader extends AsyncTask {

	private final HttpClient mHttpClient = new DefaultHttpClient();

	private String mError = null;

	private GetDataLoaderListener mListener;

	@Override
	protected Object doInBackground(Object[] params) {
		// Runs on the worker thread; the result goes to onPostExecute.
		return fetchContent((String) params[0]);
	}

	@Override
	protected void onPostExecute(Object json) {
		notifyListener((String)json);
	}

	@Override
	protected void onCancelled(Object json) {
		// A failed fetch cancels the task, so its error reaches the listener from here.
		notifyListener((String)json);
	}

	public void setListener(GetDataLoaderListener listener) {
		mListener = listener;
	}

	protected String fetchContent(String... urls) {
		String response = null;
		try {
			// Only the first URL is fetched; an empty array throws outside the catch.
			HttpGet httpGet = new HttpGet(urls[0]);
			ResponseHandler<String> responseHandler = new BasicResponseHandler();
			// BasicResponseHandler throws HttpResponseException, an IOException, for statuses of
			// 300 and above, so those also end with a null response and mError set.
			response = mHttpClient.execute(httpGet, responseHandler);
		} catch (IOException e) {
			e.printStackTrace();
			cancel(true);
			mError = e.getMessage();
		}
		mHttpClient.getConnectionManager().shutdown();
		return response;
	}

	protected void notifyListener(String json) {
		super.onPostExecute(json);
		if (mListener != null) {
			// On failure json is null and error holds the message; on success error stays null.
			mListener.onCallBack(json, mError);
		}
	}

	public interface GetDataLoaderListener {
		public void onCallBack(String jsonData, String error);
	}
}
