/*
 * TextView that hands touch, pre-IME key, context-menu and text-watcher handling to a
 * TeltevikEditTextAndTextViewCommonPart, which can reach base TextView behavior through the
 * callSuper methods. Text is stored as an Editable so selection helpers and spans can work on it.
 * setText passes both the new and the previous text to the common part, then samples its timing
 * for analytics. In the layout editor the helpers are never created, and setText skips Teltevik
 * setup. Several handlers catch any Throwable, log it, and return true rather than let it escape.
 */
package com.teltevik;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.TextView;

import com.teltevik.analytics.AnalyticsReporter;
import com.teltevik.data.TeltevikConfiguration;
import com.teltevik.data.TeltevikStatics;

public class TeltevikTextView extends TextView implements
		ITeltevikGestureResponder, ITeltevikTextEditor, IIconInfoDisplayer {

	private TeltevikEditTextAndTextViewCommonPart mTeltevikEditTextAndTextViewerCommonPart;
	private TeltevikIconInfoDisplayer mIconInfoDisplayer;
	/**
	 * Defaults to false; set from the SmallIcons XML attribute in init or by setUseSmallIcons, and
	 * not read within this class.
	 */
	public boolean mUseSmallIcons = false;
	
	
	
	private final static String TAG = "Text View";

	/**
	 * Passing null attrs means init reads no attributes, so mUseSmallIcons stays false.
	 */
	public TeltevikTextView(Context context) {
		this(context, null);
	}

	public TeltevikTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// In the layout editor the Teltevik helpers stay null and attributes are not read.
		if (!isInEditMode()) {
			this.mTeltevikEditTextAndTextViewerCommonPart = new TeltevikEditTextAndTextViewCommonPart(
					this);
			this.mIconInfoDisplayer = new TeltevikIconInfoDisplayer();
			init(attrs);
		}
	}

	public TeltevikTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		if (!isInEditMode()) {
			this.mTeltevikEditTextAndTextViewerCommonPart = new TeltevikEditTextAndTextViewCommonPart(
					this);
			this.mIconInfoDisplayer = new TeltevikIconInfoDisplayer();
			init(attrs);
		}
	}
	
	/**
	 * Only attributes actually present in the XML are visited through getIndexCount, so
	 * mUseSmallIcons keeps its default unless SmallIcons is set there. Any failure is logged and
	 * leaves the field unchanged.
	 */
	private void init(AttributeSet attrs) {
		// Attribute initialization - replaces the default value of the attr in case that the xml overides it.
				if(attrs != null)
				{
					try {
						final TypedArray a = getContext().obtainStyledAttributes(attrs,R.styleable.TeltevikSmallIcons);
				
						final int N = a.getIndexCount();
						for (int i = 0; i < N; ++i) {
						    int index = a.getIndex(i);
						    switch (index) {
						        case R.styleable.TeltevikSmallIcons_SmallIcons:
						        	mUseSmallIcons = a.getBoolean(index, false);				
						        break;
						    }
						}
						a.recycle();
					} catch (Throwable e) {
						Log.e(true,TAG,"Caught Exception in Ctor",e);
					}
				}
	}

	/**
	 * Watchers go to the common part instead of the base class; the base registration stays
	 * reachable through callSuperAddTextChangedListener.
	 */
	@Override
	public void addTextChangedListener(TextWatcher watcher) {
		mTeltevikEditTextAndTextViewerCommonPart.addTextChangedListener(watcher);
	}

	@Override
	public ITeltevikTextWatcher addTheTeltevikTextWatcher() {
		return mTeltevikEditTextAndTextViewerCommonPart.addTheTeltevikTextWatcher();
	}

	@Override
	public void callSuperAddTextChangedListener(TextWatcher watcher) {
		super.addTextChangedListener(watcher);
	}

	@Override
	public boolean callSuperDispatchKeyEventPreIme(KeyEvent event) {
		return super.dispatchKeyEventPreIme(event);
	}

	/**
	 * Calls this class's own extendSelection, not a base class method, so it works on the Editable
	 * from getText and logs failures.
	 */
	@Override
	public void callSuperExtendSelection(int index) {
		extendSelection(index);
	}

	@Override
	public boolean callSuperOnTextContextMenuItem(int id) {
		return super.onTextContextMenuItem(id);
	}

	@Override
	public boolean callSuperOnTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	@Override
	public void callSuperRemoveTextChangedListener(
			TextWatcher watcher) {
		super.removeTextChangedListener(watcher);
	}

	/**
	 * Routes to this class's selectAll, which selects over getText and logs failures.
	 */
	@Override
	public void callSuperSelectAll() {
		selectAll();
	}

	/**
	 * Like callSuperSelectAll, this goes to this class's own setSelection rather than to the base
	 * class.
	 */
	@Override
	public void callSuperSetSelection(int index) {
		setSelection(index);
	}

	@Override
	public void callSuperSetSelection(int start, int stop) {
		setSelection(start, stop);
	}

	@Override
	public boolean dispatchKeyEventPreIme(KeyEvent event) {
		try {

			return mTeltevikEditTextAndTextViewerCommonPart
					.dispatchKeyEventPreIme(event);

		} catch (Throwable e) {
			Log.e(true,TAG,"Caught excedption in dispatchKeyEventPreIme. Event is: "+event,e);

		}
		
		// Reached only after a caught failure; returning true marks the event as handled.
		return true;
	}

	@Override
	public void displayIconInfo(TeltevikIconInfoSpan iconInfo,
			ITeltevikTextContainer iconContainer) {
		mIconInfoDisplayer.displayIconInfo(iconInfo, iconContainer);
	}

	public void extendSelection(int index) {
		try {

			Selection.extendSelection(getText(), index);
			
		} catch (Throwable e) {
			Log.e(true,TAG,"Caught excedption in extendSelection. Index is: "+index,e);

		}
	}

	/**
	 * Before reading, Teltevik is initialized unless in the layout editor. If the base text is not
	 * an Editable, a new Editable is built from it; that object is separate from the view's own
	 * text, so edits to it are not shown. Only non-empty text of another type is logged.
	 */
	@Override
	public Editable getText() {
		
		if (!isInEditMode()) {
			TeltevikStatics.makeSureTeltevikIsInitialized(false);
		}

		CharSequence charSequence = super.getText();

		Editable editable;

		if (charSequence instanceof Editable) {
			editable = (Editable) charSequence;
		} else {
			if (!TextUtils.isEmpty(charSequence)) {
				Log.e(true,TAG,"The text was not ediable: " + charSequence);				
			}

			editable = Editable.Factory.getInstance().newEditable(charSequence);
		}

		return editable;
	}

	@Override
	protected void onDetachedFromWindow() {
		// The common part is notified before the base class detaches.
		mTeltevikEditTextAndTextViewerCommonPart.onDetachFromWindow();
		super.onDetachedFromWindow();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// This runs after super so the layout is already computed. The layout editor has no
		// common part.
		if (!isInEditMode()) {
			mTeltevikEditTextAndTextViewerCommonPart.onLayoutCalled();
		}
	}

	/**
	 * Looks up the text offset under the touch through the common part, where -1 means no
	 * position, and clicks the first TeltevikIconInfoSpan found at that offset.
	 */
	@Override
	public void onSingleTap(MotionEvent event) {
		try {
			Log.d(TAG, "Single tap detected on an TeltevikTextView icon");
			
			TeltevikIconInfoSpan[] spans;
	
			final int off = mTeltevikEditTextAndTextViewerCommonPart.getPositionOfTouchEventInText(event);
	
			if (off != -1){
				spans = getText().getSpans(off, off,
						TeltevikIconInfoSpan.class);
			}
			else
			{
				Log.d(TAG, "single tap detected on an TeltevikTextView icon, but position is -1!!!");	
				return;				
			}
	
			if (spans.length != 0) {
				// Only an ACTION_DOWN event passes its real event time; any other action passes
				// -1.
				long eventTime = -1;
	
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					eventTime = event.getEventTime();
				}
				spans[0].onClick(mTeltevikEditTextAndTextViewerCommonPart, eventTime);
			}
			
		} catch (Throwable e) {
			Log.e(true,TAG,"Caught excedption in onSingleTap. Event is: "+event,e);

		}
		
	}

	@Override
	public boolean onTextContextMenuItem(int id) {
		try {

			return mTeltevikEditTextAndTextViewerCommonPart
					.onTextContextMenuItem(id);
		} catch (Throwable e) {
			Log.e(true,TAG,"Caught excedption in onTextContextMenuItem. Id is: "+id,e);

		}
		
		// Reached only after a caught failure; the menu item is reported as handled.
		return true;
		
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		try {

			return mTeltevikEditTextAndTextViewerCommonPart.onTouchEvent(event);
		} catch (Throwable e) {
			Log.e(true,TAG,"Caught excedption in onTouchEvent. Event is: "+event,e);

		}
		
		// As above, a failed touch is still reported as consumed.
		return true;
		
	}

	@Override
	public void removeTextChangedListener(TextWatcher watcher) {
		mTeltevikEditTextAndTextViewerCommonPart
				.removeTextChangedListener(watcher);
	}

	@Override
	public ITeltevikTextWatcher removeTheTeltevikTextWatcher() {

		return mTeltevikEditTextAndTextViewerCommonPart
				.removeTheTeltevikTextWatcher();
	}

	public void selectAll() {
		try {

			Selection.selectAll(getText());
			
		} catch (Throwable e) {
			Log.e(true,TAG,"Caught excedption in selectAll",e);

		}

	}

	/**
	 * Writes the flag straight into the common part's field.
	 */
	public void setDoNotShowIcons(boolean doNotShowIcons) {
		mTeltevikEditTextAndTextViewerCommonPart.mDoNotShowIcons = doNotShowIcons;
	}

	public void setSelection(int index) {
		try {

			Selection.setSelection(getText(), index);
			
		} catch (Throwable e) {
			Log.e(true,TAG,"Caught excedption in setSelection. Index is: "+index,e);

		}

	}

	public void setSelection(int start, int stop) {
		try {

			Selection.setSelection(getText(), start, stop);
			
		} catch (Throwable e) {
			Log.e(true,TAG,"Caught excedption in setSelection. start is: "+start+". Stop is: "+stop,e);

		}

	}
	
	/**
	 * Shared by all instances and counted only while analytics is initialized, so timing is
	 * sampled once per 30 such calls across the app.
	 */
	static private int sSetTextTimingCounter = 0;

	@Override
	public void setText(CharSequence text, BufferType initial) {
        if (isInEditMode())
        {
            super.setText(text, initial);
            return;
        }
		
		TeltevikStatics
				.makeSureTeltevikIsInitialized(false);

		try {

			// Null becomes empty text so the base call and the length report below get a value.
			if (text == null) {
				text = "";
			}
			// The previous text is read before the base call replaces it, because the common part
			// receives both. If reading it throws ClassCastException, an empty Editable is used.
			Editable olde;
			try {
			olde = getText();
			} catch(ClassCastException e)
			{
				olde = Editable.Factory.getInstance().newEditable("");
				Log.v(TAG,"set text cast exception caught");
			}

			long startTime = System.currentTimeMillis();

			// The requested buffer type is ignored; EDITABLE is always used so getText can return
			// the base text without wrapping it.
			super.setText(text, BufferType.EDITABLE);

			// get ediable does not return null.

			if (mTeltevikEditTextAndTextViewerCommonPart != null) {
				mTeltevikEditTextAndTextViewerCommonPart
						.onSetText(getText(), olde);
			}
			
			
			if (AnalyticsReporter.isInitialized()) {
				// Example: with the counter at 0 the call is reported and the counter becomes 1;
				// calls at 1 through 29 are skipped, and the next report is at 30.
				if (sSetTextTimingCounter % 30 == 0) {
					AnalyticsReporter.ReportTiming(
							TeltevikConfiguration.Verbosity.Statistical,
							startTime, "Performance", "Set Text To Label",
							String.valueOf(text.length()), TAG, "num chars");
				}
				
				++sSetTextTimingCounter;
			}

		} catch (Throwable e) {
			Log.e(true,TAG,"Caught excedption in setText. Text is: "+text,e);

		}
	}
	
	public void setUseSmallIcons(boolean useSmallIcons)
	{
		mUseSmallIcons = useSmallIcons;
	}
	
}
