/*
 * Fills the form from the intent extras and lets the image view open a camera or gallery choice,
 * whose result SettingsFragment.savePhoto turns into a local path. On save it builds a multipart
 * form and posts it in SavePostTask. The IsEdit flag picks both the endpoint and whether postID is
 * sent. The image part is added only when an image was picked on this screen. The reply decides
 * between finishing with RESULT_OK and showing a toast.
 */
package com.elroro.meets;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.lanrino.SettingsFragment;
import com.lanrino.api.ApiHelper;
import com.lanrino.task.DialogRequestTask;
import com.lanrino.utils.AppConfig;
import com.lanrino.utils.UiUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONObject;

/**
 * Writes a new post in a group (gID), or edits one (IsEdit, PostID, Title, Body, AttachedImage):
 * a title, a text and an image from the camera or the gallery. Answers RESULT_OK once saved.
 */
public class GroupDetailCreatePost extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
	static final int TAKE_PHOTO = 1;
	static final int PICK_PHOTO = 2;

	EditText titleInput;
	EditText bodyInput;
	ImageView imageView;
	/** The image picked for upload, or null. */
	String imagePath;
	Dialog photoDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.create_post);
		titleInput = (EditText) findViewById(R.id.postTitle);
		bodyInput = (EditText) findViewById(R.id.postBody);
		imageView = (ImageView) findViewById(R.id.postImage);
		titleInput.setText(getIntent().getStringExtra("Title"));
		bodyInput.setText(getIntent().getStringExtra("Body"));
		String image = getIntent().getStringExtra("AttachedImage");
		// A missing extra and the text "null" are both skipped; a shown image is not put in
		// imagePath, so it is not uploaded again.
		if (image != null && !image.equals("null")) {
			ImageLoader.getInstance().displayImage(image, imageView);
		}
		imageView.setOnClickListener(this);
		findViewById(R.id.savePost).setOnClickListener(this);
		findViewById(R.id.cancelPost).setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.postImage) {
			// The dialog comes from SettingsFragment and must hold a ListView with the id
			// photoOptions; this activity handles its item clicks.
			photoDialog = SettingsFragment.showPhotoOptions(this);
			((ListView) photoDialog.findViewById(R.id.photoOptions)).setOnItemClickListener(this);
		} else if (view.getId() == R.id.cancelPost) {
			finish();
		} else if (titleInput.getText().toString().trim().length() == 0) {
			UiUtils.showToast(this, getString(R.string.enter_title));
		} else {
			// form() runs in the task's constructor, so the fields are read now on the main
			// thread, not later in the background.
			new SavePostTask().execute();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		photoDialog.dismiss();
		// Row 0 opens the camera and any other row the gallery; the row also picks the request
		// code that savePhoto later receives.
		startActivityForResult(position == 0 ? new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
				: new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), position == 0 ? TAKE_PHOTO : PICK_PHOTO);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result, cancelled ones included, goes to savePhoto; a null path leaves imagePath
		// and the preview unchanged.
		String path = SettingsFragment.savePhoto(this, requestCode == TAKE_PHOTO, resultCode, data);
		if (path != null) {
			imagePath = path;
			// Decodes the full file at its own size for the preview.
			imageView.setImageBitmap(BitmapFactory.decodeFile(path));
		}
	}

	private MultipartEntity form() {
		MultipartEntity entity = new MultipartEntity();
		entity.addPart("nxtID", new StringBody(AppConfig.sessionToken, ApiHelper.TEXT_UTF8));
		entity.addPart("key", new StringBody(AppConfig.sharedSecret, ApiHelper.TEXT_UTF8));
		// String.valueOf turns a missing gID into the text "null" rather than a null part.
		entity.addPart("groupID", new StringBody(String.valueOf(getIntent().getStringExtra("gID")), ApiHelper.TEXT_UTF8));
		if (getIntent().getBooleanExtra("IsEdit", false)) {
			entity.addPart("postID", new StringBody(getIntent().getStringExtra("PostID"), ApiHelper.TEXT_UTF8));
		}
		// Trimmed, like the check in onClick, so the title sent is the one that passed it.
		entity.addPart("title", new StringBody(titleInput.getText().toString().trim(), ApiHelper.TEXT_UTF8));
		entity.addPart("body", new StringBody(bodyInput.getText().toString().trim(), ApiHelper.TEXT_UTF8));
		if (imagePath != null) {
			// Sent only for a newly picked image; without one the form carries no file part.
			entity.addPart("file", new FileBody(new File(imagePath)));
		}
		return entity;
	}

	/** Posts the form that the screen holds when the task is made: a new post, or the edit of one. */
	class SavePostTask extends DialogRequestTask {

		SavePostTask() {
			// The same IsEdit extra that form() reads chooses edit_post or create_post, so the
			// path and the postID part always agree.
			super(GroupDetailCreatePost.this, true, AppConfig.fallbackServerUrl
					+ (getIntent().getBooleanExtra("IsEdit", false) ? "groups/edit_post" : "groups/create_post"), form());
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				// A reply that is not JSON or has no status key throws, and is shown as a network
				// problem.
				JSONObject reply = new JSONObject(result);
				if (reply.getBoolean("status")) {
					setResult(RESULT_OK);
					finish();
				} else {
					// optString gives an empty toast text when the server sends no errorDetail.
					UiUtils.showToast(GroupDetailCreatePost.this, reply.optString("errorDetail"));
				}
			} catch (Exception e) {
				UiUtils.showToast(GroupDetailCreatePost.this, getString(R.string.networkIssues));
			}
		}
	}
}
