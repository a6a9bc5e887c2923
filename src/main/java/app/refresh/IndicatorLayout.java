/*
 * Small arrow badge for pull-to-refresh that slides in and out at the top or bottom edge,
 * depending on the pull mode. Its visibility follows the slides through its own AnimationListener:
 * starting either slide shows it, ending the out slide hides it, and ending the in slide keeps it
 * shown. isShowing answers from the running slide first and falls back to the view's visibility.
 */
package app.refresh;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.galrevan.ite.R;
import com.handmark.pulltorefresh.library.b_2;

public class IndicatorLayout extends FrameLayout implements Animation.AnimationListener
{

    public Animation inAnimation, outAnimation;
    public ImageView arrow;
    public final Animation rotateUpAnimation;
    public final Animation rotateDownAnimation;

    public IndicatorLayout(Context context, b_2.d_2 mode)
    {
        super(context);

        arrow = new ImageView(context);
        // The drawable is kept in arrowD because its intrinsic size sets the rotation pivot in the
        // bottom mode.
        Drawable arrowD = getResources().getDrawable(R.drawable.indicator_arrow);
        arrow.setImageDrawable(arrowD);
        int padding = getResources().getDimensionPixelSize(R.dimen.indicator_internal_padding);
        arrow.setPadding(padding, padding, padding, padding);
        addView(arrow);

        int inAnimResId, outAnimResId;
        switch (mode) {
            case PULL_FROM_END:
                setBackgroundResource(R.drawable.indicator_bg_bottom);
                inAnimResId = R.anim.slide_in_from_bottom;
                outAnimResId = R.anim.slide_out_to_bottom;
                // For pull from end the arrow is drawn upside down by a matrix rotated 180 about
                // the drawable's centre. The MATRIX scale type lets the image matrix take effect.
                arrow.setScaleType(ImageView.ScaleType.MATRIX);
                Matrix matrix = new Matrix();
                matrix.setRotate(180, arrowD.getIntrinsicWidth() / 2f, arrowD.getIntrinsicHeight() / 2f);
                arrow.setImageMatrix(matrix);
                break;
            case PULL_FROM_START:
            // Pull from start and any other mode share the top background and top slides.
            default:
                setBackgroundResource(R.drawable.indicator_bg_top);
                inAnimResId = R.anim.slide_in_from_top;
                outAnimResId = R.anim.slide_out_to_top;
                break;
        }

        inAnimation = AnimationUtils.loadAnimation(context, inAnimResId);
        // Both slides report to this view, which lets onAnimationEnd tell which one finished.
        inAnimation.setAnimationListener(this);
        outAnimation = AnimationUtils.loadAnimation(context, outAnimResId);
        outAnimation.setAnimationListener(this);

        Interpolator interpolator = new LinearInterpolator();
        // The up and down rotations are exact reverses over 150 ms and keep their end angle, so
        // running one after the other returns the arrow to its start.
        rotateUpAnimation = new RotateAnimation(0, -180,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateUpAnimation.setInterpolator(interpolator);
        rotateUpAnimation.setDuration(150);
        rotateUpAnimation.setFillAfter(true);

        rotateDownAnimation = new RotateAnimation(-180, 0,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateDownAnimation.setInterpolator(interpolator);
        rotateDownAnimation.setDuration(150);
        rotateDownAnimation.setFillAfter(true);

    }

    public final boolean isShowing()
    {
        // While a slide runs, the view counts as showing only if that slide is the in slide.
        // During a slide-out it already reports hidden, though it is still on screen.
        Animation currentAnim = getAnimation();
        if (null != currentAnim) {
            return inAnimation == currentAnim;
        }
        return getVisibility() == VISIBLE;
    }

    @Override
    public void onAnimationEnd(Animation animation)
    {
        if (animation == outAnimation) {
            // Clearing the arrow's animation on hide drops any filled-after rotation.
            arrow.clearAnimation();
            setVisibility(View.GONE);
        } else if (animation == inAnimation) {
            setVisibility(View.VISIBLE);
        }
        // Clearing its own animation lets later isShowing calls fall back to the visibility check.
        clearAnimation();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {}

    @Override
    public void onAnimationStart(Animation animation)
    {
        // The view becomes visible at the start of either slide, so the out slide is seen moving
        // before onAnimationEnd hides it.
        setVisibility(View.VISIBLE);
    }

}
