package com.calrorel.gkdnavi.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * A file was added to or removed from the album ("isVideo" tells which tab): the tab reloads, at
 * once when the album is shown, otherwise when it comes back.
 */
public final class FreshReceiver extends BroadcastReceiver {
    public final AlbumFragment fragment;

    public FreshReceiver(AlbumFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Other actions are ignored.
        if (!AlbumFragment.ACTION_FRESH.equals(intent.getAction())) {
            return;
        }
        // A missing extra counts as video.
        boolean isVideo = intent.getBooleanExtra("isVideo", true);
        // Read once, so every tab decides alike.
        boolean resumed = fragment.isResumed();
        // A video change reloads both video tabs, the cut one too. A tab that cannot reload now is
        // flagged to reload when the album comes back.
        if (isVideo) {
            if (resumed && fragment.videoFragment != null) {
                fragment.videoFragment.initFile();
            } else {
                fragment.needRefreshVideo = true;
            }
            if (resumed && fragment.cutVideoFragment != null) {
                fragment.cutVideoFragment.initFile();
            } else {
                fragment.needRefreshCutVideo = true;
            }
        } else if (resumed && fragment.photoFragment != null) {
            fragment.photoFragment.initFile();
        } else {
            fragment.needRefreshPhoto = true;
        }
    }
}
