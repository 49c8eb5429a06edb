package com.google.ads.mediation;

import android.app.Activity;

/**
 * This Interface defines the behavior of adapters capable of managing
 * interstitial ads.
 *
 * @param <ADDITIONAL_PARAMETERS> The additional parameters type used with
 *            this adapter.
 * @param <SERVER_PARAMETERS> The server parameters type used with this
 *            adapter.
 */
@Deprecated
public interface MediationInterstitialAdapter<ADDITIONAL_PARAMETERS extends NetworkExtras, SERVER_PARAMETERS extends MediationServerParameters>
        extends MediationAdapter<ADDITIONAL_PARAMETERS, SERVER_PARAMETERS> {

    /**
     * Requests an interstitial from an adapter.
     *
     * @param listener Interstitial listener.
     * @param activity The activity that this method was invoked from.
     * @param serverParameters server parameters forwarded to the adapter.
     * @param adRequestConfig extra parameters from the ad request.
     * @param adExtras additional parameters of the ad request.
     */
    void requestInterstitialAd(MediationInterstitialListener listener,
            Activity activity, SERVER_PARAMETERS serverParameters,
            MediationAdRequest adRequestConfig, ADDITIONAL_PARAMETERS adExtras);

    /**
     * Causes an adapter to show an interstitial ad.
     */
    void showInterstitial();
}
