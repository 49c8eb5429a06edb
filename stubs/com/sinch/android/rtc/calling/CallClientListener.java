/* Stand-in for the Sinch calling SDK (a call service that cannot be had): told of each call to this user, on the main thread. */
package com.sinch.android.rtc.calling;

public interface CallClientListener {
	void onIncomingCall(CallClient callClient, Call call);
}
