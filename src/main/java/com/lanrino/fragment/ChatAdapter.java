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
      rowView = inflater.inflate(R.layout.chat_row, parent, false);
      holder = new ViewHolder(this);
      holder.outgoingMessage = (TextView) rowView.findViewById(R.id.message_wall_outgoing);
      holder.outgoingMessage.setMovementMethod(LinkMovementMethod.getInstance());
      holder.incomingMessage = (TextView) rowView.findViewById(R.id.message_wall_incoming);
      holder.incomingMessage.setMovementMethod(LinkMovementMethod.getInstance());
      holder.incomingTime = (TextView) rowView.findViewById(R.id.txt_Time_incoming);
      holder.outgoingTime = (TextView) rowView.findViewById(R.id.txt_Time_outgoing);
      holder.incomingLayout = (LinearLayout) rowView.findViewById(R.id.ln_inComing);
      holder.outgoingLayout = (LinearLayout) rowView.findViewById(R.id.ln_outGoing);
      holder.outgoingTextLayout = (LinearLayout) rowView.findViewById(R.id.ln_out_text);
      holder.incomingTextLayout = (LinearLayout) rowView.findViewById(R.id.ln_in_text);
      holder.outgoingImageLayout = (LinearLayout) rowView.findViewById(R.id.ln_out_Image);
      holder.incomingImageLayout = (LinearLayout) rowView.findViewById(R.id.ln_in_Image);
      holder.incomingImage = (ImageView) rowView.findViewById(R.id.iv_in_chatImage);
      holder.outgoingImage = (ImageView) rowView.findViewById(R.id.iv_out_chatImage);
      rowView.setTag(holder);
    } else
      holder = (ViewHolder) rowView.getTag();

    // Text size comes from AppConfig.chatTextSize.
    holder.incomingMessage.setTextSize(AppConfig.chatTextSize);
    holder.outgoingMessage.setTextSize(AppConfig.chatTextSize);
    Calendar _calender = Calendar.getInstance();
    _calender.setTimeZone(TimeZone.getTimeZone("GMT"));
    // The timestamp must be a numeric millisecond string, or parseLong throws and the row fails.
    _calender.setTimeInMillis(Long.parseLong(activity.messages.get(position).getTimestamp()));
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMM d, hh:mm a");
    // Formats in the device's zone. The calendar's GMT zone does not change the instant being
    // formatted.
    simpleDateFormat.setTimeZone(TimeZone.getDefault());
    String time = simpleDateFormat.format(_calender.getTime());
    // Only "In", in any case, counts as incoming. Any other value is drawn as outgoing.
    if (activity.messages.get(position).getFrom().equalsIgnoreCase("In")) {
      holder.incomingLayout.setVisibility(View.VISIBLE);
      holder.outgoingLayout.setVisibility(View.GONE);

      holder.incomingImage.setOnClickListener(new PositionClickListener(this,position));
      // The position tag is what the long-click listener reads to find the message.
      holder.incomingImage.setTag(position);
      holder.incomingImage.setOnLongClickListener(longClickListener);

      // Only "Text", in any case, is drawn as text. Any other type is loaded as an image file
      // named by image.
      if (activity.messages.get(position).getType().equalsIgnoreCase("Text")) {
        holder.incomingTextLayout.setVisibility(View.VISIBLE);
        holder.incomingImageLayout.setVisibility(View.GONE);
        holder.incomingMessage.setText(activity.messages.get(position).getBody());
        holder.incomingMessage.setOnClickListener(new TextSelectionClickListener(this));
      }
      else
      {
        holder.incomingTextLayout.setVisibility(View.GONE);
        holder.incomingImageLayout.setVisibility(View.VISIBLE);
        final File _imageStorage = activity.getExternalFilesDir("images");
        final String _imagePath = _imageStorage.getAbsolutePath() + "/" + activity.messages.get(position).getImage();
        try {
          // decodeFile returns null for a missing file, which clears the image.
          Bitmap _chatBitmap = BitmapFactory.decodeFile(_imagePath);
          holder.incomingImage.setImageBitmap(_chatBitmap);
        } catch (OutOfMemoryError ex) {
          holder.incomingImage.setImageBitmap(null);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
      holder.incomingTime.setText(time);
    } else {
      holder.incomingLayout.setVisibility(View.GONE);
      holder.outgoingLayout.setVisibility(View.VISIBLE);

      if (activity.messages.get(position).getType().equalsIgnoreCase("Text")) {
        holder.outgoingTextLayout.setVisibility(View.VISIBLE);
        holder.outgoingImageLayout.setVisibility(View.GONE);
        holder.outgoingMessage.setText(activity.messages.get(position).getBody());
        holder.outgoingMessage.setOnClickListener(new TextSelectionCopyListener( this));
        // Tag must hold the Integer position for the long-click handler.
        holder.outgoingMessage.setTag(position);
        holder.outgoingMessage.setOnLongClickListener(new MessageLongClickListener2(this));
      }
      else
      {
        holder.outgoingTextLayout.setVisibility(View.GONE);
        holder.outgoingImageLayout.setVisibility(View.VISIBLE);
        final File _imageStorage = activity.getExternalFilesDir("images");
        final String _imagePath = _imageStorage.getAbsolutePath() + "/" + activity.messages.get(position).getImage();
        try {
          Bitmap _chatBitmap = BitmapFactory.decodeFile(_imagePath);
          holder.outgoingImage.setImageBitmap(_chatBitmap);
        }
        catch (OutOfMemoryError ex){}
        catch (Exception ex){}
      }

      holder.outgoingTime.setText(time);
      // The image listeners and tag are set even on text rows.
      holder.outgoingImage.setOnClickListener(new ImageClickListener(this, position));
      holder.outgoingImage.setOnLongClickListener(longClickListener);
      holder.outgoingImage.setTag(position);
    }
    return rowView;
  }
}
