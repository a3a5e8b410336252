// Stand-in for the MoPub ads library: the banner view of a layout. It never shows an ad: loadAd()
// reports onBannerFailed(this, MoPubErrorCode.NO_FILL) on the main thread.
package com.mopub.mobileads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

public class MoPubView extends View {

	public interface BannerAdListener {
		public void onBannerLoaded(MoPubView banner);

		public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode);

		public void onBannerClicked(MoPubView banner);

		public void onBannerExpanded(MoPubView banner);

		public void onBannerCollapsed(MoPubView banner);
	}

	private BannerAdListener mListener;
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public MoPubView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The id is dropped; the library's loadAd requests ads for it.
	 */
	public void setAdUnitId(String adUnitId) {
	}

	// The failure is posted, and the listener read when it runs: the editor sets its listener
	// just after loadAd().
	public void loadAd() {
		mHandler.post(new Runnable() {
			public void run() {
				if (mListener != null) {
					mListener.onBannerFailed(MoPubView.this, MoPubErrorCode.NO_FILL);
				}
			}
		});
	}

	public void setBannerAdListener(BannerAdListener listener) {
		mListener = listener;
	}

	public void destroy() {
		mHandler.removeCallbacksAndMessages(null);
		mListener = null;
	}
}
