/*
 * Runs a user search screen with two layouts: a main layout of search-field buttons plus links to
 * invites and friend requests, and a search layout with the text field and the results list.
 * Tapping the username, city or school field sets searchType and switches to the search layout.
 * Tapping Search resets the offset, clears the results and calls sendSearchRequest if the network
 * is up. The request posts the session token, text, offset and type, and SearchResponseHandler
 * receives the reply. LoadMoreListener2 pages onward by raising searchOffset until allLoaded is
 * true.
 */
package com.lanrino.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elroro.meets.LoadMoreListView;
import com.elroro.meets.R;
import com.lanrino.adapter.UserListAdapter;
import com.lanrino.api.ApiAction;
import com.lanrino.api.ApiHelper;
import com.lanrino.api.NetworkRequester;
import com.lanrino.api.RequestData;
import com.lanrino.classes.UserProfile;
import com.lanrino.utils.AppConfig;
import com.lanrino.utils.KeyboardUtils;
import com.lanrino.utils.Logger;
import com.lanrino.utils.NetworkUtils;
import com.lanrino.utils.UiUtils;

import java.util.ArrayList;

@SuppressLint({ "InflateParams", "ClickableViewAccessibility" })
public class DiscoverFragment extends Fragment implements View.OnClickListener {
	String TAG = "DiscoverFragment";
	// Start offset of the current result page; it is reset to 0 for a new search and raised by 25
	// per load-more.
	int searchOffset = 0;
	// While true, load-more requests no more pages and only ends the list's loading state.
	boolean allLoaded = false;
	
	String searchText;
	LoadMoreListView resultList;
	UserListAdapter resultAdapter;
	LinearLayout searchLayout,mainLayout,invitesLayout,friendsReqLayout;

	Context mContext;
	TextView searchButton, cancelButton;
	EditText mainSearchField, usernameSearchField, schoolSearchField,
			citySearchField;

	ProgressDialog progressDialog = null;

	// The field the search applies to: one of "alias", "city" or "school", as set by the click
	// handlers, with "alias" as the default.
	String searchType = "alias";

	ArrayList<UserProfile> searchResults = new ArrayList<UserProfile>();

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.txt_Search:
			searchOffset = 0;
			KeyboardUtils.hideKeyboard(getActivity());
			searchText = mainSearchField.getText().toString().trim();
			// Empty or whitespace-only text sends nothing and leaves the current results in place.
			if (searchText.length() > 0) {
				searchResults.clear();
				if (NetworkUtils.isNetworkAvailable(getActivity()
						.getApplicationContext())) {
					sendSearchRequest();
				} else {
					UiUtils.showToast(getActivity().getApplicationContext(),
							getString(R.string.networkIssues));
				}
			}
			break;

		// These three fields act only as buttons, because onCreateView gives them no key listener
		// and makes them unfocusable.
		case R.id.edittext_username_search:
			searchType = "alias";
			mainLayout.setVisibility(View.GONE);
			searchLayout.setVisibility(View.VISIBLE);
			showKeyboard();
			break;

		case R.id.edittext_city_search:
			searchType = "city";
			mainLayout.setVisibility(View.GONE);
			searchLayout.setVisibility(View.VISIBLE);
			showKeyboard();
			break;

		case R.id.edittext_school_search:
			searchType = "school";
			mainLayout.setVisibility(View.GONE);
			searchLayout.setVisibility(View.VISIBLE);
			showKeyboard();
			break;

