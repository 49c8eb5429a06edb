/*
 * Runnable posted to the UI thread that tells the friend requests activity its requests have been
 * loaded.
 */
package com.lanrino.fragment;

class FriendsReqUiUpdater implements Runnable{
	
final FriendsReqResponseHandler owner;
	
	FriendsReqUiUpdater(FriendsReqResponseHandler owner) {
    	this.owner=owner;
    } 


	@Override
	public void run() {
		owner.activity.onRequestsLoaded();	
	}
}
