/*
 * Turns the friend request response into UserProfile entries appended to the activity's
 * friendRequests, then builds a new adapter over that list and sets it on the list view. The work
 * runs in onError, which receives the raw response string. After parsing, FriendsReqUiUpdater is
 * posted to the UI thread to call onRequestsLoaded, whether or not parsing succeeded.
 */
package com.lanrino.fragment;

import com.lanrino.adapter.FriendRequestAdapter;
import com.lanrino.callback.ErrorCallback;
import com.lanrino.classes.UserProfile;
import com.lanrino.utils.AppConfig;
import com.lanrino.utils.Logger;

import org.apache.commons.lang.StringEscapeUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The friend request response is handled in onError. The response is parsed as the request array
 * and the adapter is rebuilt over friendRequests.
 */
class FriendsReqResponseHandler implements ErrorCallback{
	final FriendsReqActivity activity;
    
    FriendsReqResponseHandler(FriendsReqActivity activity) {
    	this.activity=activity;
    } 

	@Override
	public void onError(Exception e, String response, String extra) {
		    	   parseFriendRequests(response);
		           // A new adapter replaces the old one over the same list instead of notifying
		           // the existing one.
		           activity.friendRequestAdapter=new FriendRequestAdapter(activity,activity.friendRequests);
				   activity.friendRequestListView.setAdapter(activity.friendRequestAdapter);
		
	}
	
	
	private void parseFriendRequests(String response){
		try{
			// A null response adds nothing; entries are appended, and the list is not cleared here
			// first.
			if(response!=null){
			JSONArray friendRequestArray=new JSONArray(response);
				for(int i=0;i<friendRequestArray.length();i++){
					JSONObject parentObject=friendRequestArray.getJSONObject(i);
				    UserProfile profile=new UserProfile();
					profile.setUserId(parentObject.optString("nxtAccountId"));
					profile.setUserName(parentObject.optString("nameAlias"));
					profile.setDeletePlanId(parentObject.optString("deletePlanId"));
					profile.setRegistrationDate(parentObject.optString("registrationDate"));
					// The avatar value is appended to AppConfig.s3Url to form the full image path.
					String path =new StringBuilder(String.valueOf(AppConfig.s3Url)).append(parentObject.optString("avatar")).toString();
					profile.setAvatar(path);
					profile.setStatus(StringEscapeUtils.unescapeJava(parentObject.optString("status")));
					profile.setSchool(parentObject.optString("school"));
					activity.friendRequests.add(profile);
				}
			}
		}catch(JSONException e){
			Logger.logException(e);
		}finally{
			  activity.runOnUiThread(new FriendsReqUiUpdater(this)); 
		}
		
	}
}
