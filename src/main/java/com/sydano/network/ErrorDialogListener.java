/*
 * Builds a DialogManager from the client's context and passes code 1 with the Volley error, the
 * same call the color and icon error listeners make.
 */
package com.sydano.network;

import com.sydano.ui.dialogs.DialogManager;

/**
 * Shows an error dialog when the category request fails.
 */
class ErrorDialogListener implements com.android.volley.Response.ErrorListener {
    final ApiClient client;

    ErrorDialogListener(ApiClient client) {
        this.client = client;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        DialogManager manager = new DialogManager(this.client.context);
        manager.showNoInternetDialog(1, error);
    }
}
