/*
 * Tells the device client to open the app when it comes to the front and to exit it when it goes
 * to the background, ignoring each result code.
 */
package com.jieli.running2.ui.activity;

import com.calrorel.gkdnavi.utils.AppFrontBackHelper;
import com.jieli.running2.util.DeviceClientEX;

public final class AppFrontBackCallback implements AppFrontBackHelper.OnAppStatusListener {
    @Override
    public void onFront() {
        DeviceClientEX.tryToOpenApp(integer -> {
        });
    }

    @Override
    public void onBack() {
        DeviceClientEX.tryToExitApp(integer -> {
        });
    }
}
