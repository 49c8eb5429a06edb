/* Stand-in for the Google Play In-app Billing v3 helper (a host service that cannot run here): the result of a billing call. */
package com.teltevik.billing.utils;

public class IabResult {
	private final int mResponse;
	private final String mMessage;

	/**
	 * Keeps the message as given; Google's appends a response description.
	 */
	public IabResult(int response, String message) {
		mResponse = response;
		mMessage = message;
	}

	public int getResponse() {
		return mResponse;
	}

	public String getMessage() {
		return mMessage;
	}

	public boolean isSuccess() {
		return mResponse == 0;
	}

	public boolean isFailure() {
		return !isSuccess();
	}

	@Override
	public String toString() {
		return "IabResult: " + mMessage + " (response: " + mResponse + ")";
	}
}
