/*
 * Runs a one-to-one chat screen. onCreate reads the contact from the intent extras, wires the
 * views to listener objects and loads the newest history page. History pages come in through
 * loadConversation, and new messages through refreshMessages. Each received message goes to
 * addOrUpdateData, which starts a MessageLoadTask for it, and loaded rows are drawn by refreshList
 * and updateChatList. Outgoing text and images are sealed by encryptMessage with an AES-GCM key
 * from key(). sendMessage then posts them as multipart form data. All of these calls share the one
 * messages list and the offset, loadingOlder and handler fields.
 */
package com.lanrino.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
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
import com.lanrino.database.ChatCache;
import com.lanrino.utils.AppConfig;
import com.lanrino.utils.DateUtils;
import com.lanrino.utils.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.lang.StringEscapeUtils;
import org.apache.http.NameValuePair;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One-to-one chat with a contact: history paged by 25, new messages by polling, text and image
 * messages encrypted for the two of them (AES-GCM, a random nonce), and deleting own messages.
 */
public class Chat2Activity extends Activity {
	static final String TAG = "Chat2Activity";
	/**
	 * Request codes for startActivityForResult; onActivityResult uses them to tell a camera result
	 * from a gallery one, and CopyOfChat2Activity reuses CAPTURE_IMAGE.
	 */
	static final int CAPTURE_IMAGE = 1002;
	static final int PICK_IMAGE = 1003;
	/**
	 * Static, so the value is shared by every instance of this screen; addOrUpdateData copies
	 * currentIndex into it before each history-page message.
	 */
	static int messageIndex;
	static int currentIndex;

