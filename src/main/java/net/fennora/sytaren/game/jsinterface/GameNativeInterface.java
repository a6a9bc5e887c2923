/*
 * Lets web page script report an action code. Code QUIT_GAME (0) closes the given layer, and any
 * other code is only logged.
 */
package net.fennora.sytaren.game.jsinterface;

import android.util.Log;
import android.webkit.JavascriptInterface;

import net.fennora.sytaren.common.base.mirror.BaseLayer;

public class GameNativeInterface {

    public static final int QUIT_GAME = 0;
    BaseLayer layer;

    public GameNativeInterface(BaseLayer layer) {
        this.layer = layer;
    }

    @JavascriptInterface
    public void onWebAction(int action) {
        Log.d("GameNativeInterface", "action = " + action);
        switch (action) {
            case QUIT_GAME: {
                // With a null layer, quit is ignored and nothing is closed.
                if (layer == null) return;
                layer.finish();
                break;
            }
            default:
                break;
        }
    }

}
