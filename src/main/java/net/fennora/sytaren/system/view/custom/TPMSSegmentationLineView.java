/*
 * Lays out four dividing-line views (top, left, right, bottom) from an inflated layout and resizes
 * them for the screen orientation. The constructor inflates the layout and caches the children,
 * and onOrientationChanged then rewrites their sizes and edge margins in place.
 */
package net.fennora.sytaren.system.view.custom;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import net.fennora.sytaren.system.R;

public class TPMSSegmentationLineView extends FrameLayout {
    private View mTop;
    private View mLeft;
    private View mRight;
    private View mBottom;

    public TPMSSegmentationLineView(Context context) {
        this(context, null);
    }

    public TPMSSegmentationLineView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TPMSSegmentationLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // initView depends on this inflation having added the four children.
        inflate(context, R.layout.view_tpms_segmentation_line, this);
        initView();
    }

    private void initView() {
        mTop = findViewById(R.id.top);
        mLeft = findViewById(R.id.left);
        mRight = findViewById(R.id.right);
        mBottom = findViewById(R.id.bottom);
    }

    /**
     * Each child's params must be FrameLayout.LayoutParams, or the casts throw ClassCastException.
     * Top and bottom get a height and a vertical margin, while left and right get a width and a
     * side margin. getDimension returns float pixels and the int cast truncates them, so 42.7
     * becomes 42.
     */
    public void onOrientationChanged(boolean isLand) {
        Resources resources = getResources();
        FrameLayout.LayoutParams topLp = (LayoutParams) mTop.getLayoutParams();
        FrameLayout.LayoutParams leftLp = (LayoutParams) mLeft.getLayoutParams();
        FrameLayout.LayoutParams rightLp = (LayoutParams) mRight.getLayoutParams();
        FrameLayout.LayoutParams bottomLp = (LayoutParams) mBottom.getLayoutParams();
        // Landscape zeroes the top and bottom margins. In both orientations, left and right share
        // one width resource and one margin resource, so the pair stays mirrored.
        if (isLand) {
            topLp.height = (int) resources.getDimension(R.dimen.x100);
            topLp.topMargin = 0;

            leftLp.width = (int) resources.getDimension(R.dimen.x600);
            leftLp.leftMargin = (int) resources.getDimension(R.dimen.x174);
            rightLp.width = (int) resources.getDimension(R.dimen.x600);
            rightLp.rightMargin = (int) resources.getDimension(R.dimen.x174);

            bottomLp.height = (int) resources.getDimension(R.dimen.x100);
            bottomLp.bottomMargin = 0;
        } else {
            topLp.height = (int) resources.getDimension(R.dimen.x360);
            topLp.topMargin = (int) resources.getDimension(R.dimen.x160);

            leftLp.width = (int) resources.getDimension(R.dimen.x300);
            leftLp.leftMargin = (int) resources.getDimension(R.dimen.x54);
            rightLp.width = (int) resources.getDimension(R.dimen.x300);
            rightLp.rightMargin = (int) resources.getDimension(R.dimen.x54);

            bottomLp.height = (int) resources.getDimension(R.dimen.x360);
            bottomLp.bottomMargin = (int) resources.getDimension(R.dimen.x160);
        }
    }
}
