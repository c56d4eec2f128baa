/* Stand-in for Audience Network, an ad service not served here: it never has an ad. */
package com.facebook.ads;

import android.content.Context;
import android.util.Log;

public class AudienceNetworkAds {

    /**
     * This stub only writes a log line and sets nothing up.
     */
    public static void initialize(Context context) {
        Log.i("AudienceNetworkAds", "initialized");
    }
}
