/*
 * Shows a scan hint with a device icon that fades out and back in, switching between two images in
 * an endless loop, plus a button that calls OpenTaobaoTmallApp. The loop is a four-state cycle.
 * Each state is a Handler message that starts a fade, and the end of each fade posts the next
 * state. show starts the cycle at state 0; hide and onDestroy drop all pending messages. onDestroy
 * also discards the handler, so later show calls only change visibility.
 */
package net.fennora.sytaren.system.view.wrc;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.system.R;
import net.fennora.sytaren.utils.OpenTaobaoTmallApp;
import net.fennora.sytaren.utils.WeakReferenceHandler;

public class WrcScanHintView extends FrameLayout {
    private static final String TAG = "WrcScanHintView";
    private ImageView vHintIcon;
    /**
     * Drives the fade loop; it is null after onDestroy, and show and hide check for that.
     */
    private Handler mHintIconHandler;

    public WrcScanHintView(Context context) {
        this(context, null);
    }

    public WrcScanHintView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WrcScanHintView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.view_wrc_scan_hint, this);
        vHintIcon = findViewById(R.id.iv_device_icon);
        findViewById(R.id.tv_goto_market).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                OpenTaobaoTmallApp.openApp(getContext(), true, "");
            }
        });
        // The handler reaches the view through mWeakReferenceInstance, so handleMessage must cope
        // with a view that is already gone.
        mHintIconHandler = new WrcScanHintViewHandler(this);
    }

    public void show() {
        setVisibility(View.VISIBLE);
        if (vHintIcon != null) {
            vHintIcon.clearAnimation();
        }
        if (mHintIconHandler != null) {
            // State 0 begins with a fade out of whatever image is currently set.
            mHintIconHandler.sendEmptyMessage(0);
        }
    }

    public void hide() {
        setVisibility(View.GONE);
        if (vHintIcon != null) {
            vHintIcon.clearAnimation();
        }
        if (mHintIconHandler != null) {
            // Passing null removes every pending message, so no further state is posted from the
            // queue.
            mHintIconHandler.removeCallbacksAndMessages(null);
        }
    }

    public void onDestroy() {
        if (vHintIcon != null) {
            vHintIcon.clearAnimation();
        }
        if (mHintIconHandler != null) {
            mHintIconHandler.removeCallbacksAndMessages(null);
            // Dropping the handler makes later show calls skip the animation.
            mHintIconHandler = null;
        }
    }

    private static class WrcScanHintViewHandler extends WeakReferenceHandler<WrcScanHintView> {
        WrcScanHintViewHandler(WrcScanHintView scanHintView) {
            super(scanHintView);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final WrcScanHintView hintView = mWeakReferenceInstance.get();
            // A missing view or icon ends the loop, because no animation runs to post the next
            // state.
            if (hintView == null || hintView.vHintIcon == null) {
                return;
            }
            Animation animation = null;
            // The cycle is: 0 fades out, 1 sets image 02 and fades in, 2 fades out, and 3 sets
            // image 01 and fades in, then back to 0. Images change only at alpha 0, so the swap is
            // hidden. At 2000 ms per fade, a full cycle takes 8 s.
            switch(msg.what) {
                case 0:
                    animation = getAlphaAnimation(1, 0, new Runnable() {
                        @Override
                        public void run() {
                            sendEmptyMessage(1);
                        }
                    });
                    break;
                case 1:
                    hintView.vHintIcon.setImageResource(R.drawable.scan_device_02);
                    animation = getAlphaAnimation(0, 1, new Runnable() {
                        @Override
                        public void run() {
                            sendEmptyMessage(2);
                        }
                    });
                    break;
                case 2:
                    animation = getAlphaAnimation(1, 0, new Runnable() {
                        @Override
                        public void run() {
                            sendEmptyMessage(3);
                        }
                    });
                    break;
                case 3:
                    hintView.vHintIcon.setImageResource(R.drawable.scan_device_01);
                    animation = getAlphaAnimation(0, 1, new Runnable() {
                        @Override
                        public void run() {
                            sendEmptyMessage(0);
                        }
                    });
                    break;
            }
            // An unknown message leaves animation null, and no next state is posted.
            if (animation != null) {
                hintView.vHintIcon.startAnimation(animation);
            }
        }
    }

    /**
     * Builds a 2000 ms fade between the given alphas; action runs when the fade ends and chains
     * the next state.
     */
    private static AlphaAnimation getAlphaAnimation(float from, float to, final Runnable action) {
        AlphaAnimation alphaAnimation = new AlphaAnimation(from, to);
        alphaAnimation.setDuration(2000L);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                action.run();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        return alphaAnimation;
    }
}
