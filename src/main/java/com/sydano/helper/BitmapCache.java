/*
 * Keeps category icons as PNG files in an app subfolder. loadBitmap decodes a cached file when it
 * exists; otherwise it starts a thread running IconFetchTask, which builds a density-specific URL
 * with getDensityPath, downloads the image and stores it with saveBitmap. The caller gets null now
 * and can find the file on a later call. The fetch always saves into the icons subfolder, whatever
 * subFolder loadBitmap was given.
 */
package com.sydano.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;

import com.sydano.network.ApiUrls;
import com.sydano.utility.AppUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapCache {
    private Context context;

    public BitmapCache(Context context) {
        this.context = context;
    }

    /**
     * Returns null when the file is missing, when name is blank, or when decoding fails; decode
     * exceptions are swallowed.
     */
    public Bitmap loadBitmap(String name, String subFolder) {
        Bitmap bitmap = null;
        String path = AppUtils.getAppFolder(this.context, subFolder) + "/" + name;
        if (new File(path).exists()) {
            try {
                bitmap = BitmapFactory.decodeFile(path);
            } catch (Exception e) {
            }
        } else if (!AppUtils.isBlank(name)) {
            // missing icon is downloaded and cached in the background
            new Thread(new IconFetchTask(this, name)).start();
        }
        return bitmap;
    }

    public String getDensityPath(String name) {
        String url = "";
        if (!AppUtils.isBlank(name)) {
            // For example, densityDpi 480 (DENSITY_XXHIGH) with name a.png gives CAT_ICONS_URL +
            // xxhdpi/a.png, while a density outside the listed constants, such as 420, uses
            // default/. A blank name returns an empty string.
            switch (this.context.getResources().getDisplayMetrics().densityDpi) {
                case DisplayMetrics.DENSITY_LOW:
                    url = ApiUrls.CAT_ICONS_URL + "ldpi/" + name;
                    break;
                case DisplayMetrics.DENSITY_MEDIUM:
                    url = ApiUrls.CAT_ICONS_URL + "mdpi/" + name;
                    break;
                case DisplayMetrics.DENSITY_HIGH:
                    url = ApiUrls.CAT_ICONS_URL + "hdpi/" + name;
                    break;
                case DisplayMetrics.DENSITY_XHIGH:
                    url = ApiUrls.CAT_ICONS_URL + "xhdpi/" + name;
                    break;
                case DisplayMetrics.DENSITY_XXHIGH:
                    url = ApiUrls.CAT_ICONS_URL + "xxhdpi/" + name;
                    break;
                case DisplayMetrics.DENSITY_XXXHIGH:
                    url = ApiUrls.CAT_ICONS_URL + "xxxhdpi/" + name;
                    break;
                default:
                    url = ApiUrls.CAT_ICONS_URL + "default/" + name;
                    break;
            }
        }
        return url;
    }

    public void saveBitmap(String name, Bitmap bitmap, String subFolder) {
        String folder = AppUtils.getAppFolder(this.context, subFolder);
        File file = new File(folder, name);
        try {
            // Removes any old copy first; a failed delete is ignored because the stream below
            // overwrites the file anyway.
            file.delete();
        } catch (Exception e) {
        }
        File dir = new File(folder);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        file = new File(dir, name);
        try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 90 has no effect; open and write failures are
            // silently dropped.
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, fileOutputStream);
        } catch (FileNotFoundException e2) {
        } catch (IOException e3) {
        }
    }
}
