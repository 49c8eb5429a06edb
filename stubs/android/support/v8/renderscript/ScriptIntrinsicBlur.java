/* Stand-in for the RenderScript support library (shrunk names): hands on to android.renderscript. */
package android.support.v8.renderscript;

public class ScriptIntrinsicBlur {
	private final android.renderscript.ScriptIntrinsicBlur script;

	private ScriptIntrinsicBlur(android.renderscript.ScriptIntrinsicBlur script) {
		this.script = script;
	}

	public static ScriptIntrinsicBlur create(RenderScript rs, Element element) {
		return new ScriptIntrinsicBlur(android.renderscript.ScriptIntrinsicBlur.create(rs.rs, element.element));
	}

	public void setRadius(float radius) {
		script.setRadius(radius);
	}

	/** setInput */
	public void a(Allocation input) {
		script.setInput(input.allocation);
	}

	/** forEach */
	public void b(Allocation output) {
		script.forEach(output.allocation);
	}
}
