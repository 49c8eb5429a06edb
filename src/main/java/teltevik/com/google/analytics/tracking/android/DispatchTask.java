/*
 * Lets the owning GAThread's dispatch request run later, on whatever thread or handler executes
 * this Runnable.
 */
package teltevik.com.google.analytics.tracking.android;

/**
 * Runnable that only calls requestDispatch on the owner's connectionManager.
 */
class DispatchTask implements Runnable {
  final GAThread owner;

  DispatchTask(GAThread owner) {
    this.owner = owner;
  }

  @Override
  public void run() {
    owner.connectionManager.requestDispatch();
  }
}
