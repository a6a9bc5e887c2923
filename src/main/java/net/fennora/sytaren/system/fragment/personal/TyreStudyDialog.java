/*
 * Modal dialog that counts down 120 seconds while animating trailing dots on a fixed hint text,
 * then dismisses itself. Showing the dialog starts an RxJava interval ticking once a second on the
 * computation scheduler, delivered on the main thread. Dismissing it, whether by the user or by
 * the timer, disposes the interval and clears it, so the next show starts again from 120. An
 * optional OnActionListener hears about show and dismiss after the timer has started or stopped.
 * Theme changes restyle the root background and both texts.
 */
package net.fennora.sytaren.system.fragment.personal;

import android.view.View;
import android.widget.TextView;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import net.fennora.sytaren.common.dialog.VirtualBaseDialog;
import net.fennora.sytaren.common.dialog.VirtualDialogLayer;
import net.fennora.sytaren.system.R;
import net.fennora.sytaren.theme.Theme;

public class TyreStudyDialog extends VirtualBaseDialog {
    /**
     * Countdown length in seconds; the interval tick is subtracted from it.
     */
    private static final Long TIME = 120L;
    private static final String TEXT_HINT = "正在绑定传感器";
    private View vRoot;
    private TextView mHintText;
    private TextView mCountDownText;
    private OnActionListener mActionListener;
    private Disposable mTimerSubscription;

    public TyreStudyDialog(VirtualDialogLayer virtualDialogLayer) {
        super(virtualDialogLayer);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        setContentView(R.layout.dialog_tyre_study);
        initView();
    }

    public void initView() {
        mHintText = findViewById(R.id.tv_hint);
        mCountDownText = findViewById(R.id.tv_count_down);
        vRoot = findViewById(R.id.v_root);
    }

    @Override
    public void onShow() {
        super.onShow();
        // The timer starts before the listener is told, so the countdown is already running when
        // onDisplay is called.
        startTimer();
        if (null != mActionListener) mActionListener.onDisplay();
    }

    @Override
    public void onDismiss() {
        super.onDismiss();
        stopTimer();
        if (null != mActionListener) mActionListener.onDismiss();
    }

    private void startTimer() {
        // The null check stops a second show from starting a second interval.
        if (mTimerSubscription == null) {
            mTimerSubscription = Observable.interval(0, 1, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .onErrorReturn(new Function<Throwable, Long>() {
                        @Override
                        public Long apply(Throwable throwable) throws Exception {
                            return 0L;
                        }
                    })
                    .subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long tick) throws Exception {
                            // Tick 0 shows "120S" and tick 119 shows "1S". At tick 120 the
                            // remainder is 0, and dismiss triggers onDismiss, which disposes this
                            // interval.
                            Long i = TIME - tick;
                            if (i <= 0) {
                                dismiss();
                            } else {
                                mCountDownText.setText(String.format("%sS", i));
                                // Cycles the dots one per second: tick 0 gives one dot, tick 1
                                // two, tick 2 three, and tick 3 none, then it repeats.
                                int index = (int) ((tick + 1) % 4);
                                switch (index) {
                                    case 0:
                                        mHintText.setText(TEXT_HINT);
                                        break;
                                    case 1:
                                        mHintText.setText(String.format("%s%s", TEXT_HINT, "."));
                                        break;
                                    case 2:
                                        mHintText.setText(String.format("%s%s", TEXT_HINT, ".."));
                                        break;
                                    case 3:
                                        mHintText.setText(String.format("%s%s", TEXT_HINT, "..."));
                                        break;
                                }
                            }
                        }
                    });
        }
    }

    private void stopTimer() {
        if (mTimerSubscription != null) {
            if (!mTimerSubscription.isDisposed()) mTimerSubscription.dispose();
            // Clearing the field lets startTimer build a fresh interval on the next show.
            mTimerSubscription = null;
        }
    }

    public void setActionListener(OnActionListener listener) {
        mActionListener = listener;
    }


    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        // Uses views looked up in initView, so it needs onCreate to have run first.
        vRoot.setBackground(theme.drawable(getContext(),R.drawable.theme_phone_dialog_base_bg));
        mHintText.setTextColor(theme.color(R.color.C_Pop_Text_Main));
        mCountDownText.setTextColor(theme.color(R.color.C_Pop_Text_Main));
    }

    public interface OnActionListener {
        void onDisplay();

        void onDismiss();
    }
}
