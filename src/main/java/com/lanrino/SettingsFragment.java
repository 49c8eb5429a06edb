/*
 * Builds the settings view, reads the notify flag from the PublicChatSubscribeDetails preferences,
 * and wires the avatar, toggle and save clicks to listener classes created with this fragment.
 * With a network, ProfileLoadTask loads the profile and a GROUPS_CHAT_KEY request goes to
 * SettingsGroupsCallback; without one, the progress view is hidden at once. A new photo starts at
 * showPanel, which opens showPhotoOptions; the activities started by takePhoto or pickFromGallery
 * return to onActivityResult. That method saves the result with savePhoto, keeps the path in
 * imagePath and shows it.
 */
package com.lanrino;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elroro.meets.R;
import com.lanrino.api.ApiAction;
import com.lanrino.api.ApiHelper;
import com.lanrino.api.NetworkRequester;
import com.lanrino.api.RequestData;
import com.lanrino.classes.GroupModel;
import com.lanrino.utils.AppConfig;
import com.lanrino.utils.Logger;
import com.lanrino.utils.NetworkUtils;
import com.lanrino.utils.UiUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * The public chat settings tab: the user's name and photo, the notification toggle, saving them,
 * and the groups the user joined, each with an unsubscribe button.
 */
public class SettingsFragment extends Fragment {
	/**
	 * Request codes for startActivityForResult; onActivityResult only tests for TAKE_PHOTO.
	 */
	static final int TAKE_PHOTO = 1;
	static final int PICK_PHOTO = 2;

	final String TAG = "SettingsFragment";
	/** The photo picked for upload; empty while none is. */
	String imagePath = "";
	SharedPreferences preferences;
	View notifyToggle;
	String avatar;
	String deviceId;
	TextView nameView;
	ImageView avatarView;
	/**
	 * Shared ImageLoader instance; the options show the loading drawable while loading, for an
	 * empty URI and on failure.
	 */
	ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions imageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.loading)
			.showImageForEmptyUri(R.drawable.loading).showImageOnFail(R.drawable.loading).build();
	ArrayList<GroupModel> groups = new ArrayList<GroupModel>();
	ListView groupListView;
	View progressView;

	public static Fragment newInstance(Context context) {
		return new SettingsFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.public_chat_settings, container, false);
		preferences = getActivity().getSharedPreferences("PublicChatSubscribeDetails", Context.MODE_PRIVATE);
		nameView = (TextView) view.findViewById(R.id.settingsName);
		avatarView = (ImageView) view.findViewById(R.id.settingsAvatar);
		avatarView.setOnClickListener(new PanelClickListener(this));
		notifyToggle = view.findViewById(R.id.notifyToggle);
		// The toggle starts unselected when notify_enabled has never been saved.
		notifyToggle.setSelected(preferences.getBoolean("notify_enabled", false));
		notifyToggle.setOnClickListener(new NotifyToggleListener(this));
		view.findViewById(R.id.saveSettings).setOnClickListener(new SaveClickListener(this));
		groupListView = (ListView) view.findViewById(R.id.settingsGroups);
		progressView = view.findViewById(R.id.groupsProgress);
		if (NetworkUtils.isNetworkAvailable(getActivity())) {
			new ProfileLoadTask(this).execute();
			RequestData request = new RequestData(ApiAction.GROUPS_CHAT_KEY);
			request.setPostParams(ApiHelper.buildPostParams(AppConfig.sessionToken));
			request.setUserInfo(ApiAction.GROUPS_CHAT_KEY);
			new NetworkRequester().send(getActivity().getApplicationContext(), request, new SettingsGroupsCallback(this));
		} else {
			// With no network the groups request never runs, so no callback would hide the
			// progress view; it is hidden here instead.
			onGroupsLoaded();
			UiUtils.showToast(getActivity(), getString(R.string.networkIssues));
		}
		return view;
	}

	/** Offers a new photo from the camera or the gallery. */
	void showPanel() {
		// The dialog comes back already shown, and the item listener is attached to its list right
		// after.
		Dialog dialog = showPhotoOptions(getActivity());
		((ListView) dialog.findViewById(R.id.photoOptions)).setOnItemClickListener(new DialogItemClickListener(this, dialog));
	}

	/** Shows the camera or gallery choice; the caller listens to its list R.id.photoOptions. */
	public static Dialog showPhotoOptions(Activity activity) {
		Dialog dialog = new Dialog(activity);
		ListView options = new ListView(activity);
		// The fixed id lets a caller find the list through dialog.findViewById, as showPanel does.
		options.setId(R.id.photoOptions);
		options.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
				activity.getResources().getStringArray(R.array.photo_options)));
		dialog.setContentView(options);
		dialog.show();
		return dialog;
	}

	void takePhoto() {
		startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), TAKE_PHOTO);
	}

	void pickFromGallery() {
		startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), PICK_PHOTO);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any request code other than TAKE_PHOTO is handled as a gallery pick and copied from its
		// content URI.
		String path = savePhoto(getActivity(), requestCode == TAKE_PHOTO, resultCode, data);
		if (path != null) {
			// A cancelled or failed pick returns null and leaves the previous imagePath and avatar
			// in place.
			imagePath = path;
			avatarView.setImageBitmap(BitmapFactory.decodeFile(path));
		}
	}

	/**
	 * Keeps the photo of a camera (its "data" bitmap) or gallery (its content) result in a file
	 * and returns its path, or null without a photo.
	 */
	public static String savePhoto(Activity activity, boolean fromCamera, int resultCode, Intent data) {
		// Covers a cancelled activity and a result with no Intent.
		if (resultCode != Activity.RESULT_OK || data == null) {
			return null;
		}
		try {
			// The copy goes in the cache directory; the millisecond timestamp gives each saved
			// photo its own name.
			File file = new File(activity.getCacheDir(), "photo" + System.currentTimeMillis() + ".png");
			OutputStream out = new FileOutputStream(file);
			// A camera result is read as the bitmap in the "data" extra and written as PNG at
			// quality 100; a gallery result is copied from its content URI in 8192-byte chunks.
			if (fromCamera) {
				((Bitmap) data.getExtras().get("data")).compress(Bitmap.CompressFormat.PNG, 100, out);
			} else {
				InputStream in = activity.getContentResolver().openInputStream(data.getData());
				byte[] buffer = new byte[8192];
				// The loop stops when read returns -1 at the end of the stream, or 0.
				for (int n; (n = in.read(buffer)) > 0;) {
					out.write(buffer, 0, n);
				}
				in.close();
			}
			out.close();
			return file.getAbsolutePath();
		} catch (Exception e) {
			Logger.logException(e);
			return null;
		}
	}

	/** The groups request ended. */
	void onGroupsLoaded() {
		// Called on both paths, after a groups request and when none could run, so the spinner
		// never stays up.
		progressView.setVisibility(View.GONE);
	}
}
