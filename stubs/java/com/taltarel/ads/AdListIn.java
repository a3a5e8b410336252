// Stand-in for the ads list library: its ad list task. It does nothing (the project's own
// com.solrivo.designsextended.AdListIn fetches the ad list).
package com.taltarel.ads;

import android.content.Context;
import android.os.AsyncTask;

public class AdListIn extends AsyncTask<Void, Void, Void> {

	public AdListIn(Context context, init_db db) {
	}

	@Override
	protected Void doInBackground(Void... params) {
		return null;
	}
}
