/* Stand-in for the RenderScript support library (not served): hands on to android.renderscript. */
package android.support.v8.renderscript;

import android.content.Context;

public class RenderScript {
	final android.renderscript.RenderScript rs;

	private RenderScript(android.renderscript.RenderScript rs) {
		this.rs = rs;
	}

	public static RenderScript create(Context context) {
		return new RenderScript(android.renderscript.RenderScript.create(context));
	}
}
