/* Stand-in for the Sinch calling SDK (a call service that cannot be had): why a call ended. */
package com.sinch.android.rtc.calling;

/**
 * Only two causes here; Sinch's enum has more.
 */
public enum CallEndCause {
	NO_ANSWER, HUNG_UP
}
