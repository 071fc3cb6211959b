package com.soltador.FindNearMe2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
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

	@Test
	public void filterAddDeleteAndListView() throws Exception {
		MainActivity main = TestSupport.startApp();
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

		// The new keyword sorts first (most used); a long press offers to delete it.
		TestSupport.row(grid, 0).findViewById(R.id.frame_layout).performLongClick();
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(10, grid.getAdapter().getItemCount());
		assertEquals(0, KeyWordsDAO.getInstance(main).getAllKeyList("museum").size());

		main.findViewById(R.id.radio_list).performClick();
		assertEquals(1, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
	}
}
