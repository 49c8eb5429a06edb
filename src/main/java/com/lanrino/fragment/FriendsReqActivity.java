/*
 * Shows the contact requests that are still unanswered. onCreate sends one
 * contacts/friend_requests request with the session parameters. FriendsReqResponseHandler fills
 * friendRequests and the list from that response, and calls onRequestsLoaded to switch the empty
 * text.
 */
package com.lanrino.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.elroro.meets.R;
import com.lanrino.adapter.FriendRequestAdapter;
import com.lanrino.api.ApiHelper;
import com.lanrino.api.NetworkRequester;
import com.lanrino.api.RequestData;
import com.lanrino.classes.UserProfile;
import com.lanrino.utils.AppConfig;

import java.util.ArrayList;

/** The contact requests the user sent that are still unanswered. */
public class FriendsReqActivity extends Activity {
	/**
	 * Filled in from the response; onRequestsLoaded reads it to decide on the empty text.
	 */
	ArrayList<UserProfile> friendRequests = new ArrayList<UserProfile>();
	FriendRequestAdapter friendRequestAdapter;
	ListView friendRequestListView;
	private View emptyView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.friend_requests);
		friendRequestListView = (ListView) findViewById(R.id.lv_friend_requests);
		emptyView = findViewById(R.id.txt_requests_empty);
		findViewById(R.id.txt_requests_close).setOnClickListener(new CloseClickListener2(this));
		RequestData request = new RequestData(AppConfig.fallbackServerUrl + "contacts/friend_requests");
		request.setPostParams(ApiHelper.buildPostParams(AppConfig.sessionToken));
		// The response goes to FriendsReqResponseHandler, which gets this screen so it can fill
		// its fields.
		new NetworkRequester().send(this, request, new FriendsReqResponseHandler(this));
	}

	/** Shows the empty text when there is no request. */
	void onRequestsLoaded() {
		emptyView.setVisibility(friendRequests.isEmpty() ? View.VISIBLE : View.GONE);
	}
}
