// Stand-in for the MoPub ads library: an interstitial that never has an ad. load() reports
// onInterstitialFailed(this, MoPubErrorCode.NO_FILL) on the main thread, isReady() is false and
// show() shows nothing.
package com.mopub.mobileads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class MoPubInterstitial {

	public interface InterstitialAdListener {
		public void onInterstitialLoaded(MoPubInterstitial interstitial);

		public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode);

		public void onInterstitialShown(MoPubInterstitial interstitial);

		public void onInterstitialClicked(MoPubInterstitial interstitial);

		public void onInterstitialDismissed(MoPubInterstitial interstitial);
	}

	private InterstitialAdListener mListener;
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	/**
	 * The activity and ad unit id are ignored.
	 */
	public MoPubInterstitial(Activity activity, String adUnitId) {
	}

	public void setInterstitialAdListener(InterstitialAdListener listener) {
		mListener = listener;
	}

	public void load() {
		mHandler.post(new Runnable() {
			public void run() {
				if (mListener != null) {
					mListener.onInterstitialFailed(MoPubInterstitial.this, MoPubErrorCode.NO_FILL);
				}
			}
		});
	}

	public boolean isReady() {
		return false;
	}

	public boolean show() {
		return false;
	}

	public void destroy() {
		mHandler.removeCallbacksAndMessages(null);
		mListener = null;
	}
}
