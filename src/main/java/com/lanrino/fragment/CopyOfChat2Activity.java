/*
 * Runs a one-to-one chat screen with the same extras, server calls and message encryption as
 * Chat2Activity, but without its ChatCache and ConversationUpdateTask. History pages load through
 * loadConversation and SubscribersLoadTask, unread ones through refreshMessages and
 * UnreadMessagesTask, and each message through ChatLoadTask. Rows are drawn by refreshList via
 * ChatListAdapter from the shared messages list. Encryption, decryption and the key are all
 * Chat2Activity's, so messages sent from either screen can be read in the other. Images are sent
 * as nonce and data text parts with their Uri, not as a file.
 */
package com.lanrino.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elroro.meets.LoadMoreListView;
import com.elroro.meets.R;
import com.lanrino.api.ApiHelper;
import com.lanrino.classes.ChatModel;
import com.lanrino.utils.AppConfig;
import com.lanrino.utils.DateUtils;
import com.lanrino.utils.Logger;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.lang.StringEscapeUtils;
import org.apache.http.NameValuePair;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The older copy of the one-to-one chat (Chat2Activity): the same conversation and server calls,
 * without the message cache; started with the same extras.
 */
public class CopyOfChat2Activity extends Activity {
	static final String TAG = "CopyOfChat2Activity";
	/**
	 * Static, and so shared by every instance; addMessageFromJson copies selectedIndex into it
	 * before each history-page message.
	 */
	static int chatLoadIndex;
	static int selectedIndex;

