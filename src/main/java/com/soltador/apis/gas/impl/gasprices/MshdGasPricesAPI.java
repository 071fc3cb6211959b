/*
 * Fetches gas station prices for a ZIP code over HTTP and delivers them through the registered
 * ResponseHandler. find(String) starts a FindByZIPCode AsyncTask, which downloads the response
 * body on a background thread, then parses the JSON and calls the handler from onPostExecute.
 * setHandler must be called before find(String), or it throws IllegalStateException. The
 * coordinate and station lookups throw UnsupportedOperationException. The handler is captured when
 * the task is created, so a later setHandler does not affect requests already in flight.
 */
package com.soltador.apis.gas.impl.gasprices;

import android.os.AsyncTask;

import com.soltador.apis.common.places.GasPrice;
import com.soltador.apis.common.places.GasType;
import com.soltador.apis.gas.GasPriceService;
import com.soltador.apis.gas.vo.GasBrand;
import com.soltador.apis.gas.vo.GasStation;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A class that uses a remote API to get current gas prices. Only the US is supported.<br>
 * Uses AsyncTasks to call the remote api and notifies the caller through the response handler. See usage.<br>
 * <b>Usage:</b>
 * 
 * <pre>
 * MshdGasPricesAPI api = new MshdGasPricesAPI();
 * // set the response handler
 * api.setHandler(new ResponseHandler() {
 * 
 * 	&#064;Override
 * 	public void onServiceFailed(String msg) {
 * 	}
 * 
 * 	&#064;Override
 * 	public void onReceivedGasStations(List&lt;GasStation&gt; gasStations, boolean hasMore) {
 * 	}
 * 
 * 	&#064;Override
 * 	public void onReceivedGasStationsDetails(PlacesDetailsItem item) {
 * 	}
 * 
 * 	&#064;Override
 * 	public void onGasRequestTimeOut() {
 * 	}
 * });
 * // search using zipCode
 * api.find(zipCode);
 * 
 * 
 * </pre>
 * 
 * <b>Known Issues:</b> The API doesn't support searching by GPS co-ordinates
 * 
 */
public class MshdGasPricesAPI implements GasPriceService {

	private static final String API_NAME = "MS HD Gas Price API (http://www.mshd.net/documentation/gasprices)";
	/**
	 * The request URL is this base with the ZIP code appended directly; for example, zipcode
	 * "12345" gives the base followed by 12345.
	 */
	private static final String API_URL = "http://www.mshd.net/api/gasprices/";
	private ResponseHandler handler;
	private String apiKey;
	private boolean devMode;
	private float searchRadius;

	@Override
	public boolean initService(String apiKey, boolean isDevMode) {
		this.apiKey = apiKey;
		this.devMode = isDevMode;
		return true;
	}

	@Override
	public void setHandler(ResponseHandler handler) {
		this.handler = handler;
	}

	@Override
	public void setSearchRadiusInMeters(float radiusInMeters) {
		this.searchRadius = radiusInMeters;
	}

	@Override
	public float getSearchRadiusInMeteres() {
		return searchRadius;
	}

	@Override
	public void find(float latitude, float longitude) {
		throw new UnsupportedOperationException("This option is not supported by " + API_NAME);
	}

	@Override
	public void find(String zipcode) {
		// The handler is checked here, before the task starts, so a missing handler fails on the
		// caller's thread and not inside the background task.
		if (handler != null) {
			new FindByZIPCode(handler, zipcode).execute();
		} else {
			throw new IllegalStateException("No response handler set. Call .setHandler() first");
		}
	}

	@Override
	public void find(GasStation station) {
		throw new UnsupportedOperationException("This option is not supported by " + API_NAME);
	}

	/**
	 * Being a static nested class, it holds no reference to the outer service; everything it needs
	 * is copied in through the constructor.
	 */
	private static class FindByZIPCode extends AsyncTask<String, Void, String> {

		private ResponseHandler handler;
		private String urlString;
		/**
		 * These are both the JSON keys read for each station and the type names passed to
		 * GasPrice.getPrice; their order sets the order of a station's price list.
		 */
		private static final String[] PRICE_TYPES = { "regular", "plus", "premium", "diesel" };

		public FindByZIPCode(ResponseHandler handler, String zipcode) {
			this.handler = handler;
			this.urlString = API_URL + zipcode;
		}

		@Override
		protected String doInBackground(String... params) {
			// execute() is called with no arguments, so params is empty and the URL comes from the
			// constructor.
			return fetchResponse(params);
		}

