/*
 * Package-private listener for WeChatDeviceBindResponse results. Each of its two callbacks ends by
 * throwing NullPointerException, since that is what throw null does.
 */
package net.fennora.sytaren.bridge;

import net.fennora.sytaren.common.httpapi.HttpApiBase;
import net.fennora.sytaren.common.httpapi.response.WeChatDeviceBindResponse;

class WeChatDeviceBindListener implements HttpApiBase.JsonHttpResponseListener<WeChatDeviceBindResponse> {
@Override
public void onSuccess(WeChatDeviceBindResponse response, String tag) {
    throw null;
}

@Override
public void onFailure(Throwable throwable, String message) {
    throw null;
}
}
