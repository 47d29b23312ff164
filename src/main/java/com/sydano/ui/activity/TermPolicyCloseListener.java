/*
 * Closes the terms and policy screen by finishing its activity when the close control is tapped.
 */
package com.sydano.ui.activity;

import android.view.View;

class TermPolicyCloseListener implements View.OnClickListener {
    final TermPolicyActivity termPolicyActivity;

    TermPolicyCloseListener(TermPolicyActivity termPolicyActivity) {
        this.termPolicyActivity = termPolicyActivity;
    }

    @Override
    public void onClick(View view) {
        termPolicyActivity.finish();
    }
}
