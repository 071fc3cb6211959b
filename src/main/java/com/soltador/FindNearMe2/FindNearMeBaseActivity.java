/*
 * A base activity for the app's screens that handles buying and restoring the ad-free upgrade and
 * decides whether to show ads. setupStore picks a store from AppConstants.PLATFORM and starts
 * IAPManager with an IAPHandler as its listener. The handler's callbacks set
 * AppConstants.isPurchased and the "app_purchased" preference, then makeAdFreeVersion calls the
 * subclass hooks. The static isRestored flag is shared by every instance: the first
 * purchased-items query after setup runs silently, and later queries, such as restores, show
 * result dialogs. initAds and showAd2 skip ads when the upgrade is owned or the build is the paid
 * version.
 */
package com.soltador.FindNearMe2;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.amazon.device.iap.model.UserDataResponse;
import com.soltador.FindNearMe2.utils.AppSharedPreference;
import com.soltador.ads.AdManager;
import com.soltador.ads.AdsKey;
import com.soltador.ads.admob.AdMobKey;
import com.soltador.ads.amazon.AmazonAds;
import com.soltador.analytics.FlurryAnalytics;
import com.soltador.analytics.GATracker;
import com.soltador.common.Platform;
import com.soltador.common.admarketplace.AdMarketPlace;
import com.soltador.iap.CommonIAPListener;
import com.soltador.iap.IAPManager;
import com.soltador.iap.enums.AppStoreMode;
import com.soltador.iap.enums.AppStoreType;
import com.soltador.iap.enums.Operation;
import com.soltador.iap.enums.ProductType;
import com.soltador.iap.enums.Response;
import com.soltador.iap.play.util.IabResult;
import com.soltador.iap.vo.AvailableItem;
import com.soltador.iap.vo.PurchaseItem;
import com.soltador.iap.vo.PurchasedItem;

/**
 * Subclasses override onPremiumEnabled and onPremiumActivated to react when the ad-free upgrade
 * becomes active.
 */
public class FindNearMeBaseActivity extends AppCompatActivity {
	String logTag = FindNearMeBaseActivity.class.getSimpleName();
	public AlertDialog iapDialog = null;
	private IAPManager iapManager = IAPManager.getInstance();
	/**
	 * Read by onError to decide whether a failed purchased-items query shows a dialog, and cleared
	 * each time store setup succeeds.
	 */
	private boolean showAlert = false;
	/**
	 * When true, showAd2 fills banner slots through AdMarketPlace instead of AdManager.
	 */
	public static boolean isGasSearchSupported = false;
	/**
	 * Holds the last container passed to showAd2.
	 */
	private ViewGroup mAdContainer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Does nothing for the paid version. onResume calls it on every resume, so the store is set up
	 * again each time. A platform outside the four cases falls back to PLAY_STORE.
	 */
	protected void setupStore() {
		if (!AppConstants.IS_PAID_VERSION) {
			AppStoreType storeType = AppStoreType.PLAY_STORE;
			switch (AppConstants.PLATFORM) {
				case GOOGLE_PLAY:
					storeType = AppStoreType.PLAY_STORE;
					break;
				case AMAZON:
					storeType = AppStoreType.AMAZON_STORE;
					break;
				case SAMSUNG:
					storeType = AppStoreType.SAMSUNG_STORE;
					break;
				case BLACKBERRY:
					storeType = AppStoreType.BLACKBERRY_STORE;
					break;
			}

			// Development builds use TEST_SUCCESS mode, so purchases are not made against the live
			// store.
			AppStoreMode mode = AppConstants.DEVELOPEMENT_MODE ? AppStoreMode.TEST_SUCCESS : AppStoreMode.LIVE;
			iapManager.initStore(this, storeType, "YOUR_BASE64_PUBLIC_KEY", mode, new IAPHandler());
			iapManager.setIAPList(AppConstants.AD_FREE_IAP);
			iapManager.setDebugMode(AppConstants.DEVELOPEMENT_MODE);
		}
	}

