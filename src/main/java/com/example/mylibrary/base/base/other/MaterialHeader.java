package com.example.mylibrary.base.base.other;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.swiperefreshlayout.widget.CircularProgressDrawable;

import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.SpinnerStyle;
import com.scwang.smart.refresh.layout.simple.SimpleComponent;

/**
 *    desc   : Material 风格的刷新头
 * A circular Material progress ring: its arc grows while the list is pulled and it spins while
 * refreshing.
 */
public final class MaterialHeader extends SimpleComponent implements RefreshHeader {

    private final CircularProgressDrawable mProgress;

    public MaterialHeader(Context context) {
        this(context, null);
    }

    public MaterialHeader(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        // Translate makes the header move down together with the content.
        mSpinnerStyle = SpinnerStyle.Translate;
        float density = getResources().getDisplayMetrics().density;
        mProgress = new CircularProgressDrawable(context);
        mProgress.setStyle(CircularProgressDrawable.DEFAULT);
        mProgress.setArrowEnabled(true);
        ImageView imageView = new ImageView(context);
        imageView.setImageDrawable(mProgress);
        // A 40 dp ring inside a header at least 60 dp tall; at density 3 that gives 120 px and 180
        // px.
        int size = (int) (40 * density);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(imageView, params);
        setGravity(Gravity.CENTER);
        setMinimumHeight((int) (60 * density));
    }

    /** The colours the ring cycles through while spinning. */
    public MaterialHeader setColorSchemeColors(int... colors) {
        mProgress.setColorSchemeColors(colors);
        return this;
    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {
        // While spinning, drag updates are ignored so they cannot reset the animation.
        if (!mProgress.isRunning()) {
            // percent passes 1 when the drag goes beyond the header height. Arc and arrow stop at
            // full size while rotation keeps following, so 1.5 gives an 80% arc and a 0.375
            // rotation.
            float p = Math.min(1f, percent);
            mProgress.setStartEndTrim(0f, 0.8f * p);
            mProgress.setArrowScale(p);
            mProgress.setProgressRotation(0.25f * percent);
        }
    }

    @Override
    public void onStartAnimator(RefreshLayout refreshLayout, int height, int maxDragHeight) {
        mProgress.setArrowEnabled(false);
        mProgress.start();
    }

    @Override
    public int onFinish(RefreshLayout refreshLayout, boolean success) {
        mProgress.stop();
        mProgress.setArrowEnabled(true);
        // 0 ms of extra delay, so the header closes at once.
        return 0;
    }
}
