/*
 * Provides static helpers that start Glide loads into an ImageView or a callback, with each load
 * method building and starting one request. Most helpers take a Context, Activity or Fragment,
 * which Glide uses to tie the request to a lifecycle. They then set a disk cache strategy,
 * placeholder or error images, and a bitmap transformation such as circle, rounded corners or blur
 * before calling into. Loads that report to listeners use Glide targets, except getFile, which
 * runs a blocking download on an RxJava io thread. The methods share no state.
 */
package com.pelsano.baselib.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.GranularRoundedCorners;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.pelsano.baselib.R;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

import jp.wasabeef.glide.transformations.BlurTransformation;

/**
 * Glide图片加载工具类
 * <p>
 * 可直接调用方法如下：
 *
 * @see ImageLoader#loadWithErr 加载图片错误使用占位符
 * @see ImageLoader#loadGif 加载Gif
 * @see ImageLoader#loadCircle 加载头像
 * @see ImageLoader#loadCorners 加载圆角图片
 * @see ImageLoader#loadCircleWithPreimg 加载Marker图标
 * @see ImageLoader#getFile 获取图片文件
 * @see ImageLoader#getBlurTransDrawable
 * @see ImageLoader#loadBlurTrans
 * @see ImageLoader#loadDontAnimate
 */
public class ImageLoader {

    // 加载基础图片
    public static void load(String url, ImageView imageView, Fragment fragment) {
        // DATA keeps only the downloaded original on disk, so different sizes share one cached
        // file and each display decodes it again. Passing the fragment ties the load to the
        // fragment's lifecycle.
        Glide.with(fragment)
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .into(imageView);
    }

    // 加载基础图片
    public static void load(File file, ImageView imageView, Activity activity) {
        Glide.with(activity)
                .load(file)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .into(imageView);
    }

    // 加载基础图片
    public static void load(String url, ImageView imageView, Activity activity) {
        Glide.with(activity)
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .into(imageView);
    }

    // 加载基础图片
    public static void load(String url, ImageView imageView, Context context) {
        // If context is an Activity, Glide follows that activity's lifecycle; with an application
        // context, the load runs until it completes or is cleared.
        Glide.with(context)
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .into(imageView);
    }

    // 加载基础图片
    public static void load(String url, ImageView imageView, Context context, int placeholderImage, int errorImage) {
        // The placeholder shows while loading, and errorImage replaces it if the load fails; a
        // null url also shows errorImage, because no fallback is set.
        Glide.with(context)
                .load(url)
                .placeholder(placeholderImage) // 占位符
                .error(errorImage)  // 加载失败图片
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .into(imageView);
    }

    // 加载本地图片
    public static void load(int url, ImageView imageView, Context context) {
        // The int goes to load(Integer), which reads it as an Android resource id.
        Glide.with(context)
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .into(imageView);
    }

    // 加载Bitmap
    public static void load(Bitmap bitmap, ImageView imageView, Context context) {
        // No disk strategy is set, because Glide does not disk-cache an in-memory Bitmap model.
        Glide.with(context)
                .load(bitmap)
                .into(imageView);
    }

    // 加载图片错误时使用占位符
    public static void loadWithErr(String url, ImageView imageView, Context context, int errImg) {
        Glide.with(context)
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .error(errImg)  // 加载失败图片
                .into(imageView);
    }

    // 直接加载一张gif
    public static void loadGif(String url, ImageView imageView, Context context) {
        // With asGif, a source that is not a GIF makes the load fail instead of showing a still
        // image.
        Glide.with(context)
                .asGif()
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .into(imageView);
    }

    // 加载本地Gif
    public static void loadGifDrawableRes(int gifRes, ImageView imageView, Context context) {
        Glide.with(context).asGif().load(gifRes).into(imageView);
    }

    // 加载圆形 网络图片
    public static void loadCircle(String url, ImageView imageView, Fragment fragment) {
        // CircleCrop cuts the image to a circle at the view's size; if the load fails, the default
        // head icon is shown instead.
        Glide.with(fragment)
                .load(url)
                .error(R.mipmap.icon_head_default) // 加载失败图片
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .into(imageView);
    }

    // 加载圆形 网络图片
    public static void loadCircle(String url, ImageView imageView, Activity activity) {
        Glide.with(activity)
                .load(url)
                .error(R.mipmap.icon_head_default) // 加载失败图片
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .into(imageView);
    }

