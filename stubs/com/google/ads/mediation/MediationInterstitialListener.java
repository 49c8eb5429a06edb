/* Stand-in for the Google Mobile Ads SDK (an ad service that cannot run here): only the members the mediation files name. */
package com.google.ads.mediation;

/** Listener of a mediated interstitial. */
public interface MediationInterstitialListener {
}
