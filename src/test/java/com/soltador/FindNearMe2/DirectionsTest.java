/*
 * Robolectric tests for the directions screen. A helper sets a fixed origin, opens a place's
 * details, taps driving and captures the intent that the tap starts. Most tests build
 * DirectionActivity from that intent and then check the route rows, the polylines and markers on
 * the map, the step list and the back button. One test checks polyline decoding and another checks
 * the error alert for a route that cannot be found. Each test first calls TestSupport.resetState,
 * because the tests write static state such as the current location.
 */
package com.soltador.FindNearMe2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.soltador.FindNearMe2.model.DirectionsProxy;
import com.soltador.FindNearMe2.model.vo.DirectionsListVO;
import com.soltador.FindNearMe2.model.vo.StepsVO;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class DirectionsTest {

	/**
	 * Origin for every request in this file; the no-route test uses it for both ends of a walking
	 * request.
	 */
	private static final LatLng EAST_BAY = new LatLng(37.9, -122.3);

	@Before
	public void setUp() throws Exception {
		TestSupport.resetState();
	}

	/**
	 * Returns the screen's GoogleMap without waiting: the getMapAsync callback stores the map in a
	 * one-element array, because the lambda cannot assign a local variable.
	 */
	private static GoogleMap map(DirectionActivity directions) {
		final GoogleMap[] map = new GoogleMap[1];
		((SupportMapFragment) directions.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(ready -> map[0] = ready);
		// This is null if the callback has not run by the time getMapAsync returns, so callers use
		// it only after the activity has been driven through resume.
		return map[0];
	}

	/** Taps driving on Golden Crust's details, seen from the East Bay: the intent that it starts. */
	private static Intent drivingToGoldenCrust() throws Exception {
		// Set before the details screen opens; the route counts, distances and times asserted
		// below belong to this origin.
		FindNearMeApplication.setCurrentLatLng(EAST_BAY);
		final PlacesDetailViewActivity details = DetailsTest.openDetails(DetailsTest.goldenCrust(), 0);
		details.findViewById(R.id.driving).performClick();
		// peekNextStartedActivity leaves the intent queued, so getNextStartedActivity can still
		// take it once the condition holds.
		TestSupport.waitFor(() -> shadowOf(details).peekNextStartedActivity() != null);
		return shadowOf(details).getNextStartedActivity();
	}

	@Test
	public void drivingShowsRoutesThenStepsOfTheChosenRouteAndAStepOnTheMap() throws Exception {
		// setup runs create, start, postCreate, resume and visible in one call, which both
		// requests the map and starts the route lookup.
		DirectionActivity directions = Robolectric.buildActivity(DirectionActivity.class, drivingToGoldenCrust()).setup().get();
		View screen = directions.getWindow().getDecorView();
		final ListView routes = (ListView) directions.findViewById(R.id.lst_alternate_direction);
		TestSupport.waitFor(() -> routes.getAdapter() != null);
		// A ListView creates its child rows only during layout; without this call getChildCount
		// would stay 0 even with a filled adapter.
		TestSupport.layout(routes);
		assertEquals(2, routes.getChildCount());
		assertEquals("via south, then west", TestSupport.text(routes.getChildAt(0), R.id.txt_via));
		assertEquals("22.1 km", TestSupport.text(routes.getChildAt(0), R.id.txt_alternare_direction_row_km));
		assertEquals("33 mins", TestSupport.text(routes.getChildAt(0), R.id.txt_alternare_direction_row_mins));
		assertEquals("34 mins", TestSupport.text(routes.getChildAt(1), R.id.txt_alternare_direction_row_mins));
		// The second route is the shorter one (22057 m against 22064 m): drawn last, in blue.
		GoogleMap map = map(directions);
		DirectionsListVO shorter = (DirectionsListVO) routes.getAdapter().getItem(1);
		// Polylines are indexed in drawing order: index 0 is the longer route in grey, index 1 the
		// shorter route drawn over it in blue.
		assertEquals(0xff707070, map.getPolylines().get(0).getColor());
		assertEquals(0xff3366ff, map.getPolylines().get(1).getColor());
		assertEquals(DirectionsProxy.getInstance().decodePoly(shorter.overviewPolyline), map.getPolylines().get(1).getPoints());

		// Position 1 chooses the shorter route; afterwards only that route's polyline is left on
		// the map.
		routes.performItemClick(routes.getChildAt(1), 1, 1);
		ListView steps = (ListView) directions.findViewById(R.id.lst_steps);
		TestSupport.layout(steps);
		assertEquals(3, steps.getChildCount());
		assertEquals("Head west", TestSupport.text(steps.getChildAt(0), R.id.directionText));
		// The header shows the chosen route's distance with a trailing dash and its time in
		// capitals.
		assertEquals("22.1 KM  -", TestSupport.text(screen, R.id.km_txt));
		assertEquals("34 MINS", TestSupport.text(screen, R.id.min_txt));
		assertEquals(1, map.getPolylines().size());

		steps.performItemClick(steps.getChildAt(0), 0, 0);
		// After two step taps only one step marker sits beside the destination marker, so a new
		// tap replaces the previous step marker instead of adding one.
		steps.performItemClick(steps.getChildAt(1), 1, 1);
		LatLng step = ((StepsVO) steps.getAdapter().getItem(1)).startLatLng;
		assertEquals(step, map.getCameraPosition().target);
		// The zoom is a float, compared here with a delta of 0.
		assertEquals(18, map.getCameraPosition().zoom, 0);
		// The destination and one step marker.
		assertEquals(2, map.getMarkers().size());
		assertEquals(step, map.getMarkers().get(1).getPosition());

		// Back from the steps restores the route list, redraws both route lines and removes the
		// step marker.
		directions.findViewById(R.id.back_btn).performClick();
		assertEquals(View.VISIBLE, routes.getVisibility());
		assertEquals(View.GONE, steps.getVisibility());
		assertEquals(2, map.getPolylines().size());
		assertEquals(1, map.getMarkers().size());
	}

	@Test
	public void routesThatArriveBeforeTheMapIsReadyAreDrawnOnceItIs() throws Exception {
		// The map is asked for in onResume; the routes come first.
		ActivityController<DirectionActivity> controller = Robolectric.buildActivity(DirectionActivity.class,
				drivingToGoldenCrust()).create();
		// Reads the private field by reflection; it becomes non-null once the routes are stored,
		// which is still before onResume asks for the map.
		TestSupport.waitFor(() -> ReflectionHelpers.getField(controller.get(), "directionsList") != null);
		// The rest of the lifecycle runs only after the routes exist, so the two polylines
		// asserted below must be drawn from routes that were held until the map became ready.
		DirectionActivity directions = controller.start().postCreate(null).resume().visible().get();
		assertEquals(2, ((ListView) directions.findViewById(R.id.lst_alternate_direction)).getAdapter().getCount());
		assertEquals(2, map(directions).getPolylines().size());
	}

	@Test
	public void decodePolyGivesThePointsOfGooglesExample() {
		assertEquals(Arrays.asList(new LatLng(38.5, -120.2), new LatLng(40.7, -120.95), new LatLng(43.252, -126.453)),
				DirectionsProxy.getInstance().decodePoly("_p~iF~ps|U_ulLnnqC_mqNvxq`@"));
	}

	@Test
	public void noRouteShowsTheErrorAlert() throws Exception {
		// Builds the intent by hand with the same bundle keys the driving tap uses: origin, marker
		// position, title and travel mode. Origin and destination are the same point.
		Bundle bundle = new Bundle();
		bundle.putParcelable("fromLatLng", EAST_BAY);
		bundle.putParcelable("marker", EAST_BAY);
		bundle.putString("title", "Here");
		bundle.putString("direction", "walking");
		DirectionActivity directions = Robolectric.buildActivity(DirectionActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				DirectionActivity.class).putExtra("bundle", bundle)).setup().get();
		TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.search_failed_title), shadowOf(alert).getTitle());

		// An answer with no routes hides both lists; back still leaves.
		alert.dismiss();
		// Passes an empty list to onResult directly, reaching the no-routes branch without making
		// another request.
		directions.onResult(new ArrayList<DirectionsListVO>());
		directions.findViewById(R.id.back_btn).performClick();
		assertTrue(directions.isFinishing());
	}
}
