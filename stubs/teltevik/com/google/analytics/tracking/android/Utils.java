/* Stand-in for the SDK's repackaged Google Analytics v2 library (GA's servers cannot be reached here): utilities. */
package teltevik.com.google.analytics.tracking.android;

import java.util.Locale;

class Utils {
	/** The language of the locale, as "en-us". */
	static String getLanguage(Locale locale) {
		return locale.getCountry().length() == 0 ? locale.getLanguage().toLowerCase(Locale.US)
				: (locale.getLanguage() + "-" + locale.getCountry()).toLowerCase(Locale.US);
	}
}
