package com.solrivo.designsextended;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

	@Test
	public void launcherShowsTheSevenMenuButtonsOnceTheSplashHasGone() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Activity menu = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
				.asSubclass(Activity.class), launch).setup().get();
		assertEquals(View.VISIBLE, menu.findViewById(R.id.splash).getVisibility());

		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);

		assertEquals(View.GONE, menu.findViewById(R.id.splash).getVisibility());
		int[] ids = { R.id.btnEdit, R.id.btnDownload, R.id.btnSettings, R.id.btnApps, R.id.btnHelp, R.id.btnAbout, R.id.btnExit };
		String[] texts = { "Edit", "Download", "Settings", "More Apps", "Help", "About", "Exit" };
		for (int i = 0; i < ids.length; i++) {
			Button button = (Button) menu.findViewById(ids[i]);
			assertTrue(texts[i], button.isShown());
			assertEquals(texts[i], button.getText().toString());
		}
	}
}
