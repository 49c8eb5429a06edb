/*
 * Turns a JSON page of group posts into Article rows for the owning GroupDetailActivity. onError
 * passes resp to parsePosts, which appends each row to the shared static articleList and either
 * builds or refreshes the list adapter, choosing by the activity's offset. Short replies set the
 * static isLastPage flag, which the load-more listener checks before it asks for more. The finally
 * block ends the list's load-more state and posts GroupCommentsFinishTask to the UI thread to
 * dismiss the progress indicator.
 */
package com.lanrino.fragment;

import android.util.Log;

import com.lanrino.adapter.CommentListAdapter;
import com.lanrino.callback.ErrorCallback;
import com.lanrino.classes.Article;
import com.lanrino.utils.AppConfig;
import com.lanrino.utils.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * onError always parses resp as the posts page, whatever e holds.
 */
class GroupCommentsCallback implements ErrorCallback {

    final GroupDetailActivity groupDetailActivity;

    GroupCommentsCallback(GroupDetailActivity groupDetailActivity) {
        this.groupDetailActivity = groupDetailActivity;
    }

    private void parsePosts(String respStr) {
        // No reply (a failed request) is read as an empty page.
        if (respStr == null)
            respStr = "";
        // A very short response means there is nothing more to load
        if (respStr.length() < 10) {
            // For example, "[]" has length 2, so it marks the last page and then parses to zero
            // rows.
            GroupDetailActivity.isLastPage = true;
        }
        try {
            Log.e("GroupDetailActivity", "respStr for comment=>" + respStr);
            JSONArray jsonarray = new JSONArray(respStr);
            for (int i = 0; i < jsonarray.length(); i++) {
                JSONObject jsonobject = jsonarray.getJSONObject(i);
                Article art = new Article();
                art.setId(jsonobject.optString("id"));

                art.setTitle(jsonobject.optString("title"));
                art.setBody(jsonobject.optString("body"));
                art.setUrl(jsonobject.optString("url"));
                art.setSource(jsonobject.optString("source"));
                art.setTipCount(jsonobject.optString("tipCount"));
                // Image paths of five characters or fewer, such as "null" (four), are stored as
                // the string "null" instead of being prefixed with AppConfig.cdnUrl; the thumbnail
                // below uses the same test.
                if (jsonobject.optString("image").length() > 5) {
                    art.setImage(String.valueOf(AppConfig.cdnUrl) + jsonobject.optString("image"));
                } else {
                    art.setImage("null");
                }
                art.setSpamCount(jsonobject.optString("spamCount"));
                art.setDeleted(jsonobject.optString("deleted"));
                art.setCreated(jsonobject.optString("created"));
                art.setModified(jsonobject.optString("modified"));
                art.setCommentCount(jsonobject.optString("commentCount"));

                // getJSONObject throws when owner is absent or not an object, and the catch below
                // then ends the whole loop, but rows already added stay in articleList.
                JSONObject ownerObject = jsonobject.getJSONObject("owner");

                art.setUserId(ownerObject.optString("nxtAccountId"));
                art.setAlias(ownerObject.optString("nameAlias"));
                // Only the exact text "null" gives a null avatar; any other value, even an empty
                // one, is prefixed with AppConfig.cdnUrl.
                if (ownerObject.optString("avatar").equals("null")) {
                    art.setAvatar(null);
                } else {
                    art.setAvatar(String.valueOf(AppConfig.cdnUrl) + ownerObject.optString("avatar"));
                }
                art.setRole(ownerObject.optString("role"));
                art.setTarget(ownerObject.optString("blocked"));
                art.setOwnerSpamCount(ownerObject.optString("spamCount"));
                art.setOwnerCreated(ownerObject.optString("created"));
                art.setOwnerBlockedDate(ownerObject.optString("blockedDate"));

                // A row is marked selected when its owner's account id matches
                // AppConfig.sessionToken, ignoring case.
                if (ownerObject.optString("nxtAccountId").equalsIgnoreCase(AppConfig.sessionToken)) {
                    art.setSelected(true);
                } else {
                    art.setSelected(false);
                }

                if (jsonobject.optString("image").length() > 5) {
                    art.setThumbnail(String.valueOf(AppConfig.cdnUrl) + jsonobject.optString("image"));
                } else {
                    art.setThumbnail("null");
                }

                GroupDetailActivity.articleList.add(art);
                try {
                    Logger.logDebug(" >>> GroupID + " + this.groupDetailActivity.groupId);

                    // Offset 0 is the first page, so the adapter is built around articleList here;
                    // later pages (offset 25, 50, and so on) only notify the adapter built then.
                    // Exceptions in this block are logged and the loop goes on to the next row.
                    if (this.groupDetailActivity.offset < 25) {

                        this.groupDetailActivity.listAdapter = new CommentListAdapter(this.groupDetailActivity, GroupDetailActivity.articleList, this.groupDetailActivity.groupId);
                        this.groupDetailActivity.listView.setAdapter(this.groupDetailActivity.listAdapter);
                    } else {
                        this.groupDetailActivity.listAdapter.notifyDataSetChanged();
                    }
                    this.groupDetailActivity.listView.onLoadMoreComplete();
                } catch (Exception e) {
                    Logger.logException(e);
                }

            }
        } catch (JSONException e) {
            // On a parse failure the progress is dismissed here and again by the finish task that
            // finally posts.
            Logger.logException(e);
            GroupDetailActivity.dismissProgress(this.groupDetailActivity.getApplicationContext());
        } finally {
            // The page's load ends even when it has no rows or fails to parse.
            this.groupDetailActivity.listView.onLoadMoreComplete();
            this.groupDetailActivity.runOnUiThread(new GroupCommentsFinishTask(this));
        }
    }

    @Override
    public void onError(Exception e, String resp, String extra) {
        parsePosts(resp);
    }
}
