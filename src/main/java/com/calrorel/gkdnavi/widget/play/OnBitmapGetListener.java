/*
 * Callback that receives a captured preview frame from getNowFrameBitmap.
 */
package com.calrorel.gkdnavi.widget.play;

import android.graphics.Bitmap;

public interface OnBitmapGetListener {
    void onBitmapGet(Bitmap bitmap);
}
