/*
 * Watches edits in a TeltevikEditText: it restores text when a deletion cuts into an icon span,
 * marks phrases that have suggestions, and may show a tap tutorial over a marked word. Android
 * calls beforeTextChanged, onTextChanged and afterTextChanged in that order for each edit. The
 * first two only record what happened in the shared fields mStart, mCount, mTextToReplaceWith,
 * mImageSpanToRemove and mNeedToDelete, and afterTextChanged acts on them. afterTextChanged then
 * inserts markers, picks the suggestion span at the selection, applies the configured suggestion
 * mode and decides whether to show the tutorial popup, whose close button and highlighted ellipse
 * are wired in the constructor.
 */
package com.teltevik;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.teltevik.analytics.AnalyticsReporter;
import com.teltevik.analytics.AnalyticsReporter.EditTextTutorialAction;
import com.teltevik.analytics.AnalyticsReporter.PhrasesEventAction;
import com.teltevik.analytics.GoogleAnalyticsReporter;
import com.teltevik.data.TeltevikConfiguration.Verbosity;
import com.teltevik.data.TeltevikPhraseReplacementData;
import com.teltevik.data.TeltevikPrivateConfig;
import com.teltevik.data.TeltevikPrivateConfig.SuggestionMode;
import com.teltevik.data.TeltevikStoreManager;
import com.teltevik.data.JsonParser;
import com.teltevik.data.Phrase;
import com.teltevik.data.TutorialsData;
import com.teltevik.emoticons.button.TeltevikEmoticonsButtonMaker;
import com.teltevik.quick.action.QuickAction;

import java.util.ArrayList;

public class TeltevikEditTextTextWatcher implements ITeltevikTextWatcher {

	private static final String TAG = "TeltevikEditTextTextWatcher";

	/**
	 * The watched edit text; also supplies selection, text geometry and message id, and detaches
	 * and reattaches this watcher.
	 */
	TeltevikEditText editText;

	private TeltevikTutorialView mTutorialView;
	/**
	 * Editable stored by the most recent afterTextChanged; beforeTextChanged reads icon and
	 * suggestion span bounds from it.
	 */
	private Editable mEditable;
	/**
	 * Suggestion span at the selection chosen by afterTextChanged; cleared at the start of every
	 * afterTextChanged, and read by both popup listeners, so a tap acts on the span from the
	 * latest edit.
	 */
	TeltevikSuggestionSpan mTeltevikSuggestionSpanForTutorial;
	/**
	 * Created by the first showTutorialPopupWindow call and only resized on later calls.
	 */
	TeltevikTutorialPopupWindow mTutorialWindow;
	private Rect mMarkedWordRect;

