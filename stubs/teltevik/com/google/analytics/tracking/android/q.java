/* Stand-in for the SDK's repackaged Google Analytics v2 library (shrunk names; GA's servers cannot be reached here): GAServiceManager, which hands on to the DispatchManager. */
package teltevik.com.google.analytics.tracking.android;

public class q {
	private static final q INSTANCE = new q();

	/** getInstance */
	public static q oG() {
		return INSTANCE;
	}

	/** setDispatchPeriod, in seconds */
	public void dL(int seconds) {
		DispatchManager.getInstance().setDispatchPeriod(seconds);
	}

	/** dispatch */
	public void oD() {
		DispatchManager.getInstance().dispatch();
	}
}
