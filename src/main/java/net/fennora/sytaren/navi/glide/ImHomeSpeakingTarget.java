package net.fennora.sytaren.navi.glide;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;

import net.fennora.sytaren.navi.driver.view.i.IHomeSpeakingView;

/**
 * Glide target of the speaking user's avatar: the loaded bitmap goes to the view's
 * setSpeakingBitmap; a failed or cleared load, or an empty URL, shows the default avatar.
 */
public class ImHomeSpeakingTarget extends CustomViewTarget<IHomeSpeakingView, Bitmap> {

    public ImHomeSpeakingTarget(IHomeSpeakingView view) {
        super(view);
    }

    @Override
    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
        view.setSpeakingBitmap(resource);
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        // The error drawable is ignored; the view's own default avatar is shown instead.
        view.setDefault();
    }

    @Override
    protected void onResourceCleared(Drawable placeholder) {
        // Glide takes the bitmap back: the view must stop drawing it.
        view.setDefault();
    }

    /**
     * Call before starting a load. A null or empty URL shows the default avatar at once and
     * returns false, so no request should be made for it.
     */
    public boolean isUrlLegal(String url) {
        if (TextUtils.isEmpty(url)) {
            view.setDefault();
            return false;
        }
        return true;
    }
}
