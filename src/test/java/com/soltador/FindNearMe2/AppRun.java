/*
 * Drives one pass through the app's screens. Each step clicks a view, waits with
 * TestSupport.waitFor until the loading it triggers shows up, then saves the screen. Robolectric
 * records the activities a click starts rather than opening them, so each next screen is built
 * from the intent the previous one left behind. save forces a full-screen measure and layout
 * before drawing, so a picture does not depend on whether the view was already laid out.
 */
package com.soltador.FindNearMe2;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start: runs the app under Robolectric on a fresh install, against the replacement servers, at
 * a device location in San Francisco. It searches "pizza", opens the first place, its driving
 * directions, the favourites, the settings and the change-location view, and saves a picture of
 * each screen to target/screens/. Run with: mvn -B test -Dtest=AppRun
 */
@RunWith(RobolectricTestRunner.class)
public class AppRun {

	@Test
	public void run() throws Exception {
		// State is reset before the location is set and the app starts, so the run begins as a
		// fresh install.
		TestSupport.resetState();
		TestSupport.setDeviceLocation(37.7880, -122.4075);
		final MainActivity main = TestSupport.startApp();
		// The first picture waits until the static gas-support flag has become true.
		TestSupport.waitFor(() -> FindNearMeBaseActivity.isGasSearchSupported);
		save(main.getWindow().getDecorView(), "main");

		RecyclerView results = TestSupport.search(main, "pizza");
		TestSupport.row(results, 0).findViewById(R.id.clickView).performClick();
		save(main.getWindow().getDecorView(), "results");

		TestSupport.row(results, 0).findViewById(R.id.show_more_btn).performClick();
		final PlacesDetailViewActivity details = Robolectric
				.buildActivity(PlacesDetailViewActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		TestSupport.waitFor(() -> details.findViewById(R.id.pd_review_container).getVisibility() == View.VISIBLE);
		save(details.getWindow().getDecorView(), "details");

		details.findViewById(R.id.driving).performClick();
		// peek only looks at the started intent, so the wait leaves it for getNextStartedActivity
		// to take.
		TestSupport.waitFor(() -> shadowOf(details).peekNextStartedActivity() != null);
		final DirectionActivity directions = Robolectric
				.buildActivity(DirectionActivity.class, shadowOf(details).getNextStartedActivity()).setup().get();
		TestSupport.waitFor(() -> ((ListView) directions.findViewById(R.id.lst_alternate_direction)).getCount() > 0);
		save(directions.getWindow().getDecorView(), "directions");

		main.findViewById(R.id.favorite_btn).performClick();
		FavoriteActivity favorites = Robolectric
				.buildActivity(FavoriteActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		save(favorites.getWindow().getDecorView(), "favorites");

		main.findViewById(R.id.settings_btn).performClick();
		TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		save(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "settings");
		// The settings dialog is closed before the main screen is used again.
		ShadowDialog.getLatestDialog().dismiss();

		main.findViewById(R.id.change_location_btn).performClick();
		save(main.getWindow().getDecorView(), "change_location");
	}

	static void save(View view, String name) throws Exception {
		int width = view.getResources().getDisplayMetrics().widthPixels;
		int height = view.getResources().getDisplayMetrics().heightPixels;
		// EXACTLY specs at the display size give every picture the full screen dimensions.
		view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, width, height);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
			// PNG is lossless, so the quality of 100 has no effect. The try block closes the file
			// even if writing fails.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