		case R.id.txt_cancel:
			KeyboardUtils.hideKeyboard(getActivity());
			searchResults.clear();
			mainSearchField.setText("");
			// The adapter is null-checked because cancel can be tapped before any adapter has been
			// set.
			if(resultAdapter!=null){
				resultAdapter.notifyDataSetChanged();
			}
			mainLayout.setVisibility(View.VISIBLE);
			searchLayout.setVisibility(View.GONE);
			break;
		case R.id.ln_bottom_invites:   
			startActivity(new Intent(getActivity(),InvitesActivity.class));
			break;
		case R.id.ln_bottom_friends_req:
			startActivity(new Intent(getActivity(),FriendsReqActivity.class));
			break;
		default:
			break;
		}
	}

	private void showKeyboard() {
		InputMethodManager imm = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// SHOW_FORCED keeps the keyboard up until it is hidden explicitly, as the search and
		// cancel handlers and onPause do.
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.discoverlist, null, false);
		resultList = (LoadMoreListView) rootView
				.findViewById(R.id.lv_loadMore_search);
		mContext = getActivity().getApplicationContext();
		// ADJUST_RESIZE shrinks the window while the keyboard is up instead of letting the
		// keyboard cover the layout.
		getActivity().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		resultList.setOnLoadMoreListener(new LoadMoreListener2(this));
		mainLayout=(LinearLayout)rootView.findViewById(R.id.ln_Mainlayout);
		mainLayout.setVisibility(View.VISIBLE);
		searchLayout=(LinearLayout)rootView.findViewById(R.id.ln_Secondlayout);
		searchLayout.setVisibility(View.GONE);
		friendsReqLayout=(LinearLayout)rootView.findViewById(R.id.ln_bottom_friends_req);
		friendsReqLayout.setOnClickListener(this);
		invitesLayout=(LinearLayout)rootView.findViewById(R.id.ln_bottom_invites);
		invitesLayout.setOnClickListener(this);
		mainSearchField = (EditText) rootView
				.findViewById(R.id.edittext_main_search);
		mainSearchField.requestFocus();
		mainSearchField.addTextChangedListener(new InputWatcher(this));

		usernameSearchField = (EditText) rootView
				.findViewById(R.id.edittext_username_search);
		usernameSearchField.setOnClickListener(this);
		usernameSearchField.setKeyListener(null);
		usernameSearchField.setFocusable(false);

		citySearchField = (EditText) rootView
				.findViewById(R.id.edittext_city_search);
		citySearchField.setOnClickListener(this);
		citySearchField.setKeyListener(null);
		citySearchField.setFocusable(false);

		schoolSearchField = (EditText) rootView
				.findViewById(R.id.edittext_school_search);
		schoolSearchField.setOnClickListener(this);
		schoolSearchField.setKeyListener(null);
		schoolSearchField.setFocusable(false);

		cancelButton = (TextView) rootView.findViewById(R.id.txt_cancel);
		cancelButton.setOnClickListener(this);

		searchButton = (TextView) rootView.findViewById(R.id.txt_Search);
		searchButton.setOnClickListener(this);
		// When opened from "openChat", the fragment goes straight to the alias search layout with
		// NameAlias prefilled; no search is sent until Search is tapped.
		if (getArguments() != null) {
			String comingFrom = getArguments().getString("comingFrom");
			String nameAlias=getArguments().getString("NameAlias");
			if(comingFrom.equalsIgnoreCase("openChat")){
				Log.e(TAG, "comingFrom openChat=>"+nameAlias);
				searchType = "alias";
				mainLayout.setVisibility(View.GONE);
				searchLayout.setVisibility(View.VISIBLE);
				mainSearchField.setText(nameAlias);
			}
		}
			
		return rootView;
	}
	

	@Override
	public void onPause() {
		// Any exception from hiding the keyboard is logged, so onPause still reaches
		// super.onPause.
		try {
			KeyboardUtils.hideKeyboard(getActivity());
		} catch (Exception e) {
			Logger.logException(e);
		}
		super.onPause();
	}

/********Main Search request start***********/
	
	public void sendSearchRequest() {
		// If the progress dialog cannot be shown, the failure is logged and the request is still
		// sent.
		try {
			progressDialog = new ProgressDialog(getActivity());
			progressDialog.setMessage(getResources().getString(
					R.string.please_wait));
			progressDialog.show();
		} catch (Exception e) {
			Logger.logException(e);
		}

		RequestData requestData = new RequestData(ApiAction.SEARCH_USERS); // actionName
		requestData.setPostParams(ApiHelper.buildSearchParams(AppConfig.sessionToken,
				searchText, searchOffset, searchType)); // params
		requestData.setUserInfo(ApiAction.SEARCH_USERS); 

		new NetworkRequester().send(getActivity().getApplicationContext(),
				requestData, new SearchResponseHandler(this));
	}

	/********* Main Search request end *********/
}
