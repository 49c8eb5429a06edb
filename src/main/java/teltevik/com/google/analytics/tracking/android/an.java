package teltevik.com.google.analytics.tracking.android;

/**
 * Timestamp and expiry are fixed at construction. The client id can change, and the campaign stays
 * null until cc is called.
 */
class an {
    private String asP;
    private final long asQ;
    private final long asR;
    private String asS;

    an(String clientId, long timestamp, long expiry) {
        this.asP = clientId;
        this.asQ = timestamp;
        this.asR = expiry;
    }

    void cb(String clientId) {
        this.asP = clientId;
    }

    void cc(String campaign) {
        this.asS = campaign;
    }

    String pc() {
        return asP;
    }

    long pd() {
        return asQ;
    }

    long pe() {
        return asR;
    }

    String pf() {
        return asS;
    }
}
