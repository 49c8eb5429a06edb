/*
 * Runs one page of a group post search in the background and merges it into GroupSearchFragment's
 * static results on the UI thread. doInBackground reads the owner's selectedGroupId, query and
 * offset and passes them to search, which posts to groups/search_posts. onPostExecute parses the
 * reply with addPosts and sets the static endReached flag. It then builds a fresh adapter for
 * offset 0, or notifies the existing one for later pages. The owner's offset must be set before
 * execute, and a later page needs the adapter made by the first.
 */
package com.lanrino;

import android.os.AsyncTask;

import com.lanrino.adapter.CommentListAdapter;
import com.lanrino.api.ApiHelper;
import com.lanrino.classes.Article;
import com.lanrino.network.HttpRequests;
import com.lanrino.utils.AppConfig;
import com.lanrino.utils.Logger;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches the page at the offset of the chosen group's posts that hold the query and adds it to
 * the shared results; a first page shows them anew. The search screen of com.lanrino.fragment
 * asks and reads through search and addPosts.
 */
public class GroupSearchTask extends AsyncTask<Void, Void, String> {
	final GroupSearchFragment owner;

	GroupSearchTask(GroupSearchFragment owner) {
		this.owner = owner;
	}

	@Override
	protected String doInBackground(Void... params) {
		return search(owner.selectedGroupId, owner.query, owner.offset);
	}

	@Override
	protected void onPostExecute(String response) {
		// Results are added and endReached is set even if the fragment has detached, since both
		// live in static fields; only the view updates are skipped.
		GroupSearchFragment.endReached = addPosts(response, GroupSearchFragment.sharedResults);
		if (owner.getActivity() == null) {
			return;
		}
		// Offset 0 is a new search and gets a new adapter over the shared list; a later page only
		// notifies, so resultAdapter must already exist.
		if (owner.offset == 0) {
			owner.resultAdapter = new CommentListAdapter(owner.getActivity(), GroupSearchFragment.sharedResults, owner.selectedGroupId, owner);
			owner.loadMoreList.setAdapter(owner.resultAdapter);
		} else {
			owner.resultAdapter.notifyDataSetChanged();
		}
		// Runs on both paths, so the list leaves its loading state after every page.
		owner.loadMoreList.onLoadMoreComplete();
	}

	/** The page of the group's posts holding the text, from the offset; null when the server can't be reached. */
	public static String search(String groupId, String text, int offset) {
		List<NameValuePair> params = ApiHelper.buildSearchParams(AppConfig.sessionToken, text, offset, "posts");
		// The group id is appended to the common search parameters built for the "posts" kind.
		params.add(new BasicNameValuePair("groupID", groupId));
		try {
			return HttpRequests.requestWithParams(AppConfig.fallbackServerUrl + "groups/search_posts", params, null);
		} catch (Exception e) {
			Logger.logException(e);
			return null;
		}
	}

	/** Adds the posts of a page to the list; true when no more follow (a reply shorter than 10 characters). */
	public static boolean addPosts(String response, ArrayList<Article> posts) {
		try {
			JSONArray array = new JSONArray(response);
			for (int i = 0; i < array.length(); i++) {
				// Every post needs an "owner" object; if one lacks it, getJSONObject throws, the
				// loop stops, and the posts added before it stay in the list.
				JSONObject post = array.getJSONObject(i), owner = post.getJSONObject("owner");
				Article art = new Article();
				art.setId(post.optString("id"));
				art.setTitle(post.optString("title"));
				art.setBody(post.optString("body"));
				art.setUrl(post.optString("url"));
				art.setTipCount(post.optString("tipCount"));
				// An image value of 5 characters or fewer, such as "null", becomes the literal
				// "null", which CommentListAdapter reads as no image; a longer value gets the CDN
				// prefix.
				String image = post.optString("image").length() > 5 ? AppConfig.cdnUrl + post.optString("image") : "null";
				art.setImage(image);
				art.setThumbnail(image);
				art.setCreated(post.optString("created"));
				art.setCommentCount(post.optString("commentCount"));
				art.setUserId(owner.optString("nxtAccountId"));
				art.setAlias(owner.optString("nameAlias"));
				// An avatar of "null" becomes a Java null; any other value, even an empty one,
				// gets the CDN prefix.
				art.setAvatar(owner.optString("avatar").equals("null") ? null : AppConfig.cdnUrl + owner.optString("avatar"));
				// The post counts as the user's own when its owner's nxtAccountId equals the
				// session token, ignoring case; CommentListAdapter then shows its edit and delete
				// controls.
				art.setSelected(owner.optString("nxtAccountId").equalsIgnoreCase(AppConfig.sessionToken));
				posts.add(art);
			}
		} catch (Exception e) {
			// A null reply makes the JSONArray constructor throw; the exception is logged here and
			// nothing is added.
			Logger.logException(e);
		}
		// A failed request (null) or a short reply such as "[]" (2 characters) ends the paging;
		// any reply of 10 characters or more lets more pages load.
		return response == null || response.length() < 10;
	}
}
