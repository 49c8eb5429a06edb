/*
 * Builds the signed-in hub. onCreate wires the title bar and a ResideMenu whose header shows the
 * user's name and avatar and whose entries each carry their title resource as a tag. It then sends
 * a profile request and a last-seen update, and opens the contacts screen. Every screen change
 * goes through showScreen, which sets currentTab and the title and swaps the fragment in
 * content_frame. The menu is static and is built in onCreate, so showBackground and setBackground
 * need onCreate to have run first. Camera or gallery images are written to the one background file
 * and then shown through the menu.
 */
package com.elroro.meets;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrino.fragment.ContactsFragment;
import com.lanrino.fragment.DiscoverFragment;
import com.lanrino.utils.AppConfig;
import com.lanrino.utils.DateUtils;
import com.lanrino.utils.KeyboardUtils;
import com.lanrino.utils.Logger;
import com.special.ResideMenu.ResideMenu;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * The app's hub after sign-in: a side menu with the user's profile that opens each main screen,
 * a title bar with two actions, and the user's own background image.
 */
public class Dashboard extends FragmentActivity implements View.OnClickListener {
	static final int PICK_CAMERA = 1;
	static final int PICK_GALLERY = 2;

	/**
	 * Set to the latest Dashboard in each onCreate; nothing in this class clears it.
	 */
	public static Dashboard instance;
	static Context dashboardContext;
	/**
	 * Static, so every method that touches the menu works on the one built by the latest onCreate;
	 * it is null until onCreate has run.
	 */
	static ResideMenu menu;

	/**
	 * Text of the screen on show, set by showScreen and by the Discover result path; it starts
	 * empty.
	 */
	String currentTab = "";
	View primaryActionView;
	View secondaryActionView;
	TextView titleView;
	private TextView nameView;
	private ImageView avatarView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		dashboardContext = this;
		setContentView(R.layout.activity_dashboard);
		titleView = (TextView) findViewById(R.id.titleView);
		primaryActionView = findViewById(R.id.primaryAction);
		secondaryActionView = findViewById(R.id.secondaryAction);
		findViewById(R.id.menuButton).setOnClickListener(new DashboardTabClickListener(this));
		primaryActionView.setOnClickListener(new DashboardAddClickListener(this));
		secondaryActionView.setOnClickListener(new DashboardDiscoverClickListener(this));
		findViewById(R.id.content_frame).setOnTouchListener(new DashboardTouchListener(this));

		// The menu must exist before the header and entries are added and before showBackground,
		// which calls menu.setBackground.
		menu = new ResideMenu(this);
		menu.attachToActivity(this);
		menu.setMenuListener(new DashboardMenuListener(this));
		// Inflated with no parent because the menu adds it through addMenuItem; the header is the
		// first item, above the screen entries.
		View header = getLayoutInflater().inflate(R.layout.dashboard_menu_header, null);
		header.setOnClickListener(new DashboardClickListener(this));
		nameView = (TextView) header.findViewById(R.id.menuName);
		avatarView = (ImageView) header.findViewById(R.id.menuAvatar);
		menu.addMenuItem(header);
		// Runs once the menu exists, so a saved background replaces the default from the start.
		showBackground();
		// One entry a main screen; showScreen opens it.
		addMenuItem(R.string.contacts);
		addMenuItem(R.string.public_chat);
		addMenuItem(R.string.discover);
		addMenuItem(R.string.wallet);
		addMenuItem(R.string.settings);

