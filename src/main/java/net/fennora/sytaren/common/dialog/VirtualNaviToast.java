package net.fennora.sytaren.common.dialog;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Text toast of the car's navigation screen, placed with a gravity and a vertical offset instead
 * of the default spot above the bottom edge.
 */
public class VirtualNaviToast extends VirtualToast {

    private int gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
    private int yOffset;
    private int savedGravity;
    private ViewGroup.MarginLayoutParams savedMargins;

    public VirtualNaviToast(VirtualToastLayer layer) {
        super(layer);
    }

    public static VirtualNaviToast makeText(String text, int gravity, int yOffset, int duration) {
        VirtualNaviToast toast = VirtualToastFactory.create(VirtualNaviToast.class);
        if (toast != null) {
            toast.textView.setText(text);
            toast.gravity = gravity;
            toast.yOffset = yOffset;
            toast.setDuration(duration);
        }
        return toast;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ViewGroup.LayoutParams params = getParent() instanceof ViewGroup ? ((ViewGroup) getParent()).getLayoutParams() : null;
        if (params instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) params;
            savedGravity = lp.gravity;
            savedMargins = new ViewGroup.MarginLayoutParams(lp);
            lp.gravity = gravity;
            if ((gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.TOP) {
                lp.setMargins(0, yOffset, 0, 0);
            } else {
                lp.setMargins(0, 0, 0, lp.bottomMargin + yOffset);
            }
            ((ViewGroup) getParent()).setLayoutParams(lp);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        ViewGroup.LayoutParams params = getParent() instanceof ViewGroup ? ((ViewGroup) getParent()).getLayoutParams() : null;
        if (params instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) params).gravity = savedGravity;
            if (savedMargins != null) {
                ((FrameLayout.LayoutParams) params).setMargins(savedMargins.leftMargin, savedMargins.topMargin,
                        savedMargins.rightMargin, savedMargins.bottomMargin);
            }
        }
        super.onDetachedFromWindow();
    }
}
