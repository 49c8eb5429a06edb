/*
 * Shows the chat groups screen. When online, onCreateView loads the user groups directly if the
 * stored isSubscribed flag is true, or else starts a SubscriptionTask; either way it also runs a
 * PublicChatLoadTask. loadGroups posts the session token and passes the reply to
 * GroupsResponseHandler, which fills groups and the list adapter. The click listeners and
 * GroupsReloadReceiver reach back into these package-private fields.
 */
package com.lanrino.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.elroro.meets.R;
import com.lanrino.adapter.PublicChatAdapter;
import com.lanrino.api.ApiAction;
import com.lanrino.api.ApiHelper;
import com.lanrino.api.NetworkRequester;
import com.lanrino.api.RequestData;
import com.lanrino.classes.GroupModel;
import com.lanrino.database.ChatCache;
import com.lanrino.utils.AppConfig;
import com.lanrino.utils.Logger;
import com.lanrino.utils.NetworkUtils;
import com.lanrino.utils.UiUtils;

import java.util.ArrayList;

public class PublicChatFragment extends UpdateTimerTask {
	ListView listView;
	PublicChatAdapter groupsAdapter;
	ChatCache chatCache;
	ArrayList<GroupModel> groups = new ArrayList<GroupModel>();
	BroadcastReceiver reloadReceiver;
	public SharedPreferences sharedPreferences;
	/**
	 * These are static, so their values are shared by every instance and survive view recreation;
	 * GroupsResponseHandler reads showAddGroup.
	 */
	public static boolean showAddGroup = true, subscriptionPending = true;
	LinearLayout settingsButton, searchButton;
	/**
	 * Set by loadGroups; GroupsResponseHandler compares it to user_groups to mark each parsed
	 * group selected.
	 */
	String groupsType;

	/**
	 * Records the type for the response handler, then sends the groups request with the session
	 * token. Exceptions raised here are only logged, so groups and the list keep their current
	 * content.
	 */
	public void loadGroups (String groupsType) {
		try {
			this.groupsType = groupsType;
			RequestData request = new RequestData(ApiAction.GROUPS_CHAT_KEY);
			request.setPostParams(ApiHelper.buildPostParams(AppConfig.sessionToken));
			request.setUserInfo(ApiAction.GROUPS_CHAT_KEY);

			Logger.logDebug(" HttpUri.GROUPS_CHAT_KEY >> " + ApiAction.GROUPS_CHAT_KEY);

			new NetworkRequester().send(getActivity().getApplicationContext(), request, new GroupsResponseHandler(this));
		} catch (NullPointerException nullException) {
			Logger.logException(nullException);
		} catch (Exception exception) {
			Logger.logException(exception);
		}
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView= inflater.inflate(R.layout.public_chat,null,false);
		 // This preferences file holds the subscription state; isSubscribed is read below.
		 sharedPreferences	=getActivity().getSharedPreferences("PublicChatSubscribeDetails",Context.MODE_PRIVATE);
		listView = (ListView)rootView. findViewById(android.R.id.list);
		listView.setVisibility(View.VISIBLE);
		// A failed cache construction is only printed, which leaves chatCache null.
		try {
			chatCache = new ChatCache (getActivity().getApplicationContext());
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		
		if (!NetworkUtils.isNetworkAvailable(getActivity().getApplicationContext())) {
			UiUtils.showToast (getActivity().getApplicationContext(), getString (R.string.networkIssues));
		} else {
			try {
				// A missing flag counts as not subscribed, so the subscription task runs instead
				// of the direct load.
				if (sharedPreferences.getBoolean("isSubscribed", false)) {
					subscriptionPending = false;
					listView.setVisibility(View.VISIBLE);
					
					loadGroups("user_groups");	
				} else {
					new SubscriptionTask(PublicChatFragment.this).execute();
				}
			} catch (Exception exception) {
				Logger.logException(exception);
			}
			// This sits in its own try, so it runs even when the subscription branch above threw.
			try {
				new PublicChatLoadTask(PublicChatFragment.this).execute();
			} catch (Exception exception) {
				Logger.logException(exception);
			}
		}
		
		settingsButton = (LinearLayout)rootView. findViewById(R.id.ln_bottom_Settings);
		settingsButton.setOnClickListener(new SettingsClickListener(this));
		searchButton = (LinearLayout)rootView. findViewById(R.id.ln_bottom_Search);
		searchButton.setOnClickListener(new SearchClickListener(this));
		
		// Reloads the groups whenever a "CLOSE_ALL" broadcast arrives
		IntentFilter filter = new IntentFilter();
		filter.addAction("CLOSE_ALL");
		reloadReceiver = new GroupsReloadReceiver(this);
		// The receiver is registered on the activity with each new view, so onDestroyView has to
		// unregister it from that same activity.
		getActivity().registerReceiver(reloadReceiver, filter);

		return rootView;
		
		
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		getActivity().unregisterReceiver(reloadReceiver);
	}

}
