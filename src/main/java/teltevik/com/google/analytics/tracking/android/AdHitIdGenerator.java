/*
 * The class lookup happens once per instance, so a generator keeps the same answer for its whole
 * life. When the class is present, each id comes from the AdMobInfo singleton.
 */
package teltevik.com.google.analytics.tracking.android;

/**
 * Helper class used to get the AdSense AdMob hit ID.
 */
class AdHitIdGenerator {
  private boolean adMobSdkInstalled;

  /**
   * The flag is true only when the ads AdRequest class can be loaded.
   */
  AdHitIdGenerator() {
    try {
      adMobSdkInstalled = Class.forName("teltevik.com.google.ads.AdRequest") != null;
    } catch (ClassNotFoundException e) {
      adMobSdkInstalled = false;
    }
  }

  /**
   * Returns 0 whenever that class is absent.
   */
  int getAdHitId() {
    return adMobSdkInstalled ? AdMobInfo.getInstance().generateAdHitId() : 0;
  }
}
