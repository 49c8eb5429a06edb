/* Stand-in for the Google Play In-app Billing v3 helper: a product and its price. */
package com.teltevik.billing.utils;

public class SkuDetails {
	private final String mPrice;

	public SkuDetails(String price) {
		mPrice = price;
	}

	public String getPrice() {
		return mPrice;
	}
}
