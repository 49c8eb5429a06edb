package com.teltevik;

import com.teltevik.data.Phrase;

public class TeltevikIconInfoSpan {
	private static final String					TAG	= "TeltevikIconInfoSpan";
	public Phrase								phrase;
	public IconData								icon;
	private IIconInfoDisplayer					mIconInfoDisplayer;
	/**
	 * Initial value that no real MotionEvent time (uptime milliseconds, never negative) can equal,
	 * so the first click always displays.
	 */
	private long			dismissEventTime	= -2;

	public TeltevikIconInfoSpan(Phrase phrase, IconData icon, IIconInfoDisplayer iconInfoDisplayer) {
		super();
		this.phrase = phrase;
		mIconInfoDisplayer = iconInfoDisplayer;
		this.icon = icon;
	}

	/**
	 * Errors from the displayer are logged and never propagated to the click handler.
	 */
	public void onClick(ITeltevikTextContainer container, long eventTime) {
		try {
	
			// Compare the event time of the dismiss event sent to the quick action's touch interceptor with the click event.
			// If they are equal, the click only dismissed the quick action, so it is not displayed again.
			if (dismissEventTime != eventTime) {
				mIconInfoDisplayer.displayIconInfo(this, container);				
			}			
		} catch (Throwable th) {			
			Log.e(true, TAG, "Caught excedption in onClick", th);
		}
	}

	public void setDismissEventTime(long dismissEventTime) {
		this.dismissEventTime = dismissEventTime;
	}

}
