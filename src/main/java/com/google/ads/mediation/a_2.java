package com.google.ads.mediation;

import java.util.Date;
import java.util.Set;

/**
 * Parameters of an ad request that are passed along to mediation adapters.
 *
 */
@Deprecated
public final class a_2 {

    private final Date d;

    private final com.google.ads.Gender awK;

    private final Set<String> f;

    private final boolean g;

    /**
     * Stores the given references as they are; nothing is checked, so any of them may be null.
     */
    public a_2(Date breithdate, com.google.ads.Gender gender,
            Set<String> keywords, boolean testMode) {
        this.d = breithdate;
        this.awK = gender;
        this.f = keywords;
        this.g = testMode;
    }
}
