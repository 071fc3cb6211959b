/*
 * Holds one place's full details in public fields that the caller fills in, and exposes them
 * through the PlacesDetailsItem getters so the item can be shown like any other details source.
 * Each getter reads its field directly, with no copying, defaulting or validation. getId and
 * getPlacesId both return id. The address, latitude and longitude getters dereference location, so
 * location must be assigned before any of them is called.
 */
package com.soltador.apis.foursquare.vo;

import com.soltador.apis.common.places.Delivery;
import com.soltador.apis.common.places.DistanceUnits;
import com.soltador.apis.common.places.GasPrice;
import com.soltador.apis.common.places.Location;
import com.soltador.apis.common.places.Photo;
import com.soltador.apis.common.places.PlacesDetailsItem;
import com.soltador.apis.common.places.PriceTier;
import com.soltador.apis.common.places.ReviewOrTip;
import com.soltador.apis.common.places.SearchType;
import com.soltador.apis.common.places.Timings;

import java.util.List;

public class FoursquareDetailsItem implements PlacesDetailsItem {

	public String id;
	public String name;
	public String keyword;
	public Location location;
	public String phone;
	public String phoneFormatted;
	public float rating;
	public String categories;
	public int numRatings;
	public int numLikes;
	public List<Photo> photos;
	public List<ReviewOrTip> reviewsOrTips;
	public int checkinsCount;
	public int usersCount;
	public int reviewOrTipCount;
	public String canonicalUrl;
	public String shortURL;
	public boolean isVerified;
	public boolean isCurrentlyOpen;
	public List<Timings> hours;
	public List<Timings> popular;
	public int priceTierValue;
	public String priceTireCurrency;
	public Delivery delivery;
	public String menuURL;
	public PriceTier priceTier;

	/**
	 * The id field serves as both the item id and the places id.
	 */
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
		return null;
	}

	/**
	 * The address text comes entirely from Location.toString(), so its format is whatever Location
	 * produces.
	 */
	@Override
	public String getAddressLabel() {
		return location.toString();
	}

	@Override
	public float getDistanceValue() {
		return 0;
	}

	/**
	 * The search type is a fixed constant here, while FoursquareListItem returns a settable
	 * searchType field.
	 */
	@Override
	public SearchType getSearchType() {
		return SearchType.FOURSQUARE;
	}

	@Override
	public String getKeyword() {
		return keyword;
	}

	@Override
	public void setExtra(Object extra) {

	}

	@Override
	public Object getExtra() {
		return null;
	}

	@Override
	public double getLatitude() {
		return location.latitude;
	}

	@Override
	public float getPrice() {
		return 0;
	}

	@Override
	public String getExtraLabel() {
		return null;
	}

	@Override
	public double getLongitude() {
		return location.longitude;
	}

	@Override
	public void setTag(Object _tag) {

	}

	@Override
	public Object getTag() {
		return null;
	}

	@Override
	public void setDistanceUnits(DistanceUnits units) {

	}

	@Override
	public String getReference() {
		return null;
	}

	@Override
	public List<String> getPlacesType() {
		return null;
	}

	/**
	 * The canonical URL is what getUrl returns; getWebsite returns the short URL instead.
	 */
	@Override
	public String getUrl() {
		return canonicalUrl;
	}

	@Override
	public String getWebsite() {
		return shortURL;
	}

	/**
	 * The formatted and raw phone strings are kept separately: this getter returns phoneFormatted,
	 * and the international-number getter returns the unformatted phone.
	 */
	@Override
	public String getFormattedPhoneNumber() {
		return phoneFormatted;
	}

	@Override
	public String getInternationalPhoneNumber() {
		return phone;
	}

	@Override
	public float getRating() {
		return rating;
	}

	/**
	 * Categories are held as one string, so callers get a single label rather than a list of
	 * types.
	 */
	@Override
	public String getTypes() {
		return categories;
	}

	@Override
	public List<Photo> getPhotoList() {
		return photos;
	}

	@Override
	public List<ReviewOrTip> getReviews() {
		return reviewsOrTips;
	}

	@Override
	public List<Timings> getHoursList() {
		return hours;
	}

	/**
	 * The value and the currency are read from two separate fields; the caller must set both for a
	 * complete price tier.
	 */
	@Override
	public int getPriceTierValue() {
		return priceTierValue;
	}

	@Override
	public String getPriceTireCurrency() {
		return priceTireCurrency;
	}

	@Override
	public List<GasPrice> getPriceList() {
		return null;
	}
}
