package com.google.a;

import com.google.android.gms.ads.AdSize;

/**
 * Standard ad sizes, each backed by an {@link AdSize}.
 */
@Deprecated
public final class d {

    /**
     * Width -1 and height -2.
     */
    public static final d awE = new d(-1, -2, "mb");

    /**
     * 320x50 dips.
     */
    public static final d awF = new d(320, 50, "mb");

    /**
     * 300x250 dips.
     */
    public static final d awG = new d(300, 250,
            "as");

    /**
     * 468x60 dips.
     */
    public static final d awH = new d(468, 60, "as");

    /**
     * 728x90 dips.
     */
    public static final d awI = new d(728, 90, "as");

    /**
     * 160x600 dips.
     */
    public static final d awJ = new d(160, 600, "as");

    /**
     * Every size delegates to this AdSize; equals, hashCode and toString all come from it, so two
     * objects built from equal AdSizes are interchangeable.
     */
    private final AdSize awD;

    /**
     * Constructs a size object.
     *
     * @param width The width in dips.
     * @param height The height in dips.
     * @param widthType Not used.
     */
    private d(int width, int height, String widthType) {
        // The third argument is dropped; only width and height reach the AdSize.
        this(new AdSize(width, height));
    }

    /**
     * Constructs a size object corresponding to a given
     * {@link AdSize}.
     */
    public d(AdSize adSize) {
        this.awD = adSize;
    }

    @Override
    public boolean equals(Object o) {
        // instanceof also rejects null, so equals(null) returns false.
        if (!(o instanceof d)) {
            return false;
        }
        d other = (d) o;
        return awD.equals(other.awD);
    }

    @Override
    public int hashCode() {
        return awD.hashCode();
    }

    @Override
    public String toString() {
        return awD.toString();
    }
}
