/*
 * The common view of a place in a result list, whichever SearchType produced it, covering
 * identity, labels, coordinates and price.
 */
package com.soltador.apis.common.places;

import java.util.List;

public interface PlacesListItem {

    SearchType getSearchType();

    String getAddressLabel();

    String getPlacesId();

    String getReference();

    String getId();

    String getTitleLabel();

    float getDistanceValue();

    String getDistanceLabel();

    String getExtraLabel();

    double getLatitude();

    double getLongitude();

    float getPrice();

    /**
     * getExtra and getTag return untyped objects that callers store through the matching setters;
     * callers must cast them.
     */
    Object getExtra();

    void setExtra(Object extra);

    List<String> getPlacesType();

    Object getTag();

    void setTag(Object object);

    String getKeyword();

    void setDistanceUnits(DistanceUnits distanceUnits);

}
