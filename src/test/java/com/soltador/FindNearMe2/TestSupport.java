package com.soltador.FindNearMe2;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import replacement.ReplacementServers;

/**
 * Steps shared by the tests. Every test runs in one Robolectric sandbox (the native library loads
 * once), so the app's singletons outlive a test: resetState drops them. It also starts the
 * replacement servers, which the URL settings point at.
 */
public final class TestSupport {

	private static final String[][] SINGLETONS = {
			{ "com.soltador.FindNearMe2.model.db.KeyWordsDAO", "_instance" },
			{ "com.soltador.FindNearMe2.model.db.DBManager", "_dbManager" },
			{ "com.soltador.FindNearMe2.model.db.FavoriteDAO", "_instance" },
			{ "com.soltador.FindNearMe2.model.db.LocationChangeDAO", "daoInstance" },
			{ "com.soltador.FindNearMe2.model.db.DBLocationChangeManager", "_dbLocationManager" },
			{ "com.soltador.FindNearMe2.model.GooglePlacesProxy", "instance" },
			{ "com.soltador.FindNearMe2.model.GooglePlacesDetailProxy", "_detailProxy" },
			{ "com.soltador.FindNearMe2.model.LocationSearchProxy", "instance" },
			{ "com.soltador.FindNearMe2.model.DirectionsProxy", "instance" },
			{ "com.soltador.FindNearMe2.model.DistanceProxy", "instance" },
			{ "com.soltador.apis.gas.impl.GasPriceServiceManager", "instance" },
			{ "com.soltador.common.admarketplace.AdMarketPlace", "_instance" },
			{ "com.soltador.common.utils.VolleyUtils", "instance" },
			{ "com.soltador.iap.IAPManager", "instance" } };

	public static void resetState() throws Exception {
		ReplacementServers.start();
		for (String[] singleton : SINGLETONS) {
			Field field = Class.forName(singleton[0]).getDeclaredField(singleton[1]);
			field.setAccessible(true);
			field.set(null, null);
		}
		Field restored = FindNearMeBaseActivity.class.getDeclaredField("isRestored");
		restored.setAccessible(true);
		restored.set(null, false);
		FindNearMeApplication.setCurrentLatLng(null);
		FindNearMeApplication.setCustomLatLng(null);
		FindNearMeApplication.setFavoritePlaces(null);
		FindNearMeApplication.placesItem = null;
		FindNearMeBaseActivity.isGasSearchSupported = false;
		AppConstants.isPurchased = false;
		AppConstants.isFoursquareSearchEnabled = true;
		AppConstants.isGasSearchEnabled = true;
	}

	/**
	 * Lets the main looper (and its clock) run until the condition holds, for at most 10 s.
	 */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			Thread.sleep(5);
		}
	}

	/**
	 * Grants the location permission and gives the GPS provider a fix.
	 */
	public static void setDeviceLocation(double latitude, double longitude) {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
	}

	/**
	 * Lays the list out and returns the view of the row at the position.
	 */
	public static View row(RecyclerView list, int position) {
		layout(list);
		return list.findViewHolderForAdapterPosition(position).itemView;
	}

	/**
	 * Measures and lays out a view off screen, tall enough for every row of a result page.
	 */
	public static void layout(View view) {
		view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 1080, 8000);
	}

	public static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/**
	 * Waits for an alert to show and returns its message.
	 */
	public static String alertMessage() throws Exception {
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
	}

	/**
	 * Filters the keyword panel down to the keyword, taps it and waits for the result list.
	 */
	public static RecyclerView search(final MainActivity main, String keyword) throws Exception {
		((EditText) main.findViewById(R.id.search_bar)).setText(keyword);
		row((RecyclerView) main.findViewById(R.id.kewWordRecyclerView), 0).findViewById(R.id.frame_layout).performClick();
		waitFor(() -> main.findViewById(R.id.places_recycler_view) != null);
		return (RecyclerView) main.findViewById(R.id.places_recycler_view);
	}

	/**
	 * Launches the splash screen and starts the MainActivity it opens.
	 */
	public static MainActivity startApp() throws Exception {
		final SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
		waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
		Intent next = shadowOf(splash).getNextStartedActivity();
		return Robolectric.buildActivity(MainActivity.class, next).setup().get();
	}
}
