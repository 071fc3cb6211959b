/*
 * Extends a list item with the fuller details of one place: contact data, rating, photos, opening
 * hours, price tier, reviews and gas prices.
 */
package com.soltador.apis.common.places;

import java.util.List;

public interface PlacesDetailsItem extends PlacesListItem {

    String getWebsite();

    String getFormattedPhoneNumber();

    float getRating();

    String getUrl();

    String getInternationalPhoneNumber();

    List<Photo> getPhotoList();

    List<Timings> getHoursList();

    /**
     * Price tier from 1 (inexpensive) to 4 (expensive).
     */
    int getPriceTierValue();

    String getPriceTireCurrency();

    List<ReviewOrTip> getReviews();

    List<GasPrice> getPriceList();

    /**
     * Returns the types as one string, while getPlacesType in the list item returns a list.
     */
    String getTypes();

}
