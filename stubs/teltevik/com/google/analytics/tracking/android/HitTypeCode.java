/* Stand-in for the SDK's repackaged Google Analytics v2 library (GA's servers cannot be reached here): the calls recorded in the usage parameter. */
package teltevik.com.google.analytics.tracking.android;

enum HitTypeCode {
	SET_DEBUG, GET_TRACKER, SET_DISPATCH_PERIOD, DISPATCH
}
