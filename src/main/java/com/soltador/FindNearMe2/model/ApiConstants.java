package com.soltador.FindNearMe2.model;

/**
 * Places backend used by the proxies: endpoint names ("NearBySearch", "Details"...) are appended
 * to PLACES_URL, and every form carries the access key and app type below.
 */
public class ApiConstants {
	public static final String PLACES_URL = System.getProperty("findnearme.places.url", "https://places.example/FindNearMe/api/");
	public static final String FNM_ACCESS_KEY_VALUE = "YOUR_FNM_ACCESS_KEY";
	public static final String FNM_APP_TYPE = "android";
}
