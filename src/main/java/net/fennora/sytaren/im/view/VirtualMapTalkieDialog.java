/*
 * Shows the voice-talk dialog in a mirrored dialog container, always as the centred style because
 * both factory methods pass style 1. The inner container is swapped between a countdown view, a
 * requesting view and a request-error view, and a 10 s timeout reports a requesting view that is
 * still showing. One static instance is shared by get() and getOnVirtualMap(): whichever runs
 * first creates it through DialogFactory, and the other returns it until onDismiss clears it.
 * Child view events, container taps and the dismissal are forwarded to a
 * MirrorTalkieDialog.OnActionListener, and dismissal also stops the recorder.
 */
package net.fennora.sytaren.im.view;

import android.animation.FloatEvaluator;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import net.fennora.sytaren.common.R;
import net.fennora.sytaren.common.base.mirror.DialogContainer;
import net.fennora.sytaren.common.base.mirror.DialogFactory;
import net.fennora.sytaren.common.base.mirror.EcMirrorDialog;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.common.voice.record.Recorder;
import net.fennora.sytaren.utils.WeakReferenceHandler;

public class VirtualMapTalkieDialog extends EcMirrorDialog {

    /**
     * One instance for both factory methods; getOnVirtualMap returns a dialog made by get() if one
     * is still live, and the reverse.
     */
    private static VirtualMapTalkieDialog instance;
    private int style;//风格1为中间弹窗, 其它为底部弹窗
    /**
     * Set by dismiss(boolean), then read and reset to false in onDismiss, so a plain dismiss()
     * reports false.
     */
    private boolean userDismissed;
    /**
     * Description text inside the current countdown view, looked up again on each
     * replaceCountdown.
     */
    private TextView descView;
    private TalkingBaseView currentView;
    private RelativeLayout container3;
    /**
     * Receives taps (type 1), the timeout (type 0), countdown finish, error timer removal and the
     * dialog stop.
     */
    private MirrorTalkieDialog.OnActionListener listener;
    private Handler handler = new TalkingDialogHandler(this);

    /**
     * Holds the dialog weakly so the delayed timeout message does not keep it reachable; message 1
     * is the requesting timeout.
     */
    static class TalkingDialogHandler extends WeakReferenceHandler<VirtualMapTalkieDialog> {

        public TalkingDialogHandler(VirtualMapTalkieDialog instance) {
            super(instance);
        }

        @Override
        public void handleMessage(Message msg) {
            VirtualMapTalkieDialog dialog = mWeakReferenceInstance.get();
            super.handleMessage(msg);
            // After the delay, reports click type 0 only if a requesting view is still the current
            // view.
            if(dialog.currentView instanceof RequestingView) {
                if (dialog.listener != null) {
                    dialog.listener.onTalkingDialogClick(0);
                }
            }
        }
    }

    /**
     * Forwards the countdown view's finish to the dialog listener, which is read at call time.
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
     * Forwards the error view's timer removal in the same way.
     */
    private RequestErrorView.OnActionListener errorListener = new RequestErrorView.OnActionListener() {
        @Override
        public void onErrorViewTimerRemove() {
            if (listener != null) {
                listener.onErrorViewTimerRemove();
            }
        }
    };

    public VirtualMapTalkieDialog(DialogContainer dialogContainer) {
        super(dialogContainer);
    }

    /**
     * Creates the dialog through DialogFactory.createDialog and always applies style 1; the
     * listener passed to later calls is ignored while an instance exists.
     */
    public static VirtualMapTalkieDialog get(MirrorTalkieDialog.OnActionListener listener) {
        if (instance == null) {
            synchronized (VirtualMapTalkieDialog.class) {
                if (instance == null) {
                    instance = DialogFactory.createDialog(VirtualMapTalkieDialog.class);
                    if (instance != null) {
                        instance.setListener(listener);
                        instance.setStyle(1);
                    }
                }
            }
        }
        return instance;
    }

    /**
     * Same as get() but built with createVirtualMapDialog, and MirrorTalkiePopup.showTalkieCount
     * is incremented only when a new instance is actually created.
     */
    public static VirtualMapTalkieDialog getOnVirtualMap(MirrorTalkieDialog.OnActionListener listener) {
        if (instance == null) {
            synchronized (VirtualMapTalkieDialog.class) {
                if (instance == null) {
                    instance = DialogFactory.createVirtualMapDialog(VirtualMapTalkieDialog.class);
                    if (instance != null) {
                        instance.setListener(listener);
                        instance.setStyle(1);
                        MirrorTalkiePopup.showTalkieCount++;
                    }
                }
            }
        }
        return instance;
    }

    public void setListener(MirrorTalkieDialog.OnActionListener listener) {
        this.listener = listener;
    }

    public void dismiss(boolean userDismissed) {
        this.userDismissed = userDismissed;
        dismiss();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // The recorder is stopped after dismissal, which also covers dismiss(boolean), since that
        // delegates here.
        Recorder.getRecorder().stopIMRecorder();
    }

