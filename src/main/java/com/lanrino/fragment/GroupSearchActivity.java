/*
 * Wires a group spinner, a search field with its button and a load-more list to listener classes
 * in this package. A search runs on selectedGroupId, searchQuery and offset. GroupSearchTask reads
 * those fields when it runs and merges its reply into the static resultList and isLastPage. A
 * connectivity receiver lives from onCreate to onDestroy. loadGroups sends the group request, and
 * its reply goes to GroupSearchCallback.
 */
package com.lanrino.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Spinner;

import com.elroro.meets.LoadMoreListView;
import com.elroro.meets.R;
import com.lanrino.adapter.CommentListAdapter;
import com.lanrino.api.ApiAction;
import com.lanrino.api.ApiHelper;
import com.lanrino.api.NetworkRequester;
import com.lanrino.api.RequestData;
import com.lanrino.classes.Article;
import com.lanrino.classes.GroupModel;
import com.lanrino.utils.AppConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Searches a chosen group's posts by text, in pages of 25. Opened with the groups as extra
 * GroupNames; the user's groups are reloaded when the network comes back.
 */
public class GroupSearchActivity extends Activity {
	ArrayList<GroupModel> groupList;
	List<String> groupTitles = new ArrayList<String>();
	List<String> groupIds = new ArrayList<String>();
	Context mContext;
	Spinner groupSpinner;
	EditText searchEditText;
	/** "-99" while no group is chosen. */
	String selectedGroupId = "-99";
	/**
	 * Offset of the page GroupSearchTask fetches next; 0 means a new search, for which the task
	 * binds a new adapter instead of refreshing the old one.
	 */
	int offset;
	String searchQuery;
	/**
	 * Static, so GroupSearchTask writes it through the class name and every instance of this
	 * screen shares one result list.
	 */
	static ArrayList<Article> resultList = new ArrayList<Article>();
	CommentListAdapter resultAdapter;
	static boolean isLastPage;
	LoadMoreListView listView;
	GroupSearchNetworkReceiver networkReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.group_search);
		mContext = this;
		groupList = getIntent().getParcelableArrayListExtra("GroupNames");
		// A missing extra becomes an empty list, so later code can use groupList without a null
		// check.
		groupList = groupList == null ? new ArrayList<GroupModel>() : groupList;
		groupSpinner = (Spinner) findViewById(R.id.spin_group);
		groupSpinner.setOnItemSelectedListener(new GroupSearchSpinnerListener(this));
		searchEditText = (EditText) findViewById(R.id.txtMainSearch);
		findViewById(R.id.txt_Search_group).setOnClickListener(new GroupSearchClickListener(this));
		listView = (LoadMoreListView) findViewById(R.id.lv_loadMore_GroupDetail_search);
		listView.setOnLoadMoreListener(new GroupSearchLoadMoreListener(this));
		// Shows the groups handed over until the network brings the user's own.
		new GroupSearchCallback(this).onError(null, null, null);
		networkReceiver = new GroupSearchNetworkReceiver(this);
		// Registered here and unregistered in onDestroy; the two must stay paired or the receiver
		// outlives the activity.
		registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(networkReceiver);
	}

	void loadGroups() {
		RequestData request = new RequestData(ApiAction.GROUPS_CHAT_KEY);
		request.setPostParams(ApiHelper.buildPostParams(AppConfig.sessionToken));
		new NetworkRequester().send(getApplicationContext(), request, new GroupSearchCallback(this));
	}
}
