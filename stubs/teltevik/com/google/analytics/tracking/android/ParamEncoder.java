/* Stand-in for the SDK's repackaged Google Analytics v2 library (shrunk names; GA's servers cannot be reached here): the usage recorder under the name DispatchManager uses; it hands on to ah. */
package teltevik.com.google.analytics.tracking.android;

class ParamEncoder {
	private static final ParamEncoder INSTANCE = new ParamEncoder();

	static ParamEncoder getInstance() {
		return INSTANCE;
	}

	void record(ai code) {
		ah.oZ().a(code);
	}

	void setDisabled(boolean disabled) {
		ah.oZ().ae(disabled);
	}
}
