/*
 * Downloads a JSON configuration with an HTTP GET off the main thread and reports to a listener
 * the integer stored under this app's package name inside the "adMediation" object. The
 * constructor prepares the connection. doInBackground reads the response into a two-element array:
 * the first entry is "1" or "0" for success or failure, and the second holds the body or an error
 * message. onPostExecute then parses that array on the UI thread and calls onComplete or onError.
 */
package com.soltador.ads.admediation;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class AdMediatorTask extends AsyncTask<Void, Void, String[]> {

    public interface OnCompleteListener {

        void onComplete(int rowsAffected);

        void onError(String error);
    }

    private HttpURLConnection httpcon;
    private String mPackageName;
    private static final String AD_MEDIATOR_URL = "https://mediator.example/app/admediator/ad_mediator_android.json";
    OnCompleteListener listener;

    /**
     * The connection is created but not connected here. If creation fails, onError runs at once on
     * the caller's thread and httpcon stays null, so fetchConfig later throws and returns a
     * failure array.
     */
    public AdMediatorTask(String packageName, OnCompleteListener listener) {

        this.mPackageName = packageName;

        this.listener = listener;

        try {
            URL url = new URL(AD_MEDIATOR_URL);
            httpcon = (HttpURLConnection) url.openConnection();
            httpcon.setRequestMethod("GET");
        } catch (Exception exception) {
            if (listener != null) {
                listener.onError(exception.getMessage());
            }
        }
    }


    @Override
    protected String[] doInBackground(Void... params) {

        return fetchConfig(params);
    }

    @Override
    protected void onPostExecute(String[] response) {

        handleResult(response);
    }

    protected String[] fetchConfig(Void... params) {
        try {
            httpcon.connect();
            int responseCode = httpcon.getResponseCode();
            // Only 200 and 201 count as success; any other status code gives {"0", "Error"}.
            if (responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_CREATED) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(httpcon.getInputStream()));
                String inputLine;
                StringBuffer body = new StringBuffer();
                // Line breaks are dropped while joining; JSON does not need whitespace between its
                // tokens.
                while ((inputLine = reader.readLine()) != null) {
                    body.append(inputLine);
                }
                reader.close();
                return getStringArray(true, body.toString());

            } else {
                return getStringArray(false, "Error");
            }
        } catch (Exception ex) {
            // Any exception becomes {"0", message}, and the message may be null.
            return getStringArray(false, ex.getMessage());
        }
    }

    /**
     * Example: a body of {"adMediation":{"<package name>":2}} gives onComplete(2); a missing
     * object or key gives 0.
     */
    protected void handleResult(String[] response) {

        int numRowsAffected = 0;

        if (listener == null) {
            return;
        }

        if (response[0].equals("0")) {
            listener.onError(response[1]);
        } else {
            try {
                JSONObject mainObject = new JSONObject(response[1]);

                JSONObject adMediationObj = mainObject.optJSONObject("adMediation");

                if (adMediationObj != null) {
                    numRowsAffected = adMediationObj.optInt(mPackageName, 0);
                }

            } catch (JSONException e) {
                // Invalid JSON is only logged, and onComplete still runs with 0.
                e.printStackTrace();
            }

            listener.onComplete(numRowsAffected);
        }
    }

    /**
     * Gives {"1", value} on success and {"0", value} otherwise; handleResult tests index 0 against
     * "0".
     */
    private String[] getStringArray(boolean success, String value) {

        String[] zero = {"0", value};
        String[] one = {"1", value};

        return (success) ? one : zero;
    }
}
