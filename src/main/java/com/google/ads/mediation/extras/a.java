package com.google.ads.mediation.extras;

import com.google.ads.mediation.g;
import com.google.ads.mediation.i;

/**
 * Server parameters given to ad adapters.
 */
public final class a extends g {

    /**
     * An optional request parameter named mad_hac; it stays null unless set.
     */
    @i(name = "mad_hac", qb = false)
    public String awL = null;

    public int tagForChildDirectedTreatment = -1;

    /**
     * Holds the ad JSON for the adapter.
     */
    public String adJson;
}
