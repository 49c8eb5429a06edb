/* Stand-in for the RenderScript support library: hands on to android.renderscript. */
package android.support.v8.renderscript;

import android.graphics.Bitmap;

public class Allocation {
	final android.renderscript.Allocation allocation;

	private Allocation(android.renderscript.Allocation allocation) {
		this.allocation = allocation;
	}

	public static Allocation createFromBitmap(RenderScript rs, Bitmap bitmap) {
		return new Allocation(android.renderscript.Allocation.createFromBitmap(rs.rs, bitmap));
	}

	public static Allocation createSized(RenderScript rs, Element element, int count) {
		return new Allocation(android.renderscript.Allocation.createSized(rs.rs, element.element, count));
	}

	public void copyFrom(Bitmap bitmap) {
		allocation.copyFrom(bitmap);
	}

	public void copyTo(Bitmap bitmap) {
		allocation.copyTo(bitmap);
	}

	public void destroy() {
		allocation.destroy();
	}
}
