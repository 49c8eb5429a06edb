/*
 * Handles a choice in a dialog of options for one link from the chat list. Position 0 opens the
 * link in a viewer, 1 shares it as plain text through a chooser, and 2 copies it to the clipboard
 * and shows a toast. The dialog is dismissed first for every choice, and any other position does
 * nothing more.
 */
package com.lanrino.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

// Options in the link dialog click listener
class LinkDialogItemClickListener implements AdapterView.OnItemClickListener {

    final ChatAdapter adapter;

    private final String link;
    private final Dialog dialog;

    LinkDialogItemClickListener(ChatAdapter chatAdapter, Dialog theDialog, String theLink) {
        adapter = chatAdapter;
        dialog = theDialog;
        link = theLink;
    }

    /**
     * NewApi is suppressed because the ClipData branch below runs only after the runtime SDK
     * check.
     */
    @SuppressLint("NewApi")
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        dialog.dismiss();
        if (position == 0) {

            com.lanrino.utils.Logger.logError("############", "  LINK DIALOG  " + link);

            String url;

            if (!link.contains("http://") && !link.contains("https://")) {
                url = "http://" + link;
            } else {
                url = link;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            adapter.activity.startActivity(intent);
        } else if (position == 1) {
            Intent sharingIntent = new Intent(
                    android.content.Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, link);
            adapter.activity.startActivity(Intent.createChooser(sharingIntent,
                    "Share with Friends"));
        } else if (position == 2) {
            // Devices below Honeycomb lack the android.content clipboard API, so the older
            // android.text.ClipboardManager with setText is used there. Newer devices store a
            // ClipData labelled "link".
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
                android.text.ClipboardManager clipboard = (android.text.ClipboardManager) adapter.activity
                        .getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setText(link);
            } else {
                android.content.ClipboardManager clipboard = (android.content.ClipboardManager) adapter.activity
                        .getSystemService(Context.CLIPBOARD_SERVICE);
                android.content.ClipData clip = android.content.ClipData
                        .newPlainText("link", link);
                clipboard.setPrimaryClip(clip);
            }
            com.lanrino.utils.UiUtils.showToast(adapter.activity, "Copied");
        }
    }

}
