/*
 * Shows a group's post feed in a LoadMoreListView and reloads it when needed. loadPosts checks the
 * network, resets the static feed when offset is 0, shows one progress dialog and sends a
 * groups/posts request. GroupCommentsCallback handles the reply into the static articleList. A
 * connectivity receiver is registered in onCreate and removed in onDestroy. Editing a post goes
 * through onResult to GroupDetailCreatePost, and a RESULT_OK return sets offset to 0 and reloads
 * from the start. isLastPage, articleList and progressDialog are static, so every instance of this
 * screen shares them.
 */
package com.lanrino.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elroro.meets.GroupDetailCreatePost;
import com.elroro.meets.LoadMoreListView;
import com.elroro.meets.R;
import com.lanrino.adapter.CommentListAdapter;
import com.lanrino.adapter.PostActionCallback;
import com.lanrino.api.ApiHelper;
import com.lanrino.api.NetworkRequester;
import com.lanrino.api.RequestData;
import com.lanrino.classes.Article;
import com.lanrino.utils.AppConfig;
import com.lanrino.utils.NetworkUtils;
import com.lanrino.utils.UiUtils;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

/**
 * A group's post feed, newest first, in pages of 25: write a post, edit or delete one's own,
 * tip, report, chat with an author (the author's alias goes back as this screen's result).
 * Reloads when the network comes back.
 */
public class GroupDetailActivity extends Activity implements PostActionCallback {
	/**
	 * Request code for the post editor; onActivityResult reloads only for this code.
	 */
	static final int REQUEST_POST = 4096;

	/**
	 * Static paging flag, reset each time the feed restarts at offset 0.
	 */
	static boolean isLastPage;
	/**
	 * Static, so the posts outlive this screen and are shared with any other instance until offset
	 * 0 clears them.
	 */
	static ArrayList<Article> articleList = new ArrayList<Article>();
	/**
	 * Static, so dismissProgress can close the dialog from outside an instance.
	 */
	static ProgressDialog progressDialog;

	/**
	 * The groups/posts offset; loadPosts starts the feed over when it is 0.
	 */
	int offset;
	String groupId;
	CommentListAdapter listAdapter;
	LoadMoreListView listView;
	View scrollTopButton;
	boolean isEdit;
	GroupDetailNetworkReceiver networkReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.group_detail);
		groupId = getIntent().getStringExtra("gID");
		((TextView) findViewById(R.id.groupTitle)).setText(getIntent().getStringExtra("Name"));
		listView = (LoadMoreListView) findViewById(R.id.postList);
		listView.setOnLoadMoreListener(new GroupDetailLoadMoreListener(this));
		listView.setOnScrollListener(new GroupDetailScrollListener(this));
		scrollTopButton = findViewById(R.id.scrollTop);
		scrollTopButton.setOnClickListener(new GroupDetailTopClickListener(this));
		findViewById(R.id.createPost).setOnClickListener(new GroupDetailCreatePostListener(this));
		findViewById(R.id.closeGroup).setOnClickListener(new GroupDetailCloseListener(this));
		networkReceiver = new GroupDetailNetworkReceiver(this);
		// Listens for connectivity changes; the receiver gets this screen so it can reload the
		// feed.
		registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		loadPosts();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistered on destroy; without this, the registration would outlive the screen.
		unregisterReceiver(networkReceiver);
	}

	/** Loads the page at offset; at offset 0 the feed starts over. */
	void loadPosts() {
		// Without a network, the load-more indicator is closed and no request is sent.
		if (!NetworkUtils.isNetworkAvailable(this)) {
			listView.onLoadMoreComplete();
			UiUtils.showToast(this, getString(R.string.networkIssues));
			return;
		}
		// At offset 0, the shared feed and its last-page flag are reset, and the adapter is told
		// at once so it does not draw the removed posts.
		if (offset == 0) {
			isLastPage = false;
			articleList.clear();
			if (listAdapter != null) {
				listAdapter.notifyDataSetChanged();
			}
		}
		// Closes any dialog still showing before the new one is made, so dialogs don't stack up.
		dismissProgress(this);
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getString(R.string.please_wait));
		progressDialog.show();
		RequestData request = new RequestData(AppConfig.fallbackServerUrl + "groups/posts");
		request.setPostParams(ApiHelper.buildPostParams(AppConfig.sessionToken));
		request.getPostParams().add(new BasicNameValuePair("groupID", groupId));
		request.getPostParams().add(new BasicNameValuePair("offset", String.valueOf(offset)));
		// Sent with the application context; the response goes to GroupCommentsCallback, which
		// gets this screen.
		new NetworkRequester().send(getApplicationContext(), request, new GroupCommentsCallback(this));
	}

	static void dismissProgress(Context context) {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/** Edits a post of the user's. */
	@Override
	public void onResult(int position, String title, String body, String postId, String image) {
		// Marks edit mode, and the same flag goes to the editor as its IsEdit extra.
		isEdit = true;
		startActivityForResult(new Intent(this, GroupDetailCreatePost.class).putExtra("IsEdit", isEdit).putExtra("gID", groupId)
				.putExtra("Title", title).putExtra("Body", body).putExtra("AttachedImage", image).putExtra("PostID", postId), REQUEST_POST);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_POST && resultCode == RESULT_OK) {
			// After a saved post, the feed restarts at offset 0 so the change shows from the top.
			offset = 0;
			loadPosts();
		}
	}
}
