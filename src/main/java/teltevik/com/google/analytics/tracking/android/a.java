package teltevik.com.google.analytics.tracking.android;

/**
 * Helper class used to get the AdSense AdMob hit ID.
 */
class a {
  private boolean aqp;

  /**
   * The flag is true only when the ads AdRequest class can be loaded.
   */
  a() {
    try {
      aqp = Class.forName("teltevik.com.google.ads.AdRequest") != null;
    } catch (ClassNotFoundException e) {
      aqp = false;
    }
  }

  /**
   * Returns 0 whenever that class is absent.
   */
  int ov() {
    return aqp ? b.ow().ox() : 0;
  }
}
