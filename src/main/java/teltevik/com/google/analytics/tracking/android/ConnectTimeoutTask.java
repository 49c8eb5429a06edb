/*
 * Timer task that calls the owner's connect-timeout handler, but only if the owner is still in the
 * CONNECTING state when it fires.
 */
package teltevik.com.google.analytics.tracking.android;

import java.util.TimerTask;

class ConnectTimeoutTask extends TimerTask {
   final ConnectionManager owner;

   ConnectTimeoutTask(ConnectionManager owner) {
      this.owner = owner;
   }

   @Override
   public void run() {
      if(this.owner.state == ConnectionState.CONNECTING) {
         this.owner.onConnectTimeout();
      }

   }
}
