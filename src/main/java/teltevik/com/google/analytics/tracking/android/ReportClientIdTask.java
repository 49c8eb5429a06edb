/*
 * Runnable pairing a GAThread with a ClientIdCallback: run passes that GAThread's clientId field
 * to reportClientId, so the callback fires on whatever thread executes the task.
 */
package teltevik.com.google.analytics.tracking.android;

class ReportClientIdTask implements Runnable {
  final GAThread owner;
  final ClientIdCallback clientIdCallback;

  ReportClientIdTask(GAThread owner, ClientIdCallback clientIdCallback) {
    this.owner = owner;
    this.clientIdCallback = clientIdCallback;
  }

  @Override
  public void run() {
    // Reads clientId when the task runs, not when it was built.
    clientIdCallback.reportClientId(owner.clientId);
  }
}
