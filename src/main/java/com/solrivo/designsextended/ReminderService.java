/*
 * Turns a broadcast into a status-bar notification that shows the intent's "message" extra;
 * tapping it opens Screen1Activity with the same message, and the notification then clears itself.
 * After posting, it turns the screen on with a wake lock, which a one-shot Timer thread releases
 * five seconds later, after onReceive has already returned.
 */
package com.solrivo.designsextended;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import java.util.Timer;
import java.util.TimerTask;

public class ReminderService extends BroadcastReceiver{
	
	@Override
    public void onReceive(Context context, Intent intent) {
        String message = intent.getStringExtra("message");
        // message는 key값이다.
        // 노티피케이션 바에 전달할 인텐트를 준비한다.
        Intent notificationIntent = new Intent(context, Screen1Activity.class);
        notificationIntent.putExtra("message", message);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent, so each new broadcast
        // overwrites the message extra it carries.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
                notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // 노티피케이션을 생성해서
        Notification notification = new Notification.Builder(context)
        .setSmallIcon(R.drawable.icon)
        .setWhen(System.currentTimeMillis())
        .setContentTitle("Photo Editor")
        .setContentText(message)
        .setContentIntent(contentIntent)
        .getNotification();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        // 노티피케이션을 전달한다.
        final NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        
        // The ID is the fixed R.string.app_name value, so a newer notification replaces the one
        // still shown instead of adding another.
        nm.notify(R.string.app_name, notification);
        
        final PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        final PowerManager.WakeLock mWakelock = pm.newWakeLock( PowerManager.FULL_WAKE_LOCK |  PowerManager.ACQUIRE_CAUSES_WAKEUP , "GCM_PUSH");
        mWakelock.acquire();
        
        // Release the wake lock after 5 seconds
        final Timer timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                mWakelock.release();
                timer.cancel();
            }
        };
        // Besides releasing the lock, the task cancels the timer so its thread ends after this
        // single run.
        timer.schedule( task , 5000);
    }

}
