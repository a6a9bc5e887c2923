// Stand-in for the Motorfans open SDK (com.mdd.motoropensdk): sign-in to the Motorfans app, which
// is not there, so every authorisation is refused (on the main thread).
package com.mdd.motoropensdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public final class MddMotorInit {
    /** Error code reported when the Motorfans app is not installed. */
    public static final int ERROR_APP_NOT_INSTALLED = -1;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private MddMotorInit() { }

    public static void authorize(Activity activity, String state, AuthorizeCallback callback) {
        if (callback == null) return;
        MAIN.post(() -> callback.onFailure(ERROR_APP_NOT_INSTALLED, "Motorfans app is not installed"));
    }
}
