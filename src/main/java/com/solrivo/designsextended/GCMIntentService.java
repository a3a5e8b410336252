/*
 * Handles push messaging callbacks. On registration it passes the id to ws.idRegister, and it logs
 * unregistration and errors. Each incoming message has its "message" extra scheduled as a
 * broadcast to ReminderService, delayed by getTime.
 */
package com.solrivo.designsextended;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;
import com.solrivo.designsextended.ws.WebService;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class GCMIntentService  extends GCMBaseIntentService {
WebService ws=new WebService();
	
	private static final String TAG = "GCM Tutorial::Service";
	
	// Use your PROJECT ID from Google API into SENDER_ID
	public static final String SENDER_ID = "YOUR_GCM_SENDER_ID";
	
	public GCMIntentService() {
		super(SENDER_ID);
	}

	@Override
	protected void onRegistered(Context context, String registrationId) {
		Log.i(TAG, "onRegistered: registrationId=" + registrationId);
		
		ws.idRegister(context, registrationId);
		
	
	}

	@Override
	protected void onUnregistered(Context context, String registrationId) {
		Log.i(TAG, "onUnregistered: registrationId=" + registrationId);
	}

	@Override
	protected void onMessage(Context context, Intent data) {
		startAlarm(context, data);
	}

	@Override
	protected void onError(Context arg0, String errorId) {
		Log.e(TAG, "onError: errorId=" + errorId);
	}	
	
	/**
	 * Returns a delay in ms: 0 between 3 PM and 10 PM. Otherwise it is the time left until the next
	 * 3 PM, so 11:00 AM gives 14,400,000 and 11:00 PM gives 57,600,000.
	 */
	long getTime() {
		// The time is written and read with the same English 12-hour pattern, whatever the locale.
		String nowText = new SimpleDateFormat("hh:mm:ss a", Locale.US).format(Calendar.getInstance().getTime());
		// Stays 0 if parsing fails, and also at exactly 3:00:00 PM or 10:00:00 PM, where none of
		// the branches below match.
		long delay = 0;
		try {
		  String  startText = "03:00:00 PM";
		  String  endText = "10:00:00 PM";
		  SimpleDateFormat formatter = new SimpleDateFormat("hh:mm:ss a", Locale.US);
		  // All three values are parsed from a time-of-day string alone, so they share one base
		  // date and the comparisons below use only the time of day.
		  Date now = formatter.parse(nowText);
		  Date start = formatter.parse(startText);
		  Date end = formatter.parse(endText);
		  if (now.after(start) && now.before(end)) {
			  delay = 0;
		  } else if (now.before(start)) {			  
			  delay = start.getTime() - now.getTime();
		  } else if (now.after(end)) {
			  // After 10 PM, adding a day to start gives tomorrow's 3 PM.
			  delay = start.getTime() + AlarmManager.INTERVAL_DAY - now.getTime();
		  }
		} catch ( Exception e ) {
		}
		return delay;
	}
	
	private void startAlarm(Context context, Intent data) {
	
		AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
	
		Calendar cal = Calendar.getInstance();
		long when = cal.getTimeInMillis() + getTime(); 
		
		Intent intent = new Intent(this, ReminderService.class);
		intent.putExtra("message", data.getStringExtra("message"));
		// The fixed request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so a newer
		// message's extra replaces the older one's. Setting an alarm with that same PendingIntent
		// replaces any alarm still pending.
		PendingIntent pending = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		// RTC uses wall-clock time and does not wake the device; the alarm fires when the device
		// is next awake.
		am.set(AlarmManager.RTC, when, pending);
		
	}
}
