/*
 * Asks a distance service for the distance from one origin to each place in a list, then writes
 * the results back onto those places. getDistance joins the places' coordinates into one
 * Destination string and sends it, either blocking on a form POST or through an async client with
 * callbacks. Both paths end in parseResult, which reads the shared placesList field and then
 * notifies the single listener. Because placesList and the listener are fields of the one shared
 * instance, each reply must set placesList just before parsing.
 */
package com.soltador.FindNearMe2.model;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.soltador.FindNearMe2.FindNearMeApplication;
import com.soltador.FindNearMe2.enums.RequestType;
import com.soltador.FindNearMe2.model.vo.DistanceVO;
import com.soltador.FindNearMe2.model.vo.GooglePlaceVO;
import com.soltador.FindNearMe2.service.SoltadorAsyncHttpClient;
import com.soltador.FindNearMe2.utils.SoltadorHttpClient;
import com.soltador.common.util.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.Header;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Shared singleton. Each reply fills the list its request was given, but all replies go to one
 * listener, the one set last.
 */
public class DistanceProxy {
    /**
     * List that parseResult reads and fills; it is a field rather than a parameter, so each path
     * must set it right before calling parseResult.
     */
    private ArrayList<GooglePlaceVO> placesList;
    /**
     * Null until the first getInstance call creates it.
     */
    private static DistanceProxy instance;

    /**
     * onSuccess receives the same list object that was passed to getDistance, with distances
     * written in where available. onFailed receives a message string that may be null.
     */
    public interface OnDistanceResponse {
        void onSuccess(ArrayList<GooglePlaceVO> placeList);
        void onFailed(String error);
    }

    /**
     * When null, results and errors are dropped silently.
     */
    private OnDistanceResponse onDistanceResponse;

    public void setOnDistanceResponse(OnDistanceResponse onDistanceResponse) {
        this.onDistanceResponse = onDistanceResponse;
    }

