/* Stand-in for the SDK's repackaged Google Analytics v2 library (shrunk names; GA's servers cannot be reached here): the names DispatchManager records its calls under; they are the usage codes of ai. */
package teltevik.com.google.analytics.tracking.android;

class HitTypeCode {
	static final ai SET_DISPATCH_PERIOD = ai.SET_DISPATCH_PERIOD;
	static final ai DISPATCH = ai.DISPATCH;
}
