/*
 * Turns a JSON reply of contacts into UserProfile entries that are appended to the fragment's
 * contacts list, then updates the list view. onError is the one entry point and runs both parsing
 * and display with whatever reply it receives. Its state is shared with the fragment: allLoaded,
 * offset, contacts, the adapter, the empty view and the loading view.
 */
package com.lanrino.fragment;

import android.view.View;

import com.lanrino.adapter.ContactAdapter;
import com.lanrino.callback.ErrorCallback;
import com.lanrino.classes.UserProfile;
import com.lanrino.utils.AppConfig;
import com.lanrino.utils.Logger;

import org.apache.commons.lang.StringEscapeUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ContactsResponseHandler implements ErrorCallback{

	final ContactsFragment fragment;

	ContactsResponseHandler(ContactsFragment contactsFragment) {
		fragment = contactsFragment;
	}

	private void parseContacts(String response) {
		if (response != null) {
			// A reply shorter than 10 characters is taken as the last page, and allLoaded then
			// stops LoadMoreListener from asking for more; for example "[]" sets it.
			if (response.length() < 10)
				fragment.allLoaded = true;
	
			try {
				// A reply that is not a JSON array throws here and is logged; profiles added
				// before a bad element stay in the list.
				JSONArray array = new JSONArray(response);
	
				for (int i = 0; i < array.length(); i++) {
					JSONObject object = array.getJSONObject(i);
					UserProfile profile=new UserProfile();
					profile.setUserId(object.optString("nxtAccountId"));
					profile.setUserName(object.optString("nameAlias"));
					profile.setDeletePlanId(object.optString("deletePlanId"));
					profile.setRegistrationDate(object.optString("registrationDate"));
					
					try {
						String avatarPath =object.optString("avatar");
						// Avatar paths of 5 characters or fewer count as absent; longer ones get
						// the S3 base URL prepended.
						if (avatarPath.length() > 5)
							profile.setAvatar(AppConfig.s3Url+ object
									.optString("avatar"));
						else
							profile.setAvatar(null);
					} catch (Exception e) {
						Logger.logException(e);
					}
					// The status is stored with Java escape sequences undone, so a literal \n in
					// the JSON string becomes a newline.
					profile.setStatus(StringEscapeUtils.unescapeJava(object.optString("status")));
					profile.setSchool(object.optString("school"));
					fragment.contacts.add(profile);
	
				
				}
			} catch (JSONException e) {
				Logger.logException(e);
			} catch (IndexOutOfBoundsException e) {
				Logger.logException(e);
			} finally {
				// The progress dialog is dismissed whether parsing succeeded or failed, but only
				// when a reply arrived at all.
				try {
					if (fragment.progressDialog != null)
						fragment.progressDialog.dismiss();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
	}
	
	
	@Override
	public void onError(Exception e, String response, String url) {
		parseContacts(response);
		// An empty first page shows the empty view; any other page, or no reply, hides it.
		if(fragment.offset==0 && response != null && response.length()<10)
			fragment.emptyView.setVisibility(View.VISIBLE);
		else
			fragment.emptyView.setVisibility(View.GONE);

		// Offset 0 is the first page and gets a fresh adapter over the contacts list; later pages,
		// at offset 25 or more, only notify the existing adapter.
		if (fragment.offset < 25) {
			fragment.contactAdapter = new ContactAdapter(fragment.getActivity(),fragment.contacts);
			fragment.contactList.setAdapter(fragment.contactAdapter);
		} else
			fragment.contactAdapter.notifyDataSetChanged();
		// Ends the refresh indicator in every case, including a null reply.
		fragment.loadingView.onRefreshComplete();
	}

}
