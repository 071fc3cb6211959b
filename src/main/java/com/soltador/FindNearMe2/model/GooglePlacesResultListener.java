package com.soltador.FindNearMe2.model;

import com.soltador.FindNearMe2.model.vo.DirectionsListVO;
import com.soltador.apis.common.places.PlacesDetailsItem;

import java.util.ArrayList;

/**
 * Callbacks for directions, place details, errors, toasts and country codes. onResult is
 * overloaded by argument type.
 */
public interface GooglePlacesResultListener {

	/**
	 * Directions List
	 */
	void onResult(ArrayList<DirectionsListVO> directionResultArray);

	/**
	 * Place details
	 */
	void onResult(PlacesDetailsItem item);

	/**
	 * On Error
	 */
	void onError(String title, String message);

	/**
	 * To Show Toast
	 */
	void showToast(String msg);

	/**
	 * Country Code from Geo Location
	 */
	void onCountryCodeSuccess(String countryCode);
}
