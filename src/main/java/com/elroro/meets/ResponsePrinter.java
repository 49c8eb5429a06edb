package com.elroro.meets;

import com.lanrino.callback.ErrorCallback;

class ResponsePrinter implements ErrorCallback {
	
	final ShareHelper fragment;
	
	ResponsePrinter(ShareHelper caller) {
		fragment = caller;
	}

	@Override
	public void onError(Exception exception, String msg, String mesPrefix) {
		// Only msg is printed. The exception and mesPrefix are ignored.
		System.out.println(" responseString"+msg);
	}
}
