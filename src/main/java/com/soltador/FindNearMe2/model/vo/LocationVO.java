/*
 * Stores a resolved location's id, formatted address, latitude and longitude, plus a lat-lng
 * string and a country code, all set through plain setters without checks.
 */
package com.soltador.FindNearMe2.model.vo;

public class LocationVO {
	
	int id;
	String formatedAddress;
	String latLng;
	/**
	 * Latitude and longitude are kept as separate doubles with paired accessors and stay 0.0 until
	 * set.
	 */
	double lat;
	double lng;
	String countryCode;
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getFormatedAddress() {
		return formatedAddress;
	}
	public void setFormatedAddress(String formatedAddress) {
		this.formatedAddress = formatedAddress;
	}
	public double getLat() {
		return lat;
	}
	public void setLat(double lat) {
		this.lat = lat;
	}
	public double getLng() {
		return lng;
	}
	public void setLng(double lng) {
		this.lng = lng;
	}
	public void setLatLng(String latLng) {
		this.latLng = latLng;
	}
	public void setCountryCode(String countryCode) {
		this.countryCode=countryCode;
		
	}
	


}
