package teltevik.com.google.analytics.tracking.android;

/**
 * Listener that receives the opt-out state; ak stores it in asK.
 */
public interface am {

  void ag(boolean isOptedOut);
}
