/*
 * Appends one, two, three, then no dots to a text view's text, changing once per second, and
 * pauses while the view is hidden. Attaching captures the trimmed text and calls start; a
 * visibility change calls stop for GONE or INVISIBLE and start otherwise; detaching calls stop
 * unless the shared switching flag in BaseProjectableActivity is set. Both methods check the
 * shared subscription field, so repeated calls add no timers.
 */
package net.fennora.sytaren.system.view.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import net.fennora.sytaren.common.base.BaseProjectableActivity;

/**
 * @Description: 文本末尾省略号
 */
public class OmitTextView extends AppCompatTextView {

    private Disposable mTimerSubscribe;
    /**
     * Trimmed base text, read on attach; each tick writes it plus dots.
     */
    private String     mText;

    public OmitTextView(Context context) {
        super(context);
    }

    public OmitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OmitTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mText = getText().toString().trim();
        start();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // The visibility passed may belong to an ancestor that changed, not this view itself.
        if (visibility == View.GONE || visibility == View.INVISIBLE) {
            stop();
        } else {
            // A restarted timer counts from 0, so the first update is one dot, one second later.
            start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // While the flag is set, detaching returns early, keeping the timer running.
        if (BaseProjectableActivity.sSwitchingView.get()) return;
        stop();
        super.onDetachedFromWindow();
    }

    private void start() {
        if (mTimerSubscribe == null) {
            // Ticks arrive on the main thread, where setText must run; a stream error ends it
            // after one tick of 0.
            mTimerSubscribe = Observable.interval(1L, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .onErrorReturn(new Function<Throwable, Long>() {
                        @Override
                        public Long apply(Throwable throwable) throws Throwable {
                            return 0L;
                        }
                    })
                    .subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long aLong) throws Throwable {
                            // Tick n shows (n % 4 + 1) % 4 dots: ticks 0, 1, 2 give 1, 2, 3 dots,
                            // tick 3 gives none.
                            switch ((int) ((aLong % 4) + 1) % 4) {
                                case 1: {
                                    setText(String.format("%s%s", mText, "."));
                                    break;
                                }
                                case 2: {
                                    setText(String.format("%s%s", mText, ".."));
                                    break;
                                }
                                case 3: {
                                    setText(String.format("%s%s", mText, "..."));
                                    break;
                                }
                                case 0: {
                                    setText(mText);
                                    break;
                                }
                                default:
                                    break;
                            }
                        }
                    });
        }
    }

    private void stop() {
        if (mTimerSubscribe != null) {
            if (!mTimerSubscribe.isDisposed()) {
                mTimerSubscribe.dispose();
            }
            // Nulling the field lets a later start create a new timer.
            mTimerSubscribe = null;
        }
    }
}
