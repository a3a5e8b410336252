// Stand-in for the ads helper library: the task that would choose the ad network. It does
// nothing, so the "networkAds" preference of "Ads_Services" keeps its default.
package com.ads;

import android.content.Context;
import android.os.AsyncTask;

public class networkAds extends AsyncTask<Void, Void, Void> {

	public networkAds(Context context) {
	}

	@Override
	protected Void doInBackground(Void... params) {
		return null;
	}
}
