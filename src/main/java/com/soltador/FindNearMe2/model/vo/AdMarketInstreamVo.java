/*
 * Adapts an ad record inherited from AdMarketPlaceVo so it can sit in a places list beside real
 * results. The click URL serves as the reference, the title and description fill the two text
 * labels, and the search type is fixed to ADS. Coordinates, distance value, price and identifiers
 * come back as zero or null. The setters discard their input, so an item carries no state beyond
 * the inherited fields.
 */
package com.soltador.FindNearMe2.model.vo;

import com.soltador.apis.common.places.DistanceUnits;
import com.soltador.apis.common.places.PlacesListItem;
import com.soltador.apis.common.places.SearchType;
import com.soltador.common.admarketplace.AdMarketPlaceVo;

import java.util.List;

public class AdMarketInstreamVo extends AdMarketPlaceVo implements PlacesListItem{

    @Override
    public String getReference() {
        return mClickUrl;
    }

    @Override
    public String getTitleLabel() {
        return mTitle;
    }

    @Override
    public String getAddressLabel() {
        return mDescription;
    }

    @Override
    public float getDistanceValue() {
        return 0;
    }

    @Override
    public String getDistanceLabel() {
        // A fixed attribution string fills the slot where other list items show a distance.
        return "Ads by adMarketplace";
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
        return SearchType.ADS;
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
        // The extra slot is read-only here: it yields the inherited impression URL, and setExtra
        // does not change it.
        return getImpressionHtmlUrl();
    }

    @Override
    public void setTag(Object obj) {

    }

    @Override
    public Object getTag() {
        return null;
    }

    @Override
    public String getId() {
        return null;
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
        return 0;
    }
}
