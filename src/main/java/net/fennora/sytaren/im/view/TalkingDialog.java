/*
 * Shows one voice-talk dialog at a time, either centred (style 1) or anchored to the bottom, with
 * an inner container whose content is swapped between a countdown view, a requesting view and a
 * request-error view. get() creates the shared instance through VirtualDialogFactory and applies
 * the activity, listener and style only when it creates it. setStyle inflates the layout and finds
 * the container, so it must run before any replace call. Countdown and error events, container
 * taps and a 10 s requesting timeout are forwarded to the OnActionListener; onDismiss reports the
 * stop and clears the shared instance so the next get() builds a new dialog.
 */
package net.fennora.sytaren.im.view;

import android.animation.FloatEvaluator;
import android.animation.ValueAnimator;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import net.fennora.sytaren.common.R;
import net.fennora.sytaren.common.base.BaseActivity;
import net.fennora.sytaren.common.dialog.VirtualBaseDialog;
import net.fennora.sytaren.common.dialog.VirtualDialogFactory;
import net.fennora.sytaren.common.dialog.VirtualDialogLayer;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.common.voice.record.Recorder;
import net.fennora.sytaren.utils.WeakReferenceHandler;

class TalkingDialog extends VirtualBaseDialog {

    /**
     * The single live dialog, shared by every get() call until onDismiss sets it back to null.
     */
    private static TalkingDialog instance;
    private BaseActivity activity;
    private int style;//风格1为中间弹窗, 其它为底部弹窗
    /**
     * Set by dismiss(boolean) just before dismissing, then read and reset to false in onDismiss,
     * so a plain dismiss() reports false.
     */
    private boolean userDismissed;
    private TalkingBaseView currentView;
    private RelativeLayout container2;
    private OnActionListener listener;
    private Handler handler = new TalkingDialogHandler(this);
    /**
     * Holds the dialog weakly so a pending timeout message does not keep it reachable; message 1
     * is the requesting timeout.
     */
    static class TalkingDialogHandler extends WeakReferenceHandler<TalkingDialog> {

        public TalkingDialogHandler(TalkingDialog instance) {
            super(instance);
        }

        @Override
        public void handleMessage(Message msg) {
            TalkingDialog dialog = mWeakReferenceInstance.get();
            super.handleMessage(msg);
            if (dialog != null) {
                // The timeout acts only if the requesting view is still the current view; click
                // type 0 marks the timeout, while taps on the container send 1.
                if (dialog.currentView instanceof RequestingView) {
                    if (dialog.listener != null) {
                        dialog.listener.onTalkingDialogClick(0);
                    }
                }
            }
        }
    }

    /**
     * Forwards the countdown view's finish event; the listener is read at call time, so a listener
     * replaced through setListener is used.
     */
    private CountdownView.OnActionListener countdownListener = new CountdownView.OnActionListener() {
        @Override
        public void onCountdownFinish() {
            if (listener != null) {
                listener.onCountdownFinish();
            }
        }
    };

    /**
     * Forwards the error view's timer removal to the dialog listener in the same way.
     */
    private RequestErrorView.OnActionListener errorListener = new RequestErrorView.OnActionListener() {
        @Override
        public void onErrorViewTimerRemove() {
            if (listener != null) {
                listener.onErrorViewTimerRemove();
            }
        }
    };

    public TalkingDialog(VirtualDialogLayer vDialoglayer) {
        super(vDialoglayer);
    }

    /**
     * Double-checked creation: while an instance exists, later activity, listener and style
     * arguments are ignored, because they are applied only in the creation branch; the result is
     * null if the factory returns null.
     */
    public static TalkingDialog get(BaseActivity activity, int style, OnActionListener listener) {
        if (instance == null) {
            synchronized (TalkingDialog.class) {
                if (instance == null) {
                    instance = VirtualDialogFactory.create(TalkingDialog.class);
                    if (instance != null) {
                        instance.setActivity(activity);
                        instance.setListener(listener);
                        instance.setStyle(style);
                    }
                }
            }
        }
        return instance;
    }

    public void setListener(OnActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // The recorder is stopped after the dialog is dismissed, which also covers
        // dismiss(boolean), since that delegates here.
        Recorder.getRecorder().stopIMRecorder();
    }

    public void dismiss(boolean userDismissed) {
        this.userDismissed = userDismissed;
        dismiss();
    }

    public int getDialogHeight() {
        // Style 1 uses the x560 by x500 dimensions; any other style is full width and x150 high.
        return style == 1 ? (int) getResources().getDimension(R.dimen.x500) : (int) getResources().getDimension(R.dimen.x150);
    }

    public int getDialogLayoutId() {
        return style == 1 ? R.layout.dialog_im_talking : R.layout.dialog_im_bottom_talking;
    }

    public int getDialogWidth() {
        return style == 1 ? (int) getResources().getDimension(R.dimen.x560) : ViewGroup.LayoutParams.MATCH_PARENT;
    }

