/*
 * Wires the map, the keyword panel, the results panel and the overlay views together, and carries
 * each search from a location fix to markers on the map. onCreate asks for the map and the
 * location permission. A location comes from the last fix or the IP lookup and is stored in the
 * application; it then triggers a country-code lookup that decides gas support for the keyword
 * panel. A keyword or explore tap sets isExplore and currentKeyword, then search() picks a source,
 * and each source's reply goes through showResults. showResults fills places and starts the marker
 * task, which fills dictionary and bounds. A next page only appends when isNextPage was set before
 * it was requested.
 */
package com.soltador.FindNearMe2;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.soltador.FindNearMe2.action.PermissionAction;
import com.soltador.FindNearMe2.action.impl.permission.PermissionActionFactory;
import com.soltador.FindNearMe2.adapter.PlacesAdapter;
import com.soltador.FindNearMe2.enums.RequestType;
import com.soltador.FindNearMe2.model.GeoCodeProxy;
import com.soltador.FindNearMe2.model.GooglePlacesProxy;
import com.soltador.FindNearMe2.model.GooglePlacesResultListener;
import com.soltador.FindNearMe2.model.IP2LocationProxy;
import com.soltador.FindNearMe2.model.db.KeyWordsDAO;
import com.soltador.FindNearMe2.model.vo.DirectionsListVO;
import com.soltador.FindNearMe2.model.vo.GasStationItem;
import com.soltador.FindNearMe2.model.vo.GooglePlaceVO;
import com.soltador.FindNearMe2.model.vo.KeyWordVO;
import com.soltador.FindNearMe2.utils.AppSharedPreference;
import com.soltador.FindNearMe2.view.CreateMarkerAsyncTask;
import com.soltador.FindNearMe2.view.dialog.SettingsDialog;
import com.soltador.FindNearMe2.view.fragment.KeywordFragment;
import com.soltador.FindNearMe2.view.fragment.LocationChangeFragment;
import com.soltador.FindNearMe2.view.fragment.MarkerFragment;
import com.soltador.FindNearMe2.view.fragment.SearchResultFragment;
import com.soltador.apis.common.places.DistanceUnits;
import com.soltador.apis.common.places.GasType;
import com.soltador.apis.common.places.PlacesDetailsItem;
import com.soltador.apis.common.places.PlacesListItem;
import com.soltador.apis.common.places.SearchType;
import com.soltador.apis.foursquare.FoursquareService;
import com.soltador.apis.foursquare.ResultListener;
import com.soltador.apis.gas.GasPriceService;
import com.soltador.apis.gas.impl.GasPriceServiceManager;
import com.soltador.apis.gas.vo.GasStation;
import com.soltador.common.admarketplace.AdMarketPlace;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * The main screen: the map, the keyword panel and the search results. It finds the device
 * location, runs each search through the source its keyword belongs to (Google, Foursquare or
 * gas), puts the results on the map and in the list, and opens the other screens.
 */
