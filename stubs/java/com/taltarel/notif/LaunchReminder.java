// Stand-in for the launch reminder library: it only writes a log line.
package com.taltarel.notif;

import android.content.Context;
import android.util.Log;

public class LaunchReminder {

	public LaunchReminder(Context context) {
		Log.i("LaunchReminder", "launch noted");
	}
}
