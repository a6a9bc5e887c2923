/*
 * Reacts to a pick in the share dialog only when the chosen entry has type 9; any other type is
 * ignored and the dialog stays open. For that type it closes the dialog, then shares the first Uri
 * in the list as a photo, so the list needs at least one element.
 */
package com.calrorel.gkdnavi.utils;

import android.app.Activity;
import android.net.Uri;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;

public final class SharePhotoItemClickListener implements ShareUtils.OnItemClickListener {
    public final Activity activity;
    public final ShareUtils shareUtils;
    public final BottomSheetDialog shareDialog;
    public final ArrayList uriList;

    public SharePhotoItemClickListener(ShareUtils shareUtils, BottomSheetDialog shareDialog, Activity activity, ArrayList uriList) {
        this.shareUtils = shareUtils;
        this.shareDialog = shareDialog;
        this.activity = activity;
        this.uriList = uriList;
    }

    @Override
    public void onItemClick(ShareUtils.Appinfo info, int position) {
        if (info.type != 9) {
            return;
        }
        shareDialog.dismiss();
        shareUtils.share2Photo(activity, (Uri) uriList.get(0));
    }
}
