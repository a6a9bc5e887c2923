/*
 * Base image loader: subclasses must implement loadImage, while loadRoundImage does nothing unless
 * overridden.
 */
package com.calrorel.gkdnavi.utils.imageloader;

import android.content.Context;

/**
 * @description 图片加载代理
 */
abstract public class BaseImageLoaderProvider {

    abstract public void loadImage(Context context,  ImageLoaderParameter request);

    public void loadRoundImage(Context context,  ImageLoaderParameter request) {
    }
}
