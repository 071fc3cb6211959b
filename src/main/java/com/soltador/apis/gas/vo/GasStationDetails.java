/*
 * Presents a gas station as a PlacesDetailsItem. The id, name, address, coordinates, price list
 * and keyword come from public fields that the caller fills. getSearchType reports GAS. The other
 * getters return null or 0, and the setters discard their argument.
 */
package com.soltador.apis.gas.vo;

import com.soltador.apis.common.places.DistanceUnits;
import com.soltador.apis.common.places.GasPrice;
import com.soltador.apis.common.places.Photo;
import com.soltador.apis.common.places.PlacesDetailsItem;
import com.soltador.apis.common.places.ReviewOrTip;
import com.soltador.apis.common.places.SearchType;
import com.soltador.apis.common.places.Timings;

import java.util.ArrayList;
import java.util.List;

public class GasStationDetails implements PlacesDetailsItem {

	@Override
	public String getId() {
		return id;
	}

	@Override
	public String getPlacesId() {
		// No places id is kept, so this returns null; getId supplies the station id instead.
		return null;
	}

	@Override
	public String getTitleLabel() {
		return name;
	}

	@Override
	public String getAddressLabel() {
		return address;
	}

	@Override
	public double getLatitude() {
		return lat;
	}

	@Override
	public double getLongitude() {
		return lng;
	}

	@Override
	public SearchType getSearchType() {
		// This is the constant GAS, whatever the fields hold.
		return SearchType.GAS;
	}

	@Override
	public String getWebsite() {
		return null;
	}

	@Override
	public String getInternationalPhoneNumber() {
		return null;
	}

	@Override
	public String getFormattedPhoneNumber() {
		return null;
	}

	@Override
	public String getReference() {
		return null;
	}

	public String id;
	public String name;
	public String address;
	public double lat;
	public double lng;

	@Override
	public List<GasPrice> getPriceList() {
		return priceList;
	}

	public List<GasPrice> priceList;

	@Override
	public ArrayList<ReviewOrTip> getReviews() {
		return null;
	}

	@Override
	public ArrayList<Photo> getPhotoList() {
		return null;
	}

	@Override
	public List<String> getPlacesType() {
		return null;
	}

	@Override
	public String getUrl() {
		return null;
	}

	@Override
	public float getRating() {
		// Rating, price tier, price and distance all return 0 because no field backs them.
		return 0;
	}

	@Override
	public String getExtraLabel() {
		return null;
	}

	@Override
	public int getPriceTierValue() {
		return 0;
	}

	@Override
	public float getPrice() {
		return 0;
	}

	@Override
	public String getPriceTireCurrency() {
		return null;
	}

	@Override
	public String getDistanceLabel() {
		return null;
	}

	@Override
	public float getDistanceValue() {
		return 0;
	}

	@Override
	public ArrayList<Timings> getHoursList() {
		return null;
	}

	@Override
	public Object getExtra() {
		return null;
	}

	@Override
	public Object getTag() {
		return null;
	}

	/**
	 * Nothing is stored, so getExtra and getTag still return null after a set.
	 */
	@Override
	public void setExtra(Object extra) {

	}

	@Override
	public void setTag(Object tag) {

	}

	@Override
	public String getTypes() {
		return null;
	}

	/**
	 * The units are ignored; getDistanceLabel stays null and getDistanceValue stays 0.
	 */
	@Override
	public void setDistanceUnits(DistanceUnits units) {

	}

	@Override
	public String getKeyword() {
		return keyword;
	}

	/**
	 * It defaults to the same value as GasStation's keyword and is public, so a caller can replace
	 * it.
	 */
	public String keyword = "gas_station";

}
