/*
 * Builds a web-page share request for the JShare SDK from an optional title, text and image, then
 * sends it to the given channel without a result callback.
 */
package com.pelsano.ranyoumotorcycle.utils;

import android.graphics.Bitmap;

import cn.jiguang.share.android.api.JShareInterface;
import cn.jiguang.share.android.api.ShareParams;

public class ShareUtil {


    public static void shareWebPage(String channel, String title, String text, String url, String imagePath, Bitmap bitmap) {
        ShareParams paramsAuth = new ShareParams();
        // 3 为网页分享类型
        paramsAuth.setShareType(3);
        if (title != null && !title.isEmpty()) {
            paramsAuth.setTitle(title);
        }
        if (text != null && !text.isEmpty()) {
            paramsAuth.setText(text);
        }
        paramsAuth.setUrl(url);
        // A non-empty image path takes priority over the bitmap; with neither, the share goes out
        // without an image.
        if (imagePath != null && !imagePath.isEmpty()) {
            paramsAuth.setImagePath(imagePath);
        } else if (bitmap != null) {
            paramsAuth.setImageData(bitmap);
        }
        JShareInterface.share(channel, paramsAuth, null);
    }
}
