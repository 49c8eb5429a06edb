/*
 * RequestTask calls it on the main thread once a request ends, whether it worked or not.
 */
package com.lanrino.callback;

/**
 * Completion callback of a request: error is null on success, response is the body (null when
 * nothing was sent) and extra is the request's user info.
 */
public interface ErrorCallback {
	void onError(Exception error, String response, String extra);
}
