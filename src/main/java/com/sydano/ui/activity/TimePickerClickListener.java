/*
 * Opens a time picker set to the current time; the chosen time goes to TimeSetListener, which
 * saves it and reschedules the alarm.
 */
package com.sydano.ui.activity;

import android.app.TimePickerDialog;
import android.view.View;

import java.util.Calendar;

class TimePickerClickListener implements View.OnClickListener
{
    final AttendToSettings settings;

    TimePickerClickListener(AttendToSettings settings) {
        this.settings = settings;
    }

    @Override
    public void onClick(View view) {
        Calendar calendar = Calendar.getInstance();
        int hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        // The final false selects the 12-hour layout with AM and PM.
        TimePickerDialog timePicker = new TimePickerDialog(this.settings, new TimeSetListener(this), hourOfDay, minute, false);
        timePicker.setTitle("");
        timePicker.show();
    }
}
