/*
 * Pull-to-refresh header that flips an arrow image. The arrow turns half a turn when the pull
 * passes the release point and turns back when the user eases off. While refreshing, the arrow is
 * replaced by a progress view, and reset restores it. The image is made square and pre-rotated by
 * a matrix, based on pull mode and scroll direction. headerImage, headerProgress, mode,
 * scrollDirection and INTERPOLATOR come from LoadingLayoutBase.
 */
package app.refresh;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.galrevan.ite.R;
import com.handmark.pulltorefresh.library.b_2;
import com.handmark.pulltorefresh.library.b_2.j_2;

public class FlipLoadingLayout extends LoadingLayoutBase
{

    public final Animation flipAnimation, reverseFlipAnimation;

    public FlipLoadingLayout(Context context, b_2.d_2 mode,
                             j_2 scrollDirection, TypedArray attrs)
    {
        super(context, mode, scrollDirection, attrs);

        // Pull from start rotates by -180 and any other mode by 180, so the forward and reverse
        // animations mirror each other.
        int rotateAngle = (mode == b_2.d_2.PULL_FROM_START) ? -180 : 180;

        flipAnimation = new RotateAnimation(0, rotateAngle,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        flipAnimation.setInterpolator(INTERPOLATOR);
        flipAnimation.setDuration(150);
        // setFillAfter keeps the arrow at the end angle after the 150 ms turn instead of snapping
        // back.
        flipAnimation.setFillAfter(true);

        reverseFlipAnimation = new RotateAnimation(rotateAngle, 0,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        reverseFlipAnimation.setInterpolator(INTERPOLATOR);
        reverseFlipAnimation.setDuration(150);
        reverseFlipAnimation.setFillAfter(true);
    }

    @Override
    public void onPullToRefresh()
    {
        // The reverse flip runs only while the forward flip is the current animation, so a pull
        // that never reached the release point does not spin the arrow.
        if (flipAnimation == headerImage.getAnimation()) {
            headerImage.startAnimation(reverseFlipAnimation);
        }
    }

    @Override
    public void onPull(float scaleOfLayout) {}

    @Override
    public void onDrawableChanged(Drawable imageDrawable)
    {
        if (null != imageDrawable) {
            final int dHeight = imageDrawable.getIntrinsicHeight();
            final int dWidth = imageDrawable.getIntrinsicWidth();

            ViewGroup.LayoutParams lp = headerImage.getLayoutParams();
            // Example: a 40x60 drawable makes a 60x60 view. The translate then shifts it 10 px
            // right to centre it, and the rotation pivots about (30, 30).
            lp.width = lp.height = Math.max(dHeight, dWidth);

            // We need to set the width/height of the ImageView so that it is
            // square with each side the size of the largest drawable dimension.
            headerImage.requestLayout();

            // Set the ScaleType to Matrix so that the image can be centered
            // and rotated about its center
            headerImage.setScaleType(ImageView.ScaleType.MATRIX);

            Matrix matrix = new Matrix();
            // Translating before rotating centres the image first, so the rotation turns it about
            // the square's middle.
            matrix.postTranslate((lp.width - dWidth) / 2f, (lp.height - dHeight) / 2f);
            matrix.postRotate(getDrawableRotationAngle(), lp.width / 2f, lp.height / 2f);
            headerImage.setImageMatrix(matrix);
        }
    }

    @Override
    public void onRefreshing()
    {
        // clearAnimation drops the filled-after flip angle before the arrow is hidden.
        headerImage.clearAnimation();
        headerImage.setVisibility(View.INVISIBLE);
        headerProgress.setVisibility(View.VISIBLE);
    }

    @Override
    public void onReleaseToRefresh()
    {
        headerImage.startAnimation(flipAnimation);
    }

    @Override
    public void onReset()
    {
        headerImage.clearAnimation();
        headerProgress.setVisibility(View.GONE);
        headerImage.setVisibility(View.VISIBLE);
    }

    @Override
    public int getDefaultDrawableResId()
    {
        return R.drawable.default_ptr_flip;
    }

    /**
     * Gives the arrow's base angle: 270 for a horizontal pull from start, 90 for a horizontal pull
     * from end, 180 for a vertical pull from end, and 0 in every other case.
     */
    private float getDrawableRotationAngle()
    {
        float angle = 0f;
        switch (mode) {
            case PULL_FROM_START:
                if (scrollDirection == j_2.HORIZONTAL) {
                    angle = 270f;
                }
                break;
            case PULL_FROM_END:
                if (scrollDirection == j_2.HORIZONTAL) {
                    angle = 90f;
                } else {
                    angle = 180f;
                }
                break;
        }
        return angle;
    }

}
