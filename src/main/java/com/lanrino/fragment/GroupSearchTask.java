/*
 * Runs one page of a group search off the main thread, using the group, query and offset the
 * activity holds when the task runs, then merges the reply on the main thread.
 */
package com.lanrino.fragment;

import android.os.AsyncTask;

import com.lanrino.adapter.CommentListAdapter;

/**
 * Fetches the page at the offset of the chosen group's posts that hold the search text and adds
 * it to the results; a first page shows them anew, where posts are not edited.
 */
class GroupSearchTask extends AsyncTask<Void, Void, String> {
	final GroupSearchActivity activity;

	GroupSearchTask(GroupSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	protected String doInBackground(Void... params) {
		return com.lanrino.GroupSearchTask.search(activity.selectedGroupId, activity.searchQuery, activity.offset);
	}

	@Override
	protected void onPostExecute(String response) {
		GroupSearchActivity.isLastPage = com.lanrino.GroupSearchTask.addPosts(response, GroupSearchActivity.resultList);
		// Offset 0 binds a new adapter to the list; a later page only refreshes the one already
		// bound, so offset must be 0 for the first page.
		if (activity.offset == 0) {
			activity.resultAdapter = new CommentListAdapter(activity, GroupSearchActivity.resultList, activity.selectedGroupId, null);
			activity.listView.setAdapter(activity.resultAdapter);
		} else {
			activity.resultAdapter.notifyDataSetChanged();
		}
		activity.listView.onLoadMoreComplete();
	}
}
