/*
 * Circular progress view that draws a full background ring, an arc that starts at the top and
 * sweeps clockwise, and a centred percentage label. Each constructor reads styled attributes
 * first, then init copies them into the three Paints. onDraw renders from those paints and the
 * sweep angle _angle. setProgress animates _angle and redraws on every frame, and the label is
 * computed from that same angle on each draw.
 */
package com.example.mylibrary.base.base.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import com.example.mylibrary.R;

import java.text.DecimalFormat;

public class CircleProgressBar extends View {

    private Paint paintCircleBottom = new Paint();
    private Paint paintArcTop = new Paint();
    private Paint paintText = new Paint();

    /**
     * Pixel size that onMeasure uses when it gets an AT_MOST spec.
     */
    private int DEFAULT_WIDTH = 100;
    private int DEFAULT_HEIGHT = 100;
    private int DEFAULT_RADIUS = 50;

    int textColor;//文本颜色
    float textSize;//文本大小
    int circleColor;//弧形区域的背景颜色
    float circleWidth;//弧形区域的画笔的宽度
    int arcColor;//弧形颜色
    float arcWidth;//弧形画笔的宽度
    /**
     * Treated as degrees: init copies it straight into _angle, so 90 draws a quarter arc and
     * labels it 25%.
     */
    int progress;//进度初始位置

    /**
     * 弧形当前扫过的角度
     */
    private float _angle;

    public CircleProgressBar(Context context) {
        super(context);
        readAttributes(context, null, 0);
        init();
    }


    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs, 0);
        init();
    }

    public CircleProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs, defStyle);
        init();
    }

    // Every constructor reads the XML attributes here, falling back to the defaults when absent.
    private void readAttributes(Context context, AttributeSet attrs, int defStyle) {
        // Attributes that are not set take the defaults below. Sizes are read as raw floats and
        // handed to the paints as pixels, with no unit conversion.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.Recorder_Sdk_CircleProgressBar, defStyle, 0);
        textColor = typedArray.getColor(R.styleable.Recorder_Sdk_CircleProgressBar_recorderSdkTextColor, 0xFF000000);
        textSize = typedArray.getFloat(R.styleable.Recorder_Sdk_CircleProgressBar_recorderSdkTextSize, 24);
        circleColor = typedArray.getColor(R.styleable.Recorder_Sdk_CircleProgressBar_recorderSdkCircleColor, 0xFFCCCCCC);
        circleWidth = typedArray.getFloat(R.styleable.Recorder_Sdk_CircleProgressBar_recorderSdkCircleWidth, 10);
        arcColor = typedArray.getColor(R.styleable.Recorder_Sdk_CircleProgressBar_recorderSdkArcColor, 0xFFFF0000);
        arcWidth = typedArray.getFloat(R.styleable.Recorder_Sdk_CircleProgressBar_recorderSdkArcWidth, 10);
        progress = typedArray.getInt(R.styleable.Recorder_Sdk_CircleProgressBar_recorderSdkInitProgress, 0);
        // Call recycle only after the last read; the TypedArray must not be used afterwards.
        typedArray.recycle();
    }

    //画笔的基本初始化
    private void init() {

        //文字的设计
        paintText.setFlags(Paint.ANTI_ALIAS_FLAG);
        paintText.setStyle(Paint.Style.FILL);
        // Colours, sizes and widths come from the fields that readAttributes sets, so each
        // constructor must call it before init.
        paintText.setColor(textColor);
        paintText.setTextAlign(Paint.Align.CENTER);
        paintText.setTextSize(textSize);

        /*
        弧形底部
         */
        paintCircleBottom.setFlags(Paint.ANTI_ALIAS_FLAG);
        paintCircleBottom.setStrokeCap(Paint.Cap.ROUND);
        paintCircleBottom.setStyle(Paint.Style.STROKE);
        paintCircleBottom.setColor(circleColor);
        paintCircleBottom.setStrokeWidth(circleWidth);

        /*
        弧形顶部
         */
        paintArcTop.setFlags(Paint.ANTI_ALIAS_FLAG);
        paintArcTop.setStrokeCap(Paint.Cap.ROUND);
        paintArcTop.setStyle(Paint.Style.STROKE);
        paintArcTop.setColor(arcColor);
        paintArcTop.setStrokeWidth(arcWidth);


        // The first sweep comes straight from the progress attribute, before any animation runs.
        _angle = progress;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        // If both specs are AT_MOST, the view is 100 by 100. If both are EXACTLY, the size from
        // super.onMeasure stands.
        if (widthSpecMode == MeasureSpec.AT_MOST && heightSpecMode == MeasureSpec.AT_MOST) {
            setMeasuredDimension(DEFAULT_WIDTH, DEFAULT_HEIGHT);
        } else if (widthSpecMode == MeasureSpec.AT_MOST) {
            setMeasuredDimension(DEFAULT_WIDTH, heightMeasureSpec);
        } else if (heightSpecMode == MeasureSpec.AT_MOST) {
            setMeasuredDimension(widthMeasureSpec, DEFAULT_HEIGHT);
        }

    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int centreX = getWidth() / 2;
        int centreY = getHeight() / 2;
        // The radius is the smaller half-dimension minus the ring's stroke width. Example: a 200
        // by 120 view with stroke 10 gives min(100, 60) - 10 = 50.
        float radius = Math.min(centreX, centreY) - paintCircleBottom.getStrokeWidth();
        canvas.drawCircle(centreX, centreY, radius, paintCircleBottom);


        // A start angle of 270 is 12 o'clock, and a positive sweep runs clockwise, so the arc
        // grows from the top.
        canvas.drawArc(centreX - radius, centreY - radius, centreX + radius, centreY + radius, 270, _angle, false, paintArcTop);
        // The pattern 0.## prints at most two decimals and drops trailing zeros: 33.333 becomes
        // 33.33 and 50.0 becomes 50.
        DecimalFormat df = new DecimalFormat("0.##");


        Paint.FontMetrics fontMetrics = paintText.getFontMetrics();
        float fontTotalHeight = fontMetrics.bottom - fontMetrics.top;
        // Shifts the baseline so the text box is centred vertically. Example: top -20 and bottom 5
        // give a height of 25 and an offY of 7.5, so the text spans centreY - 12.5 to centreY +
        // 12.5.
        float offY = fontTotalHeight / 2 - fontMetrics.bottom;
        float newY = centreY + offY;
        // Turns degrees back into a percent: 180 degrees shows 50%.
        canvas.drawText(df.format(_angle * 100f / 360f) + "%", centreX, newY, paintText);

    }

    public void setProgress(final int progress) {
        // Each call starts a new animation from 0 rather than from the current angle. The progress
        // argument is a percentage.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 100);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                // Maps the animator value from 0..100 to 0..(360 * progress / 100) degrees. With
                // progress 75, the last frame gives 270 degrees and the label 75%.
                _angle = value / 100f * 360f * progress / 100f;
                invalidate();
            }
        });
        // Runs for 3 seconds with acceleration, so the arc starts slowly and speeds up toward the
        // end.
        valueAnimator.setDuration(3000);
        AccelerateInterpolator interpolator = new AccelerateInterpolator();
        valueAnimator.setInterpolator(interpolator);
        valueAnimator.start();
    }


}
