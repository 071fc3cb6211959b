/*
 * Sends an HTTP request through one Apache DefaultHttpClient held per instance and returns the
 * whole response body as a string. Lines are joined with no separators because readLine strips
 * line endings, so a body of "a\nb" comes back as "ab". An IOException is logged and yields null,
 * and the finally block closes the content stream even if reading fails.
 */
package com.soltador.FindNearMe2.utils;

import com.soltador.common.util.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;

public class SoltadorHttpClient {

	private HttpClient httpClient;

	public SoltadorHttpClient() {
		this.httpClient = new DefaultHttpClient();
	}

	public String execute(HttpUriRequest httpRequest) {
		InputStream is=null;

		try {
			// Any status code, including 404 or 500, is read as a normal body; only I/O failures
			// count as errors.
			HttpResponse httpResponse = httpClient.execute(httpRequest);
			HttpEntity httpEntity = httpResponse.getEntity();
			
	        is = httpEntity.getContent();  
	            
	        // No charset is given, so bytes are decoded with the platform default, not the one the
	        // response declares.
	        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
	        StringBuilder sb = new StringBuilder();
	        String line = null;
	        while ((line = reader.readLine()) != null)  
	        {
	            sb.append(line);
	        }

	        is.close();
	        reader.close();
	        return sb.toString();
		} catch (IOException e) {
			Logger.print(e);
			// Callers must handle null, which means the request or the read failed.
			return null;
		} finally {
			// Closing the content stream also releases the connection, when reading stopped
			// partway.
			try {
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
				Logger.print(e);
			}
		}
	}

}
