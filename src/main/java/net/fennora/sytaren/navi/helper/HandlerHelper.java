package net.fennora.sytaren.navi.helper;

import android.os.Handler;
import android.os.Looper;

/**
 * Gives its implementers a handler on the main thread.
 */
public interface HandlerHelper {

    /**
     * Created once, when the interface is first used, and shared by every implementer.
     */
    Handler UI_HANDLER = new Handler(Looper.getMainLooper());
}
