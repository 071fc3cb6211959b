/*
 * Maps a US state's full name to its two-letter postal code through a lower-cased lookup table
 * built once when the class loads. Anything not in the table passes through as given.
 */
package com.soltador.common.admarketplace;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * US state names (the 50 states and DC) and their postal abbreviations.
 */
public class StateConstant {

	/**
	 * Names must stay unique once lower-cased, since a later duplicate would replace the earlier
	 * entry in the map.
	 */
	private static final String[][] STATES = {
		{"Alabama", "AL"}, {"Alaska", "AK"}, {"Arizona", "AZ"}, {"Arkansas", "AR"}, {"California", "CA"},
		{"Colorado", "CO"}, {"Connecticut", "CT"}, {"Delaware", "DE"}, {"District of Columbia", "DC"},
		{"Florida", "FL"}, {"Georgia", "GA"}, {"Hawaii", "HI"}, {"Idaho", "ID"}, {"Illinois", "IL"},
		{"Indiana", "IN"}, {"Iowa", "IA"}, {"Kansas", "KS"}, {"Kentucky", "KY"}, {"Louisiana", "LA"},
		{"Maine", "ME"}, {"Maryland", "MD"}, {"Massachusetts", "MA"}, {"Michigan", "MI"}, {"Minnesota", "MN"},
		{"Mississippi", "MS"}, {"Missouri", "MO"}, {"Montana", "MT"}, {"Nebraska", "NE"}, {"Nevada", "NV"},
		{"New Hampshire", "NH"}, {"New Jersey", "NJ"}, {"New Mexico", "NM"}, {"New York", "NY"},
		{"North Carolina", "NC"}, {"North Dakota", "ND"}, {"Ohio", "OH"}, {"Oklahoma", "OK"}, {"Oregon", "OR"},
		{"Pennsylvania", "PA"}, {"Rhode Island", "RI"}, {"South Carolina", "SC"}, {"South Dakota", "SD"},
		{"Tennessee", "TN"}, {"Texas", "TX"}, {"Utah", "UT"}, {"Vermont", "VT"}, {"Virginia", "VA"},
		{"Washington", "WA"}, {"West Virginia", "WV"}, {"Wisconsin", "WI"}, {"Wyoming", "WY"}};

	private static final Map<String, String> ABBREVIATIONS = new HashMap<String, String>();

	static {
		for (String[] state : STATES) {
			// Keys are lower-cased with Locale.US so the table does not depend on the device's
			// default locale, whose case rules can differ for letters such as i.
			ABBREVIATIONS.put(state[0].toLowerCase(Locale.US), state[1]);
		}
	}

	/**
	 * Case-insensitive. A name that is not a US state (or is already an abbreviation) comes back
	 * unchanged.
	 */
	public static String getAbbreviationFromUSState(String stateName) {
		if (stateName == null)
			return null;
		// Trimming and lower-casing let " new york " find "NY". On a miss the original, untrimmed
		// string is returned; "NY" itself misses because "ny" is not a key.
		String abbreviation = ABBREVIATIONS.get(stateName.trim().toLowerCase(Locale.US));
		return abbreviation != null ? abbreviation : stateName;
	}
}
