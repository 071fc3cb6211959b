/*
 * Shows driving, cycling or walking routes from a start point to a chosen place on a Google map,
 * with a list of alternative routes and, once one is picked, its step-by-step list. onCreate reads
 * the start, destination, title and mode from the "bundle" intent extra and asks DirectionsProxy
 * for directions, with this activity registered as its listener. The proxy answers through
 * onResult or onError. The map arrives asynchronously through setUpMapIfNeeded, and onMapReady
 * replays any stored route list, so the map and the results may come in either order. Route and
 * step selection, back navigation and polyline drawing all share directionsList, arrPolyline,
 * boundsDirection and the step marker.
 */
package com.soltador.FindNearMe2;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.soltador.FindNearMe2.adapter.AlternateRouteAdapter;
import com.soltador.FindNearMe2.adapter.StepsAdapter;
import com.soltador.FindNearMe2.model.DirectionsProxy;
import com.soltador.FindNearMe2.model.GooglePlacesResultListener;
import com.soltador.FindNearMe2.model.vo.DirectionsListVO;
import com.soltador.FindNearMe2.model.vo.LegsVO;
import com.soltador.FindNearMe2.model.vo.StepsVO;
import com.soltador.apis.common.places.PlacesDetailsItem;
import com.soltador.apis.common.places.PlacesListItem;

import java.util.ArrayList;
import java.util.HashMap;

