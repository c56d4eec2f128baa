/*
 * Serves as the base activity that adds Audience Network ads to its subclasses. onCreate starts
 * the SDK. loadAdsBanner places a 50dp banner into the layout's banner container, and
 * loadPromotion loads an interstitial. onDestroy destroys the banner if one was made.
 * loadAdsBanner looks its container up in the current layout, so it needs setContentView to have
 * run first.
 */
package vn.lanvetra.englishforkid;

import android.os.Bundle;
import android.util.Log;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import vn.lanvetra.englishkid.R;

public class MyAppCompatActivity extends AppCompatActivity {
	protected String TAG = "Ads";
	/**
	 * Stays null until loadPromotion runs, and that method only loads the ad, since nothing in
	 * this class shows it.
	 */
	protected InterstitialAd interstitialAd = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AudienceNetworkInitializeHelper.initialize(this);
	}

	@Override
	protected void onDestroy() {
		// adView stays null when loadAdsBanner was never called, hence the check.
		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();
	}

	public void loadPromotion(){
		interstitialAd = new InterstitialAd(this, "YOUR_INTERSTITIAL_PLACEMENT_ID");
		interstitialAd.setAdListener(new InterstitialAdListener() {
			@Override
			public void onInterstitialDisplayed(Ad ad) {
				// Interstitial ad displayed callback
				Log.e(TAG, "Interstitial ad displayed.");
			}

			@Override
			public void onInterstitialDismissed(Ad ad) {
				// Interstitial dismissed callback
				Log.e(TAG, "Interstitial ad dismissed.");
			}

			@Override
			public void onError(Ad ad, AdError adError) {
				// Ad error callback
				Log.e(TAG, "Interstitial ad failed to load: " + adError.getErrorMessage());
			}

			@Override
			public void onAdLoaded(Ad ad) {
				// Interstitial ad is loaded and ready to be displayed
				Log.d(TAG, "Interstitial ad is loaded and ready to be displayed!");
			}

			@Override
			public void onAdClicked(Ad ad) {
				// Ad clicked callback
				Log.d(TAG, "Interstitial ad clicked!");
			}

			@Override
			public void onLoggingImpression(Ad ad) {
				// Ad impression logged callback
				Log.d(TAG, "Interstitial ad impression logged!");
			}
		});
		interstitialAd.loadAd();
	}

	private AdView adView;
	/**
	 * Needs a layout_banner_main_fb container in the current content view, or findViewById returns
	 * null and addView fails.
	 */
	protected void loadAdsBanner() {
		adView = new AdView(this, "YOUR_BANNER_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);
		// Find the Ad Container
		LinearLayout adContainer = findViewById(R.id.layout_banner_main_fb);
		// Add the ad view to your activity layout
		adContainer.addView(adView);
		// Request an ad
		adView.loadAd();
		// The listener only logs a successful load; errors, clicks and impressions are ignored.
		adView.setAdListener(new AdListener() {
			@Override
			public void onError(Ad ad, AdError adError) {

			}

			@Override
			public void onAdLoaded(Ad ad) {
				Log.i("FAN", "onAdLoaded");
			}

			@Override
			public void onAdClicked(Ad ad) {

			}

			@Override
			public void onLoggingImpression(Ad ad) {

			}
		});
		// Request an ad
		adView.loadAd();

	}
}
