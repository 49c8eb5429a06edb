/*
 * Wraps an Android PopupWindow with shared setup for popup subclasses. The constructor installs a
 * touch interceptor that dismisses on outside touches. setContentView stores the root view, and
 * preShow must then run before the window is shown, to check that view and set size, background
 * and touch behavior. Subclasses override onShow to act just before that setup. Dismiss and the
 * interceptor log failures instead of throwing them.
 */
package com.teltevik.quick.action;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.teltevik.Log;

public class PopupWindows {
	private static final String TAG = "Popup Window";
	protected Context mContext;
	protected PopupWindow mWindow;
	protected View mRootView;
	protected WindowManager mWindowManager;

	public PopupWindows(Context context) {
		mContext = context;
		mWindow = new PopupWindow(context);
		mWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				try{
					// Outside touches arrive here because preShow makes the window
					// outside-touchable; returning true consumes the touch after dismissing.
					if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
						mWindow.dismiss();

						return true;
					}
					return false;
				}catch (Throwable t){
					final String errorPrefix = "Caught Exception in onTouch";  
					Log.e(true, TAG, errorPrefix, t);
					return false;
				}
			} 
		});

		mWindowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
	}

	public void dismiss() {
		try {
			mWindow.dismiss();
		} catch (Exception e) {
			Log.w(true, TAG, "caught Exception while dismissing popup", e);
		}
	}


	public Boolean isShowing(){

		// Reports false when no window exists rather than throwing.
		return mWindow!=null ? mWindow.isShowing() :false;
	}

	/**
	 * On dismiss
	 */
	protected void onDismiss() {
	}

	/**
	 * On show
	 */
	protected void onShow() {
	}


	protected void preShow() {
		// Guards against showing before setContentView; subclasses must set mRootView first.
		if (mRootView == null)
			throw new IllegalStateException(
					"setContentView was not called with a view to display.");
		onShow();


		// Transparent, so only the content view's own drawing is visible.
		mWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));		
		mWindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
		mWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		mWindow.setTouchable(true);
		// Not focusable, so the popup does not take key or keyboard input from the window beneath
		// it.
		mWindow.setFocusable(false);
		mWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
		mWindow.setOutsideTouchable(true);		
		mWindow.setContentView(mRootView);
	}

	public void setContentView(View root) {
		mRootView = root;
		mWindow.setContentView(root);
	}

	public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
		mWindow.setOnDismissListener(listener);

	}

}
