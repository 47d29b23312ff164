package com.sydano.helper;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.sydano.prefs.AppPreferences;
import com.sydano.receivers.AttendToAlarmReceiver;

import java.util.Calendar;

public class AlarmScheduler
{
	/**
	 * Schedules a repeating daily broadcast at the stored hour and minute unless one is already
	 * pending. The time comes from getAlarmHour and getAlarmMinute as read here.
	 */
	public static void scheduleDailyAlarm(Context context)
	{
		Intent alarmIntent = new Intent(context, AttendToAlarmReceiver.class);
		PendingIntent pendingIntent = null;
		
		try
		{	
			alarmIntent.setAction("com.ubox.PERIODIC_TASK__ATTEND_TO");
			boolean alarmRunning = (PendingIntent.getBroadcast(context, 0, alarmIntent, PendingIntent.FLAG_NO_CREATE) != null);
			// Not while the reminder is switched off (reboot and incoming SMS schedule it too).
			if (!alarmRunning && AppPreferences.getInstance(context).isAttendAlarmOn())
			{			
		        AlarmManager alarmManager = (AlarmManager) context.getSystemService(context.ALARM_SERVICE);
		        pendingIntent = PendingIntent.getBroadcast(context, 0, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		        int hour=AppPreferences.getInstance(context).getAlarmHour();
		        int minute=AppPreferences.getInstance(context).getAlarmMinute();
		        Log.e("Ubox","hrP="+hour+",,,,,,,,,,,,,,MinP=="+minute);
		        final Calendar calendar = Calendar.getInstance();
		        final Calendar now = Calendar.getInstance();
		        calendar.set(Calendar.HOUR_OF_DAY, hour);
		        calendar.set(Calendar.MINUTE, minute);
		        // Second 1 of the chosen minute. If that moment has already passed today, it moves
		        // to tomorrow, for example 08:30 requested at 09:00 fires the next day.
		        calendar.set(Calendar.SECOND, 1);
		        if(calendar.before(now)) 
		        	calendar.add(Calendar.DATE, 1);
		        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent); 
			}
		}
		catch(Exception ex)
		{
			Log.e("alarm seting error: ",ex.getMessage());
		}
	}
	
	/**
	 * Checks with the same intent and request code 0 as scheduleDailyAlarm's guard.
	 */
	public static boolean isAlarmScheduled(Context context)
	{
		boolean alarmRunning = false;		
		try
		{	
			Intent alarmIntent = new Intent(context, AttendToAlarmReceiver.class).setAction("com.ubox.PERIODIC_TASK__ATTEND_TO");
			alarmRunning = (PendingIntent.getBroadcast(context, 0, alarmIntent, PendingIntent.FLAG_NO_CREATE) != null);
		}
		catch(Exception ex)
		{
		}
		return alarmRunning;
	}

	public static void cancelAlarm(Context context)
	{		
		Intent alarmIntent = new Intent(context, AttendToAlarmReceiver.class);	    
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(context.ALARM_SERVICE);
        alarmIntent.setAction("com.ubox.PERIODIC_TASK__ATTEND_TO");
        // The action must match the scheduled intent for AlarmManager.cancel to find the alarm.
        // FLAG_CANCEL_CURRENT also invalidates the old PendingIntent; the new one is cancelled
        // too, so isAlarmScheduled no longer finds one.
        PendingIntent sender = PendingIntent.getBroadcast(context, 0, alarmIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        alarmManager.cancel(sender);
        sender.cancel();
	}
}
