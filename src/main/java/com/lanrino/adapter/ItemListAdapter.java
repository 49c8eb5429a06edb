/*
 * List adapter that shows a fixed array of LabeledIcon entries, one row each with its text and
 * bitmap. getView reuses recycled rows by keeping an ItemRowHolder in each view's tag.
 */
package com.lanrino.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elroro.meets.R;
import com.lanrino.classes.LabeledIcon;

public class ItemListAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    /**
     * Set once from items.length, so assigning a different array to items later does not change
     * the row count.
     */
    private int itemCount = 0;
    LabeledIcon[] items;
    Context mContext;

    public ItemListAdapter(Context context, LabeledIcon[] items) {
        mInflater = LayoutInflater.from(context);
        itemCount = items.length;
        this.items = items;
        mContext = context;
    }

    @Override
    public int getCount() {

        return itemCount;
    }

    @Override
    public Object getItem(int position) {

        // No item object is exposed; every position yields null and id 0.
        return null;
    }

    @Override
    public long getItemId(int position) {

        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ItemRowHolder holder = new ItemRowHolder();
        // A row is inflated and tagged only when none is recycled; otherwise the holder from the
        // recycled row's tag is reused.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_row, null);
            holder.label = (TextView) convertView.findViewById(R.id.label);
            holder.icon = (ImageView) convertView.findViewById(R.id.icon);
            convertView.setTag(holder);
        } else {
            holder = (ItemRowHolder) convertView.getTag();
        }
        // Binding errors, such as a position past the array, are printed and the row is returned
        // unchanged.
        try {
            holder.label.setText(items[position].text);
            holder.icon.setImageBitmap(items[position].icon);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }
}