		@Override
		protected void onPostExecute(String result) {
			// onPostExecute runs on the main thread, so every handler callback from this task
			// arrives there; a null result means the fetch failed.
			parseResponse(result);
		}

		protected String fetchResponse(String... params) {
			try {
				URL url = new URL(urlString);
				HttpURLConnection c = (HttpURLConnection) url.openConnection();
				c.setRequestMethod("GET");
				c.setDoInput(true);
				// Only a 200 response has its body read; any other status returns null, which
				// parseResponse reports as "API Failed".
				if (c.getResponseCode() == HttpURLConnection.HTTP_OK) {
					BufferedReader reader = new BufferedReader(new InputStreamReader(c.getInputStream()));
					StringBuffer buffer = new StringBuffer();
					String line;
					// readLine drops line terminators, so the body is joined without newlines,
					// which does not affect JSON parsing.
					while ((line = reader.readLine()) != null) {
						buffer.append(line);
					}
					reader.close();
					return buffer.toString();
				} else {
					return null;
				}
			} catch (Exception e) {
				// Any exception, such as a malformed URL or an I/O failure, is printed and falls
				// through to return null, taking the same "API Failed" path.
				e.printStackTrace();
			}
			return null;
		}

		protected void parseResponse(String result) {
			try {
				if (result != null) {
					List<GasStation> gasStations = new ArrayList<GasStation>();
					JSONObject response = new JSONObject(result);
					// A missing "error" key throws JSONException, which the catch below turns into
					// onServiceFailed with the exception message.
					if (!response.getBoolean("error")) {
						JSONArray items = response.getJSONArray("item");
						for (int k = 0; k < items.length(); k++) {
							JSONObject jGasStation = items.getJSONObject(k);
							GasStation station = new GasStation();
							station.address = jGasStation.getString("address");
							// The brand is built from the "brand" and "img" fields, and the
							// station name is then taken from that brand's name.
							station.brand = GasBrand.get(jGasStation.getString("brand"), jGasStation.getString("img"));
							station.fullAddress = station.address;
							station.stationName = station.brand.name;
							station.prices = parseAllPrices(jGasStation);
							gasStations.add(station);
						}
						// The whole list arrives as one page, so hasMore is always false here,
						// consistent with hasMoreResults.
						handler.onReceivedGasStations(gasStations, false);
					} else {
						handler.onServiceFailed("API returned error : " + result);
					}
				} else {
					handler.onServiceFailed("API Failed");
				}
			} catch (JSONException e) {
				e.printStackTrace();
				handler.onServiceFailed(e.getMessage());
			}

		}

		private List<GasPrice> parseAllPrices(JSONObject jGasStation) {
			float price = 0f;
			List<GasPrice> prices = new ArrayList<GasPrice>();
			// Each type is parsed in its own try block, so a missing or non-numeric value for one
			// type skips only that type. For example, a station with regular 3.45 and no diesel
			// key keeps its regular price.
			for (String type : PRICE_TYPES) {
				try {
					price = parsePrice(jGasStation, type);
					// Only prices above zero are kept, so a zero value adds no entry.
					if (price > 0) {
						// "pupdate" is in seconds
						GasPrice gasPrice = GasPrice.getPrice(type, price, jGasStation.getLong("pupdate") * 1000);
						// GasPrice.getPrice can return null, and such types are left out of the
						// list.
						if (gasPrice != null) {
							prices.add(gasPrice);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return prices;
		}

		private float parsePrice(JSONObject jGasStation, String tag) throws JSONException {
			return (float) jGasStation.getDouble(tag);
		}
	}

	@Override
	public boolean isSupported(String countryCode) {
		// The comparison ignores case, so "us" also matches; a null code returns false because
		// equalsIgnoreCase(null) is false.
		return "US".equalsIgnoreCase(countryCode);
	}

	@Override
	public void find(float latitude, float longitude, GasType type, boolean searchMore) {
	}

	@Override
	public boolean hasMoreResults() {
		return false;
	}

	@Override
	public void setTimeOut(int timeOutInSeconds) {
	}

	@Override
	public void sortOrderChanged(boolean hightToLow) {
	}

	@Override
	public void getMore() {
	}

	@Override
	public void getDetails(String id) {
	}

	@Override
	public int getPageSize() {
		return 0;
	}

	@Override
	public int getResultSize() {
		return 0;
	}

	@Override
	public void setPageSize(int size) {

	}

}
