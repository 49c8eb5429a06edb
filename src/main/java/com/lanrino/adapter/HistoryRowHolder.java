/*
 * Holder for one history row's container, title and subtitle views, tied to its GroupAdapter.
 */
package com.lanrino.adapter;

import android.widget.LinearLayout;
import android.widget.TextView;

class HistoryRowHolder {
    LinearLayout container;
    TextView subtitle;
    TextView title;
    final GroupAdapter owner;
    HistoryRowHolder(GroupAdapter owner) {

        this.owner = owner;
    }

}