	/**
	 * Static, so it keeps its value across activities for the whole process. It stays false until
	 * the first purchased-items list arrives and is true from then on.
	 */
	private static boolean isRestored = false;

	private class IAPHandler implements CommonIAPListener {

		@Override
		public void OnIabSetupFinished(IabResult result) {
			if (!result.isSuccess()) {
				// Oh noes, there was a problem.
				if(!isRestored)
					GATracker.trackSoltadorEvent(GAlog.IAP + "/Failed/" + "Problem setting up in-app billing");
				return;
			}

			// Hooray, IAB is fully set up. Now, let's get an inventory of stuff we own.
			Log.d(logTag, "Setup successful. Querying inventory.");

			showAlert = false;
			if(!isRestored)
				iapManager.getPurchasedItems();
		}

		@Override
		public void onPurchaseSuccess(Response response, ProductType productType, PurchaseItem purchseItem) {
			try {
				String sku = iapManager.getRequestedSKU();
				if (response == Response.SUCCESSFUL && AppConstants.AD_FREE_IAP.equals(sku)) {
					Log.d(logTag, "Purchase is premium upgrade. Congratulating user.");
					AppConstants.isPurchased = true;
					makeAdFreeVersion();
					trackEvent(GAlog.IAP+"/"+GAlog.IAP_ADFREE);
					FlurryAnalytics.trackFlurryEvent(GAlog.IAP, "Status", GAlog.IAP_ADFREE);
					showMessageDialog(getResources().getString(R.string.iap_success_message), getResources().getString(R.string.iap_success_title));
				} else if (response == Response.ALREADY_PURCHASED && AppConstants.AD_FREE_IAP.equals(sku)) {
					Log.d(logTag, "already purchased");
					AppConstants.isPurchased = true;
					makeAdFreeVersion();
					trackEvent(GAlog.IAP+"/"+GAlog.IAP_RESTORE_SUCCESS);
					FlurryAnalytics.trackFlurryEvent(GAlog.IAP, "Status", GAlog.IAP_RESTORE_SUCCESS);
					showMessageDialog(getResources().getString(R.string.iap_restore_success_message), getResources().getString(R.string.iap_restore_success_title));
				}

			} catch (Exception e) {
			}
		}

		@Override
		public void onPurchaseCanceled(String reason) {
			trackEvent(GAlog.IAP_CANCEL);
		}

		@Override
		public void onPurchsedListPresent(Response response, PurchasedItem listPurchaedItem) {
			try {
				iapManager.getAvailableItems("");

				if (listPurchaedItem != null && listPurchaedItem.hasPurchased(AppConstants.AD_FREE_IAP)) {
					AppConstants.isPurchased = true;
					makeAdFreeVersion();
					if(isRestored){
						trackEvent(GAlog.IAP+"/"+GAlog.IAP_RESTORE_SUCCESS);
						FlurryAnalytics.trackFlurryEvent(GAlog.IAP, "Status", GAlog.IAP_RESTORE_SUCCESS);
						showMessageDialog(getResources().getString(R.string.iap_restore_success_message), getResources().getString(R.string.iap_restore_success_title));
					}
				} else {
					AppConstants.isPurchased = false;
					AppSharedPreference.putBoolean(FindNearMeBaseActivity.this, "app_purchased", false);
					if(isRestored)
						showMessageDialog(getResources().getString(R.string.iap_restore_no_purchase_message), getResources().getString(R.string.iap_restore_no_purchase_title));
				}
				Log.d(logTag, "Initial inventory query finished; enabling main UI.");
				// Set whatever the result, so only the first list is handled silently.
				isRestored = true;

			} catch (Exception e) {
			}
		}

