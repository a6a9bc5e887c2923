/*
 * Exposes a callbackexit method that web page script can call to close the given layer.
 */
package net.fennora.sytaren.game.jsinterface;

import android.webkit.JavascriptInterface;

import net.fennora.sytaren.common.base.mirror.BaseLayer;
import net.fennora.sytaren.utils.L;

public class ExitControlInterface {

    BaseLayer layer;

    public ExitControlInterface(BaseLayer layer) {
        this.layer = layer;
    }

    @JavascriptInterface
    public void callbackexit(String message) {
        L.d("ExitInterface", "callbackexit() message: " + message);
        // A null layer makes the call a no-op; the message is only logged.
        if (layer == null) return;
        layer.finish();
    }
}
