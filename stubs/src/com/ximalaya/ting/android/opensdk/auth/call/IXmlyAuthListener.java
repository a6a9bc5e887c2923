// Stand-in for the Ximalaya open SDK (auth): how a login ends.
package com.ximalaya.ting.android.opensdk.auth.call;

import android.os.Bundle;

import com.ximalaya.ting.android.opensdk.auth.exception.XmlyException;

public interface IXmlyAuthListener {

    /**
     * Logged in: "access_token", "expires_in" (seconds, as text) and "refresh_token".
     */
    void onComplete(Bundle bundle);

    void onCancel();

    void onXmlyException(XmlyException e);
}
