package net.fennora.sytaren.system.view.sub_inter;

import android.graphics.Bitmap;

/**
 * Crops a picture for the avatar. updateAvatar reports whether setting it succeeded.
 */
public interface IImageClipView {
    void onClickTopLeftButton();

    void setTopTitle();

    void showTopRight();

    void showContent();

    void updateAvatar(boolean isSuccess);

    void onClickRightButton();

    Bitmap getClipBitmap();
}