	String contactId;
	String name;
	String avatar;
	String subject = "";
	EditText messageInput;
	final List<ChatModel> messages = new ArrayList<ChatModel>();
	// The loaders fill this name; it is the list that ChatAdapter draws.
	final List<ChatModel> chatModelList = messages;
	ChatAdapter adapter;
	LoadMoreListView listView;
	TextView lastSeenText;
	/**
	 * The history offset sent with each chat/history request; while it is negative,
	 * loadConversation asks for no older page.
	 */
	int offset;
	/** Whether the history page loading is an older one, asked for by a scroll to the top. */
	boolean loadingOlder;
	/**
	 * onDestroy sets this to null, and refreshMessages checks for null, so polling stops once the
	 * screen is gone.
	 */
	Handler handler = new Handler();
	Runnable refreshRunnable = new RefreshRunnable2(this);
	ChatCache dbHelper;
	ChatCache database;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat);
		contactId = getIntent().getStringExtra("contactID");
		name = getIntent().getStringExtra("Name");
		avatar = getIntent().getStringExtra("Avtar");
		// dbHelper and database are given one shared ChatCache instance.
		dbHelper = database = new ChatCache(this);
		((TextView) findViewById(R.id.txt_chat_name)).setText(name);
		findViewById(R.id.txt_chat_name).setOnClickListener(new ToolbarClickListener(this));
		// The call button is inflated into the title's parent before iv_call is looked up on the
		// next line; without this, findViewById would return null.
		getLayoutInflater().inflate(R.layout.chat_call, (android.view.ViewGroup) findViewById(R.id.txt_chat_name).getParent());
		findViewById(R.id.iv_call).setOnClickListener(new CallClickListener2(this));
		lastSeenText = (TextView) findViewById(R.id.txt_last_seen);
		listView = (LoadMoreListView) findViewById(R.id.lv_chat);
		listView.setOnLoadMoreListener(new ReloadCallback(this));
		messageInput = (EditText) findViewById(R.id.edit_message);
		ImageView sendButton = (ImageView) findViewById(R.id.iv_send);
		messageInput.addTextChangedListener(new InputWatcher(this, sendButton));
		sendButton.setOnClickListener(new SendClickListener(this));
		findViewById(R.id.iv_attach).setOnClickListener(new OptionsClickListener2(this));
		new ConversationUpdateTask(this, AppConfig.sessionToken, contactId).execute();
		loadConversation(false);
	}

	@Override
	protected void onDestroy() {
		// Drops any pending refreshRunnable so that it can't run after the screen is destroyed.
		handler.removeCallbacks(refreshRunnable);
		handler = null;
		super.onDestroy();
	}

	/**
	 * Builds a new list on every call, so callers can add their own pairs (offset, messageID)
	 * without touching other requests.
	 */
	private List<NameValuePair> params() {
		List<NameValuePair> params = ApiHelper.buildPostParams(AppConfig.sessionToken);
		params.add(new BasicNameValuePair("contactID", contactId));
		return params;
	}

	/** Loads the newest page, or with more the next older one (none after the last page). */
	void loadConversation(boolean more) {
		// A request for older messages with a negative offset only closes the load-more indicator,
		// so no request is sent.
		if (more && offset < 0) {
			listView.onLoadMoreComplete();
			return;
		}
		// Set before the request goes out, so that when the rows arrive updateChatList knows
		// whether to keep the top row in view.
		loadingOlder = more;
		List<NameValuePair> params = params();
		params.add(new BasicNameValuePair("offset", String.valueOf(offset)));
		new SubscribersLoadTask2(this, this, false, AppConfig.fallbackServerUrl + "chat/history", params, more).execute();
	}

	/** Asks for the messages that came since; UnreadLoadTask polls again. */
	void refreshMessages() {
		if (handler != null) {
			// Once onDestroy has cleared handler, no more unread requests are started.
			new UnreadLoadTask(this, this, false, AppConfig.fallbackServerUrl + "chat/unread", params()).execute();
		}
	}

	/** Starts on a message of a history page (whose loads then go on through the page) or of the new ones. */
	void addOrUpdateData(JSONArray array, File dir, JSONObject json, String type) {
		// "Subscribers" marks a message of a history page; any other type is a newly arrived
		// message.
		if (type.equals("Subscribers")) {
			messageIndex = currentIndex;
			loadChatEntry(this, array, dir, json, type);
		} else {
			// A new message is not an older one, so updateChatList will scroll to its own position
			// rather than to row 0.
			loadingOlder = false;
			// An empty array is passed, so the load has no further page entries to go on to.
			loadChatEntry(this, new JSONArray(), dir, json, type);
		}
	}

	static void loadChatEntry(Chat2Activity activity, JSONArray array, File dir, JSONObject json, String type) {
		// The last argument is text: "false" when the message type is "Image" and "true" for
		// anything else, including a missing type.
		new MessageLoadTask(activity, json.optString("id"), array, json.optString("nonce"), json.optString("data"),
				json.optString("senderId"), dir, json, type, "Image".equals(json.optString("type")) ? "false" : "true").execute();
	}

	/** The key of the conversation between the signed-in user and the other one. */
	static SecretKeySpec key(String other) throws Exception {
		// Both ids are put in sorted order, so both users build the same pair string: for ids "b"
		// and "a", either side gets "a:b".
		String me = AppConfig.sessionToken;
		String pair = me.compareTo(other) < 0 ? me + ":" + other : other + ":" + me;
		// SHA-256 of sharedSecret, ":" and the pair gives 32 bytes, so the key is an AES-256 key.
		byte[] hash = MessageDigest.getInstance("SHA-256").digest((AppConfig.sharedSecret + ":" + pair).getBytes(StandardCharsets.UTF_8));
		return new SecretKeySpec(hash, "AES");
	}

	/** Decrypts a message from the other user: the hex nonce and data, back to the text sent. */
	static String decryptMessage(String nonce, String data, String other, String encrypted) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
		// A 128-bit tag length and the nonce decoded from hex; doFinal throws if the data or nonce
		// was altered, and the exception goes to the caller.
		cipher.init(Cipher.DECRYPT_MODE, key(other), new GCMParameterSpec(128, Hex.decodeHex(nonce.toCharArray())));
		// The plaintext is read as UTF-8, and unescapeJava then reverses the escaping done by
		// toUnicodeString.
		return StringEscapeUtils.unescapeJava(new String(cipher.doFinal(Hex.decodeHex(data.toCharArray())), StandardCharsets.UTF_8));
	}

	/** Encrypts the text for the contact; the result is {"nonce","data"} in hex. */
	String encryptMessage(String text, boolean image) {
		try {
			// A fresh random 12-byte nonce for each message, because a GCM nonce must never repeat
			// under the same key.
			byte[] nonce = new byte[12];
			new SecureRandom().nextBytes(nonce);
			Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
			cipher.init(Cipher.ENCRYPT_MODE, key(contactId), new GCMParameterSpec(128, nonce));
			// In GCM the 16-byte tag is appended to the ciphertext, so data is the text length
			// plus 16 bytes.
			byte[] data = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
			return new JSONObject().put("nonce", Hex.encodeHexString(nonce)).put("data", Hex.encodeHexString(data)).toString();
		} catch (Exception e) {
			Logger.logException(e);
			// On failure the result is "", and new JSONObject("") in sendMessage then throws.
			return "";
		}
	}

	/** Escapes the text to ASCII (decryptMessage undoes it). */
	String toUnicodeString(String text) {
		return StringEscapeUtils.escapeJava(text);
	}

	/** Sends the encrypted message; an image goes as a file. SendMessageResultTask then shows it. */
	static void sendMessage(Chat2Activity activity, String message, String encrypted, boolean image, Object unused) throws Exception {
		// Throws when encrypted is not the JSON object made by encryptMessage; the exception
		// reaches the caller, and nothing is sent.
		JSONObject sealed = new JSONObject(encrypted);
		MultipartEntity entity = new MultipartEntity();
		// The session parameters and contactID go as text parts in front of the message parts.
		for (NameValuePair pair : activity.params()) {
			entity.addPart(pair.getName(), new StringBody(pair.getValue(), ApiHelper.TEXT_UTF8));
		}
		entity.addPart("type", new StringBody(image ? "Image" : "Text", ApiHelper.TEXT_UTF8));
		if (image) {
			// An image is sent as the whole sealed JSON, written to a fixed cache file named
			// "outgoing" that each new image overwrites.
			File file = new File(activity.getCacheDir(), "outgoing");
			activity.saveFile(file.getAbsolutePath(), encrypted.getBytes(StandardCharsets.UTF_8));
			entity.addPart("file", new FileBody(file));
		} else {
			// Text goes as separate hex nonce and data parts, which the receiving side passes to
			// decryptMessage.
			entity.addPart("nonce", new StringBody(sealed.getString("nonce"), ApiHelper.TEXT_UTF8));
			entity.addPart("data", new StringBody(sealed.getString("data"), ApiHelper.TEXT_UTF8));
		}
		// The plain message and the image flag go along so that the result task can show what was
		// sent.
		new SendMessageResultTask(activity, activity, false, AppConfig.fallbackServerUrl + "chat/send", entity, message, image).execute();
	}

	void saveFile(String path, byte[] data) {
		try {
			// Creates the parent folders first, so the write does not fail on a missing directory.
			// Errors are only logged, and the caller is not told.
			new File(path).getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(path);
			out.write(data);
			out.close();
		} catch (Exception e) {
			Logger.logException(e);
		}
	}

	/** Draws the list again and shows the row at position. */
	void refreshList(int position) {
		// The first call creates the adapter and binds it to the list; later calls only ask it to
		// redraw from the shared list.
		if (adapter == null) {
			adapter = new ChatAdapter(this);
			listView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
		// A negative position redraws the list but leaves the scroll where it is.
		if (position >= 0) {
			listView.setSelection(position);
		}
	}

	/**
	 * Shows a loaded message (an older one at the top, where the user scrolled to load it), and the contact's last-seen time
	 * that the newest received one carries.
	 */
	void updateChatList(int position) {
		// An older page keeps row 0 in view, which is where the user scrolled to load it.
		refreshList(loadingOlder ? 0 : position);
		// Walks from the newest message back and stops at the first one that carries a last-seen
		// value. If none has one, the label is left unchanged.
		for (int i = messages.size() - 1; i >= 0; i--) {
			if (messages.get(i).getLastSeen() != null) {
				lastSeenText.setText("last seen " + DateUtils.formatTime(messages.get(i).getLastSeenMillis()));
				lastSeenText.setVisibility(View.VISIBLE);
				break;
			}
		}
	}

	void deleteMessage(int position) {
		List<NameValuePair> params = ApiHelper.buildPostParams(AppConfig.sessionToken);
		// The id of the row at position; position is passed on so that DeleteMessageTask can act
		// on that row.
		params.add(new BasicNameValuePair("messageID", messages.get(position).getId()));
		new DeleteMessageTask(this, this, true, AppConfig.fallbackServerUrl + "chat/delete_message", params, position).execute();
	}

	/** The contact's avatar, kept as the conversation's image. */
	String getProfileImage() {
		// A missing Avtar extra gives "" rather than null.
		return avatar == null ? "" : avatar;
	}

	/** Offers the camera or the gallery for an image message. */
	void showOptions() {
		Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.list_dialog);
		ListView options = (ListView) dialog.findViewById(R.id.dialog_list);
		// The choices come from the attach_options array; AttachmentChooserListener acts on the
		// choice and gets the dialog so it can close it.
		options.setAdapter(new ArrayAdapter<String>(this, R.layout.row, getResources().getStringArray(R.array.attach_options)));
		options.setOnItemClickListener(new AttachmentChooserListener(this, dialog));
		dialog.show();
	}

	void captureImage() {
		// With no output URI, the camera app returns a small Bitmap in the "data" extra, which
		// onActivityResult reads.
		startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), CAPTURE_IMAGE);
	}

	/** The toolbar goes back to the contacts. */
	void onToolbarClick() {
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick, or one with no intent, sends nothing.
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			// PNG is lossless, so the quality value 100 has no effect on the output.
			if (requestCode == CAPTURE_IMAGE) {
				((Bitmap) data.getExtras().get("data")).compress(Bitmap.CompressFormat.PNG, 100, bytes);
			} else if (requestCode == PICK_IMAGE) {
				// Copies the picked content 8 KB at a time; read returns -1 at the end, which ends
				// the loop.
				InputStream in = getContentResolver().openInputStream(data.getData());
				byte[] buffer = new byte[8192];
				for (int n; (n = in.read(buffer)) > 0;) {
					bytes.write(buffer, 0, n);
				}
				in.close();
			}
			// Sends the image bytes as hex text, so 3 bytes become 6 characters. Any other request
			// code leaves the buffer empty and sends "".
			new SendMessageTask(this, Hex.encodeHexString(bytes.toByteArray()), true).execute();
		} catch (Exception e) {
			Logger.logException(e);
		}
	}
}
