/* Stand-in for the Sinch calling SDK (a call service that cannot be had): the steps of one call, told on the main thread. */
package com.sinch.android.rtc.calling;

import com.sinch.android.rtc.PushPair;

import java.util.List;

public interface CallListener {
	/** The callee's phone rings. */
	void onCallProgressing(Call call);

	void onCallEstablished(Call call);

	void onCallEnded(Call call);

	/**
	 * This stub never calls it.
	 */
	void onShouldSendPushNotification(Call call, List<PushPair> pushPairs);
}
