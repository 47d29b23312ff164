/*
 * Builds the attend-to settings screen from stored state: the saved alarm hour and minute fill the
 * time text, AlarmScheduler decides whether the alarm box starts checked, and the preference
 * decides the prompt switch. The greyed or enabled look of the time row follows that checked
 * state. Each control then gets its own listener object, built with this activity. The views that
 * change after creation are kept in fields so that those listeners can reach them.
 */
package com.sydano.ui.activity;

import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.sydano.R;
import com.sydano.helper.AlarmScheduler;
import com.sydano.prefs.AppPreferences;

import java.util.Calendar;

/**
 * Attend-to reminder settings: daily alarm on/off and its time, auto-add to attend-to, the rating
 * prompt, and two debug exports.
 */
public class AttendToSettings extends AppCompatActivity {

    TextView timeText;
    TextView timeLabel;
    View timeRow;
    CompoundButton promptSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attend_to_settings);

        Toolbar toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.attend_settings_title);
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        toolbar.setNavigationOnClickListener(new SettingsBackClickListener(this));

        timeText = findViewById(R.id.time_text);
        timeLabel = findViewById(R.id.time_label);
        timeRow = findViewById(R.id.time_row);
        promptSwitch = findViewById(R.id.prompt_switch);
        CheckBox alarmCheckBox = findViewById(R.id.alarm_check);
        CheckBox ratingCheckBox = findViewById(R.id.rating_check);

        // The stored hour and minute are the ones AlarmScheduler schedules.
        Calendar calendar = Calendar.getInstance();
        // Only hour and minute reach the screen, because the format below prints no date, so the
        // zero year, month and day passed here never show.
        calendar.set(0, 0, 0, AppPreferences.getInstance(this).getAlarmHour(), AppPreferences.getInstance(this).getAlarmMinute());
        // The pattern gives a 12-hour clock with an AM/PM marker, so a stored hour 18 and minute 5
        // become "06:05 PM".
        timeText.setText((String) DateFormat.format("hh:mm aaa", calendar));

        // The states are set before the listeners, so opening the screen changes nothing.
        alarmCheckBox.setChecked(AlarmScheduler.isAlarmScheduled(this));
        // While the alarm is not scheduled, the time text and label are grey and the row ignores
        // taps; while it is scheduled, they are black and the row opens the time picker.
        timeText.setTextColor(getResources().getColor(alarmCheckBox.isChecked() ? R.color.black : R.color.grey_out));
        timeLabel.setTextColor(getResources().getColor(alarmCheckBox.isChecked() ? R.color.black : R.color.grey_out));
        timeRow.setEnabled(alarmCheckBox.isChecked());
        promptSwitch.setChecked(AppPreferences.getInstance(this).isAttendPromptOn());

        alarmCheckBox.setOnCheckedChangeListener(new SettingsEnableCheckListener(this));
        timeRow.setOnClickListener(new TimePickerClickListener(this));
        promptSwitch.setOnCheckedChangeListener(new SettingsNotifyCheckListener(this));
        // The whole prompt row takes its own click listener, separate from the switch's change
        // listener.
        findViewById(R.id.prompt_row).setOnClickListener(new SettingsToggleClickListener(this));
        ratingCheckBox.setOnCheckedChangeListener(new SettingsSecondCheckListener(this));
        findViewById(R.id.export_home).setOnClickListener(new SettingsOptionOneClickListener(this));
        findViewById(R.id.export_inbox).setOnClickListener(new SettingsOptionTwoClickListener(this));
    }
}
