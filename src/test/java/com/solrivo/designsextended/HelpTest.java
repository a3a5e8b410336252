/*
 * Opens help from the menu's Help button. It checks that the four text views show their HTML
 * string resources as rendered text and that the layout takes the background of the theme stored
 * beforehand. It also checks that startInfoActivity opens a topic page, or shows a toast when the
 * index has no topic.
 */
package com.solrivo.designsextended;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.solrivo.service.HelpActivity;
import com.solrivo.service.TopicActivity;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HelpTest {

	@Test
	public void helpShowsItsFourTextsInTheStoredThemeAndOpensTopics() {
		Context context = RuntimeEnvironment.getApplication();
		// Stored before the menu is built, so the help screen must read it; theme2 must give the
		// green gradient checked below.
		context.getSharedPreferences("themes", 0).edit().putString("theme", "theme2").commit();
		Activity menu = Robolectric.buildActivity(Screen1Activity.class).setup().get();
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		menu.findViewById(R.id.btnHelp).performClick();
		Intent started = shadowOf(menu).getNextStartedActivity();
		assertEquals(HelpActivity.class.getName(), started.getComponent().getClassName());
		HelpActivity help = Robolectric.buildActivity(HelpActivity.class, started).setup().get();

		int[] views = { R.id.help_page_intro, R.id.help_text_text, R.id.help_text_download, R.id.help_text_settings };
		int[] texts = { R.string.help_page_intro_html, R.string.help_text_text, R.string.help_text_download,
				R.string.help_text_settings };
		for (int i = 0; i < views.length; i++) {
			String shown = ((TextView) help.findViewById(views[i])).getText().toString();
			assertTrue(shown.trim().length() > 0);
			// Compared after Html.fromHtml, so only the text a user sees counts, not the markup in
			// the resource.
			assertEquals(Html.fromHtml(help.getString(texts[i])).toString(), shown);
		}
		assertEquals(R.drawable.bg_gradient_green,
				shadowOf(help.findViewById(R.id.llhelplayout).getBackground()).getCreatedFromResId());

		// startInfoActivity is public and no screen calls it: call it as a caller would
		help.startInfoActivity(1);
		Intent topic = shadowOf(help).getNextStartedActivity();
		assertEquals(TopicActivity.class.getName(), topic.getComponent().getClassName());
		Activity shown = Robolectric.buildActivity(TopicActivity.class, topic).setup().get();
		// The topic page has no view ids: its text is the first child of the ScrollView, which is
		// itself the content root's first child.
		ScrollView page = (ScrollView) ((ViewGroup) shown.findViewById(android.R.id.content)).getChildAt(0);
		String topicText = context.getResources().getStringArray(R.array.help_topics)[1];
		assertEquals(Html.fromHtml(topicText).toString(), ((TextView) page.getChildAt(0)).getText().toString());

		// -2 matches no topic, so nothing is started and the toast names the index.
		help.startInfoActivity(-2);
		assertNull(shadowOf(help).getNextStartedActivity());
		assertEquals("No information is available for topic: -2", ShadowToast.getTextOfLatestToast());
	}
}