    @Override
    public int getDialogHeight() {
        // Style 1 is 166 dp high and 186 dp wide, converted with the display density (at density
        // 2.0, 332 by 372 px); other styles use x150 height and full width.
        return (int) (style == 1 ? TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 166, getResources().getDisplayMetrics()) :
                getResources().getDimension(R.dimen.x150));
    }

    public int getDialogLayoutId() {
        return style == 1 ? R.layout.dialog_mirror_im_talking : R.layout.dialog_im_bottom_talking;
    }

    @Override
    public int getDialogWidth() {
        return style == 1 ? (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 186, getResources().getDisplayMetrics()) : ViewGroup.LayoutParams.MATCH_PARENT;
    }

    public void initView() {
        // Assigns the container the replace methods work on, so setStyle must have run before any
        // of them.
        container3 = (RelativeLayout) findViewById(R.id.rl_talking);
        container3.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (listener != null) {
                    listener.onTalkingDialogClick(1);
                }
            }
        });
    }

    @Override
    public void onDismiss(int dismissType) {
        super.onDismiss(dismissType);
        // The flag is copied and then reset, so the next dismissal starts from false whatever this
        // one reported.
        boolean userDismissed = this.userDismissed;
        this.userDismissed = false;
        // Drops a pending requesting timeout, so it cannot fire after dismissal.
        handler.removeMessages(1);
        // Only an error view gets onRemove here; a countdown or requesting view is left as it is.
        boolean isErrorView = currentView != null && currentView instanceof RequestErrorView;
        if (isErrorView ) {
            currentView.onRemove();
        }
        if (listener != null) {
            // Passes the dialog's own context, since this class keeps no activity.
            listener.onDialogStop(getContext(), userDismissed, isErrorView);
        }
        // Clearing the shared instance lets the next get() or getOnVirtualMap() build a new
        // dialog.
        instance = null;

    }

    public synchronized void refreshVolume(float decibel) {
        // Volume updates are ignored unless a countdown view is current.
        if(currentView != null && currentView instanceof CountdownView) {
            ((CountdownView) currentView).refreshVolume(decibel);
        }
    }

    /**
     * Removes the old view with onRemove, clears the container, builds the style variant, attaches
     * it at full size and calls onAdd once it is attached.
     */
    public synchronized void replaceCountdown(@Nullable String name, @Nullable String countdown, int amplitude) {
        if(currentView != null) {
            currentView.onRemove();
            currentView = null;
        }
        container3.removeAllViews();
        CountdownView countdownView;
        if(style == 1) {
            countdownView = new MirrorCenterCountdownView(getContext(), name, countdown, amplitude, countdownListener);
        } else {
            countdownView = new BottomCountdownView(getContext(), name, countdown, amplitude, countdownListener);
        }
        currentView = countdownView;
        container3.addView(countdownView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // If the inflated countdown view has a tv_desc text view, its text is replaced with the
        // virtual-map description; otherwise nothing changes.
        descView = currentView.findViewById(R.id.tv_desc);
        if(descView != null) {
            descView.setText(R.string.im_talking_subscrible_virtual_map);
        }
        currentView.onAdd();
    }

    public  synchronized void replaceCountdownOnSdk(@Nullable String name, @Nullable String countdown, int amplitude) {

    }

    /**
     * Same replacement order as the countdown, using the mirror centred or bottom error view with
     * two tip lines.
     */
    public synchronized void replaceRequestError(String tip1, String tip2) {
        if(currentView != null) {
            currentView.onRemove();
            currentView = null;
        }
        container3.removeAllViews();
        RequestErrorView requestErrorView;
        if(style == 1) {
            requestErrorView = new MirrorCenterRequestErrorView(getContext(), tip1, tip2, errorListener);
        } else {
            requestErrorView = new BottomRequestErrorView(getContext(), tip1, tip2, errorListener);

        }
        currentView = requestErrorView;
        container3.addView(requestErrorView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        currentView.onAdd();
    }

    public synchronized void replaceRequesting() {
        if(currentView != null) {
            currentView.onRemove();
            currentView = null;
        }
        container3.removeAllViews();
        // Builds the mirror centred or bottom requesting view; while it is current, the timeout
        // posted below can fire.
        RequestingView requestingView = null;
        if(style == 1) {
            requestingView = new MirrorCenterRequestingView(getContext());
        } else {
            requestingView = new BottomRequestingView(getContext());
        }
        currentView = requestingView;
        container3.addView(requestingView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        currentView.onAdd();
        // The 10 s timeout is checked against the view at delivery time. Calling this method again
        // replaces the pending message.
        handler.removeMessages(1);
        handler.sendEmptyMessageDelayed(1, 10 * 1000);
    }

    public void setStyle(int style) {
        // The field is set first because the size and layout getters all read it.
        this.style = style;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(getDialogWidth(), getDialogHeight());
        // Style 1 centres the content in the container; any other style anchors it to the bottom.
        params.gravity = style == 1 ? Gravity.CENTER : Gravity.BOTTOM;
        setContentView(getDialogLayoutId(), params);
        initView();
    }

    @Override
    public void show() {
        // Showing an already visible dialog is a no-op, so the show animation is not restarted.
        if (isShowing()) {
            return;
        }
        super.show();
    }

    @Override
    public void runShowAnimator() {
        // The centred style keeps the base animation; other styles darken the shade and slide the
        // content up.
        if(style == 1) {
            super.runShowAnimator();
        } else {
            //背景遮罩
            vShade.setBackgroundColor(Color.argb(70, 0, 0, 0));
            //底部弹窗 动画
            ValueAnimator animator = ValueAnimator.ofObject(new FloatEvaluator(), (int)getResources().getDimension(R.dimen.im_popup_bottom_style_height), 0);
            animator.setDuration(200);
            // Each frame moves the content from the im_popup_bottom_style_height offset toward 0
            // over the 200 ms run.
            animator.addUpdateListener((ValueAnimator animation) ->{
                float animatorValue = (float) animation.getAnimatedValue();
                contentView().setTranslationY(animatorValue);
            });
            animator.start();
        }
    }

}
