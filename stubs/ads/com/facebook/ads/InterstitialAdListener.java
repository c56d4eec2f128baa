/* Stand-in for Audience Network, an ad service not served here: it never has an ad. */
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {
    void onInterstitialDisplayed(Ad ad);
    void onInterstitialDismissed(Ad ad);
}
