/*
 * Defines the contract for a gas price provider. A caller registers a ResponseHandler, initializes
 * the service with an API key, then issues find, getMore or getDetails requests. These methods
 * return nothing, so every result and failure arrives through the handler callbacks. The hasMore
 * flag passed to onReceivedGasStations pairs with hasMoreResults and getMore for paging.
 */
package com.soltador.apis.gas;

import com.soltador.apis.common.places.GasType;
import com.soltador.apis.common.places.PlacesDetailsItem;
import com.soltador.apis.gas.vo.GasStation;

import java.util.List;

public interface GasPriceService {

	/**
	 * Callbacks for outcomes of a request: a page of stations, one station's details, a timeout,
	 * or a failure message.
	 */
	interface ResponseHandler {

		void onReceivedGasStations(List<GasStation> gasStations, boolean hasMore);

		void onReceivedGasStationsDetails(PlacesDetailsItem item);

		void onGasRequestTimeOut();

		void onServiceFailed(String msg);
	}

	void setHandler(ResponseHandler handler);

	boolean initService(String apiKey, boolean isDevMode);

	void setSearchRadiusInMeters(float radiusInMeters);
	
	float getSearchRadiusInMeteres();

	/**
	 * Search for Gas stations within radius from lat long specified.
	 */
	void find(float latitude, float longitude);
	
	void find(float latitude, float longitude, GasType type, boolean searchMore);

	void find(String zipcode);

	void find(GasStation station);

	void getMore();

	boolean isSupported(String countryCode);

	boolean hasMoreResults();

	void sortOrderChanged(boolean hightToLow);

	void setTimeOut(int timeOutInSeconds);

	void setPageSize(int size);

	int getPageSize();

	int getResultSize();

	void getDetails(String id);
}
