/*
 * Keeps the old ad size constants as thin wrappers. Each named size, such as BANNER at 320 by 50,
 * is created once when the class loads and then shared. Any other size can be wrapped through the
 * public constructor.
 */
package com.google.ads;

/**
 * Standard ad sizes, each backed by an {@link com.google.android.gms.ads.AdSize}.
 */
@Deprecated
public final class AdSize {

    /**
     * Width -1 and height -2.
     */
    public static final AdSize SMART_BANNER = new AdSize(-1, -2, "mb");

    /**
     * 320x50 dips.
     */
    public static final AdSize BANNER = new AdSize(320, 50, "mb");

    /**
     * 300x250 dips.
     */
    public static final AdSize IAB_MRECT = new AdSize(300, 250,
            "as");

    /**
     * 468x60 dips.
     */
    public static final AdSize IAB_BANNER = new AdSize(468, 60, "as");

    /**
     * 728x90 dips.
     */
    public static final AdSize IAB_LEADERBOARD = new AdSize(728, 90, "as");

    /**
     * 160x600 dips.
     */
    public static final AdSize IAB_WIDE_SKYSCRAPER = new AdSize(160, 600, "as");

    /**
     * Every size delegates to this AdSize; equals, hashCode and toString all come from it, so two
     * objects built from equal AdSizes are interchangeable.
     */
    private final com.google.android.gms.ads.AdSize adSize;

    /**
     * Constructs a size object.
     *
     * @param width The width in dips.
     * @param height The height in dips.
     * @param widthType Not used.
     */
    private AdSize(int width, int height, String widthType) {
        // The third argument is dropped; only width and height reach the AdSize.
        this(new com.google.android.gms.ads.AdSize(width, height));
    }

    /**
     * Constructs a size object corresponding to a given
     * {@link com.google.android.gms.ads.AdSize}.
     */
    public AdSize(com.google.android.gms.ads.AdSize adSize) {
        // Stored as given; nothing here rejects null, and with a null size equals, hashCode and
        // toString would throw.
        this.adSize = adSize;
    }

    @Override
    public boolean equals(Object o) {
        // instanceof also rejects null, so equals(null) returns false.
        if (!(o instanceof AdSize)) {
            return false;
        }
        AdSize other = (AdSize) o;
        // Only another wrapper can match; a bare gms AdSize returns false even when it holds the
        // same size.
        return adSize.equals(other.adSize);
    }

    @Override
    public int hashCode() {
        return adSize.hashCode();
    }

    @Override
    public String toString() {
        return adSize.toString();
    }
}
