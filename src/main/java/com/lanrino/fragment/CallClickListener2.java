package com.lanrino.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.elroro.meets.CallHolder;
import com.elroro.meets.CallScreenActivity;

/**
 * Starts an outgoing call to the current chat partner.
 */
class CallClickListener2 implements View.OnClickListener {
  final Chat2Activity activity;

  CallClickListener2(final Chat2Activity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    
    // Needs both a partner name and a live session; otherwise only a toast is shown.
    if(activity.name!=null && CallHolder.sessionManager!=null)
          {
              // The call is stored statically so the call screen can pick it up.
              CallHolder.currentCall=CallHolder.sessionManager.getClient().getCallClient().callUser(activity.name);

            // The incoming flag is passed as the string "false", not a boolean.
            activity.startActivity(new Intent(activity, CallScreenActivity.class).putExtra("comeFromIncomingCl","false").putExtra("Name", activity.name).putExtra("Avtar", activity.avatar));

          } 
    
          else
          {
            Toast.makeText(activity ,"This facility is not available now.  Please try agin later! ",Toast.LENGTH_SHORT ).show();
          }
  }
}
