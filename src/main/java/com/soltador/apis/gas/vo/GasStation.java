/*
 * Holds one gas station's location, brand, prices and distance fields; two stations are equal when
 * their ids are equal.
 */
package com.soltador.apis.gas.vo;

import com.soltador.apis.common.places.GasPrice;

import java.util.List;

public class GasStation {
	public String id;

	public String address;
	public String city;
	public String region;
	public String zip;
	public String country;
	public List<GasPrice> prices;
	public GasBrand brand;
	public String stationName;
	public float longitude;
	public float latitude;

	@Override
	public boolean equals(Object o) {
		try {
			GasStation gasStation = (GasStation) o;
			// A null id or a non-GasStation argument throws, and the catch turns that into false.
			return id.equals(gasStation.id);
		} catch (Exception e) {
			return false;
		}
	}

	public String keyword = "gas_station";

	public String getKeyword() {
		return keyword;
	}

	public float distanceInKM;
	public String fullAddress;
	public String distanceString;

}
