/*
 * Runnable that passes the owner's appOptOut value to the AppOptOutCallback given at construction,
 * on whichever thread executes the task.
 */
package teltevik.com.google.analytics.tracking.android;

class ReportAppOptOutTask implements Runnable {
  final GAThread owner;
  final AppOptOutCallback listener;

  ReportAppOptOutTask(GAThread owner, AppOptOutCallback listener) {
    this.owner = owner;
    this.listener = listener;
  }

  @Override
  public void run() {
    // Reads appOptOut when the task runs, not when it was built.
    listener.reportAppOptOut(owner.appOptOut);
  }
}
