package teltevik.com.google.analytics.tracking.android;

import java.util.TimerTask;

/**
 * Timer task that forwards each expiry to oQ on the object it was given.
 */
class ab extends TimerTask {
  /**
   * Object called back when the timer runs.
   */
  final t aqX;

  /**
   * Constructor requires the listener.
   */
  ab(t sessionTimer) {
    this.aqX = sessionTimer;
  }

  /**
   * Calls back when the timer expires.
   */
  @Override
  public void run() {
    aqX.oQ();
  }
}
