/*
 * Ends an animation on the activity's start field by hiding that field and showing editStartBottom
 * in its place. Both fields are then set to the activity's swapStartText.
 */
package app.navi.listener;

import android.view.View;
import android.view.animation.Animation;

import com.galrevan.ite.navi.activity.RoutechooseActivity;

public class EditStartAnimationListener implements Animation.AnimationListener {
    public final RoutechooseActivity activity;

    public EditStartAnimationListener(com.galrevan.ite.navi.activity.RoutechooseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The animation is cleared before the view is hidden, so editStart no longer carries it.
        activity.editStart.clearAnimation();
        activity.editStart.setVisibility(View.INVISIBLE);
        activity.editStartBottom.setVisibility(View.VISIBLE);
        activity.editStartBottom.setText(activity.swapStartText);
        // The empty-string concatenation converts swapStartText to a String before it is set.
        activity.editStart.setText("" + activity.swapStartText);
    }

}
