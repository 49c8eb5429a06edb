package com.elroro.meets;

import com.lanrino.callback.ErrorCallback;

class ResponsePrinter implements ErrorCallback {
	
	final ShareHelper shareHelper;
	
	ResponsePrinter(ShareHelper caller) {
		shareHelper = caller;
	}

	@Override
	public void onError(Exception error, String response, String extra) {
		// Only the response is printed. The error and extra are ignored.
		System.out.println(" responseString"+response);
	}
}
