/*
 * Robolectric tests that drive search as a user would: reset static state, give the device a
 * location, start the app through the splash screen, tap a keyword, then let the main looper run
 * until results appear. The checks cover result rows, map markers, started intents, endpoint
 * alerts and the location fallback.
 */
package com.soltador.FindNearMe2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.android.volley.NetworkDispatcher;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	/**
	 * Runs before each test because static state survives between tests in the shared sandbox.
	 */
	@Before
	public void setUp() throws Exception {
		TestSupport.resetState();
	}

	/** Filters the keyword panel down to one keyword and taps it. */
	private static void clickKeyword(MainActivity main, String name) {
		((EditText) main.findViewById(R.id.search_bar)).setText(name);
		// row lays the list out so that position 0, the first match left by the filter, has a
		// view.
		TestSupport.row((RecyclerView) main.findViewById(R.id.kewWordRecyclerView), 0).findViewById(R.id.frame_layout).performClick();
	}

	private static GoogleMap map(MainActivity main) {
		final GoogleMap[] map = new GoogleMap[1];
		((SupportMapFragment) main.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
		// Non-null only if getMapAsync ran its callback before returning.
		return map[0];
	}

	private static long volleyThreads() {
		// Counts live Volley NetworkDispatcher threads.
		return Thread.getAllStackTraces().keySet().stream().filter(thread -> thread instanceof NetworkDispatcher).count();
	}

	@Test
	public void foursquareSearchListsPlacesWithMarkersAndShowMoreOpensDetails() throws Exception {
		TestSupport.setDeviceLocation(37.788, -122.4075);
		MainActivity main = TestSupport.startApp();
		clickKeyword(main, "pizza");
		// Holds only once the list exists and four markers are on the map.
		TestSupport.waitFor(() -> main.findViewById(R.id.places_recycler_view) != null && map(main).getMarkers().size() == 4);

		RecyclerView list = (RecyclerView) main.findViewById(R.id.places_recycler_view);
		assertEquals(4, list.getAdapter().getItemCount());
		assertEquals("Golden Crust Pizza", TestSupport.text(TestSupport.row(list, 0), R.id.place_row_title));
		assertEquals("North Beach Slice Pizza", TestSupport.text(TestSupport.row(list, 3), R.id.place_row_title));

		// A tap expands the card; its "show more" opens the place's details.
		TestSupport.row(list, 1).findViewById(R.id.clickView).performClick();
		// show_more_btn sits inside the card that the preceding clickView tap expands.
		TestSupport.row(list, 1).findViewById(R.id.show_more_btn).performClick();
		Intent details = shadowOf(main).getNextStartedActivity();
		assertEquals(PlacesDetailViewActivity.class.getName(), details.getComponent().getClassName());
		// getIntExtra falls back to 0, so a nonzero value shows the intent carried a markerColor.
		assertNotEquals(0, details.getIntExtra("markerColor", 0));
		assertEquals("Cable Car Pizza", FindNearMeApplication.placesItem.getTitleLabel());
		// A second tap closes the card.
		TestSupport.row(list, 1).findViewById(R.id.clickView).performClick();
		assertEquals(View.GONE, TestSupport.row(list, 1).findViewById(R.id.item_expand_container).getVisibility());

		// A marker tap shows its place's info, which opens the details too.
		main.onMarkerClick(map(main).getMarkers().get(0));
		assertEquals("Golden Crust Pizza", TestSupport.text(main.findViewById(R.id.marker_info_window), R.id.title_marker));
		main.findViewById(R.id.marker_info_window).performClick();
		assertEquals(PlacesDetailViewActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertEquals("Golden Crust Pizza", FindNearMeApplication.placesItem.getTitleLabel());

		// A second search builds a new result list on the app's one Volley queue: no thread is added.
		long volleyThreads = volleyThreads();
		// Back is pressed until the keyword panel shows again, however many steps that takes.
		while (main.findViewById(R.id.keyword_container).getVisibility() != View.VISIBLE) {
			main.onBackPressed();
		}
		clickKeyword(main, "pizza");
		// Compares references: waits until a different RecyclerView instance replaces the one
		// captured above.
		TestSupport.waitFor(() -> main.findViewById(R.id.places_recycler_view) != list);
		assertEquals(volleyThreads, volleyThreads());
	}

	@Test
	public void gasSearchShowsPricesAndTheFooterFetchesTheNextPage() throws Exception {
		TestSupport.setDeviceLocation(37.788, -122.4075);
		MainActivity main = TestSupport.startApp();
		// resetState leaves isGasSearchSupported false, so the gas keyword is tapped only after
		// startup has turned it on.
		TestSupport.waitFor(() -> FindNearMeBaseActivity.isGasSearchSupported);
		clickKeyword(main, "gas");
		TestSupport.waitFor(() -> main.findViewById(R.id.places_recycler_view) != null);

		RecyclerView list = (RecyclerView) main.findViewById(R.id.places_recycler_view);
		assertEquals(11, list.getAdapter().getItemCount());
		assertTrue(TestSupport.text(TestSupport.row(list, 0), R.id.place_row_mins).startsWith("$"));
		// Row 10, the last of 11, is the footer; its button fetches the next page, taking rows and
		// markers to 14.
		TestSupport.row(list, 10).findViewById(R.id.show_more_btn).performClick();
		TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 14 && map(main).getMarkers().size() == 14);
	}

	@Test
	public void googleSearchAndExploreEndAtTheHiddenStringsGate() throws Exception {
		TestSupport.setDeviceLocation(37.788, -122.4075);
		MainActivity main = TestSupport.startApp();
		String gate = main.getString(R.string.invalid_end_point);

		clickKeyword(main, "atm");
		assertEquals(gate, TestSupport.alertMessage());
		// Dismissing makes the next alertMessage wait for a newly shown dialog, because this one
		// no longer shows.
		ShadowDialog.getLatestDialog().dismiss();

		main.findViewById(R.id.icon_explore).performClick();
		assertEquals(gate, TestSupport.alertMessage());
	}

	@Test
	public void withoutAFixTheIpLocationIsUsedAndTheCountrySetsGasSupport() throws Exception {
		// Only the permission is granted, with no simulated GPS location, so the app must fall
		// back to its IP-based location.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		TestSupport.startApp();
		TestSupport.waitFor(() -> FindNearMeBaseActivity.isGasSearchSupported);
		assertEquals(new LatLng(37.788, -122.4075), FindNearMeApplication.getCurrentLatLng());

		// Outside the US gas search is turned off.
		TestSupport.setDeviceLocation(49.2827, -123.1207);
		// The flag is still true from the first start, so this wait passes only once the second
		// start has switched it off.
		TestSupport.startApp();
		TestSupport.waitFor(() -> !FindNearMeBaseActivity.isGasSearchSupported);
	}
}
