/*
 * Holds the status, name, time, count and avatar views of one row, tied to its TipsAdapter.
 */
package com.lanrino.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class ItemViewHolder {



    TextView status;
    TextView name;
    TextView time;
    ImageView avatar;
    TextView count;
    final TipsAdapter owner;
    ItemViewHolder(TipsAdapter owner) {

        this.owner = owner;
    }


}
