/*
 * Runs a "sink" press animation on a three-child LinearLayout: the middle child is scaled
 * horizontally, the two outer children slide to follow its edges, and the container is shifted
 * down 20 px. The capitalised variants swap views inside contentView, taking root out and putting
 * sink in on the way down, then reversing this in an end listener on the way up. The lower-case
 * variants toggle visibility instead. A down call should be paired with the matching up call,
 * since only the up animation restores translation and scale.
 */
package net.fennora.sytaren.common.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;

import net.fennora.sytaren.common.R;

public class SinkAniUtil {
    /**
     * Takes root out of contentView and puts sink at index n. The four property animations then
     * run together for duration ms. The returned set is already started.
     */
    public static AnimatorSet SinkDown(ViewGroup contentView, View root, int n, LinearLayout sink, long duration, float height) {
        Context context = contentView.getContext();
        contentView.removeView(root);
        // addView throws if the child still has a parent, so sink is detached first when it is
        // already attached.
        if (sink.getParent() != null) {
            contentView.removeView(sink);
        }
        contentView.addView(sink, n);
        AnimatorSet animatorSet1 = new AnimatorSet();

        // Shifts the whole container 20 px down; the up variants animate this back to 0.
        ObjectAnimator y1 = ObjectAnimator.ofFloat(contentView, "translationY", 20);
        // height is used as the target scaleX of the middle child, so 1 means no change and 0.5
        // means half width around its default centre pivot.
        ObjectAnimator scaleDown = ObjectAnimator.ofFloat(sink.getChildAt(1), "scaleX", height);

        // The outer children move inward by half the width the middle child loses, with a 1 px
        // adjustment. Example: with height 0.5 and the dimension at 100 px, left ends at 1 +
        // (-100)(-0.5)/2 = +26 and right at 100(-0.5)/2 - 1 = -26. This matches the middle child's
        // edges if that child is as wide as the dimension.
        ObjectAnimator left = ObjectAnimator.ofFloat(sink.getChildAt(0), "translationX", 1 + (-context.getResources().getDimension(R.dimen.y84)) * (height - 1) / 2);
        ObjectAnimator right = ObjectAnimator.ofFloat(sink.getChildAt(2), "translationX", (context.getResources().getDimension(R.dimen.y84)) * (height - 1) / 2 - 1);

        animatorSet1.setDuration(duration);
        animatorSet1.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }
        });
        animatorSet1.playTogether(y1, left, right, scaleDown);
        animatorSet1.start();
        return animatorSet1;
    }

    /**
     * Same as the indexed SinkDown, except that sink is appended at the end of contentView.
     */
    public static AnimatorSet SinkDown(ViewGroup contentView, View root, LinearLayout sink, long duration, float height) {
        Context context = contentView.getContext();
        contentView.removeView(root);
        if (sink.getParent() != null) {
            contentView.removeView(sink);
        }
        contentView.addView(sink);
        AnimatorSet animatorSet1 = new AnimatorSet();

        ObjectAnimator y1 = ObjectAnimator.ofFloat(contentView, "translationY", 20);
        ObjectAnimator scaleDown = ObjectAnimator.ofFloat(sink.getChildAt(1), "scaleX", height);
        ObjectAnimator left = ObjectAnimator.ofFloat(sink.getChildAt(0), "translationX", 1 + (-context.getResources().getDimension(R.dimen.y84)) * (height - 1) / 2);
        ObjectAnimator right = ObjectAnimator.ofFloat(sink.getChildAt(2), "translationX", (context.getResources().getDimension(R.dimen.y84)) * (height - 1) / 2 - 1);


        animatorSet1.setDuration(duration);
        animatorSet1.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }
        });
        animatorSet1.playTogether(y1, left, right, scaleDown);
        animatorSet1.start();
        return animatorSet1;
    }

    /**
     * Animates translation and scale back to 0 and 1 with deceleration. When it ends, it runs ru,
     * then removes sink and puts root back at index n.
     */
    public static void SinkUp(ViewGroup contentView, View root, int n, LinearLayout sink, long duration, final Runnable ru) {
        AnimatorSet animatorSet2 = new AnimatorSet();

        ObjectAnimator y2 = ObjectAnimator.ofFloat(contentView, "translationY", 0);
        ObjectAnimator scaleUp = ObjectAnimator.ofFloat(sink.getChildAt(1), "scaleX", 1);
        ObjectAnimator left2 = ObjectAnimator.ofFloat(sink.getChildAt(0), "translationX", 0);
        ObjectAnimator right2 = ObjectAnimator.ofFloat(sink.getChildAt(2), "translationX", 0);

        animatorSet2.setDuration(duration);
        animatorSet2.playTogether(y2, scaleUp, left2, right2);
        animatorSet2.setInterpolator(new DecelerateInterpolator());
        animatorSet2.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // ru runs before the views are swapped back, so it still sees sink attached and
                // root detached.
                if (ru != null) {
                    ru.run();
                }
                contentView.removeView(sink);
                if (root.getParent() != null) {
                    contentView.removeView(root);
                }
                // root is detached first if it has a parent, because addView throws for a child
                // that is still attached.
                contentView.addView(root, n);
            }
        });
        animatorSet2.start();
    }

    /**
     * Same as the indexed SinkUp, but root is appended at the end of contentView instead of at a
     * given index.
     */
    public static void SinkUp(ViewGroup contentView, View root, LinearLayout sink, long duration, final Runnable ru) {
        AnimatorSet animatorSet2 = new AnimatorSet();

        ObjectAnimator y2 = ObjectAnimator.ofFloat(contentView, "translationY", 0);
        ObjectAnimator scaleUp = ObjectAnimator.ofFloat(sink.getChildAt(1), "scaleX", 1);
        ObjectAnimator left2 = ObjectAnimator.ofFloat(sink.getChildAt(0), "translationX", 0);
        ObjectAnimator right2 = ObjectAnimator.ofFloat(sink.getChildAt(2), "translationX", 0);

        animatorSet2.setDuration(duration);
        animatorSet2.playTogether(y2, scaleUp, left2, right2);
        animatorSet2.setInterpolator(new DecelerateInterpolator());
        animatorSet2.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (ru != null) {
                    ru.run();
                }
                contentView.removeView(sink);
                if (root.getParent() != null) {
                    contentView.removeView(root);
                }
                contentView.addView(root);
            }
        });
        animatorSet2.start();
    }

    /**
     * Delayed, indexed sink-up that returns the started set. Unlike SinkUp, the end listener swaps
     * the views back first and runs ru afterwards, so ru sees root restored at index n.
     */
    public static AnimatorSet SinkUpDelay(ViewGroup contentView, View root, int n, LinearLayout sink, long duration, long delay, final Runnable ru) {
        AnimatorSet animatorSet2 = new AnimatorSet();

        ObjectAnimator y2 = ObjectAnimator.ofFloat(contentView, "translationY", 0);
        ObjectAnimator scaleUp = ObjectAnimator.ofFloat(sink.getChildAt(1), "scaleX", 1);
        ObjectAnimator left2 = ObjectAnimator.ofFloat(sink.getChildAt(0), "translationX", 0);
        ObjectAnimator right2 = ObjectAnimator.ofFloat(sink.getChildAt(2), "translationX", 0);

        animatorSet2.setDuration(duration);
        animatorSet2.playTogether(y2, scaleUp, left2, right2);
        animatorSet2.setInterpolator(new DecelerateInterpolator());
        animatorSet2.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                contentView.removeView(sink);
                if (root.getParent() != null) {
                    contentView.removeView(root);
                }
                contentView.addView(root, n);
                if (ru != null) {
                    ru.run();
                }
            }
        });
        // The set waits delay ms after start() before animating; the end listener fires only after
        // delay plus duration.
        animatorSet2.setStartDelay(delay);
        animatorSet2.start();
        return animatorSet2;

    }

    /**
     * Delayed version of the unindexed SinkUp. ru runs before the view swap, and root is appended
     * at the end. This variant returns nothing.
     */
    public static void SinkUpDelay(ViewGroup contentView, View root, LinearLayout sink, long duration, long delay, final Runnable ru) {
        AnimatorSet animatorSet2 = new AnimatorSet();

        ObjectAnimator y2 = ObjectAnimator.ofFloat(contentView, "translationY", 0);
        ObjectAnimator scaleUp = ObjectAnimator.ofFloat(sink.getChildAt(1), "scaleX", 1);
        ObjectAnimator left2 = ObjectAnimator.ofFloat(sink.getChildAt(0), "translationX", 0);
        ObjectAnimator right2 = ObjectAnimator.ofFloat(sink.getChildAt(2), "translationX", 0);

        animatorSet2.setDuration(duration);
        animatorSet2.playTogether(y2, scaleUp, left2, right2);
        animatorSet2.setInterpolator(new DecelerateInterpolator());
        animatorSet2.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (ru != null) {
                    ru.run();
                }
                contentView.removeView(sink);
                if (root.getParent() != null) {
                    contentView.removeView(root);
                }
                contentView.addView(root);
            }
        });

        animatorSet2.setStartDelay(delay);
        animatorSet2.start();
    }

    /**
     * Visibility-based sink-down: sink is shown and content hidden at once, with no view removal.
     * The same offsets as SinkDown are then animated.
     */
    public static AnimatorSet sinkDown(ViewGroup contentView, View content, LinearLayout sink, int duration, float height) {
        sink.setVisibility(View.VISIBLE);
        content.setVisibility(View.GONE);
        Context context = contentView.getContext();
        AnimatorSet animatorSet = new AnimatorSet();

        ObjectAnimator y1 = ObjectAnimator.ofFloat(contentView, "translationY", 20);
        ObjectAnimator scaleDown = ObjectAnimator.ofFloat(sink.getChildAt(1), "scaleX", height);

        ObjectAnimator left = ObjectAnimator.ofFloat(sink.getChildAt(0), "translationX", 1 + (-context.getResources().getDimension(R.dimen.y84)) * (height - 1) / 2);
        ObjectAnimator right = ObjectAnimator.ofFloat(sink.getChildAt(2), "translationX", (context.getResources().getDimension(R.dimen.y84)) * (height - 1) / 2 - 1);

        animatorSet.setDuration(duration);

        animatorSet.playTogether(y1, left, right, scaleDown);
        animatorSet.start();
        return animatorSet;
    }

    /**
     * Reverses sinkDown with deceleration. After the animation, sink is hidden again and content
     * shown.
     */
    public static void sinkUp(ViewGroup contentView, View content, LinearLayout sink, int duration) {
        AnimatorSet animatorSet = new AnimatorSet();

        ObjectAnimator y2 = ObjectAnimator.ofFloat(contentView, "translationY", 0);
        ObjectAnimator scaleUp = ObjectAnimator.ofFloat(sink.getChildAt(1), "scaleX", 1);
        // The outer children end 0.5 px inward (+0.5 left, -0.5 right), not at exactly 0 as in the
        // capitalised up variants.
        ObjectAnimator left2 = ObjectAnimator.ofFloat(sink.getChildAt(0), "translationX", 0.5f);
        ObjectAnimator right2 = ObjectAnimator.ofFloat(sink.getChildAt(2), "translationX", -0.5f);

        animatorSet.setDuration(duration);
        animatorSet.playTogether(y2, scaleUp, left2, right2);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                sink.setVisibility(View.GONE);
                content.setVisibility(View.VISIBLE);
            }
        });
        animatorSet.start();
    }


    /**
     * Delayed form of sinkUp that returns the started set. ru runs only after the visibility swap.
     */
    public static  AnimatorSet sinkUpDelay(ViewGroup contentView, View content, LinearLayout sink, int duration, long delay, final Runnable ru) {
        AnimatorSet animatorSet = new AnimatorSet();

        ObjectAnimator y2 = ObjectAnimator.ofFloat(contentView, "translationY", 0);
        ObjectAnimator scaleUp = ObjectAnimator.ofFloat(sink.getChildAt(1), "scaleX", 1);
        ObjectAnimator left2 = ObjectAnimator.ofFloat(sink.getChildAt(0), "translationX", 0.5f);
        ObjectAnimator right2 = ObjectAnimator.ofFloat(sink.getChildAt(2), "translationX", -0.5f);

        animatorSet.setDuration(duration);
        animatorSet.playTogether(y2, scaleUp, left2, right2);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                sink.setVisibility(View.GONE);
                content.setVisibility(View.VISIBLE);
                // ru is posted to contentView's message queue, so it runs after this end callback
                // returns, not inside it.
                contentView.post(new Runnable() {
                    @Override
                    public void run() {
                        if(ru!=null){
                            ru.run();
                        }
                    }
                });
            }
        });
        animatorSet.setStartDelay(delay);
        animatorSet.start();
        return animatorSet;
    }
}
