/*
 * Shows the public chat group list screen. When the view is created, it opens a chat cache. If a
 * network is available, it requests the user's groups when the subscribed flag in its preferences
 * is set, or runs SinchHolder otherwise, and runs GroupsFetchTask in both cases. Bottom-bar
 * buttons open the group settings and group search screens. A receiver for the CLOSE_ALL broadcast
 * is registered for the life of the view. On detach, the base Fragment's private child fragment
 * manager field is cleared through reflection.
 */
package com.lanrino;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.elroro.meets.R;
import com.lanrino.adapter.PublicChatAdapter;
import com.lanrino.api.ApiAction;
import com.lanrino.api.ApiHelper;
import com.lanrino.api.NetworkRequester;
import com.lanrino.api.RequestData;
import com.lanrino.classes.GroupModel;
import com.lanrino.database.ChatCache;
import com.lanrino.utils.AppConfig;
import com.lanrino.utils.Logger;
import com.lanrino.utils.NetworkUtils;
import com.lanrino.utils.UiUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class PublicChatFragment extends Fragment {
    /**
     * Looked up once in the static block. It is null when Fragment has no such field, and onDetach
     * then skips the reset.
     */
    private static final Field childFragmentManagerField;
    /**
     * Static, so it is shared by every instance; SearchClickListener passes it to the search
     * screen.
     */
    public static ArrayList<GroupModel> groups;
    public static boolean loadOnStart;
    /**
     * Set to false when a subscribed user's groups are requested. Because it is static, it stays
     * false for the rest of the process.
     */
    public static boolean firstLaunch = true;
    ChatCache chatCache;
    PublicChatAdapter groupAdapter;
    ListView groupList;
    String groupsKey;
    BroadcastReceiver reloadReceiver;
    public SharedPreferences sharedPreferences;
    boolean wasSubscribed;
    ProgressDialog progressDialog;
    LinearLayout settingsButton;
    LinearLayout searchButton;

    public PublicChatFragment() {
        this.wasSubscribed = true;
        this.progressDialog = null;
    }

    static {
        loadOnStart = true;
        groups = new ArrayList();
        Field f = null;
        try {
            // getDeclaredField searches only Fragment itself. setAccessible lets onDetach write
            // the private field.
            f = Fragment.class.getDeclaredField("mChildFragmentManager");
            f.setAccessible(true);
        } catch (NoSuchFieldException e) {
            Log.e("GCheck", "Error getting mChildFragmentManager field", e);
        }
        childFragmentManagerField = f;
    }

    /**
     * The context argument is not used; each call returns a new fragment.
     */
    public static Fragment newInstance(Context context) {
        return new PublicChatFragment();
    }

    /**
     * Sends the chat groups request with post parameters built from the session token, and
     * GroupListCallback receives the reply. The key argument is only stored in groupsKey. Any
     * exception, such as a null activity, is logged instead of propagating.
     */
    public void loadGroups(String key) {
        try {
            this.groupsKey = key;
            RequestData requestData = new RequestData(ApiAction.GROUPS_CHAT_KEY);
            requestData.setPostParams(ApiHelper.buildPostParams(AppConfig.sessionToken));
            requestData.setUserInfo(ApiAction.GROUPS_CHAT_KEY);
            Logger.logDebug(" HttpUri.GROUPS_CHAT_KEY >> " + ApiAction.GROUPS_CHAT_KEY);
            new NetworkRequester().send(getActivity().getApplicationContext(), requestData, new GroupListCallback(this));
        } catch (NullPointerException e) {
            Logger.logException(e);
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.public_chat, container, false);
        // A private preferences file holds the subscribe state; isSubscribed reads as false when
        // it has never been written.
        this.sharedPreferences = getActivity().getSharedPreferences("PublicChatSubscribeDetails", Context.MODE_PRIVATE);
        this.groupList = (ListView) view.findViewById(android.R.id.list);
        this.groupList.setVisibility(View.VISIBLE);
        try {
            // If the cache fails to open, the stack trace is printed and chatCache stays null.
            this.chatCache =  new ChatCache(getActivity().getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (NetworkUtils.isNetworkAvailable(getActivity().getApplicationContext())) {
            try {
                if (this.sharedPreferences.getBoolean("isSubscribed", false)) {
                    firstLaunch = false;
                    this.groupList.setVisibility(View.VISIBLE);
                    loadGroups("user_groups");
                } else {
                    new SinchHolder(this).execute();
                }
            } catch (Exception e) {
                Logger.logException(e);
            }
            try {
                // Runs on every view creation that has a network, whether or not the user is
                // subscribed.
                new GroupsFetchTask(this).execute();
            } catch (Exception e) {
                Logger.logException(e);
            }
        } else {
            // Without a network nothing is loaded, but the buttons and the receiver below are
            // still set up.
            UiUtils.showToast(getActivity().getApplicationContext(), getString(R.string.networkIssues));
        }
        this.settingsButton = (LinearLayout) view.findViewById(R.id.ln_bottom_Settings);
        this.settingsButton.setOnClickListener(new SettingsClickListener(this));
        this.searchButton = (LinearLayout) view.findViewById(R.id.ln_bottom_Search);
        this.searchButton.setOnClickListener(new SearchClickListener(this));
        IntentFilter filter = new IntentFilter();
        filter.addAction("CLOSE_ALL");
        this.reloadReceiver = new NetworkRefreshReceiver(this);
        // Registered on the activity here and unregistered in onDestroyView, so each view that is
        // made again registers one receiver in place of the last.
        getActivity().registerReceiver(this.reloadReceiver, filter);
        return view;
    }

    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onCreateView, so the activity does not keep a receiver
        // from a destroyed view.
        getActivity().unregisterReceiver(this.reloadReceiver);
    }

    public void onDetach() {
        super.onDetach();
        // Clears the fragment's private child fragment manager through reflection.
        if (childFragmentManagerField != null) {
            try {
                // A failure is logged, and detaching continues normally.
                childFragmentManagerField.set(this, null);
            } catch (Exception e) {
                Log.e("GCheck", "Error setting mChildFragmentManager field", e);
            }
        }
    }
}
