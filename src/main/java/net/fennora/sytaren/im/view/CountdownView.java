/*
 * Base for countdown popups: starts a one-second RxJava ticker when added and stops it when
 * removed or detached. Each tick, delivered on the main thread, decrements the remaining time,
 * tells subclasses whether to show it, and at zero notifies the listener and stops. Subclasses
 * supply the layout and override the empty time and volume hooks.
 */
package net.fennora.sytaren.im.view;

import android.content.Context;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import net.fennora.sytaren.common.base.BaseProjectableActivity;

class CountdownView extends TalkingBaseView {
    /**
     * Non-null only while ticking; start and stop are synchronized on this view and check it, so
     * repeated starts add no second timer.
     */
    private Disposable countdownDisposable;
    protected OnActionListener mActionListener;
    protected int mCountdownTime;

    CountdownView(Context mContext, int countdownTime, OnActionListener listener) {
        super(mContext);
        mCountdownTime = countdownTime;
        mActionListener = listener;
    }

    @Override
    public void onAdd() {
        startCountdown();
    }

    @Override
    public void onRemove() {
        stopCountdown();
    }

    protected void refreshVolume(float volumePercent) {
    }

    protected void onTimeVisibility(boolean visibility, int countdownTime) {
    }


    protected synchronized void startCountdown() {
        if (countdownDisposable == null) {
            countdownDisposable = Observable.interval(1, TimeUnit.SECONDS, Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .onErrorReturn(new Function<Throwable, Long>() {
                        @Override
                        public Long apply(Throwable throwable) {
                            return 0L;
                        }
                    }).subscribe(aLong -> {
                        boolean needShowTimeView;
                        mCountdownTime--;
                        // The time appears once it drops below 6. Starting from 10, ticks give 9,
                        // 8, 7 and 6 hidden, then 5 to 1 shown, and the tenth tick reaches 0.
                        needShowTimeView = mCountdownTime < 6;
                        // Finish fires only when a listener is set; the view is still updated
                        // afterwards with the final value.
                        if (needShowTimeView && mCountdownTime < 1 && mActionListener != null) {
                            mActionListener.onCountdownFinish();
                            stopCountdown();
                        }
                        onTimeVisibility(needShowTimeView, mCountdownTime);
                    });
        }
    }

    protected synchronized void stopCountdown() {
        if (countdownDisposable != null) {
            if (!countdownDisposable.isDisposed()) {
                countdownDisposable.dispose();
            }
            countdownDisposable = null;
        }
    }


    public interface OnActionListener {
        void onCountdownFinish();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Keep counting down while the projected view is being switched
        if (BaseProjectableActivity.sSwitchingView.get()) {
            return;
        }
        stopCountdown();
        super.onDetachedFromWindow();
    }
}
