package com.google.ads.mediation;

import android.app.Activity;
import android.view.View;

/**
 * This Interface defines the behavior of adapters whose ads are shown in a
 * view.
 *
 * @param <ADDITIONAL_PARAMETERS> The additional parameters type used with
 *            this adapter.
 * @param <SERVER_PARAMETERS> The server parameters type used with this
 *            adapter.
 */
@Deprecated
public interface MediationBannerAdapter<ADDITIONAL_PARAMETERS extends NetworkExtras, SERVER_PARAMETERS extends MediationServerParameters>
        extends MediationAdapter<ADDITIONAL_PARAMETERS, SERVER_PARAMETERS> {

    /**
     * Requests an ad of the given size from an adapter.
     *
     * @param listener the listener that receives the adapter's events.
     * @param activity the activity that this method was invoked from.
     * @param serverParameters server parameters forwarded to the adapter.
     * @param adSize the size of the requested ad.
     * @param adRequestConfig extra parameters from the ad request.
     * @param adExtras additional parameters of the ad request.
     */
    void requestBannerAd(MediationBannerListener listener, Activity activity,
            SERVER_PARAMETERS serverParameters, com.google.ads.AdSize adSize,
            MediationAdRequest adRequestConfig, ADDITIONAL_PARAMETERS adExtras);

    /**
     * Causes an adapter to return a view containing its ad.
     *
     * @return View containing the ad.
     */
    View getBannerView();
}
