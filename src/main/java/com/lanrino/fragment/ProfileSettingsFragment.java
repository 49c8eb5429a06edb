/*
 * Builds the profile screen, loads the profile through ProfileLoadTask, and saves it through
 * SettingsSaveCallback as one multipart form. The avatar, notification toggle and background
 * buttons share onClick. It either flips the toggle or opens a dialog of image options whose
 * listeners lead to the pick and capture methods. Their results come back to onActivityResult,
 * where the request code decides both the target file and how the image is read. A picked avatar
 * waits in imagePath until handleActionClick sends it; a background takes effect at once.
 */
package com.lanrino.fragment;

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
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.elroro.meets.Dashboard;
import com.elroro.meets.R;
import com.lanrino.adapter.PlaceAutocompleteAdapter;
import com.lanrino.api.ApiHelper;
import com.lanrino.utils.AppConfig;
import com.lanrino.utils.DateUtils;
import com.lanrino.utils.Logger;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;

/**
 * The user's own profile (avatar, gender, city, school, status, message delete plan), the chat
 * text size, notifications, the dashboard background, and sharing the app.
 */
public class ProfileSettingsFragment extends Fragment implements View.OnClickListener {
	static final String TAG = ProfileSettingsFragment.class.getSimpleName();
	/**
	 * The order is relied on: codes up to CAPTURE_AVATAR are avatar requests and higher ones
	 * background, while even codes are camera captures and odd ones gallery picks.
	 * CAPTURE_BACKGROUND, 4, thus writes the background file from the camera bitmap.
	 */
	static final int PICK_AVATAR = 1, CAPTURE_AVATAR = 2, PICK_BACKGROUND = 3, CAPTURE_BACKGROUND = 4;

