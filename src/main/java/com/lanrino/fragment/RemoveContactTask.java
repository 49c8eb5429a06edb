/*
 * Runs a remove-contact request. When the response's status flag is true, it drops the contact at
 * the stored position from the shared contacts list and refreshes the fragment. A false status or
 * any parse failure shows the unknown-error toast.
 */
package com.lanrino.fragment;

import android.content.Context;

import com.elroro.meets.R;

import java.util.List;

import org.json.JSONObject;

import com.lanrino.task.RequestTask;
import com.lanrino.utils.Logger;
import com.lanrino.utils.UiUtils;

class RemoveContactTask extends RequestTask {

	private final int position;
	final ContactsFragment fragment;
	
	RemoveContactTask(ContactsFragment contactFragment,Context context,boolean flag,String requestUrl,List nameValuePairs,int pos){
		
		super(context, flag, requestUrl, nameValuePairs);
		
		fragment=contactFragment;
		position=pos;
	}
	
	protected void onPostExecute(String result) {
		super.onPostExecute(result);

		try {

			JSONObject jsonObject = new JSONObject(result);

			// getBoolean throws if status is missing or not a boolean, which lands in the catch
			// below.
			if (jsonObject.getBoolean("status")) {

				// The position is checked against the list size at response time; when it equals
				// or exceeds the size, nothing is removed but refresh still runs.
				if(ContactsFragment.contacts.size()==position){

				}else if(ContactsFragment.contacts.size()>position){

					ContactsFragment.contacts.remove(position);

				}

				fragment.refresh();
				

			} else {
				UiUtils.showToast(fragment.getActivity(), fragment.getString(R.string.err_unknown));
			}

		} catch (Exception e) {
			Logger.logException(e);
			UiUtils.showToast(fragment.getActivity(), fragment.getString(R.string.err_unknown));
		}
	}
}