		@Override
		public void onError(Operation operation, Response response, String orderId) {
			try {
				switch (operation) {

					case GET_AVAILABLE_ITEM:
						if (response == Response.SUCCESSFUL_WITH_UNAVAILABLE_SKUS) {
							Log.d(logTag, "Success with unaviable Sku");
						} else {
							Log.d(logTag, "failed");
						}
						break;
					case GET_PURCHASED_ITEM:
						Log.d(logTag, "failed ");
						if(showAlert) {
							if(AppConstants.PLATFORM != Platform.AMAZON )
								showMessageDialog(getResources().getString(R.string.iap_restore_failure_message), getResources().getString(R.string.iap_restore_failure_title));
						}
						break;
					case PURCHASE:
						// This generic failure dialog appears on every platform. On non-Amazon
						// platforms a second dialog is queued after it, depending on the response.
						showMessageDialog(getResources().getString(R.string.iap_failure_message), getResources().getString(R.string.iap_failure_title));
						trackEvent(GAlog.IAP+"/"+GAlog.IAP_FAILED+"/"+orderId);
						FlurryAnalytics.trackFlurryEvent(GAlog.IAP,"Status",GAlog.IAP_FAILED);
						if (response == Response.INVALID_SKU) {
							Log.d(logTag, "invalid sku");
							if (AppConstants.PLATFORM != Platform.AMAZON)
								showMessageDialog("Invalid Item", "Error!");
						} else {
							Log.d(logTag, "failed");
							if (AppConstants.PLATFORM != Platform.AMAZON)
								showMessageDialog(getResources().getString(R.string.iap_failure_message), getResources().getString(R.string.iap_failure_title));
						}
						break;
				}
			} catch (Exception e) {
			}
		}

		@Override
		public void onIAPListPresent(Response response, AvailableItem listAvailaiableItem) {

		}

        @Override
        public void onUserDataResponse(UserDataResponse userDataResponse) {

        }

	}

