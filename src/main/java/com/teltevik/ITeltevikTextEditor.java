package com.teltevik;

import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;

/**
 * Lets helper classes reach the editor's base listener, key, selection, context menu and touch
 * behaviour. The watcher pair returns the instance so it can be re-added or removed later.
 */
interface ITeltevikTextEditor {
	public void callSuperAddTextChangedListener(TextWatcher watcher);
	public boolean callSuperDispatchKeyEventPreIme(KeyEvent event);
	public void callSuperExtendSelection(int index);
	public boolean callSuperOnTextContextMenuItem(int id);
	public boolean callSuperOnTouchEvent(MotionEvent event);
	public void callSuperRemoveTextChangedListener(TextWatcher watcher);
	public void callSuperSelectAll();
	public void callSuperSetSelection(int start, int stop);
	public void callSuperSetSelection(int index);

	/**
	 * Add our own TextWatcher to the EditText, in order to listen to changes in the text.
	 * @return the instance of the TextWatcher so it can be removed down the line if need be
	 */
	ITeltevikTextWatcher addTheTeltevikTextWatcher();

	/**
	 * Remove our TextWatcher listener from the EditText
	 * @return the instance of the TextWatcher so it can be added again if need be
	 */
	ITeltevikTextWatcher removeTheTeltevikTextWatcher();
}
