// Stand-in for the ads library's rating prompt. It prompts nothing and counts nothing: the app's
// own com.solrivo.designsextended.AppRater, which Screen1Activity runs at the same launch, counts
// the launches and shows the prompt.
package com.taltarel.util;

import android.app.Activity;
import android.content.Context;

public class AppRater {

	public void app_launched(Context context, Activity activity, boolean option) {
	}
}
