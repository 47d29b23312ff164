/*
 * Works with files in an app subfolder resolved by AppUtils.getAppFolder. getDensityPath builds
 * icon URLs by screen density the same way BitmapCache does. saveFile creates a file whose content
 * is its own name, and listFiles returns the names in a folder. loadThumbnails decodes up to 29 of
 * those files into ContactInfo entries carrying a name and a bitmap. Failures are swallowed
 * throughout, so callers see an empty or partial list, or no file, instead of an exception.
 */
package com.sydano.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;

import com.sydano.model.ContactInfo;
import com.sydano.network.ApiUrls;
import com.sydano.utility.AppUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class ImageStore {
    private Context context;
    private Bitmap thumbnail = null;
    private String lastName = "";

    public ImageStore(Context context) {
        this.context = context;
    }

    /**
     * For example, densityDpi 240 (DENSITY_HIGH) and name b.png give CAT_ICONS_URL + hdpi/b.png; a
     * blank name gives an empty string.
     */
    public String getDensityPath(String name) {
        String url = "";
        if (!AppUtils.isBlank(name)) {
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

    public void saveFile(String name, String subFolder) {
        try {
            String folder = AppUtils.getAppFolder(this.context, subFolder);
            File file = new File(folder, name);
            // Any old copy is removed first; a failed delete is ignored.
            try {
                file.delete();
            } catch (Exception e) {
            }
            File dir = new File(folder);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            file = new File(dir, name);
            try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
                // The file holds nothing but the name's bytes in the platform default charset.
                fileOutputStream.write(name.getBytes());
            } catch (FileNotFoundException e2) {
            } catch (IOException e3) {
            }
        } catch (Exception e4) {
        }
    }

    /**
     * Returns plain String names, including .nomedia, in the order File.list gives them.
     */
    public ArrayList listFiles(String subFolder) {
        ArrayList arrayList = new ArrayList();
        try {
            File file = new File(AppUtils.getAppFolder(this.context, subFolder));
            if (file.exists()) {
                // If list returns null, the exception that follows is caught and the empty list is
                // returned.
                for (String name : file.getAbsoluteFile().list()) {
                    arrayList.add(name);
                }
            }
        } catch (Exception e) {
        }
        return arrayList;
    }

    public ArrayList loadThumbnails(String subFolder) {
        int count = 0;
        ArrayList arrayList = new ArrayList();
        String appFolder = AppUtils.getAppFolder(this.context, subFolder);
        File file = new File(appFolder);
        if (file.exists()) {
            try {
                for (String name : file.getAbsoluteFile().list()) {
                    ContactInfo contactInfo = new ContactInfo();
                    // .nomedia is skipped and does not count toward the limit.
                    if (!name.equalsIgnoreCase(".nomedia")) {
                        // decodeFile returns null for a file it cannot decode; such an entry is
                        // still added with a null bitmap.
                        Bitmap bitmap = BitmapFactory.decodeFile(appFolder + "/" + name);
                        contactInfo.name = name;
                        contactInfo.bitmap = bitmap;
                        arrayList.add(contactInfo);
                        // no more than 29 images are loaded
                        if (++count == 29) {
                            return arrayList;
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
        return arrayList;
    }
}
