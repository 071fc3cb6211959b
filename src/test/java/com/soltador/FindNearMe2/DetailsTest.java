/*
 * Robolectric tests of the place details screen, the favourites list and the Google details proxy,
 * each starting from the state TestSupport.resetState leaves. A details screen is opened either as
 * a result card would open it, through the static FindNearMeApplication.placesItem, or from the
 * intent another activity started. It is checked only after loading ends. The phone numbers,
 * hours, reviews and photo references asserted here are what the servers behind the app answer for
 * the given ids, not fields of the places built in this class.
 */
package com.soltador.FindNearMe2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;

import com.google.android.gms.maps.StreetViewPanorama;
import com.google.android.gms.maps.SupportStreetViewPanoramaFragment;
import com.google.android.gms.maps.model.LatLng;
import com.soltador.FindNearMe2.model.GooglePlacesDetailProxy;
import com.soltador.FindNearMe2.model.GooglePlacesResultListener;
import com.soltador.FindNearMe2.model.db.FavoriteDAO;
import com.soltador.FindNearMe2.model.vo.DirectionsListVO;
import com.soltador.FindNearMe2.model.vo.ExtraObjectVO;
import com.soltador.FindNearMe2.model.vo.GooglePlaceVO;
import com.soltador.apis.common.places.Location;
import com.soltador.apis.common.places.PlacesDetailsItem;
import com.soltador.apis.common.places.PlacesListItem;
import com.soltador.apis.common.places.SearchType;
import com.soltador.apis.foursquare.vo.FoursquareListItem;

