package com.soltador.iap;

import com.amazon.device.iap.model.UserDataResponse;
import com.soltador.iap.enums.Operation;
import com.soltador.iap.enums.ProductType;
import com.soltador.iap.enums.Response;
import com.soltador.iap.play.util.IabResult;
import com.soltador.iap.vo.AvailableItem;
import com.soltador.iap.vo.PurchaseItem;
import com.soltador.iap.vo.PurchasedItem;

/**
 * Stand-in for the maker's billing library: the store's answers to the app.
 */
public interface CommonIAPListener {
	void OnIabSetupFinished(IabResult result);

	void onPurchaseSuccess(Response response, ProductType productType, PurchaseItem purchaseItem);

	void onPurchaseCanceled(String reason);

	void onPurchsedListPresent(Response response, PurchasedItem purchasedItem);

	void onError(Operation operation, Response response, String orderId);

	void onIAPListPresent(Response response, AvailableItem availableItem);

	void onUserDataResponse(UserDataResponse userDataResponse);
}
