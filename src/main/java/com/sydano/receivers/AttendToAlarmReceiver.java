package com.sydano.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sydano.database.SmsRepository;

/**
 * Daily attend-to alarm (set by AlarmScheduler): posts the "N items to Attend to" reminder, which
 * opens AttendToMainScreen.
 */
public class AttendToAlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other action delivered here is ignored. The literal must match the action the alarm
        // was set with.
        if ("com.ubox.PERIODIC_TASK__ATTEND_TO".equals(intent.getAction())) {
            SmsRepository.getInstance(context).showAttendNotification();
        }
    }
}
