/* Stand-in for Audience Network, an ad service not served here: it never has an ad. */
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
    private InterstitialAdListener listener;

    /**
     * Context and placement ID are ignored; no request is ever made.
     */
    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    /** With no ad network there is never an ad: the listener hears "no fill". */
    public void loadAd() {
        if (listener != null) listener.onError(this, AdError.NO_FILL);
    }
}
