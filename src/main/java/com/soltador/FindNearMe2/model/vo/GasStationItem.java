/*
 * Wraps a GasStation so it can appear in a places list, reading the name, address, coordinates, id
 * and distance straight from the station and fixing the search type to GAS. The distance label is
 * built once in the constructor. The price and the extra label are recomputed on each call from
 * the first entry of the station's price list. The tag slot holds whatever marker object the
 * caller sets.
 */
package com.soltador.FindNearMe2.model.vo;

import com.soltador.apis.common.places.DistanceUnits;
import com.soltador.apis.common.places.PlacesListItem;
import com.soltador.apis.common.places.SearchType;
import com.soltador.apis.gas.vo.GasStation;

import java.util.List;

public class GasStationItem implements PlacesListItem{

    private GasStation station;
    private String keyword = "gas_station";
    private String distanceLabel;
    private Object marker;

    public GasStationItem(GasStation station){
        this.station = station;
        // Formats the kilometer distance to two decimals, so 3.456 becomes "3.46 km". The format
        // uses the default locale, so the separator may be a comma. If building the label throws,
        // for example because station is null, the label falls back to "0 km".
        try {
            distanceLabel = String.format("%.2f",station.distanceInKM) + " km";
        } catch (Exception e) {
            distanceLabel = "0 km";
        }
    }


    @Override
    public String getId() {
        return station.id;
    }

    @Override
    public String getPlacesId() {
        return null;
    }

    @Override
    public List<String> getPlacesType() {
        return null;
    }

    @Override
    public float getPrice() {
        // Any failure reading the first price, such as a null or empty list, yields 0 instead of
        // an exception.
        try {
            return station.prices.get(0).price;
        } catch (Exception e) {
           return 0;
        }
    }

    @Override
    public String getReference() {
        return null;
    }

    @Override
    public String getTitleLabel() {
        return station.stationName;
    }

    @Override
    public String getAddressLabel() {
        return station.fullAddress;
    }

    @Override
    public float getDistanceValue() {
        return station.distanceInKM;
    }

    @Override
    public String getDistanceLabel() {
        return distanceLabel;
    }

    @Override
    public String getExtraLabel() {

        try {
            // A price of exactly 0 shows "NA". Otherwise the float is appended to a dollar sign
            // with no fixed decimals, so 3.1 gives "$3.1". A missing or empty list also gives
            // "NA".
            return station.prices.get(0).price == 0 ? "NA" : "$" + station.prices.get(0).price;
        } catch (Exception e) {
            return "NA";
        }
    }

    @Override
    public double getLatitude() {
        return station.latitude;
    }

    @Override
    public double getLongitude() {
        return station.longitude;
    }

    @Override
    public SearchType getSearchType() {
        return SearchType.GAS;
    }

    @Override
    public String getKeyword() {
        return keyword;
    }

    @Override
    public void setDistanceUnits(DistanceUnits distanceUnits) {

    }

    @Override
    public void setExtra(Object obj) {

    }

    @Override
    public Object getExtra() {
        return null;
    }

    @Override
    public void setTag(Object obj) {
        this.marker = obj;
    }

    @Override
    public Object getTag() {
        return marker;
    }
}
