/*
 * Posted to the UI thread so the invites activity redraws after parsing.
 */
package com.lanrino.fragment;

class InvitesRefreshRunnable implements Runnable {

	final InvitesResponseCallback owner;

	InvitesRefreshRunnable(InvitesResponseCallback invitesResponseCallback) {

		owner=invitesResponseCallback;
	}

	public void run() {

		owner.activity.refreshView();
	}
}
