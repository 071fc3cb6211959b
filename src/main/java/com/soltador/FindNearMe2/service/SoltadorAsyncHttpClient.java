/*
 * An AsyncHttpClient whose constructor adds an identity Accept-Encoding header and a
 * form-urlencoded content-type header.
 */
package com.soltador.FindNearMe2.service;

import com.loopj.android.http.AsyncHttpClient;

public class SoltadorAsyncHttpClient extends AsyncHttpClient {

	public SoltadorAsyncHttpClient() {
		super();
		addHeader("Accept-Encoding", "identity"); 
		addHeader("content-type", "application/x-www-form-urlencoded");
	}
}
