/*
 * Runnable that reloads the edit screen with the newly produced file, passing the parsed newPath
 * as both Uri arguments of initData.
 */
package com.calrorel.gkdnavi;

import android.net.Uri;

public final class InitVideoDataRunnable implements Runnable {
    public final EditCmdCallback callback;

    public InitVideoDataRunnable(EditCmdCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        this.callback.activity.initData(Uri.parse(callback.activity.newPath), Uri.parse(callback.activity.newPath));
    }
}
