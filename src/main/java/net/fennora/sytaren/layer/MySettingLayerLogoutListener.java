/*
 * Handles the logout HTTP response for MySettingLayer and treats failure exactly like success. In
 * both cases it switches to the main thread and pops the account management layer if it is on top.
 * It then dismisses the loading indicator, releases the account, starts the VIP purchase on the
 * setting layer and notifies the user-setting and custom-made managers.
 */
package net.fennora.sytaren.layer;

import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.common.CustomMadeManager;
import net.fennora.sytaren.common.base.mirror.LayerManager;
import net.fennora.sytaren.common.base.mirror.MirrorLoadingUtils;
import net.fennora.sytaren.common.httpapi.BaseJsonHttpResponseListener;
import net.fennora.sytaren.common.httpapi.response.CommonResponse;
import net.fennora.sytaren.system.bridge.UserSettingInterfaceImpl;
import net.fennora.sytaren.system.layer.AccountManagermentLayer;
import net.fennora.sytaren.utils.L;

class MySettingLayerLogoutListener extends BaseJsonHttpResponseListener<CommonResponse> {
    final MySettingLayer layer;

    MySettingLayerLogoutListener(MySettingLayer mysettinglayer) {
        this.layer = mysettinglayer;
    }

    private void handleLogoutResult() {
        L.d(this.layer.TAG(), "handle logout result");
        // Layer and UI work runs on the main thread no matter which thread the HTTP callback
        // arrives on.
        CBThreadPoolExecutor.runOnMainThread(() -> {
            if (LayerManager.get().getTop() instanceof AccountManagermentLayer) {
                LayerManager.get().pop();
            }
            MirrorLoadingUtils.dismiss();
            AccountManagermentLayer.releaseAccount();
            this.layer.startVipPurchase();
            UserSettingInterfaceImpl.get().userLogout();
            CustomMadeManager.get().onUserUserLoginChanged();
        });
    }

    @Override
    public void onFailure(Throwable throwable, String s) {
        handleLogoutResult();
    }

    @Override
    public void onSuccess(CommonResponse commonresponse, String s) {
        handleLogoutResult();
    }
}
