/*
 * Tests for the upgrade and restore flow and for ads. The helper presses a button of the upgrade
 * dialog, waits for the different dialog that follows and returns its message. The tests check the
 * static AppConstants.isPurchased flag and whether the ad containers on the main and details
 * screens are shown. The remaining tests check the ad feed listing in the favourites banner, and
 * check that a feed error reaches a GetDataLoader listener.
 */
package com.soltador.FindNearMe2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.soltador.FindNearMe2.service.GetDataLoader;
import com.soltador.common.admarketplace.AdMarketPlace;
import com.soltador.iap.IAPManager;
import com.soltador.iap.sku.IAPItem;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PurchaseAdsTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.resetState();
	}

	/** Opens the upgrade dialog, presses one of its buttons and returns the store's answer. */
	private static String storeAnswer(MainActivity main, int button) throws Exception {
		main.findViewById(R.id.upgrade_btn).performClick();
		Dialog upgrade = ShadowDialog.getLatestDialog();
		((AlertDialog) upgrade).getButton(button).performClick();
		// Ends only when the latest dialog is another dialog and is showing, so the upgrade dialog
		// itself is never read as the answer.
		TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != upgrade && ShadowDialog.getLatestDialog().isShowing());
		Dialog answer = ShadowDialog.getLatestDialog();
		answer.dismiss();
		// The message view is read after dismiss; the dialog object still holds its views.
		return ((TextView) answer.findViewById(android.R.id.message)).getText().toString();
	}
	@Test
	public void theUnpaidStoreFindsNoPurchaseFailsTheUpgradeAndTheBannerStays() throws Exception {
		TestSupport.setDeviceLocation(49.28273, -123.12074); // Vancouver: no gas search, so the ad library's banner
		MainActivity main = TestSupport.startApp();
		// Idling runs the posted work that fills the ad container before it is checked.
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(main.getString(R.string.iap_restore_no_purchase_message), storeAnswer(main, DialogInterface.BUTTON_NEGATIVE));
		assertEquals(main.getString(R.string.iap_failure_message), storeAnswer(main, DialogInterface.BUTTON_POSITIVE));
		assertFalse(AppConstants.isPurchased);
		ViewGroup ad = (ViewGroup) main.findViewById(R.id.adContainerHome);
		assertEquals(View.VISIBLE, ad.getVisibility());
		// The container's first child is a TextView with the text "Ad".
		assertEquals("Ad", ((TextView) ad.getChildAt(0)).getText().toString());
	}

	@Test
	public void aRestoreThatFindsThePurchaseHidesTheAdsHereAndOnTheDetailsScreen() throws Exception {
		TestSupport.setDeviceLocation(37.788, -122.4075);
		MainActivity main = TestSupport.startApp();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, main.findViewById(R.id.adContainerHome).getVisibility());

		// The store stand-in answers unpaid; only a test may give it the purchase.
		Field owned = IAPManager.class.getDeclaredField("purchasedItem");
		// Reflection reaches IAPManager's private purchasedItem and then its purchases list.
		// Adding AD_FREE_IAP to that list lets the next restore find the purchase.
		owned.setAccessible(true);
		Object purchasedItem = owned.get(IAPManager.getInstance());
		Field purchases = purchasedItem.getClass().getDeclaredField("purchases");
		purchases.setAccessible(true);
		((List<IAPItem>) purchases.get(purchasedItem)).add(AppConstants.AD_FREE_IAP);

		assertEquals(main.getString(R.string.iap_restore_success_message), storeAnswer(main, DialogInterface.BUTTON_NEGATIVE));
		// Once set, the static flag also holds for screens built later in the same test.
		assertTrue(AppConstants.isPurchased);
		assertEquals(View.GONE, main.findViewById(R.id.adContainerHome).getVisibility());

		TestSupport.search(main, "pizza");
		RecyclerView list = (RecyclerView) main.findViewById(R.id.places_recycler_view);
		// Expanding the first row shows its more button, and tapping that starts the details
		// screen, which is built here from the captured intent.
		TestSupport.row(list, 0).findViewById(R.id.clickView).performClick();
		TestSupport.row(list, 0).findViewById(R.id.show_more_btn).performClick();
		Intent details = shadowOf(main).getNextStartedActivity();
		PlacesDetailViewActivity detailsScreen = Robolectric.buildActivity(PlacesDetailViewActivity.class, details).setup().get();
		assertEquals(View.GONE, detailsScreen.findViewById(R.id.adContainerPlaceDetail).getVisibility());
	}

	@Test
	public void inTheUsTheBannerShowsAListingOfTheAdFeedForTheSearchedKeywordAndTown() throws Exception {
		TestSupport.setDeviceLocation(37.788, -122.4075);
		MainActivity main = TestSupport.startApp();
		TestSupport.waitFor(() -> FindNearMeBaseActivity.isGasSearchSupported);
		TestSupport.search(main, "hotel");
		// Polls until AdMarketPlace holds data at index 0 for the searched keyword.
		TestSupport.waitFor(() -> AdMarketPlace.getInstance(main.getApplicationContext()).getData(0) != null);

		main.findViewById(R.id.favorite_btn).performClick();
		FavoriteActivity favorites = Robolectric.buildActivity(FavoriteActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		WebView banner = (WebView) favorites.findViewById(R.id.ad_market_place_webview_impression);
		// getLastLoadDataWithBaseURL returns the HTML last loaded into the banner, which must
		// contain the hotel listing for the searched town.
		assertTrue(shadowOf(banner).getLastLoadDataWithBaseURL().data.contains("Hotels in San Francisco, CA - offer 1"));
	}

	@Test
	public void aFeedThatAnswersAnErrorReachesTheLoadersListenerWithTheError() throws Exception {
		final String[] error = new String[1];
		GetDataLoader loader = new GetDataLoader();
		loader.setListener((json, message) -> error[0] = message);
		// The feed address comes from a system property; the test replaces its last path segment,
		// turning a/b/feed into a/b/nofeed.
		String feed = System.getProperty("findnearme.admarketplace.url");
		loader.execute(feed.substring(0, feed.lastIndexOf('/')) + "/nofeed");
		TestSupport.waitFor(() -> error[0] != null);
		// The error message passed to the listener includes the 404 status.
		assertTrue(error[0].contains("404"));
	}
}
