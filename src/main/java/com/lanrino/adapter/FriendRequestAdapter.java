package com.lanrino.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elroro.meets.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.lanrino.classes.UserProfile;
import com.lanrino.utils.Logger;

import java.util.ArrayList;

/**
 * Lists friend requests, showing each user's name, status and avatar through the shared
 * ImageLoader. Rows are recycled with a FriendRequestHolder kept in the view's tag, so views are
 * looked up only when a row is first inflated. Any failure while binding a row is logged, and the
 * row view is returned as it stands.
 */
public class FriendRequestAdapter extends BaseAdapter {

    private ImageLoader imageLoader;

    private DisplayImageOptions displayOptions;
    /**
     * Replaced by the constructor's list, which is used directly, so changes to it appear after
     * notifyDataSetChanged.
     */
    private ArrayList<UserProfile> users = new ArrayList<UserProfile>();
    Context mContext;
    public FriendRequestAdapter(Context context,ArrayList<UserProfile> users) {
        super();
        this.mContext = context;
        this.users=users;
        imageLoader = ImageLoader.getInstance();

        DisplayImageOptions.Builder config = new DisplayImageOptions.Builder();

        // Images are cached in memory and on disk and scaled exactly to the target view.
        config.cacheInMemory(true).cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY);

        // The same loading drawable stands in while loading, for an empty URI and on failure.
        displayOptions = config.showImageOnLoading(R.drawable.loading).showImageForEmptyUri(R.drawable.loading).showImageOnFail(R.drawable.loading).build();
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the UserProfile at it.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        try {

            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            FriendRequestHolder holder;
            // A recycled row already carries its holder in its tag, so the findViewById lookups
            // happen only once per inflated row.
            if (convertView != null)
                holder = (FriendRequestHolder) convertView.getTag();
            else {
                // Passing the parent without attaching lets the row keep its layout parameters
                // while the ListView adds it itself.
                convertView = inflater.inflate(R.layout.friendrequestlist_item, parent, false);
                holder = new FriendRequestHolder(this);
                holder.nameText = (TextView) convertView.findViewById(R.id.textview_friendname);
                holder.statusText = (TextView) convertView.findViewById(R.id.textview_friendstatus);
                holder.avatarImage = (ImageView) convertView.findViewById(R.id.imageview_friendrequestlist_item);
                convertView.setTag(holder);
            }

            holder.nameText.setText(users.get(position).getUserName());
            holder.statusText.setText(users.get(position).getStatus());
            // A null avatar URI shows the empty-URI drawable in place of a recycled row's avatar.
            imageLoader.displayImage(users.get(position).getAvatar(), holder.avatarImage, displayOptions);

        } catch (Exception ex) {
            // On failure the row keeps whatever content it had; if inflation failed, the returned
            // view may be null.
            Logger.logException(ex);
        }
        return convertView;
}
}
