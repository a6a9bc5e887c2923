package com;

import android.media.MediaScannerConnection;
import android.net.Uri;

/**
 * Scan-completion callback that does nothing; it only fills the listener argument of scanFile.
 */
public final class ScanCompleteListener implements MediaScannerConnection.OnScanCompletedListener {
    @Override
    public final void onScanCompleted(String p1, Uri p2) {

    }

}
