package com.sydano.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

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

    public String getDensityPath(String str) {
        String str2 = "";
        if (!AppUtils.isBlank(str)) {
            switch (this.context.getResources().getDisplayMetrics().densityDpi) {
                case 120:
                    str2 = ApiUrls.CAT_ICONS_URL + "ldpi/" + str;
                    break;
                case 160:
                    str2 = ApiUrls.CAT_ICONS_URL + "mdpi/" + str;
                    break;
                case 240:
                    str2 = ApiUrls.CAT_ICONS_URL + "hdpi/" + str;
                    break;
                case 320:
                    str2 = ApiUrls.CAT_ICONS_URL + "xhdpi/" + str;
                    break;
                case 480:
                    str2 = ApiUrls.CAT_ICONS_URL + "xxhdpi/" + str;
                    break;
                case 640:
                    str2 = ApiUrls.CAT_ICONS_URL + "xxxhdpi/" + str;
                    break;
                default:
                    str2 = ApiUrls.CAT_ICONS_URL + "default/" + str;
                    break;
            }
        }
        return str2;
    }

    /**
     * Writes the file name's own bytes as the file content.
     */
    public void saveFile(String str, String str2) {
        try {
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
                fileOutputStream.write(str.getBytes());
            } catch (FileNotFoundException e2) {
            } catch (IOException e3) {
            }
        } catch (Exception e4) {
        }
    }

    public ArrayList listFiles(String str) {
        int i = 0;
        ArrayList arrayList = new ArrayList();
        try {
            File file = new File(AppUtils.getAppFolder(this.context, str));
            if (file.exists()) {
                int i2;
                for (String add : file.getAbsoluteFile().list()) {
                    arrayList.add(add);
                    i2 = i + 1;
                }
            }
        } catch (Exception e) {
        }
        return arrayList;
    }

    /**
     * Files named ".nomedia" are skipped and do not count toward the limit; order follows
     * File.list, which is unspecified.
     */
    public ArrayList loadThumbnails(String str) {
        int i = 0;
        ArrayList arrayList = new ArrayList();
        String appFolder = AppUtils.getAppFolder(this.context, str);
        File file = new File(appFolder);
        if (file.exists()) {
            try {
                for (String str2 : file.getAbsoluteFile().list()) {
                    ContactInfo contactInfo = new ContactInfo();
                    if (!str2.equalsIgnoreCase(".nomedia")) {
                        Bitmap decodeFile = BitmapFactory.decodeFile(appFolder + "/" + str2);
                        contactInfo.name = str2;
                        contactInfo.bitmap = decodeFile;
                        arrayList.add(contactInfo);
                        // no more than 29 images are loaded
                        if (++i == 29) {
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
