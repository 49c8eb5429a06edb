/*
 * Click listener that closes the friend requests screen by finishing the activity it was given.
 */
package com.lanrino.fragment;

import android.view.View;

class CloseClickListener2 implements View.OnClickListener {
final FriendsReqActivity activity;
    
    CloseClickListener2(FriendsReqActivity activity) {
    	this.activity=activity;
    } 

      @Override
      public void onClick(View v) {
         activity.finish();
      }
 }
