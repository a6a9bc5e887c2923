package com.pelsano.ranyoumotorcycle.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

import androidx.appcompat.widget.AppCompatImageView;

//车况评分控件：背景图上画渐变圆环、分数和检测状态文字；检测中圆环转动
public class ImageViewCarConditionScore extends AppCompatImageView {

    /**
     * Only Scanning changes how the ring is drawn and makes it rotate.
     */
    public enum State {
        Normal,//未检测
        Scanning,//检测中
        Over//检测完成
    }

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint scorePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint statePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ringRect = new RectF();

    private String mScore = "100";
    private String stateStr = "点击检测";
    private State mSate = State.Normal;
    private int[] mCircleColor = {Color.parseColor("#009BF0"), Color.parseColor("#0CF6D8")};
    /*检测中圆环转过的角度*/
    private float rotateAngle = 0f;
    private ValueAnimator scanAnimator;
    /*状态切换的缩放动画进行中*/
    private boolean mInflatAnmi = false;

    public ImageViewCarConditionScore(Context context) {
        this(context, null);
    }

    public ImageViewCarConditionScore(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageViewCarConditionScore(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeCap(Paint.Cap.ROUND);
        ringPaint.setStrokeWidth(6 * density);
        scorePaint.setColor(Color.WHITE);
        scorePaint.setTextAlign(Paint.Align.CENTER);
        scorePaint.setTextSize(48 * density);
        scorePaint.setFakeBoldText(true);
        statePaint.setColor(Color.WHITE);
        statePaint.setTextAlign(Paint.Align.CENTER);
        statePaint.setTextSize(14 * density);
    }

    public String getMScore() {
        return mScore;
    }

    public void setMScore(String score) {
        // A null score is shown as "0".
        mScore = score == null ? "0" : score;
        invalidate();
    }

    public State getMSate() {
        return mSate;
    }

    /** 检测中圆环转动，其它状态停止转动；每次状态变化有一次缩放动画 */
    public void setMSate(State state) {
        // Setting the same state again returns here, so the animator is not restarted and there is
        // no scale pulse.
        if (mSate == state) return;
        mSate = state;
        if (state == State.Scanning) {
            // The animator is created on the first scan and reused afterwards.
            if (scanAnimator == null) {
                // It makes one linear turn every 1.5 s and repeats until the state leaves Scanning
                // or the view is detached.
                scanAnimator = ValueAnimator.ofFloat(0f, 360f);
                scanAnimator.setDuration(1500);
                scanAnimator.setRepeatCount(ValueAnimator.INFINITE);
                scanAnimator.setInterpolator(new LinearInterpolator());
                scanAnimator.addUpdateListener(animation -> {
                    rotateAngle = (float) animation.getAnimatedValue();
                    invalidate();
                });
            }
            scanAnimator.start();
        } else {
            if (scanAnimator != null) scanAnimator.cancel();
            // The angle is reset so that the full ring is drawn from the top again.
            rotateAngle = 0f;
        }
        // This stays true for the 300 ms pulse (150 ms up to 1.05, then 150 ms back), and callers
        // read it through getMInflatAnmi.
        mInflatAnmi = true;
        animate().scaleX(1.05f).scaleY(1.05f).setDuration(150).withEndAction(() ->
                animate().scaleX(1f).scaleY(1f).setDuration(150).withEndAction(() -> mInflatAnmi = false).start()
        ).start();
        invalidate();
    }

    public boolean getMInflatAnmi() {
        return mInflatAnmi;
    }

    public void setMCircleColor(int[] colors) {
        mCircleColor = colors;
        invalidate();
    }

    public String getStateStr() {
        return stateStr;
    }

    public void setStateStr(String str) {
        stateStr = str;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        // The stroke width is subtracted so the stroke stays inside the view. For example, a
        // 200x200 view at density 2 has a 12 px stroke and a radius of 88.
        float radius = Math.min(cx, cy) - ringPaint.getStrokeWidth();
        if (radius <= 0) return;
        ringRect.set(cx - radius, cy - radius, cx + radius, cy + radius);
        // The shader is rebuilt on every draw so that new colors and sizes apply. SweepGradient
        // needs at least two colors, so setMCircleColor must be given two or more.
        ringPaint.setShader(new SweepGradient(cx, cy, mCircleColor, null));
        canvas.save();
        // Subtracting 90 makes angle 0 point to the top, so the arc starts at 12 o'clock and turns
        // from there.
        canvas.rotate(rotateAngle - 90, cx, cy);
        // 检测中只画一段转动的弧，其它状态画整圆
        canvas.drawArc(ringRect, 0, mSate == State.Scanning ? 270 : 360, false, ringPaint);
        canvas.restore();
        // Shifting down by a third of the text size roughly centers the score's digits on the
        // middle.
        canvas.drawText(mScore, cx, cy + scorePaint.getTextSize() / 3, scorePaint);
        // The state text sits below the score, half a radius down plus one line.
        canvas.drawText(stateStr, cx, cy + radius / 2 + statePaint.getTextSize(), statePaint);
    }

    @Override
    protected void onDetachedFromWindow() {
        // The infinite animator is cancelled here so that it stops invalidating the view after
        // detach.
        if (scanAnimator != null) scanAnimator.cancel();
        super.onDetachedFromWindow();
    }
}
