package com.sydano.network;

import com.sydano.ui.dialogs.DialogManager;

class ColorErrorListener implements com.a.a.x {
    final ApiClient client;

    ColorErrorListener(ApiClient client) {
        this.client = client;
    }

    @Override
    public void a(com.a.a.ad error) {
        // Color request failures show the no-internet dialog.
        DialogManager manager = new DialogManager(this.client.context);
        manager.showNoInternetDialog(1, error);
    }
}
