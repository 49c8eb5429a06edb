package com.teltevik;

import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.text.Editable;
import android.text.Layout;
import android.text.Spannable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import teltevik.android.support.v4.view.GestureDetectorCompat;

import com.teltevik.analytics.AnalyticsReporter;
import com.teltevik.data.TeltevikBackendClient;
import com.teltevik.data.TeltevikPhraseReplacementData;
import com.teltevik.data.TeltevikPrivateConfig;
import com.teltevik.data.TeltevikStatics;
import com.teltevik.data.JsonParser;
import com.teltevik.quick.action.QuickAction;

/**
 * This class hold the common part of both TeltevikTextView and TeltevikEditText
 * because these two classes does not share a common inheritance hierarchy
 * 
 */
class TeltevikEditTextAndTextViewCommonPart implements ITeltevikTextContainer  {
	
	/**
	 * Detects taps, double taps and long presses on the view so touches over Teltevik spans can be
	 * withheld from the default handling and replayed later.
	 */
	private TeltevikGestureListener mGestureListener; 
	private GestureDetectorCompat mGestureDetector;
	
	private static final String TAG = "TeltevikEditTextAndTextViewCommonPart";

	/**
	 * True only while mTextWatcher is registered on the view. This lets add and remove be called
	 * repeatedly while at most one Teltevik watcher stays attached.
	 */
	private boolean mTextWatcherEnabled = false;
	
	private boolean mIsEditText;
	private TextView mTextView;
	
	private QuickAction mQuickAction;
	
	private TeltevikLoadingImageSpansContainer mLoadingImageSpansContainer = null;

	private ITeltevikTextWatcher mTextWatcher;
	
	/**
	 * When true, onSetText strips all Teltevik spans right after decoding them.
	 */
	boolean mDoNotShowIcons = false;
	
	/**
	 * tv must implement ITeltevikGestureResponder, or the cast throws. Only an TeltevikEditText
	 * starts an analytics session and gets a text watcher.
	 */
	public TeltevikEditTextAndTextViewCommonPart(TextView tv) {
		TeltevikStatics.makeSureTeltevikIsInitialized(false);

		mTextView = tv;
		
		mIsEditText = mTextView instanceof TeltevikEditText;
		if (mIsEditText)
		{
			AnalyticsReporter.reportNewSession();
		}
		
		mGestureListener = new TeltevikGestureListener((ITeltevikGestureResponder) tv);
		mGestureDetector = new GestureDetectorCompat(mTextView.getContext(), mGestureListener);
		
		mLoadingImageSpansContainer = new TeltevikLoadingImageSpansContainer(this);
		
		if (mIsEditText) {
			mTextWatcher = new TeltevikEditTextTextWatcher((TeltevikEditText) tv);
			addTheTeltevikTextWatcher();
		}
	}

	@Override
	public View getView() {
		return mTextView;
	}
	
	@Override
	public Spannable getText() {
		// Assumes the view holds Spannable text.
		return (Spannable) mTextView.getText();
	}

	/**
	 * The index is capped at the text length before the super call. For example, length 5 and
	 * index 8 gives 5. A negative index is passed on unchanged.
	 */
	public void setSelection(int index)
	{
		if (index > mTextView.getText().length()) {
			index = mTextView.getText().length();
		}
		
		((ITeltevikTextEditor)mTextView).callSuperSetSelection(index);
	}
	
	/**
	 * index is the new selection end and is capped at the text length. For example, length 10
	 * and index 12 gives 10.
	 */
	public void extendSelection(int index)
	{
		if (index > mTextView.getText().length()) {
			index = mTextView.getText().length();
		}
		
		((ITeltevikTextEditor)mTextView).callSuperExtendSelection(index);
	}
	
	/**
	 * Only end is capped at the text length. start is passed on unchanged.
	 */
	public void setSelection(int start, int end)
	{
		if (end > mTextView.getText().length()) {
			end = mTextView.getText().length();
		}
		
		((ITeltevikTextEditor)mTextView).callSuperSetSelection(start, end);
	}

	public void selectAll()
	{	
		((ITeltevikTextEditor)mTextView).callSuperSelectAll();
	}
	
	/**
	 * Dismisses a popup that is still showing, so the replaced QuickAction is not left open.
	 */
	QuickAction createAndSetNewQuickAction(View displayedTextView, JsonParser dataParser, boolean displayQuickActionAroundCalledView) {
		if (mQuickAction != null && mQuickAction.isShowing()) {
			mQuickAction.dismiss();
		}

		mQuickAction = new QuickAction(mTextView.getContext(), displayedTextView, dataParser, displayQuickActionAroundCalledView, false);
		return mQuickAction;
	}

