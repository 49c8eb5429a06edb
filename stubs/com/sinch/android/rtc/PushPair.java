/* Stand-in for the Sinch calling SDK (a call service that cannot be had): a push payload and its target; push is not used here. */
package com.sinch.android.rtc;

public interface PushPair {
}
