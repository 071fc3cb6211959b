/*
 * Holds the details of one place as public fields and exposes them through PlacesDetailsItem,
 * which also carries the list-item methods. The detail getters return the stored fields directly,
 * and the lists are handed out as the same ArrayList instances held here. Name and formatted
 * address serve as the title and address labels. The rest of the list-item half is left unfilled.
 * Coordinates, distance and price return zero. The reference, distance and extra labels, keyword,
 * tag, extra, place types and gas price list return null. The setters discard their input.
 */
package com.soltador.FindNearMe2.model.vo;

import com.soltador.apis.common.places.DistanceUnits;
import com.soltador.apis.common.places.GasPrice;
import com.soltador.apis.common.places.Photo;
import com.soltador.apis.common.places.PlacesDetailsItem;
import com.soltador.apis.common.places.ReviewOrTip;
import com.soltador.apis.common.places.SearchType;
import com.soltador.apis.common.places.Timings;

import java.util.ArrayList;
import java.util.List;

public class GooglePlaceDetailsVO implements PlacesDetailsItem {
    public String formattedPhoneNumber;
    public String internationalPhoneNumber;
    public String website;
    public SearchType searchType;
    /**
     * The types arrive as one string rather than a list, and getTypes returns that string
     * unchanged.
     */
    public String types;
    public ArrayList<Photo> photoList;
    public ArrayList<Timings> hoursList;
    public String url;
    public String id;
    public String placeId;
    public String formattedAddress;
    public String name;
    public float rating;
    /**
     * Callers read this as the price tier through getPriceTierValue.
     */
    public int priceLevel;
    public ArrayList<ReviewOrTip> reviews;



    @Override
    public float getRating() {
        return rating;
    }

    @Override
    public ArrayList<ReviewOrTip> getReviews() {
        return reviews;
    }

    @Override
    public String getTypes() {
        return types;
    }

    @Override
    public ArrayList<Timings> getHoursList() {
        return hoursList;
    }

    @Override
    public int getPriceTierValue() {
        return priceLevel;
    }

    @Override
    public ArrayList<Photo> getPhotoList() {
        return photoList;
    }

    @Override
    public String getWebsite() {
        return website;
    }

    @Override
    public String getUrl() {
        return url;
    }


    @Override
    public String getFormattedPhoneNumber() {
        return formattedPhoneNumber;
    }

    @Override
    public String getInternationalPhoneNumber() {
        return internationalPhoneNumber;
    }

    @Override
    public String getPriceTireCurrency() {
        // The currency symbol is fixed at a dollar sign for every place.
        return "$";
    }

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
        return null;
    }

    @Override
    public String getTitleLabel() {
        return name;
    }

    @Override
    public String getAddressLabel() {
        return formattedAddress;
    }

    @Override
    public float getDistanceValue() {
        return 0;
    }

    @Override
    public String getDistanceLabel() {
        return null;
    }

    @Override
    public String getExtraLabel() {
        return null;
    }

    @Override
    public double getLatitude() {
        return 0;
    }

    @Override
    public double getLongitude() {
        return 0;
    }

    @Override
    public SearchType getSearchType() {
        // Unlike the list items that fix their search type, this returns whatever was assigned to
        // the public field, or null if nothing was.
        return searchType;
    }

    @Override
    public List<String> getPlacesType() {
        return null;
    }

    @Override
    public float getPrice() {
        return 0;
    }

    @Override
    public List<GasPrice> getPriceList() {
        return null;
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

    }

    @Override
    public Object getExtra() {
        return null;
    }

    @Override
    public void setTag(Object obj) {

    }

    @Override
    public Object getTag() {
        return null;
    }
}
