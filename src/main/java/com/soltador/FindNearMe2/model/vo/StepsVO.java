/*
 * Public-field record of one direction step: instruction title, address, start coordinate,
 * distance and maneuver.
 */
package com.soltador.FindNearMe2.model.vo;

import com.google.android.gms.maps.model.LatLng;

public class StepsVO {
	public String directionTitle;
	public String directionAddress;
	public LatLng startLatLng;
	public DistanceVO distanceVo;
	public String maneuver;
}
