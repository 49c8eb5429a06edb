/*
 * Holds the phrase a marked range of text refers to. On a click it asks its suggestion displayer
 * to show suggestions, except for the click whose event time was stored as the popup's dismissal.
 */
package com.teltevik;

import android.view.View;

import com.teltevik.data.TeltevikPhraseReplacementData;
import com.teltevik.data.Phrase;

class TeltevikSuggestionSpan {
    private final static String TAG = "TeltevikSuggestionSpan";
	public Phrase phrase;
	public ISuggestionDisplayer suggestionDisplayer;
	public boolean isIgnoreSpan;
	private long mDismissEventTIme = -2;

	public TeltevikSuggestionSpan(Phrase pr,
			ISuggestionDisplayer suggestionDisplayer) {
		phrase = pr;
		this.suggestionDisplayer = suggestionDisplayer;
		isIgnoreSpan = false;
	}

	public void onClick(View widget, long eventTime) {
		try {
			// Equal times mean this click closed the popup, so nothing is shown again.
			if (mDismissEventTIme == eventTime) {
				// do nothing, just dismiss of the popup.
			} else {
				suggestionDisplayer.displaySuggestions(this,TeltevikPhraseReplacementData.getDataParser());
			}
		} catch (Throwable e) {
			Log.e(true,TAG,"Caught Exception in onClick",e);
		}
	}
	
	public void setDismissEventTime(long dismissEventTime) {
		mDismissEventTIme = dismissEventTime;
	}
}
