/*
 * Resets the logs screen to show every entry: it sets the label to "ALL" and clears logFilter
 * before calling loadLogs.
 */
package com.sydano.ui.activity;

import android.view.View;

class ShowAllLogsClickListener implements android.view.View.OnClickListener {

    final ActivityLogs logs;

    ShowAllLogsClickListener(ActivityLogs activityLogs) {
        logs = activityLogs;
    }

    public void onClick(View v) {

        logs.filterLabel.setText("ALL");
        logs.logFilter = null;
        logs.loadLogs();
    }
}
