/*
 * Holds one place from a search and presents it as a places list item. Most getters return the
 * public fields as they are. The distance getters read the attached DistanceVO, choosing kilometer
 * or miles text according to the units passed to setDistanceUnits. They return zero or null when
 * no distance is attached. The extra object and the marker tag are stored and returned unchanged.
 */
package com.soltador.FindNearMe2.model.vo;

import com.soltador.apis.common.places.DistanceUnits;
import com.soltador.apis.common.places.PlacesListItem;
import com.soltador.apis.common.places.SearchType;

import java.util.List;

public class GooglePlaceVO implements PlacesListItem {
     public String placeId;
     public String icon;
     public String id;
     public String reference;
     public String vicinity;
     public String name;
     public double latitude;
     public double longitude;
     public DistanceVO distance;
     public Object extra;
     public String keyword;
     public Object marker = null;
     public SearchType searchType;
    /**
     * Null until setDistanceUnits is called. Any value other than KMS, including null, selects the
     * miles text.
     */
    private DistanceUnits distanceUnits;
    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getPlacesId() {
        return placeId;
    }

    @Override
    public String getReference() {
        return reference;
    }

    @Override
    public String getTitleLabel() {
        return name;
    }

    @Override
    public String getAddressLabel() {
        return vicinity;
    }

    @Override
    public float getDistanceValue() {
        // The int value widens to float, so 1200 becomes 1200.0. A null distance gives 0.
        return distance != null ? distance.distanceValue : 0;
    }

    @Override
    public String getDistanceLabel() {
        // A missing DistanceVO raises NullPointerException, which is caught here so the label is
        // simply null.
        try {
            return distanceUnits == DistanceUnits.KMS ? distance.getDistanceText() : distance.getMilesText();
        } catch (NullPointerException nex) {
            return null;
        }
    }

    @Override
    public String getExtraLabel() {
        try {
            // The duration text fills the extra label, with the same null handling as the distance
            // label.
            return distance.getDurationText();
        } catch (NullPointerException nex) {
            return null;
        }
    }

    @Override
    public double getLatitude() {
        return latitude;
    }

    @Override
    public double getLongitude() {
        return longitude;
    }

    @Override
    public void setTag(Object obj) {
        this.marker = obj;
    }
    @Override
    public Object getTag(){
        return marker;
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
    public void setDistanceUnits(DistanceUnits distanceUnits) {
        this.distanceUnits = distanceUnits;
    }

    @Override
    public void setExtra(Object extra) {
        this.extra = extra;
    }

    @Override
    public Object getExtra() {
        return extra;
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
