/*
 * Glide request listener whose two callbacks both return false, so Glide goes on with its own
 * handling of failed and loaded images; the constructor keeps nothing from the activity.
 */
package app.navi.listener;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.galrevan.ite.navi.activity.SearchActivity;

public class ImageLoadListener implements RequestListener {

    public ImageLoadListener(SearchActivity searchActivity) {
    }

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
        return false;
    }

    @Override
    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
        // The resource is cast to Drawable, so a loaded resource of any other type throws
        // ClassCastException here.
        Drawable mDrawable = (Drawable) resource;
        return false;
    }
}
