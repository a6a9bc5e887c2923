/*
 * Handles the device's reply to a Wi-Fi account change sent from JieliWifiNameActivity. Any status
 * other than 1 shows a save-failed toast. On success with a changed account, it broadcasts the
 * change, replaces the stored SSID, and starts a delayed thread that removes the old network. It
 * then opens the main tab screen.
 */
package com.jieli.running2.ui.activity;

import android.content.Intent;
import android.util.Log;

import com.calrorel.gkdnavi.MainTabActivity;
import com.calrorel.gkdnavi.utils.SpUtils;
import com.jieli.lib.dv.control.connect.response.SendResponse;
import com.jieli.running2.util.PreferencesHelper;
import com.garsavex.resource.R;

public final class ApAccountCallback implements SendResponse {

    public final JieliWifiNameActivity wifiNameActivity;
    public final boolean accountChanged;
    public final String ssid;

    public ApAccountCallback(JieliWifiNameActivity wifiNameActivity, boolean accountChanged, String ssid) {
        this.wifiNameActivity = wifiNameActivity;
        this.accountChanged = accountChanged;
        this.ssid = ssid;
    }

    @Override
    public final void onResponse(Object object) {
        // The reply must be an Integer. Any other type fails the cast, and a null fails when it is
        // unboxed.
        Integer status = (Integer) object;
        if (status != 1) {
            Log.e("9527", "SEND_SUCCESS");
            wifiNameActivity.showShortToast(R.string.save_fail);
            wifiNameActivity.hidepDialog();
        } else {
            Log.e("9527", "SEND_SUCCESS");
            // On success with no account change, only the dialog is hidden.
            if (accountChanged) {
                Intent intent = new Intent("com.jieli.dv.running2_account_change");
                wifiNameActivity.sendBroadcast(intent);

                // Preferences stored under the old SSID, taken from the activity, are dropped; the
                // ssid field holds the new name.
                PreferencesHelper.remove(wifiNameActivity.getApplicationContext(), wifiNameActivity.currentSsid);
                PreferencesHelper.putStringValue(wifiNameActivity.getApplicationContext(), "current_wifi_ssid", ssid);

                SpUtils.putString(wifiNameActivity, "last_ssid", ssid);
                // The thread waits five seconds before removing the old network and finishing the
                // activity, while the main tab screen opens right away.
                WifiRemoveThread2 thread = new WifiRemoveThread2(this);
                thread.start();
                wifiNameActivity.hidepDialog();
                wifiNameActivity.startActivity(MainTabActivity.class);
            } else {
                wifiNameActivity.hidepDialog();
            }
        }
    }
}
