/* Stand-in for the SDK's repackaged Google Analytics v2 library (GA's servers cannot be reached here): the AdMob hit id, of which there is none without the ads library. */
package teltevik.com.google.analytics.tracking.android;

class AdMobInfo {
	private static final AdMobInfo INSTANCE = new AdMobInfo();

	static AdMobInfo getInstance() {
		return INSTANCE;
	}

	int generateAdHitId() {
		return 0;
	}
}
