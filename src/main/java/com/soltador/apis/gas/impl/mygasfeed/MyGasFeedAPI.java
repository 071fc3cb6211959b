package com.soltador.apis.gas.impl.mygasfeed;

import android.os.AsyncTask;

import com.soltador.FindNearMe2.AppConstants;
import com.soltador.apis.common.places.GasPrice;
import com.soltador.apis.common.places.GasType;
import com.soltador.apis.gas.GasPriceService;
import com.soltador.apis.gas.vo.GasStation;
import com.soltador.apis.gas.vo.GasStationDetails;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Gas prices from the MyGasFeed web API. Only the US is supported.<br>
 * Requests run in AsyncTasks; the handler set at delivery time is called on the main thread.<br>
 * <b>Endpoints</b> (base URL from the system property "findnearme.gasfeed.url"):
 *
 * <pre>
 * GET {base}stations/radius/{lat}/{lng}/{distanceMiles}/{fuel}/{sortBy}/{apiKey}.json
 *     fuel: reg|mid|pre|diesel, sortBy: price|distance
 *     reply {"status":{"error":"NO","code":200,...},"stations":[{station}...]}
 * GET {base}stations/details/{id}/{apiKey}.json
 *     reply {"status":{...},"details":{station}}
 * station: "id","station","address","city","region","zip","country","lat","lng",
 *     "distance" ("0.4 miles"), "reg_price","mid_price","pre_price","diesel_price" ("N/A" when
 *     missing) and "reg_date","mid_date","pre_date","diesel_date" (update time as text)
 * </pre>
 *
 * A search keeps the whole reply and hands it out a page at a time (find, then getMore).
 */
public class MyGasFeedAPI implements GasPriceService {

	private static final String API_NAME = "MyGasFeed API";
	private static final String API_URL = System.getProperty("findnearme.gasfeed.url", "http://api.mygasfeed.com/");
	/**
	 * Fuel names of the API, in GasType order (REGULAR, PLUS, PREMIUM, DIESEL).
	 */
	private static final String[] FUEL_KEYS = { "reg", "mid", "pre", "diesel" };
	private static final String NOT_AVAILABLE = "N/A";
	private static final float METERS_PER_MILE = 1609.344f;

	private ResponseHandler handler;
	private String apiKey = AppConstants.GAS_API_KEY;
	private float searchRadius = 5 * METERS_PER_MILE;
	private GasType fuelType = GasType.REGULAR;
	private boolean sortByPrice = false;
	private int timeOutInSeconds = 30;
	private int pageSize = 10;
	/**
	 * The last search's reply and how many of its stations were handed out.
	 */
	private List<GasStation> stations;
	private int delivered;

