/*
 * Shows a single talkie dialog whose content is one of three views: requesting, countdown or
 * request error, each in a centered (style 1) or bottom variant. get() builds the one shared
 * instance through the dialog factory, attaches the listener, applies style 1 and bumps
 * MirrorTalkiePopup.showTalkieCount. Each replace method tears down the current view before adding
 * the next, so only one talking view lives in contentLayout at a time. After the requesting view
 * is shown, a 10-second handler message turns into a type-0 click. Dismissal stops the IM
 * recorder, reports to the listener whether it was forced or an error, and clears the singleton so
 * the next get() builds a fresh dialog.
 */
package net.fennora.sytaren.im.view;

import android.animation.FloatEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import net.fennora.sytaren.common.R;
import net.fennora.sytaren.common.base.mirror.DialogContainer;
import net.fennora.sytaren.common.base.mirror.DialogFactory;
import net.fennora.sytaren.common.base.mirror.EcMirrorDialog;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.common.voice.record.Recorder;
import net.fennora.sytaren.utils.WeakReferenceHandler;

public class MirrorTalkieDialog extends EcMirrorDialog {
    /**
     * Shared instance; it is reset to null in onDismiss, and get() creates it with double-checked
     * locking on the class.
     */
    private static MirrorTalkieDialog instance;

    /**
     * Callbacks through which the dialog hands its outcomes to its owner, which in
     * MirrorTalkiePopup tears the dialogs down.
     */
    public interface OnActionListener {
        void onDialogStop(Context context, boolean isForceStop, boolean isError);

        void onCountdownFinish();

        void onErrorViewTimerRemove();

        void onTalkingDialogClick(int type);
    }

    private RelativeLayout contentLayout;
    private boolean dismissFlag = false;

    public static MirrorTalkieDialog get(OnActionListener listener) {
        if (instance == null)
            synchronized (MirrorTalkieDialog.class) {
                if (instance == null) {
                    // The factory may return null, and in that case no listener, style or count is
                    // set and get() returns null.
                    instance = DialogFactory.createDialog(MirrorTalkieDialog.class);
                    if (instance != null) {
                        instance.setListener(listener);
                        instance.setStyle(1);
                        // Counted only when a new instance is created, so repeated get() calls on
                        // a live dialog do not inflate the count that onDialogStop decrements.
                        MirrorTalkiePopup.showTalkieCount++;
                    }
                }
            }
        return instance;
    }

    /**
     * Carries only message 1, the requesting timeout; it holds the dialog through a weak
     * reference.
     */
    private Handler handler = new TalkingDialogHandler(this);

    /**
     * The recorder is stopped after the base dismiss for every dismissal path, including
     * dismiss(boolean).
     */
    @Override
    public void dismiss() {
        super.dismiss();
        Recorder.getRecorder().stopIMRecorder();
    }

    /**
     * The flag must be stored before dismissing because onDismiss reads it and passes it on as
     * isForceStop.
     */
    public void dismiss(boolean flag) {
        dismissFlag = flag;
        this.dismiss();
    }

    public MirrorTalkieDialog(DialogContainer container) {
        super(container);
    }

    /**
     * Fires when the requesting timeout expires; it acts only if the current view is still a
     * RequestingView, so a timeout that outlives a switch to countdown or error does nothing.
     */
    static class TalkingDialogHandler extends WeakReferenceHandler<MirrorTalkieDialog> {
        public TalkingDialogHandler(MirrorTalkieDialog reference) {
            super(reference);
        }


        @Override
        public void handleMessage(Message msg) {
            MirrorTalkieDialog reference = mWeakReferenceInstance.get();
            super.handleMessage(msg);
            if (reference.talkingView instanceof RequestingView) {
                if (reference.listener != null) {
                    // Type 0 marks a timeout, while a tap on contentLayout reports type 1.
                    reference.listener.onTalkingDialogClick(0);
                }
            }
        }
    }