		// Shows the name saved in preferences at once (empty if none was saved) and hands the same
		// text to the call manager before the profile request can replace it.
		nameView.setText(getSharedPreferences("nxttyPlayerName", Context.MODE_PRIVATE).getString("name", ""));
		com.lanrino.calls.CallManager.start(getApplicationContext(), nameView.getText().toString());
		// The same list of session token and secret is given to both requests.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("nxtID", AppConfig.sessionToken));
		params.add(new BasicNameValuePair("key", AppConfig.sharedSecret));
		new DashboardNameLoadTask(this, this, false, AppConfig.fallbackServerUrl + "subscriber/get_profile", params).execute();
		new DashboardResultTask(this, this, false, AppConfig.fallbackServerUrl + "subscriber/update_last_seen", params).execute();
		// Contacts is the first screen on every start, so currentTab is no longer empty once
		// onCreate ends.
		showScreen(R.string.contacts);
	}

	/** Adds a menu entry that opens the screen of that title. */
	private void addMenuItem(int title) {
		TextView item = (TextView) getLayoutInflater().inflate(R.layout.dashboard_menu_item, null);
		item.setText(title);
		// The title resource id is stored as a boxed Integer; onClick unboxes it to pick the
		// screen, so the tag must stay an int resource id.
		item.setTag(title);
		item.setOnClickListener(this);
		menu.addMenuItem(item);
	}

	@Override
	public void onClick(View item) {
		// Only entries from addMenuItem reach here, since the header has its own listener; a view
		// without an Integer tag would fail the cast.
		showScreen((Integer) item.getTag());
		menu.closeMenu();
	}

	void showScreen(int title) {
		currentTab = getString(title);
		titleView.setText(title);
		// Both actions are made visible on every change, which undoes any hiding a screen did. The
		// checks below are independent ifs, and a title that matches none still changes the title
		// but keeps the old fragment. For example, R.string.wallet sets currentTab to its text and
		// puts a new WalletFragment in content_frame.
		primaryActionView.setVisibility(View.VISIBLE);
		secondaryActionView.setVisibility(View.VISIBLE);
		// Each main screen: if (title == R.string.x) { replaceFragment(new XFragment()); }
		if (title == R.string.discover) { replaceFragment(new DiscoverFragment()); }
		if (title == R.string.wallet) { replaceFragment(new com.lanrino.fragment.WalletFragment()); }
		if (title == R.string.settings) { replaceFragment(new com.lanrino.fragment.ProfileSettingsFragment()); }
		if (title == R.string.contacts) { replaceFragment(new ContactsFragment()); }
		if (title == R.string.public_chat) { replaceFragment(new com.lanrino.OpenChatFragment()); }
	}

	void replaceFragment(Fragment fragment) {
		// Replaces whatever is in content_frame; commit is asynchronous, so the fragment is not
		// yet attached when this returns.
		getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
	}

	/** A touch on the content closes the keyboard. */
	static void handleTouch(Context context) {
		// The cast requires the context to be an Activity.
		KeyboardUtils.hideKeyboard((Activity) context);
	}

	/** Offers a new background from the camera or the gallery, or the default one. */
	void handleClick() {
		// A plain Dialog holding a list of the background_options array; DashboardDialogListener
		// receives the dialog along with each choice.
		Dialog dialog = new Dialog(this);
		ListView options = new ListView(this);
		options.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
				getResources().getStringArray(R.array.background_options)));
		options.setOnItemClickListener(new DashboardDialogListener(this, dialog));
		dialog.setContentView(options);
		dialog.show();
	}

	void pickBackgroundFromCamera() {
		// The result comes back to onActivityResult as PICK_CAMERA, with a small bitmap in the
		// "data" extra.
		startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), PICK_CAMERA);
	}

	void pickBackgroundFromGallery() {
		startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), PICK_GALLERY);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled picks and empty results stop here, including those for the screens' own
		// requests.
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		if (requestCode == 1004) {
			// The group feed's "chat with author": Discover searches the author's alias.
			Fragment discover = new DiscoverFragment();
			discover.setArguments(data.getExtras());
			currentTab = getString(R.string.discover);
			titleView.setText(R.string.discover);
			replaceFragment(discover);
			return;
		}
		if (requestCode != PICK_CAMERA && requestCode != PICK_GALLERY) {
			// A result for one of the screens' own requests.
			return;
		}
		try {
			// Both sources end in the same file, so showBackground needs no record of which one
			// was used.
			OutputStream out = new FileOutputStream(DateUtils.getBackgroundFile(this));
			if (requestCode == PICK_CAMERA) {
				((Bitmap) data.getExtras().get("data")).compress(Bitmap.CompressFormat.JPEG, 90, out);
			} else if (requestCode == PICK_GALLERY) {
				// The gallery answer is a content URI; its bytes are copied unchanged in 8 KB
				// chunks, whatever the image format.
				InputStream in = getContentResolver().openInputStream(data.getData());
				byte[] buffer = new byte[8192];
				for (int n; (n = in.read(buffer)) > 0;) {
					out.write(buffer, 0, n);
				}
				in.close();
			}
			out.close();
			// Called only after the stream is closed, so the whole image is on disk.
			showBackground();
		} catch (Exception e) {
			// Any failure, such as a missing camera extra or an unreadable URI, is only logged,
			// and showBackground is not called.
			Logger.logException(e);
		}
	}

	/** Shows the user's own background image, or the default one. */
	public void showBackground() {
		File file = DateUtils.getBackgroundFile(this);
		// Any existing file wins over the default, including one written in an earlier session.
		if (file.exists()) {
			menu.setBackground(new BitmapDrawable(getResources(), file.getAbsolutePath()));
		} else {
			setBackground(R.drawable.menu_background_new);
		}
	}

	public void setBackground(int resource) {
		menu.setBackground(resource);
	}

	/** Shows the name and avatar that the profile request stored. */
	void updateProfile() {
		// Overwrites the name taken from preferences; the avatar keeps its layout image while
		// AppConfig has no bitmap.
		nameView.setText(AppConfig.aliasName);
		if (AppConfig.avatarBitmap != null) {
			avatarView.setImageBitmap(AppConfig.avatarBitmap);
		}
	}

	@Override
	public void onBackPressed() {
		// Back first closes an open menu, and leaves the activity only when the menu is already
		// closed.
		if (menu.isOpened()) {
			menu.closeMenu();
		} else {
			super.onBackPressed();
		}
	}
}
