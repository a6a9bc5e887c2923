package com.calrorel.gkdnavi.utils.imageloader;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.ObjectKey;

/**
 * Loads pictures into image views (Glide through GlideImageLoaderProvider).
 */
public class ImageLoaderUtil {

    /**
     * Built eagerly when the class loads, so getInstance needs no locking.
     */
    private static final ImageLoaderUtil instance = new ImageLoaderUtil();

    private final BaseImageLoaderProvider provider = new GlideImageLoaderProvider();

    public static ImageLoaderUtil getInstance() {
        return instance;
    }

    public void loadImage(Context context, String url, int placeHolder, ImageView imageView) {
        // Goes through the provider; loadImageWithSign calls Glide directly.
        provider.loadImage(context, new ImageLoaderParameter.Builder().url(url).placeHolder(placeHolder).imgView(imageView).build());
    }

    /**
     * As loadImage, cached under sign as well as the address, so a changed file at the same address
     * (e.g. a camera thumbnail) is loaded again.
     */
    public void loadImageWithSign(Context context, String url, int placeHolder, String sign, ImageView imageView) {
        // Without a context or view nothing is loaded, and the view keeps whatever it showed.
        if (context == null || imageView == null) {
            return;
        }
        // A null sign is replaced so ObjectKey always gets a non-null key. Null and empty signs
        // therefore share one cache entry.
        Glide.with(context).load(url).placeholder(placeHolder).signature(new ObjectKey(sign == null ? "" : sign)).into(imageView);
    }
}
