package net.fennora.sytaren.music.xmly;

import net.fennora.sytaren.utils.L;

/**
 * A Callback that names its methods onSuccess and onFailure; a failure is only logged unless the
 * caller overrides it.
 */
public abstract class XMLYCallback implements Callback {

    /**
     * These are final, so subclasses implement onSuccess and onFailure; both run on the callback's
     * thread.
     */
    @Override
    public final void success(String response) {
        onSuccess(response);
    }

    @Override
    public final void failure(int code, String message) {
        onFailure(code, message);
    }

    public abstract void onSuccess(String response);

    /**
     * Not abstract, so a caller that only logs failures need not override it.
     */
    public void onFailure(int code, String message) {
        L.e("XMLYCallback", "failure " + code + ": " + message);
    }
}