public class MainActivity extends FindNearMeBaseActivity implements View.OnClickListener,
		OnMapReadyCallback, GoogleMap.OnMarkerClickListener, KeywordFragment.KeywordFragmentListener,
		PlacesAdapter.PlacesItemListener, SettingsDialog.SettingsDialogListener,
		LocationChangeFragment.OnChangeLocationListener, CreateMarkerAsyncTask.CreateMarkerListener,
		GooglePlacesProxy.OnPlacesResponse, ResultListener, GasPriceService.ResponseHandler,
		GooglePlacesResultListener {

	/**
	 * Request codes matched in onRequestPermissionsResult and onActivityResult; only the location
	 * and keyword-editor codes are acted on.
	 */
	private static final int LOCATION_PERMISSION_CODE = 100;
	private static final int FAVORITE_REQUEST_CODE = 101;
	private static final int EDIT_KEYWORD_REQUEST_CODE = 102;

	/**
	 * Null until onMapReady. Map calls are either guarded by a null check or run from the marker
	 * task, which is only started once the map exists.
	 */
	private GoogleMap gMap;
	private KeywordFragment keywordFragment;
	private SearchResultFragment resultFragment;
	/**
	 * At most one overlay is attached at a time; while it is non-null, back closes it first.
	 */
	private Fragment overlayFragment;
	private ViewGroup adContainer;
	private PermissionAction permissionAction;
	private GeoCodeProxy geoCodeProxy;

	/**
	 * Handed to CreateMarkerAsyncTask together with places. onMarkerClick looks markers up here,
	 * and it is cleared before each marker build and when the results are closed.
	 */
	private HashMap<Marker, PlacesListItem> dictionary = new HashMap<Marker, PlacesListItem>();
	/**
	 * A new builder for each showResults call, given to the marker task and built in
	 * onCreateMarkerFinished.
	 */
	private LatLngBounds.Builder bounds;
	/**
	 * Holds every page shown so far: a first page replaces it and a next page is appended.
	 */
	private List<PlacesListItem> places = new ArrayList<PlacesListItem>();
	private KeyWordVO currentKeyword;
	/**
	 * When true, currentKeyword is null, so every read of currentKeyword checks isExplore first.
	 */
	private boolean isExplore;
	/**
	 * Set true only by the footer tap just before the next page is asked for; search() and
	 * showResults reset it, so any other reply replaces the results.
	 */
	private boolean isNextPage;
	/**
	 * The more-results flag of the last reply; the footer only asks for a page while it is true.
	 */
	private boolean hasMore;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		FindNearMeApplication.setCurrentContext(this);
		// Runs before any search, so the unit and sort flags that search() reads come from the
		// stored preferences.
		loadSettings();

		adContainer = (ViewGroup) findViewById(R.id.adContainerHome);
		findViewById(R.id.settings_btn).setOnClickListener(this);
		findViewById(R.id.favorite_btn).setOnClickListener(this);
		findViewById(R.id.edit_keyword_btn).setOnClickListener(this);
		findViewById(R.id.change_location_btn).setOnClickListener(this);
		findViewById(R.id.upgrade_btn).setOnClickListener(this);
		findViewById(R.id.back_btn).setOnClickListener(this);
		showKeywordPanel();

		((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(this);
		initAds();

		permissionAction = PermissionActionFactory.getPermissionAction(this);
		// With the permission granted the fix is read at once; otherwise the reply arrives in
		// onRequestPermissionsResult. The rationale snackbar is shown as well as the request, not
		// in place of it.
		if (permissionAction.hasSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {
			findLocation();
		} else {
			if (permissionAction.shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {
				showSettingsSnackbar(R.string.location_permission_rationale);
			}
			permissionAction.requestPermission(Manifest.permission.ACCESS_FINE_LOCATION, LOCATION_PERMISSION_CODE);
		}
	}

	/**
	 * The settings dialog only writes these preferences; they are read back here at start.
	 */
	private void loadSettings() {
		// Defaults: km units on, rating order off, map type 0; the Foursquare and gas switches
		// default to their current AppConstants values.
		FindNearMeApplication.setIsUnitsInKm(AppSharedPreference.getBoolean(this, AppSharedPreference.IS_UNIT_IN_KMS, true));
		FindNearMeApplication.setIsOrderByRating(AppSharedPreference.getBoolean(this, AppSharedPreference.IS_ORDER_BY_RATING, false));
		FindNearMeApplication.setMapType(AppSharedPreference.getInt(this, AppSharedPreference.MAP_TYPE, 0));
		AppConstants.isFoursquareSearchEnabled = AppSharedPreference.getBoolean(this, AppSharedPreference.PREF_FOURSQUARE, AppConstants.isFoursquareSearchEnabled);
		AppConstants.isGasSearchEnabled = AppSharedPreference.getBoolean(this, AppSharedPreference.PREF_GAS, AppConstants.isGasSearchEnabled);
		AppConstants.isPurchased = AppSharedPreference.getBoolean(this, AppSharedPreference.APP_PURCHASED, false);
	}

	@Override
	protected void onResume() {
		super.onResume();
		FindNearMeApplication.setCurrentContext(this);
		showAd2(true, adContainer);
	}

	@Override
	protected void onPremiumActivated() {
		super.onPremiumActivated();
		adContainer.setVisibility(View.GONE);
		if (gMap != null) {
			gMap.setPadding(0, 0, 0, FindNearMeApplication.getMapPaddingBottom());
		}
	}

	@Override
	public void onMapReady(GoogleMap googleMap) {
		gMap = googleMap;
		gMap.setMapType(DirectionActivity.getGoogleMapType());
		gMap.setPadding(0, 0, 0, FindNearMeApplication.getMapPaddingBottom());
		gMap.getUiSettings().setMyLocationButtonEnabled(false);
		// Marker taps come to onMarkerClick, which opens the marker overlay.
		gMap.setOnMarkerClickListener(this);
		// The location may be known before the map is ready; in that case the camera centres on it
		// here at zoom 14.
		if (getSearchLatLng() != null) {
			gMap.animateCamera(CameraUpdateFactory.newLatLngZoom(getSearchLatLng(), 14.0f));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.settings_btn:
			SettingsDialog settingsDialog = new SettingsDialog();
			// Passes the support found by the last country-code lookup, so the dialog knows
			// whether to offer gas search.
			settingsDialog.setGasApi(isGasSearchSupported);
			settingsDialog.setSettingDialogListener(this);
			settingsDialog.show(getSupportFragmentManager(), "SettingsDialog");
			break;
		case R.id.favorite_btn:
			startActivityForResult(new Intent(this, FavoriteActivity.class), FAVORITE_REQUEST_CODE);
			break;
		case R.id.edit_keyword_btn:
			startActivityForResult(new Intent(this, EditKeywordActivity.class), EDIT_KEYWORD_REQUEST_CODE);
			break;
		case R.id.change_location_btn:
			LocationChangeFragment locationChangeFragment = new LocationChangeFragment();
			locationChangeFragment.setOnLocationChange(this);
			showOverlay(locationChangeFragment);
			break;
		case R.id.upgrade_btn:
			showIapDialog();
			break;
		case R.id.back_btn:
			onBackPressed();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any return from the keyword editor rebuilds the panel, whatever the result code. The
		// favourites screen's return is not acted on.
		if (requestCode == EDIT_KEYWORD_REQUEST_CODE) {
			showKeywordPanel();
		}
	}

	/**
	 * A new keyword fragment reads the keyword table afresh.
	 */
	private void showKeywordPanel() {
		keywordFragment = new KeywordFragment();
		keywordFragment.setListener(this);
		getSupportFragmentManager().beginTransaction().replace(R.id.keyword_container, keywordFragment).commitNow();
	}

	/**
	 * Back closes, in order: the change-location view, the marker info, the results.
	 */
	@Override
	public void onBackPressed() {
		if (overlayFragment != null) {
			removeOverlay();
		} else if (findViewById(R.id.result_container).getVisibility() == View.VISIBLE) {
			findViewById(R.id.result_container).setVisibility(View.GONE);
			findViewById(R.id.keyword_container).setVisibility(View.VISIBLE);
			if (gMap != null) {
				// Markers and the marker-to-item map are cleared together, so no old marker can
				// still open an item.
				gMap.clear();
			}
			dictionary.clear();
		} else {
			super.onBackPressed();
		}
	}

	private void showOverlay(Fragment fragment) {
		// Removing first keeps at most one overlay; commitNow attaches synchronously, so
		// onMarkerClick can call into the fragment on the next line.
		removeOverlay();
		overlayFragment = fragment;
		getSupportFragmentManager().beginTransaction().add(R.id.overlay_container, fragment).commitNow();
	}

	private void removeOverlay() {
		if (overlayFragment != null) {
			getSupportFragmentManager().beginTransaction().remove(overlayFragment).commitNow();
			// Reset so that onBackPressed moves on to the results panel.
			overlayFragment = null;
		}
	}

	// ---- Location ----

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == LOCATION_PERMISSION_CODE) {
			// An empty grantResults (an interrupted request) is treated like a denial, and the
			// location then comes from the IP lookup.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				findLocation();
			} else {
				// The IP lookup answers through ip2LocationSuccess.
				IP2LocationProxy.getInstance().getLatLng(this);
			}
		}
	}

	/**
	 * Uses the last fix of the GPS or network provider; without one the location comes from the IP
	 * address.
	 */
	private void findLocation() {
		Location location = null;
		try {
			LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
			location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (location == null) {
				// GPS is tried first; the network fix is used only when GPS has none.
				location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			}
		} catch (SecurityException e) {
			// A SecurityException leaves location null, so the IP lookup below is used.
			e.printStackTrace();
		}
		if (location != null) {
			onLocationFound(new LatLng(location.getLatitude(), location.getLongitude()));
		} else {
			IP2LocationProxy.getInstance().getLatLng(this);
		}
	}

	public void ip2LocationSuccess(LatLng latLng) {
		onLocationFound(latLng);
	}

	private void onLocationFound(LatLng latLng) {
		// Only the device location is stored; getSearchLatLng still prefers a custom location, so
		// the camera and country code follow that when it is set.
		FindNearMeApplication.setCurrentLatLng(latLng);
		if (gMap != null) {
			gMap.animateCamera(CameraUpdateFactory.newLatLngZoom(getSearchLatLng(), 14.0f));
		}
		requestCountryCode();
	}

	/**
	 * A custom location wins over the device location.
	 */
	private LatLng getSearchLatLng() {
		return FindNearMeApplication.getCustomLatLng() != null ? FindNearMeApplication.getCustomLatLng()
				: FindNearMeApplication.getCurrentLatLng();
	}

	private void requestCountryCode() {
		// A new proxy for each lookup. Its city and state fields are read later by
		// onKeywordItemClick for the ad request.
		geoCodeProxy = new GeoCodeProxy(this);
		geoCodeProxy.setListener(this);
		geoCodeProxy.getCountryCode(getSearchLatLng().latitude, getSearchLatLng().longitude);
	}

	@Override
	public void onCountryCodeSuccess(String countryCode) {
		// The keyword panel receives both the country's support and the user's gas switch.
		isGasSearchSupported = GasPriceServiceManager.isSupported(countryCode);
		keywordFragment.checkAndUpdateKeyWordList(isGasSearchSupported, AppConstants.isGasSearchEnabled);
		showAd2(true, adContainer);
	}

	// ---- Search ----

	@Override
	public void onExploreClick() {
		isExplore = true;
		// Cleared so that nothing uses the previous keyword during explore.
		currentKeyword = null;
		search();
	}

	@Override
	public void onKeywordItemClick(KeyWordVO keyWord, boolean isFromList) {
		if (keyWord.id != -1) {
			KeyWordsDAO.getInstance(this).updateKeyword(keyWord.id);
		}
		trackEvent("Search/" + keyWord.name);
		if (isGasSearchSupported) {
			// Sent only where gas search is supported, using the city and state from the last
			// country-code lookup.
			AdMarketPlace.getInstance(getApplicationContext()).doRequest(keyWord.name, geoCodeProxy.city, geoCodeProxy.state, 3,
					AdMarketPlace.TRAFIC_IDENTIFIER.banner, AppConstants.APP_SHARE_LINK.toString());
		}
		isExplore = false;
		currentKeyword = keyWord;
		search();
	}

	/**
	 * Runs the current keyword (or explore) at the search location. Every SEARCH_AD_SHOW_COUNT-th
	 * search shows an interstitial.
	 */
	private void search() {
		LatLng latLng = getSearchLatLng();
		// Without any fix there is only a toast; the ad counter is left as it is.
		if (latLng == null) {
			Toast.makeText(this, R.string.locating, Toast.LENGTH_SHORT).show();
			return;
		}
		// A fresh search always replaces the results.
		isNextPage = false;
		// The stored counter wraps modulo SEARCH_AD_SHOW_COUNT. For example, if it were 5: a
		// stored 4 becomes 5, 0 is stored and the ad shows; a stored 0 becomes 1 and 1 is stored.
		int searchCount = AppSharedPreference.getInt(this, AppSharedPreference.AD_COUNT_SEARCH, 0) + 1;
		AppSharedPreference.putInt(this, AppSharedPreference.AD_COUNT_SEARCH, searchCount % AppConstants.SEARCH_AD_SHOW_COUNT);
		if (searchCount == AppConstants.SEARCH_AD_SHOW_COUNT) {
			showAd2(false, adContainer);
		}

		boolean isUnitsInKm = FindNearMeApplication.getIsUnitsInKm();
		boolean isOrderByRating = FindNearMeApplication.getIsOrderByRating();
		// Explore asks Google places without a keyword; otherwise the keyword's search type
		// chooses gas (regular fuel), Foursquare, or Google with the keyword name. Every reply
		// ends in showResults through the callbacks below.
		if (isExplore) {
			GooglePlacesProxy proxy = GooglePlacesProxy.getInstance();
			proxy.setPlacesResponse(this);
			proxy.getPlaces(this, RequestType.ASYNCHRONOUS, latLng.latitude, latLng.longitude, isOrderByRating, isUnitsInKm);
		} else if (currentKeyword.searchType == SearchType.GAS) {
			GasPriceService service = GasPriceServiceManager.getDefaultService();
			service.setHandler(this);
			// The gas service takes float coordinates, so the doubles are narrowed.
			service.find((float) latLng.latitude, (float) latLng.longitude, GasType.REGULAR, false);
		} else if (currentKeyword.searchType == SearchType.FOURSQUARE) {
			FoursquareService foursquareService = new FoursquareService(AppConstants.FOUR_SQUARE_CLIENT_ID,
					AppConstants.FOUR_SQUARE_CLIENT_SECRETE);
			foursquareService.setOnResultListener(this);
			foursquareService.setDistanceUnits(isUnitsInKm ? DistanceUnits.KMS : DistanceUnits.MILES);
			// Foursquare sorts by distance unless rating order is on.
			foursquareService.setSortByDistance(!isOrderByRating);
			foursquareService.search(currentKeyword.name, latLng.latitude, latLng.longitude);
		} else {
			GooglePlacesProxy proxy = GooglePlacesProxy.getInstance();
			proxy.setPlacesResponse(this);
			proxy.getPlaces(this, RequestType.ASYNCHRONOUS, currentKeyword.name, latLng.latitude, latLng.longitude,
					isOrderByRating, isUnitsInKm);
		}
	}

	/**
	 * A first page replaces the results and the markers; a next page is added to them.
	 */
	private void showResults(List<? extends PlacesListItem> items, boolean hasMore) {
		this.hasMore = hasMore;
		String keyword = isExplore ? "" : currentKeyword.name;
		// Also starts afresh when a next-page reply arrives with no result fragment. Example: a
		// 20-item first page makes places hold 20, and a 20-item next page makes it 40, all of
		// which go to the same fragment.
		if (!isNextPage || resultFragment == null) {
			// Copied so that later addAll calls never change the caller's list.
			places = new ArrayList<PlacesListItem>(items);
			resultFragment = new SearchResultFragment();
			resultFragment.setListener(this);
			resultFragment.setPlacesData(places, hasMore, keyword);
			getSupportFragmentManager().beginTransaction().replace(R.id.result_container, resultFragment).commitNow();
			findViewById(R.id.keyword_container).setVisibility(View.GONE);
			findViewById(R.id.result_container).setVisibility(View.VISIBLE);
		} else {
			places.addAll(items);
			resultFragment.setPlacesData(places, hasMore, keyword);
			resultFragment.enableShowMoreView(hasMore);
		}
		// Cleared after every reply, so only the reply to a footer request is appended.
		isNextPage = false;

		if (gMap != null) {
			dictionary.clear();
			bounds = new LatLngBounds.Builder();
			// Markers are built for the whole places list, so after a next page they cover every
			// page so far.
			CreateMarkerAsyncTask markerTask = new CreateMarkerAsyncTask(this, gMap, bounds, places, dictionary,
					isExplore ? SearchType.GOOGLE : currentKeyword.searchType, getLayoutInflater());
			markerTask.setListener(this);
			markerTask.execute();
		}
		if (HelpDialog.isShowHelpScree(this, HelpDialog.Help.MAP_VIEW_1)) {
			HelpDialog helpDialog = new HelpDialog();
			helpDialog.setView(HelpDialog.Help.MAP_VIEW_1);
			helpDialog.show(getSupportFragmentManager(), "HelpDialog");
		}
	}

	@Override
	public void onCreateMarkerFinished() {
		try {
			// 50 px of padding is kept around the markers.
			gMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), 50));
		} catch (IllegalStateException e) {
			// No marker was added.
		}
	}

	/**
	 * The footer asks for the next page (position -1, no item); a card opens the place's details.
	 */
	@Override
	public void onShowMoreClicked(int position, PlacesListItem item) {
		// A card with an item opens its details; the footer with no item requests more only while
		// hasMore is set.
		if (item != null) {
			showDetails(item);
		} else if (hasMore) {
			// Set before the request so that showResults appends the reply.
			isNextPage = true;
			// Gas searches page through the gas service; every non-gas search asks
			// GooglePlacesProxy for its next set.
			if (!isExplore && currentKeyword.searchType == SearchType.GAS) {
				GasPriceService service = GasPriceServiceManager.getDefaultService();
				service.setHandler(this);
				service.getMore();
			} else {
				GooglePlacesProxy.getInstance().getNextSetOfPlaces(FindNearMeApplication.getIsOrderByRating(),
						FindNearMeApplication.getIsUnitsInKm());
			}
		}
	}

	private void showDetails(PlacesListItem item) {
		// The details screen reads the item from the application; the favourites flow sets this to
		// null instead.
		FindNearMeApplication.placesItem = item;
		Intent intent = new Intent(this, PlacesDetailViewActivity.class);
		intent.putExtra("markerColor", getMarkerColor(item));
		startActivity(intent);
	}

	/**
	 * The colour of the item's marker, kept in the marker title's JSON; 0 when there is none.
	 */
	private int getMarkerColor(PlacesListItem item) {
		try {
			return new JSONObject(((Marker) item.getTag()).getTitle()).getInt("color");
		} catch (Exception e) {
			// Any failure gives 0: a null tag, a tag that is not a Marker, or a title that is not
			// JSON with "color".
			return 0;
		}
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		PlacesListItem item = dictionary.get(marker);
		if (item == null) {
			// Returning false leaves a marker the app does not know to the map's default tap
			// handling.
			return false;
		}
		FindNearMeApplication.placesItem = item;
		MarkerFragment markerFragment = new MarkerFragment();
		markerFragment.setPlacesItem(item, null);
		showOverlay(markerFragment);
		// Called after showOverlay, so the fragment is already attached through commitNow.
		markerFragment.showMarker();
		return true;
	}

	@Override
	public void onSuccess(ArrayList<GooglePlaceVO> googlePlaces) {
		// hasMore is read from the proxy singleton after its reply.
		showResults(googlePlaces, GooglePlacesProxy.getInstance().hasMore);
	}

	@Override
	public void onFailed(String title, String msg) {
		showMessageDialog(msg, title);
	}

	@Override
	public void onNoMoreResult() {
		// Only the footer is hidden; the list shown stays as it is.
		resultFragment.enableShowMoreView(false);
	}

	@Override
	public void onResult(List<PlacesListItem> items, boolean hasMoreData) {
		// A null list is dropped silently, and the shown results stay.
		if (items != null) {
			showResults(items, hasMoreData);
		}
	}

	@Override
	public void onError(int reason, String msg) {
		showMessageDialog(msg, getString(R.string.error_title));
	}

	@Override
	public void onReceivedGasStations(List<GasStation> gasStations, boolean hasMore) {
		List<PlacesListItem> items = new ArrayList<PlacesListItem>();
		// Each station is wrapped as a GasStationItem so that it goes through the same list and
		// marker path.
		for (GasStation station : gasStations) {
			items.add(new GasStationItem(station));
		}
		showResults(items, hasMore);
	}

	@Override
	public void onGasRequestTimeOut() {
		showMessageDialog(getString(R.string.connection_error_message), getString(R.string.connection_error_title));
	}

	@Override
	public void onServiceFailed(String msg) {
		showMessageDialog(msg, getString(R.string.search_failed_title));
	}

	@Override
	public void onError(String title, String message) {
		showMessageDialog(message, title);
	}

	/**
	 * Required by the listener interfaces; this screen makes no details or directions request, so
	 * these stay empty.
	 */
	@Override
	public void onReceivedGasStationsDetails(PlacesDetailsItem item) {
	}

	@Override
	public void onResult(PlacesDetailsItem item) {
	}

	@Override
	public void onResult(ArrayList<DirectionsListVO> directionResultArray) {
	}

	@Override
	public void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	// ---- Settings and change location ----

	@Override
	public void onChangeMapType() {
		if (gMap != null) {
			// Applied again after the settings dialog changes the stored map type.
			gMap.setMapType(DirectionActivity.getGoogleMapType());
		}
	}

	@Override
	public void onResetData() {
		// The keyword list is rebuilt after a reset, and a visible search is run again so that its
		// results match.
		keywordFragment.checkAndUpdateKeyWordList(isGasSearchSupported, AppConstants.isGasSearchEnabled);
		if (findViewById(R.id.result_container).getVisibility() == View.VISIBLE) {
			search();
		}
	}

	@Override
	public void onDistanceUnitChanged() {
		// Only the units of the loaded items are changed in place, and the list is refreshed; no
		// new search is made.
		for (PlacesListItem item : places) {
			item.setDistanceUnits(FindNearMeApplication.getIsUnitsInKm() ? DistanceUnits.KMS : DistanceUnits.MILES);
		}
		if (resultFragment != null) {
			resultFragment.setPlacesData(places, hasMore, isExplore ? "" : currentKeyword.name);
		}
	}

	@Override
	public void onChangeLocationCallback(boolean isChangedLocation) {
		removeOverlay();
		// The overlay is closed even when there is still no location to move to.
		if (getSearchLatLng() == null) {
			return;
		}
		if (gMap != null) {
			gMap.animateCamera(CameraUpdateFactory.newLatLngZoom(getSearchLatLng(), 14.0f));
		}
		// A new location gets a new country lookup, because gas support depends on the country.
		requestCountryCode();
		if (findViewById(R.id.result_container).getVisibility() == View.VISIBLE) {
			search();
		}
	}

	@Override
	public void removeLocationChangeView() {
		removeOverlay();
	}
}
