/*
 * Adapts Glide to the EasyPhotos ImageEngine interface, so each load request it receives becomes a
 * Glide request into the given ImageView. One lazily created instance serves all callers through
 * getInstance. Photos and animated GIFs fade in with a crossfade, GIFs can also be shown as a
 * still bitmap, and getCacheBitmap returns a decoded bitmap synchronously.
 */
package com.pelsano.ranyoumotorcycle.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.huantansheng.easyphotos.engine.ImageEngine;

/**
 * 加载图片引擎实现类
 */
public class GlideEngine implements ImageEngine {

    private static GlideEngine instance;

    //1.构造函数私有化
    private GlideEngine() {

    }

    //2.提供一个全局的静态方法
    public static GlideEngine getInstance() {
        //3.两次判断instance==null是为了减少不必要的同步
        if (instance == null) {
            synchronized (GlideEngine.class) {
                //为了防止多线程情况下，都通过了第一层检查
                if (instance == null) {
                    instance = new GlideEngine();
                }
            }
        }
        return instance;
    }

    @Override
    public void loadPhoto(Context context, String photoPath, ImageView imageView) {
        Glide.with(context).load(photoPath).transition(DrawableTransitionOptions.withCrossFade()).into(imageView);
    }

    @Override
    public void loadPhoto(Context context, Uri photoUri, ImageView imageView) {
        Glide.with(context).load(photoUri).transition(DrawableTransitionOptions.withCrossFade()).into(imageView);
    }

    @Override
    public void loadGifAsBitmap(Context context, Uri gifUri, ImageView imageView) {
        // asBitmap decodes the GIF to a single still frame instead of animating it.
        Glide.with(context).asBitmap().load(gifUri).into(imageView);
    }

    @Override
    public void loadGifAsBitmap(Context context, String gifPath, ImageView imageView) {
        Glide.with(context).asBitmap().load(gifPath).into(imageView);
    }

    @Override
    public void loadGif(Context context, Uri gifUri, ImageView imageView) {
        Glide.with(context).asGif().load(gifUri).transition(DrawableTransitionOptions.withCrossFade()).into(imageView);
    }

    @Override
    public Bitmap getCacheBitmap(Context context, Uri imageUri, int maxWidth, int maxHeight) throws Exception {
        // submit requests a decode sized to maxWidth by maxHeight, and get blocks the calling
        // thread until it finishes; Glide rejects this blocking call on the main thread.
        return Glide.with(context).asBitmap().load(imageUri).submit(maxWidth, maxHeight).get();
    }
}
