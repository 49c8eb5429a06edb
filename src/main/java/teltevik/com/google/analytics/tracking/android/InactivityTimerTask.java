/*
 * Timer task that disconnects the owner after an idle period with nothing queued, and otherwise
 * schedules a new copy of itself.
 */
package teltevik.com.google.analytics.tracking.android;

import java.util.TimerTask;

class InactivityTimerTask extends TimerTask {
   final ConnectionManager owner;

   InactivityTimerTask(ConnectionManager owner) {
      this.owner = owner;
   }

   @Override
   public void run() {
      // Example: with a 10000 ms timeout and last activity at t=0, it disconnects only when it
      // fires after t=10000 while connected to the service with an empty queue.
      if(this.owner.state == ConnectionState.CONNECTED_SERVICE && this.owner.pendingQueue.isEmpty() && this.owner.lastActivityTime + this.owner.inactivityTimeout < this.owner.clock.currentTimeMillis()) {
         GALog.info("Disconnecting due to inactivity");
         this.owner.disconnect();
      } else {
         this.owner.timer.schedule(new InactivityTimerTask(this.owner), this.owner.inactivityTimeout);
      }

   }
}
