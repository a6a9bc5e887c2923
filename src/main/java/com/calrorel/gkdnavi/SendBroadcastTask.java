/*
 * Runs on the UI thread after WriteGpsTask has written the GPS data. It broadcasts the album
 * refresh action with isVideo set to true, then reloads the edited video from newPath.
 */
package com.calrorel.gkdnavi;

import android.content.Intent;
import android.net.Uri;

import app.intent.extra.IntentFactory;

/**
 * Tells the album to refresh its videos and reloads the edited video.
 */
public final class SendBroadcastTask implements Runnable {
    public final WriteGpsTask parent;

    public SendBroadcastTask(WriteGpsTask parent) {
        this.parent = parent;
    }

    @Override
    public final void run() {
        Intent intent = IntentFactory.createBooleanIntent("com.calrorel.gkdnavi.fragment.square.AlbumFragment.fresh", "isVideo", true);
        // Setting the package keeps this broadcast inside this app.
        intent.setPackage(this.parent.parent.activity.getPackageName());
        this.parent.parent.activity.sendBroadcast(intent);
        this.parent.parent.activity.initData(Uri.parse(this.parent.parent.activity.newPath), Uri.parse(this.parent.parent.activity.newPath));
    }
}
