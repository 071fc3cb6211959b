/*
 * Public-field bundle pairing a static map bitmap, an icon resource id and a marker color with a
 * place's details.
 */
package com.soltador.FindNearMe2.model.vo;

import android.graphics.Bitmap;

import com.soltador.apis.common.places.PlacesDetailsItem;

public class ExtraObjectVO {
	public Bitmap googleStaticMap;
	public int iconResourceId;
	public int markerColor;
	public PlacesDetailsItem placeDetailsVo;
	 
}
