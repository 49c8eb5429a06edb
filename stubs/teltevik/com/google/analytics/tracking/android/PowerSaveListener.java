/* Stand-in for the SDK's repackaged Google Analytics v2 library (GA's servers cannot be reached here): told when the store enters or leaves power save (nothing left to send). */
package teltevik.com.google.analytics.tracking.android;

interface PowerSaveListener {
	void onPowerSaveChanged(boolean powerSave);
}
