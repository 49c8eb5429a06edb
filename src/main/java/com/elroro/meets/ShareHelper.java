/*
 * Sends the share request with account params built from the session token and does not wait for
 * it. Its reply goes only to ResponsePrinter, and the chooser opens at once whatever the server
 * answers.
 */
package com.elroro.meets;

import android.content.Context;
import android.content.Intent;

import com.lanrino.api.ApiHelper;
import com.lanrino.api.NetworkRequester;
import com.lanrino.api.RequestData;
import com.lanrino.utils.AppConfig;

/** Tells the server the user shares the app, then offers the invitation text to the apps that can send it. */
public class ShareHelper {

	public void share(Context context) {
		RequestData request = new RequestData(AppConfig.fallbackServerUrl + "subscriber/share");
		request.setPostParams(ApiHelper.buildAccountParams(AppConfig.sessionToken));
		new NetworkRequester().send(context.getApplicationContext(), request, new ResponsePrinter(this));
		// The plain text type lets any app that accepts shared text appear.
		Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
				.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.share_text));
		context.startActivity(Intent.createChooser(send, context.getString(R.string.share_app)));
	}
}
