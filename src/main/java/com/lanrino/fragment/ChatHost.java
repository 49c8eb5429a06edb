/*
 * Holds a CopyOfChat2Activity screen for HostRunnable to refresh.
 */
package com.lanrino.fragment;

/** Holds the chat screen whose view HostRunnable refreshes. */
class ChatHost {
	CopyOfChat2Activity chatActivity;
}
