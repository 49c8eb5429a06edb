/*
 * States that the timer tasks test on the owner before acting.
 */
package teltevik.com.google.analytics.tracking.android;

enum ConnectionState {
      CONNECTING,
      CONNECTED_SERVICE,
      CONNECTED_LOCAL,
      BLOCKED,
      PENDING_CONNECTION,
      PENDING_DISCONNECT,
      DISCONNECTED;
}
