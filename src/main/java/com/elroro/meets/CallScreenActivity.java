/*
 * Shows the call held in CallHolder.currentCall and lets the user toggle speakerphone, mute the
 * microphone and hang up. onCreate reads a caller name, an avatar URL and an incoming-call flag
 * from the launching intent to choose between the outgoing and in-call layouts. It then attaches a
 * CallEventListener and a HangupClickListener that both receive this activity. While callEnded is
 * false, pausing posts ongoing notification 10, which reopens this screen; endCall hangs up,
 * cancels that same notification and finishes.
 */
package com.elroro.meets;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.lanrino.calls.CallHelper;
import com.lanrino.utils.DateUtils;
import com.lanrino.utils.Logger;
import com.lanrino.utils.UiUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Timer;

public class CallScreenActivity extends Activity implements View.OnClickListener{

	static final String LOG_TAG = CallScreenActivity.class.getSimpleName();

	TextView callDuration;
	String durationText;
	private TextView remoteUserView,outGoingUserView;
	/**
	 * Call start time in wall-clock milliseconds, static and public. updateDuration measures from
	 * it, so it must be set before the duration is shown.
	 */
	public static long startTime;
	/**
	 * Static, so every instance shares it. onResume resets it to false, and the mute button flips
	 * it.
	 */
	public static boolean muted = false;	
	Timer timer ;
	CallTimerTask timerTask;
	LinearLayout outGoingLayout,inLayout;
	private ImageView speakerButton,muteButton;
	private Button hangupButton;
	CallHelper callHelper;
	private com.sinch.android.rtc.calling.Call call;
	private ImageLoader imageLoader;
	private DisplayImageOptions displayOptions;
	private ImageView outGoingProfilePic,profilePic;
	Context context ;
	String incomingText =""; 
	private  String comeFromIncoming=""; 
	private String name = "" ;
	private String avatar = "" ;
	public boolean speakerOn  = false;
	/**
	 * Starts true, but onCreate sets it to false. onPause posts the notification only while it is
	 * false.
	 */
	boolean callEnded = true;
	public boolean callActive = true;

	/**
	 * Whole seconds are split into minutes and seconds, and minutes are not capped at 59. For
	 * example, 125300 ms gives 125 s and "02:05", while 3725 s gives "62:05".
	 */
	private CharSequence formatDuration(long millis) 
	{
		long duration = millis / 1000;
		long minutes = duration / 60;
		long seconds = duration % 60;
		return String.format(Locale.US, "%02d:%02d", minutes, seconds);
	}	

