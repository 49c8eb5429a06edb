/*
 * GoogleAnalytics hands this to requestClientId on its thread, and each reported id lands in the
 * volatile mClientId.
 */
package teltevik.com.google.analytics.tracking.android;

class AnalyticsClientIdCallback implements ClientIdCallback {
  final GoogleAnalytics analytics;

  AnalyticsClientIdCallback(GoogleAnalytics analytics) {
    this.analytics = analytics;
  }

  @Override
  public void reportClientId(String clientId) {
    // Replaces any earlier client id.
    analytics.mClientId = clientId;
  }
}
