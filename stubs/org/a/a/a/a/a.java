/* Stand-in under the shrunk library name used by the app: hands on to commons-codec's Hex. */
package org.a.a.a.a;

import org.a.a.a.a_2;
import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.binary.Hex;

public class a {

	/** Hex.decodeHex */
	public static byte[] a(char[] hex) throws a_2 {
		try {
			return Hex.decodeHex(hex);
		} catch (DecoderException e) {
			throw new a_2(e);
		}
	}
}
