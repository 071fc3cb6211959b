/*
 * Represents a saved favorite place as a places list item, so it can be shown like a live search
 * result. Both getId and getPlacesId return placeId, so the int id field is not exposed through
 * the interface. The placeType list is held as a field, but getPlacesType returns null. Of the
 * interface setters, only setExtra stores anything; distance units and tags are ignored.
 */
package com.soltador.FindNearMe2.model.vo;

import com.soltador.apis.common.places.DistanceUnits;
import com.soltador.apis.common.places.PlacesListItem;
import com.soltador.apis.common.places.SearchType;

import java.util.List;

public class FavoriteVo implements PlacesListItem{
	public int id;
	public String place;
	public String address;
	/**
	 * Holds the longitude; getLongitude returns it.
	 */
	public double logitude;
	public double latitude;
	public String searchType;
	public String placeId;
	public String referenceId;
	public String icon;
	public String distance;
	public List<String> placeType;
    public boolean isSelected = false;
    private Object extra;

    @Override
    public String getId() {
        return placeId;
    }

    @Override
    public String getPlacesId() {
        return placeId;
    }

    @Override
    public String getReference() {
        return referenceId;
    }

    @Override
    public String getTitleLabel() {
        return this.place;
    }

    @Override
    public String getAddressLabel() {
        return this.address;
    }

    @Override
    public float getDistanceValue() {
        return 0;
    }

    @Override
    public String getDistanceLabel() {
        return distance;
    }

    @Override
    public String getExtraLabel() {
        return null;
    }

    @Override
    public double getLatitude() {
        return latitude;
    }

    @Override
    public double getLongitude() {
        return logitude;
    }

    @Override
    public SearchType getSearchType() {
        // The stored string is matched by substring against the enum name, so any value containing
        // FOURSQUARE maps to FOURSQUARE and every other value falls back to GOOGLE. A null
        // searchType throws NullPointerException.
        if (searchType.contains(SearchType.FOURSQUARE.name())){
            return SearchType.FOURSQUARE;
        }
        else {
            return SearchType.GOOGLE;
        }
    }

    @Override
    public String getKeyword() {
        return null;
    }

    @Override
    public void setDistanceUnits(DistanceUnits distanceUnits) {

    }

    @Override
    public void setExtra(Object obj) {
        this.extra = obj;
    }

    @Override
    public Object getExtra() {
        return this.extra;
    }

    @Override
    public void setTag(Object obj) {

    }

    @Override
    public Object getTag() {
        return null;
    }

    @Override
    public List<String> getPlacesType() {
        return null;
    }

    @Override
    public float getPrice() {
        return 0;
    }
}
