/*
 * Handles a pick in the video share dialog. Entries whose type is not 9 are ignored. For type 9,
 * the video at videoPath is shared first and the dialog is dismissed afterwards, the reverse of
 * the photo listener's order.
 */
package com.calrorel.gkdnavi.utils;

import android.app.Activity;

import com.google.android.material.bottomsheet.BottomSheetDialog;

public final class ShareVideoItemClickListener implements ShareUtils.OnItemClickListener {
    public final Activity activity;
    public final String videoPath;
    public final BottomSheetDialog dialog;

    public ShareVideoItemClickListener(Activity activity, String videoPath, BottomSheetDialog dialog) {
        this.activity = activity;
        this.videoPath = videoPath;
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(ShareUtils.Appinfo info, int position) {
        if (info.type != 9) {
            return;
        }
        ShareUtils.share2Video(activity, videoPath);
        dialog.dismiss();
    }
}
