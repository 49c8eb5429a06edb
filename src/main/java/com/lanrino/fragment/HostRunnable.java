/*
 * Each run calls updateView on the host's chat activity.
 */
package com.lanrino.fragment;

class HostRunnable implements Runnable {

	final ChatHost host;
	
	HostRunnable(ChatHost chatHost) {
		host = chatHost;
	}

	@Override
	public void run() {
		host.chatActivity.updateView();
	}
	
	
}
