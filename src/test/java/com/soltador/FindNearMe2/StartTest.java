/*
 * Robolectric tests of the splash screen's database setup. A first launch leaves the database file
 * and the db_copied preference in place and shows the stored keywords. A launch that finds both
 * already present goes straight on to MainActivity.
 */
package com.soltador.FindNearMe2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.soltador.FindNearMe2.utils.AppSharedPreference;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.resetState();
	}

	@Test
	public void firstLaunchUnzipsTheDatabaseAndShowsTheStoredKeywords() throws Exception {
		MainActivity main = TestSupport.startApp();

		assertTrue(RuntimeEnvironment.getApplication().getDatabasePath("FindNearMeDB_V3.db").exists());
		assertTrue(AppSharedPreference.getBoolean(main, "db_copied", false));
		RecyclerView keywords = (RecyclerView) main.findViewById(R.id.kewWordRecyclerView);
		assertEquals(10, keywords.getAdapter().getItemCount());
	}

	@Test
	public void secondLaunchGoesStraightOnWithoutCopying() throws Exception {
		// A prepared empty database file plus the flag make the app treat the copy as done.
		File db = RuntimeEnvironment.getApplication().getDatabasePath("FindNearMeDB_V3.db");
		db.getParentFile().mkdirs();
		assertTrue(db.createNewFile());
		AppSharedPreference.putBoolean(RuntimeEnvironment.getApplication(), "db_copied", true);

		final SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
		// peekNextStartedActivity leaves the intent queued for the read below.
		TestSupport.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);

		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		// No zip beside the database and a length still 0 show that nothing was unpacked or
		// written over it.
		assertFalse(new File(db.getParent(), "FindNearMeDB_V3.zip").exists());
		assertEquals(0, db.length());
	}
}
