package com.soltador.iap.vo;

import com.soltador.iap.sku.IAPItem;

/**
 * Stand-in for the maker's billing library: the items the store offers.
 */
public class AvailableItem {
	private final IAPItem[] items;

	public AvailableItem(IAPItem... items) {
		this.items = items;
	}
}
