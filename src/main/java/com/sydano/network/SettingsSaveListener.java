package com.sydano.network;

import com.android.volley.Response;
import com.sydano.database.SmsRepository;

/**
 * Hands the downloaded keyword list to the repository, which replaces the KEYWORDS table in the
 * background.
 */
class SettingsSaveListener implements Response.Listener<String> {
    final ApiClient client;

    SettingsSaveListener(ApiClient client) {
        this.client = client;
    }

    @Override
    public void onResponse(String response) {
        // The raw reply string is passed on unchanged, and all parsing happens in the repository.
        SmsRepository.getInstance(this.client.context).startKeywordSave(response);
    }
}
