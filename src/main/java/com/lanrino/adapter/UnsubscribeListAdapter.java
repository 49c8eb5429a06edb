/*
 * Feeds a list with one row per GroupModel, showing the group title and an unsubscribe control.
 * getView reuses a recycled row through the UnsubscribeViewHolder stored in its tag, or inflates
 * unsubscribelist_item and tags it with a new holder. It then attaches a fresh
 * UnsubscribeTouchListener bound to the current position. The groups list is kept by reference
 * rather than copied, so getCount always reflects its current size.
 */
package com.lanrino.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elroro.meets.R;
import com.lanrino.classes.GroupModel;
import com.lanrino.utils.Logger;

import java.util.ArrayList;

public class UnsubscribeListAdapter extends BaseAdapter {
    Context context;
    ArrayList<GroupModel> groups = new ArrayList<>();

    public UnsubscribeListAdapter(Context context, ArrayList<GroupModel> groups) {
        super();
        this.context = context;
        this.groups = groups;
    }

    /**
     * @see android.widget.Adapter#getCount()
     */
    @Override
    public int getCount() {
        return groups.size();
    }

    /**
     * @see android.widget.Adapter#getItem(int)
     */
    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than a GroupModel, so callers of getItem receive an
        // Integer.
        return position;
    }

    /**
     * @see android.widget.Adapter#getItemId(int)
     */
    @Override
    public long getItemId(int position) {
        return position;
    }


    int mode;

    /**
     * @see android.widget.Adapter#getView(int, android.view.View,
     * android.view.ViewGroup)
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        UnsubscribeViewHolder holder;

        try {
            LayoutInflater vi = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // A recycled row already carries its holder in the tag, so only new rows pay for
            // inflating and the findViewById lookups.
            if (convertView != null) {

                holder = (UnsubscribeViewHolder) convertView.getTag();

            } else {

                convertView = vi.inflate(R.layout.unsubscribelist_item, parent, false);

                holder = new UnsubscribeViewHolder(this);

                holder.nameText = (TextView) convertView.findViewById(R.id.txt_unsubscribeGroupName);

                holder.unsubscribeButton = (LinearLayout) convertView.findViewById(R.id.ln_UnSubScribe_btn);

                convertView.setTag(holder);
            }

            holder.nameText.setText(groups.get(position).getTitle());

            // Replaced on every bind because a recycled row may have shown another position; for
            // example, a row reused from index 7 for index 2 must act on group 2.
            holder.unsubscribeButton.setOnTouchListener(new UnsubscribeTouchListener(this, position));

        } catch (Exception e) {
            Logger.logException(e);
        }

        return convertView;
    }

}
