/*
 * Represents one place in a search result list: the caller fills the public fields, and the
 * getters adapt them to the PlacesListItem contract. The distance label is formatted by location
 * in kilometres or miles, depending on distanceUnits. Tag and extra are caller-owned slots that
 * are stored and returned unchanged.
 */
package com.soltador.apis.foursquare.vo;

import com.soltador.apis.common.places.DistanceUnits;
import com.soltador.apis.common.places.Location;
import com.soltador.apis.common.places.PlacesListItem;
import com.soltador.apis.common.places.SearchType;

import java.util.List;

public class FoursquareListItem implements PlacesListItem {

	public String id;
	public String name;
	public String keyword;
	public List<String> placesTypes;
	public SearchType searchType;
	public Location location;
	/**
	 * Starts at kilometres and changes only through setDistanceUnits, so labels read before that
	 * call are in km.
	 */
	private DistanceUnits distanceUnits = DistanceUnits.KMS;
	private Object _tag;
	public Object extraData;

	@Override
	public String getId() {
		return id;
	}

	@Override
	public String getPlacesId() {
		return id;
	}

	@Override
	public String getTitleLabel() {
		return name;
	}

	@Override
	public String getDistanceLabel() {
		// Any unit other than KMS falls through to miles.
		if (distanceUnits == DistanceUnits.KMS) {
			return location.getDistanceInKm();
		} else {
			return location.getDistanceInMi();
		}
	}

	@Override
	public String getAddressLabel() {
		return location.toString();
	}

	@Override
	public double getLatitude() {
		return location.latitude;
	}

	@Override
	public void setTag(Object _tag) {
		this._tag = _tag;
	}

	@Override
	public Object getTag() {
		return _tag;
	}

	@Override
	public double getLongitude() {
		return location.longitude;
	}

	/**
	 * Returns the raw distance held by location, independent of the unit chosen for the label.
	 */
	@Override
	public float getDistanceValue() {

		return location.distance;
	}

	@Override
	public SearchType getSearchType() {
		return searchType;
	}

	@Override
	public String getKeyword() {
		return keyword;
	}

	@Override
	public void setDistanceUnits(DistanceUnits units) {
		this.distanceUnits = units;

	}

	@Override
	public float getPrice() {
		return 0;
	}

	@Override
	public List<String> getPlacesType() {
		return placesTypes;
	}

	@Override
	public void setExtra(Object extra) {
		this.extraData = extra;
	}

	@Override
	public Object getExtra() {
		return this.extraData;
	}

	@Override
	public String getReference() {
		return null;
	}

	@Override
	public String getExtraLabel() {
		return null;
	}
}
