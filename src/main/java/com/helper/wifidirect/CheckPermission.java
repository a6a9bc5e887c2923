/*
 * Runs a callback only when fine location permission is held: if already granted, pass() runs at
 * once, inside location(); otherwise PermissionUtils requests the permission and pass() runs from
 * its granted callback.
 */
package com.helper.wifidirect;

import android.Manifest;
import android.util.Log;

import com.helper.utils.PermissionUtils;

public class CheckPermission {

    private final static String TAG = "WiFiDirect";

    interface CallBack{
        void pass();
    }

    public static void location(CallBack callBack){
        if (!PermissionUtils.isGranted(
                Manifest.permission.ACCESS_FINE_LOCATION) ) {
            PermissionUtils
                    .getInstance(Manifest.permission.ACCESS_FINE_LOCATION)
                    .callback(new PermissionUtils.SimpleCallback() {
                        @Override
                        public void onGranted() {
                           callBack.pass();
                        }

                        @Override
                        public void onDenied() {
                            // On denial pass() is never invoked, so the guarded action is dropped
                            // and the caller gets no signal beyond this log.
                            Log.e(TAG,"CheckPermission.location Denied");
                        }
                    })
                    .request();
        }else {
            callBack.pass();
        }
    }
}
