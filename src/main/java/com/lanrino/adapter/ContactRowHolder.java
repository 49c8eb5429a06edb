/*
 * Holder for the views of one contact row and the ContactListAdapter that built it; only the owner
 * is set here, and the view fields stay null until assigned.
 */
package com.lanrino.adapter;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class ContactRowHolder {
    Button acceptButton;
    LinearLayout container;
    TextView detail;
    TextView name;
    Button rejectButton;
    ImageView avatar;
    final ContactListAdapter owner;
    ContactRowHolder(ContactListAdapter contactlistadapter) {

        owner = contactlistadapter;
    }
}
