package com.sydano.utility;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Runtime permission checks for an activity.
 */
public class PermissionHelper {
    final Activity activity;

    public PermissionHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * True when CALL_PHONE is granted; otherwise asks for it with the request code and returns
     * false (the call is made on a later tap).
     */
    public boolean requestCallPermission(int requestCode) {
        // Already granted: the caller may place the call now.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        // The answer arrives in the activity's onRequestPermissionsResult with this request code;
        // a false return means no call is made on this tap.
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CALL_PHONE}, requestCode);
        return false;
    }
}
