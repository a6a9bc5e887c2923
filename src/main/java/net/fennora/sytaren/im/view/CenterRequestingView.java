/*
 * Centred "requesting" popup whose icon is a two-layer drawable: a plain background bitmap under a
 * theme-supplied progress bitmap wrapped in a clip. While requesting, an RxJava interval steps the
 * drawable level on the main thread so the progress image repeatedly fills and empties, and
 * stopping disposes that interval. The theme also sets the label colour.
 */
package net.fennora.sytaren.im.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import net.fennora.sytaren.common.R;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;

public class CenterRequestingView extends RequestingView {

    private TextView requestingTextView;
    private ImageView iconView;
    /**
     * Non-null only while the fill animation runs, so it doubles as the running flag for start and
     * stop.
     */
    private Disposable animationDisposable;
    /**
     * Current clip level, 0 to 10000; it is kept across stop and start, so a restarted animation
     * resumes where it paused.
     */
    private int animationLevel;

    CenterRequestingView(Context context) {
        super(context);
        FrameLayout.inflate(context, R.layout.im_popup_view_requesting, this);
        iconView = findViewById(R.id.iv_requesting_icon);
        requestingTextView = findViewById(R.id.tv_requesting);
        Theme theme = ThemeManager.get().getTheme(context);
        Resources res = getResources();
        Drawable backgroundDrawable = new BitmapDrawable(res, BitmapFactory.decodeResource(res, R.drawable.im_talking_request_loading_1));
        Drawable progressDrawable = new BitmapDrawable(res, theme.bitmap(context, R.drawable.im_talking_request_loading_7));
        // Progress image is revealed from the bottom up as the level grows
        Drawable clipDrawable = new ClipDrawable(progressDrawable, Gravity.BOTTOM, ClipDrawable.VERTICAL);
        Drawable[] layers = new Drawable[2];
        layers[0] = backgroundDrawable;
        layers[1] = clipDrawable;
        // Setting the level on the layer drawable passes it to both layers; the plain bitmap
        // ignores it and only the clip layer changes.
        LayerDrawable layerDrawable = new LayerDrawable(layers);
        animationLevel = 0;
        iconView.setImageDrawable(layerDrawable);
        requestingTextView.setTextColor(theme.color(R.color.c_navy));
    }

    @Override
    protected void startRequestingAnimation() {
        // Repeated calls while running start no second interval.
        if (animationDisposable == null) {
            animationDisposable = Observable.interval(60, TimeUnit.MILLISECONDS, Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .onErrorReturn(new Function<Throwable, Long>() {
                        @Override
                        public Long apply(Throwable throwable) {
                            return 0L;
                        }
                    }).subscribe(aLong -> {
                        ImageView imageView = iconView;
                        if (imageView != null) {
                            // Levels cycle 2000, 4000, 6000, 8000, 10000, 0, so a full
                            // fill-and-reset takes six 60 ms ticks, about 360 ms.
                            animationLevel += 2000;
                            if (animationLevel > 10000) {
                                animationLevel = 0;
                            }
                            imageView.getDrawable().setLevel(animationLevel);
                        }
                    });
        }
    }

    @Override
    protected void stopRequestingAnimation() {
        if (animationDisposable != null) {
            if (!animationDisposable.isDisposed()) {
                animationDisposable.dispose();
            }
            // Clearing the field lets a later start create a fresh interval.
            animationDisposable = null;
        }
    }
}
