/* Stand-in for the SDK's repackaged Google Analytics v2 library (shrunk names; GA's servers cannot be reached here): GAServiceManager. Nothing is queued, so a dispatch has nothing to send. */
package teltevik.com.google.analytics.tracking.android;

public class q {
	private static final q INSTANCE = new q();
	private int dispatchPeriod;

	/** getInstance */
	public static q oG() {
		return INSTANCE;
	}

	/** setDispatchPeriod, in seconds */
	public void dL(int seconds) {
		dispatchPeriod = seconds;
	}

	/** dispatch */
	public void oD() {
	}
}