	public TeltevikEditTextTextWatcher(final TeltevikEditText editText) {
		this.editText = editText;

		try {
			LayoutInflater layoutInflater
			= (LayoutInflater) editText.getContext()
			.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mTutorialView = (TeltevikTutorialView) layoutInflater.inflate(R.layout.teltevik_contextual_suggestions_tutorial, null);

			Button button = (Button) mTutorialView.findViewById(R.id.teltevik_tutorial_close_button);
			// Close button dismisses the popup and reports a cancel event with the phrase of the
			// current tutorial span.
			button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						mTutorialWindow.dismiss();
						// With no tutorial span, phraseName stays empty and phrase null, so the
						// cancel event is still reported.
						String phraseName = "";
						Phrase phrase = null;
						if (mTeltevikSuggestionSpanForTutorial != null && mTeltevikSuggestionSpanForTutorial.phrase != null) {
							phrase = mTeltevikSuggestionSpanForTutorial.phrase;
							phraseName = phrase.getPhraseSubphraseString();
						}

						GoogleAnalyticsReporter.reportEvent(Verbosity.Info, "Statistics", "Tutorial Canceled",
								"tutorial display number: " + TutorialsData.timesShowedEditTextTutorial() + ", phrase: " + phraseName, 0);

						AnalyticsReporter.reportEditTextTutorialEvent(EditTextTutorialAction.cancelled, editText.getMessageId(), phrase, TutorialsData.timesShowedEditTextTutorial());
					} catch (Throwable e) {
						Log.e(true, TAG, "Caught Exception in onClick", e);
					}
				}
			});

			// Tapping the highlighted ellipse works like tapping the marked word: the popup
			// closes, suggestions for the same span open, and the click is reported.
			mTutorialView.setOnHighlightedEllipseSingleTapConfirmed(new TeltevikTutorialView.onHighlightedEllipseSingleTapConfirmed() {

				@Override
				public void highlightedEllipseSingleTapConfirmed() {
					try {
						// Acts only while the popup is showing, so a tap after dismissal does
						// nothing.
						if (mTutorialWindow != null && mTutorialWindow.isShowing()) {
							mTutorialWindow.dismiss();
							if (mTeltevikSuggestionSpanForTutorial != null) {
								editText.displaySuggestions(mTeltevikSuggestionSpanForTutorial, TeltevikPhraseReplacementData.getDataParser());
								GoogleAnalyticsReporter.reportEvent(Verbosity.Info, "Statistics", "Tutorial Phrase Clicked",
										"tutorial display number: " + TutorialsData.timesShowedEditTextTutorial() + ", phrase: " + mTeltevikSuggestionSpanForTutorial.phrase.getPhraseSubphraseString(), 0);
								AnalyticsReporter.reportEditTextTutorialEvent(EditTextTutorialAction.phraseClicked, editText.getMessageId(), mTeltevikSuggestionSpanForTutorial.phrase, TutorialsData.timesShowedEditTextTutorial());

							}
						}
					} catch (Throwable e) {
						Log.e(true, TAG, "Caught Exception in highlightedEllipseSingleTapConfirmed", e);
					}
				}
			});
		} catch (Throwable t) {
			Log.e(true, TAG, "Caught an Exception while creating edit text text warcher");
		}
	}

	/**
	 * Only logs a mismatch; nothing is thrown, so editing continues.
	 */
	private void assertWatcherIsThis(ITeltevikTextWatcher watcher) {
		if (!this.equals(watcher)) {
			Log.e(true, TAG, "Removed or added a text watcher which is not this");
		}
	}

	/**
	 * Range that afterTextChanged edits: set by beforeTextChanged on an icon deletion, where
	 * mCount is the inserted length, and by onTextChanged when re-inserted text must be removed.
	 */
	private int mStart = 0, mCount = 0;
	/**
	 * Reset at the start of each onTextChanged and set there only when the inserted text matches
	 * mDoNotAddThisText.
	 */
	private boolean mNeedToDelete = false;
	/**
	 * Text just put back in place of an icon; the next edit's onTextChanged compares its inserted
	 * text with it before afterTextChanged clears it.
	 */
	private String mDoNotAddThisText;
	/**
	 * Non-null from beforeTextChanged to afterTextChanged of an edit that deletes into an icon
	 * span; holds the deleted characters.
	 */
	private String mTextToReplaceWith = null;
	private TeltevikImageSpan mImageSpanToRemove;

	@Override
	public void afterTextChanged(Editable s) {
		Log.d(TAG,"in after text changed");
		try {
			mEditable = s;
			// Cleared so a span chosen during an earlier edit is not used for auto display or the
			// tutorial.
			mTeltevikSuggestionSpanForTutorial = null;

			long time = System.currentTimeMillis();

			QuickAction.dismissAllOpenedQuickActions();

			// The watcher is detached while this method edits s. Otherwise its own delete, replace
			// and marker insertion would call back into it. It is attached again at the end, also
			// after an exception.
			assertWatcherIsThis(editText.removeTheTeltevikTextWatcher());

			// onTextChanged for this edit has already compared against the old value, so clearing
			// here limits the check to a single following edit.
			mDoNotAddThisText = null;
			// The edit re-inserted exactly the text restored last time, so the inserted range is
			// removed; no marker or tutorial work runs in this branch.
			if (mNeedToDelete) {
				s.delete(mStart, mStart + mCount);
			} else {
				// Icon deletion. Example: a backspace at 5 removing one char inside an icon gives
				// mTextToReplaceWith as that char, mStart 5 and mCount 0; the span is removed and
				// replace(5, 5, char) puts the char back as plain text.
				if (mTextToReplaceWith != null) {
					Log.d(TAG, "ATC deletion of icon detected");
					if (mImageSpanToRemove != null) {
						mEditable.removeSpan(mImageSpanToRemove);
					} else {
						Log.e(true, TAG, "There is a deletion, but image span is null");
					}

					// For icons that came from the emoticons button, only the span is removed and
					// the deleted text is not restored.
					if (mImageSpanToRemove != null && !mImageSpanToRemove.isFromEmoticonsButton) {
						int start = mStart;
						int end = mStart + mCount;

						// Clamped so replace stays within the current text length.
						if (end > s.length()) {
							end = s.length();
						}

						s.replace(start, end, mTextToReplaceWith);
					}
					// Kept so that if the next edit inserts this same text, onTextChanged flags it
					// and afterTextChanged deletes it.
					mDoNotAddThisText = mTextToReplaceWith;
				}

				// Marker, auto suggestion and tutorial work runs only on non-empty text, including
				// right after an icon restore.
				if (s.length() > 0) {
					long lowlightTime = System.currentTimeMillis();
					JsonParser dataParser = TeltevikPhraseReplacementData.getDataParser();
					TeltevikMarkerInserter.addSuggestionMarkersToText(s, editText, dataParser, editText.getContext());
					AnalyticsReporter.ReportTiming(Verbosity.Statistical, lowlightTime, "Performance", "Phrase Highlighting", s.length() + "", TAG, "num chars");

					// Only suggestion spans overlapping the current selection are candidates.
					int start = editText.getSelectionStart();
					int end = editText.getSelectionEnd();

					TeltevikSuggestionSpan[] suggestionSpans = s.getSpans(start, end, TeltevikSuggestionSpan.class);
					if (suggestionSpans != null && suggestionSpans.length > 0) {
						for (TeltevikSuggestionSpan suggestionSpan : suggestionSpans) {
							int suggestionSpanOfAdjacentImageSpanStart = s.getSpanStart(suggestionSpan);
							int suggestionSpanOfAdjacentImageSpanEnd = s.getSpanEnd(suggestionSpan);

							//check for existance of image
							boolean adjacentImageExists = false;
							// An icon span inside the suggestion span, not merely touching an
							// edge, means the phrase is already shown as an icon, so it is
							// skipped. Example: suggestion [10,15) with icon [10,15) is skipped;
							// an icon at [15,16) shares edge 15 and does not count.
							TeltevikImageSpan[] adjacentImageSpans = s.getSpans(suggestionSpanOfAdjacentImageSpanStart, suggestionSpanOfAdjacentImageSpanEnd, TeltevikImageSpan.class);
							if (adjacentImageSpans != null && adjacentImageSpans.length > 0) {
								for (TeltevikImageSpan adanjacentImageSpan : adjacentImageSpans) {
									int imageSpanStart = s.getSpanStart(adanjacentImageSpan);
									int imageSpanEnd = s.getSpanEnd(adanjacentImageSpan);

									if (imageSpanStart != suggestionSpanOfAdjacentImageSpanEnd && imageSpanEnd != suggestionSpanOfAdjacentImageSpanStart) {
										adjacentImageExists = true;
										break;
									}
								}
							}
							if (adjacentImageExists) {
								continue;
							}

							//check for at least 1 marker
							boolean markerExists = false;
							// A candidate also needs a marker span with exactly its bounds; the
							// first that passes becomes the tutorial span and the loop stops.
							TeltevikWordMarkerSpan[] markerSpans = s.getSpans(suggestionSpanOfAdjacentImageSpanStart, suggestionSpanOfAdjacentImageSpanEnd, TeltevikWordMarkerSpan.class);
							if (markerSpans != null && markerSpans.length > 0) {
								for (TeltevikWordMarkerSpan markerSpan : markerSpans) {
									int markerSpanStart = s.getSpanStart(markerSpan);
									int markerSpanEnd = s.getSpanEnd(markerSpan);
									if (markerSpanStart == suggestionSpanOfAdjacentImageSpanStart &&
											markerSpanEnd == suggestionSpanOfAdjacentImageSpanEnd) {
										markerExists = true;
										break;
									}
								}
							}

							if (markerExists) {
								mTeltevikSuggestionSpanForTutorial = suggestionSpan;
								break;
							} else {
								Log.e(true, TAG, "Could not find a marker span underneath a suggestion span without an image above it");
							}
						}
					}


					TeltevikPrivateConfig config = TeltevikPrivateConfig.getInstance();

					// In Manual mode nothing happens here; the auto modes act on the chosen span
					// right away, before the tutorial check.
					if(config.suggestionMode != SuggestionMode.Manual) {
						if(mTeltevikSuggestionSpanForTutorial != null) {
							if(config.suggestionMode == SuggestionMode.AutoDisplaySuggestions) {
								editText.displaySuggestions(mTeltevikSuggestionSpanForTutorial, dataParser);
							} else if (config.suggestionMode == SuggestionMode.AutoReplacePhrases) {
								editText.replaceSuggestionWithIcon(mTeltevikSuggestionSpanForTutorial, dataParser);
							}
						}
					}

					// No tutorial while the emoticons button is showing or on an edit that
					// restored icon text.
					if (config.useEditTextTutorial && 
							!TeltevikEmoticonsButtonMaker.isEmoticonsButtonShowing() &&
							mTextToReplaceWith == null) {
						int timesShownTutorial = TutorialsData.timesShowedEditTextTutorial();


						if (timesShownTutorial < config.maxTimesToShowTutorial && mTeltevikSuggestionSpanForTutorial != null) {
							// The trimmed replaceable part is the key used to show the tutorial
							// once per distinct word.
							String wordToAdd = mTeltevikSuggestionSpanForTutorial.phrase.getPartToReplace().trim();
							// make sure the string is not empty
							if (!Utils.isStringEmpty(wordToAdd)) {
								// Persisted list of words that reached this check; a word already
								// in it neither shows the tutorial nor is added again.
								ArrayList<String> wordsThatDisplayedSuggestions = TutorialsData.getStringList("words_that_displayed_tutorial");

								if (wordsThatDisplayedSuggestions.contains(wordToAdd) == false) {

									// The first showing needs no ratio. Later ones need the
									// integer ratio of listed words to showings to reach the
									// threshold, and suggestion clicks no more than showings; the
									// division runs only when timesShownTutorial is non-zero.
									// Example: 7 words and 2 showings give 7/2 = 3, which passes a
									// threshold of 3.
									if (timesShownTutorial == 0 ||
											((wordsThatDisplayedSuggestions.size() / timesShownTutorial) >= config.numberOfWordsRequiredToShowTutorialAgain &&
													TutorialsData.getTimesUserClickedOnSuggestions() <= timesShownTutorial)) {

										// Computed here to check for a positive width;
										// showTutorialPopupWindow computes it again.
										mMarkedWordRect = calculateMarkedWordRect();
										
										if (mMarkedWordRect != null && mMarkedWordRect.left < mMarkedWordRect.right) {
											showTutorialPopupWindow();
											TutorialsData.reportShowEditTextTutorial(TutorialsData.timesShowedEditTextTutorial());

											AnalyticsReporter.reportEditTextTutorialEvent(EditTextTutorialAction.opened, editText.getMessageId(), (mTeltevikSuggestionSpanForTutorial == null ? null : mTeltevikSuggestionSpanForTutorial.phrase), TutorialsData.timesShowedEditTextTutorial());
										} else if (mMarkedWordRect == null) {
											// the calculation returned null
											Log.w(true, TAG, "mMarkedWordRect is null, so not signaling to show tutorial");
										}
									} 

									// The word is recorded whether or not the popup was shown,
									// which raises the ratio for later showings.
									wordsThatDisplayedSuggestions.add(wordToAdd);
									TutorialsData.setStringList("words_that_displayed_tutorial", wordsThatDisplayedSuggestions);
								}
							}
						}
					}
				}
			}
			Log.d(TAG, "ATC end");
			AnalyticsReporter.ReportTiming(Verbosity.Verbose, time, "Performance", "After Text Change Processing", mEditable.length() + "", TAG, "num chars");
		} catch (Throwable e) {
			Log.e(true, TAG, "Caught Exception in Aftet text changed. Message is: " + s, e);
		} finally {
			// Reattaches the watcher on every path, including after an exception.
			assertWatcherIsThis(editText.addTheTeltevikTextWatcher());
		}
	}

	/**
	 * Computes the padded box around the tutorial span, in screen coordinates shifted up by the
	 * top of the visible frame. It is one line high, measured from the start position, and null
	 * when either end point is unavailable. Requires mEditable and the tutorial span to be set and
	 * the context to be an Activity.
	 */
	private Rect calculateMarkedWordRect() {
		// get screen visible size for the popup window
		Rect r = new Rect();
		View decorView = ((Activity)editText.getContext()).getWindow().getDecorView();
		decorView.getWindowVisibleDisplayFrame(r);
		// The visible frame top is subtracted so that y values are relative to the visible window
		// area.
		int offsetY = r.top;

		//get the geometry of the target view

		int start = mEditable.getSpanStart(mTeltevikSuggestionSpanForTutorial);
		int end = mEditable.getSpanEnd(mTeltevikSuggestionSpanForTutorial);
		Rect markedWordRect = null;

		Point s = editText.getPointOfPositionInText(start, true);
		Point e = editText.getPointOfPositionInText(end, false);

		if (s != null && e != null) {

			int loc[] = new int[2];
			editText.getLocationOnScreen(loc);
			
			Log.i("ROBIN", (loc[0] + s.x) + ", " + (loc[1] + s.y) + ", " + (loc[0] + e.x) + ", " + (loc[1] + e.y));

			// Padding is 7 dp converted to pixels, for example 14 px at a density of 2.
			int padding = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 7, editText.getContext().getResources().getDisplayMetrics());
			// Example: loc (0, 300), start (40, 20), end (120, 20), offsetY 50, padding 14, line
			// height 40 give the rect (26, 256, 134, 324).
			markedWordRect = new Rect(loc[0] + s.x - padding,
					loc[1] + s.y - offsetY - padding,
					loc[0] + e.x + padding,
					loc[1] + s.y - offsetY + editText.getLineHeight() + padding);
		}

		return markedWordRect;
	}

	/**
	 * Picks the arrow image by the screen quadrant of the rect's center and returns {drawable id,
	 * left margin, top margin}. The image is placed toward the screen's middle: to the right of
	 * center when the rect is in the left half, and below the rect when it is in the top half.
	 */
	private int[] getTapInstructionsImageAndMargin(int parentWidth, int parentHeight, Rect rectToPointAt) {
		int instructionsImage;
		int marginLeft;
		int marginTop;

		// A center exactly on the midline counts as left or top. Example: a 1080x1800 parent and
		// center (300, 1200) give the top_left image, marginLeft 300 and marginTop rect.top minus
		// the bitmap height.
		if (parentWidth / 2 >= rectToPointAt.centerX()) {
			if (parentHeight / 2 >= rectToPointAt.centerY()) {
				instructionsImage = R.drawable.teltevik_tutorial_bottom_left;
				marginLeft = rectToPointAt.centerX();
				marginTop = rectToPointAt.bottom;
			} else {
				instructionsImage = R.drawable.teltevik_tutorial_top_left;
				marginLeft = rectToPointAt.centerX();
				Resources resources = editText.getContext().getResources(); 
				Drawable tmpDrawable = resources.getDrawable(instructionsImage);
				BitmapDrawable bitmapDrawable = (BitmapDrawable) tmpDrawable;
				// The image sits above the rect by its bitmap height, which requires the drawable
				// to be a BitmapDrawable.
				marginTop = rectToPointAt.top - bitmapDrawable.getBitmap().getHeight();
			}
		} else {
			if (parentHeight / 2 >= rectToPointAt.centerY()) {
				instructionsImage = R.drawable.teltevik_tutorial_bottom_right;
				Resources resources = editText.getContext().getResources(); 
				Drawable tmpDrawable = resources.getDrawable(instructionsImage);
				BitmapDrawable bitmapDrawable = (BitmapDrawable) tmpDrawable;
				// On the right half the image ends at the rect's center, so its width is
				// subtracted.
				marginLeft = rectToPointAt.centerX() - bitmapDrawable.getBitmap().getWidth();
				marginTop = rectToPointAt.bottom;
			} else {
				instructionsImage = R.drawable.teltevik_tutorial_top_right;
				Resources resources = editText.getContext().getResources(); 
				Drawable tmpDrawable = resources.getDrawable(instructionsImage);
				BitmapDrawable bitmapDrawable = (BitmapDrawable) tmpDrawable;
				marginLeft = rectToPointAt.centerX() - bitmapDrawable.getBitmap().getWidth();
				marginTop = rectToPointAt.top - bitmapDrawable.getBitmap().getHeight();
			}
		}

		return new int[] {instructionsImage, marginLeft, marginTop};
	}

	/**
	 * Highlights the marked word in the tutorial view, positions the instruction image and shows
	 * the popup over the full display, centered on the edit text's window.
	 */
	private void showTutorialPopupWindow() {
		WindowManager wm = (WindowManager) editText.getContext().getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();

		// get screen visible size for the popup window
		Rect r = new Rect();
		View decorView = ((Activity)editText.getContext()).getWindow().getDecorView();
		decorView.getWindowVisibleDisplayFrame(r);
		int offsetY = r.top;

		//get the geometry of the target view
		mMarkedWordRect = calculateMarkedWordRect();
		
		if(mMarkedWordRect == null) {
			// the calculation returned null
			Log.w(true, TAG, "mMarkedWordRect is null, so not showing tutorial");
			return;
		}

		mTutorialView.setHighlightEllipseValues(mMarkedWordRect);

		ImageView tapInstructionsImageView = (ImageView)mTutorialView.findViewById(R.id.teltevik_tutorial_instructions_image);
		// get a display object from the activity
		DisplayMetrics dm = new DisplayMetrics();
		Display actDisplay = ((Activity)editText.getContext()).getWindowManager().getDefaultDisplay();               
		actDisplay.getMetrics(dm);

		// The height has offsetY subtracted to match the rect's coordinates from
		// calculateMarkedWordRect.
		int sizes[] = getTapInstructionsImageAndMargin(dm.widthPixels, dm.heightPixels - offsetY, mMarkedWordRect);

		tapInstructionsImageView.setImageResource(sizes[0]);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tapInstructionsImageView.getLayoutParams();
		params.leftMargin = sizes[1];
		params.topMargin = sizes[2];
		tapInstructionsImageView.setLayoutParams(params);

		// One popup is reused across showings; later calls only update its size to the current
		// display.
		if (mTutorialWindow == null) {
			mTutorialWindow = new TeltevikTutorialPopupWindow(
					mTutorialView, display.getWidth(), display.getHeight(), true);
		}
		else {
			mTutorialWindow.setWidth(display.getWidth());
			mTutorialWindow.setHeight(display.getHeight());
		}

		mTutorialWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
		mTutorialWindow.showAtLocation(editText, Gravity.CENTER, 0, 0);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		try {
			long time = System.currentTimeMillis();
			// Reset each edit so an earlier icon deletion does not carry over.
			mTextToReplaceWith = null;

			Log.d(TAG, "B4 text changed - start: " + start + " count: " + count + " after: " + after);

			// Same-length replacements are not treated as deletions.
			if (after == count) {
				Log.d(TAG, "after == count == " + after);
			} else {
				if (count == 4) {
					count = 4;
				}
				if (start == after && after == 0) {
					Log.d(TAG, "after == start == 0");
				} else {
					SpannableStringBuilder ssb = (SpannableStringBuilder)s;

					if (after < count) {
						// Looks for an icon span at the end of the deleted range that does not
						// start there, meaning the deletion reaches into the icon.
						TeltevikImageSpan[] imageSpans = ssb.getSpans(start + count, start + count, TeltevikImageSpan.class);
						if (imageSpans != null && imageSpans.length > 0 &&
								ssb.getSpanStart(imageSpans[0]) != start + count//there is a deletion here
								) { 

							mTextToReplaceWith = s.subSequence(start, start + count).toString();
							mStart = start;
							// mCount holds the inserted length, so afterTextChanged replaces
							// whatever this edit inserts with the deleted text.
							mCount = after;
							mImageSpanToRemove = imageSpans[0];

							try {
								String imagePath = mImageSpanToRemove.icon.getFileName();
								// Icon bounds come from the editable stored by the previous
								// afterTextChanged; a suggestion span with the same bounds
								// supplies the phrase for analytics.
								int iconSpanStart = mEditable.getSpanStart(mImageSpanToRemove);
								int iconSpanEnd = mEditable.getSpanEnd(mImageSpanToRemove);
								TeltevikSuggestionSpan[] suggestionSpans = mEditable.getSpans(iconSpanStart, iconSpanEnd, TeltevikSuggestionSpan.class);
								TeltevikSuggestionSpan suggestionSpan = null;
								if (suggestionSpans != null && suggestionSpans.length > 0) {
									for (TeltevikSuggestionSpan ss : suggestionSpans) {
										int spaneStart = mEditable.getSpanStart(ss);
										int spaneEnd = mEditable.getSpanEnd(ss);
										if (spaneStart == iconSpanStart && spaneEnd == iconSpanEnd) {
											suggestionSpan = ss;
											break;
										}
									}
								}
								String phrase = null;
								Phrase phraseObject = null;
								if (suggestionSpan == null) {
									Log.e(true, TAG, "There was no suggestion span for a replaced image span: " + imagePath);
								} else {
									phraseObject = suggestionSpan.phrase;
									if (phraseObject == null) {
										Log.e(true, TAG, "There is a deleting, but phrase is null: " + imagePath);
									} else {
										phrase = Phrase.getPhraseSubphraseString(phraseObject.getName(), phraseObject.getPartToReplace());
									}
								}

								// An exception while reporting is caught here, so the deletion
								// stays recorded for afterTextChanged.
								AnalyticsReporter.reportPhrasesEvent(PhrasesEventAction.backspaceDelete, editText.getMessageId(), phraseObject, null, TeltevikStoreManager.isIconUnlocked(mImageSpanToRemove.icon), mImageSpanToRemove.icon, mImageSpanToRemove == null ? false : mImageSpanToRemove.isFromEmoticonsButton, false, null, 0, null, 0, 0, 0, 0, 0, 0, 0, 0); 
								GoogleAnalyticsReporter.reportEvent(Verbosity.Info, "Deleted Icon", imagePath, phrase, 0);
							} catch (Throwable e2) {
								Log.e(true, TAG, "Caught exception while firing icon deleted event", e2);
							}
						}
					}
					Log.d(TAG, "BTC end");
					AnalyticsReporter.ReportTiming(Verbosity.Verbose, time, "Performance", "B4 Text Change Processing", s.length() + "", TAG, "num chars");
				}
			}
		} catch (Throwable e) {
			Log.e(true, TAG, "Caught Exception in beforeTextChanged", e);
		}
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		mNeedToDelete = false;
		try {
			if (mDoNotAddThisText != null && mDoNotAddThisText.length() == count && mDoNotAddThisText.equals(s.subSequence(start, start + count).toString())) {
				mNeedToDelete = true;
				mStart = start;
				mCount = count;
			}
		} catch (Throwable e) {
			Log.e(true, TAG, "Caught Exception in onTextChanged", e);
		}
	}
}
