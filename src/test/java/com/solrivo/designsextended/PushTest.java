/*
 * Drives GCMIntentService with a receive intent carrying a "message" extra, then inspects the
 * alarm it schedules through Robolectric's AlarmManager shadow. The first test follows the whole
 * chain. The alarm is a broadcast to ReminderService, firing it posts a notification with the
 * message, and tapping that notification starts the main menu with the message extra. The second
 * test sets a 24-hour locale and a time zone in which the local time is 11:00:30 or 23:00:30. It
 * checks that the reminder falls on the next 3 pm.
 */
package com.solrivo.designsextended;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;
import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPendingIntent;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

	@Test
	public void pushMessageSchedulesTheReminderWhoseNotificationOpensTheMainMenu() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		long before = System.currentTimeMillis();
		// a message as the push client delivers it to the app's service (its stand-in's action)
		Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE")
				.setClass(context, GCMIntentService.class).putExtra("message", "New stickers are here");
		// The service's work may finish off the main thread, so the loop below polls up to 100
		// times every 50 ms (about five seconds), idling the main looper each round until an alarm
		// shows up.
		Robolectric.buildIntentService(GCMIntentService.class, message).create().startCommand(0, 1);

		ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
		for (int i = 0; i < 100 && alarms.getScheduledAlarms().isEmpty(); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(50);
		}
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		assertNotNull(alarm);
		// the delay depends on the time of day (GCMIntentService.getTime): at most a day
		assertTrue(alarm.getTriggerAtMs() >= before && alarm.getTriggerAtMs() <= before + 24 * 3600 * 1000L);
		ShadowPendingIntent reminder = shadowOf(alarm.operation);
		assertTrue(reminder.isBroadcastIntent());
		assertEquals(ReminderService.class.getName(), reminder.getSavedIntent().getComponent().getClassName());

		// Sending the alarm's PendingIntent delivers the broadcast, and idling lets the receiver
		// post its notification.
		alarm.operation.send();
		ShadowLooper.idleMainLooper();

		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification is looked up under the id R.string.app_name, so the test depends on the
		// service posting under that id.
		Notification shown = shadowOf(nm).getNotification(R.string.app_name);
		assertNotNull(shown);
		assertEquals("New stickers are here", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// a tap on the notification opens the main menu
		shown.contentIntent.send();
		Intent menu = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Screen1Activity.class.getName(), menu.getComponent().getClassName());
		assertEquals("New stickers are here", menu.getStringExtra("message"));
		// Building the menu from the notification's intent checks that it opens normally with the
		// message extra present.
		Activity opened = Robolectric.buildActivity(Screen1Activity.class, menu).setup().get();
		assertTrue(opened.findViewById(R.id.btnEdit).isShown());
	}

	@Test
	public void aMessageBeforeThreePmOrAtNightRemindsAtTheNextThreePmInA24HourLocaleToo() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Locale locale = Locale.getDefault();
		TimeZone zone = TimeZone.getDefault();
		try {
			// Locale.GERMANY formats times in 24-hour form, so the scheduling must not depend on
			// an AM/PM reading.
			Locale.setDefault(Locale.GERMANY);
			for (int hour : new int[] { 11, 23 }) {
				// a time zone in which it is now hour:00:30
				long day = 24 * 3600 * 1000L, offset = (hour * 3600 * 1000L + 30000 - System.currentTimeMillis() % day) % day;
				// Folds the offset into [−12 h, 12 h) by adding or subtracting a whole day; for
				// example, +20 h becomes −4 h, which changes the local date but not the time of
				// day.
				TimeZone.setDefault(new SimpleTimeZone((int) (offset >= day / 2 ? offset - day : offset < -day / 2 ? offset + day : offset), "test"));
				Calendar threePm = Calendar.getInstance();
				threePm.set(Calendar.HOUR_OF_DAY, 15);
				threePm.set(Calendar.MINUTE, 0);
				threePm.set(Calendar.SECOND, 0);
				// Today's 15:00:00 in the new zone for 11:00:30, tomorrow's for 23:00:30;
				// milliseconds are not cleared, which the 60-second tolerance below absorbs along
				// with the run time.
				threePm.add(Calendar.DATE, hour > 15 ? 1 : 0);
				Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE")
						.setClass(context, GCMIntentService.class).putExtra("message", "at " + hour);
				Robolectric.buildIntentService(GCMIntentService.class, message).create().startCommand(0, 1);
				ShadowAlarmManager alarms = shadowOf(am);
				for (int i = 0; i < 100 && alarms.getScheduledAlarms().isEmpty(); i++) {
					Thread.sleep(50);
				}
				ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
				assertEquals("at " + hour, threePm.getTimeInMillis(), alarm.getTriggerAtMs(), 60000);
				// Removes this alarm so the next hour's run reads only its own.
				am.cancel(alarm.operation);
			}
		} finally {
			// Restores the JVM-wide defaults so later tests see the real locale and zone.
			Locale.setDefault(locale);
			TimeZone.setDefault(zone);
		}
	}
}
