/*
 * Robolectric tests for choosing a search location, deleting saved locations, the settings dialog
 * and the keyword editor, all driven through the MainActivity that TestSupport.startApp returns.
 * One helper opens the change-location list and waits until every row is laid out. Another opens
 * the settings dialog, taps the given views in order and presses Done. Results are checked through
 * the static custom location in FindNearMeApplication, the rows the DAOs return, shared
 * preferences and the map type. A null custom location is taken as a search at the device
 * location.
 */
package com.soltador.FindNearMe2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.soltador.FindNearMe2.model.db.LocationChangeDAO;
import com.soltador.FindNearMe2.model.vo.AutoCompleteVO;
import com.soltador.FindNearMe2.model.vo.LocationVO;
import com.soltador.FindNearMe2.utils.AppSharedPreference;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LocationSettingsTest {

	@Before
	public void setUp() throws Exception {
		// Runs before every test, since the tests write static state such as the custom location
		// and the gas-search flag.
		TestSupport.resetState();
	}
	private static ListView openChangeLocation(MainActivity main) throws Exception {
		main.findViewById(R.id.change_location_btn).performClick();
		ListView saved = (ListView) main.findViewById(R.id.changeLocationListView);
		// The wait compares the laid-out rows with the adapter count, so callers can reach any row
		// through getChildAt; it only ends once every row fits on screen.
		TestSupport.waitFor(() -> saved.getChildCount() == saved.getCount());
		return saved;
	}

	@Test
	public void pickedSuggestionIsSavedAndSearchedAtHeaderGoesBackToDevice() throws Exception {
		// The later checks rely on this: searching at the picked place finds 4 results, while
		// returning to this device location leaves the list empty.
		TestSupport.setDeviceLocation(37.80437, -122.2708); // Oakland: no pizza within Foursquare's radius
		MainActivity main = TestSupport.startApp();
		openChangeLocation(main);
		((EditText) main.findViewById(R.id.search_location_txt)).setText("San Fr");
		ListView suggestions = (ListView) main.findViewById(R.id.locationSearchResultView);
		// Typing the text starts the suggestion lookup; the test waits until both suggestions
		// exist and are laid out.
		TestSupport.waitFor(() -> suggestions.getCount() == 2 && suggestions.getChildCount() == 2);
		shadowOf(suggestions).performItemClick(1);
		TestSupport.waitFor(() -> FindNearMeApplication.getCustomLatLng() != null);

		assertEquals(new LatLng(37.77493, -122.41942), FindNearMeApplication.getCustomLatLng());
		// The picked place becomes the first saved location.
		assertEquals("San Francisco, CA, USA", LocationChangeDAO.getInstance(main).getAllLocationList().get(0).getFormatedAddress());
		// Picking a place removes the change-location list from the view tree, so findViewById
		// returns null.
		assertNull(main.findViewById(R.id.changeLocationListView));
		RecyclerView results = TestSupport.search(main, "pizza");
		assertEquals(4, results.getAdapter().getItemCount());

		// The header row goes back to the device location and searches again there.
		shadowOf(openChangeLocation(main)).performItemClick(0);
		// The header tap clears the custom location at once; only the repeated search is waited
		// for.
		assertNull(FindNearMeApplication.getCustomLatLng());
		TestSupport.waitFor(() -> ((RecyclerView) main.findViewById(R.id.places_recycler_view)).getAdapter().getItemCount() == 0);
	}

	@Test
	public void aSuggestionTheBackendNoLongerKnowsSavesNothingAndTheLoadingEnds() throws Exception {
		TestSupport.setDeviceLocation(37.80437, -122.2708);
		MainActivity main = TestSupport.startApp();
		openChangeLocation(main);
		((EditText) main.findViewById(R.id.search_location_txt)).setText("San Fr");
		ListView suggestions = (ListView) main.findViewById(R.id.locationSearchResultView);
		TestSupport.waitFor(() -> suggestions.getCount() == 2 && suggestions.getChildCount() == 2);
		// The place is gone from the backend between the suggestion and the tap.
		((AutoCompleteVO) suggestions.getItemAtPosition(1)).setPlaceId("ChIJ-loc-gone");
		shadowOf(suggestions).performItemClick(1);
		// Taken straight after the tap, while the loading dialog is the latest dialog.
		Dialog loading = ShadowDialog.getLatestDialog();
		// Waiting for the dialog to hide shows that the failure path also ends the loading;
		// afterwards no location is set and nothing is saved.
		TestSupport.waitFor(() -> !loading.isShowing());
		assertNull(FindNearMeApplication.getCustomLatLng());
		assertEquals(0, LocationChangeDAO.getInstance(main).getAllLocationList().size());
	}

	@Test
	public void longPressDeletesASavedLocationAndTapsStillWork() throws Exception {
		TestSupport.setDeviceLocation(37.788, -122.4075);
		// Stores two locations in the DAO before the app starts, so the list shows a header row
		// followed by these two rows.
		LocationChangeDAO dao = LocationChangeDAO.getInstance(RuntimeEnvironment.getApplication());
		// Each pair is latitude then longitude; no other field of the LocationVO is set.
		for (double[] at : new double[][] { { 37.80437, -122.2708 }, { 37.33821, -121.88633 } }) {
			LocationVO vo = new LocationVO();
			vo.setLat(at[0]);
			vo.setLng(at[1]);
			dao.insertLocation(vo);
		}
		MainActivity main = TestSupport.startApp();
		ListView saved = openChangeLocation(main);

		// A finger held on Oakland's row, then lifted: the click that follows an unconsumed long
		// press is ignored, the menu deletes the row.
		View row = saved.getChildAt(1);
		// Touch point at the centre of the row, in list coordinates: half the row width across,
		// and the row top plus half its height down.
		float x = row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
		long down = SystemClock.uptimeMillis();
		saved.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		// Moving the main looper clock forward by twice the long-press timeout lets the long press
		// fire while the finger is still down.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() * 2));
		saved.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		// Still null, so the lift was not handled as a tap on the row.
		assertNull(FindNearMeApplication.getCustomLatLng());
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		// The count of 2 is the header plus the one remaining location, and the DAO holds 1 row.
		assertEquals(2, saved.getCount());
		assertEquals(1, dao.getAllLocationList().size());

		// Position 1 is now the second seeded location, so plain taps still pick a location after
		// a deletion.
		shadowOf(saved).performItemClick(1);
		assertEquals(new LatLng(37.33821, -121.88633), FindNearMeApplication.getCustomLatLng());
	}

	/** Opens the settings dialog, taps the views and Done. */
	private static void changeSettings(MainActivity main, int... ids) {
		main.findViewById(R.id.settings_btn).performClick();
		// Idling runs the fragment transaction, so findFragmentByTag can find the dialog by its
		// "SettingsDialog" tag.
		shadowOf(Looper.getMainLooper()).idle();
		Dialog dialog = ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("SettingsDialog")).getDialog();
		for (int id : ids) {
			dialog.findViewById(id).performClick();
		}
		dialog.findViewById(R.id.done).performClick();
		// Idling again runs any work posted by Done before the caller checks the stored settings.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void settingsDoneStoresMilesRatingSatelliteAndMainAppliesThem() throws Exception {
		TestSupport.setDeviceLocation(37.788, -122.4075);
		MainActivity main = TestSupport.startApp();
		TestSupport.waitFor(() -> FindNearMeBaseActivity.isGasSearchSupported);
		TestSupport.search(main, "pizza");
		changeSettings(main, R.id.mile, R.id.rating_btn, R.id.satellite);

		// Each default is the opposite of the expected value, so a key that was never written also
		// fails the check.
		assertFalse(AppSharedPreference.getBoolean(main, AppSharedPreference.IS_UNIT_IN_KMS, true));
		assertTrue(AppSharedPreference.getBoolean(main, AppSharedPreference.IS_ORDER_BY_RATING, false));
		assertEquals(1, AppSharedPreference.getInt(main, AppSharedPreference.MAP_TYPE, 0));
		final GoogleMap[] map = new GoogleMap[1];
		((SupportMapFragment) main.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
		// The getMapAsync callback has already run when map[0] is read, as in the helper of the
		// directions tests.
		assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map[0].getMapType());
		// The order changed, so the search ran again: its labels are in miles.
		TestSupport.waitFor(() -> {
			// The view holder is null until the list has been laid out again, which is why the
			// check sits inside the wait.
			RecyclerView list = (RecyclerView) main.findViewById(R.id.places_recycler_view);
			RecyclerView.ViewHolder first = list.findViewHolderForAdapterPosition(0);
			return first != null && ((TextView) first.itemView.findViewById(R.id.place_row_km)).getText().toString().endsWith("mi");
		});

		// Foursquare search off, then gas search off: "cafe", then "gas", go to Google's gate at once.
		main.onBackPressed();
		// Both searches below are expected to show this same alert message.
		String gate = main.getString(R.string.invalid_end_point);
		changeSettings(main, R.id.btn_toggle_foursquare);
		TestSupport.search(main, "cafe");
		assertEquals(gate, TestSupport.alertMessage());
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		changeSettings(main, R.id.btn_toggle_gas);
		TestSupport.search(main, "gas");
		assertEquals(gate, TestSupport.alertMessage());
	}

	@Test
	public void editKeywordsAddsIgnoresEmptyAndDeletesAfterConfirmation() throws Exception {
		// No device location is set here; only the keyword lists are checked.
		MainActivity main = TestSupport.startApp();
		main.findViewById(R.id.edit_keyword_btn).performClick();
		// Robolectric does not launch started activities, so the editor is built from the captured
		// intent.
		ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		EditKeywordActivity edit = Robolectric.buildActivity(EditKeywordActivity.class, started.intent).setup().get();
		ListView list = (ListView) edit.findViewById(R.id.edit_keyword_list);
		EditText input = (EditText) edit.findViewById(R.id.ti_add_keyword);
		input.setText("museum");
		edit.findViewById(R.id.btn_add_keyword).performClick();
		// Text of spaces only is not added: the count is 11, from one added keyword and one
		// ignored entry.
		input.setText("  ");
		edit.findViewById(R.id.btn_add_keyword).performClick();
		assertEquals(11, list.getAdapter().getCount());

		edit.findViewById(R.id.left_arrow_btn).performClick();
		// Delivers RESULT_CANCELED with no data; the grid still shows 11 items, so it reflects the
		// stored keywords even without RESULT_OK.
		shadowOf(main).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
		assertEquals(11, ((RecyclerView) main.findViewById(R.id.kewWordRecyclerView)).getAdapter().getItemCount());

		edit = Robolectric.buildActivity(EditKeywordActivity.class, started.intent).setup().get();
		ListView rows = (ListView) edit.findViewById(R.id.edit_keyword_list);
		// populateItems creates the rows, so findItemContainingText has rows to search.
		shadowOf(rows).populateItems();
		shadowOf(rows).findItemContainingText("museum").findViewById(R.id.edit_keyword_delete).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs the work posted by the confirmation before the rows are counted.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(10, rows.getAdapter().getCount());
	}
}