	Point[] calculateCenterPointsForAboveAndBelowLine(int startPos, int endPos) {
		return calculateCenterPointsForAboveAndBelowLine(startPos, endPos, this);
	}
	
	/**
	 * Returns the centers above and below the range as {top, bottom}, or null while there is no
	 * layout. For example, top x values 40 and 100 give a center x of 70.
	 */
	static Point[] calculateCenterPointsForAboveAndBelowLine(int startPos, int endPos, ITeltevikTextContainer container) {
		Point topLeft = container.getPointOfPositionInText(startPos, true);
		Point topRight = container.getPointOfPositionInText(endPos, true);
		
		if (topLeft == null || topRight == null) {
			return null;
		}
		
		Point centerTopPoint = new Point((topLeft.x + topRight.x)/2, topLeft.y);
		
		Point bottomLeft = container.getPointOfPositionInText(startPos, false);
		Point bottomRight = container.getPointOfPositionInText(endPos, false);
		
		if (bottomLeft == null || bottomRight == null) {
			return null;
		}
		
		Point centerBottomPoint = new Point((bottomLeft.x + bottomRight.x)/2, bottomRight.y);
		
		Log.v(TAG, "start pos: " + startPos + "end pos: " + endPos);
		Log.v(TAG, "center point for above line: " + centerTopPoint.x + " " + centerTopPoint.y);
		Log.v(TAG, "center point for below line: " + centerBottomPoint.x + " " + centerBottomPoint.y);
		return new Point[]{centerTopPoint, centerBottomPoint};
	}

	@Override
	public Point getPointOfPositionInText(int position, boolean topPoint) {
		int topPaddingOfTextView = mTextView.getTotalPaddingTop(); // includes drawable padding
		int leftPaddingOfTextView = mTextView.getTotalPaddingLeft();
		
		Layout layout = mTextView.getLayout();
		if (layout == null) {
			return null;
		}

		// Get the line of the position
		int line = layout.getLineForOffset(position);
		// The baseline of that line
		int baseline = layout.getLineBaseline(line);
		
		//The x where the cursor is located relative to the top left corner
		float x = layout.getPrimaryHorizontal(position) + leftPaddingOfTextView - mTextView.getScrollX();
		//The y on the line of the cursor relative to the top left corner
		float y = (float) baseline + topPaddingOfTextView - mTextView.getScrollY();
		
		// Line ascent is negative, so this moves y up to the top of the line. For example, a
		// baseline at 50 with an ascent of -14 gives 36.
		if (topPoint) { 
			y += layout.getLineAscent(line);
		}
		else {
			// For example, a height of 200, a baseline y of 50 and bottom padding of 10 give 140.
			y = mTextView.getHeight() - y - mTextView.getTotalPaddingBottom();
		}
		
		return new Point(Math.round(x), Math.round(y));
	}
	
	/**
	 * Calculates the nearer character to an x and y position relative to the top left corner of the text view
	 * @param event
	 * @return the position of the character in the text view, or -1 if the touch is beyond the end of the line
	 */
	int getPositionOfTouchEventInText(MotionEvent event)
	{
		Log.d(TAG, "event x: " + event.getX() + " y: " + event.getY());
		
		int position = -1;
		
		Utils.isAndroidVersionAtLeast(Build.VERSION_CODES.ICE_CREAM_SANDWICH);
		
		// translate x/y so they will be relative to the text view
		int x = (int)event.getX();
		int y = (int)event.getY();
		
		x -= mTextView.getTotalPaddingLeft(); // includes drawable padding
		y -= mTextView.getTotalPaddingTop();
		
		x += mTextView.getScrollX();
		y += mTextView.getScrollY();
		
		// Assumes the view has been laid out. Unlike getPointOfPositionInText, there is no null
		// check here.
		Layout layout = mTextView.getLayout();
		
		int line = layout.getLineForVertical(y);
		position = layout.getOffsetForHorizontal(line, x);
		
		// on RTL we need to correct the position
		int dir = layout.getParagraphDirection(line);

		int lineWidth = (int)layout.getLineWidth(line);

		if (dir == Layout.DIR_LEFT_TO_RIGHT) {
		}
		else if (dir == Layout.DIR_RIGHT_TO_LEFT)
		{
			Rect bound = new Rect();
		    layout.getLineBounds(line, bound);
		    
		    //correct x to position relative to the left side of the line
			x = bound.width() - x;
			Log.d(TAG, "line bounds: " + bound.toString());
			Log.d(TAG, "new X: " + x);
		}
		
		// a touch beyond the end of the line does not choose a character
		if (x > lineWidth + 25) {
			position = -1;
		}
		
	    return position;
	}

