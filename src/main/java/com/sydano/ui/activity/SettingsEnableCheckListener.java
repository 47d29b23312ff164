/*
 * Keeps the daily attend alarm in step with its switch: on saves the flag, reschedules the alarm
 * and shows the time row in black and enabled; off saves the flag, cancels the alarm and greys out
 * and disables the row.
 */
package com.sydano.ui.activity;

import android.widget.CompoundButton;

import com.sydano.MyApplication;
import com.sydano.R;
import com.sydano.helper.AlarmScheduler;
import com.sydano.prefs.AppPreferences;

class SettingsEnableCheckListener implements  CompoundButton.OnCheckedChangeListener
{
    final AttendToSettings settings;
    SettingsEnableCheckListener(AttendToSettings settings) {
        this.settings = settings;
    }
    @Override
    public void onCheckedChanged(final CompoundButton compoundButton, final boolean isChecked) {
        if (isChecked) {
            AppPreferences.getInstance(this.settings).setAttendAlarmOn(true);
            // The alarm is cancelled before scheduling, so turning the switch on again starts from
            // no alarm.
            AlarmScheduler.cancelAlarm(MyApplication.getAppContext());
            AlarmScheduler.scheduleDailyAlarm(MyApplication.getAppContext());
            this.settings.timeText.setTextColor(this.settings.getResources().getColor(R.color.black));
            this.settings.timeLabel.setTextColor(this.settings.getResources().getColor(R.color.black));
            // The row's enabled state decides whether the time can be tapped to change.
            this.settings.timeRow.setEnabled(true);
        }
        if (!isChecked) {
            AppPreferences.getInstance(this.settings).setAttendAlarmOn(false);
            AlarmScheduler.cancelAlarm(MyApplication.getAppContext());
            this.settings.timeText.setTextColor(this.settings.getResources().getColor(R.color.grey_out));
            this.settings.timeLabel.setTextColor(this.settings.getResources().getColor(R.color.grey_out));
            this.settings.timeRow.setEnabled(false);
        }
    }
}
