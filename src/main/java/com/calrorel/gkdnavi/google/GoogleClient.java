/*
 * Holds one shared GoogleSignInClient reference, set and read through the accessor pair. The
 * shared instance comes from GoogleClientHolder through getInstance.
 */
package com.calrorel.gkdnavi.google;

import com.google.android.gms.auth.api.signin.GoogleSignInClient;

public class GoogleClient {

    public static GoogleClient getInstance() {
        return GoogleClientHolder.client;
    }

    public GoogleSignInClient signInClient;

    public GoogleSignInClient getmGoogleSignInClient() {
        return signInClient;
    }

    public void setmGoogleSignInClient(GoogleSignInClient client) {
        this.signInClient=client;
    }
}
