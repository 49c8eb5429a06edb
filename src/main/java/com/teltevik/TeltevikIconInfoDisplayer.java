/*
 * Shows a popup over an icon info span in a text container, holding the phrase's replaced text,
 * and reports analytics for it. displayIconInfo finds the span's bounds in the container text and
 * computes the center points of the line above and below. It then replaces any showing popup
 * through createAndSetNewQuickAction and adds one info item and an outside-touch hook. Last, it
 * logs the event and the time taken.
 */
package com.teltevik;

import android.graphics.Point;
import android.text.Spannable;
import android.view.MotionEvent;
import android.view.View;

import com.teltevik.analytics.AnalyticsReporter;
import com.teltevik.analytics.AnalyticsReporter.PhrasesEventAction;
import com.teltevik.analytics.GoogleAnalyticsReporter;
import com.teltevik.data.TeltevikConfiguration.Verbosity;
import com.teltevik.data.TeltevikStoreManager;
import com.teltevik.data.JsonParser;
import com.teltevik.data.Phrase;
import com.teltevik.quick.action.ActionItem;
import com.teltevik.quick.action.QuickAction;
import com.teltevik.quick.action.QuickAction.OnActionItemClickListener;

public class TeltevikIconInfoDisplayer implements IIconInfoDisplayer {

	/**
	 * The only popup this displayer owns; each display call replaces it, so at most one of its
	 * popups is showing.
	 */
	private 																					 QuickAction mQuickAction;

	private static final String TAG = "TeltevikIconInfoDisplayer";

	/**
	 * Dismisses a still-showing popup before building the new one, since losing the reference
	 * would leave the old one on screen.
	 */
	QuickAction createAndSetNewQuickAction(View anchor, JsonParser parser, boolean useDefaultPopup) {
		if (mQuickAction != null && mQuickAction.isShowing()) {
			mQuickAction.dismiss();
		}
		mQuickAction = new QuickAction(anchor.getContext(), anchor, parser, useDefaultPopup, true);
		return mQuickAction;
	}

	@Override
	public void displayIconInfo(final TeltevikIconInfoSpan span, ITeltevikTextContainer container) {

		// Taken before any work, so the timing reported at the end also covers the analytics
		// calls.
		long start = System.currentTimeMillis();
		Phrase phrase = span.phrase;
		Spannable text = container.getText();
		int start2 = text.getSpanStart(span);
		int end2 = text.getSpanEnd(span);

		int[] startEnd = new int[] { start2, end2 };
		// The bounds go in as an array so the helper can write adjusted values back into it.
		Utils.setMaxMinStartEnd(startEnd);

		// Center points of above and under line (if spans to two rows)
		Point[] points = TeltevikEditTextAndTextViewCommonPart.calculateCenterPointsForAboveAndBelowLine(startEnd[0], startEnd[1], container);

		// With no center points, nothing is shown and no analytics are sent.
		if (points == null) {
			Log.w(true, TAG, "Not displaying icon info since cannot calculate center point of text in the control");
			return;
		}

		QuickAction quickAction = createAndSetNewQuickAction(container.getView(), null, false);

		// Returning false lets the popup still handle the touch. The outside-touch time is stored
		// on the span, whose onClick skips redisplay when the click carries that same event time,
		// so a tap outside that lands on the span only dismisses.
		quickAction.setTouchInterceptor(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				if (motionEvent.getAction() == MotionEvent.ACTION_OUTSIDE) {
					span.setDismissEventTime(motionEvent.getEventTime());
				}
				return false;
			}
		});

		// One item with id 0, holding the phrase's part to replace.
		quickAction.addActionIconInfo(new ActionItem(0, phrase.getPartToReplace(), null, null));
		quickAction.setOnActionItemClickListener(new OnActionItemClickListener() {

			@Override
			public void onItemClick(QuickAction source, int pos, int actionId) {
				// Clicks on the info item are ignored
				source.isShowing();
			}
		});

		String iconFileName = span.icon.getFileName();
		GoogleAnalyticsReporter.reportEvent(Verbosity.Info, "Display Icon Info", phrase.getPhraseSubphraseString(), iconFileName, 0L);
		AnalyticsReporter.reportPhrasesEvent(PhrasesEventAction.displayInfo, null, phrase, new IconData[] { span.icon },
				TeltevikStoreManager.isIconUnlocked(span.icon), null, false, false, null, 0, null, 0, 0, 0, 0, 0, 0, 0, 0);
		quickAction.showAndCloseAfterDelay(points[0], points[1]);
		AnalyticsReporter.ReportTiming(Verbosity.Verbose, start, "Performance", "Display Icon Info", "", "TeltevikIconInfoDisplayer", "");

	}

}
