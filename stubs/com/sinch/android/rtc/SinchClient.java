/*
 * Stand-in for the Sinch calling SDK (a call service that cannot be had): the client of one user,
 * known to the call server by the user id given. Calls go through the stand-in server's call
 * routes (ring, answer, hang up, no answer); there is no audio.
 */
package com.sinch.android.rtc;

import com.sinch.android.rtc.calling.CallClient;

public class SinchClient {
	private final CallClient callClient;

	/** host: the call server's address, ending with '/'. */
	public SinchClient(String userId, String host) {
		callClient = new CallClient(userId, host);
	}

	public CallClient getCallClient() {
		return callClient;
	}

	/** Starts listening for calls. */
	public void start() {
		callClient.start();
	}

	public void terminate() {
		callClient.stop();
	}
}
