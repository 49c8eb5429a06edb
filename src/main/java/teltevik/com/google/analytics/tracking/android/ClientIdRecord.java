/*
 * A mutable holder for one client id, together with its timestamp and expiry. The getters return
 * the fields as stored, and nothing here compares the expiry with the current time.
 */
package teltevik.com.google.analytics.tracking.android;

/**
 * Timestamp and expiry are fixed at construction. The client id can change, and the campaign stays
 * null until setCampaign is called.
 */
class ClientIdRecord {
    private String clientId;
    private final long timestamp;
    private final long expiry;
    private String campaign;

    ClientIdRecord(String clientId, long timestamp, long expiry) {
        this.clientId = clientId;
        this.timestamp = timestamp;
        this.expiry = expiry;
    }

    /**
     * Changing the id leaves the timestamp and expiry unchanged.
     */
    void setClientId(String clientId) {
        this.clientId = clientId;
    }

    void setCampaign(String campaign) {
        this.campaign = campaign;
    }

    String getClientId() {
        return clientId;
    }

    long getTimestamp() {
        return timestamp;
    }

    long getExpiry() {
        return expiry;
    }

    String getCampaign() {
        return campaign;
    }
}
