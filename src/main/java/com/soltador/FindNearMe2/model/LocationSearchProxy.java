/*
 * Fetches place autocomplete suggestions for typed text and delivers them to one AutoComplete
 * listener. getLocation URL-encodes the text and posts it to the AutoComplete endpoint; on a 200
 * reply, parseLocation turns the predictions into AutoCompleteVO objects. The listener is set with
 * setOnListener on the shared instance, and with none set the results are dropped.
 */
package com.soltador.FindNearMe2.model;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.soltador.FindNearMe2.model.vo.AutoCompleteVO;
import com.soltador.FindNearMe2.service.SoltadorAsyncHttpClient;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class LocationSearchProxy {

	public void setOnListener(AutoComplete autoComplete) {
		this.autoComplete = autoComplete;
	}

	private AutoComplete autoComplete;

	/**
	 * Used to Search by Keyword
	 */
	public void getLocation(String keyword) {
		try {
			// UTF-8 form encoding turns spaces into '+', e.g. "new york" becomes "new+york"; if
			// encoding throws, the raw text is sent.
			keyword = URLEncoder.encode(keyword, "utf-8");
		} catch (Exception e) {
		}
		String url = ApiConstants.PLACES_URL + "AutoComplete";
		RequestParams params = new RequestParams();
		params.put("Query", keyword);
		params.put("DeviceId", "1");
		params.put("AccessKey", ApiConstants.FNM_ACCESS_KEY_VALUE);
		params.put("AppType", ApiConstants.FNM_APP_TYPE);
		// Success with a status other than 200, and failures, produce no callback, so the listener
		// hears nothing for those requests.
		new SoltadorAsyncHttpClient().post(url, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject json) {
				if (statusCode == 200) {
					parseLocation(json);
				}
			}
		});
	}

	/**
	 * To Parse Location.
	 */
	private void parseLocation(JSONObject json) {
		// A null body, a non-OK status or a prediction missing any of its four fields delivers an
		// empty list.
		try {
			// A null body yields an empty status, which fails the OK check and delivers an empty
			// list.
			String status = json != null ? json.getString("status") : "";
			ArrayList<AutoCompleteVO> autoCompleteArrayList = new ArrayList<AutoCompleteVO>();
			if (status.equals("OK")) {
				JSONArray predictions = new JSONArray(json.getString("predictions"));
				for (int i = 0; i < predictions.length(); i++) {
					JSONObject jo = predictions.getJSONObject(i);

					AutoCompleteVO vo = new AutoCompleteVO();
					vo.setId(jo.getString("id"));
					vo.setPlaceId(jo.getString("place_id"));
					vo.setDescription(jo.getString("description"));
					vo.setReference(jo.getString("reference"));
					autoCompleteArrayList.add(vo);
				}
			}
			if (autoComplete != null) {
				autoComplete.getAutoComplete(autoCompleteArrayList);
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (autoComplete != null) {
				// Predictions parsed before the exception are discarded; the listener always
				// receives a list, even after an error.
				autoComplete.getAutoComplete(new ArrayList<AutoCompleteVO>());
			}
		}
	}

	/****************************** Singleton Instance **************************************/

	private static LocationSearchProxy instance;

	/**
	 * Created on first use and shared by every caller, together with its listener.
	 */
	public static LocationSearchProxy getInstance() {
		if (instance == null) {
			instance = new LocationSearchProxy();
		}
		return instance;
	}

	/**
	 * Interfaces
	 */
	public static interface AutoComplete {
		public void getAutoComplete(ArrayList<AutoCompleteVO> autoComplete);
	}
}
