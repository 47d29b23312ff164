/*
 * Applies a time picked in the attend settings: shows the time row as active, turns the prompt on,
 * saves the hour and minute, writes the time as text and reschedules the daily alarm.
 */
package com.sydano.ui.activity;

import android.app.TimePickerDialog;
import android.text.format.DateFormat;
import android.widget.TimePicker;

import com.sydano.MyApplication;
import com.sydano.R;
import com.sydano.helper.AlarmScheduler;
import com.sydano.prefs.AppPreferences;

import java.util.Calendar;

class TimeSetListener implements TimePickerDialog.OnTimeSetListener
{
    final TimePickerClickListener parent;

    TimeSetListener(TimePickerClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
        this.parent.settings.timeText.setTextColor(this.parent.settings.getResources().getColor(R.color.black));
        this.parent.settings.timeLabel.setTextColor(this.parent.settings.getResources().getColor(R.color.black));
        // Picking a time also enables the prompt, both in the switch and in preferences.
        this.parent.settings.promptSwitch.setChecked(true);
        AppPreferences.getInstance(this.parent.settings).setAttendPromptOn(true);
        // hourOfDay runs from 0 to 23; hour and minute are stored under these preference setters.
        AppPreferences.getInstance(this.parent.settings).setAlarmHour(hourOfDay);
        AppPreferences.getInstance(this.parent.settings).setAlarmMinute(minute);
        final Calendar calendar = Calendar.getInstance();
        // Year, month and day are set to zero, which does not affect the hh:mm aaa output; for
        // example hour 14 and minute 5 format as 02:05 with the PM marker.
        calendar.set(0, 0, 0, hourOfDay, minute);
        this.parent.settings.timeText.setText((String)DateFormat.format("hh:mm aaa", calendar));
        // The old alarm is cancelled before the new one is scheduled, and both run after the hour
        // and minute are saved above.
        AlarmScheduler.cancelAlarm(MyApplication.getAppContext());
        AlarmScheduler.scheduleDailyAlarm(MyApplication.getAppContext());
    }
}
