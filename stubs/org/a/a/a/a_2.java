/* Stand-in under the shrunk library name used by the app: commons-codec's DecoderException. */
package org.a.a.a;

public class a_2 extends Exception {

	public a_2(Throwable cause) {
		super(cause);
	}
}
