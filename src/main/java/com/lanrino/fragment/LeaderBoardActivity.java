/*
 * Sends the leaderboard request with this activity as the callback, and its onError serves as the
 * reply handler that turns the reply into ItemRecord rows and binds them to the list.
 */
package com.lanrino.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

import com.elroro.meets.R;
import com.lanrino.adapter.WalletTipAdapter;
import com.lanrino.api.ApiHelper;
import com.lanrino.api.NetworkRequester;
import com.lanrino.api.RequestData;
import com.lanrino.callback.ErrorCallback;
import com.lanrino.classes.ItemRecord;
import com.lanrino.utils.AppConfig;
import com.lanrino.utils.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/** The members who received the most tips, each with the number of tips. */
public class LeaderBoardActivity extends Activity implements ErrorCallback {

	ListView leaderList;
	/**
	 * Final and only appended to, so a second reply would add its rows after the first.
	 */
	final ArrayList<ItemRecord> leaders = new ArrayList<ItemRecord>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.leader_board);
		leaderList = (ListView) findViewById(R.id.lv_leaderBoard);
		findViewById(R.id.iv_leaderBoardClose).setOnClickListener(new LeaderBoardCloseListener(this));
		RequestData request = new RequestData(AppConfig.fallbackServerUrl + "wallet/leaderboard");
		request.setPostParams(ApiHelper.buildAccountParams(AppConfig.sessionToken));
		new NetworkRequester().send(getApplicationContext(), request, this);
	}

	@Override
	public void onError(Exception error, String response, String extra) {
		try {
			// A null or malformed reply throws into the catch; rows parsed before the failure stay
			// in leaders and are still shown.
			JSONArray array = new JSONArray(response);
			for (int i = 0; i < array.length(); i++) {
				JSONObject owner = array.getJSONObject(i).getJSONObject("owner");
				ItemRecord leader = new ItemRecord();
				leader.setName(owner.optString("nameAlias"));
				leader.setId(owner.optString("nxtAccountId"));
				// A JSON null avatar becomes null; any other value is a path joined to the CDN
				// base URL.
				leader.setAvatar(owner.isNull("avatar") ? null : AppConfig.cdnUrl + owner.optString("avatar"));
				leader.setTipCount(array.getJSONObject(i).optString("tips"));
				leaders.add(leader);
			}
		} catch (Exception e) {
			Logger.logException(e);
		}
		// Runs on success and failure alike, so the list always gets an adapter, possibly an empty
		// one.
		leaderList.setAdapter(new WalletTipAdapter(this, leaders));
	}
}
