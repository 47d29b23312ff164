/*
 * Close button handler: sets the NewMessage activeFlag string to "false", then finishes the
 * activity.
 */
package com.sydano.ui.activity;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
    final NewMessage activity;

    CloseClickListener(NewMessage activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.activeFlag = "false";
        activity.finish();
    }
}
