package com.google.ads.mediation;

/**
 * This Interface defines the behavior of the mediation adapters.
 *
 * @param <ADDITIONAL_PARAMETERS> The additional parameters type used with
 *            this adapter.
 * @param <SERVER_PARAMETERS> The server parameters type used with this
 *            adapter.
 */
@Deprecated
public interface b<ADDITIONAL_PARAMETERS, SERVER_PARAMETERS extends g> {

    /**
     * Returns the server parameters class used by this adapter.
     */
    Class<SERVER_PARAMETERS> pZ();

    /**
     * Returns the additional parameters class used by this adapter.
     */
    Class<ADDITIONAL_PARAMETERS> pY();

    /**
     * Destroys the adapter.
     */
    void destroy();
}
