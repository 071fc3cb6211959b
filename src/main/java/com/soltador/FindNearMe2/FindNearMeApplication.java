/*
 * Holds process-wide state in static fields that the screens read and write through static getters
 * and setters, such as the current and custom positions, unit and sort settings, map type and the
 * selected favorite. onCreate records the context, reads API keys from resources, initialises
 * Places, crash reporting, cross-promotion and analytics, and then fills three strings from native
 * methods. A single catch wraps these steps, so one failure skips every step after it and leaves
 * the native strings null.
 */
package com.soltador.FindNearMe2;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.Places;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.soltador.FindNearMe2.model.vo.FavoriteVo;
import com.soltador.analytics.FlurryAnalytics;
import com.soltador.apis.common.places.PlacesDetailsItem;
import com.soltador.apis.common.places.PlacesListItem;
import com.soltador.apis.gas.vo.GasStationDetails;
import com.soltador.common.utils.SoltaDorUtil;
import com.soltador.promo.CrossPromotion;

import io.fabric.sdk.android.Fabric;

public class FindNearMeApplication extends Application {

	public static  PlacesListItem placesItem;
	public static  PlacesDetailsItem placeDetailsItem;
	private static Context applicationContext; 
	private static LatLng currentLatLng;
	private static GasStationDetails gasStataionDetailsVo;
	private static LatLng customLatLng;
	private static Boolean isUnitsInKm = true;
	private static Boolean isOrderByRating = true;
	private static int mapType;
	public static ImageLoader mImageLoader;
	private static int currentLocation;
	private static FavoriteVo favoriteVo;
	private static int mMapPaddingBottom = 0;
	
	static {
	    // The native library must be loaded before any native method is called; if loading fails,
	    // initialising this class throws.
	    System.loadLibrary("native-lib");
	    stringZero=null;
	    stringOne=null;
	    stringTwo=null;
	}
	/**
	 * Static initialisers run in textual order, so these initialisers also leave the fields null
	 * until onCreate assigns them.
	 */
	public static String stringZero=null;
	public static String stringOne=null;
	public static String stringTwo=null;
	
	public static native String  stringZeroFromJNI(int value,String signature);
	public static native String  stringOneFromJNI(int value,String signature);
	public static native String  stringTwoFromJNI(int value,String signature);
	
	@Override
	  protected void attachBaseContext(Context base) {
	    super.attachBaseContext(base);
	    MultiDex.install(this);
	  }

	@Override
	public void onCreate() {
		// Set before super.onCreate so getCurrentContext has a value as early as possible.
		applicationContext = this;
		super.onCreate();
		try{
			
			// Initialize the Places SDK
			AppConstants.GOOGLE_PLACES_API_KEY = getString(R.string.google_maps_key);
			AppConstants.STATIC_MAP_SECRET_KEY = getString(R.string.static_map_secrete);
			Places.initialize(this, AppConstants.GOOGLE_PLACES_API_KEY);

			//Init Fabrick Library
			if(!AppConstants.DEVELOPEMENT_MODE){
				// Crash reporting runs only outside development mode, and the toast only inside
				// it.
				Fabric.with(this, new Crashlytics());
			}

			//Notifies for Debugging
			if(AppConstants.DEVELOPEMENT_MODE)
			{
				Toast.makeText(this, "DEVELOPER MODE", Toast.LENGTH_LONG).show();
			}

			CrossPromotion.init(this, AppConstants.APP_NAME, AppConstants.APP_VERSION, AppConstants.PLATFORM, AppConstants.DEVELOPEMENT_MODE, false, false);
			FlurryAnalytics.init(this, AppConstants.getFlurryKey(), AppConstants.DEVELOPEMENT_MODE);

			/// JNIS ///
			
			String sourceStr = SoltaDorUtil.checkAppSignature(this);
			
			// Each native call receives 1 in development mode and 0 otherwise, along with the
			// string returned by checkAppSignature.
			stringZero = FindNearMeApplication.stringZeroFromJNI(AppConstants.DEVELOPEMENT_MODE?1:0,sourceStr);
			stringOne = FindNearMeApplication.stringOneFromJNI(AppConstants.DEVELOPEMENT_MODE?1:0,sourceStr);
			stringTwo = FindNearMeApplication.stringTwoFromJNI(AppConstants.DEVELOPEMENT_MODE?1:0,sourceStr);
			
		}catch(Exception ex)
		{
			// Any exception is only printed, and the application keeps starting with whatever
			// steps already succeeded.
			ex.printStackTrace();
		}

	}

	/**
	 * Holds the application context of whichever context was set last, so no finished activity
	 * is kept.
	 */
	public static void setCurrentContext(Context c){
		applicationContext = c.getApplicationContext();
	}

	public static Context getCurrentContext(){
		return applicationContext;
	}

	public static void setCurrentLatLng(LatLng ll){
		currentLatLng = ll;
	}

	public static LatLng getCurrentLatLng(){
		return currentLatLng;
	}

	public static GasStationDetails  getGasStataionVo() {
		return gasStataionDetailsVo;
	}

	public static void setGasStationDetailsVo(GasStationDetails gasStationVo) {
		FindNearMeApplication.gasStataionDetailsVo = gasStationVo;
	}

	public static LatLng getCustomLatLng() {
		return customLatLng;
	}

	public static void setCustomLatLng(LatLng customLatLng) {
		FindNearMeApplication.customLatLng = customLatLng;
	}

	/**
	 * The Boolean field is unboxed here, so storing null through the setter would make this getter
	 * throw a NullPointerException.
	 */
	public static boolean getIsUnitsInKm() {
		return isUnitsInKm;
	}

	public static void setIsUnitsInKm(Boolean isUnitsInKm) {
		FindNearMeApplication.isUnitsInKm = isUnitsInKm;
	}

	public static Boolean getIsOrderByRating() {
		return isOrderByRating;
	}

	public static void setIsOrderByRating(Boolean isOrderByRating) {
		FindNearMeApplication.isOrderByRating = isOrderByRating;
	}

	public static void setMapType(int mapTypes) {
		FindNearMeApplication.mapType = mapTypes;
	}
	public static int getMapType() {
		return mapType;
	}

	public static void setCurrentLocation(int atCurrentLocation) {
		currentLocation = atCurrentLocation;
	}

	public static int getCurrentLocation() {
		return currentLocation;
	}

	public static void setFavoritePlaces(FavoriteVo currentFav) {
		favoriteVo = currentFav;
	}

	public static FavoriteVo getFavoritePlaces() {
	  return favoriteVo;
  }
   
  public static int getMapPaddingBottom() {
	  // Paid or purchased users get no ad banner, so no padding is needed: with 120 stored, the
	  // result is 0 when purchased and 120 otherwise.
	  int padding = AppConstants.isPurchased || AppConstants.IS_PAID_VERSION? 0:mMapPaddingBottom;
	  return padding;
  }

  public static void setMapPaddingBottom(int mapPaddingBottom) {
	  mMapPaddingBottom = mapPaddingBottom;
  }
}
