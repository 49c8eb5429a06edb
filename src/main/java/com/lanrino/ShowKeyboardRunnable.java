/*
 * Runnable that shows the soft keyboard for GroupSearchFragment's search field and gives the field
 * focus; it needs the fragment attached and searchInput already set.
 */
package com.lanrino;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

class ShowKeyboardRunnable implements Runnable {
    final GroupSearchFragment owner;

    ShowKeyboardRunnable(GroupSearchFragment owner){
        this.owner = owner;

    }

    @Override
    public void run() {
        InputMethodManager imm = (InputMethodManager) owner.getActivity().getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(owner.searchInput, 0);
        owner.searchInput.requestFocus();
    }
}
