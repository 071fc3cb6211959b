package com.soltador.FindNearMe2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.soltador.FindNearMe2.model.db.KeyWordsDAO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class KeywordPanelTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.resetState();
	}

	/** Taps the keyword, waits for its results and goes back; returns the first row's price or time label. */
	private static String firstResultLabel(MainActivity main, String keyword) throws Exception {
		TestSupport.search(main, keyword);
		TestSupport.waitFor(() -> main.findViewById(R.id.result_container).getVisibility() == View.VISIBLE);
		String label = TestSupport.text(TestSupport.row((RecyclerView) main.findViewById(R.id.places_recycler_view), 0), R.id.place_row_mins);
		main.onBackPressed();
		return label;
	}

	@Test
	public void filterAddDeleteAndListView() throws Exception {
		TestSupport.setDeviceLocation(37.788, -122.4075);
		MainActivity main = TestSupport.startApp();
		TestSupport.waitFor(() -> FindNearMeBaseActivity.isGasSearchSupported);
		EditText searchBar = (EditText) main.findViewById(R.id.search_bar);
		RecyclerView grid = (RecyclerView) main.findViewById(R.id.kewWordRecyclerView);

		searchBar.setText("piz");
		assertEquals(1, grid.getAdapter().getItemCount());

		// A word that matches nothing turns the search button into "add".
		searchBar.setText("museum");
		assertEquals(0, grid.getAdapter().getItemCount());
		main.findViewById(R.id.search_button).performClick();
		assertEquals(11, grid.getAdapter().getItemCount());
		assertEquals(1, KeyWordsDAO.getInstance(main).getAllKeyList("museum").size());
		searchBar.setText("muse");
		assertEquals(1, grid.getAdapter().getItemCount());
		searchBar.setText("");

		// The new keyword sorts first (most used); a long press offers to delete it.
		TestSupport.row(grid, 0).findViewById(R.id.frame_layout).performLongClick();
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(10, grid.getAdapter().getItemCount());
		assertEquals(0, KeyWordsDAO.getInstance(main).getAllKeyList("museum").size());
		searchBar.setText("muse");
		assertEquals(0, grid.getAdapter().getItemCount());
		// After an add or delete, and in the list view, "gas" still searches gas prices.
		assertTrue(firstResultLabel(main, "gas").startsWith("$"));

		main.findViewById(R.id.radio_list).performClick();
		assertEquals(1, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
		assertTrue(firstResultLabel(main, "gas").startsWith("$"));
	}
}
