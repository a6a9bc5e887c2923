package net.fennora.sytaren.speech.txz.tmp;

import org.json.JSONObject;

/**
 * Sees each understood command (JSON) before the engine acts on it.
 */
public interface ITmpINLUInterceptor {

    /**
     * @return true when the app took the command; it then answers through the listener
     */
    boolean process(boolean isInDialog, JSONObject object, ITmpINLUInterceptorListener listener);
}