    // 加载圆形 网络图片
    public static void loadCircle(String url, ImageView imageView, Context context) {
        // Uses the default head icon as both the error image and the placeholder.
        loadCircle(url, imageView, context, R.mipmap.icon_head_default, R.mipmap.icon_head_default);
    }

    // 加载圆形 网络图片
    public static void loadCircle(String url, ImageView imageView, Context context, int errImg, int placeholderImage) {
        // In the parameter list, the error image comes before the placeholder.
        Glide.with(context)
                .load(url)
                .error(errImg) // 加载失败图片
                .placeholder(placeholderImage) // 占位符
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .into(imageView);
    }

    // 加载圆角图片
    public static void loadCorners(String url, ImageView imageView, Context context, int dpSize) {
        // RoundedCorners receives dpSize unchanged and treats it as pixels, so 8 gives an 8 pixel
        // radius. The transform call below replaces this single transform with CenterCrop followed
        // by RoundedCorners, so the corners are cut after the image fills the view.
        RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(dpSize));
        // 先居中裁剪再切圆角
        options.transform(new CenterCrop(), new RoundedCorners(dpSize));
        Glide.with(context).load(url)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .apply(options)
                .into(imageView);
    }

    // 加载圆角图片
    public static void loadCorners(String url, ImageView imageView, Context context, int dpSize, int errImg, int placeholderImage) {
        // Same corner handling as the four-argument form, plus an error image and a placeholder.
        RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(dpSize));
        // 先居中裁剪再切圆角
        options.transform(new CenterCrop(), new RoundedCorners(dpSize));
        Glide.with(context)
                .load(url)
                .error(errImg) // 加载失败图片
                .placeholder(placeholderImage) // 占位符
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .apply(options)
                .into(imageView);
    }

    /* 加载Marker图标，完成或失败后回调 */
    public static void loadCircleWithPreimg(String url, final ImageView imageView, Context context, int errImg, final OnMarkerIconLoadListener listener) {
        // NONE skips the disk cache, so each call fetches the icon from its source unless it is
        // still in the memory cache.
        Glide.with(context)
                .load(url)
                .error(errImg) // 加载失败图片
                .diskCacheStrategy(DiskCacheStrategy.NONE) // 不缓存图片
                .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, Transition<? super Drawable> transition) {
                        // The target has no view of its own, so the drawable is set on imageView
                        // here.
                        imageView.setImageDrawable(resource);
                        listener.markerIconLoadingFinished();
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        // On failure, errorDrawable is the errImg drawable and may be null; the
                        // listener is still called, so the caller hears once either way.
                        super.onLoadFailed(errorDrawable);
                        imageView.setImageDrawable(errorDrawable);
                        listener.markerIconLoadingFinished();
                    }
                });
    }

    /**
     * Delivers the decoded bitmap at its original size; if the load fails, listener is never
     * called.
     */
    public static void loadBitmap(String url, Context context, final OnLoadBitmapListener listener) {
        Glide.with(context)
                .asBitmap()
                .load(url)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, Transition<? super Bitmap> transition) {
                        listener.bitmap(resource);
                    }
                });
    }

    /* 在IO线程下载图片文件，完成后回调 */
    public static void getFile(String url, Context context, final OnLoadFileListener listener) {
        // Wraps the blocking download in an Observable subscribed on the io scheduler. The file is
        // delivered on a newly created thread, so listener.getFile runs off the main thread and
        // must post any view changes itself.
        Observable.create((ObservableOnSubscribe<File>) emitter -> {
                    // get() blocks, so it must run off the main thread. Integer.MIN_VALUE for both
                    // sizes is Glide's marker for the original size. An exception here goes to
                    // onError, which the subscribe below handles without calling the listener.
                    File file = Glide.with(context).load(url).downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
                    emitter.onNext(file);
                    emitter.onComplete();
                }
        ).subscribeOn(Schedulers.io())
                .observeOn(Schedulers.newThread())
                .subscribe(file -> listener.getFile(file), Throwable::printStackTrace);
    }

    /* 高斯模糊 */
    public static void loadBlurTrans(Context context, String url, ImageView imageView, int errImg) {
        // Blur radius 25 is applied to an image first scaled down by a factor of 15; for example,
        // a 1500 pixel wide image is blurred at 100 wide, which keeps a strong blur cheap.
        MultiTransformation<Bitmap> multi = new MultiTransformation<>(new BlurTransformation(25, 15));
        Glide.with(context).load(url).apply(RequestOptions.bitmapTransform(multi)).error(errImg).into(imageView);
    }

    /* 高斯模糊 */
    public static void loadBlurTrans(Context context, String url, ImageView imageView) {
        // Radius 90 with the library's default sampling; unlike the overload above, this one sets
        // no error image.
        MultiTransformation<Bitmap> multi = new MultiTransformation<>(new BlurTransformation(90));
        Glide.with(context).load(url).apply(RequestOptions.bitmapTransform(multi)).into(imageView);
    }

    /* 高斯模糊 */
    public static void getBlurTransDrawable(String url, Context context, final OnLoadDrawableListener listener) {
        // listener hears only about success, and the Drawable it receives already has the blur
        // applied.
        MultiTransformation<Bitmap> multi = new MultiTransformation<>(new BlurTransformation(90));
        Glide.with(context)
                .asDrawable()
                .load(url)
                .apply(RequestOptions.bitmapTransform(multi))
                .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, Transition<? super Drawable> transition) {
                        listener.bitmap(resource);
                    }
                });
    }

    public static void loadBlurTrans(Context context, File file, ImageView imageView, int errImg) {
        // Same blur as the url form without an error image, but this one loads from a local file
        // and shows errImg on failure.
        MultiTransformation<Bitmap> multi = new MultiTransformation<>(new BlurTransformation(90));
        Glide.with(context).load(file).apply(RequestOptions.bitmapTransform(multi)).error(errImg).into(imageView);
    }

    /**
     * preload the image with original size.
     *
     * @param context context
     * @param url     url
     */
    public static void preLoad(Context context, String url) {
        // preload fetches and decodes the image without a target, so a later load of the same url
        // can be served from cache.
        Glide.with(context).load(url).diskCacheStrategy(DiskCacheStrategy.DATA).preload();
    }

    public static void loadDontAnimate(Context context, String url, ImageView imageView) {
        // 它不再加载后显示动画
        Glide.with(context).load(url).dontAnimate().into(imageView);
    }

    public static void loadWithBeforePlaceholder(Context context, String url, final ImageView imageView) {
        // ALL keeps both the original and the decoded result on disk.
        Glide.with(context)
                .asBitmap()
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        // 复制一份可变的Bitmap，复制失败时使用原图
                        Bitmap afterPlaceholderBmp = resource.copy(resource.getConfig(), true);
                        // Bitmap.copy returns null when it cannot make the copy, for example for
                        // an unsupported config, so the loaded bitmap is used in that case.
                        if (afterPlaceholderBmp == null) {
                            afterPlaceholderBmp = resource;
                        }
                        // The copy does not belong to Glide, so it stays valid in the view after
                        // Glide releases its resource; without a copy, the view holds Glide's own
                        // bitmap.
                        imageView.setImageBitmap(afterPlaceholderBmp);
                    }

                    // Nothing is removed from the view here, so it keeps its bitmap when the
                    // request is cleared.
                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                    }
                });
    }

    public static void loadCornersTop(Context mContext, String imgUrl, ImageView imgMain, float radius) {
        // GranularRoundedCorners takes the top-left, top-right, bottom-right and bottom-left radii
        // in pixels, so a radius of 12 rounds the top two corners by 12 and leaves the bottom
        // corners square.
        Glide.with(mContext).load(imgUrl)
                .transform(new GranularRoundedCorners(radius, radius, 0, 0))
                .into(imgMain);
    }

    public static boolean isGif(String url) {
        // Checks only the suffix and is case-sensitive: a.gif and xgif give true, while a.GIF and
        // a.gif?v=1 give false; a null url throws NullPointerException.
        return url.endsWith("gif");
    }

    /**
     * Called by loadCircleWithPreimg after either the icon or the error drawable has been set on
     * the view.
     */
    public interface OnMarkerIconLoadListener {
        void markerIconLoadingFinished();
    }

    /**
     * Receives the bitmap from loadBitmap, and only when the load succeeds.
     */
    public interface OnLoadBitmapListener {
        void bitmap(Bitmap bitmap);
    }

    /**
     * Receives the blurred Drawable from getBlurTransDrawable, and only when the load succeeds.
     */
    public interface OnLoadDrawableListener {
        void bitmap(Drawable drawable);
    }

    /**
     * Called by getFile on a thread other than the main thread, and only when the download
     * succeeds.
     */
    public interface OnLoadFileListener {
        void getFile(File file);
    }
}
