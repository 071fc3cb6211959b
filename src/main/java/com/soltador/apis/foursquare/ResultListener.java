/*
 * Receives place lookup results: a page of list items with a more-results flag, one details item,
 * or an error.
 */
package com.soltador.apis.foursquare;

import com.soltador.apis.common.places.PlacesDetailsItem;
import com.soltador.apis.common.places.PlacesListItem;

import java.util.List;

public interface ResultListener {

	void onResult(List<PlacesListItem> items, boolean hasMore);

	void onError(int reason, String msg);

	void onResult(PlacesDetailsItem item);
}
