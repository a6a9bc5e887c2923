/*
 * Base class for bottom panels that slide a content view in over a "space" view and slide it out
 * again. Subclasses supply both views. Once the content has been laid out, display() plays the
 * slide-in, then dims the space and makes it clickable. dismiss() clears the mask, slides the
 * content down and calls finish(); it runs on back press, on a connected event, or when a subclass
 * calls it. The isShowing flag makes each of the two methods act only from the opposite state.
 */
package net.fennora.sytaren.fragment;

import android.graphics.PointF;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;

import net.fennora.sytaren.common.base.BaseFragment;
import net.fennora.sytaren.ec.R;
import net.fennora.sytaren.navi.utils.AnimatorUtil;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.utils.L;

public abstract class ConnectFragment extends BaseFragment {
    /**
     * Set true only when the slide-in's end runnable runs and false only in the slide-out's, so it
     * reflects a finished animation rather than one in progress.
     */
    private boolean isShowing;

    /**
     * Returns (0,0) when there is no content view, and measured sizes are also 0 before a layout
     * pass, which is why display() is deferred to the first global layout.
     */
    private PointF getContentSize() {
        PointF pointF = new PointF();
        View contentView = getContent();
        if (contentView != null) {
            int w = contentView.getMeasuredWidth();
            int h = contentView.getMeasuredHeight();
            L.d(getSelfTag(), "getAnimatorSize() width:" + w + " height:" + h);
            pointF.x = w;
            pointF.y = h;
        }
        return pointF;
    }

    protected abstract View getContent();

    protected abstract View getSpace();

    @Override
    public boolean onBackPressed() {
        dismiss();
        return true;
    }

    protected void dismiss() {
        View contentView = getContent();
        View space = getSpace();
        // Does nothing unless the panel is showing and the fragment is still attached to a
        // context, so repeated taps or a connect event while hidden are ignored.
        if (contentView != null && space != null && isShowing && getContext() != null) {
            // The mask is cleared and taps on the space are disabled before animating, so the
            // dimmed area disappears at once and the slide-out is not started twice.
            space.setBackgroundColor(space.getResources().getColor(R.color.transparent));
            space.setClickable(false);
            PointF size = getContentSize();
            Runnable animationEnd = () -> {
                isShowing = false;
                finish();
            };
            // Moves the content's Y translation from 0 to its height, e.g. a 480 px tall panel
            // ends 480 px lower, fully off its own bounds, over 120 compared with 200 for the
            // slide-in.
            AnimatorUtil.getTranslationAnimator(0.0F, 0.0F, 0.0F, size.y, 120, contentView, animationEnd).start();
        }
    }

    protected void display() {
        View contentView = getContent();
        View space = getSpace();
        if (contentView != null && space != null && !isShowing && getContext() != null) {
            PointF size = getContentSize();
            Runnable animationEnd = () -> {
                // Mask colour and clickability are applied only after the slide-in ends, so the
                // space cannot be tapped mid-animation.
                space.setBackgroundColor(ThemeManager.get().getPhoneTheme().color(R.color.C_Pop_Mask));
                space.setClickable(true);
                isShowing = true;
            };
            AnimatorUtil.getTranslationAnimator(0.0F, 0.0F, size.y, 0.0F, 200, contentView, animationEnd).start();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View contentView = getContent();
        if (contentView != null) {
            contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Removed before calling display() so later layout passes do not replay the
                    // slide-in.
                    contentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    display();
                }
            });
        }
    }

    @Override
    public void onEasyConnect(boolean isConnected) {
        super.onEasyConnect(isConnected);
        // Only a connected event closes the panel; a disconnect leaves it as it is.
        if (isConnected) {
            dismiss();
        }
    }

}
