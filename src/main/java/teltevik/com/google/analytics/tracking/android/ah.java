package teltevik.com.google.analytics.tracking.android;

import java.util.SortedSet;
import java.util.TreeSet;

/**
 * Process-wide recorder of hit type codes, with a set for pa and an ordered log for pb.
 */
class ah {

    private static final ah arC = new ah();


    public static ah oZ() {
        return arC;
    }

    private SortedSet<ai> arz = new TreeSet<ai>();
    private StringBuilder arA = new StringBuilder();
    private boolean arB = false;

    private ah() {

    }

    public synchronized void a(ai hitTypeCode) {
        // While disabled, calls are ignored by both the set and the log.
        if (!arB) {
            arz.add(hitTypeCode);
            int ordinal = hitTypeCode.ordinal();
            // The log keeps every call in order, including duplicates. Ordinals must be below 64
            // to index the alphabet.
            arA.append("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_".charAt(ordinal));
        }
    }

    public synchronized void ae(boolean disable) {
        this.arB = disable;
    }

    /**
     * Clears pending types after encoding.
     */
    public synchronized String pa() {

        StringBuilder encodedBuilder = new StringBuilder();

        // Packs ordinals into 6-bit groups, lowest first, one alphabet char per group. Example:
        // {0, 7} gives "BC", {12} gives "AAB", and an empty set gives "A".
        int value = 0;
        int next = 6;

        while (arz.size() > 0) {
            ai hitType = arz.first();
            arz.remove(hitType);
            int ordinal = hitType.ordinal();

            while (ordinal >= next) {
                encodedBuilder.append("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_".charAt(value));
                value = 0;
                next += 6;
            }
            value += 1 << (hitType.ordinal() % 6);
        }

        // Commit partially encoded char
        if (value > 0 || encodedBuilder.length() == 0) {
            encodedBuilder.append("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_".charAt(value));
        }
        arz.clear();

        return encodedBuilder.toString();
    }

    /**
     * Returns the encoded types buffer and clears it.
     */
    public synchronized String pb() {
        if (arA.length() > 0) {
            // A non-empty result gets a leading "." and an empty buffer returns "".
            arA.insert(0, ".");
        }
        final String encoded = arA.toString();
        this.arA = new StringBuilder();
        return encoded;
    }
}
