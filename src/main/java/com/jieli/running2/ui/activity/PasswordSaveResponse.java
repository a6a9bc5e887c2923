/*
 * Handles the device's reply to a password save sent from the password setting activity. Any code
 * other than 1 closes the progress dialog and shows a save-failed toast. On code 1 with
 * saveAccount set, it broadcasts an account change, stores the new password under the current
 * SSID, starts a WifiRemoveThread with this response and opens the main tab screen.
 */
package com.jieli.running2.ui.activity;

import android.content.Intent;
import android.util.Log;

import com.calrorel.gkdnavi.MainTabActivity;
import com.calrorel.gkdnavi.utils.SpUtils;
import com.jieli.lib.dv.control.connect.response.SendResponse;
import com.jieli.running2.util.PreferencesHelper;
import com.garsavex.resource.R;

public final class PasswordSaveResponse implements SendResponse {

    public final JieliPasswordSettingActivity activity;
    public final boolean saveAccount;

    public PasswordSaveResponse(JieliPasswordSettingActivity activity, boolean saveAccount) {
        this.activity = activity;
        this.saveAccount = saveAccount;
    }

    @Override
    public void onResponse(Object object) {
        // The cast throws if the reply object is not an Integer.
        int errorCode = (int) object;
        if (errorCode != 1) {
            activity.hidepDialog();
            Log.e("9527", "SEND_FAIL");
            activity.showShortToast(R.string.save_fail);
            return;
        }
        Log.e("9527", "SEND_SUCCESS");
        if (saveAccount) {
            activity.sendBroadcast(new Intent("com.jieli.dv.running2_account_change"));
            // The old entry keyed by the SSID is removed before the new password is written under
            // the same key.
            PreferencesHelper.remove(activity.getApplicationContext(), activity.currentSsid);
            SpUtils.putString(activity,"pwd",activity.password);
            PreferencesHelper.putStringValue(activity.getApplicationContext(), "current_wifi_ssid", activity.currentSsid);
            PreferencesHelper.putStringValue(activity.getApplicationContext(), activity.currentSsid, activity.password);
            // The thread is started before the dialog is hidden and the main tab screen opens, and
            // it is not joined.
            WifiRemoveThread thread = new WifiRemoveThread(this);
            thread.start();
            Log.e("9527", " startActivity(MainTabActivity.class);");
            activity.hidepDialog();

            activity.startActivity(MainTabActivity.class);


        }

    }
}
