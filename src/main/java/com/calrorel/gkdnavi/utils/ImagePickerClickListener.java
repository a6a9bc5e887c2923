/*
 * Handles a choice in an image-picking dialog. Index 1 starts a GET_CONTENT intent limited to
 * image types, using the stored request code, so the picked image comes back to that activity's
 * onActivityResult under that code. Every other index, including dialog buttons, does nothing.
 */
package com.calrorel.gkdnavi.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

public final class ImagePickerClickListener implements DialogInterface.OnClickListener {
    public final ImagePickerUtils imagePickerUtils;
    public final Activity activity;
    public final int requestCode;

    public ImagePickerClickListener(ImagePickerUtils imagePickerUtils, Activity activity, int requestCode) {
        this.imagePickerUtils = imagePickerUtils;
        this.activity = activity;
        this.requestCode = requestCode;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case 1: {//从相册选择
                Intent intent = new Intent("android.intent.action.GET_CONTENT");
                intent.setType("image/*");
                activity.startActivityForResult(intent, requestCode);
                break;
            }

            default:
                break;
        }

    }
}