	@Override
	public boolean initService(String apiKey, boolean isDevMode) {
		this.apiKey = apiKey;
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

	/**
	 * Searches for the fuel type of the last search (regular at first).
	 */
	@Override
	public void find(float latitude, float longitude) {
		find(latitude, longitude, fuelType, false);
	}

	/**
	 * searchMore pages on through the last reply when there is one; otherwise a new search is
	 * made.
	 */
	@Override
	public void find(float latitude, float longitude, GasType type, boolean searchMore) {
		if (searchMore && stations != null) {
			getMore();
			return;
		}
		fuelType = type;
		String url = API_URL + "stations/radius/" + latitude + "/" + longitude + "/" + Math.round(searchRadius / METERS_PER_MILE) + "/"
				+ FUEL_KEYS[type.ordinal()] + "/" + (sortByPrice ? "price" : "distance") + "/" + apiKey + ".json";
		new Request(url, false).execute();
	}

	@Override
	public void find(String zipcode) {
		throw new UnsupportedOperationException("This option is not supported by " + API_NAME);
	}

	@Override
	public void find(GasStation station) {
		throw new UnsupportedOperationException("This option is not supported by " + API_NAME);
	}

	@Override
	public void getDetails(String id) {
		new Request(API_URL + "stations/details/" + id + "/" + apiKey + ".json", true).execute();
	}

	/**
	 * Hands the next page of the last reply to the handler at once, on the calling thread.
	 */
	@Override
	public void getMore() {
		if (stations != null) {
			deliverPage();
		}
	}

	private void deliverPage() {
		int end = Math.min(delivered + pageSize, stations.size());
		List<GasStation> page = new ArrayList<GasStation>(stations.subList(delivered, end));
		delivered = end;
		handler.onReceivedGasStations(page, hasMoreResults());
	}

	@Override
	public boolean isSupported(String countryCode) {
		return "US".equalsIgnoreCase(countryCode);
	}

	@Override
	public boolean hasMoreResults() {
		return stations != null && delivered < stations.size();
	}

	/**
	 * true orders the next search by price, false by distance (the API's two orders).
	 */
	@Override
	public void sortOrderChanged(boolean hightToLow) {
		sortByPrice = hightToLow;
	}

	@Override
	public void setTimeOut(int timeOutInSeconds) {
		this.timeOutInSeconds = timeOutInSeconds;
	}

	@Override
	public void setPageSize(int size) {
		pageSize = size;
	}

	@Override
	public int getPageSize() {
		return pageSize;
	}

	/**
	 * Number of stations in the last reply.
	 */
	@Override
	public int getResultSize() {
		return stations == null ? 0 : stations.size();
	}

	/**
	 * Not static: onPostExecute reads the service's handler and stores the stations on it.
	 */
	private class Request extends AsyncTask<Void, Void, String> {

		private String urlString;
		private boolean isDetails;
		private boolean timedOut;
		private String error = "API Failed";

		Request(String urlString, boolean isDetails) {
			this.urlString = urlString;
			this.isDetails = isDetails;
		}

		@Override
		protected String doInBackground(Void... params) {
			try {
				HttpURLConnection c = (HttpURLConnection) new URL(urlString).openConnection();
				c.setConnectTimeout(timeOutInSeconds * 1000);
				c.setReadTimeout(timeOutInSeconds * 1000);
				if (c.getResponseCode() == HttpURLConnection.HTTP_OK) {
					BufferedReader reader = new BufferedReader(new InputStreamReader(c.getInputStream(), "UTF-8"));
					StringBuilder buffer = new StringBuilder();
					String line;
					while ((line = reader.readLine()) != null) {
						buffer.append(line);
					}
					reader.close();
					return buffer.toString();
				}
			} catch (SocketTimeoutException e) {
				timedOut = true;
			} catch (Exception e) {
				e.printStackTrace();
				error = e.toString();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			if (timedOut) {
				handler.onGasRequestTimeOut();
				return;
			}
			if (result == null) {
				handler.onServiceFailed(error);
				return;
			}
			try {
				JSONObject response = new JSONObject(result);
				if (!"NO".equalsIgnoreCase(response.getJSONObject("status").getString("error"))) {
					handler.onServiceFailed("API returned error : " + result);
				} else if (isDetails) {
					JSONObject jDetails = response.getJSONObject("details");
					GasStationDetails details = new GasStationDetails();
					details.id = jDetails.getString("id");
					details.name = jDetails.getString("station");
					details.address = fullAddress(jDetails);
					details.lat = jDetails.getDouble("lat");
					details.lng = jDetails.getDouble("lng");
					details.priceList = parsePrices(jDetails, null);
					handler.onReceivedGasStationsDetails(details);
				} else {
					List<GasStation> gasStations = new ArrayList<GasStation>();
					JSONArray jStations = response.getJSONArray("stations");
					for (int k = 0; k < jStations.length(); k++) {
						gasStations.add(parseStation(jStations.getJSONObject(k)));
					}
					stations = gasStations;
					delivered = 0;
					deliverPage();
				}
			} catch (Exception e) {
				e.printStackTrace();
				handler.onServiceFailed(e.getMessage());
			}
		}

		private GasStation parseStation(JSONObject jStation) throws JSONException {
			GasStation station = new GasStation();
			station.id = jStation.getString("id");
			station.stationName = jStation.getString("station");
			station.address = jStation.optString("address");
			station.city = jStation.optString("city");
			station.region = jStation.optString("region");
			station.zip = jStation.optString("zip");
			station.country = jStation.optString("country");
			station.fullAddress = fullAddress(jStation);
			station.latitude = (float) jStation.getDouble("lat");
			station.longitude = (float) jStation.getDouble("lng");
			// "0.4 miles" is 0.64 km.
			station.distanceString = jStation.getString("distance");
			station.distanceInKM = Float.parseFloat(station.distanceString.split(" ")[0]) * METERS_PER_MILE / 1000;
			station.prices = parsePrices(jStation, fuelType);
			return station;
		}

		private String fullAddress(JSONObject jStation) {
			return jStation.optString("address") + ", " + jStation.optString("city") + ", " + jStation.optString("region") + " "
					+ jStation.optString("zip");
		}

		/**
		 * The searched grade comes first (at 0 when it has no price, which the list shows as "NA"),
		 * then every other grade that has a price.
		 */
		private List<GasPrice> parsePrices(JSONObject jStation, GasType first) {
			List<GasPrice> prices = new ArrayList<GasPrice>();
			for (GasType type : GasType.values()) {
				String key = FUEL_KEYS[type.ordinal()];
				String price = jStation.optString(key + "_price", NOT_AVAILABLE);
				if (type == first || !NOT_AVAILABLE.equals(price)) {
					GasPrice gasPrice = GasPrice.getPrice(type.paramName, NOT_AVAILABLE.equals(price) ? 0 : Float.parseFloat(price),
							jStation.optString(key + "_date"));
					prices.add(type == first ? 0 : prices.size(), gasPrice);
				}
			}
			return prices;
		}
	}
}
