package com.solrivo.designsextended;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;

/**
 * Notification notifier class.
 * If the user hasn't opened the app for more than three days, a notification is issued.
 */
public class PlayNotifier {
	/**
	 * Checks the last recorded visit and shows a notification if it is more than three days ago.
	 * @param context
	 */
	public static void checkDate(Context context){
		final SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		// With no stored visit, the current time is used, so the difference is about zero and
		// nothing is shown.
		final long lastPlay = mPrefs.getLong("LAST_PLAY", System.currentTimeMillis());
		// 60sec*60min*24hours*3 = 3 days
		final long threeDays = 60*60*24*3*1000;
		if (System.currentTimeMillis()-lastPlay > threeDays) {
			final Resources resources = context.getResources();
			// Ticker, title and text are all the app name. The fourth element is never read.
			String[] notifParams = new String[]{ resources.getString(R.string.app_name), resources.getString(R.string.app_name), resources.getString(R.string.app_name),""};
			createNotification(context, notifParams);
		}
	}
	
	
	
	/**
	 * creates a notification that opens the app
	 * @param context
	 * @param params ticker text, title and content text
	 * @return true
	 */
	private static boolean createNotification(Context context, String[] params){
		
		String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager mNotificationManager = (NotificationManager)context.getSystemService(ns);

		int icon = R.drawable.icon;
		CharSequence tickerText = params[0];
		long when = System.currentTimeMillis();
		
		
		Notification notification = new Notification(icon, tickerText, when);
		
		CharSequence contentTitle = params[1]; 
		CharSequence contentText = params[2];
		
		
		Intent notificationIntent = new Intent (context, Screen1Activity.class);
				
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
		
		notification.setLatestEventInfo(context, contentTitle, contentText, contentIntent);
		// Tapping the notification removes it.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.flags |= Notification.FLAG_SHOW_LIGHTS;
		// A fixed id makes repeated checks replace one notification instead of adding more.
		int NOTIF_ID = 3452346;
		mNotificationManager.notify(NOTIF_ID, notification);
		return true;
	}
	/**
	 * records the current time as the last visit
	 * @param applicationContext
	 */
	public static void init(Context applicationContext) {
		final SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(applicationContext);
		SharedPreferences.Editor edit = mPrefs.edit();
		edit.putLong("LAST_PLAY", System.currentTimeMillis());
		// commit() writes synchronously, so a following checkDate sees the new time.
		edit.commit();
		
	}
}
