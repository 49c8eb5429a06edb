/*
 * Holds the birth date, gender, keywords and test flag of a request in final fields set once by
 * the constructor, so the references never change after construction.
 */
package com.google.ads.mediation;

import java.util.Date;
import java.util.Set;

/**
 * Parameters of an ad request that are passed along to mediation adapters.
 *
 */
@Deprecated
public final class MediationAdRequest {

    private final Date birthDate;

    private final com.google.ads.Gender gender;

    private final Set<String> keywords;

    private final boolean testMode;

    /**
     * Stores the given references as they are; nothing is checked, so any of them may be null.
     */
    public MediationAdRequest(Date breithdate, com.google.ads.Gender gender,
            Set<String> keywords, boolean testMode) {
        this.birthDate = breithdate;
        this.gender = gender;
        this.keywords = keywords;
        this.testMode = testMode;
    }
}
