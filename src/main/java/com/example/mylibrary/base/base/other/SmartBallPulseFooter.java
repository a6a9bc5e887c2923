package com.example.mylibrary.base.base.other;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.SpinnerStyle;
import com.scwang.smart.refresh.layout.simple.SimpleComponent;

/**
 *    desc   : 球脉冲加载底部
 * Load-more footer: three balls that pulse one after the other while more data loads.
 */
public final class SmartBallPulseFooter extends SimpleComponent implements RefreshFooter {

    /**
     * One full pulse cycle of a ball, in milliseconds.
     */
    private static final long PERIOD = 750;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mRadius;
    private final float mSpace;
    private ValueAnimator mAnimator;
    private float mPhase;
    private boolean mNoMoreData;

    public SmartBallPulseFooter(Context context) {
        this(context, null);
    }

    public SmartBallPulseFooter(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        float density = getResources().getDisplayMetrics().density;
        mRadius = 4 * density;
        mSpace = 6 * density;
        mPaint.setColor(0xFFEEEEEE);
        mSpinnerStyle = SpinnerStyle.Translate;
        setMinimumHeight((int) (60 * density));
        // A layout skips its own drawing by default; this turns drawing on.
        setWillNotDraw(false);
    }

    @Override
    public void setPrimaryColors(int... colors) {
        // The second colour is used when given, a single colour is used as is, and an empty array
        // keeps the current one.
        if (colors.length > 1) {
            mPaint.setColor(colors[1]);
        } else if (colors.length > 0) {
            mPaint.setColor(colors[0]);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // No balls are drawn once there is no more data.
        if (mNoMoreData) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Java's % keeps the sign of the left side, so 1f is added first; at phase 0 the third
        // ball gets (0 + 1 − 2/3) % 1 = 1/3, not −2/3.
        for (int i = 0; i < 3; i++) {
            // each ball lags the previous one by a third of the period
            float t = (mPhase + 1f - i / 3f) % 1f;
            // Scale goes 1 → 0.3 → 1 over a period; t = 0.25 gives 0.3 + 0.7 × 0.5 = 0.65.
            float scale = 0.3f + 0.7f * Math.abs(1f - 2f * t);
            // The balls sit one step left of centre, at centre and one step right; at density 2,
            // radius 8 px and gap 12 px make a 28 px step.
            float x = cx + (i - 1) * (2 * mRadius + mSpace);
            canvas.drawCircle(x, cy, mRadius * scale, mPaint);
        }
    }

    @Override
    public void onStartAnimator(RefreshLayout refreshLayout, int height, int maxDragHeight) {
        // A second start while running keeps the current animator.
        if (mAnimator != null) {
            return;
        }
        mAnimator = ValueAnimator.ofFloat(0f, 1f);
        mAnimator.setDuration(PERIOD);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.addUpdateListener(animation -> {
            mPhase = (float) animation.getAnimatedValue();
            invalidate();
        });
        mAnimator.start();
    }

    @Override
    public int onFinish(RefreshLayout refreshLayout, boolean success) {
        if (mAnimator != null) {
            mAnimator.cancel();
            // Cleared so the next load builds a fresh animator.
            mAnimator = null;
        }
        mPhase = 0;
        invalidate();
        return 0;
    }

    @Override
    public boolean setNoMoreData(boolean noMoreData) {
        mNoMoreData = noMoreData;
        invalidate();
        // true because this footer shows the no-more-data state itself by drawing no balls.
        return true;
    }
}
