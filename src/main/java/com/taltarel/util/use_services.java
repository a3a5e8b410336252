/*
 * Runs startup work from a single constructor call: creates an init_db, starts an AdListIn task
 * with it, runs the app rater check, creates a LaunchReminder and schedules the recurring alarm.
 */
package com.taltarel.util;

import android.app.Activity;
import android.content.Context;

import com.hamid.service.AlarmReceiver;
import com.taltarel.ads.AdListIn;
import com.taltarel.ads.init_db;
import com.taltarel.notif.LaunchReminder;

public class use_services {

	public use_services(Context c, Activity a) {
		
		init_db dbInit = new init_db(c);
		new AdListIn(c, dbInit).execute();
		
		// show app rater
		AppRater ar = new AppRater();
		ar.app_launched(c,a,false);
		
		LaunchReminder lr = new LaunchReminder(c);
		
		// schedule the recurring alarm
		AlarmReceiver.setRecurringAlarm(c);		
	}
}
