/*
 * Requesting-state view for the mirror centre popup that animates a fill effect on its icon while
 * a request is pending. The constructor stacks a themed bitmap, clipped from the bottom, over a
 * base bitmap. startRequestingAnimation steps the drawable's level on a 60 ms timer, and
 * stopRequestingAnimation cancels that timer.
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

public class MirrorCenterRequestingView extends RequestingView {

    private ImageView iconView;
    private TextView tipView;
    private int animationLevel;
    private Disposable disposable;

    MirrorCenterRequestingView(Context context) {
        super(context);
        FrameLayout.inflate(context, R.layout.mirror_im_popup_view_requesting, this);
        iconView = findViewById(R.id.iv_requesting_icon);
        tipView = findViewById(R.id.tv_requesting);

        Theme theme = ThemeManager.get().getTheme(context);

        Resources res = getResources();

        BitmapDrawable bd = new BitmapDrawable(res, BitmapFactory.decodeResource(res, R.drawable.im_talking_request_loading_1));
        BitmapDrawable bd1 = new BitmapDrawable(res, theme.bitmap(context, R.drawable.im_talking_request_loading_7));
        // Vertical clip from the bottom: level 0 hides the themed layer, 10000 shows it whole, and
        // levels in between reveal that fraction from the bottom up.
        ClipDrawable clipDrawable = new ClipDrawable(bd1, Gravity.BOTTOM, ClipDrawable.VERTICAL);

        LayerDrawable drawable = new LayerDrawable(new Drawable[]{bd, clipDrawable});
        animationLevel = 0;
        iconView.setImageDrawable(drawable);
        tipView.setTextColor(theme.color(R.color.c_navy));
    }


    @Override
    protected void startRequestingAnimation() {
        if (disposable == null) {
            // The timer ticks on an io thread and is observed on the main thread, where the
            // drawable is changed; the null check makes repeated starts share one subscription.
            disposable = Observable.interval(60, TimeUnit.MILLISECONDS, Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .onErrorReturn(new Function<Throwable, Long>() {
                        @Override
                        public Long apply(Throwable throwable) {
                            return 0L;
                        }
                    })
                    .subscribe(tick -> {
                        if (iconView != null) {
                            // Levels run 2000, 4000, 6000, 8000 and 10000, then wrap to 0: six
                            // ticks, about 360 ms per fill cycle.
                            animationLevel += 2000;
                            if (animationLevel > 10000) {
                                animationLevel = 0;
                            }
                            Drawable levelDrawable = iconView.getDrawable();
                            // Setting the level on the LayerDrawable passes it on to its layers,
                            // which drives the clip.
                            levelDrawable.setLevel(animationLevel);
                        }
                    });
        }
    }


    @Override
    protected void stopRequestingAnimation() {
        if (disposable != null) {
            if (!disposable.isDisposed()) {
                disposable.dispose();
            }
            // Nulling the field lets a later start create a new timer.
            disposable = null;
        }
    }

}
