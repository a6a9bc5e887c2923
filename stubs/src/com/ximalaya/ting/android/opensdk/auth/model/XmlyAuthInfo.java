// Stand-in for the Ximalaya open SDK (auth): the app's credentials for the login, as the app
// builds them.
package com.ximalaya.ting.android.opensdk.auth.model;

import android.content.Context;

public class XmlyAuthInfo {
    private final Context context;
    private final String appKey;
    private final String packageName;
    private final String redirectUrl;
    private final String packId;

    public XmlyAuthInfo(Context context, String appKey, String packageName, String redirectUrl, String packId) {
        this.context = context;
        this.appKey = appKey;
        this.packageName = packageName;
        this.redirectUrl = redirectUrl;
        this.packId = packId;
    }
}
