/*
 * Holds the server parameters given to an ad adapter: one optional request field marked with
 * Parameter, one unmarked integer and the ad JSON.
 */
package com.google.ads.mediation.extras;

import com.google.ads.mediation.MediationServerParameters;
import com.google.ads.mediation.Parameter;

/**
 * Server parameters given to ad adapters.
 */
public final class AdMobServerParameters extends MediationServerParameters {

    /**
     * An optional request parameter named mad_hac; it stays null unless set.
     */
    @Parameter(name = "mad_hac", required = false)
    public String allowHouseAds = null;

    /**
     * Unlike allowHouseAds it has no Parameter annotation; it starts at -1 until assigned.
     */
    public int tagForChildDirectedTreatment = -1;

    /**
     * Holds the ad JSON for the adapter.
     */
    public String adJson;
}
