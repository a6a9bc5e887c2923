/*
 * Opens a web-view layer on the anti-disconnect page when clicked. In SDK mode with a non-empty
 * SDK-specific URL, that URL is used. Otherwise the general URL from HttpConstants is used, and
 * both URLs are resolved with the driver's context.
 */
package net.fennora.sytaren.navi.layer.driver;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import net.fennora.sytaren.common.base.mirror.LayerManager;
import net.fennora.sytaren.common.base.mirror.NormalWebviewLayer;
import net.fennora.sytaren.common.httpapi.HttpConstants;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.utils.Config;

class MirrorFollowDriverAntiDisconnectClick extends OnSingleClickListener {

    final MirrorFollowDriver driver;

    MirrorFollowDriverAntiDisconnectClick(MirrorFollowDriver driver) {
        this.driver = driver;
    }

    @Override
    public void onSingleClick(View view) {
        Bundle bundle = new Bundle();
        String sdkAntiDisconnectUrl = HttpConstants.getAntiDisconnectUrlSDK(driver.getContext());
        // The SDK URL is fetched in every mode but used only when Config.isSdk() is true and the
        // URL is non-empty.
        if (!Config.isSdk() || TextUtils.isEmpty(sdkAntiDisconnectUrl)) {
            bundle.putString("url", HttpConstants.getAntiDisconnectUrl(driver.getContext()));
        } else {
            bundle.putString("url", sdkAntiDisconnectUrl);
        }
        LayerManager.get().add(new NormalWebviewLayer(), bundle);
    }
}
