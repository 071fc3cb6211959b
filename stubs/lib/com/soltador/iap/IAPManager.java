package com.soltador.iap;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.soltador.iap.enums.AppStoreMode;
import com.soltador.iap.enums.AppStoreType;
import com.soltador.iap.enums.Operation;
import com.soltador.iap.enums.Response;
import com.soltador.iap.play.util.IabResult;
import com.soltador.iap.sku.IAPItem;
import com.soltador.iap.vo.AvailableItem;
import com.soltador.iap.vo.PurchasedItem;

/**
 * Stand-in for the maker's billing library: a store that answers unpaid. Setup succeeds, the
 * purchased list holds nothing and every purchase fails. Answers reach the listener later, on
 * the main thread, as a store's would.
 */
public class IAPManager {
	private static IAPManager instance;
	private final PurchasedItem purchasedItem = new PurchasedItem();
	private CommonIAPListener listener;
	private IAPItem[] items = new IAPItem[0];
	private String requestedSKU;

	public static synchronized IAPManager getInstance() {
		if (instance == null)
			instance = new IAPManager();
		return instance;
	}

	public void initStore(Activity activity, AppStoreType storeType, String base64Key, AppStoreMode mode,
			final CommonIAPListener listener) {
		this.listener = listener;
		post(new Runnable() {
			public void run() {
				listener.OnIabSetupFinished(new IabResult(true));
			}
		});
	}

	public void setIAPList(IAPItem... items) {
		this.items = items;
	}

	public void setDebugMode(Boolean debugMode) {
	}

	public void getPurchasedItems() {
		final CommonIAPListener l = listener;
		post(new Runnable() {
			public void run() {
				l.onPurchsedListPresent(Response.SUCCESSFUL, purchasedItem);
			}
		});
	}

	public void getPurchasedItems(String groupId) {
		getPurchasedItems();
	}

	public String getRequestedSKU() {
		return requestedSKU;
	}

	public void getAvailableItems(String groupId) {
		final CommonIAPListener l = listener;
		final AvailableItem available = new AvailableItem(items);
		post(new Runnable() {
			public void run() {
				l.onIAPListPresent(Response.SUCCESSFUL, available);
			}
		});
	}

	public void purchase(IAPItem item, String groupId) {
		requestedSKU = item.getSku();
		final CommonIAPListener l = listener;
		post(new Runnable() {
			public void run() {
				l.onError(Operation.PURCHASE, Response.FAILED, null);
			}
		});
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public void onPause() {
	}

	private static void post(Runnable answer) {
		new Handler(Looper.getMainLooper()).post(answer);
	}
}
