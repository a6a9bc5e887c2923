/*
 * Shows a channel image in two Glide loads. A disk-cached preload of the full bitmap supplies its
 * size to the view. A second request then draws a 10% thumbnail followed by the compressed bitmap.
 * A weak map from each view to the last URL requested for it lets the preload callback drop
 * results for views that were rebound in the meantime, as recycled list rows are.
 */
package net.fennora.sytaren.im.adapter;

import android.graphics.Bitmap;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import net.fennora.sytaren.common.base.BaseFragment;
import net.fennora.sytaren.utils.CompressBitmapTransformation;
import net.fennora.sytaren.view.ChannelDisplayImageView;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * 频道图片显示：先预加载原图以获取宽高，再以缩略图加压缩变换的方式显示到控件上
 * */
public class ChannelImageDisplayHelper {
    private BaseFragment fragment;
    private RequestOptions compressOptions;
    private RequestOptions cacheOptions;
    /**
     * Weak keys let views that are no longer referenced elsewhere leave the map without explicit
     * removal. The stored URL is only compared against, never loaded.
     */
    private final Map<ChannelDisplayImageView, String> latestUrls = new WeakHashMap<>();
    public ChannelImageDisplayHelper(BaseFragment fragment){
        this.fragment = fragment;
        cacheOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL);
        compressOptions = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .transform(new CompressBitmapTransformation(1024*300));
    }

    public void displayImage(String imgUrl, ChannelDisplayImageView channelDisplayImageView){
        // This is recorded before the attached check, so even a skipped call makes any earlier
        // pending preload for this view stale.
        latestUrls.put(channelDisplayImageView, imgUrl);
        // When the fragment is not added, nothing is requested and the view keeps whatever it
        // showed before.
        if(fragment.isAdded()&&cacheOptions!=null&&compressOptions!=null){
            Glide
                    .with(fragment)
                    .asBitmap()
                    .load(imgUrl)
                    .apply(cacheOptions)
                    .listener(new RequestListener<Bitmap>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                            // Returning false keeps Glide's default failure handling. A failed
                            // preload never reaches the second load, so the view is left
                            // untouched.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                            // Suppose the row was rebound from URL A to URL B before A's preload
                            // finished. The map then holds B, so A's result is dropped instead of
                            // replacing B's image.
                            if (!TextUtils.equals(imgUrl, latestUrls.get(channelDisplayImageView))) {
                                return false;
                            }
                            // The view receives the source dimensions before the smaller
                            // compressed bitmap arrives.
                            channelDisplayImageView.setPWithAndHeight(resource.getWidth(), resource.getHeight());
                            // This uses the same URL and DiskCacheStrategy.ALL as the preload, so
                            // the source data that the preload wrote to disk can be reused here.
                            Glide
                                    .with(fragment)
                                    .asBitmap()
                                    .thumbnail(0.1f)
                                    .load(imgUrl)
                                    .apply(compressOptions)
                                    .into(channelDisplayImageView);
                            return false;
                        }
                    })
                    .preload();
        }
    }
}
