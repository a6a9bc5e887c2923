/*
 * Methods callable from page JavaScript, each posting a RequestEvent that names the requested data
 * to the default EventBus.
 */
package web;

import android.webkit.JavascriptInterface;

import org.greenrobot.eventbus.EventBus;

public class JsBridge {

    @JavascriptInterface
    public void requestGetUserInfo() {
        EventBus.getDefault().post(new RequestEvent("UserInfo"));
    }

    @JavascriptInterface
    public void requestGetUserLocation() {
        EventBus.getDefault().post(new RequestEvent("UserLocation"));
    }

    /**
     * An inner, non-static class, so each instance holds a reference to its enclosing JsBridge.
     */
    public class RequestEvent {
        public final String type;

        public RequestEvent(String type) {
            this.type = type;
        }

    }

}
