/*
 * Is called on each launch with a context and the activity that will host the dialog. app_launched
 * saves the incremented count and the first-launch time, then compares them with the thresholds.
 * showRateDialog gets the same editor, so its buttons write to the same preferences. Once
 * dontshowagain is true, nothing is counted or shown again.
 */
package com.solrivo.designsextended;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

/**
 * Rating prompt. Counts the launches and the days since the first launch in the "apprater"
 * preferences; once both pass their thresholds, a dialog offers Rate (the app's store page),
 * Later (counting starts again) and No thanks (never again).
 */
public class AppRater {

	public static final int DAYS_UNTIL_PROMPT = 3;
	public static final int LAUNCHES_UNTIL_PROMPT = 7;

	public static void app_launched(Context c, Activity a) {
		SharedPreferences prefs = c.getSharedPreferences("apprater", Context.MODE_PRIVATE);
		if (prefs.getBoolean("dontshowagain", false)) {
			return;
		}

		SharedPreferences.Editor editor = prefs.edit();

		// The launch is counted before the check, so the seventh launch itself can prompt.
		long launchCount = prefs.getLong("launch_count", 0) + 1;
		editor.putLong("launch_count", launchCount);

		long firstLaunch = prefs.getLong("date_firstlaunch", 0);
		// 0 marks that no time was stored yet; the time is written only then, so every later
		// launch measures from the first.
		if (firstLaunch == 0) {
			firstLaunch = System.currentTimeMillis();
			editor.putLong("date_firstlaunch", firstLaunch);
		}
		// commit writes synchronously, so the count and time are saved before any dialog appears.
		editor.commit();

		if (launchCount >= LAUNCHES_UNTIL_PROMPT
				&& System.currentTimeMillis() >= firstLaunch + DAYS_UNTIL_PROMPT * 24L * 60 * 60 * 1000) {
			showRateDialog(c, a, editor);
		}
	}

	private static void showRateDialog(final Context c, final Activity a, final SharedPreferences.Editor editor) {
		String appName = c.getString(R.string.app_name);

		AlertDialog.Builder builder = new AlertDialog.Builder(a);
		builder.setTitle("Rate " + appName);
		builder.setMessage("If you enjoy using " + appName + ", please take a moment to rate it. Thanks for your support!");

		builder.setPositiveButton("Rate", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Committed before the store page starts, so the flag holds even if starting it
				// throws.
				editor.putBoolean("dontshowagain", true);
				editor.commit();
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + c.getPackageName()));
				a.startActivity(i);
			}
		});

		builder.setNeutralButton("Later", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Resetting both values means the thresholds must be met again from now: seven
				// more launches and three more days.
				editor.putLong("launch_count", 0);
				editor.putLong("date_firstlaunch", System.currentTimeMillis());
				editor.commit();
			}
		});

		builder.setNegativeButton("No thanks", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				editor.putBoolean("dontshowagain", true);
				editor.commit();
			}
		});

		builder.show();
	}
}
