/*
 * Caches the label and icon views of one ItemListAdapter row.
 */
package com.lanrino.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class ItemRowHolder {
    TextView label;
    ImageView icon;
}
