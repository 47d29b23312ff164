/*
 * Parses the category response in the background. Each entry of the "response" array becomes a
 * CATEGORY row unless that name already exists, and its icon is queued for download through
 * ApiClient. The task also fills ApiClient's smsStore and database fields. finish runs on the main
 * thread and does nothing.
 */
package com.sydano.network;

import android.content.ContentValues;
import android.os.AsyncTask;

import com.sydano.database.SmsRepository;

import org.json.JSONArray;
import org.json.JSONObject;

class CategorySyncTask extends AsyncTask {
    final CategoryResponseListener listener;
    final String json;

    CategorySyncTask(CategoryResponseListener listener, String json) {
        super();
        this.listener = listener;
        this.json = json;
    }

    protected Boolean parseCategories(Void[] params) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONArray jsonArray = jsonObject.getJSONArray("response");

            listener.api.smsStore = SmsRepository.getInstance(listener.api.context);
            listener.api.database = listener.api.smsStore.getDatabase(listener.api.context);

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObj = jsonArray.getJSONObject(i);

                String id = jsonObj.getString("category_id");
                String name = jsonObj.getString("cat_name");
                String ico = jsonObj.getString("cat_icon");
                String color = jsonObj.getString("cat_colorcode");

                ContentValues contentValue = new ContentValues();

                // Every value is put as a string; the CATEGORY column types let SQLite convert
                // numeric text by affinity.
                contentValue.put("_id", id);
                contentValue.put("name", name);
                contentValue.put("uboxicons", ico);
                contentValue.put("uboxcolorcodes", color);
                contentValue.put("timewrite", "0");
                // Only category id "24", compared without case, starts with notifications off (0);
                // every other id gets 1.
                if (id.equalsIgnoreCase("24")) {
                    contentValue.put("notification", "0");
                } else {
                    contentValue.put("notification", "1");
                }

                // An existing name is skipped, not updated, so a changed icon or color for that
                // category is not written, although the icon below is still downloaded.
                if (!listener.api.smsStore.categoryNameExists(name)) {
                    listener.api.database.insert("CATEGORY", null, contentValue);
                }

                String imageUrl = listener.iconCache.getDensityPath(ico);
                listener.api.downloadIcon(imageUrl, ico);
            }

        } catch (Exception e) {
            // A missing field in any entry ends the loop at that entry; rows inserted before it
            // stay, and lastResult becomes "error".
            listener.api.lastResult = "error";
        }
        // Always returns null, so finish receives null.
        return null;
    }

    protected void finish(Boolean result) {
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return parseCategories((Void[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        finish((Boolean) result);
    }
}
