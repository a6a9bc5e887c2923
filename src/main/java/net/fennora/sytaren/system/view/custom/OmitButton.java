/*
 * Animates a button label by appending one, two, three, then no dots, changing once per second.
 * Attaching captures the trimmed label and starts a one-second RxJava timer whose ticks rewrite
 * the label on the main thread; detaching disposes it unless the shared switching flag in
 * BaseProjectableActivity is set.
 */
package net.fennora.sytaren.system.view.custom;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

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
public class OmitButton extends AppCompatButton {

    /**
     * Running timer; null means none, so attach never starts a second one.
     */
    private Disposable mTimerSubscribe;
    /**
     * Trimmed base label, read on each attach; every tick rewrites it plus dots, replacing text
     * set elsewhere meanwhile.
     */
    private String     mText;

    public OmitButton(Context context) {
        super(context);
    }

    public OmitButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OmitButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mText = getText().toString().trim();
        if (mTimerSubscribe == null) {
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
                            // Tick 0 gives (0 + 1) % 4 = 1 dot, tick 2 gives 3 dots, tick 3 gives
                            // 0 and shows the bare label; tick 4 repeats tick 0.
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

    @Override
    protected void onDetachedFromWindow() {
        // While the flag is set, detaching returns at once, leaving the timer running and skipping
        // the superclass call.
        if (BaseProjectableActivity.sSwitchingView.get()) return;
        if (mTimerSubscribe != null) {
            if (!mTimerSubscribe.isDisposed()) {
                mTimerSubscribe.dispose();
            }
            // Clearing the field lets the next attach start a new timer.
            mTimerSubscribe = null;
        }
        super.onDetachedFromWindow();
    }
}