	String contactId;
	String name;
	String avatar;
	String subject = "";
	EditText messageInput;
	final List<ChatModel> messages = new ArrayList<ChatModel>();
	/**
	 * The same list object as messages, under a second name.
	 */
	final List<ChatModel> chatList = messages;
	LoadMoreListView chatListView;
	ChatListAdapter chatAdapter;
	ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Shows the loading drawable while an image is being fetched.
	 */
	DisplayImageOptions imageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.loading).build();
	TextView lastSeenView;
	int offset;
	/**
	 * Set to null in onDestroy; refreshMessages checks it so that polling stops.
	 */
	Handler handler = new Handler();
	Runnable unreadRunnable = new RefreshRunnable(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat);
		// The shared ImageLoader is set up before any row can ask it for an image.
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		contactId = getIntent().getStringExtra("contactID");
		name = getIntent().getStringExtra("Name");
		avatar = getIntent().getStringExtra("Avtar");
		((TextView) findViewById(R.id.txt_chat_name)).setText(name);
		findViewById(R.id.txt_chat_name).setOnClickListener(new ActionClickListener(this));
		// Inflated before iv_call is looked up, so the lookup finds the button.
		getLayoutInflater().inflate(R.layout.chat_call, (ViewGroup) findViewById(R.id.txt_chat_name).getParent());
		findViewById(R.id.iv_call).setOnClickListener(new CallClickListener(this));
		lastSeenView = (TextView) findViewById(R.id.txt_last_seen);
		chatListView = (LoadMoreListView) findViewById(R.id.lv_chat);
		chatListView.setOnLoadMoreListener(new ReloadListener(this));
		messageInput = (EditText) findViewById(R.id.edit_message);
		ImageView sendButton = (ImageView) findViewById(R.id.iv_send);
		messageInput.addTextChangedListener(new MessageInputWatcher(this, sendButton));
		sendButton.setOnClickListener(new SendMessageListener(this));
		findViewById(R.id.iv_attach).setOnClickListener(new OptionsClickListener(this));
		loadConversation(false);
	}

	@Override
	protected void onDestroy() {
		// Removes any pending unreadRunnable so that it can't run after destroy.
		handler.removeCallbacks(unreadRunnable);
		handler = null;
		super.onDestroy();
	}

	private List<NameValuePair> params() {
		List<NameValuePair> params = ApiHelper.buildPostParams(AppConfig.sessionToken);
		params.add(new BasicNameValuePair("contactID", contactId));
		return params;
	}

	/** Loads the newest page, or with more the next older one (none after the last page). */
	void loadConversation(boolean more) {
		// The older-page request is skipped while offset is negative; this list's
		// onRefreshComplete closes the indicator.
		if (more && offset < 0) {
			chatListView.onRefreshComplete();
			return;
		}
		List<NameValuePair> params = params();
		params.add(new BasicNameValuePair("offset", String.valueOf(offset)));
		new SubscribersLoadTask(this, this, false, AppConfig.fallbackServerUrl + "chat/history", params, more).execute();
	}

	/** Asks for the messages that came since; UnreadMessagesTask polls again. */
	void refreshMessages() {
		if (handler != null) {
			new UnreadMessagesTask(this, this, false, AppConfig.fallbackServerUrl + "chat/unread", params()).execute();
		}
	}

	/** Starts on a message of a history page (whose loads then go on through the page) or of the new ones. */
	void addMessageFromJson(JSONArray array, File dir, JSONObject json, String type) {
		if (type.equals("Subscribers")) {
			// History messages start from selectedIndex; new ones get an empty array, so no page
			// entries follow them.
			chatLoadIndex = selectedIndex;
			loadChatEntry(array, dir, json, type);
		} else {
			loadChatEntry(new JSONArray(), dir, json, type);
		}
	}

	void loadChatEntry(JSONArray array, File dir, JSONObject json, String type) {
		// Unlike Chat2Activity, no message id or image flag is passed to the load task.
		new ChatLoadTask(this, array, json.optString("nonce"), json.optString("data"), json.optString("senderId"), dir, json, type).execute();
	}

	/** The text of a message from the other user, as Chat2Activity decrypts it ("" when it can't). */
	static String decryptMessage(String nonce, String data, String other, String encrypted) {
		try {
			// Any decryption exception is logged and turned into "", so callers never have to
			// catch.
			return Chat2Activity.decryptMessage(nonce, data, other, encrypted);
		} catch (Exception e) {
			Logger.logException(e);
			return "";
		}
	}

	/** Encrypts the text for the contact as Chat2Activity does; the result is {"nonce","data"} in hex. */
	String encryptMessage(String text, boolean image) {
		try {
			// Same scheme as Chat2Activity: a fresh 12-byte nonce and the shared pair key, so the
			// contact decrypts it the same way.
			byte[] nonce = new byte[12];
			new SecureRandom().nextBytes(nonce);
			Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
			cipher.init(Cipher.ENCRYPT_MODE, Chat2Activity.key(contactId), new GCMParameterSpec(128, nonce));
			byte[] data = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
			return new JSONObject().put("nonce", Hex.encodeHexString(nonce)).put("data", Hex.encodeHexString(data)).toString();
		} catch (Exception e) {
			Logger.logException(e);
			return "";
		}
	}

	String toUnicode(String text) {
		return StringEscapeUtils.escapeJava(text);
	}

	/** Sends the encrypted text; SendMessageTask2 then shows it. */
	void sendMessage(String message, String encrypted, boolean image, Uri imageUri) throws Exception {
		// Throws on "" from a failed encryptMessage, so nothing is sent.
		JSONObject sealed = new JSONObject(encrypted);
		MultipartEntity entity = new MultipartEntity();
		for (NameValuePair pair : params()) {
			entity.addPart(pair.getName(), new StringBody(pair.getValue(), ApiHelper.TEXT_UTF8));
		}
		entity.addPart("type", new StringBody(image ? "Image" : "Text", ApiHelper.TEXT_UTF8));
		// Images also go as nonce and data text parts, with no file part; imageUri only goes along
		// to SendMessageTask2.
		entity.addPart("nonce", new StringBody(sealed.getString("nonce"), ApiHelper.TEXT_UTF8));
		entity.addPart("data", new StringBody(sealed.getString("data"), ApiHelper.TEXT_UTF8));
		new SendMessageTask2(this, this, false, AppConfig.fallbackServerUrl + "chat/send", entity, message, imageUri, image).execute();
	}

	/** Draws the list again and shows the row at position. */
	void refreshList(int position) {
		// The first call creates and binds the adapter; later calls only notify it.
		if (chatAdapter == null) {
			chatAdapter = new ChatListAdapter(this);
			chatListView.setAdapter(chatAdapter);
		} else {
			chatAdapter.notifyDataSetChanged();
		}
		if (position >= 0) {
			chatListView.setSelection(position);
		}
	}

	/** Shows a loaded message, and the contact's last-seen time that the newest received one carries. */
	void updateChatList(int position) {
		// There is no older-page flag here, so an older page also scrolls to the given position.
		refreshList(position);
		// Shows the last-seen value of the newest message that has one, and leaves the label
		// unchanged if none does.
		for (int i = messages.size() - 1; i >= 0; i--) {
			if (messages.get(i).getLastSeen() != null) {
				lastSeenView.setText("last seen " + DateUtils.formatTime(messages.get(i).getLastSeenMillis()));
				lastSeenView.setVisibility(View.VISIBLE);
				break;
			}
		}
	}

	void updateView() {
		// -1 redraws without changing the scroll.
		refreshList(-1);
	}

	void showFullImage(String image) {
		// Hands the image string, parsed as a Uri, to any app that views image types.
		startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(image), "image/*"));
	}

	/** Offers the camera or the gallery for an image message. */
	void showOptionsMenu() {
		Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.list_dialog);
		ListView options = (ListView) dialog.findViewById(R.id.dialog_list);
		options.setAdapter(new ArrayAdapter<String>(this, R.layout.row, getResources().getStringArray(R.array.attach_options)));
		options.setOnItemClickListener(new AttachOptionListener(this, dialog));
		dialog.show();
	}

	void takePhoto() {
		// Reuses Chat2Activity's request code for the camera result.
		startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), Chat2Activity.CAPTURE_IMAGE);
	}

	/** The title goes back, as in Chat2Activity. */
	void onToolbarClick() {
		finish();
	}
}