    @Override
    public int getDialogWidth() {
        if (style == 1) {
            // Converts 186 dp to pixels; at a density of 2.0 that gives 372 px. The bottom style
            // fills the parent width instead.
            return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 186, getResources().getDisplayMetrics()));
        } else {
            return ViewGroup.LayoutParams.MATCH_PARENT;
        }
    }

    @Override
    public int getDialogHeight() {
        if (style == 1) {
            // 166 dp, for example 332 px at density 2.0; the bottom style takes its height from a
            // dimension resource.
            return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 166, getResources().getDisplayMetrics()));
        } else {
            return (int) getResources().getDimension(R.dimen.x150);
        }
    }

    public int getDialogLayoutId() {
        if (style == 1) {
            return R.layout.dialog_mirror_im_talking;
        } else {
            return R.layout.dialog_im_bottom_talking;
        }
    }

    @Override
    public void show() {
        // Callers call show() after every content replacement, so this keeps a visible dialog from
        // being shown again.
        if (isShowing()) return;
        super.show();
    }

    private int style;

    /**
     * Must run before any replace call, because it inflates the layout and initView sets the
     * contentLayout those methods fill.
     */
    public void setStyle(int style) {
        this.style = style;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(getDialogWidth(), getDialogHeight());
        params.gravity = (style == 1 ? Gravity.CENTER : Gravity.BOTTOM);

        setContentView(getDialogLayoutId(), params);
        initView();
    }

    @Override
    public void runShowAnimator() {
        if (style == 1) {
            super.runShowAnimator();
        } else {
            // In the bottom style the shade is dimmed and the content slides up from the resource
            // height to 0 over 200 ms by animating translationY.
            vShade.setBackgroundColor(Color.argb(70, 0, 0, 0));
            int height = (int) getResources().getDimension(R.dimen.im_popup_bottom_style_height);
            ValueAnimator alphaAnimator = ValueAnimator.ofObject(new FloatEvaluator(), height, 0);
            alphaAnimator.setDuration(200);
            alphaAnimator.addUpdateListener(animation -> {
                float alpha = (float) animation.getAnimatedValue();
                contentView().setTranslationY(alpha);
            });
            alphaAnimator.start();
        }
    }

    /**
     * Taps on the whole content area go to the listener as type 1, through a single-click
     * listener.
     */
    public void initView() {
        contentLayout = (RelativeLayout) findViewById(R.id.rl_talking);
        contentLayout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (listener != null) {
                    listener.onTalkingDialogClick(1);
                }
            }
        });
    }

    @Override
    public void onDismiss(int type) {
        super.onDismiss(type);
        // The flag is copied and reset so a later dismiss() without arguments counts as not
        // forced.
        boolean flag = dismissFlag;
        dismissFlag = false;
        // Drops a pending requesting timeout so it cannot fire for a dismissed dialog.
        handler.removeMessages(1);
        boolean isError = false;
        // Only an error view gets onRemove here; other views are left as they are.
        if (talkingView != null && talkingView instanceof RequestErrorView) {
            isError = true;
            talkingView.onRemove();
        }
        if (listener != null) {
            listener.onDialogStop(getContext(), flag, isError);
        }
        if (MirrorTalkiePopup.isTalkingPopupShowingOnVirtualMap()) {
            MirrorTalkiePopup.dismissOnVirtualMap();
        }
        // Clearing the singleton last lets the next get() create, count and style a new dialog.
        instance = null;
    }

    private OnActionListener listener;

    public void setListener(OnActionListener listener) {
        this.listener = listener;
    }

    /**
     * The view now in contentLayout; it is one of the countdown, requesting or error types, or
     * null before the first replace.
     */
    private TalkingBaseView talkingView;

    private CountdownView.OnActionListener countdownListener = new CountdownView.OnActionListener() {
        @Override public void onCountdownFinish() {
            if (listener != null) {
                listener.onCountdownFinish();
            }
        }
    };

    private RequestErrorView.OnActionListener errorListener = new RequestErrorView.OnActionListener() {
        @Override public void onErrorViewTimerRemove() {
            if (listener != null) {
                listener.onErrorViewTimerRemove();
            }
        }
    };

    public synchronized void replaceCountdownOnSdk(String roomName, String roomAvatar, int time){

    }

    /**
     * Each replace follows the same order: call onRemove on the old view, clear the container,
     * build the style-specific view, add it full size, then call onAdd.
     */
    public synchronized void replaceCountdown(String roomName, String roomAvatar, int time) {
        if (talkingView != null) {
            talkingView.onRemove();
            talkingView = null;
        }
        contentLayout.removeAllViews();

        CountdownView view = null;
        if(style == 1){
            view = new MirrorCenterCountdownView(getContext(), roomName, roomAvatar, time, countdownListener);
        }else{
            view = new BottomCountdownView(getContext(), roomName, roomAvatar, time, countdownListener);
        }

        talkingView = view;
        contentLayout.addView(talkingView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        talkingView.onAdd();
    }

    public synchronized void replaceRequesting() {
        if (talkingView != null) {
            talkingView.onRemove();
            talkingView = null;
        }
        contentLayout.removeAllViews();

        RequestingView view = null;

        if(style == 1) {
            view = new MirrorCenterRequestingView(getContext());
        } else {
            view = new BottomRequestingView(getContext());
        }
        talkingView = view;
        contentLayout.addView(talkingView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        talkingView.onAdd();
        // Any earlier requesting timeout is replaced here. This timeout is not cancelled by other
        // replace calls; the handler checks the current view type instead.
        handler.removeMessages(1);
        handler.sendEmptyMessageDelayed(1, 10000);
    }

    /**
     * Only schedules the timeout and leaves the view unchanged; any message 1 already queued stays
     * queued.
     */
    public synchronized void replaceRequestingOnSdk(){
        handler.sendEmptyMessageDelayed(1, 10000);
    }

    public synchronized void replaceRequestError(String roomName, String message) {
        if (talkingView != null) {
            talkingView.onRemove();
            talkingView = null;
        }
        contentLayout.removeAllViews();
        RequestErrorView view = null;
        if(style == 1){
            view = new MirrorCenterRequestErrorView(getContext(), roomName, message, errorListener);
        }else{
            view = new BottomRequestErrorView(getContext(), roomName, message, errorListener);
        }

        talkingView = view;
        contentLayout.addView(talkingView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        talkingView.onAdd();
    }

    /**
     * Only a countdown view shows volume; when any other view is current the call is ignored.
     */
    public synchronized void refreshVolume(float size) {
        if (talkingView != null && talkingView instanceof CountdownView) {
            CountdownView view = (CountdownView) talkingView;
            view.refreshVolume(size);
        }
    }
}
