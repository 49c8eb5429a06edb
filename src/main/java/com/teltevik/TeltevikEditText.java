/*
 * An EditText that marks recognized phrases, offers icon suggestions for them in a QuickAction
 * popup and replaces phrase text with icon spans. Touch, selection, key, context-menu, layout and
 * text-watcher handling are passed to a shared common-part object, and the callSuper methods give
 * that object plain TextView behaviour. Tapping a suggestion span leads to displaySuggestions.
 * Picking an icon goes through onSuggestionSelected to replaceWithIcon, and picking the revert
 * item goes to removeImageSpan. Clearing the text through setText reports the message and its
 * phrases to analytics, and every setText call outside a layout preview starts a new message id.
 */
package com.teltevik;

import android.content.Context;
import android.graphics.Point;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

import com.teltevik.analytics.AnalyticsReporter;
import com.teltevik.analytics.AnalyticsReporter.PhrasesEventAction;
import com.teltevik.analytics.GoogleAnalyticsReporter;
import com.teltevik.data.TeltevikConfiguration.Verbosity;
import com.teltevik.data.TeltevikPhraseReplacementData;
import com.teltevik.data.TeltevikPrivateConfig;
import com.teltevik.data.TeltevikStatics;
import com.teltevik.data.TeltevikStoreManager;
import com.teltevik.data.JsonParser;
import com.teltevik.data.Phrase;
import com.teltevik.data.TutorialsData;
import com.teltevik.emoticons.button.TeltevikRecentIconsManager;
import com.teltevik.quick.action.ActionItem;
import com.teltevik.quick.action.QuickAction;
import com.teltevik.quick.action.QuickAction.OnActionItemClickListener;
import com.teltevik.quick.action.QuickAction.OnDismissListener;
import com.teltevik.service.utils.TeltevikServiceUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class TeltevikEditText extends EditText implements ITeltevikGestureResponder, ITeltevikTextEditor, ISuggestionDisplayer {
    private static final String TAG = "Edit Text";

    /**
     * Passed to parser.getIconById to find the icon shown on the revert-to-text popup item.
     */
    private static final int REVERT_TO_TEXT = 374;
    /**
     * Action id of the revert item. Icon items use ids 0 and up, so onItemClick can use this value
     * to tell that the item's tag is a TeltevikImageSpan.
     */
    private static final int REMOVE_ICON_ID = -1;

    /** Contains all the common code between TeltevikEditText and TeltevikTextViewer */
    private TeltevikEditTextAndTextViewCommonPart mTeltevikEditTextAndTextViewerCommonPart;

    /** Holds the general id of the interaction with the message */
    UUID mMessageId;

    /**
     * Delegates to the two-argument constructor with no attributes.
     */
    public TeltevikEditText(Context context) {
	this(context, null);
    }

    public TeltevikEditText(Context context, AttributeSet attrs) {
	super(context, attrs);
	// Each view starts with its own message id, and setText replaces it later.
	mMessageId = UUID.randomUUID();

	// The common part is only created outside a layout preview, so it stays null in the layout
	// editor.
	if (! isInEditMode()) {
	    mTeltevikEditTextAndTextViewerCommonPart = new TeltevikEditTextAndTextViewCommonPart(this);
	}
    }

    public TeltevikEditText(Context context, AttributeSet attrs, int defStyle) {
	super(context, attrs, defStyle);
	mMessageId = UUID.randomUUID();
	
	if (! isInEditMode()) {
	    mTeltevikEditTextAndTextViewerCommonPart = new TeltevikEditTextAndTextViewCommonPart(this);
	}
    }

    /** Will be called from the quick action window after one of its item is selected */
    final void onSuggestionSelected(final IconData iconToPutInText, final TeltevikSuggestionSpan originalWordToReplace,
	    JsonParser parser) {
	// Popup selections always pass fromPopup as false to replaceWithIcon.
	replaceWithIcon(iconToPutInText, originalWordToReplace, parser, false);
    }

    /** This is called by the gesture management of TeltevikTextViewer and TeltevikEditText */
    @Override
    public void onSingleTap(MotionEvent event) {
	try {
	    // A result of -1 means the touch is not on a text position, and nothing happens then.
	    int eventPosition = mTeltevikEditTextAndTextViewerCommonPart.getPositionOfTouchEventInText(event);
	    Log.d(TAG, "pos of touch event in text: " + eventPosition);
	    if (eventPosition != -1) {
		TeltevikSuggestionSpan[] spans = getText().getSpans(eventPosition, eventPosition, TeltevikSuggestionSpan.class);
		if (spans.length != 0) {
		    // Only a down event gives the span its event time; any other action passes -1.
		    long dismissEventTime = -1;
		    if (event.getAction() == MotionEvent.ACTION_DOWN) {
			dismissEventTime = event.getEventTime();
		    }
		    // When several suggestion spans cover the position, only the first returned one is
		    // clicked.
		    spans[0].onClick(this, dismissEventTime);
		}
	    }
	} catch (Throwable e) {
	    // Any error during tap handling is logged instead of being thrown out of the gesture
	    // callback.
	    Log.e(true, TAG, "Caught excedption in onSingleTap. Event is: " + event, e);
	}
    }

    Point getPointOfPositionInText(int position, boolean returnTextsXStartIfPositionIsInvisible) {
	return mTeltevikEditTextAndTextViewerCommonPart.getPointOfPositionInText(position, returnTextsXStartIfPositionIsInvisible);
    }

    public UUID getMessageId() {
	return mMessageId;
    }

    @Override
    public Editable getText() {
	if (! isInEditMode()) {
	    // Any read of the text first makes sure Teltevik is initialized, except in a layout
	    // preview.
	    TeltevikStatics.makeSureTeltevikIsInitialized(false);
	}
	return super.getText();
    }

    /** Adds an TeltevikTextWatcher to the EditText */
    @Override
    public ITeltevikTextWatcher addTheTeltevikTextWatcher() {
	return mTeltevikEditTextAndTextViewerCommonPart.addTheTeltevikTextWatcher();
    }

    /** Removes the TeltevikTextWatcher */
    @Override
    public ITeltevikTextWatcher removeTheTeltevikTextWatcher() {
	return mTeltevikEditTextAndTextViewerCommonPart.removeTheTeltevikTextWatcher();
    }

    @Override
    public void addTextChangedListener(TextWatcher watcher) {
	// Listeners are handed to the common part rather than registered directly; plain TextView
	// registration is reachable through callSuperAddTextChangedListener.
	mTeltevikEditTextAndTextViewerCommonPart.addTextChangedListener(watcher);
    }

    @Override
    public void removeTextChangedListener(TextWatcher watcher) {
	mTeltevikEditTextAndTextViewerCommonPart.removeTextChangedListener(watcher);
    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
	// The result defaults to true, so if the common part throws, the event is reported as handled.
	boolean $ = true;
	try {
	    $ = mTeltevikEditTextAndTextViewerCommonPart.dispatchKeyEventPreIme(event);
	} catch (Throwable e) {
	    Log.e(true, TAG, "Caught Exception in dispatchKeyEventPreIme. Event is: " + event, e);
	}
	return $;
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
	// As with key events, a throw in the common part leaves the item reported as handled.
	boolean $ = true;
	try {
	    $ = mTeltevikEditTextAndTextViewerCommonPart.onTextContextMenuItem(id);
	} catch (Throwable e) {
	    Log.e(true, TAG, "Caught Exception onTextContextMenuItem. id is: " + id, e);
	}
	return $;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
	super.onLayout(changed, left, top, right, bottom);
	// The common part is told about the layout only after TextView has laid out, so positions it
	// reads are current. The layout editor has no common part.
	if (! isInEditMode()) {
	    mTeltevikEditTextAndTextViewerCommonPart.onLayoutCalled();
	}
    }

    @Override
    protected void onDetachedFromWindow() {
	// The common part is notified before TextView runs its own detach.
	mTeltevikEditTextAndTextViewerCommonPart.onDetachFromWindow();
	super.onDetachedFromWindow();
    }

    @Override
    public void displaySuggestions(final TeltevikSuggestionSpan span, final JsonParser parser) {
	// Start time for the "Display Suggestions Popup" performance timing reported after the popup
	// is shown.
	final long startTimeOfDisplay = System.currentTimeMillis();
	final Phrase phrase = span.phrase;

	final Spannable spannable = getText();
	// The span's start and end go through Utils.setMaxMinStartEnd in place before they are read as
	// start and end.
	final int[] startAndEnd = { spannable.getSpanStart(span), spannable.getSpanEnd(span) };
	Utils.setMaxMinStartEnd(startAndEnd);
	final int start = startAndEnd[0];
	final int end = startAndEnd[1];
	// A null result means no anchor points could be computed; no popup is built and a warning is
	// logged.
	Point[] points = mTeltevikEditTextAndTextViewerCommonPart.calculateCenterPointsForAboveAndBelowLine(start, end);

	if (points != null) {

	    final IconData[] icons = phrase.icons;

	    final QuickAction quickAction = mTeltevikEditTextAndTextViewerCommonPart.createAndSetNewQuickAction(this, parser, true);
	    
	    // Touches outside the popup store their time on the span. Returning false leaves normal
	    // popup handling of the touch unchanged.
	    quickAction.setTouchInterceptor(new OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
		    if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
			span.setDismissEventTime(event.getEventTime());
		    }
		    return false;
		}
	    });

	    /* Mark the word marker spans of that span as selected until the popup is dismissed */
	    final TeltevikWordMarkerSpan[] wordMarkerSpans = getText().getSpans(start, end, TeltevikWordMarkerSpan.class);
	    // The same array is captured by the dismiss listener below, so exactly these marker spans
	    // are unselected when the popup closes.
	    for (final TeltevikWordMarkerSpan span1 : wordMarkerSpans) {
		span1.setSelected(this, true);
	    }
	    quickAction.setOnDismissListener(new OnDismissListener() {

		@Override
		public void onDismiss() {
		    for (TeltevikWordMarkerSpan span1 : wordMarkerSpans) {
			span1.setSelected(TeltevikEditText.this, false);
		    }
		}
	    });

	    // pos counts the items added so far. It serves as each icon item's action id and later
	    // becomes numOfIcons.
	    int pos = 0;
	    final StringBuilder sb = new StringBuilder();
	    final List<String> iconNames = new ArrayList<String>();
	    for (final IconData iconData : icons) {
		String iconName = iconData.getFileName();

		// The IconData is both the item's tag and its shown icon; onItemClick casts the tag back
		// to IconData.
		ActionItem newAction = new ActionItem(pos, null, iconData, iconData);
		sb.append(iconName);
		iconNames.add(iconName);
		sb.append(", ");
		quickAction.addActionItem(newAction);

		// This caps the number of icon items. With a limit of 5 and 8 icons, pos reaches 5 after
		// the fifth add, so the loop stops with 5 items.
		if (++pos >= TeltevikPrivateConfig.getInstance().maxNumberOfIconsInSuggestionPopup) {
		    Log.w(true, TAG, "Not taking more icons to suggestion popup because reached limit set in config of: " + pos);
		    break;
		}
	    }

	    // Only the first image span in the phrase range is treated as the icon that currently
	    // covers it.
	    final TeltevikImageSpan[] replacedIconSpanArray = getText().getSpans(start, end, TeltevikImageSpan.class);
	    final TeltevikImageSpan replacedIconSpan = replacedIconSpanArray.length > 0 ? replacedIconSpanArray[0] : null;
	    IconData replacedIcon;
	    
	    if (replacedIconSpan == null) {
		replacedIcon = null;
	    } else {
		replacedIcon = replacedIconSpan.icon;
	    }

	    /* If the phrase is already covered by an icon, offer reverting it to text */
	    if (replacedIconSpan != null) {
		// The revert item is offered only when the parser has an icon for it; otherwise it is just
		// logged.
		IconData revertToTextNeutralIcon = parser.getIconById(REVERT_TO_TEXT);

		if (revertToTextNeutralIcon == null) {
		    Log.v(TAG, "Revert to text icon does not exist. Icon name: "
			    + (revertToTextNeutralIcon == null ? null : revertToTextNeutralIcon.getFileName()));
		} else {

		    ActionItem newAction;
		    // Here the tag is the image span itself, not an IconData, so choosing the item can
		    // remove that span.
		    newAction = new ActionItem(REMOVE_ICON_ID, null, replacedIconSpanArray[0], revertToTextNeutralIcon);
		 
		    quickAction.addActionItem(newAction);
		    // The revert name is added last, so no separator follows it in the report string.
		    sb.append(revertToTextNeutralIcon.getFileName());
		    iconNames.add(revertToTextNeutralIcon.getFileName());
		    pos++;
		}
	    }

	    // With no items added, the popup is not shown and none of the analytics below are sent.
	    if (pos == 0) {
		Log.e(true, TAG, "Could not load any icon files, although they are in the icon map!. Map version is: " + parser.getKeywordsVersion());
	    } else {
		GoogleAnalyticsReporter.reportEvent(Verbosity.Info, "Display Suggestions",
			phrase.getPhraseSubphraseString(), sb.toString(), 0);

		if (iconNames.size() > 0) {
		    iconNames.toArray(new String[iconNames.size()]);
		}
		// The "tapped" event reports the phrase's full icon array, not just the items that fit
		// under the cap.
		AnalyticsReporter.reportPhrasesEvent(PhrasesEventAction.tapped, mMessageId, phrase, icons, false,
			replacedIcon,
			replacedIconSpan == null ? false : replacedIconSpan.isFromEmoticonsButton, false, null, 0, null, 0,
			0, 0, 0, 0, 0, 0, 0);

		// Start time for the "Time To Select Icon" timing reported when an item is clicked.
		final long phraseReplacementTime = System.currentTimeMillis();

		// The click listener's own pos parameter shadows the counter, so its final value is copied
		// here for the listener to use.
		final int numOfIcons = pos;
		quickAction.setOnActionItemClickListener(new OnActionItemClickListener() {
		    @Override
		    public void onItemClick(QuickAction source, int pos, int actionId) {
			try {
			    AnalyticsReporter.ReportTiming(Verbosity.Info, phraseReplacementTime, "User Action",
				    "Time To Select Icon", phrase.getPhraseSubphraseString() + " "
				    + Integer.toString(numOfIcons) + " images displayed", TAG, "The phrase");

			    // Inside the listener, pos is the index of the clicked item in the popup. The
			    // reports below send pos + 1 as a one-based rank.
			    ActionItem actionItem = source.getActionItem(pos);

			    String selectedElement = "";

			    // The tag's type depends on the action id: an TeltevikImageSpan for REMOVE_ICON_ID,
			    // an IconData otherwise.
			    if (actionItem.getActionId() == REMOVE_ICON_ID) {
				// replacedIconSpan cannot be null in this branch, because the revert item is added
				// only when an image span was found.
				TeltevikImageSpan spanToRemove = (TeltevikImageSpan) actionItem.getTag();
				// The icon is taken off and a word marker is put back over the same range.
				removeImageSpan(spanToRemove);
				selectedElement = "X_delete - " + spanToRemove.icon.getFileName();

				AnalyticsReporter.reportPhrasesEvent(PhrasesEventAction.popupDelete, mMessageId, phrase, null,
					TeltevikStoreManager.isIconUnlocked(replacedIconSpan.icon), replacedIcon,
					replacedIconSpan == null ? false : replacedIconSpan.isFromEmoticonsButton, false, null, 0, null,
					0, 0, pos + 1, iconNames.size(), 0, 0, 0, 0);
			    } else {
				final IconData selectedIcon = (IconData) actionItem.getTag();
				// The chosen icon replaces the phrase and is then recorded as a recent icon.
				onSuggestionSelected(selectedIcon, span, parser);

				selectedElement = selectedIcon.getFileName();
				TeltevikRecentIconsManager.addRecentIcon(selectedIcon.id);

				AnalyticsReporter.reportPhrasesEvent(PhrasesEventAction.selected, mMessageId, phrase,
					new IconData[] { selectedIcon }, TeltevikStoreManager.isIconUnlocked(selectedIcon), replacedIcon,
					replacedIconSpan == null ? false : replacedIconSpan.isFromEmoticonsButton, false, null, 0, null, 0,
					0, pos + 1, iconNames.size(), 0, 0, 0, 0);
			    }

			    GoogleAnalyticsReporter.reportEvent(Verbosity.Info, "Picked Icon", phrase.getPhraseSubphraseString(),
				    selectedElement, 0);

			    // A switch is reported whenever the phrase already had an icon, including when the
			    // revert item was chosen.
			    if (replacedIconSpan != null) {
				GoogleAnalyticsReporter.reportEvent(
					Verbosity.Info,
					"Switched Icon",
					phrase.getPhraseSubphraseString(),
					new StringBuilder(String.valueOf(replacedIconSpan.icon.getFileName())).append(" - ").append(selectedElement)
						.toString(), 0);
			    }
			} catch (Throwable e) {
			    Log.e(true, TAG, "Caught excedption in onItemClick. Pos is: " + pos + ". Action id: " + actionId, e);
			}
		    }
		});

		// The popup is positioned with the two points computed from the phrase's start and end,
		// and the tutorial counter of suggestion taps is increased.
		quickAction.show(points[0], points[1]);
		TutorialsData.setTimesUserClickedOnSuggestions(TutorialsData.getTimesUserClickedOnSuggestions() + 1);

		// icons.length counts every icon of the phrase, including any beyond the popup cap.
		AnalyticsReporter.ReportTiming(Verbosity.Verbose, startTimeOfDisplay, "Performance",
			"Display Suggestions Popup", "displayed " + String.valueOf(icons.length) + " images", TAG, "num icons");
	    }
	} else {
	    Log.w(true, TAG, "Not displaying suggestions since cannot calculate center point of text in the control");
	}
    }

    @Override
    public void selectAll() {
	try {
	    mTeltevikEditTextAndTextViewerCommonPart.selectAll();
	} catch (Throwable e) {
	    Log.e(true, TAG, "Caught excedption in selectAll", e);
	}
    }

    @Override
    public void extendSelection(int index) {
	try {
	    mTeltevikEditTextAndTextViewerCommonPart.extendSelection(index);
	} catch (Throwable e) {
	    Log.e(true, TAG, "Caught excedption in extendSelection. index is: " + index, e);
	}
    }

    @Override
    public void setSelection(int index) {
	try {
	    // The common part is null in a layout preview and before a constructor assigns it, so the
	    // call is skipped then.
	    if (mTeltevikEditTextAndTextViewerCommonPart != null) {
		mTeltevikEditTextAndTextViewerCommonPart.setSelection(index);
	    }
	} catch (Throwable e) {
	    Log.e(true, TAG, "Caught excedption in setSelection. index is: " + index, e);
	}
    }

    @Override
    public void setSelection(int start, int stop) {
	try {
	    mTeltevikEditTextAndTextViewerCommonPart.setSelection(start, stop);
	} catch (Throwable e) {
	    Log.e(true, TAG, "Caught excedption in setSelection. Start is: " + start + ". stop is: " + stop, e);
	}
    }

    /* Wrappers for calling some methods of the super class TextView without applying any extra logic from this level */
    @Override
    public boolean callSuperOnTextContextMenuItem(int id) {
	return super.onTextContextMenuItem(id);
    }

    @Override
    public boolean callSuperOnTouchEvent(MotionEvent event) {
	return super.onTouchEvent(event);
    }

    @Override
    public void callSuperExtendSelection(int index) {
	super.extendSelection(index);
    }
    
    @Override
    public void callSuperSetSelection(int spansAllEditStart) {
	super.setSelection(spansAllEditStart);
    }
    
    @Override
    public void callSuperSelectAll() {
	super.selectAll();	
    }
    
    @Override
    public void callSuperSetSelection(int start, int stop) {
	super.setSelection(start, stop);   
    }
    
    @Override
    public boolean callSuperDispatchKeyEventPreIme(KeyEvent event) {
	return super.dispatchKeyEventPreIme(event);
    }
    
    @Override
    public void callSuperAddTextChangedListener(TextWatcher watcher) {
	super.addTextChangedListener(watcher);
    }
    
    @Override
    public void callSuperRemoveTextChangedListener(TextWatcher watcher) {
	super.removeTextChangedListener(watcher);
    }
    /***************************************************************************************************/
    
    public class RecognizedPhrase {
	public Phrase phrase;
	IconData icon;
	boolean fromButton;

	/**
	 * A phrase starts out uncovered; getRecognizedPhrases sets icon and fromButton when an image
	 * span matches its range.
	 */
	RecognizedPhrase(Phrase phrase) {
	    this.phrase = phrase;
	    this.icon = null;
	    this.fromButton = false;
	}

	boolean isCoveredByImage() {
	    return icon != null;
	}
    }

    /** Gets the recognized phrases in the text at the moment - for tracking purposes */
    public ArrayList<RecognizedPhrase> getRecognizedPhrases(boolean includeNotReplaced) {

	Spannable spannable = getText();
	ArrayList<RecognizedPhrase> $ = new ArrayList<RecognizedPhrase>();
	if (spannable != null && spannable.length() > 0) {
	    // Every suggestion span in the text is examined, covered or not.
	    TeltevikSuggestionSpan[] suggestions = spannable.getSpans(0, spannable.length(), TeltevikSuggestionSpan.class);
	    if (suggestions != null && suggestions.length > 0) {
		for (TeltevikSuggestionSpan s : suggestions) {
		    int start = spannable.getSpanStart(s);
		    int end = spannable.getSpanEnd(s);
		    RecognizedPhrase recognizedPhrase = new RecognizedPhrase(s.phrase);
		    TeltevikImageSpan[] imageSpans = spannable.getSpans(start, end, TeltevikImageSpan.class);
		    if (imageSpans != null && imageSpans.length > 0) {
			for (TeltevikImageSpan imageSpan : imageSpans) {

			    int startIcon = spannable.getSpanStart(imageSpan);
			    int endIcon = spannable.getSpanEnd(imageSpan);

			    // Only an image span with exactly the suggestion's range counts. For a suggestion
			    // at 4..9, an image at 4..9 matches and one at 5..9 does not. If several match,
			    // the last one wins.
			    if (startIcon == start && endIcon == end) {
				recognizedPhrase.icon = imageSpan.icon;
				recognizedPhrase.fromButton = imageSpan.isFromEmoticonsButton;
			    }
			}
		    }

		    // Uncovered phrases are left out unless includeNotReplaced is true.
		    if (! recognizedPhrase.isCoveredByImage() && ! includeNotReplaced) {
			continue;
		    }
		    $.add(recognizedPhrase);
		}
	    }
	}

	return $;
    }

    /** When the text is cleared, reports the sent message and its phrases, then sets the text and starts a new message id */
    @Override
    public void setText(CharSequence text, BufferType type) {
	// The layout preview only sets the text, with no initialization, reporting or new message id.
	if (isInEditMode()) {
	    super.setText(text, type);
	    return;
	}

	TeltevikStatics.makeSureTeltevikIsInitialized(false);

	try {

	    // A null text is treated as empty, so clearing with null also reports the message.
	    if (text == null) {
		text = "";
	    }

	    Editable originalText = null;
	    // Only a call that clears the text reports the previous text as a sent message. Non-empty
	    // text is simply set.
	    if (text.length() == 0) {
		try {
		    originalText = getText();
		} catch (ClassCastException e) {
		    // EditText's getText throws ClassCastException when the buffer is not Editable. The
		    // empty fallback then skips all reporting.
		    originalText = Editable.Factory.getInstance().newEditable("");
		    Log.v(TAG, "set text cast exception caught");
		}
		if (originalText.length() > 0) {
		    TeltevikServiceUtils.setLastUserActivityTime(getContext(), System.currentTimeMillis());

		    GoogleAnalyticsReporter.reportCustomDimention(4, TeltevikPhraseReplacementData.getDataParser().getKeywordsVersion());
		    // The event's value is text.length(), which is always 0 in this branch.
		    GoogleAnalyticsReporter.reportEvent(Verbosity.Info, "Statistics", "Message Sent", originalText.toString(), text.length());
		    AnalyticsReporter.reportMessageSentEvent(mMessageId, originalText.toString());

		    // Uncovered phrases are included. Each phrase is reported as suggested, and covered
		    // ones are also reported as sent with their icon.
		    ArrayList<RecognizedPhrase> phrasesList = getRecognizedPhrases(true);

		    if (phrasesList != null && phrasesList.size() > 0) {
			for (RecognizedPhrase phrase : phrasesList) {

			    Phrase phraseObj = phrase.phrase;

			    String value = "Not Replaced";
			    if (phrase.isCoveredByImage()) {
				value = phrase.icon.getFileName();
				if (phrase.fromButton) {
				    value = "From button: " + value;
				}
			    }

			    if (phraseObj == null) {
				Log.e(true, TAG, "phrase is null");
				continue;
			    }

			    GoogleAnalyticsReporter.reportEvent(Verbosity.Info, "Sent Phrase Statistics",
				    phraseObj.getPhraseSubphraseString(), value, 0);

			    AnalyticsReporter.reportPhrasesEvent(PhrasesEventAction.suggested, mMessageId, phraseObj, null, false,
				    null, phrase.fromButton, false, null, 0, null, 0, 0, 0, 0, 0, 0, 0, 0);

			    if (phrase.isCoveredByImage()) {
				AnalyticsReporter.reportPhrasesEvent(PhrasesEventAction.sent, mMessageId, phraseObj,
					new IconData[] { phrase.icon }, TeltevikStoreManager.isIconUnlocked(phrase.icon), null, phrase.fromButton,
					false, null, 0, null, 0, 0, 0, 0, 0, 0, 0, 0);

			    }
			}
		    }
		}
	    }

	    // The id is renewed on every setText call outside a preview, not only when the text is
	    // cleared.
	    mMessageId = UUID.randomUUID();

	    try {
		super.setText(text, type);

		if (mTeltevikEditTextAndTextViewerCommonPart != null) {
		    // originalText is the text before clearing, or null when the new text was not empty.
		    mTeltevikEditTextAndTextViewerCommonPart.onSetText(getText(), originalText);
		}
	    } catch (IndexOutOfBoundsException e) {
		Log.e(true, TAG,
			"Caught IndexOutOfBoundsException in setText. Text is: " + text + " . Type is: " + type.toString(),
			e);
	    }
	} catch (Throwable e) {
	    Log.e(true, TAG, "Caught excedption in setText. Text is: " + text, e);
	}
    }

    final void removeImageSpan(TeltevikImageSpan spanToRemove) {
	Editable text = getText();
	// The range is read before removeSpan, since a removed span no longer reports a start or end.
	int spanToRemoveStart = text.getSpanStart(spanToRemove);
	int spanToRemoveEnd = text.getSpanEnd(spanToRemove);
	text.removeSpan(spanToRemove);
	// The marker shows only the phrase's part to replace, sized to the current text size.
	TeltevikWordMarkerSpan wordSpan = new TeltevikWordMarkerSpan(getContext(), spanToRemove.phrase.getPartToReplace(), getTextSize());
	text.setSpan(wordSpan, spanToRemoveStart, spanToRemoveEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
	// As in the other delegating handlers, the event is reported as handled if the common part
	// throws.
	boolean $ = true;
	try {
	    $ = mTeltevikEditTextAndTextViewerCommonPart.onTouchEvent(event);
	} catch (Throwable e) {
	    Log.e(true, TAG, "Caught excedption in onTouchEvent. Event is: " + event, e);
	}

	return $;
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
	// When the config forces it, IME_FLAG_NO_EXTRACT_UI is added. setImeOptions stores the flag,
	// so later input connections start with it too.
	if (TeltevikPrivateConfig.getInstance().isImeFlagNoExtractUiForced) {
    	    outAttrs.imeOptions = outAttrs.imeOptions | EditorInfo.IME_FLAG_NO_EXTRACT_UI; 
    	    setImeOptions(outAttrs.imeOptions);
	}
	return super.onCreateInputConnection(outAttrs);
    }
    
    /**
     * The phrase's first icon is used; a phrase with no icons only logs a warning.
     */
    void replaceSuggestionWithIcon(TeltevikSuggestionSpan spanRemoveImageFrom, JsonParser teltevikDataParser) {
	Phrase phrase = spanRemoveImageFrom.phrase;
	IconData[] icons = phrase.icons;

	if (icons == null || icons.length == 0) {
	    Log.w(true, TAG,
		    "No icons for phrase: " + phrase + " . Keywords version is: " + teltevikDataParser.getKeywordsVersion());
	} else {
	    onSuggestionSelected(icons[0], spanRemoveImageFrom, teltevikDataParser);
	}
    }

    public void insetTextCoveredWithIcon(final IconData selectedIcon, int start, int end, final Phrase xEditedPhrase, final JsonParser teltevikDataParser, boolean fromPopup) {
	Log.d(TAG, "in insetTextCoveredWithIcon");

	// The Teltevik watcher is detached so that the edits below happen without it.
	mTeltevikEditTextAndTextViewerCommonPart.removeTheTeltevikTextWatcher();

	String textToReplaceWithIcon = xEditedPhrase.getName();

	final Editable text = getText();
	// The range start..end is replaced by the whole phrase name, and the cursor is placed right
	// after it.
	text.replace(start, end, textToReplaceWithIcon, 0, textToReplaceWithIcon.length());

	setSelection(start + textToReplaceWithIcon.length());

	/* Text without actual icon was just updated. Now add the icon instead */
	start += xEditedPhrase.getIndexOfPartToReplaceInPhrase();

	final TeltevikSuggestionSpan wordMarkerSpan = new TeltevikSuggestionSpan(xEditedPhrase, this);
	getText().setSpan(wordMarkerSpan, start, start + xEditedPhrase.getPartToReplace().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	// fromPopup is passed through to replaceWithIcon from the caller.
	replaceWithIcon(selectedIcon, wordMarkerSpan, teltevikDataParser, fromPopup);
	
	Log.d(TAG, "in insetTextCoveredWithIcon - adding back text changed listener..");
	mTeltevikEditTextAndTextViewerCommonPart.addTheTeltevikTextWatcher();
    }

    /** Replace the given suggestion span with the provided icon */
    private void replaceWithIcon(final IconData selectedIcon, final TeltevikSuggestionSpan wordMarkerSpan, JsonParser teltevikDataParser, boolean fromPopup) {
	// replaceWithIcon detaches the watcher itself, so it can be called directly from
	// onSuggestionSelected.
	mTeltevikEditTextAndTextViewerCommonPart.removeTheTeltevikTextWatcher();

	final int start = getText().getSpanStart(wordMarkerSpan);
	// The end comes from the length of the phrase part rather than getSpanEnd.
	final int end = start + wordMarkerSpan.phrase.getPartToReplace().length();

	TeltevikIconConverter.insertTeltevikIconToText(getContext(), getText(), wordMarkerSpan, selectedIcon, mTeltevikEditTextAndTextViewerCommonPart,
		teltevikDataParser, fromPopup, false);

	int cursorPosition = getSelectionStart();
	// If the selection overlaps the icon range, the cursor moves to its end. For an icon at 4..9
	// with the cursor at 6, the cursor goes to 9.
	if (cursorPosition < end && getSelectionEnd() > start) {
	    setSelection(end);
	}

	// When the icon ends the text and the cursor sits there, a space is appended and the cursor is
	// placed after it. For a text of length 9 with end 9, the cursor goes to 10.
	if (getText().length() == getSelectionStart() && getSelectionStart() == end) {
	    getText().append(" ");
	    setSelection(end + 1);
	}

	// The watcher is attached again only after all programmatic edits are done.
	mTeltevikEditTextAndTextViewerCommonPart.addTheTeltevikTextWatcher();
    }
}
