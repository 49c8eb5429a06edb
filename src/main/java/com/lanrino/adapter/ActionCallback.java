/*
 * Single-method callback reporting a chosen item's request code, number and activity.
 */
package com.lanrino.adapter;

public interface ActionCallback {
	public void onItemSelected(int requestCode, String phoneNumber, String activity, boolean isImplicit);
}
