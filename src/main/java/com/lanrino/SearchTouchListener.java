/*
 * Touch handler on the search field that forces the soft keyboard up and focuses the field on
 * every touch event, whatever its action. The switch only logs which action arrived.
 */
package com.lanrino;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.lanrino.utils.Logger;

class SearchTouchListener implements View.OnTouchListener {
    final GroupSearchFragment owner;

    SearchTouchListener(GroupSearchFragment owner){
        this.owner = owner;

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The field processes the event itself here, and because onTouch returns false the view's
        // normal touch handling also runs afterwards.
        v.onTouchEvent(event);
        Logger.println("setOnTouchListener ");
        int eventAction = event.getAction();
        switch (eventAction) {
            case MotionEvent.ACTION_DOWN:
                Logger.logDebug("  >>> ACTION_DOWN ");
                // finger touches the screen
                break;
            case MotionEvent.ACTION_UP:
                // finger leaves the screen
                Logger.logDebug("  >>> ACTION_UP ");
                break;
            case MotionEvent.ACTION_MASK:
                Logger.logDebug("  >>> ACTION_MASK ");
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                Logger.logDebug("  >>> ACTION_POINTER_DOWN ");
                break;
            default:
                Logger.logDebug("  >>> default " + eventAction);
        }
        // The keyboard is requested again on each event, including ACTION_UP, so it reappears
        // after hideKeyboard has closed it.
        owner.getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        InputMethodManager imm = (InputMethodManager) owner.getActivity().getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(owner.searchInput, 0);
        owner.searchInput.requestFocus();
        return false;
    }
}
