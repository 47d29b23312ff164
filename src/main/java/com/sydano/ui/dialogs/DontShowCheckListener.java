/*
 * After each click, saves the checkbox's checked state as the attend-tip-hidden preference:
 * ticking stores true and unticking stores false.
 */
package com.sydano.ui.dialogs;

import android.view.View;
import android.widget.CheckBox;

import com.sydano.prefs.AppPreferences;

class DontShowCheckListener implements View.OnClickListener {
    final DialogManager dialogManager;
    final CheckBox checkBox;

    DontShowCheckListener(DialogManager dialogManager, CheckBox checkBox) {
        this.dialogManager = dialogManager;
        this.checkBox = checkBox;
    }

    @Override
    public void onClick(View v) {
        if(checkBox.isChecked()){
            AppPreferences.getInstance(dialogManager.context).setAttendTipHidden(true);
        }else{
            AppPreferences.getInstance(dialogManager.context).setAttendTipHidden(false);
        }
    }
}
