/*
 * Callers record one HitTypeCode per API call; GoogleAnalytics, for example, records SET_DEBUG and
 * GET_TRACKER. sendHit then drains the log into the hit's usage field and empties the set. The set
 * keeps each code once, in enum order, while the log keeps every call as one alphabet char.
 */
package teltevik.com.google.analytics.tracking.android;

import java.util.SortedSet;
import java.util.TreeSet;

/**
 * Process-wide recorder of hit type codes, with a set for encodeAndClearHitTypes and an ordered log
 * for getAndClearEncodedLog.
 */
class ParamEncoder {

    private static final ParamEncoder INSTANCE = new ParamEncoder();


    public static ParamEncoder getInstance() {
        return INSTANCE;
    }

    private SortedSet<HitTypeCode> hitTypes = new TreeSet<HitTypeCode>();
    private StringBuilder encodedLog = new StringBuilder();
    /**
     * Disabling stops new records but keeps what is already stored.
     */
    private boolean disabled = false;

    private ParamEncoder() {

    }

    public synchronized void record(HitTypeCode hitTypeCode) {
        // While disabled, calls are ignored by both the set and the log.
        if (!disabled) {
            hitTypes.add(hitTypeCode);
            // Example: recording ordinals 0, 2 and 0 appends A, C and A, so the log reads "ACA".
            int ordinal = hitTypeCode.ordinal();
            // The log keeps every call in order, including duplicates. Ordinals must be below 64
            // to index the alphabet.
            encodedLog.append("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_".charAt(ordinal));
        }
    }

    public synchronized void setDisabled(boolean disable) {
        this.disabled = disable;
    }

    /**
     * Clears pending types after encoding.
     */
    public synchronized String encodeAndClearHitTypes() {

        StringBuilder encodedBuilder = new StringBuilder();

        // Packs ordinals into 6-bit groups, lowest first, one alphabet char per group. Example:
        // {0, 7} gives "BC", {12} gives "AAB", and an empty set gives "A".
        int value = 0;
        int next = 6;

        while (hitTypes.size() > 0) {
            // first() returns the smallest ordinal, because a TreeSet of enum values sorts by
            // ordinal. Groups therefore fill in increasing order, and next only moves forward.
            HitTypeCode hitType = hitTypes.first();
            hitTypes.remove(hitType);
            int ordinal = hitType.ordinal();

            // Each pass emits the finished group and moves on six ordinals, so an ordinal that
            // skips whole groups emits one "A" for each empty group.
            while (ordinal >= next) {
                encodedBuilder.append("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_".charAt(value));
                value = 0;
                next += 6;
            }
            // Sets the ordinal's bit within its group; for example, ordinal 7 sets bit 1, which
            // adds 2.
            value += 1 << (hitType.ordinal() % 6);
        }

        // Commit partially encoded char
        if (value > 0 || encodedBuilder.length() == 0) {
            encodedBuilder.append("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_".charAt(value));
        }
        hitTypes.clear();

        return encodedBuilder.toString();
    }

    /**
     * Returns the encoded types buffer and clears it.
     */
    public synchronized String getAndClearEncodedLog() {
        if (encodedLog.length() > 0) {
            // A non-empty result gets a leading "." and an empty buffer returns "".
            encodedLog.insert(0, ".");
        }
        // Example: a log of "ACA" is returned as ".ACA", and the buffer starts over empty.
        final String encoded = encodedLog.toString();
        this.encodedLog = new StringBuilder();
        return encoded;
    }
}