	Context mContext;
	/**
	 * Path of the cached avatar file once one was picked or captured, else null; handleActionClick
	 * adds it as the file part.
	 */
	String imagePath;
	SharedPreferences prefs;
	View notificationToggle;
	int selectedTextSize = AppConfig.chatTextSize;
	Spinner textSizeSpinner, genderSpinner;
	TextView nameText;
	AutoCompleteTextView cityInput, schoolInput;
	EditText statusInput;
	RadioGroup deletePlans;
	ImageLoader imageLoader = ImageLoader.getInstance();
	ImageView avatarImage;
	DisplayImageOptions avatarOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
			.showImageOnLoading(R.drawable.loading).showImageForEmptyUri(R.drawable.logo).showImageOnFail(R.drawable.logo).build();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.profile_settings, container, false);
		mContext = getActivity();
		prefs = mContext.getSharedPreferences("ProfileSettings", Context.MODE_PRIVATE);
		nameText = (TextView) view.findViewById(R.id.txt_profileName);
		avatarImage = (ImageView) view.findViewById(R.id.iv_profileAvatar);
		genderSpinner = (Spinner) view.findViewById(R.id.spin_gender);
		genderSpinner.setAdapter(options(R.array.genders));
		textSizeSpinner = (Spinner) view.findViewById(R.id.spin_fontSize);
		textSizeSpinner.setAdapter(options(R.array.font_sizes));
		// Finds the entry whose text equals the current chat text size; a size of 16 selects the
		// item "16".
		textSizeSpinner.setSelection(Arrays.asList(getResources().getStringArray(R.array.font_sizes)).indexOf(String.valueOf(AppConfig.chatTextSize)));
		textSizeSpinner.setOnItemSelectedListener(new SpinnerValueListener(this));
		cityInput = (AutoCompleteTextView) view.findViewById(R.id.edit_city);
		cityInput.setAdapter(new PlaceAutocompleteAdapter(mContext, android.R.layout.simple_dropdown_item_1line));
		cityInput.setOnItemClickListener(new CityResetListener(this));
		schoolInput = (AutoCompleteTextView) view.findViewById(R.id.edit_school);
		schoolInput.setAdapter(new PlaceAutocompleteAdapter(mContext, android.R.layout.simple_dropdown_item_1line));
		schoolInput.setOnItemClickListener(new SchoolResetListener(this));
		statusInput = (EditText) view.findViewById(R.id.edit_status);
		deletePlans = (RadioGroup) view.findViewById(R.id.rg_deletePlan);
		notificationToggle = view.findViewById(R.id.btn_notifications);
		// Defaults to selected when noty_enabled has never been stored.
		notificationToggle.setSelected(prefs.getBoolean("noty_enabled", true));
		// These three views share onClick below, which tells them apart by identity.
		for (View button : new View[] { avatarImage, notificationToggle, view.findViewById(R.id.btn_background) }) {
			button.setOnClickListener(this);
		}
		view.findViewById(R.id.btn_share).setOnClickListener(new ShareClickListener(this));
		view.findViewById(R.id.btn_support).setOnClickListener(v -> new GroupJoinTask(this).execute());
		view.findViewById(R.id.btn_save).setOnClickListener(new ActionClickListener2(this));
		new ProfileLoadTask(this, mContext, true, AppConfig.fallbackServerUrl + "subscriber/profile",
				ApiHelper.buildAccountParams(AppConfig.sessionToken)).execute();
		return view;
	}

	private ArrayAdapter<String> options(int array) {
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_item,
				getResources().getStringArray(array));
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		return adapter;
	}

	@Override
	public void onClick(View v) {
		// The toggle only changes its selected state here, with no dialog.
		if (v == notificationToggle) {
			v.setSelected(!v.isSelected());
			return;
		}
		// The avatar offers gallery or camera; the background also offers the default one.
		boolean background = v != avatarImage;
		Dialog dialog = new Dialog(mContext);
		ListView list = new ListView(mContext);
		list.setAdapter(new ArrayAdapter<String>(mContext, android.R.layout.simple_list_item_1,
				getResources().getStringArray(background ? R.array.background_image_options : R.array.image_options)));
		// The option list and its listener both follow the button pressed, and the listener is
		// given the dialog.
		list.setOnItemClickListener(background ? new AvatarOptionListener(this, dialog) : new AlternateDialogListener(this, dialog));
		dialog.setContentView(list);
		dialog.show();
	}

	/** Saves the profile with the avatar picked, if any. */
	void handleActionClick() {
		MultipartEntity entity = new MultipartEntity();
		// Gender position 1 is sent as female and any other position as male. deletePlanId is the
		// checked button's index plus one, so the third button gives 2 + 1 = "3". With none
		// checked, getCheckedRadioButtonId is -1, findViewById finds no view, indexOfChild returns
		// -1, and "0" is sent.
		String[][] fields = { { "nxtID", AppConfig.sessionToken }, { "key", AppConfig.sharedSecret },
				{ "gender", genderSpinner.getSelectedItemPosition() == 1 ? "female" : "male" },
				{ "city", cityInput.getText().toString() }, { "school", schoolInput.getText().toString() },
				{ "status", statusInput.getText().toString() },
				{ "deletePlanId", String.valueOf(deletePlans.indexOfChild(deletePlans.findViewById(deletePlans.getCheckedRadioButtonId())) + 1) } };
		for (String[] field : fields) {
			// Every field becomes a UTF-8 text part, in the order listed.
			entity.addPart(field[0], new StringBody(field[1], ApiHelper.TEXT_UTF8));
		}
		// Without a new avatar the form has no file part.
		if (imagePath != null) {
			entity.addPart("file", new FileBody(new File(imagePath)));
		}
		new SettingsSaveCallback(this, mContext, true, AppConfig.fallbackServerUrl + "subscriber/update_profile", entity).execute();
	}

	/** Index 0 is the first plan (plan id 1). */
	void selectDeletePlan(int index) {
		((RadioButton) deletePlans.getChildAt(index)).setChecked(true);
	}

	void pickImage() {
		startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), PICK_AVATAR);
	}

	void captureImage() {
		startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), CAPTURE_AVATAR);
	}

	void pickBackgroundImage() {
		startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), PICK_BACKGROUND);
	}

	void captureBackgroundImage() {
		startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), CAPTURE_BACKGROUND);
	}

	/** Keeps the picked or captured image: the avatar until it is saved, the background at once. */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result other than RESULT_OK, or one without a data intent, changes nothing.
		if (resultCode != Activity.RESULT_OK || data == null) {
			return;
		}
		// Avatars go to one fixed file in the cache directory, overwritten by each new one;
		// backgrounds go to the file DateUtils.getBackgroundFile gives.
		File file = requestCode <= CAPTURE_AVATAR ? new File(mContext.getCacheDir(), "avatar.jpg") : DateUtils.getBackgroundFile(mContext);
		try {
			OutputStream out = new FileOutputStream(file);
			// Even codes are camera captures, whose image arrives as a Bitmap in the "data" extra
			// and is written as JPEG at quality 90; odd codes are gallery picks, whose content
			// stream is copied unchanged.
			if (requestCode % 2 == 0) {
				((Bitmap) data.getExtras().get("data")).compress(Bitmap.CompressFormat.JPEG, 90, out);
			} else {
				InputStream in = mContext.getContentResolver().openInputStream(data.getData());
				byte[] buffer = new byte[8192];
				// Copies 8192 bytes at a time until read returns 0 or -1 at the end of the stream.
				for (int n; (n = in.read(buffer)) > 0;) {
					out.write(buffer, 0, n);
				}
				in.close();
			}
			out.close();
		} catch (Exception e) {
			Logger.logException(e);
			// Returning before the path is kept leaves imagePath and the background as they were
			// after any read or write failure.
			return;
		}
		if (requestCode <= CAPTURE_AVATAR) {
			imagePath = file.getAbsolutePath();
			// The preview is decoded from the saved file, so it shows exactly what will be
			// uploaded.
			avatarImage.setImageBitmap(BitmapFactory.decodeFile(imagePath));
		} else {
			// The new background is applied at once through the dashboard's static instance.
			Dashboard.instance.showBackground();
		}
	}
}
