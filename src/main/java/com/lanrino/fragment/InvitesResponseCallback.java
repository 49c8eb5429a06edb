/*
 * Handles the invites response: onError parses the returned JSON array into UserDetails entries
 * appended, without clearing, to the activity's invites list, then installs a new
 * InvitationAdapter on its list view. Parsing always ends by posting a view refresh to the UI
 * thread, even after a JSON error.
 */
package com.lanrino.fragment;

import org.apache.commons.lang.StringEscapeUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.lanrino.adapter.InvitationAdapter;
import com.lanrino.callback.ErrorCallback;
import com.lanrino.classes.UserDetails;
import com.lanrino.utils.AppConfig;
import com.lanrino.utils.Logger;

class InvitesResponseCallback implements ErrorCallback {

	final InvitesActivity activity;

	InvitesResponseCallback(InvitesActivity invitesActivity) {

		activity=invitesActivity;

	}

	private void parseInvites(String result){

		JSONArray jsonArray;
		try {

			// A malformed result throws here or per element, and entries parsed before the failure
			// stay in the list.
			jsonArray=new JSONArray(result);

			for(int i=0;i<jsonArray.length();i++){

				JSONObject jsonObject=jsonArray.getJSONObject(i);

				UserDetails userDetails=new UserDetails();

				// optString returns a default instead of throwing, so missing fields never abort
				// parsing.
				userDetails.setUserId(jsonObject.optString("nxtAccountId"));
				userDetails.setUserName(jsonObject.optString("nameAlias"));
				userDetails.setDeletePlanId(jsonObject.optString("deletePlanId"));
				userDetails.setRegistrationDate(jsonObject.optString("registrationDate"));
				// The returned avatar path is appended to the configured s3Url base.
				userDetails.setAvatar(AppConfig.s3Url+jsonObject.optString("avatar"));
				// Status arrives with Java-style escapes, which are unescaped before storing.
				userDetails.setStatus(StringEscapeUtils.unescapeJava(jsonObject.optString("status")));
				userDetails.setSchool(jsonObject.optString("school"));

				activity.invites.add(userDetails);
			}

		} catch (JSONException e) {
	
			Logger.logException(e);
		
		}finally {
			
			activity.runOnUiThread(new InvitesRefreshRunnable(this));

		}
	}

	/**
	 * The exception and url are not used; data is parsed as the invites payload.
	 */
	public void onError(Exception e, String data, String url) {

		parseInvites(data);
		activity.adapter = new InvitationAdapter(activity, activity.invites);
		activity.listView.setAdapter(activity.adapter);
	}
}
