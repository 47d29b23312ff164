/*
 * When the color-icon request fails, shows the no-internet dialog with code 1 and the Volley
 * error.
 */
package com.sydano.network;

import com.sydano.ui.dialogs.DialogManager;

class ColorErrorListener implements com.android.volley.Response.ErrorListener {
    final ApiClient client;

    ColorErrorListener(ApiClient client) {
        this.client = client;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        DialogManager manager = new DialogManager(this.client.context);
        manager.showNoInternetDialog(1, error);
    }
}
