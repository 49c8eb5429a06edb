/*
 * TimerTask adapter: each time a java.util.Timer fires it, run calls onTimerExpired on the
 * SessionTimerListener fixed at construction, on the timer's own thread.
 */
package teltevik.com.google.analytics.tracking.android;

import java.util.TimerTask;

/**
 * Timer task that forwards each expiry to onTimerExpired on the object it was given.
 */
class SessionTimerTask extends TimerTask {
  /**
   * Object called back when the timer runs.
   */
  final SessionTimerListener listener;

  /**
   * Constructor requires the listener.
   */
  SessionTimerTask(SessionTimerListener listener) {
    this.listener = listener;
  }

  /**
   * Calls back when the timer expires.
   */
  @Override
  public void run() {
    listener.onTimerExpired();
  }
}
