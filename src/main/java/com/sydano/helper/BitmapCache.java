package com.sydano.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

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
     * Returns null when the file is absent or cannot be decoded; a missing file starts a download
     * so a later call can find it.
     */
    public Bitmap loadBitmap(String url, String subFolder) {
        Bitmap bitmap = null;
        String path = AppUtils.getAppFolder(this.context, subFolder) + "/" + url;
        if (new File(path).exists()) {
            try {
                bitmap = BitmapFactory.decodeFile(path);
            } catch (Exception e) {
            }
        } else if (!AppUtils.isBlank(url)) {
            // missing icon is downloaded and cached in the background
            new Thread(new IconFetchTask(this, url)).start();
        }
        return bitmap;
    }

    /**
     * Maps densityDpi to the server's icon folder; densities other than the six exact buckets,
     * such as 420, use "default/". A blank name yields "".
     */
    public String getDensityPath(String url) {
        String str = "";
        if (!AppUtils.isBlank(url)) {
            switch (this.context.getResources().getDisplayMetrics().densityDpi) {
                case 120:
                    str = ApiUrls.CAT_ICONS_URL + "ldpi/" + url;
                    break;
                case 160:
                    str = ApiUrls.CAT_ICONS_URL + "mdpi/" + url;
                    break;
                case 240:
                    str = ApiUrls.CAT_ICONS_URL + "hdpi/" + url;
                    break;
                case 320:
                    str = ApiUrls.CAT_ICONS_URL + "xhdpi/" + url;
                    break;
                case 480:
                    str = ApiUrls.CAT_ICONS_URL + "xxhdpi/" + url;
                    break;
                case 640:
                    str = ApiUrls.CAT_ICONS_URL + "xxxhdpi/" + url;
                    break;
                default:
                    str = ApiUrls.CAT_ICONS_URL + "default/" + url;
                    break;
            }
        }
        return str;
    }

    /**
     * Deletes any old file first and creates the folder if needed; write errors are silently
     * dropped and the PNG quality value has no effect on lossless output.
     */
    public void saveBitmap(String str, Bitmap bitmap, String str2) {
        String str3 = AppUtils.getAppFolder(this.context, str2);
        File file = new File(str3, str);
        try {
            file.delete();
        } catch (Exception e) {
        }
        File file2 = new File(str3);
        if (!file2.exists()) {
            file2.mkdirs();
        }
        file = new File(file2, str);
        try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, fileOutputStream);
        } catch (FileNotFoundException e2) {
        } catch (IOException e3) {
        }
    }
}