	/**
	 * Returns true only if some popup was open and got closed.
	 */
	private boolean onBack() {
		return Teltevik.closeAllOpenedPopups();
	}
	
	void onDetachFromWindow() {
		mLoadingImageSpansContainer.onDetachFromWindowCalled();
	}
	
	void onLayoutCalled() {
		mLoadingImageSpansContainer.onLayoutCalled();
	}
	
	/**
	 * The back key is handled here, before the IME sees it. A first DOWN is consumed and tracked,
	 * and UP returns whether popups were closed. All other keys go to super.
	 */
	boolean dispatchKeyEventPreIme(KeyEvent event) {
	    Log.d(TAG, "In dispatch key event pre ime. Key is: " + event.getAction());
	    
	    if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
	    	if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
	            // Tracking the DOWN is what lets the dispatcher state pair it with the later UP.
	            mTextView.getKeyDispatcherState().startTracking(event, this);
	            return true;
	        } else if (event.getAction () == KeyEvent.ACTION_UP) {
	            mTextView.getKeyDispatcherState().handleUpEvent(event);
	            if (event.isTracking() && !event.isCanceled()) {
	                return onBack();
	            }
	            else {
	            	return onBack();
	            }
	        }
	    }
	    
	    return ((ITeltevikTextEditor)mTextView).callSuperDispatchKeyEventPreIme(event);
	}

	/**
	 * Touches over Teltevik spans are recorded and kept from super. The gesture listener replays
	 * them on a double tap or long press, and drops them on a confirmed single tap.
	 */
	boolean onTouchEvent(MotionEvent event) {
		boolean handled = false;
		
		Log.d(TAG, "in on touch event: " + event.getAction());

		// The detector sees every event, including those withheld from super.
		mGestureDetector.onTouchEvent(event);
		int position = getPositionOfTouchEventInText(event);
		
		boolean isFoundingWord = position != -1;
		if (isFoundingWord) {
			TeltevikSuggestionSpan[] suggestionSpans = ((Editable)mTextView.getText()).getSpans(position, position, TeltevikSuggestionSpan.class);
			TeltevikIconInfoSpan[] iconSpans = ((Editable)mTextView.getText()).getSpans(position, position, TeltevikIconInfoSpan.class);

			boolean hasTeltevikSpans = suggestionSpans.length != 0 || iconSpans.length != 0;
			if (hasTeltevikSpans) {
				// Checked before the DOWN branch, so a DOWN that starts recording is recorded
				// exactly once.
				if (mGestureListener.isRecordEvents()) {
					mGestureListener.recordEvent(event);
				}
				
				if (event.getAction() == MotionEvent.ACTION_DOWN && !mGestureListener.isRecordEvents()) {
					// start recording at the down event
					mGestureListener.setRecordEvents(true);
					mGestureListener.recordEvent(event);
				}

				handled = true; // don't let this event be handled as we handle it on gesture detector events
			}
			else {
				// word with no Teltevik spans
				mGestureListener.setRecordEvents(false);
			}
		}

		if (!handled) {
			handled = ((ITeltevikTextEditor)mTextView).callSuperOnTouchEvent(event);
		}
		
		return handled;
	}
	
	/**
	 * change the pasted message to include unseen icons
	 */
	boolean onTextContextMenuItem(int id) {
		boolean consumed;

		// Without focus, the whole text is used and selStart and selEnd stay 0.
		int min = 0;
		int max = mTextView.getText().length();
		int selStart = 0;
		int selEnd = 0;
	 
		if (mTextView.isFocused()) {
			selStart = mTextView.getSelectionStart();
			selEnd = mTextView.getSelectionEnd();

			// The selection may be reversed or -1. For example, selStart 9 and selEnd 3 give min 3
			// and max 9.
			min = Math.max(0, Math.min(selStart, selEnd));
			max = Math.max(0, Math.max(selStart, selEnd));
		}
		
		switch (id) {

		case android.R.id.cut:
			consumed = copyOrCut(id, min, max, selStart, selEnd, false);
			break;
		case android.R.id.copy:
			consumed = copyOrCut(id, min, max, selStart, selEnd, true);
			break;
		case android.R.id.paste:
			// Pastes first, then decodes the whole text, so invisibly encoded icons in the
			// clipboard become spans.
			consumed = ((ITeltevikTextEditor)mTextView).callSuperOnTextContextMenuItem(id);

			JsonParser dataParser = TeltevikPhraseReplacementData.getDataParser();
			
			boolean useSmallIcons = false;
			if (mTextView instanceof TeltevikTextView) {
				useSmallIcons = ((TeltevikTextView)mTextView).mUseSmallIcons;
			}
			
			if (mTextView instanceof ISuggestionDisplayer) {
				TeltevikIconConverter.decodeMessage(mTextView.getContext(), 
						(Editable)mTextView.getText(),
						(ISuggestionDisplayer) mTextView, null, this, dataParser, 
						false, TeltevikPrivateConfig.IconEncodingMethod.Invisible, useSmallIcons);
			}
			else if (mTextView instanceof IIconInfoDisplayer){
				TeltevikIconConverter.decodeMessage(mTextView.getContext(), (Editable)mTextView.getText(), null,
						(IIconInfoDisplayer)mTextView, this, dataParser, 
						false, TeltevikPrivateConfig.IconEncodingMethod.Invisible, useSmallIcons);
			}
			else {
				Log.e(true, TAG, "mTextView is not a suggestion diplayer and not icon info displayer");
			}
			
			break;
		default:
			consumed = ((ITeltevikTextEditor)mTextView).callSuperOnTextContextMenuItem(id);
		}

		return consumed;
	}
	
	/**
	 * Encodes the icons of the selected text as invisible characters and then performs the cut or copy.
	 * On copy the original text and selection are restored afterwards.
	 * @param id the context menu item id
	 * @param min
	 * @param max
	 * @param selStart
	 * @param selEnd
	 * @param leaveOriginalText true for copy, false for cut
	 * @return the result of the super call
	 */
	private boolean copyOrCut(int id, int min, int max, int selStart, int selEnd, boolean leaveOriginalText) {
		String textWithBackendSpans = "";
		
		boolean retVal;
		Editable textWithLoadingSpans;

		Log.v(TAG, "copy or cut. id: " + id + " min: " + min + " max: " + max + " selStart: " + selStart + " selEnd: " + selEnd + " copy: " + leaveOriginalText);

		// copy the text as currently appear in edit text view along with loading spans 
		// so we can return them back
		Editable editable = Editable.Factory.getInstance().newEditable(mTextView.getText());
		
		// Keeps the temporary rewrite below from reaching the Teltevik watcher.
		removeTheTeltevikTextWatcher();

		textWithLoadingSpans = (Editable)mTextView.getText();

		// extend the min and max to include the whole marked spans on left and  right and mark the cur/cop area
		TeltevikImageSpan[] teltevikImageSpans = textWithLoadingSpans.getSpans(min, max, TeltevikImageSpan.class);
		
		// Widens the range so partly selected image spans are taken whole. For example, a
		// selection of 5..8 with a span at 3..10 becomes 3..10.
		if (teltevikImageSpans != null && teltevikImageSpans.length > 0) {
			for (TeltevikImageSpan teltevikImageSpan : teltevikImageSpans) {
				int start = textWithLoadingSpans.getSpanStart(teltevikImageSpan);
				int end = textWithLoadingSpans.getSpanEnd(teltevikImageSpan);
				if (end > max) {
					max = end;
				}
				
				if (start < min) {
					min = start;
				}
			}
		}
		
		// remove the markers (yellow words) from the text, so we can replace it with the invisible characters
		TeltevikWordMarkerSpan teltevikWordMarkerSpans[] = textWithLoadingSpans.getSpans(min, max, TeltevikWordMarkerSpan.class);
		if (teltevikWordMarkerSpans != null && teltevikWordMarkerSpans.length > 0) {
			for (TeltevikWordMarkerSpan span : teltevikWordMarkerSpans) {
				textWithLoadingSpans.removeSpan(span);
			}
		}
			
		// convert the text + icon spans to matching characters for sending
		textWithBackendSpans = TeltevikIconConverter.encodeMessage((Spannable)textWithLoadingSpans.subSequence(min, max), mTextView.getContext(), false, TeltevikPrivateConfig.IconEncodingMethod.Invisible);
		
		// replace the selected part of the text with the encoded text
		CharSequence endOfEditTextAfterSelectedText = textWithLoadingSpans.subSequence(max, textWithLoadingSpans.length());
		// Everything from min onward is rewritten, because the encoded text length can differ from
		// max - min.
		textWithLoadingSpans.delete(min, textWithLoadingSpans.length());
		textWithLoadingSpans.append(textWithBackendSpans);
		textWithLoadingSpans.append(endOfEditTextAfterSelectedText);
		
		// select the encoded text so the cut or copy takes it
		setSelection(min, min + textWithBackendSpans.length());
		
		// For a cut, the watcher is back before the text is removed, so it sees the removal. For a
		// copy, it returns only after the original text is restored.
		if (!leaveOriginalText) {
			addTheTeltevikTextWatcher();
		}
		retVal = ((ITeltevikTextEditor)mTextView).callSuperOnTextContextMenuItem(id);
		
		if (leaveOriginalText) {
			mTextView.setText(editable);
			setSelection(selStart, selEnd);
			addTheTeltevikTextWatcher();
		}
		
		return retVal;
	}
	
	/**
	 * Any Teltevik watcher passed in is replaced by mTextWatcher through addTheTeltevikTextWatcher.
	 * The passed instance itself is never registered.
	 */
	void addTextChangedListener(TextWatcher textWatcher) {
		if (textWatcher instanceof ITeltevikTextWatcher) {
			Log.e(true, TAG, "Adding the Teltevik text watcher not through calling addTheTeltevikTextWatcher() which makes sure that there is a max of only one such watcher at each time");
			addTheTeltevikTextWatcher();
		}
		else {
			((ITeltevikTextEditor)mTextView).callSuperAddTextChangedListener(textWatcher);
		}
	}
	
	void removeTextChangedListener(TextWatcher textWatcher) {
		if (textWatcher instanceof ITeltevikTextWatcher) {
			Log.e(true, TAG, "Removing the Teltevik text watcher not through calling removeTheTeltevikTextWatcher() which makes sure that there is a max of only one such watcher at each time");
			removeTheTeltevikTextWatcher();
		}
		else {
			((ITeltevikTextEditor)mTextView).callSuperRemoveTextChangedListener(textWatcher);
		}
	}
	
	/**
	 * Does nothing for a plain text view. Always returns mTextWatcher, which is null unless the
	 * view is an TeltevikEditText.
	 */
	ITeltevikTextWatcher removeTheTeltevikTextWatcher() {
		if (mIsEditText) {
			if (mTextWatcherEnabled) {
				((ITeltevikTextEditor)mTextView).callSuperRemoveTextChangedListener(mTextWatcher);
				mTextWatcherEnabled = false;
			}
			
			return mTextWatcher;
		}
		
		return mTextWatcher;
	}

	ITeltevikTextWatcher addTheTeltevikTextWatcher() {
		if (mIsEditText) {
			if (!mTextWatcherEnabled) {
				((ITeltevikTextEditor)mTextView).callSuperAddTextChangedListener(mTextWatcher);
				mTextWatcherEnabled = true;
			}
			
			return mTextWatcher;
		}
		
		return mTextWatcher;
	}
	
	/**
	 * Empty text is skipped entirely: there is no decoding, no watcher change and no sync request.
	 */
	void onSetText(Editable text, Spannable realTextWithoutAddedSpans) {
		if (text.length() != 0) {
			// Keeps the span changes made while decoding from reaching the watcher.
			removeTheTeltevikTextWatcher();
		
			// decode the encoded icons in the text into spans
			JsonParser dataParser = TeltevikPhraseReplacementData.getDataParser();
			
			boolean useSmallIcons = false;
			if (mTextView instanceof TeltevikTextView) {
				useSmallIcons = ((TeltevikTextView)mTextView).mUseSmallIcons;
			}
			
			if (mTextView instanceof ISuggestionDisplayer) {
				TeltevikIconConverter.decodeMessage(mTextView.getContext(), text,
						(ISuggestionDisplayer)mTextView, null, this, dataParser, 
						false, null, useSmallIcons);
			}
			else if (mTextView instanceof IIconInfoDisplayer){
				TeltevikIconConverter.decodeMessage(mTextView.getContext(), text, null,
						(IIconInfoDisplayer)mTextView, this, dataParser, 
						false, null, useSmallIcons);
			}
			else {
				Log.e(true, TAG, "mTextView is not a suggestion diplayer and not icon info displayer");
			}
	
			if (mDoNotShowIcons) {
				TeltevikIconConverter.removeAllTeltevikSpans(text);
			}
			

			mLoadingImageSpansContainer.onSetText(text, realTextWithoutAddedSpans);
			
			// Re-added only after the loading spans are registered for the new text.
			addTheTeltevikTextWatcher();
			
			TeltevikBackendClient.requestSyncWithServerIfNecessary();
		}
	}

	@Override
	public void addLoadingImageSpan(TeltevikLoadingImageSpan span) {
		mLoadingImageSpansContainer.addLoadingImageSpan(span);
	}

	@Override
	public void removeLoadingImageSpan(TeltevikLoadingImageSpan span) {
		mLoadingImageSpansContainer.removeLoadingImagespan(span);
	}
}