    /**
     * Builds Origin as "lat,lng", and Destination as each place's "lat,lng" joined by the encoded
     * pipe "%7C". For example, places (1.0,2.0) and (3.0,4.0) give "1.0,2.0%7C3.0,4.0". An empty
     * list gives an empty Destination.
     */
    public void getDistance(final ArrayList<GooglePlaceVO> placeList, Double latitude, Double longitude, RequestType requestType) {
        placesList = placeList;
        String requestUrl = ApiConstants.PLACES_URL + "DistanceMatrix";
        String limitDest = "";
        String limitOrigin = latitude + "," + longitude;
        for (int i=0; i<placesList.size(); i++) {
            GooglePlaceVO place = placesList.get(i);
            limitDest += place.getLatitude() +"," + place.getLongitude();
            // The separator goes only between entries, never after the last one.
            if (i<placesList.size()-1) {
                try {
                    limitDest += URLEncoder.encode("|", "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    // UTF-8 is always available in Java, so this branch is not expected to run.
                    e.printStackTrace();
                }
            }
        }

        // These params feed only the async path; the sync path builds its own pair list with the
        // same values.
        RequestParams params = new RequestParams();
        params.put("DeviceId", "1");
        params.put("AccessKey", ApiConstants.FNM_ACCESS_KEY_VALUE);
        params.put("AppType", ApiConstants.FNM_APP_TYPE);
        params.put("Origin", limitOrigin);
        params.put("Destination", limitDest);

        // The sync path sends the same five fields as a form body. If the call throws, the
        // listener gets onFailed.
        if (requestType == RequestType.SYNCHRONOUS) {

            try {
                HttpPost post = new HttpPost(requestUrl);
                post.setHeader("content-type", "application/x-www-form-urlencoded");
                ArrayList<BasicNameValuePair> urlParams = new ArrayList<>();
                urlParams.add(new BasicNameValuePair("DeviceId", "1"));
                urlParams.add(new BasicNameValuePair("AccessKey", ApiConstants.FNM_ACCESS_KEY_VALUE));
                urlParams.add(new BasicNameValuePair("AppType", ApiConstants.FNM_APP_TYPE));
                urlParams.add(new BasicNameValuePair("Origin", limitOrigin));
                urlParams.add(new BasicNameValuePair("Destination", limitDest));
                try {
                    post.setEntity(new UrlEncodedFormEntity(urlParams, "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    // writing error to Log
                    e.printStackTrace();
                }
                SoltadorHttpClient httpClient = new SoltadorHttpClient();
                // The result of execute is parsed as a JSON object. A body that is not valid JSON
                // throws into the catch below and reaches onFailed.
                JSONObject response  = new JSONObject(httpClient.execute(post));
                // On this path the parsing and the listener callback run on the caller's thread.
                parseResult(response);

            } catch (Exception e) {
                Logger.print(e);
                if (onDistanceResponse != null) {
                    onDistanceResponse.onFailed(e.getMessage());
                }
            }
        } else {
            SoltadorAsyncHttpClient client = new SoltadorAsyncHttpClient();
            client.post(requestUrl, params, new JsonHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    // A success callback with a status other than 200 is reported as a failure,
                    // carrying the response text.
                    if (statusCode == 200) {
                        // Restores this request's list, since another getDistance call may have
                        // replaced the shared field while this one was in flight.
                        placesList = placeList;
                        parseResult(response);
                    }
                    else {
                        if (onDistanceResponse != null) {
                            onDistanceResponse.onFailed(response.toString());
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String errorResponse, Throwable throwable) {
                    // The raw error body is passed on as is and may be null.
                    if (onDistanceResponse != null) {
                        onDistanceResponse.onFailed(errorResponse);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    // No reply (network down) or a JSON error body arrives here.
                    if (onDistanceResponse != null) {
                        onDistanceResponse.onFailed(errorResponse != null ? errorResponse.toString() : throwable.getMessage());
                    }
                }
            });
        }
    }

    /**
     * Only status "OK" fills distances; a null response gives status "" and is skipped. Only the
     * first row is read, as there is one origin. Each element with "OK" becomes a DistanceVO and
     * any other element becomes null, keeping indexes aligned with placesList. Miles come from
     * metres: 1609 m × 0.000621371 = 0.9998, formatted as "1.00 mi" using the default locale's
     * decimal sign.
     */
    private void parseResult(JSONObject response) {
        ArrayList<DistanceVO> distanceList = new ArrayList<>();
        try {
            String status = "";
            if (response != null) {
                // A reply without "status" throws into the catch, so the places keep no new
                // distances.
                status = response.getString("status");
            }
            switch (status) {
                case "OK":
                    // optString returns "" when "rows" is missing, and parsing "" as an array
                    // throws into the catch.
                    JSONArray jsonArrayRows = new JSONArray(response.optString("rows"));
                    JSONObject row = jsonArrayRows.getJSONObject(0);
                    JSONArray elementsArray = row.getJSONArray("elements");
                    Boolean distanceInKm = FindNearMeApplication.getIsUnitsInKm();
                    for (int j = 0; j < elementsArray.length(); j++) {
                        JSONObject resJson = elementsArray.getJSONObject(j);
                        String elementStatus = resJson.getString("status");
                        if (elementStatus.equals("OK")) {
                            JSONObject distanceObject = resJson.getJSONObject("distance");
                            JSONObject durationObject = resJson.getJSONObject("duration");
                            DistanceVO distance = new DistanceVO();
                            distance.setDistanceText(distanceObject.getString("text"));
                            distance.setDistanceValue(distanceObject.getInt("value"));
                            int distanceValue = distance.getDistanceValue();
                            distance.setMilesText(String.format("%.2f", distanceValue * 0.000621371) + " mi");
                            distance.setIsShowDistanceInKm(distanceInKm);
                            distance.setDurationText(durationObject.getString("text"));
                            distance.setDurationValue(durationObject.getInt("value"));
                            distanceList.add(distance);
                        } else {
                            distanceList.add(null);
                        }
                    }

                    // Assignment is by position. If there are fewer elements than places, get(i)
                    // throws and the catch ends the loop, leaving the rest of the places
                    // unchanged.
                    for (int i = 0; i < placesList.size(); i++) {
                        placesList.get(i).distance = distanceList.get(i);
                    }
                    break;
            }
        } catch (Exception e) {
            // a malformed response leaves the places without distances
        }
        // Runs after every parse, even for a non-OK status or a caught exception, so onSuccess
        // does not mean that any distance was found.
        if (onDistanceResponse != null) {
            onDistanceResponse.onSuccess(placesList);
        }
    }

    /**
     * Lazily creates the one shared instance without any locking.
     */
    public static DistanceProxy getInstance() {
        if (instance == null) {
            instance = new DistanceProxy();
        }
        return instance;
    }
}
