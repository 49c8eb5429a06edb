/*
 * Request task that, once its request finishes, removes the contact at its stored position from
 * the ContactAdapter and redraws the list. The removal happens only when the JSON reply reports
 * success.
 */
package com.lanrino.adapter;

import android.content.Context;

import com.lanrino.task.RequestTask;
import com.lanrino.utils.Logger;

import java.util.List;

class RemoveContactTask extends RequestTask {
	final ContactAdapter	adapter;
	private final int				position;

	RemoveContactTask(ContactAdapter adapter, Context context, boolean inProgress, String url, List requestBody,
			int position) {
		super(context, inProgress, url, requestBody);
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	protected void onPostExecute(String result) {
		// The base handling runs first; the row goes only when the server's "status" is true.
		super.onPostExecute(result);
		try {

			// For example, {"status":false} leaves the list as it was. A reply that is not JSON or
			// has no status key throws a JSONException, which is logged below.
			if (new org.json.JSONObject(result).getBoolean("status") && adapter.contacts.size() > position) {
				adapter.contacts.remove(position);
				adapter.notifyDataSetChanged();
			}

		} catch (IndexOutOfBoundsException ioobEx) {
			Logger.logException(ioobEx);
		} catch (Exception e) {
			Logger.logException(e);
		}
	}
}
