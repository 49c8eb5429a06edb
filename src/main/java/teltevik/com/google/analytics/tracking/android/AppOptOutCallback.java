/*
 * GoogleAnalytics passes an instance to its thread's requestAppOptOut.
 */
package teltevik.com.google.analytics.tracking.android;

/**
 * Listener that receives the opt-out state; AnalyticsAppOptOutCallback stores it in mAppOptOut.
 */
public interface AppOptOutCallback {

  void reportAppOptOut(boolean isOptedOut);
}
