/*
 * Parses the color-icon response in the background. The icon names go to a separate thread for
 * download, while each color name is saved through ImageStore in the colors folder.
 */
package com.sydano.network;

import android.os.AsyncTask;

import com.sydano.helper.ImageStore;

import org.json.JSONArray;
import org.json.JSONObject;

class ColorSyncTask extends AsyncTask {
    final ColorResponseListener listener;
    final String json;

    ColorSyncTask(ColorResponseListener listener, String json) {
        super();
        this.listener = listener;
        this.json = json;
    }

    protected Boolean parseColors(Void[] params) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONArray jsonArray = jsonObject.getJSONArray("response");

            // The data sits in the second element (index 1) of "response", then in the first entry
            // of its DataColorIcons array; any missing level throws, and the catch ends the task
            // silently.
            JSONObject colorData = jsonArray.getJSONObject(1);
            JSONArray colorCodeArr = colorData.getJSONArray("DataColorIcons");
            JSONObject colorJsonObj = colorCodeArr.getJSONObject(0);
            String colors = colorJsonObj.getString("colors");
            String icons = colorJsonObj.getString("icons");
            // The comma lists are split into names: "a,b" gives two entries, and each color then
            // gets its own ImageStore and saveFile call.
            String[] colorsAr = colors.split(",");
            final String[] iconsAr = icons.split(",");

            new Thread(new IconDownloadRunnable(this, iconsAr)).start();

            for (int j = 0; j < colorsAr.length; j++) {
                String currentColor = colorsAr[j];
                final ImageStore imgStore = new ImageStore(listener.client.context);
                imgStore.saveFile(currentColor, "colors");
            }
        } catch (Exception e) {
        }

        return null;
    }

    protected void onColorsParsed(Boolean result) {
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return parseColors((Void[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        onColorsParsed((Boolean) result);
    }
}
