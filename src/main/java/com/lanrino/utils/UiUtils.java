/*
 * Shows short UI feedback: long-duration toasts and Yes/No confirmation dialogs.
 */
package com.lanrino.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

public class UiUtils {

	public static void showToast(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_LONG).show();
	}

	/** Asks the question with Yes and No; Yes calls the listener, No only closes the dialog. */
	public static void showConfirmDialog(Context context, String message, DialogInterface.OnClickListener listener) {
		// Passing null as the No listener lets that button just dismiss the dialog.
		new AlertDialog.Builder(context).setMessage(message).setPositiveButton("Yes", listener)
				.setNegativeButton("No", null).show();
	}
}
