/*
 * Holds a place's coordinates, address parts and travel distance, parsed from a JSON object with
 * short keys such as "lat", "lng" and "cc". parseJson fills absent keys with null or 0. It also
 * precomputes kilometre and mile labels from the distance in metres. toString joins the address
 * parts that are present.
 */
package com.soltador.apis.common.places;

import org.json.JSONObject;

public class Location {

    public double latitude;
    public double longitude;
    public int distance;
    public int duration;
    public String durationLabel;
    public String address;
    public String city;
    public String state;
    public String country;
    public String countryCode;
    public String distanceLabel;

    private String distanceLabelInKm;
    private String distanceLabelInMi;

    /**
     * Set only by parseJson; null on objects built any other way.
     */
    public String getDistanceInKm() {
        return distanceLabelInKm;
    }

    public String getDistanceInMi() {
        return distanceLabelInMi;
    }

    @Override
    public String toString() {
        // Each present part except country adds ", ", so address and city alone give "A, B, ".
        StringBuilder builder = new StringBuilder();
        if (address != null) {
            builder.append(address);
            builder.append(", ");
        }
        if (city != null) {
            builder.append(city);
            builder.append(", ");
        }
        if (state != null) {
            builder.append(state);
            builder.append(", ");
        }
        if (country != null) {
            builder.append(country);
        }

        return builder.toString();
    }

    public static Location parseJson(JSONObject json) {
        // Any exception, such as a null json or a value of the wrong type, is logged and null is
        // returned, so callers must check for null.
        Location location = null;
        try {
            location = new Location();
            location.address = json.has("address") ? json.getString("address") : null;
            location.latitude = json.has("lat") ? json.getDouble("lat") : 0;
            location.longitude = json.has("lng") ? json.getDouble("lng") : 0;

            location.countryCode = json.has("cc") ? json.getString("cc") : null;
            location.city = json.has("city") ? json.getString("city") : null;
            location.state = json.has("state") ? json.getString("state") : null;
            location.country = json.has("country") ? json.getString("country") : null;

            location.distance = json.has("distance") ? json.getInt("distance") : 0;
            location.duration = json.has("duration") ? json.getInt("duration") : 0;
            location.durationLabel = json.has("durationLabel") ? json.getString("durationLabel") : null;

            // Example: a distance of 1500 gives "1.50 km" and "0.93 mi". String.format uses the
            // default locale, so the decimal separator may be a comma.
            location.distanceLabelInKm = String.format("%.2f", ((float) location.distance / 1000)) + " km";
            location.distanceLabelInMi = String.format("%.2f", location.distance * 0.000621371) + " mi";

        } catch (Exception ex) {
            ex.printStackTrace();
            location = null;
        }
        return location;
    }
}
