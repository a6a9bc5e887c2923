/*
 * Background thread started by ApAccountCallback after a successful account change. It waits five
 * seconds, removes the network saved under the activity's currentSsid, then finishes the activity
 * on the UI thread.
 */
package com.jieli.running2.ui.activity;

import com.jieli.running2.util.WifiHelper;

public final class WifiRemoveThread2 extends Thread {
    public final ApAccountCallback response;

    public WifiRemoveThread2(ApAccountCallback response) {
        this.response = response;
    }

    @Override
    public final void run() {
        super.run();
        try {
            sleep(5000L);//delay 5 seconds
            WifiHelper.getInstance(response.wifiNameActivity.getApplicationContext()).removeSavedNetWork(response.wifiNameActivity.currentSsid);
            JieliWifiNameActivity wifiNameActivity = response.wifiNameActivity;
            wifiNameActivity.runOnUiThread(() -> wifiNameActivity.finish());
        } catch (InterruptedException e) {
            // An interrupt during the wait only logs, so neither the network removal nor the
            // finish happens.
            e.printStackTrace();
        }
    }
}
