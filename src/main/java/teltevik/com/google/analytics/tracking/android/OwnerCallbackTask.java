/*
 * Runnable that, when run, invokes the owner's runOwnerCallback on whatever thread executes it.
 */
package teltevik.com.google.analytics.tracking.android;

class OwnerCallbackTask implements Runnable {
   final ConnectionManager owner;

   OwnerCallbackTask(ConnectionManager manager) {
      this.owner = manager;
   }

   @Override
   public void run() {
      this.owner.runOwnerCallback();
   }
}
