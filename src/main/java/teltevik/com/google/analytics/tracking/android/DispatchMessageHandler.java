/*
 * Handler callback that turns the manager's tagged timer message into a dispatch and then
 * schedules the next one.
 */
package teltevik.com.google.analytics.tracking.android;

import android.os.Handler;
import android.os.Message;

class DispatchMessageHandler implements Handler.Callback {
   final DispatchManager manager;

   DispatchMessageHandler(DispatchManager manager) {
      this.manager = manager;
   }

   // Runs a periodic dispatch and schedules the next one.
   @Override
   public boolean handleMessage(Message message) {
      if(1 == message.what && DispatchManager.dispatchToken.equals(message.obj)) {
         // The encoder is disabled around the timer-driven dispatch and re-enabled after it.
         ParamEncoder.getInstance().setDisabled(true);
         this.manager.dispatch();
         ParamEncoder.getInstance().setDisabled(false);
         // The reschedule checks the period and power-save mode but not connectivity.
         if(this.manager.dispatchPeriod > 0 && !this.manager.powerSaveMode) {
            this.manager.handler.sendMessageDelayed(this.manager.handler.obtainMessage(1, DispatchManager.dispatchToken), this.manager.dispatchPeriod * 1000);
         }
      }

      // Returns true even for messages it ignores, so the Handler's own handleMessage never runs.
      return true;
   }
}
