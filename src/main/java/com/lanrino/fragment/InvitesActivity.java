/*
 * Requests the invitations on create and hands the reply to InvitesResponseCallback along with
 * this activity, which owns the invites list and the list view. refreshView shows or hides the
 * empty text according to the size of invites. Offline, only a toast appears: no request is made
 * and refreshView is not called from here, so the empty text keeps its layout state.
 */
package com.lanrino.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.elroro.meets.R;
import com.lanrino.adapter.InvitationAdapter;
import com.lanrino.api.ApiHelper;
import com.lanrino.api.NetworkRequester;
import com.lanrino.api.RequestData;
import com.lanrino.classes.UserDetails;
import com.lanrino.utils.AppConfig;
import com.lanrino.utils.NetworkUtils;
import com.lanrino.utils.UiUtils;

import java.util.ArrayList;

/** The contact invitations the user received; each can be accepted or rejected. */
public class InvitesActivity extends Activity {
	ArrayList<UserDetails> invites = new ArrayList<UserDetails>();
	InvitationAdapter adapter;
	ListView listView;
	private View emptyView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invites);
		listView = (ListView) findViewById(R.id.lv_invites);
		emptyView = findViewById(R.id.txt_invites_empty);
		findViewById(R.id.txt_invites_close).setOnClickListener(new InvitesCloseListener(this));
		if (NetworkUtils.isNetworkAvailable(this)) {
			RequestData request = new RequestData(AppConfig.fallbackServerUrl + "contacts/invitations");
			request.setPostParams(ApiHelper.buildPostParams(AppConfig.sessionToken));
			// Unlike the other screens here, this passes the activity itself, not the application
			// context, to the requester.
			new NetworkRequester().send(this, request, new InvitesResponseCallback(this));
		} else {
			UiUtils.showToast(this, getString(R.string.networkIssues));
		}
	}

	/** Shows the empty text when no invitation came. */
	void refreshView() {
		emptyView.setVisibility(invites.isEmpty() ? View.VISIBLE : View.GONE);
	}
}
