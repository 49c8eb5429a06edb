/*
 * Hands GroupAdapter's groups list and activity to SubscribeTask's join request.
 */
package com.lanrino.adapter;

/**
 * Joins the group of a row of the groups list (the same job as SubscribeTask).
 */
class LoadItemTask extends SubscribeTask {

	LoadItemTask(GroupAdapter adapter, int position) {
		super(adapter, adapter.groups, adapter.activity, position);
	}
}
