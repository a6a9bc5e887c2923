/*
 * Flips one view out and another in around the X axis. oldView turns from 0 to 90 degrees, and
 * when that ends, newView turns from -90 to 0 degrees. The static
 * NaviMainActivity.isNetworkRetryStopped flag is checked before each half, and a true value stops
 * the flip and resets animating.
 */
package app.city;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.util.Log;
import android.view.View;
import android.view.animation.OvershootInterpolator;

import com.galrevan.ite.navi.activity.NaviMainActivity;

public class ViewFlipAnimator {

    public static boolean animating = false;

    public static void flipViews(final View oldView, final View newView, final long duration){

        final ObjectAnimator hideAnimator = ObjectAnimator.ofFloat(oldView, "rotationX", 0, 90.0F);
        final ObjectAnimator showAnimator = ObjectAnimator.ofFloat(newView, "rotationX", -90.0F, 0.0F);
        // An overshoot tension of 2.0 makes newView swing slightly past flat before settling.
        showAnimator.setInterpolator(new OvershootInterpolator(2.0F));

        hideAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                animating = true;
            }
            @Override
            public void onAnimationEnd(Animator animation) {

                // If the flag turned true during the first half, oldView stays turned at 90
                // degrees and newView is neither animated nor shown.
                if ( !NaviMainActivity.isNetworkRetryStopped) {
                    Log.e("DTQ", "newView  INVISIBLE      oldView  VISIBLE");
                    oldView.setVisibility(View.INVISIBLE);
                    showAnimator.setDuration(duration).start();
                    newView.setVisibility(View.VISIBLE);
                }else {
                    animating = false;
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        if ( !NaviMainActivity.isNetworkRetryStopped) {
            hideAnimator.setDuration(duration).start();
        }else {
            animating = false;
        }
    }
}
