/*
 * Lists the user's contacts in a LoadMoreListView and sends the requests behind its actions.
 * onCreateView clears the shared list and, if the network is up, sends the first contacts/list
 * request. ContactsResponseHandler handles its response, and contactAdapter and refresh() are used
 * for the redraw. Tap, long-press and load-more listeners call back into this fragment:
 * removeContact hides a conversation, and showBlocked swaps the list over to blocked users. The
 * static contacts list is shared by every instance and indexed by list position.
 */
package com.lanrino.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.elroro.meets.LoadMoreListView;
import com.elroro.meets.R;
import com.lanrino.adapter.ContactAdapter;
import com.lanrino.adapter.ContactListAdapter;
import com.lanrino.api.ApiHelper;
import com.lanrino.api.NetworkRequester;
import com.lanrino.api.RequestData;
import com.lanrino.callback.ErrorCallback;
import com.lanrino.classes.UserProfile;
import com.lanrino.utils.AppConfig;
import com.lanrino.utils.NetworkUtils;
import com.lanrino.utils.UiUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/** The user's contacts, 25 a page: tap to chat, long press to hide the conversation, and the blocked ones. */
public class ContactsFragment extends Fragment {
	/**
	 * Static, so the same list backs every instance of this fragment; onCreateView clears it so
	 * that a new view starts empty.
	 */
	static List<UserProfile> contacts = new ArrayList<UserProfile>();
	/**
	 * Set when paging is done; showBlocked sets it while the blocked list is shown.
	 */
	boolean allLoaded;
	/**
	 * The contacts/list offset sent with each request.
	 */
	int offset;
	ProgressDialog progressDialog;
	View emptyView;
	ContactAdapter contactAdapter;
	ListView contactList;
	LoadMoreListView loadingView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.contacts, container, false);
		loadingView = (LoadMoreListView) rootView.findViewById(R.id.lv_contacts);
		// Both fields refer to the same view, one typed for list calls and one for load-more
		// calls.
		contactList = loadingView;
		emptyView = rootView.findViewById(R.id.txt_contacts_empty);
		contactList.setOnItemClickListener(new OpenChatClickListener(this));
		contactList.setOnItemLongClickListener(new HideChatLongClickListener(this));
		loadingView.setOnLoadMoreListener(new LoadMoreListener(this));
		rootView.findViewById(R.id.txt_discover).setOnClickListener(new ButtonClickListener(this));
		rootView.findViewById(R.id.txt_blocked).setOnClickListener(v -> showBlocked());
		contacts.clear();
		if (NetworkUtils.isNetworkAvailable(getActivity())) {
			loadContacts();
		} else {
			// Without a network, nothing is requested, and the list stays empty.
			UiUtils.showToast(getActivity(), getString(R.string.networkIssues));
		}
		return rootView;
	}

	void loadContacts() {
		// A new progress dialog is shown for each page request; closing it is left to the response
		// handler.
		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setMessage(getString(R.string.please_wait));
		progressDialog.show();
		List<NameValuePair> params = ApiHelper.buildPostParams(AppConfig.sessionToken);
		params.add(new BasicNameValuePair("offset", String.valueOf(offset)));
		RequestData request = new RequestData(AppConfig.fallbackServerUrl + "contacts/list");
		// setPostParams is given an ArrayList, so the list is cast to that type here.
		request.setPostParams((ArrayList<NameValuePair>) params);
		new NetworkRequester().send(getActivity(), request, new ContactsResponseHandler(this));
	}

	void showFragment(Fragment fragment) {
		getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
	}

	/** Hides the conversation with the contact at position; RemoveContactTask then takes the row off. */
	void removeContact(int position) {
		List<NameValuePair> params = ApiHelper.buildPostParams(AppConfig.sessionToken);
		// position indexes the shared contacts list and is also passed on, so RemoveContactTask
		// can remove that row.
		params.add(new BasicNameValuePair("contactID", contacts.get(position).getUserId()));
		new RemoveContactTask(this, getActivity(), true, AppConfig.fallbackServerUrl + "contacts/hide", params, position).execute();
	}

	void refresh() {
		contactAdapter.notifyDataSetChanged();
		// The empty text shows exactly when the contacts list has no entries.
		emptyView.setVisibility(contacts.isEmpty() ? View.VISIBLE : View.GONE);
	}

	/** Lists the blocked contacts, each to unblock or delete. */
	void showBlocked() {
		RequestData request = new RequestData(AppConfig.fallbackServerUrl + "contacts/blocked");
		request.setPostParams(ApiHelper.buildPostParams(AppConfig.sessionToken));
		// The response is read inside onError, whatever e holds.
		new NetworkRequester().send(getActivity(), request, new ErrorCallback() {
			@Override
			public void onError(Exception e, String response, String info) {
				List<UserProfile> blocked = new ArrayList<UserProfile>();
				try {
					org.json.JSONArray array = new org.json.JSONArray(response);
					for (int i = 0; i < array.length(); i++) {
						UserProfile profile = new UserProfile();
						profile.setUserId(array.getJSONObject(i).optString("nxtAccountId"));
						profile.setUserName(array.getJSONObject(i).optString("nameAlias"));
						blocked.add(profile);
					}
				} catch (Exception ex) {
					// A parse failure shows the network toast but still shows the profiles parsed
					// up to that point.
					UiUtils.showToast(getActivity(), getString(R.string.networkIssues));
				}
				allLoaded = true;
				// Replaces the list's adapter, so contactAdapter is no longer the one on screen.
				contactList.setAdapter(new ContactListAdapter(getActivity(), blocked));
			}
		});
	}
}
