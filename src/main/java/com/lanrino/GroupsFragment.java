/*
 * Inflates the groups layout, clears the list and, when the network is up, posts the session token
 * to groups/other_groups, handing the reply to GroupsCallback with this fragment. Without a
 * network it shows a toast and the list stays empty.
 */
package com.lanrino;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.elroro.meets.R;
import com.lanrino.adapter.GroupAdapter;
import com.lanrino.api.ApiHelper;
import com.lanrino.api.NetworkRequester;
import com.lanrino.api.RequestData;
import com.lanrino.classes.GroupModel;
import com.lanrino.utils.AppConfig;
import com.lanrino.utils.NetworkUtils;
import com.lanrino.utils.UiUtils;

import java.util.ArrayList;

/**
 * The groups the user has not joined yet; a tap offers to subscribe, and a joined one opens.
 */
public class GroupsFragment extends Fragment {
	ArrayList<GroupModel> groups = new ArrayList<GroupModel>();
	GroupAdapter groupAdapter;
	ListView groupListView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.groups_fragment, container, false);
		groupListView = (ListView) view.findViewById(R.id.groupList);
		// The list is an instance field that outlives the view, so clearing it before each request
		// keeps a recreated view from showing the groups twice.
		groups.clear();
		if (NetworkUtils.isNetworkAvailable(getActivity())) {
			RequestData request = new RequestData(AppConfig.fallbackServerUrl + "groups/other_groups");
			request.setPostParams(ApiHelper.buildPostParams(AppConfig.sessionToken));
			new NetworkRequester().send(getActivity().getApplicationContext(), request, new GroupsCallback(this));
		} else {
			UiUtils.showToast(getActivity(), getString(R.string.networkIssues));
		}
		return view;
	}
}
