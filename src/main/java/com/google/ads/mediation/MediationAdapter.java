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
public interface MediationAdapter<ADDITIONAL_PARAMETERS, SERVER_PARAMETERS extends MediationServerParameters> {

    /**
     * Returns the server parameters class used by this adapter.
     */
    Class<SERVER_PARAMETERS> getServerParametersType();

    /**
     * Returns the additional parameters class used by this adapter.
     */
    Class<ADDITIONAL_PARAMETERS> getAdditionalParametersType();

    /**
     * Destroys the adapter.
     */
    void destroy();
}
