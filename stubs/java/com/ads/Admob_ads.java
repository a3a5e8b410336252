// Stand-in for the AdMob ads helper library: there is never an ad. The interstitial calls show
// nothing; admob_interstitialAd_Exit_Show, which the caller leaves to close the activity after
// its exit ad, finishes the activity; the banner call adds nothing to its container.
package com.ads;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

public class Admob_ads {

	public Admob_ads(Context context) {
	}

	public void admob_interstitialAd_Enter(Activity activity) {
	}

	public void admob_interstitialAd_Mid(Activity activity) {
	}

	public void admob_interstitialAd_Exit(Activity activity) {
	}

	public void admob_interstitialAd_Exit_Show(Activity activity) {
		activity.finish();
	}

	public void admob_bannerAds(Activity activity, ViewGroup container) {
	}
}
