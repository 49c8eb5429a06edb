/*
 * Binds Article posts to post_row views through a PostViewHolder kept in each row's tag. Each tap
 * goes to a listener class created with this adapter and the row position. The package-private
 * fields and methods support those listeners: position and pos hold the post a pending action
 * works on, and showComments, onPostClicked, handleResult and saveImage do the work. onClick
 * handles two taps itself: the comment button starts GroupDetailAddComment with the post id, and a
 * post image opens a full-screen zoom dialog. The editor takes edit requests; without one, mode is
 * "Search".
 */
package com.lanrino.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elroro.meets.GroupDetailAddComment;
import com.elroro.meets.R;
import com.lanrino.classes.Article;
import com.lanrino.fragment.CommentActivity;
import com.lanrino.fragment.GroupDetailActivity;
import com.lanrino.lib.imagezoom.ImageViewTouch;
import com.lanrino.utils.Logger;
import com.lanrino.utils.UiUtils;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * The posts of a group's feed. Every post shows its author, date, title, text, image and tips;
 * the user's own post can be edited or deleted, another's tipped, reported, its author reported
 * or chatted with. A tap on an image shows it zoomable, and a long press there saves it.
 */
public class CommentListAdapter extends BaseAdapter implements View.OnClickListener {
	Activity activity;
	/** The posts; items is the same list. */
	List<Article> posts;
	/**
	 * The same list object as posts, so a change through either shows in both.
	 */
	List<Article> items;
	/** The post a request acts on. */
	int position;
	/** The post whose author to chat with. */
	int pos;
	String groupId;
	/** "Search" in search results, where posts are not edited here. */
	String mode = "";
	PostActionCallback editor;
	/**
	 * Loading, empty and failed images all show the loading drawable, and loaded ones are kept in
	 * memory for scrolling.
	 */
	DisplayImageOptions imageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.loading)
			.showImageForEmptyUri(R.drawable.loading).showImageOnFail(R.drawable.loading).cacheInMemory(true).build();

	public CommentListAdapter(GroupDetailActivity activity, ArrayList<Article> posts, String groupId) {
		// A GroupDetailActivity serves as its own editor, so a group feed never runs in Search
		// mode.
		this(activity, posts, groupId, activity);
	}

	/** Search results: the user's own post is edited through the editor, or not at all ("Search") without one. */
	public CommentListAdapter(Activity activity, ArrayList<Article> posts, String groupId, PostActionCallback editor) {
		this.activity = activity;
		this.posts = posts;
		this.items = posts;
		this.groupId = groupId;
		this.editor = editor;
		mode = editor == null ? "Search" : "";
	}

	@Override
	public int getCount() {
		return posts.size();
	}

	@Override
	public Object getItem(int position) {
		return posts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PostViewHolder holder;
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(R.layout.post_row, parent, false);
			holder = new PostViewHolder(this);
			holder.headerLayout = (LinearLayout) convertView.findViewById(R.id.headerLayout);
			holder.circularAvatar = (CircularImageView) convertView.findViewById(R.id.circularAvatar);
			holder.nameView = (TextView) convertView.findViewById(R.id.nameView);
			holder.dateView = (TextView) convertView.findViewById(R.id.dateView);
			holder.titleView = (TextView) convertView.findViewById(R.id.titleView);
			holder.bodyView = (TextView) convertView.findViewById(R.id.bodyView);
			holder.linkView = (TextView) convertView.findViewById(R.id.linkView);
			holder.avatarImage = (ImageView) convertView.findViewById(R.id.avatarImage);
			holder.countView = (TextView) convertView.findViewById(R.id.countView);
			holder.statusView = (TextView) convertView.findViewById(R.id.statusView);
			holder.commentLayout = (LinearLayout) convertView.findViewById(R.id.commentLayout);
			holder.footerLayout = (LinearLayout) convertView.findViewById(R.id.footerLayout);
			holder.followLayout = (LinearLayout) convertView.findViewById(R.id.followLayout);
			holder.deleteLayout = (LinearLayout) convertView.findViewById(R.id.deleteLayout);
			holder.tipLayout = (LinearLayout) convertView.findViewById(R.id.tipLayout);
			holder.reportLayout = (LinearLayout) convertView.findViewById(R.id.reportLayout);
			holder.blockLayout = (LinearLayout) convertView.findViewById(R.id.blockLayout);
			convertView.setTag(holder);
		} else {
			// A recycled row brings its holder in its tag, so the findViewById lookups run once
			// per row.
			holder = (PostViewHolder) convertView.getTag();
		}
		Article post = posts.get(position);
		holder.nameView.setText(post.getAlias());
		try {
			// created is read as epoch milliseconds; a value that is not a whole number, such as a
			// formatted date string, makes parseLong throw and is shown as received.
			holder.dateView.setText(DateFormat.format("dd-MMM-yyyy hh:mm a", Long.parseLong(post.getCreated())));
		} catch (NumberFormatException e) {
			holder.dateView.setText(post.getCreated());
		}
		holder.titleView.setText(post.getTitle());
		holder.bodyView.setText(post.getBody());
		holder.countView.setText(post.getTipCount() + " " + activity.getString(R.string.tips));
		// The title, the text and the comment count open the post's comments; Comment writes one.
		holder.statusView.setText(post.getCommentCount() + " " + activity.getString(R.string.comments));
		holder.titleView.setOnClickListener(new OpenPostClickListener(this, position));
		holder.bodyView.setOnClickListener(new ShowPostClickListener(this, position));
		holder.statusView.setOnClickListener(new ViewPostClickListener(this, position));
		// The comment button carries the post id in its tag, which onClick passes on as "PostID".
		holder.commentLayout.setTag(post.getId());
		holder.commentLayout.setOnClickListener(this);
		ImageLoader.getInstance().displayImage(post.getAvatar(), holder.circularAvatar, imageOptions);
		// A null or empty url hides the link row; setText still runs so a recycled row drops the
		// old link.
		boolean hasLink = post.getUrl() != null && post.getUrl().length() > 0;
		holder.linkView.setVisibility(hasLink ? View.VISIBLE : View.GONE);
		holder.linkView.setText(post.getUrl());
		holder.linkView.setOnClickListener(new PostClickListener(this, position));
		// Only the literal "null" means no image, the value GroupSearchTask.addPosts stores for a
		// short image field.
		boolean hasImage = !"null".equals(post.getImage());
		holder.avatarImage.setVisibility(hasImage ? View.VISIBLE : View.GONE);
		if (hasImage) {
			ImageLoader.getInstance().displayImage(post.getThumbnail(), holder.avatarImage, imageOptions);
			holder.avatarImage.setTag(post.getImage());
			holder.avatarImage.setOnClickListener(this);
		}
		// The user's own post offers edit and delete; another's offers tip, report and chat.
		holder.footerLayout.setVisibility(post.isSelected() ? View.VISIBLE : View.GONE);
		// Edit and delete listeners are attached to every row, but the footer that holds them
		// shows only for the user's own post.
		holder.followLayout.setOnClickListener(new EditPostClickListener(this, position));
		holder.deleteLayout.setOnClickListener(new PostDeleteClickListener(this, position));
		// Tip, report and report-member are the opposite set: hidden on the user's own post, shown
		// on everyone else's.
		int others = post.isSelected() ? View.GONE : View.VISIBLE;
		holder.tipLayout.setVisibility(others);
		holder.reportLayout.setVisibility(others);
		holder.blockLayout.setVisibility(others);
		holder.tipLayout.setOnClickListener(new TipPostClickListener(this, position));
		holder.reportLayout.setOnClickListener(new ReportPostClickListener(this, position));
		holder.blockLayout.setOnClickListener(new ReportMemberClickListener(this, position));
		// Only another user's post opens a chat from its header; the null listener clears the one
		// a recycled row may carry.
		holder.headerLayout.setOnClickListener(post.isSelected() ? null : new OpenChatListener2(this, position));
		return convertView;
	}

	/** A tap on a post's image shows it zoomable; a long press there offers to save it. */
	@Override
	public void onClick(View view) {
		// The tag is the post id for the comment button and the image URL for a post image; the
		// view id tells them apart.
		String url = (String) view.getTag();
		if (view.getId() == R.id.commentLayout) {
			// 4096 is the request code that the activity's onActivityResult receives when the
			// comment screen returns.
			activity.startActivityForResult(new Intent(activity, GroupDetailAddComment.class).putExtra("PostID", url), 4096);
			return;
		}
		Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		dialog.setContentView(R.layout.image_zoom);
		ImageViewTouch image = (ImageViewTouch) dialog.findViewById(R.id.zoomImage);
		// The bitmap listener gets the URL before loading starts, so the save on a long press
		// knows which image to fetch.
		image.setBitmapListener(new SaveImageCallback(this, url));
		dialog.show();
		ImageLoader.getInstance().displayImage(url, image, imageOptions, new ImageLoadListener(this));
	}

	/** Opens the comments of the post at position. */
	void showComments() {
		// Reads the position field, not an argument, so a caller must set position first.
		activity.startActivity(new Intent(activity, CommentActivity.class).putExtra("PostID", posts.get(position).getId()));
	}

	/** Opens a post's link. */
	void onPostClicked(String link) {
		// The link goes to whichever app handles ACTION_VIEW for its URI.
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
	}

	/** A report went through: the reported post leaves the feed. */
	String handleResult(int position) {
		// Records which post the report was for and returns a fixed reply whose status is "true",
		// in the shape of a server answer.
		this.position = position;
		return "{\"status\":\"true\"}";
	}

	/** Saves the image at the URL in the pictures folder (on a worker thread). */
	void saveImage(String path) {
		try {
			// The file is named after the URL's last path segment, so saving the same image twice
			// overwrites one file; a URL with no path segment fails here and lands in the catch.
			File file = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), Uri.parse(path).getLastPathSegment());
			// openStream opens a network connection, which is why this runs off the UI thread, and
			// both toasts are posted back with runOnUiThread.
			InputStream in = new URL(path).openStream();
			OutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
			in.close();
			out.close();
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					UiUtils.showToast(activity, activity.getString(R.string.image_saved));
				}
			});
		} catch (Exception e) {
			Logger.logException(e);
			// Any failure, from the download or from writing the file, ends in the same
			// network-issue message.
			activity.runOnUiThread(new NetworkIssueRunnable(this));
		}
	}
}
