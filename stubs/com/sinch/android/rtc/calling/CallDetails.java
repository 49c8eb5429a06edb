/* Stand-in for the Sinch calling SDK (a call service that cannot be had): what is known of a call. */
package com.sinch.android.rtc.calling;

public class CallDetails {
	CallEndCause endCause;

	/** Null until the call ends. */
	public CallEndCause getEndCause() {
		return endCause;
	}
}
