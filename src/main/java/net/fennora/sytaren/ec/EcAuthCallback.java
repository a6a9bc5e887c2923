package net.fennora.sytaren.ec;

import android.app.Activity;

/**
 * Asked when a head unit waits for the user to allow it; the host answers with
 * EcManager.authAgree or authRefuse. activity is the top one, may be null.
 */
public interface EcAuthCallback {
    /**
     * huName and huid identify the head unit waiting for the user's answer.
     */
    void onVerifyAuth(Activity activity, String huName, String huid);
}
