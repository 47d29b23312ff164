/*
 * Click handler that dials the number stored in the address of one AttendAdapter item and starts
 * the call from the adapter's screen.
 */
package com.sydano.adapter;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;

import com.sydano.utility.PermissionHelper;

class CallClickListener implements View.OnClickListener {
    final int position;
    final AttendAdapter adapter;

    CallClickListener(AttendAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(Intent.ACTION_CALL, Uri
                .parse("tel:" + adapter.items.get(position).address));

        // From Android M on, the call starts only if requestCallPermission(3) returns true;
        // otherwise this click places no call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PermissionHelper permissionHelper = new PermissionHelper(adapter.screen);
            boolean hasCallPermission = permissionHelper.requestCallPermission(3);
            if(hasCallPermission) {
                adapter.screen.startActivity(intent);
            }
        }else{
            adapter.screen.startActivity(intent);
        }
    }
}
