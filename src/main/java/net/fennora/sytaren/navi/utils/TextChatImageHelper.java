/*
 * Shows chat images in two Glide passes. showImage records the path or file as the view's pending
 * model and preloads the bitmap. When the bitmap arrives, the listener first checks that this
 * model is still the view's latest. If so, it sizes the view from the bitmap's shape, loads the
 * same model into the view with the compressing options, and tells the chat view. The weak
 * view-to-model map is shared by every listener this helper creates.
 */
package net.fennora.sytaren.navi.utils;

import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import java.io.File;
import java.util.Map;
import java.util.WeakHashMap;

import net.fennora.sytaren.common.base.BaseFragment;
import net.fennora.sytaren.navi.R;
import net.fennora.sytaren.navi.driver.view.TextChatView;
import net.fennora.sytaren.utils.CompressBitmapTransformation;

public class TextChatImageHelper {
    private RequestOptions imageRequestOptions;
    private RequestOptions compressRequestOptions;
    private TextChatView chatView;
    /**
     * Holds the latest model requested for each view. onResourceReady compares against it by
     * reference, so a bitmap from an older request for a reused view is ignored. Weak keys let
     * discarded views drop out.
     */
    private final Map<ImageView, Object> pendingModels = new WeakHashMap<>();

    public TextChatImageHelper(TextChatView chatView) {
        this.chatView = chatView;

        imageRequestOptions = new RequestOptions().centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL);
        compressRequestOptions = new RequestOptions().centerCrop().transform(new CompressBitmapTransformation(100 * 1024)).
                diskCacheStrategy(DiskCacheStrategy.ALL);
    }

    class BitmapSimpleListener<T> implements RequestListener<Bitmap> {
        private BaseFragment fragment;
        private T model;
        private ImageView imageView;

        private float ratio;
        private int maxSize;
        private int minSize;
        private ViewGroup.LayoutParams layoutParams;

        public BitmapSimpleListener(BaseFragment fragment, ImageView imageView, T model) {
            this.imageView = imageView;
            this.fragment = fragment;
            this.model = model;
            // Registering in the constructor makes the newest showImage call for a view replace
            // earlier ones before their bitmaps can arrive.
            pendingModels.put(imageView, model);

            maxSize = (int) fragment.getResources().getDimension(R.dimen.x300);
            minSize = (int) fragment.getResources().getDimension(R.dimen.x90);
            // Sets the aspect bound for extreme shapes. For example, with maxSize 300 and minSize
            // 90, ratio is 300 * 0.1 / 90 ≈ 0.33. So width/height below 0.33 counts as very tall,
            // and above 1 / 0.33 = 3 as very wide.
            ratio = maxSize * 0.1f / minSize;

            // The view's own LayoutParams object is edited in place, here and in onResourceReady.
            layoutParams = imageView.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;

            imageView.setMaxHeight(maxSize);
            imageView.setMaxWidth(maxSize);
        }

        @Override
        public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
            // Returning false leaves the failure to Glide. No sizing or visible load happens, and
            // the chat view is not told.
            return false;
        }

        @Override
        public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
            if (pendingModels.get(imageView) != this.model) {
                return false;
            }
            if (resource != null) {
                int width = resource.getWidth();
                int height = resource.getHeight();
                float radio = width * 1.0f / height;

                if (width != -1 && height != -1) {
                    // Traced with maxSize 300 and minSize 90: 100x400 (0.25) becomes 90x300;
                    // 400x100 (4) becomes 300x90; 200x150 fits and keeps its size; 600x400 (1.5)
                    // becomes 300x200; 400x600 becomes 200x300.
                    if (radio < ratio) {
                        layoutParams.width = minSize;
                        layoutParams.height = maxSize;
                    }
                    else if(radio > 1.0f / ratio) {
                        layoutParams.width = maxSize;
                        layoutParams.height = minSize;
                    }
                    else if (width <= maxSize && height <= maxSize) {
                        layoutParams.width = width;
                        layoutParams.height = height;
                    }
                    else if (width > height) {
                        layoutParams.width = maxSize;
                        layoutParams.height = (int) (maxSize / radio);
                    }
                    else {
                        layoutParams.height = maxSize;
                        layoutParams.width = (int) (maxSize * radio);
                    }

                }
            }
            Glide.with(fragment).load((Object) this.model).thumbnail(0.1f).apply(compressRequestOptions).into(imageView);
            // Runs once per accepted bitmap, right after the visible load is started, not when it
            // finishes.
            chatView.onImageLoaded();

            return false;
        }
    }

    public void showImage(BaseFragment fragment, ImageView image, String path) {
        if (fragment != null && image != null && path != null && fragment.isAdded()) {
            // preload() fetches without a target, so the view changes only when the listener
            // accepts the result.
            Glide.with(fragment).asBitmap().load(path).listener(new BitmapSimpleListener<>(fragment, image, path)).apply(imageRequestOptions).preload();
        }
    }

    public void showImage(BaseFragment fragment, ImageView image, File file) {
        if (fragment != null && image != null && file != null && fragment.isAdded()) {
            Glide.with(fragment).asBitmap().load(file).listener(new BitmapSimpleListener<>(fragment, image, file)).apply(imageRequestOptions).preload();
        }
    }

}