public class DirectionActivity extends FindNearMeBaseActivity implements
		GooglePlacesResultListener {

	private LinearLayout popupDirection;

	private ListView lstAlternateRoute;
	/**
	 * Shared proxy instance; onCreate makes this activity its listener so that replies come back
	 * through onResult and onError.
	 */
	private DirectionsProxy directionProxy = DirectionsProxy.getInstance();
	private ArrayList<DirectionsListVO> directionsList;
	private ListView lstSteps;
	public StepsVO selectedSteps;
	private TextView mLocationTitle;
	private ImageButton backBtn;
	private ArrayList<StepsVO> stepsListItem;
	private LinearLayout mDistanceContainer;
	private ImageView mDirectionMode;
	/**
	 * Collects every point drawn by addPolylines and is never emptied, so each camera fit covers
	 * all routes drawn since onCreate.
	 */
	private LatLngBounds.Builder boundsDirection = null;
	private LatLng start;
	private LatLng selectedItem;
	private Marker markerDirection;
	private String directionMode;
	private String SelectedTitle;
	private TextView mKmTxt, mMinTxt;
	/**
	 * Tracks the polylines currently on the map so removePolyLines can remove them one by one
	 * without clearing markers.
	 */
	private ArrayList<Polyline> arrPolyline = new ArrayList<Polyline>();
	public ProgressDialog loadingDialog;
	private int halfScreenHeight;
	private PlacesListItem selectedPlaceItem;
	private GoogleMap gMap;
	/**
	 * In this class it is only touched by resetDictionary, which replaces it with a new empty map.
	 */
	private HashMap<Marker, PlacesListItem> dictionary;

	private static final String TAG = "DirectionActivity";
	private ViewGroup adContainer;
	/**
	 * Title-cases the first character after each space character and leaves the rest unchanged, so
	 * "coffee shOP" becomes "Coffee ShOP". A null text throws.
	 */
	public static String toTitleCase(String text) {

		StringBuilder builder = new StringBuilder();
		boolean next = true;
		for (char c : text.toCharArray()) {
			if (Character.isSpaceChar(c)) {
				next = true;
			} else if (next) {
				c = Character.toTitleCase(c);
				next = false;
			}
			builder.append(c);
		}
		return builder.toString();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.directions_view);
		halfScreenHeight = getResources().getDisplayMetrics().heightPixels;
		halfScreenHeight = halfScreenHeight / 2;
		// Views must be looked up before the title and mode icon are set below.
		uiSetup();
		FindNearMeApplication.setCurrentContext(this);
		// The listener is registered before the request so that the reply reaches this activity.
		directionProxy.setRequestListener(this);
		// A missing "bundle" extra leaves data null, and the next line then throws.
		Bundle data = getIntent().getBundleExtra("bundle");

		start = data.getParcelable("fromLatLng");
		selectedItem = data.getParcelable("marker");
		SelectedTitle = data.getString("title");
		data.getString("address");

		directionMode = data.getString("direction");
		// The request goes out before the map exists, so onResult may run first; setUpMapIfNeeded
		// replays the stored result in that case.
		directionProxy.getDirection(DirectionActivity.this, start,
				selectedItem, data.getString("title"),
				data.getString("address"),
				data.getString("direction"));

		// Created after the request is sent; addPolylines adds each drawn point to it.
		boundsDirection = new LatLngBounds.Builder();
		mLocationTitle.setText("Current Location to  " + SelectedTitle);

		// A missing "direction" string throws here. A mode other than these three names leaves the
		// icon unchanged.
		if (data.getString("direction").equalsIgnoreCase("driving")) {
			mDirectionMode.setImageResource(R.drawable.direction_drive_normal);
		} else if (data.getString("direction")
				.equalsIgnoreCase("bicycling")) {
			mDirectionMode.setImageResource(R.drawable.direction_cycle_normal);
		} else if (data.getString("direction")
				.equalsIgnoreCase("walking")) {
			mDirectionMode.setImageResource(R.drawable.direction_walk_normal);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		FindNearMeApplication.setCurrentContext(this);
		setUpMapIfNeeded();
		// Ads are shown in adContainer only when GAlog.IS_SMART_PHONE is false.
		if (!GAlog.IS_SMART_PHONE) {
			showAd2(true, adContainer);
		}
	}

	/**
	 * Back works in two levels. From the step list it returns to the route list and redraws all
	 * routes. Otherwise (the route list, or no route to list) it leaves the activity.
	 */
	@Override
	public void onBackPressed() {
		if (lstSteps.getVisibility() == View.VISIBLE) {
			lstSteps.setVisibility(View.GONE);
			lstAlternateRoute.setVisibility(View.VISIBLE);
			selectedSteps = null;
			stepsListItem = null;
			if (markerDirection != null) {
				markerDirection.remove();
			}
			mLocationTitle.setText("Current Location to " + SelectedTitle);
			mDistanceContainer.setVisibility(View.GONE);
			MarkerOptions markerOptions = new MarkerOptions();
			markerOptions.position(selectedItem);

			// Clearing the map removes every marker and polyline, so the destination marker is
			// added again and all routes are redrawn before the camera is fitted with 40 px
			// padding.
			gMap.clear();
			gMap.addMarker(markerOptions);
			drawAlternateDirection();
			gMap.animateCamera(CameraUpdateFactory.newLatLngBounds(
					this.boundsDirection.build(), 40));
		} else {
			// On leaving, the map is cleared, the route state is dropped and the marker map is
			// reset before the base class finishes the back action.
			gMap.clear();
			removeDirectionPopup();
			resetDictionary();
			super.onBackPressed();
		}
	}

	/**
	 * Drops the route and step state and removes the drawn polylines. The visibility of lstSteps
	 * is left as it is.
	 */
	private void removeDirectionPopup() {
		if (directionsList != null) {
			directionsList = null;
		}
		if (selectedSteps != null) {
			selectedSteps = null;
		}

		if (stepsListItem != null) {
			stepsListItem = null;
		}
		lstAlternateRoute.setVisibility(View.GONE);
		removePolyLines();
	}

	private void uiSetup() {
		// A failed lookup or cast is caught and printed, and every field after it stays null;
		// onCreate then throws on the first of those views it uses.
		try {
			popupDirection = (LinearLayout) findViewById(R.id.popup_directions);
			popupDirection.setBackgroundColor(Color.parseColor("#e6e6e6"));
			if (directionsList != null) {
				directionsList = null;
			}

			lstAlternateRoute = (ListView) findViewById(R.id.lst_alternate_direction);
			lstAlternateRoute.setOnItemClickListener(new DirectionsItemClickHandler());
			mLocationTitle = (TextView) findViewById(R.id.title);
			mDirectionMode = (ImageView) findViewById(R.id.mode);
			backBtn = (ImageButton) findViewById(R.id.back_btn);
			backBtn.setVisibility(View.VISIBLE);
			mDistanceContainer = (LinearLayout) findViewById(R.id.distance_container);
			mDistanceContainer.setVisibility(View.GONE);
			mKmTxt = (TextView) findViewById(R.id.km_txt);
			mMinTxt = (TextView) findViewById(R.id.min_txt);
			backBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					onBackPressed();
				}
			});

			lstSteps = (ListView) findViewById(R.id.lst_steps);
			lstSteps.setOnItemClickListener(new StepsItemClickHandler());

			loadingDialog = new ProgressDialog(this);
			loadingDialog.setMessage(getString(R.string.locating));
			// The user can cancel the loading dialog; onResult and onError also dismiss it.
			loadingDialog.setCancelable(true);
			adContainer = (ViewGroup) findViewById(R.id.adContainerHome);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * gMap stays null until onMapReady runs, and onResume does not request the map again once it
	 * is set. Routes that arrived before the map are drawn once it is ready.
	 */
	private void setUpMapIfNeeded() {
		try {
			// Do a null check to confirm that we have not already
			// instantiated
			// the map.
			if (gMap == null) {
				// Try to obtain the map from the SupportMapFragment.
				SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
						.findFragmentById(R.id.map);
				ViewGroup.LayoutParams frameParams = mapFragment.getView().getLayoutParams();
				mapFragment.getView().setLayoutParams(frameParams);
				mapFragment.getMapAsync(new OnMapReadyCallback() {
					@Override
					public void onMapReady(GoogleMap googleMap) {
						gMap = googleMap;
						// Check if we were successful in obtaining the map.
						if (gMap != null) {
							gMap.setMapType(getGoogleMapType());
							// setMyLocationEnabled needs a granted location permission, so the
							// my-location layer is turned on only when fine or coarse access has
							// been granted. Its on-map button stays hidden either way.
							if (ActivityCompat.checkSelfPermission(DirectionActivity.this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
									|| ActivityCompat.checkSelfPermission(DirectionActivity.this, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
								gMap.setMyLocationEnabled(true);
							}
							gMap.getUiSettings().setMyLocationButtonEnabled(
									false);
							gMap.animateCamera(CameraUpdateFactory.zoomIn());
							// This animation replaces the zoom-in started just before it and
							// centres the map on start at zoom 14.
							if (start != null) {
								gMap.animateCamera(CameraUpdateFactory
										.newLatLngZoom(start, 14.0f));
							}
							// Draws routes that arrived while gMap was still null.
							if (directionsList != null) {
								onResult(directionsList);
							}
						}
					}
				});
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Converts the stored map type setting: 1 gives satellite, 2 hybrid and 3 terrain, and any
	 * other value, such as 0, gives normal.
	 */
	static int getGoogleMapType() {
		switch (FindNearMeApplication.getMapType()) {
		case 1: {
			return GoogleMap.MAP_TYPE_SATELLITE;

		}
		case 2: {
			return GoogleMap.MAP_TYPE_HYBRID;
		}
		case 3: {
			return GoogleMap.MAP_TYPE_TERRAIN;
		}
		default: {
			return GoogleMap.MAP_TYPE_NORMAL;
		}

		}
	}

	/**
	 * Always leaves a new, empty map, whether or not one existed before.
	 */
	private void resetDictionary() {
		if (dictionary != null) {
			dictionary.clear();
			dictionary = null;
		}
		dictionary = new HashMap<Marker, PlacesListItem>();
	}

	@Override
	public void onResult(ArrayList<DirectionsListVO> directionsList) {
		try {
			// The list is stored before any map call. If gMap is still null, gMap.clear() below
			// throws and the catch absorbs it; onMapReady later calls onResult again with this
			// stored list.
			this.directionsList = directionsList;
			// A null or empty result hides both lists and dismisses the loading dialog, and leaves
			// the map as it is.
			if (this.directionsList == null || this.directionsList.size() == 0) {
				loadingDialog.dismiss();
				lstAlternateRoute.setVisibility(View.GONE);
				lstSteps.setVisibility(View.GONE);
				return;
			}
			lstAlternateRoute.setVisibility(View.VISIBLE);
			MarkerOptions markerOptions = new MarkerOptions();
			markerOptions.position(selectedItem);

			// Clearing removes old polylines and markers, so the destination marker is added again
			// first.
			gMap.clear();
			gMap.addMarker(markerOptions);

			popupDirection.setVisibility(View.VISIBLE);
			AlternateRouteAdapter alternateRouteAdapter = new AlternateRouteAdapter(
					this, R.layout.alternate_directions_renderer,
					this.directionsList);
			alternateRouteAdapter.setDirection(directionMode);
			lstAlternateRoute.setAdapter(alternateRouteAdapter);
			lstAlternateRoute.setVisibility(View.VISIBLE);
			lstSteps.setVisibility(View.GONE);
			drawAlternateDirection();
			// Fits all included points with 50 px padding. build() throws if no point was ever
			// included; the catch absorbs this, and the dismiss below is then skipped.
			gMap.animateCamera(CameraUpdateFactory.newLatLngBounds(
					this.boundsDirection.build(), 50));
			loadingDialog.dismiss();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Draws all routes. The shortest route is highlighted in blue while the
	 * others are drawn in gray.
	 */
	private void drawAlternateDirection() {
		try {
			removePolyLines();
			// Finds the route with the smallest total distance value, and the strict comparison
			// keeps the earlier index on ties. Example: distances 5200, 3100 and 4800 start
			// tempDistance at 5200, drop it to 3100 at index 1, and 4800 does not beat that, so
			// index 1 is drawn in blue. Routes without legsVO are skipped; if route 0 lacks it, no
			// search happens and index 0 is used.
			int shortestIndex = 0;
			if (directionsList.size() > 0) {
				if (directionsList.get(0).legsVO != null) {
					int tempDistance = directionsList.get(0).legsVO
							.getTotalDistaceVo().getDistanceValue();
					for (int i = 0; i < directionsList.size(); i++) {
						if (directionsList.get(i).legsVO != null
								&& tempDistance > directionsList.get(i).legsVO
										.getTotalDistaceVo().getDistanceValue()) {
							tempDistance = directionsList.get(i).legsVO
									.getTotalDistaceVo().getDistanceValue();
							shortestIndex = i;
						}
					}
				}
			}

			// The gray routes are added first and the shortest route is added last.
			for (int i = 0; i < directionsList.size(); i++) {

				if (shortestIndex != i) {
					DirectionsListVO listItem = directionsList.get(i);
					addPolylines(listItem, Color.parseColor("#707070"));
				}
			}

			if (this.directionsList.size() > 0) {
				addPolylines(this.directionsList.get(shortestIndex),
						Color.parseColor("#3366ff"));
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void onError(String title, String message) {
		// Dismisses the loading dialog, then shows the message in a dialog with a single OK
		// button.
		showAlertDialog(title, message);
	}

	private void removePreloaderShowMore() {
		loadingDialog.dismiss();
	}

	/** Show alert dialog to user */
	private void showAlertDialog(String title, String message) {
		removePreloaderShowMore();
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.show();
	}

	/**
	 * Switches from the route list to the step list for the tapped route, shows its distance and
	 * duration, and draws only that route, in blue.
	 */
	private class DirectionsItemClickHandler implements
			AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			try {
				DirectionsListVO listItem = (DirectionsListVO) parent
						.getAdapter().getItem(position);
				lstSteps.setVisibility(View.VISIBLE);
				mDistanceContainer.setVisibility(View.VISIBLE);
				lstAlternateRoute.setVisibility(View.GONE);

				LegsVO currentItem = listItem.legsVO;
				// The list is created only when it is null. onBackPressed resets it to null, so
				// each route chosen from the route list starts from an empty list before addAll.
				if (stepsListItem == null) {
					stepsListItem = new ArrayList<StepsVO>();
				}
				stepsListItem.addAll(currentItem.getStepsList());
				mLocationTitle.setText(listItem.summary);

				// The text is uppercased and given a trailing separator, so "5.2 km" and "12 mins"
				// display as "5.2 KM  -" and "12 MINS".
				mKmTxt.setText(listItem.totalDistanceVo.getDistanceText()
						.toUpperCase() + "  -");
				mMinTxt.setText(listItem.totalDistanceVo.getDurationText()
						.toUpperCase());
				StepsAdapter stepsAdapter = new StepsAdapter(
						DirectionActivity.this, stepsListItem);
				lstSteps.setAdapter(stepsAdapter);
				// The other routes' polylines are removed, but boundsDirection still holds their
				// points.
				removePolyLines();
				addPolylines(listItem, Color.parseColor("#3366ff"));
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * take data and draw polyline for the given route
	 * 
	 * @param currentItem
	 *            - route whose overview polyline is drawn
	 * @param color
	 *            - color of the polyline
	 */
	private void addPolylines(DirectionsListVO currentItem, int color) {
		if (currentItem == null) {
			return;
		}
		try {
			// The proxy decodes the route's encoded overview polyline into a list of points.
			ArrayList<LatLng> innerList = directionProxy
					.decodePoly(currentItem.overviewPolyline);
			PolylineOptions polyLineOptions = new PolylineOptions().width(10);

			polyLineOptions.geodesic(true);
			for (int i = 0; i < innerList.size(); i++) {
				LatLng point = innerList.get(i);
				polyLineOptions.add(point);
				// Each point is also added to the shared bounds that the camera fits use.
				boundsDirection.include(point);

			}
			polyLineOptions.color(color);
			Polyline polyLine = gMap.addPolyline(polyLineOptions);
			arrPolyline.add(polyLine);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/** remove the polyline from the polyline array list */
	private void removePolyLines() {
		try {
			for (int i = 0; i < arrPolyline.size(); i++) {
				Polyline polyline = arrPolyline.get(i);
				if (polyline != null) {
					polyline.remove();
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// This runs outside the try, so the list is emptied even if one of the removals threw.
		arrPolyline.clear();
	}

	private class StepsItemClickHandler implements
			AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// On API 11 and later the tapped row scrolls smoothly to the top over 400 ms; older
			// versions jump straight to it.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				lstSteps.smoothScrollToPositionFromTop(position, 0, 400);
			} else {
				lstSteps.setSelection(position);
			}
			StepsVO sItem = (StepsVO) parent.getAdapter().getItem(position);
			if (sItem != null) {
				selectedSteps = sItem;
				moveToSelctedSteps(sItem.startLatLng);
			} else {
				moveToSelctedSteps(new LatLng(selectedPlaceItem.getLatitude(),
						selectedPlaceItem.getLongitude()));
			}

		}
	}

	/**
	 * animate the camera to the selected steps
	 * 
	 * @param position
	 *            - LatLng to which the camera should be moved
	 */
	public void moveToSelctedSteps(LatLng position) {
		try {
			// Zoom 18 brings the view closer than the zoom 14 used for the start point.
			CameraPosition cameraPosition = new CameraPosition.Builder()
					.target(position).zoom(18).build();
			gMap.animateCamera(CameraUpdateFactory
					.newCameraPosition(cameraPosition));
			MarkerOptions markerOptions = new MarkerOptions();
			markerOptions.position(position);
			// Only one step marker exists at a time, because the previous one is removed before
			// the new one is added.
			if (markerDirection != null) {
				markerDirection.remove();
			}
			markerDirection = gMap.addMarker(markerOptions);
			markerDirection.hideInfoWindow();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * This place-details callback from the listener interface does nothing on this screen.
	 */
	@Override
	public void onResult(PlacesDetailsItem vo) {

	}

	/**
	 * Empty, so text sent for a toast is not shown on this screen.
	 */
	@Override
	public void showToast(String text) {

	}

	/**
	 * Empty, so a country code result is ignored here.
	 */
	@Override
	public void onCountryCodeSuccess(String code) {

	}

	@Override
	protected void onPremiumActivated() {
		// After the base class has handled the premium change, the ad container is hidden so this
		// screen shows no ads.
		super.onPremiumActivated();
		ViewGroup adContainer = (ViewGroup) findViewById(R.id.adContainerHome);
		adContainer.setVisibility(View.GONE);
	}

}
