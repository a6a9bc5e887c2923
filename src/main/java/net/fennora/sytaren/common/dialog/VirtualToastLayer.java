/*
 * Shows one toast at a time inside a wrap-content container pinned to the bottom centre. show
 * replaces any current toast, sets the bottom margin, asks the toast to schedule its own
 * dismissal, and plays a short scale-up on the container. The layer is never made clickable, so
 * touches pass through it.
 */
package net.fennora.sytaren.common.dialog;

import android.animation.FloatEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;

import net.fennora.sytaren.utils.KeyboardStatus;
import net.fennora.sytaren.utils.L;

public class VirtualToastLayer extends FrameLayout {

	
    private VirtualBaseToast currentToast;
    private FrameLayout toastContainer;
    private ValueAnimator scaleAnimator;
    
    public VirtualToastLayer(Context context) {
        this(context, null);
    }

    public VirtualToastLayer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VirtualToastLayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        toastContainer = new FrameLayout(context);
        LayoutParams llp = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        llp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

        addView(toastContainer, llp);

        setClickable(false);
        setFocusable(false);

        setupAnimator();
    }

    private void setupAnimator() {
        // The container's scale goes from 0.9 to 1.0 over 120 ms on both axes.
        scaleAnimator = ValueAnimator.ofObject(new FloatEvaluator(), 0.9f, 1.0f);
        scaleAnimator.setDuration(120);
        scaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float scale = (float) animation.getAnimatedValue();
                toastContainer.setScaleX(scale);
                toastContainer.setScaleY(scale);
            }
        });
    }

    public synchronized void dismiss() {
    	// A running scale is cancelled so that the next start begins again from 0.9.
    	if (scaleAnimator.isStarted()) {
            scaleAnimator.cancel();
        }
        toastContainer.removeAllViews();
        if (currentToast != null) {
        	L.p("VirtualToastLayer", "dismiss() mToast:" + currentToast);
            // Cancels the toast's pending dismissal, so a replaced toast does not act on its own
            // later.
            currentToast.cancelDismiss();
            currentToast = null;
        }
    }

    public synchronized void show(VirtualBaseToast virtualBaseToast) {
        // Clears the previous toast first, so only one toast is ever in the container.
        dismiss();

        //add margin
        LayoutParams llp = (LayoutParams) toastContainer.getLayoutParams();
        // The margin is 80 dp plus the keyboard height when that height is positive. At density 3
        // that is 240 px, and with an 800 px keyboard it becomes 1040 px. The existing params are
        // changed in place, without a call to setLayoutParams.
        int baseMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80,
                getResources().getDisplayMetrics());
        int keyboardHeight = (int) KeyboardStatus.getKeyboardHeight();
        if (keyboardHeight > 0) baseMargin += keyboardHeight;
        llp.setMargins(0, 0, 0, baseMargin);

        currentToast = virtualBaseToast;

        L.p("VirtualToastLayer", "show() mToast:" + currentToast);
        toastContainer.addView(currentToast);
        currentToast.scheduleDismiss();
        scaleAnimator.start();
    }
}
