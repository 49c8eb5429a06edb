/* Stand-in for the Google Mobile Ads SDK (an ad service that cannot run here): only the members the mediation files name. */
package com.google.android.gms.ads;

/**
 * Has no getWidth or getHeight, which the real class offers.
 */
public final class AdSize {
	private final int width;
	private final int height;

	public AdSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof AdSize && ((AdSize) o).width == width && ((AdSize) o).height == height;
	}

	@Override
	public int hashCode() {
		return 31 * width + height;
	}

	@Override
	public String toString() {
		return width + "x" + height;
	}
}
