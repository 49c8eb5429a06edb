/*
 * Closes the invites screen by finishing its activity when the attached view is clicked.
 */
package com.lanrino.fragment;

import android.view.View;

class InvitesCloseListener implements View.OnClickListener {

	final InvitesActivity activity;

	InvitesCloseListener(InvitesActivity invitesActivity) {

		activity=invitesActivity;
	}

	public void onClick(View v) {

		activity.finish();

	}

};
