/* Stand-in for Audience Network, an ad service not served here: it never has an ad. */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View implements Ad {
    private AdListener listener;

    /**
     * Placement ID, size and context go unused here, so every instance behaves the same.
     */
    public AdView(Context context, String placementId, AdSize size) {
        super(context);
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /** With no ad network there is never an ad: the listener hears "no fill". */
    public void loadAd() {
        if (listener != null) listener.onError(this, AdError.NO_FILL);
    }

    public void destroy() {
        listener = null;
    }
}
