/* Stand-in for the SDK's repackaged Google Analytics v2 library (shrunk names; GA's servers cannot be reached here): the AdMob hit id, of which there is none without the ads library. */
package teltevik.com.google.analytics.tracking.android;

class b {
	private static final b INSTANCE = new b();

	static b ow() {
		return INSTANCE;
	}

	int ox() {
		return 0;
	}
}
