/*
 * Caches a row's title text and unsubscribe control; UnsubscribeListAdapter stores it in the row's
 * tag so that recycled rows skip findViewById.
 */
package com.lanrino.adapter;

import android.widget.LinearLayout;
import android.widget.TextView;

class UnsubscribeViewHolder {

    LinearLayout unsubscribeButton;
    TextView nameText;

    final UnsubscribeListAdapter adapter;

    UnsubscribeViewHolder(UnsubscribeListAdapter adapter) {
        this.adapter = adapter;
    }
}
