/*
 * Base for toast views shown by a VirtualToastLayer. The constructor sets fixed padding and a
 * background and adds the subclass view from getToastView, if there is one. It then creates a
 * main-looper handler, which scheduleDismiss uses to ask the layer to dismiss after the set
 * duration.
 */
package net.fennora.sytaren.common.dialog;

import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import net.fennora.sytaren.common.R;

public abstract class VirtualBaseToast extends FrameLayout {

    @Retention(RetentionPolicy.SOURCE)
    public @interface Duration {
    }

    public static final int LENGTH_SHORT = 1000;
    public static final int LENGTH_LONG = 3000;

    private int duration = 1000;
    private Handler handler;
    private VirtualToastLayer layer;

    private Runnable dismissTask = new Runnable() {
        @Override
        public void run() {

            layer.dismiss();
        }
    };

    public VirtualBaseToast(@NonNull VirtualToastLayer layer) {

        super(layer.getContext());
        this.layer = layer;
        setClickable(false);
        setFocusable(false);
        // Padding is 18 dp horizontal and 10 dp vertical, converted to pixels; at a density of 2
        // that is 36 and 20 px.
        int ph = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18, getResources()
                .getDisplayMetrics
                        ());
        int pv = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources()
                .getDisplayMetrics
                        ());
        setPadding(ph, pv, ph, pv);
        setBackgroundResource(R.drawable.virtual_toast_bg);
        View contentView = getToastView();
        // initView runs only when getToastView returned a view.
        if (contentView != null) {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(getToastWidth(), getToastHeight());
            addView(contentView, layoutParams);
            initView();
        }
        // The handler is created after the subclass hooks, so getToastView and initView must not
        // call scheduleDismiss or cancelDismiss.
        handler = new Handler(Looper.getMainLooper());
    }

    void cancelDismiss() {

        // A null token removes every pending callback and message on this handler, including
        // repeated dismiss posts.
        handler.removeCallbacksAndMessages(null);
    }

    void scheduleDismiss() {

        // Each call posts another dismissTask; calling it twice without cancelDismiss in between
        // leads to two dismiss calls.
        handler.postDelayed(dismissTask, duration);
    }

    protected abstract View getToastView();

    public int getToastWidth() {

        return FrameLayout.LayoutParams.WRAP_CONTENT;
    }

    public int getToastHeight() {

        return FrameLayout.LayoutParams.WRAP_CONTENT;
    }


    protected abstract void initView();

    public void setDuration(@Duration int duration) {

        this.duration = duration;
    }

    public void show() {

        layer.show(this);
    }

}
