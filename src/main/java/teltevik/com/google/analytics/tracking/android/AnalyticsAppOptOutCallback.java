/*
 * GoogleAnalytics passes this to its thread's requestAppOptOut and then learns the opt-out state
 * whenever the thread reports it.
 */
package teltevik.com.google.analytics.tracking.android;

class AnalyticsAppOptOutCallback implements AppOptOutCallback {
  final GoogleAnalytics analytics;

  AnalyticsAppOptOutCallback(GoogleAnalytics analytics) {
    this.analytics = analytics;
  }

  @Override
  public void reportAppOptOut(boolean optOut) {
    // Boxed into the volatile Boolean, which stays null until the first callback.
    analytics.mAppOptOut = optOut;
  }
}
