/*
 * Forwards power-save changes to the manager while keeping the manager's current connectivity
 * flag.
 */
package teltevik.com.google.analytics.tracking.android;

class ManagerPowerSaveListener implements PowerSaveListener {
   final DispatchManager manager;

   ManagerPowerSaveListener(DispatchManager manager) {
      this.manager = manager;
   }

   @Override
   public void onPowerSaveChanged(boolean powerSave) {
      this.manager.updatePowerSaveMode(powerSave, this.manager.connected);
   }
}
