/* Stand-in for Audience Network, an ad service not served here: it never has an ad. */
package com.facebook.ads;

/**
 * Empty here, while Audience Network's Ad declares methods such as loadAd and destroy.
 */
public interface Ad {
}
