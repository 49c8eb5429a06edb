/*
 * Loads the user's groups on create and hands the reply to GroupSettingsCallback; when offline it
 * hides the progress view and shows a network toast instead. The toggle's state is read from the
 * PublicChatSubscribeDetails preferences, which GroupSettingsTask writes after a successful save.
 * A photo is chosen through a dialog from SettingsFragment. It comes back through
 * onActivityResult, where SettingsFragment.savePhoto turns it into a path kept in imagePath for
 * the save task.
 */
package com.lanrino.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;

import com.elroro.meets.R;
import com.lanrino.SettingsFragment;
import com.lanrino.api.ApiAction;
import com.lanrino.api.ApiHelper;
import com.lanrino.api.NetworkRequester;
import com.lanrino.api.RequestData;
import com.lanrino.classes.GroupModel;
import com.lanrino.utils.AppConfig;
import com.lanrino.utils.NetworkUtils;
import com.lanrino.utils.UiUtils;

import java.util.ArrayList;

/**
 * Public chat settings as a screen of its own: the joined groups, each with an unsubscribe
 * button, the notification toggle, a new photo, saving, and closing (which makes the group lists
 * reload).
 */
public class GroupSettingsActivity extends Activity {
	/**
	 * Request codes for onActivityResult; only TAKE_PHOTO is compared there, and savePhoto is told
	 * false for any other code.
	 */
	static final int TAKE_PHOTO = 1;
	static final int PICK_PHOTO = 2;

	ArrayList<GroupModel> groupList = new ArrayList<GroupModel>();
	ListView groupListView;
	View toggleButton;
	View progressView;
	/** The photo picked for upload, or null. */
	String imagePath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.group_settings);
		groupListView = (ListView) findViewById(R.id.settingsGroups);
		progressView = findViewById(R.id.groupsProgress);
		toggleButton = findViewById(R.id.notifyToggle);
		// Defaults to off when no save has stored notify_enabled yet.
		toggleButton.setSelected(getSharedPreferences("PublicChatSubscribeDetails", MODE_PRIVATE).getBoolean("notify_enabled", false));
		toggleButton.setOnClickListener(new GroupSettingsToggleListener(this));
		findViewById(R.id.settingsAvatar).setOnClickListener(new GroupSettingsOpenDialogListener(this));
		findViewById(R.id.saveSettings).setOnClickListener(new GroupSettingsTaskClickListener(this));
		findViewById(R.id.closeAll).setOnClickListener(new GroupSettingsCloseAllListener(this));
		findViewById(R.id.exitSettings).setOnClickListener(new GroupSettingsExitListener(this));
		if (NetworkUtils.isNetworkAvailable(this)) {
			RequestData request = new RequestData(ApiAction.GROUPS_CHAT_KEY);
			request.setPostParams(ApiHelper.buildPostParams(AppConfig.sessionToken));
			request.setUserInfo(ApiAction.GROUPS_CHAT_KEY);
			new NetworkRequester().send(getApplicationContext(), request, new GroupSettingsCallback(this));
		} else {
			// Offline, the progress view is hidden here because no request is sent whose reply
			// could hide it.
			hideProgress();
			UiUtils.showToast(this, getString(R.string.networkIssues));
		}
	}

	void hideProgress() {
		progressView.setVisibility(View.GONE);
	}

	void showOptionsDialog() {
		Dialog dialog = SettingsFragment.showPhotoOptions(this);
		((ListView) dialog.findViewById(R.id.photoOptions)).setOnItemClickListener(new GroupSettingsDialogItemListener(this, dialog));
	}

	void openCamera() {
		// Both photo requests return to onActivityResult, told apart by request code.
		startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), TAKE_PHOTO);
	}

	void openGallery() {
		startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), PICK_PHOTO);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A null path leaves any earlier pick in imagePath, so a null result does not drop the
		// first photo chosen.
		String path = SettingsFragment.savePhoto(this, requestCode == TAKE_PHOTO, resultCode, data);
		if (path != null) {
			imagePath = path;
		}
	}
}