	/**
	 * Posts the dialog to the UI thread, so store callbacks can call it from any thread. An empty
	 * title leaves the dialog untitled.
	 */
	void showMessageDialog(final String message, final String title){
		try {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					AlertDialog.Builder builder = new AlertDialog.Builder(FindNearMeBaseActivity.this);

					if (title.length() > 0) {
						builder.setTitle(title);
					}
					builder.setMessage(message);

					builder.setNeutralButton("OK", null);
					Log.d(logTag, "Showing alert dialog: " + message);
					builder.create().show();
				}
			});

		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Keeps the dialog in iapDialog so makeAdFreeVersion can dismiss it. Both buttons clear the
	 * field before calling the store. The results come back through IAPHandler.
	 */
	public void showIapDialog() {
		AlertDialog.Builder adb = new AlertDialog.Builder(this);
		adb.setTitle(R.string.iap_title);
		adb.setMessage(R.string.iap_msg);
		adb.setPositiveButton(getResources().getString(R.string.iap_upgrade), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				iapDialog.dismiss();
				iapDialog = null;
				iapManager.purchase(AppConstants.AD_FREE_IAP, "YOUR_ITEM_GROUP_ID");
			}
		});
		adb.setNegativeButton(getResources().getString(R.string.iap_restore), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				iapDialog.dismiss();
				iapDialog = null;
				iapManager.getPurchasedItems("YOUR_ITEM_GROUP_ID");
			}
		});
		iapDialog = adb.create();
		iapDialog.show();
	}

	public void buy(){
		iapManager.purchase(AppConstants.AD_FREE_IAP, "YOUR_ITEM_GROUP_ID");
	}

	/**
	 * Does nothing unless AppConstants.isPurchased is already true. It saves the flag, removes the
	 * map's bottom padding reserved for ads, calls onPremiumEnabled and then onPremiumActivated,
	 * and closes any open upgrade dialog.
	 */
	private void makeAdFreeVersion() {
		try {
			if (AppConstants.isPurchased) {
				AppSharedPreference.putBoolean(this, "app_purchased", true);
				FindNearMeApplication.setMapPaddingBottom(0);
				onPremiumEnabled();
				onPremiumActivated();
				if (iapDialog != null) {
					iapDialog.dismiss();
					iapDialog = null;
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * The result arrives in onPurchsedListPresent. Once the first list has been handled, that
	 * callback shows the restore dialogs.
	 */
	public void doRestore(){
		iapManager.getPurchasedItems();
	}

	/**
	 * Empty here, and called by makeAdFreeVersion before onPremiumActivated.
	 */
	protected void onPremiumEnabled() {

	}

	protected void onPremiumActivated() {

	}

	public static void trackEvent(String message){
		GATracker.trackSoltadorEvent(message);
	}

	/**
	 * Free builds that are not yet upgraded set up AdManager with the ad keys and prefetch
	 * interstitials. Otherwise only the map padding is cleared, because no ads will take up space.
	 */
	protected void initAds() {
		if (!AppConstants.isPurchased && !AppConstants.IS_PAID_VERSION) {
			AdsKey adsKey = new AdsKey();

			adsKey.setMoPubMobileBannerKey("YOUR_MOPUB_MOBILE_BANNER_KEY");
			adsKey.setMoPubMobileInterstitialKey("YOUR_MOPUB_MOBILE_INTERSTITIAL_KEY");

			adsKey.setMoPubTabletBannerKey("YOUR_MOPUB_TABLET_BANNER_KEY");
			adsKey.setMoPubTabletInterstitialKey("YOUR_MOPUB_TABLET_INTERSTITIAL_KEY");

			adsKey.setAmazonAdKey("YOUR_AMAZON_AD_KEY");

			AdMobKey adMobKey = new AdMobKey();
			adMobKey.setAdMobAppId("YOUR_ADMOB_APP_ID");
			adMobKey.setAdMobBannerKey("YOUR_ADMOB_BANNER_KEY");
			adMobKey.setAdMobInterstitialKey("YOUR_ADMOB_INTERSTITIAL_KEY");

			AdManager.init(this, AppConstants.PLATFORM.getPlatform(), adsKey, adMobKey, AppConstants.DEVELOPEMENT_MODE, null);
			AdManager.prefetchInterstitialAds(this);
		}else{
			FindNearMeApplication.setMapPaddingBottom(0);
		}
	}

	/**
	 * An owned upgrade or the paid version hides the container. Otherwise the container is emptied
	 * first. A banner request then goes to AdMarketPlace when gas search is supported, destroying
	 * any AdManager banner first, or else to AdManager. When isBanner is false, an interstitial is
	 * shown once ready.
	 */
	protected void showAd2(boolean isBanner, ViewGroup adcontainer) {
		try {
			mAdContainer = adcontainer;
			if (AppConstants.isPurchased || AppConstants.IS_PAID_VERSION) {
				FindNearMeApplication.setMapPaddingBottom(0);
				hideAdContainer(mAdContainer);
			} else {
				mAdContainer.removeAllViews();
				if (isBanner && isGasSearchSupported) {
					AdManager.onDestroyBannerAd();
					AdMarketPlace.getInstance(this.getApplicationContext()).showAd(this.getApplicationContext(), mAdContainer);
				} else if (isBanner) {
					AdManager.showBannerAd(this, adcontainer);
				} else {
					AdManager.showInterstitialAdOnReady(this);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A null container throws, and the exception is swallowed here.
	 */
	protected void hideAdContainer(ViewGroup adcontainer) {
		try {
			adcontainer.setVisibility(View.GONE);
		} catch (Exception e) {
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		iapManager.onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(!AppConstants.IS_PAID_VERSION && AppConstants.PLATFORM == Platform.AMAZON){
			AmazonAds.isActivityPaused = false;
		}
		setupStore();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if(!AppConstants.IS_PAID_VERSION && AppConstants.PLATFORM == Platform.AMAZON) {
			AmazonAds.isActivityPaused = true;
		}
		// Lets IAPManager react to the activity pausing.
		iapManager.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Shows a long snackbar with the rationale string from rationaleId. Its action opens the
	 * system app-details settings page for this package.
	 */
	protected void showSettingsSnackbar(int rationaleId) {
		Snackbar.make(findViewById(android.R.id.content), getString(rationaleId), Snackbar.LENGTH_LONG)
				.setAction(getString(R.string.snackbar_settings), new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
						Uri uri = Uri.parse("package:com.soltador.FindNearMe2");
						intent.setData(uri);
						startActivity(intent);
					}
				}).show();
	}

}
