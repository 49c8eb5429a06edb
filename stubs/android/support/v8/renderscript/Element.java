/* Stand-in for the RenderScript support library (shrunk names): hands on to android.renderscript. */
package android.support.v8.renderscript;

public class Element {
	final android.renderscript.Element element;

	private Element(android.renderscript.Element element) {
		this.element = element;
	}

	/** U8 */
	public static Element g(RenderScript rs) {
		return new Element(android.renderscript.Element.U8(rs.rs));
	}

	/** U8_4 */
	public static Element h(RenderScript rs) {
		return new Element(android.renderscript.Element.U8_4(rs.rs));
	}
}