import java.util.ArrayList;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DetailsTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.resetState();
	}

	/** As a result card does: the place (with its marker icon) and the marker colour. */
	static PlacesDetailViewActivity openDetails(PlacesListItem place, int markerColor) throws Exception {
		// The place goes across in the static FindNearMeApplication.placesItem; the intent carries
		// only the marker colour.
		ExtraObjectVO extra = new ExtraObjectVO();
		extra.iconResourceId = R.drawable.user_defined;
		place.setExtra(extra);
		FindNearMeApplication.placesItem = place;
		return loaded(new Intent(RuntimeEnvironment.getApplication(), PlacesDetailViewActivity.class).putExtra("markerColor", markerColor));
	}

	static PlacesDetailViewActivity loaded(Intent intent) throws Exception {
		PlacesDetailViewActivity details = Robolectric.buildActivity(PlacesDetailViewActivity.class, intent).setup().get();
		// A gone progress bar is taken as the end of loading, so the checks that follow see the
		// loaded details.
		TestSupport.waitFor(() -> details.findViewById(R.id.horizontal_progress_bar).getVisibility() == View.GONE);
		return details;
	}

	static GooglePlaceVO goldenCrust() {
		GooglePlaceVO place = new GooglePlaceVO();
		place.id = "pizza-1";
		// The same string serves as both place id and reference, and SearchType.GOOGLE marks the
		// place as a Google result.
		place.placeId = place.reference = "ChIJ-pizza-1";
		place.name = "Golden Crust Pizza";
		place.latitude = 37.7885;
		place.longitude = -122.41;
		place.searchType = SearchType.GOOGLE;
		return place;
	}

	static FoursquareListItem cableCar() {
		FoursquareListItem place = new FoursquareListItem();
		place.id = "pizza-2";
		place.name = "Cable Car Pizza";
		place.searchType = SearchType.FOURSQUARE;
		// The coordinates live in a Location object, which must be created before they are set.
		place.location = new Location();
		place.location.latitude = 37.786;
		place.location.longitude = -122.4088;
		return place;
	}

	@Test
	public void favouriteListedReopensWithGoogleDetailsThenDeleted() throws Exception {
		// After the reset the place is not yet a favourite; the click then stores it.
		CheckBox favourite = (CheckBox) openDetails(goldenCrust(), 0).findViewById(R.id.favorite_check);
		assertFalse(favourite.isChecked());
		favourite.performClick();

		FavoriteActivity favourites = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
		ListView list = (ListView) favourites.findViewById(R.id.lst_favorite);
		// A ListView creates its row views only during layout, so the list is laid out before its
		// children are read.
		TestSupport.layout(list);
		assertEquals(1, list.getChildCount());
		assertEquals("Golden Crust Pizza", TestSupport.text(list.getChildAt(0), R.id.place));
		list.performItemClick(list.getChildAt(0), 0, 0);
		// Opening a favourite leaves placesItem null, so the next details screen must get the
		// place from its intent alone.
		assertNull(FindNearMeApplication.placesItem);

		PlacesDetailViewActivity details = loaded(shadowOf(favourites).getNextStartedActivity());
		View screen = details.getWindow().getDecorView();
		// The reopened screen finds the stored favourite and shows it checked.
		assertTrue(((CheckBox) screen.findViewById(R.id.favorite_check)).isChecked());
		assertEquals("(415) 555-0125", TestSupport.text(screen, R.id.pd_phone));
		assertEquals("https://www.goldencrustpizza.example/", TestSupport.text(screen, R.id.pd_web));
		ViewGroup hours = (ViewGroup) details.findViewById(R.id.pd_hours_container);
		// Today's weekday name, in the default locale, picks the one row that should be
		// highlighted.
		String today = String.valueOf(DateFormat.format("EEEE", new Date()));
		// Rows sit at odd indices. With 15 children the loop checks 1, 3, ..., 13, which is seven
		// rows, each with the same hours; only today's row has a ColorDrawable background.
		for (int i = 1; i < hours.getChildCount(); i += 2) {
			View row = hours.getChildAt(i);
			assertEquals("11:00 AM - 10:00 PM", TestSupport.text(row, R.id.hours_timing));
			assertEquals(today.equals(TestSupport.text(row, R.id.hours_day)), row.getBackground() instanceof ColorDrawable);
		}
		assertEquals(15, hours.getChildCount());
		ViewGroup reviews = (ViewGroup) details.findViewById(R.id.pd_review_container);
		assertEquals(3, reviews.getChildCount());
		assertEquals("Luca Bellini", TestSupport.text(reviews.getChildAt(0), R.id.r_user_name));
		assertEquals("5.0 Stars", TestSupport.text(reviews.getChildAt(0), R.id.stars));
		// The photo comes through the Places client.
		ViewPager pager = (ViewPager) details.findViewById(R.id.pager);
		// The photo arrives after loading ends, so the test waits for the pager count instead of
		// reading it at once.
		TestSupport.waitFor(() -> pager.getAdapter().getCount() == 1);

		favourites.findViewById(R.id.edit_btn).performClick();
		TestSupport.layout(list);
		list.getChildAt(0).findViewById(R.id.check_item).performClick();
		favourites.findViewById(R.id.delete_btn).performClick();
		// Deleting empties both the list's adapter and the stored favourites.
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(0, FavoriteDAO.getInstance(favourites).getFavoriteApp().size());
		favourites.findViewById(R.id.back_btn).performClick();
		assertTrue(favourites.isFinishing());
	}

	@Test
	public void foursquarePlaceShowsVenueDetails() throws Exception {
		PlacesDetailViewActivity details = openDetails(cableCar(), 0);
		View screen = details.getWindow().getDecorView();

		assertEquals("(415) 555-0126", TestSupport.text(screen, R.id.pd_phone));
		assertEquals("https://www.cablecarpizza.example/", TestSupport.text(screen, R.id.pd_web));
		// Child 1 is the first hours row, Monday, read here as day and timing text joined by a
		// space.
		View monday = ((ViewGroup) details.findViewById(R.id.pd_hours_container)).getChildAt(1);
		assertEquals("Monday 11:00 AM-11:00 PM", TestSupport.text(monday, R.id.hours_day) + " " + TestSupport.text(monday, R.id.hours_timing));
		View tip = ((ViewGroup) details.findViewById(R.id.pd_review_container)).getChildAt(0);
		assertEquals("Kim Aldana", TestSupport.text(tip, R.id.r_user_name));
		// Foursquare tips fill the review container with their avatar shown, and this venue gives
		// two photos.
		assertEquals(View.VISIBLE, tip.findViewById(R.id.r_round_image).getVisibility());
		assertEquals(2, ((ViewPager) details.findViewById(R.id.pager)).getAdapter().getCount());
	}

	@Test
	public void photoTapShareMapAndStreetViewCarryThePlace() throws Exception {
		PlacesDetailViewActivity details = openDetails(cableCar(), 0xff2e7d32);
		// The marker colour from the intent becomes the title bar's background colour.
		assertEquals(0xff2e7d32, ((ColorDrawable) details.findViewById(R.id.pd_title_bar).getBackground()).getColor());
		// The street-view thumbnail loads: the photos stay shown and the street-view button appears.
		TestSupport.waitFor(() -> details.findViewById(R.id.btn_street_view).getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, details.findViewById(R.id.photos_container).getVisibility());

		ViewPager pager = (ViewPager) details.findViewById(R.id.pager);
		// Selecting page 1 and clicking the pager's second child opens the gallery at that photo.
		// The intent carries every photo URL and the index 1.
		pager.setCurrentItem(1);
		pager.getChildAt(1).performClick();
		Intent gallery = shadowOf(details).getNextStartedActivity();
		assertEquals(GalleryActivity.class.getName(), gallery.getComponent().getClassName());
		ArrayList<String> urls = gallery.getStringArrayListExtra(AppConstants.GALLERY_IMAGES);
		assertTrue(urls.get(1).endsWith("photo?size=300x400&photoreference=ph-pizza-2-b"));
		assertEquals(1, gallery.getIntExtra(AppConstants.SELECTED_IMAGE_INDEX, -1));
		ViewPager full = (ViewPager) Robolectric.buildActivity(GalleryActivity.class, gallery).setup().get().findViewById(R.id.pager);
		assertEquals(1, full.getCurrentItem());

		details.findViewById(R.id.share_btn).performClick();
		Intent chooser = shadowOf(details).getNextStartedActivity();
		// The share click starts a chooser, so the text is read from the intent wrapped in its
		// EXTRA_INTENT.
		String shared = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(shared.startsWith("Cable Car Pizza\n"));
		// The shared text starts with the name and holds the phone, followed by a Google Maps link
		// to the place's coordinates at zoom 20.
		assertTrue(shared.contains("(415) 555-0126\nhttp://maps.google.com/maps?q=loc:37.786,-122.4088&z=20\n"));

		details.findViewById(R.id.google_map_btn).performClick();
		Intent map = shadowOf(details).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, map.getAction());
		// The map button starts a view intent that gives the place's coordinates as daddr.
		assertEquals("http://maps.google.com/maps?&daddr=37.786,-122.4088", map.getDataString());

		details.findViewById(R.id.btn_street_view).performClick();
		StreetViewActivity streetView = Robolectric.buildActivity(StreetViewActivity.class,
				shadowOf(details).getNextStartedActivity()).setup().get();
		// A one-element array lets the lambda hand the panorama out. The check right after it
		// assumes the callback has already run.
		StreetViewPanorama[] panorama = new StreetViewPanorama[1];
		((SupportStreetViewPanoramaFragment) streetView.getSupportFragmentManager().findFragmentById(R.id.street_view))
				.getStreetViewPanoramaAsync(ready -> panorama[0] = ready);
		assertEquals(new LatLng(37.786, -122.4088), panorama[0].getPosition());
	}

	@Test
	public void googleDetailsOfAnUnknownPlaceEndInAnError() throws Exception {
		// The one-element array lets the anonymous listener record the message for the wait below.
		final String[] error = new String[1];
		GooglePlacesDetailProxy proxy = GooglePlacesDetailProxy.getInstance();
		// Only onError records anything; the other callbacks are left empty.
		proxy.setResultListener(new GooglePlacesResultListener() {
			@Override public void onResult(ArrayList<DirectionsListVO> directionResultArray) {}
			@Override public void onResult(PlacesDetailsItem item) {}
			@Override public void onError(String title, String message) { error[0] = message; }
			@Override public void showToast(String msg) {}
			@Override public void onCountryCodeSuccess(String countryCode) {}
		});
		proxy.getDetails("ChIJ-closed-1");
		TestSupport.waitFor(() -> error[0] != null);
		assertEquals("NOT_FOUND", error[0]);
	}
}
