// Stand-in for the ExoPlayer "net.carman" fork (com.google.android.exoplayer2.net.carman): utilities, handing on to the served ExoPlayer 2.19.1 Util.
package com.google.android.exoplayer2.net.carman.util;

import android.content.Context;
import android.net.Uri;

/** Helpers of the player. */
public final class Util {
    private Util() {
    }

    /** 0 DASH, 1 SmoothStreaming, 2 HLS, 3 RTSP, 4 other (progressive), from the Uri's path. */
    public static int inferContentType(Uri uri) {
        return com.google.android.exoplayer2.util.Util.inferContentType(uri);
    }

    public static String getUserAgent(Context context, String applicationName) {
        return com.google.android.exoplayer2.util.Util.getUserAgent(context, applicationName);
    }
}
