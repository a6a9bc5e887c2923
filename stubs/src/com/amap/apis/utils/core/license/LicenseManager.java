// Stand-in for the AMap licence SDK (com.amap.apis.utils.core.license). There is no licence server
// here, so every check is refused: the listener hears a failure code.
package com.amap.apis.utils.core.license;

import android.content.Context;

public class LicenseManager {
    /** Code reported when the licence could not be verified. */
    public static final int CODE_NOT_AUTHORIZED = -1;

    public static LicenseManager instance;
    public final Context context;

    public LicenseManager(Context context) {
        this.context = context;
    }

    public static synchronized LicenseManager getInstance(Context context) {
        if (instance == null) {
            instance = new LicenseManager(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    public void setupLicense(String key, String productId, String mapVersion, LicenseListener listener) {
        if (listener != null) {
            listener.onLicenseAuthResult(CODE_NOT_AUTHORIZED, "licence not authorized: " + productId);
        }
    }
}
