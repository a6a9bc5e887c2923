/*
 * Activity with no UI that reads the cmd, qmlogin and ret query parameters from the URI it was
 * started with, logs the outcome and finishes in onCreate. A cmd of "open" or any qmlogin value is
 * only logged; otherwise the ret value is broadcast with QQConstant.VERIFY_ACTION to receivers in
 * this app.
 */
package net.fennora.sytaren.music.qq;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import net.fennora.sytaren.utils.L;

public class CallbackActivity extends Activity {

    private static final String TAG = "CallbackActivity";

    private void getSchemeInfo() {
        Intent intent = getIntent();
        Uri uri = intent.getData();
        L.i(TAG, "uri:" + uri);
        // A launch without data only logs a warning; the activity still finishes.
        if (null != uri) {
            String cmd = uri.getQueryParameter("cmd");
            L.d(TAG, "cmd is:" + cmd);
            String loginFlag = uri.getQueryParameter("qmlogin");
            String ret = uri.getQueryParameter("ret");
            if (TextUtils.equals(cmd, "open")) {
                L.i(TAG, "ret:" + ret);
            } else {
                if (null != loginFlag) {
                    if (TextUtils.equals(loginFlag, "1")) {
                        L.i(TAG, "QQMusic login success!!!");
                    } else if (TextUtils.equals(loginFlag, "0")) {
                        L.i(TAG, "QQMusic login error!!!");
                    } else
                        L.i(TAG, "loginResult:" + loginFlag);
                } else {
                    L.i(TAG, "send verify broadcast, ret:" + ret);
                    Intent verifyIntent = new Intent(QQConstant.VERIFY_ACTION);
                    // Setting the package limits delivery to receivers in this app; ret is sent as
                    // is and may be null when the URI lacks it.
                    verifyIntent.setPackage(getPackageName());
                    verifyIntent.putExtra("ret", ret);
                    sendBroadcast(verifyIntent);
                }
            }
        } else {
            L.w(TAG, "uri is null");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSchemeInfo();
        finish();
    }
}
