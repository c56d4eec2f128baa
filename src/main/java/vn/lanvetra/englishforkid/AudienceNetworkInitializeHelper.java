/*
 * Hands the given context to AudienceNetworkAds.initialize and keeps no state of its own.
 */
package vn.lanvetra.englishforkid;

import android.content.Context;

import com.facebook.ads.AudienceNetworkAds;

/**
 * Starts the Audience Network SDK.
 */
public class AudienceNetworkInitializeHelper {

	public static void initialize(Context context) {
		AudienceNetworkAds.initialize(context);
	}
}
