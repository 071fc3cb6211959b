package com.soltador.iap.sku;

/**
 * Stand-in for the maker's billing library: an item for sale, its store SKU and its item id.
 * A plain value: equal to another IAPItem with the same SKU and id.
 */
public class IAPItem {
	private final String sku;
	private final String itemId;

	public IAPItem(String sku, String itemId) {
		this.sku = sku;
		this.itemId = itemId;
	}

	public String getSku() {
		return sku;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof IAPItem))
			return false;
		IAPItem other = (IAPItem) o;
		return sku.equals(other.sku) && itemId.equals(other.itemId);
	}

	@Override
	public int hashCode() {
		return sku.hashCode() * 31 + itemId.hashCode();
	}
}
