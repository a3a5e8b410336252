/*
 * Shows a help screen whose text views are filled from HTML string resources with tappable links,
 * then sets the root layout's background from a saved theme choice. onCreate must set the layout
 * before htmlize and loadTheme, because both look up views in it. startInfoActivity opens
 * TopicActivity with a topic id.
 */
package com.solrivo.service;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solrivo.designsextended.R;

public class HelpActivity extends Activity {

	/**
	 * Extra key under which startInfoActivity passes the topic id, so the receiving activity must
	 * read this same key.
	 */
	public static final String ARG_TEXT_ID = "text_id";

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.help_layout);

		htmlize(R.id.help_page_intro, R.string.help_page_intro_html);
		htmlize(R.id.help_text_text, R.string.help_text_text);
		htmlize(R.id.help_text_download, R.string.help_text_download);
		htmlize(R.id.help_text_settings, R.string.help_text_settings);
		loadTheme();

	}

	private void htmlize(int viewId, int htmlResourceId) {
		final TextView textView = (TextView) findViewById(viewId);

		// A view missing from the layout is skipped instead of causing a null dereference.
		if (textView != null) {
			// Without this movement method, links in the HTML would render but not respond to
			// taps.
			textView.setMovementMethod(LinkMovementMethod.getInstance());
			textView.setText(Html.fromHtml(getString(htmlResourceId)));
		}
	}

	public void startInfoActivity(int textId) {
		// Zero is accepted; only a negative id shows the toast, e.g. -1 gives "No information is
		// available for topic: -1".
		if (textId >= 0) {
			Intent infoActivityIntent = new Intent(this, TopicActivity.class);
			infoActivityIntent.putExtra(ARG_TEXT_ID, textId);
			startActivity(infoActivityIntent);
		} else {
			toast("No information is available for topic: " + textId, true);
		}
	}

	public void toast(String string, boolean duration) {
		int toastDuration = Toast.LENGTH_SHORT;
		if (duration) {
			toastDuration = Toast.LENGTH_LONG;
		}
		Toast toast = Toast.makeText(getApplicationContext(), string,
				toastDuration);
		toast.show();
	}

	public String getDTheme() {
		SharedPreferences mPrefs;
		mPrefs = getSharedPreferences("themes", MODE_PRIVATE);
		// With no saved theme this returns "theme1", so a fresh install gets bg_gradient.
		String theme = mPrefs.getString("theme", "theme1");
		return theme;

	}

	public void loadTheme()
	{
		// Preferences are read again for each branch; any value other than theme1 to theme4 leaves
		// the background unchanged.
		if ("theme1".equals(getDTheme())) {
			((LinearLayout) findViewById(R.id.llhelplayout))
					.setBackgroundResource(R.drawable.bg_gradient);
		} else if ("theme2".equals(getDTheme())) {
			((LinearLayout) findViewById(R.id.llhelplayout))
			.setBackgroundResource(R.drawable.bg_gradient_green);
		} else if ("theme3".equals(getDTheme())) {
			((LinearLayout) findViewById(R.id.llhelplayout))
					.setBackgroundResource(R.drawable.bg_gradient_twitter);
		} else if ("theme4".equals(getDTheme())) {
			((LinearLayout) findViewById(R.id.llhelplayout))
					.setBackgroundResource(R.drawable.bg_gradient_facebook);
		} 
	}
	

}
