/* Stand-in for the RenderScript support library (not served): hands on to android.renderscript. */
package android.support.v8.renderscript;

public class Element {
	final android.renderscript.Element element;

	private Element(android.renderscript.Element element) {
		this.element = element;
	}

	public static Element U8(RenderScript rs) {
		return new Element(android.renderscript.Element.U8(rs.rs));
	}

	public static Element U8_4(RenderScript rs) {
		return new Element(android.renderscript.Element.U8_4(rs.rs));
	}
}
