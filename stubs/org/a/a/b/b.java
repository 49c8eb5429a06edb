/* Stand-in under the shrunk library name used by the app: hands on to commons-lang's StringEscapeUtils. */
package org.a.a.b;

import org.apache.commons.lang.StringEscapeUtils;

public class b {

	/** unescapeJava */
	public static String el(String text) {
		return StringEscapeUtils.unescapeJava(text);
	}
}
