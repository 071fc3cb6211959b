package com.soltador.iap.play.util;

/**
 * Stand-in for the maker's billing library: result of the store setup.
 */
public class IabResult {
	private final boolean success;

	public IabResult(boolean success) {
		this.success = success;
	}

	public boolean isSuccess() {
		return success;
	}
}
