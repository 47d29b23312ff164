/*
 * Every failed icon download opens the no-internet dialog with code 1, so several failures can
 * each show one.
 */
package com.sydano.network;

import com.sydano.ui.dialogs.DialogManager;

class IconErrorListener implements com.android.volley.Response.ErrorListener {
    final ApiClient client;

    IconErrorListener(ApiClient client) {
        this.client = client;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        DialogManager manager = new DialogManager(this.client.context);
        manager.showNoInternetDialog(1, error);
    }
}
