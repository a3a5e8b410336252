/*
 * Looks up the topic string by index, renders its HTML markup into a padded TextView and wraps
 * that in a ScrollView so long topics scroll.
 */
package com.solrivo.service;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.widget.ScrollView;
import android.widget.TextView;

import com.solrivo.designsextended.R;

/**
 * Shows one help topic: the entry of the help_topics string array whose index comes in
 * HelpActivity.ARG_TEXT_ID.
 */
public class TopicActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A missing extra gives 0, the first topic; an index past the array's end throws when
		// topics is read.
		int textId = getIntent().getIntExtra(HelpActivity.ARG_TEXT_ID, 0);
		String[] topics = getResources().getStringArray(R.array.help_topics);

		TextView tv = new TextView(this);
		tv.setPadding(20, 20, 20, 20);
		tv.setText(Html.fromHtml(topics[textId]));

		ScrollView sv = new ScrollView(this);
		sv.addView(tv);
		setContentView(sv);
	}
}