    public void initView() {
        // Assigns the container that the replace methods clear and refill, so those methods depend
        // on setStyle having run first.
        container2 = (RelativeLayout) findViewById(R.id.rl_talking);
        container2.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (listener != null) {
                    listener.onTalkingDialogClick(1);
                }
            }
        });
    }

    @Override
    public void onDismiss() {
        super.onDismiss();
        // The flag is copied and then reset, so the next dismissal starts from false whatever this
        // one reported.
        boolean userDismissed = this.userDismissed;
        this.userDismissed = false;
        // Drops a pending requesting timeout, so it cannot fire after the dialog is gone.
        handler.removeMessages(1);
        // Only an error view gets onRemove here; a countdown or requesting view is left as it is.
        boolean isErrorView = currentView != null && currentView instanceof RequestErrorView;
        if (isErrorView) {
            currentView.onRemove();
        }
        if (listener != null) {
            listener.onDialogStop(activity, userDismissed, isErrorView);
        }
        // Releasing the shared instance makes the next get() create a dialog with fresh arguments.
        instance = null;
    }

    public synchronized void refreshVolume(float decibel) {
        // Volume updates are dropped unless a countdown view is showing.
        if (currentView != null && currentView instanceof CountdownView) {
            ((CountdownView) currentView).refreshVolume(decibel);
        }
    }

    /**
     * Each replace method follows the same order: onRemove on the old view, clear the container,
     * build the style variant, attach it at full size, then call onAdd once it is attached.
     */
    public synchronized void replaceCountdown(@Nullable String name, @Nullable String countdown, int amplitude) {
        if (currentView != null) {
            currentView.onRemove();
            currentView = null;
        }
        container2.removeAllViews();
        CountdownView countdownView;
        // Style 1 picks the centred variant and any other value the bottom variant, matching the
        // layout chosen in setStyle.
        if (style == 1) {
            countdownView = new CenterCountdownView(activity, name, countdown, amplitude, countdownListener);
        } else {
            countdownView = new BottomCountdownView(activity, name, countdown, amplitude, countdownListener);
        }
        currentView = countdownView;
        container2.addView(countdownView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        currentView.onAdd();
    }

    /**
     * Swaps in the error view with its two tip lines; its timer event reaches the listener through
     * errorListener.
     */
    public synchronized void replaceRequestError(String tip1, String tip2) {
        if (currentView != null) {
            currentView.onRemove();
            currentView = null;
        }
        container2.removeAllViews();
        RequestErrorView requestErrorView;
        if (style == 1) {
            requestErrorView = new CenterRequestErrorView(activity, tip1, tip2, errorListener);
        } else {
            requestErrorView = new BottomRequestErrorView(activity, tip1, tip2, errorListener);
        }
        currentView = requestErrorView;
        container2.addView(requestErrorView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        currentView.onAdd();
    }

    public synchronized void replaceRequesting() {
        if (currentView != null) {
            currentView.onRemove();
            currentView = null;
        }
        container2.removeAllViews();
        // Builds the centred or bottom requesting view; while it is current, the timeout posted
        // below can fire.
        RequestingView requestingView = null;
        if (style == 1) {
            requestingView = new CenterRequestingView(activity);
        } else {
            requestingView = new BottomRequestingView(activity);
        }
        currentView = requestingView;
        container2.addView(requestingView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        currentView.onAdd();
        // The timeout is posted again on every call and replaces the pending message.
        handler.removeMessages(1);
        handler.sendEmptyMessageDelayed(1, 10 * 1000);
    }

    public void setStyle(int style) {
        // The field is set first because getDialogWidth, getDialogHeight and getDialogLayoutId all
        // read it.
        this.style = style;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(getDialogWidth(), getDialogHeight());
        params.gravity = style == 1 ? Gravity.CENTER : Gravity.BOTTOM;
        setContentView(getDialogLayoutId(), params);
        initView();
    }

    @Override
    public void show() {
        // Showing an already visible dialog is a no-op, so repeated triggers do not restart the
        // show animation.
        if (isShowing()) {
            return;
        }
        super.show();
    }

    public void setActivity(BaseActivity activity) {
        this.activity = activity;
    }

    public interface OnActionListener {

        void onTalkingDialogClick(int clickType);

        void onCountdownFinish();

        void onErrorViewTimerRemove();

        void onDialogStop(BaseActivity baseActivity, boolean dismissedByUser, boolean hasError);
    }

    @Override
    public void runShowAnimator() {
        // The centred style keeps the base animation; the bottom style darkens the shade and
        // slides the content up.
        if(style == 1) {
            super.runShowAnimator();
        } else {
            //背景遮罩
            vShade.setBackgroundColor(Color.argb(70, 0, 0, 0));
            //底部弹窗 动画
            ValueAnimator animator = ValueAnimator.ofObject(new FloatEvaluator(), (int)getResources().getDimension(R.dimen.im_popup_bottom_style_height), 0);
            // The content starts offset by im_popup_bottom_style_height and is translated back to
            // 0 over 200 ms, frame by frame in the update listener.
            animator.setDuration(200);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float animatorValue = (float) animation.getAnimatedValue();
                    contentView().setTranslationY(animatorValue);
                }
            });
            animator.start();
        }
    }

}