	/**
	 * Uses the call taken from CallHolder in onCreate. callEnded is set before finish so the
	 * onPause that follows does not post a new notification.
	 */
	final void endCall() 
	{
		call.hangup();
		callEnded = true;
		// The ongoing notification that onPause may have posted goes with the call.
		((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(10);
		finish();
	}
	/**
	 * Stores the same mm:ss text in durationText as well as in the view.
	 */
	final void updateDuration() 
	{
		callDuration.setText(formatDuration(System.currentTimeMillis() - startTime));
		durationText = formatDuration(System.currentTimeMillis() - startTime).toString();
	}
	/**
	 * Id 10 matches the cancel in endCall. SINGLE_TOP with CLEAR_TOP brings back the existing
	 * instance, and FLAG_CANCEL_CURRENT replaces any earlier pending intent.
	 */
	public void notifyUser(String caller) 
	{
		Logger.logError(LOG_TAG,"notifyUser=>");
		NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		Intent intent = new Intent(this, CallScreenActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent,PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);		
		Notification notification = new Notification(R.drawable.logo, "Incoming Call "+ caller + " "+ incomingText, System.currentTimeMillis());
		// The ongoing flag keeps the notification from being swiped away, and auto-cancel removes
		// it when tapped.
		notification.flags = Notification.FLAG_ONGOING_EVENT | Notification.FLAG_AUTO_CANCEL;
		// 12-hour clock with am/pm in the default locale, e.g. "09:05 PM".
		SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm a");
		String time = timeFormat.format(System.currentTimeMillis());	
		notification.setLatestEventInfo(this, "Incoming Call " + caller + " " + time, "", contentIntent);
		notificationManager.notify(10, notification);
	}

	@Override
	public void onBackPressed() {
		// Back does not leave directly; it asks for confirmation, and EndCallClickListener
		// receives this activity.
		UiUtils.showConfirmDialog(context,
				context.getResources().getString(R.string.call_end)+" ",
				new EndCallClickListener(this));
	}

	@Override
	public void onClick(View v) 
	{
		// Compares views by identity against the two buttons registered below. Each branch flips
		// the AudioManager state and the icon together.
		if(v==speakerButton)
		{
			AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
			if(speakerOn)
			{
				audioManager.setSpeakerphoneOn(false);
				speakerButton.setImageResource(R.drawable.incall_cancel_speaker);
				speakerOn = false;
			}
			else
			{
				audioManager.setSpeakerphoneOn(true);
				speakerButton.setImageResource(R.drawable.incall_sound_on);
				speakerOn = true;
			}
		}
		else if(v==muteButton)
		{
			AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
			Log.e("###########","  Mute CLicked  ");
			if(muted)
			{
				muted = false;
				muteButton.setImageResource(R.drawable.incall_mute);
				audioManager.setMicrophoneMute(false); 	
			}
			else
			{
				muted = true;
				muteButton.setImageResource(R.drawable.incall_mute_off);
				audioManager.setMicrophoneMute(true); 

			}
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_callscreen);
		context = this;
		callEnded = false;
		speakerOn = false;
		imageLoader = ImageLoader.getInstance();
		displayOptions = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.imageScaleType(ImageScaleType.EXACTLY)
		.showImageOnLoading(R.drawable.loading)
		.showImageForEmptyUri(R.drawable.loading)
		.showImageOnFail(R.drawable.loading)
		.build();
		outGoingLayout = (LinearLayout)findViewById(R.id.outGoingClLayout);
		inLayout = (LinearLayout)findViewById(R.id.inClLayout);

		outGoingProfilePic = (ImageView)findViewById(R.id.outGoingClProfilePic);
		profilePic = (ImageView)findViewById(R.id.ivProfilePic);

		outGoingUserView = (TextView)findViewById(R.id.outGoingClUser);


		LinearLayout linearLayout = (LinearLayout)findViewById(R.id.ln_callMainBG);
		// Uses a user-chosen background file when it exists as a regular file. Otherwise it falls
		// back to the default drawable.
		File imagePath = DateUtils.getBackgroundImage(CallScreenActivity.this);
		if (imagePath != null && imagePath.isFile()) {
			Bitmap bitmap = BitmapFactory.decodeFile(imagePath.getAbsolutePath());
			linearLayout.setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
		} else {
			linearLayout.setBackgroundResource(R.drawable.menu_background_new);
		}
		// If the intent has no extras, the exception is logged and the fields keep their ""
		// defaults. An absent key yields null from Bundle.getString, hence the null checks on
		// avatar and name.
		try
		{
			comeFromIncoming = getIntent().getExtras().getString("comeFromIncomingCl");
			name = getIntent().getExtras().getString("Name");
			avatar = getIntent().getExtras().getString("Avtar");
		}
		catch(Exception e)
		{
			Logger.logException(e);
		}
		if(avatar != null)
		{
			imageLoader.displayImage(avatar , outGoingProfilePic , displayOptions);
			imageLoader.displayImage(avatar , profilePic , displayOptions);
		}
		Logger.logError("","comeFromIncomingClScreen=>"+comeFromIncoming);
		// An empty flag matches neither branch, so both layouts keep their layout-file visibility.
		if(comeFromIncoming.length() > 0)
		{
			// Opened from the incoming call screen: show the in-call layout
			if(comeFromIncoming.equalsIgnoreCase("true"))
			{
				outGoingLayout.setVisibility(View.GONE);
				inLayout.setVisibility(View.VISIBLE);
				// The flag is consumed once it has chosen the in-call layout.
				comeFromIncoming = "false";
			}
			else
			{
				outGoingLayout.setVisibility(View.VISIBLE);
				inLayout.setVisibility(View.GONE);
			}
		}
		speakerButton = (ImageView) findViewById(R.id.speaker);
		speakerButton.setOnClickListener(this);
		muteButton = (ImageView) findViewById(R.id.mute);
		muteButton.setOnClickListener(this);
		callDuration = (TextView) findViewById(R.id.callDuration);
		remoteUserView = (TextView) findViewById(R.id.remoteUser);
		hangupButton = (Button) findViewById(R.id.hangupButton);

		// The call must already be stored in CallHolder before this activity starts.
		call = CallHolder.currentCall;	
		call.addCallListener(new CallEventListener(this));
		remoteUserView.setText(call.getRemoteUserId());
		callHelper = new CallHelper(CallScreenActivity.this);
		if(name != null)
			outGoingUserView.setText(name);
		hangupButton.setOnClickListener(new HangupClickListener(this));
	}	
	/**
	 * Runs on every pause, so each pause while the call is live reposts notification 10.
	 */
	@Override
	public void onPause() {
		super.onPause();
		if(!callEnded)
			notifyUser(call.getRemoteUserId());
	}

	/**
	 * Runs only when the activity returns after being stopped. A fresh Timer runs CallTimerTask
	 * immediately and then every 500 ms, and the old Timer reference is dropped.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		timer = null;
		timer = new Timer();
		timerTask = new CallTimerTask(this);
		timer.schedule(timerTask, 0, 500);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		muted = false;
	}
	
}
