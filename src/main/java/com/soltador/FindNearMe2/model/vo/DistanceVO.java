/*
 * Holds one distance and one duration, each as a raw int value and a display string, plus a
 * separate miles string and a unit flag. The accessors copy values in and out unchanged.
 */
package com.soltador.FindNearMe2.model.vo;

public class DistanceVO {
	/**
	 * Package-private, so GooglePlaceVO reads it directly as well as through the getter.
	 */
	int distanceValue;
	String distanceText;
	int durationValue;
	String durationText;
	String milesText;
	/**
	 * Boxed Boolean, so the getter returns null until it is set, and unboxing that null to boolean
	 * throws NullPointerException.
	 */
	Boolean isShowDistanceInKm;

	
	
	public int getDistanceValue() {
		return distanceValue;
	}
	public void setDistanceValue(int distanceValue) {
		this.distanceValue = distanceValue;
	}
	public String getDistanceText() {
		return distanceText;
	}
	public void setDistanceText(String distanceText) {
		this.distanceText = distanceText;
	}
	public int getDurationValue() {
		return durationValue;
	}
	public void setDurationValue(int durationValue) {
		this.durationValue = durationValue;
	}
	public String getDurationText() {
		return durationText;
	}
	public void setDurationText(String durationText) {
		this.durationText = durationText;
	}
	public String getMilesText() {
		return milesText;
	}
	public void setMilesText(String milesText) {
		this.milesText = milesText;
	}
	public Boolean getIsShowDistanceInKm() {
		return isShowDistanceInKm;
	}
	public void setIsShowDistanceInKm(Boolean isShowDistanceInKm) {
		this.isShowDistanceInKm = isShowDistanceInKm;
	}
	
	
	
	
	
}
