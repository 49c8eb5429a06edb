package com.lanrino.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elroro.meets.R;
import com.lanrino.utils.AppConfig;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * Draws chat rows: incoming and outgoing, text or image, from activity.messages. Rows are
 * recycled, so every bind sets both sides' visibility and listeners again.
 */
class ChatAdapter extends BaseAdapter {
  View.OnLongClickListener longClickListener = new MessageLongClickListener(this);
  final Chat2Activity activity;

  ChatAdapter(final Chat2Activity activity) {
    this.activity = activity;
  }

  /**
   * Shows the share options for a message body.
   */

  protected void showShareDialog(String body) {
    // Opens a title-less dialog listing the share options for the body.
    final Dialog dialog = new Dialog(activity);
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    dialog.setContentView(R.layout.list_dialog);

    ListView dialogList = (ListView) dialog.findViewById(R.id.dialog_list);
    String[] options = activity.getResources().getStringArray(R.array.share_link_option);
    dialogList.setAdapter(new ArrayAdapter<String>(activity, R.layout.row, options));
    dialogList.setOnItemClickListener(new LinkDialogItemClickListener(this,dialog, body));
    dialog.show();
  }

  @Override
  public int getCount() {
    return activity.messages.size();
  }

  @Override
  public Object getItem(int position) {
    // Returns the position itself; callers read the message from activity.messages.
    return position;
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @SuppressWarnings("deprecation")
  @SuppressLint("SimpleDateFormat")
  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    LayoutInflater inflater = (LayoutInflater) activity.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    View rowView = convertView;
    ViewHolder holder;
    if (rowView == null) {
      // Holder field names do not match the layout ids. For example, nameText is the outgoing text
      // and messageText the incoming text. Follow the ids when editing.
      rowView = inflater.inflate(R.layout.chat_row, parent, false);
      holder = new ViewHolder(this);
      holder.nameText = (TextView) rowView.findViewById(R.id.message_wall_outgoing);
      holder.nameText.setMovementMethod(LinkMovementMethod.getInstance());
      holder.messageText = (TextView) rowView.findViewById(R.id.message_wall_incoming);
      holder.messageText.setMovementMethod(LinkMovementMethod.getInstance());
      holder.countText = (TextView) rowView.findViewById(R.id.txt_Time_incoming);
      holder.timeText = (TextView) rowView.findViewById(R.id.txt_Time_outgoing);
      holder.rowLayout = (LinearLayout) rowView.findViewById(R.id.ln_inComing);
      holder.leftLayout = (LinearLayout) rowView.findViewById(R.id.ln_outGoing);
      holder.footerLayout = (LinearLayout) rowView.findViewById(R.id.ln_out_text);
      holder.rightLayout = (LinearLayout) rowView.findViewById(R.id.ln_in_text);
      holder.actionLayout = (LinearLayout) rowView.findViewById(R.id.ln_out_Image);
      holder.bodyLayout = (LinearLayout) rowView.findViewById(R.id.ln_in_Image);
      holder.avatarImage = (ImageView) rowView.findViewById(R.id.iv_in_chatImage);
      holder.iconImage = (ImageView) rowView.findViewById(R.id.iv_out_chatImage);
      rowView.setTag(holder);
    } else
      holder = (ViewHolder) rowView.getTag();

    // Text size comes from AppConfig.chatTextSize.
    holder.messageText.setTextSize(AppConfig.chatTextSize);
    holder.nameText.setTextSize(AppConfig.chatTextSize);
    Calendar _calender = Calendar.getInstance();
    _calender.setTimeZone(TimeZone.getTimeZone("GMT"));
    // The timestamp must be a numeric millisecond string, or parseLong throws and the row fails.
    _calender.setTimeInMillis(Long.parseLong(activity.messages.get(position).getTimestamp()));
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMM d, hh:mm a");
    // Formats in the device's zone. The calendar's GMT zone does not change the instant being
    // formatted.
    simpleDateFormat.setTimeZone(TimeZone.getDefault());
    String dateYesterIncoming = simpleDateFormat.format(_calender.getTime());
    // Only "In", in any case, counts as incoming. Any other value is drawn as outgoing.
    if (activity.messages.get(position).getFrom().equalsIgnoreCase("In")) {
      holder.rowLayout.setVisibility(View.VISIBLE);
      holder.leftLayout.setVisibility(View.GONE);

      holder.avatarImage.setOnClickListener(new PositionClickListener(this,position));
      // The position tag is what the long-click listener reads to find the message.
      holder.avatarImage.setTag(position);
      holder.avatarImage.setOnLongClickListener(longClickListener);

      // Only "Text", in any case, is drawn as text. Any other type is loaded as an image file
      // named by extra.
      if (activity.messages.get(position).getConversationId().equalsIgnoreCase("Text")) {
        holder.rightLayout.setVisibility(View.VISIBLE);
        holder.bodyLayout.setVisibility(View.GONE);
        holder.messageText.setText(activity.messages.get(position).getBody());
        holder.messageText.setOnClickListener(new TextSelectionClickListener(this));
      }
      else
      {
        holder.rightLayout.setVisibility(View.GONE);
        holder.bodyLayout.setVisibility(View.VISIBLE);
        final File _imageStorage = activity.getExternalFilesDir("images");
        final String _imagePath = _imageStorage.getAbsolutePath() + "/" + activity.messages.get(position).getExtra();
        try {
          // decodeFile returns null for a missing file, which clears the image.
          Bitmap _chatBitmap = BitmapFactory.decodeFile(_imagePath);
          holder.avatarImage.setImageBitmap(_chatBitmap);
        } catch (OutOfMemoryError ex) {
          holder.avatarImage.setImageBitmap(null);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
      holder.countText.setText(dateYesterIncoming);
    } else {
      holder.rowLayout.setVisibility(View.GONE);
      holder.leftLayout.setVisibility(View.VISIBLE);

      if (activity.messages.get(position).getConversationId().equalsIgnoreCase("Text")) {
        holder.footerLayout.setVisibility(View.VISIBLE);
        holder.actionLayout.setVisibility(View.GONE);
        holder.nameText.setText(activity.messages.get(position).getBody());
        holder.nameText.setOnClickListener(new TextSelectionCopyListener( this));
        // Tag must hold the Integer position for the long-click handler.
        holder.nameText.setTag(position);
        holder.nameText.setOnLongClickListener(new MessageLongClickListener2(this));
      }
      else
      {
        holder.footerLayout.setVisibility(View.GONE);
        holder.actionLayout.setVisibility(View.VISIBLE);
        final File _imageStorage = activity.getExternalFilesDir("images");
        final String _imagePath = _imageStorage.getAbsolutePath() + "/" + activity.messages.get(position).getExtra();
        try {
          Bitmap _chatBitmap = BitmapFactory.decodeFile(_imagePath);
          holder.iconImage.setImageBitmap(_chatBitmap);
        }
        catch (OutOfMemoryError ex){}
        catch (Exception ex){}
      }

      holder.timeText.setText(dateYesterIncoming);
      // The image listeners and tag are set even on text rows.
      holder.iconImage.setOnClickListener(new ImageClickListener(this, position));
      holder.iconImage.setOnLongClickListener(longClickListener);
      holder.iconImage.setTag(position);
    }
    return rowView;
  }
}
