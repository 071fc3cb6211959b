package com.soltador.iap.vo;

import com.soltador.iap.sku.IAPItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the maker's billing library: the items the user owns. The stand-in store sells
 * nothing, so the list stays empty.
 */
public class PurchasedItem {
	private final List<IAPItem> purchases = new ArrayList<IAPItem>();

	public boolean hasPurchased(IAPItem item) {
		return purchases.contains(item);
	}
}
