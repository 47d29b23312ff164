/*
 * After the device boots, schedules the daily alarm again and logs whether it is now registered.
 * Exceptions are caught, so a failure to schedule is only logged.
 */
package com.sydano.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.sydano.helper.AlarmScheduler;

public class RebootComplete extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            AlarmScheduler.scheduleDailyAlarm(context);
            if (AlarmScheduler.isAlarmScheduled(context)) {
                Log.e("Ubox", " RebootComplete Alarm is up");
            } else {
                Log.e("Ubox", " RebootComplete Alarm is not up");
            }
        } catch (Exception ex) {
            Log.e("Alarm error", ex.getMessage());
        }
    }
}
