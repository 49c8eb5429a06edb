/*
 * When a TextView is clicked, hands its currently selected text to the adapter's share dialog.
 */
package com.lanrino.fragment;

import android.view.View;
import android.widget.TextView;

class TextSelectionCopyListener implements View.OnClickListener {
	final ChatAdapter owner;
	
	TextSelectionCopyListener(ChatAdapter chatAdapter) {
		owner = chatAdapter;
	}

	@Override
	public void onClick(View v) {
		TextView tv = ((TextView) v);
		// Runs only when both selection bounds are set. Min and max order them, so a backward
		// selection still yields a valid substring.
		if (tv.getSelectionStart() != -1 && tv.getSelectionEnd() != -1)
			owner.showShareDialog(tv.getText().toString().substring(Math.min(tv.getSelectionStart(), tv.getSelectionEnd()), Math.max(tv.getSelectionStart(), tv.getSelectionEnd())));
	}
}
