/*
 * Builds a centred vertical layout in code, holding the app name and a version line read from the
 * package manager.
 */
package com.solrivo.designsextended;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * About screen: the app's name and its version.
 */
public class About extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Stays empty if the package lookup fails, and the screen then shows "Version " with
		// nothing after it.
		String version = "";
		try {
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		LinearLayout ll = new LinearLayout(this);
		ll.setOrientation(LinearLayout.VERTICAL);
		// CENTER gravity on the layout puts both text views in the middle of the screen.
		ll.setGravity(Gravity.CENTER);

		TextView name = new TextView(this);
		name.setText(getString(R.string.app_name));
		name.setTextSize(24);
		name.setGravity(Gravity.CENTER);
		ll.addView(name);

		TextView ver = new TextView(this);
		ver.setText("Version " + version);
		ver.setGravity(Gravity.CENTER);
		ll.addView(ver);

		setContentView(ll);
	}
}
