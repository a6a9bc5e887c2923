/*
 * Draws a gauge: a background arc, a progress arc coloured segment by segment, and a caption below
 * the centre, all sized from the measured view. Colours, widths, angles and the start value come
 * from XML attributes in the constructor. onMeasure must run before onDraw, because it builds the
 * arc rectangles and stores the size used by the caption. setProgress either repaints at once or
 * runs a ValueAnimator that moves curProgress from 0 up to progress. isFault switches the arc and
 * text to red.
 */
package com.pelsano.ranyoumotorcycle.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.brinonex.utillibrary.util.BitmapUtil;
import com.brinonex.utillibrary.util.SizeUtils;
import com.pelsano.ranyoumotorcycle.R;

//自定义仪表盘
public class ProgressRing extends View {
    //底部弧
    private Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);


    private Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);

    /**
     * 画圆环的颜色
     */
    private int progressStartColor, progressEndColor;
    /**
     * Filled from the bgEndColor attribute and used for both background arcs drawn in drawBg.
     */
    private int bgStartColor;

    /**
     * 当前进度
     */
    private int progress;
    /**
     * Angles are in degrees, measured clockwise from three o'clock as Canvas.drawArc expects, so
     * the defaults 150 and 240 run from 150 to 390 degrees and leave a 120 degree gap centred on
     * the bottom.
     */
    private int startAngle;
    private int sweepAngle;

    /**
     * The value actually drawn; it equals progress except while the animator is stepping it up
     * from 0.
     */
    private int curProgress = 0;


    private final PaintFlagsDrawFilter paintFlagsDrawFilter;
    private float progressWidth, progressBgWidth;
    private RectF pRectF;
    private RectF pRectFbg;
    private final Bitmap mCenterBitmap;
    private ValueAnimator valueAnimator;

    //是否带有单位
    private boolean isPercentage;

    /**
     * Degrees of arc per progress unit, so that 100 fills the whole sweep.
     */
    private float unitAngle;

    TextPaint textPaint = new TextPaint();
    private Rect bounds;

    /**
     * Drawn as given by drawText and only replaced through setBottomText; its starting text
     * depends on isPercentage.
     */
    public String bottomText = "0%";

    /**
     * Starts true, so the arc and text are red until isFault(false) is called.
     */
    private boolean isFault = true;
    private PorterDuffColorFilter filter;
    private int mColorFault = Color.parseColor("#ef334a");

    public ProgressRing(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.ProgressRing);
        progressStartColor = typedArray
                .getColor(R.styleable.ProgressRing_progressStartColor, Color.YELLOW);
        // Defaults to the start colour, so without this attribute the progress arc has one flat
        // colour.
        progressEndColor = typedArray.getColor(
                R.styleable.ProgressRing_progressEndColor, progressStartColor);

        bgStartColor = typedArray.getColor(
                R.styleable.ProgressRing_bgEndColor, Color.LTGRAY);

        progress = typedArray.getInt(R.styleable.ProgressRing_progress, 0);

        progressWidth = typedArray.getDimension(R.styleable.ProgressRing_progressWidth, 8);

        progressBgWidth = typedArray.getDimension(R.styleable.ProgressRing_bgWidth, 18);
        startAngle = typedArray.getInt(R.styleable.ProgressRing_startAngle, 150);
        sweepAngle = typedArray.getInt(R.styleable.ProgressRing_sweepAngle, 240);
        mCenterBitmap = BitmapUtil.INSTANCE.drawableToBitmap(typedArray.getDrawable(R.styleable.ProgressRing_centerImage));
        isPercentage = typedArray.getBoolean(R.styleable.ProgressRing_isPercent,true);
        if(!isPercentage){
            bottomText = "0V";
        }
        typedArray.recycle();

        // With the default sweep of 240 this gives 2.4 degrees per unit, so progress 50 covers 120
        // degrees.
        unitAngle = (float) (sweepAngle / 100.);

        bgPaint.setStyle(Paint.Style.STROKE);
        bgPaint.setStrokeCap(Paint.Cap.ROUND);
        bgPaint.setStrokeWidth(progressBgWidth);
        bgPaint.setColor(bgStartColor);

        textPaint.setAntiAlias(true);
        textPaint.setDither(true);
        textPaint.setFakeBoldText(true);
        textPaint.setTextSize(SizeUtils.dp2px( 14));
        textPaint.setColor(Color.WHITE);

        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setStrokeWidth(progressWidth);
        progressPaint.setAntiAlias(true);
        progressPaint.setDither(true); // 设置防抖动，增强感官效果
        progressPaint.setFilterBitmap(true);
        paintFlagsDrawFilter = new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    }


    private int mMeasureWidth;
    private int mMeasureHeight;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 获取测量值
        mMeasureWidth = getMeasuredWidth();
        mMeasureHeight = getMeasuredHeight();
        // Both rectangles are rebuilt on every measurement, so a later size or padding change
        // moves the arcs with it.
        pRectF = null;
        pRectFbg = null;
        if (pRectF == null) {
            // Insetting by half the background stroke keeps the thickest stroke inside the view,
            // since a stroke is centred on the oval's edge.
            float halfProgressWidth = progressBgWidth / 2;
            // 画圆所在的距形区域
            pRectF = new RectF(halfProgressWidth + getPaddingLeft(),
                    halfProgressWidth + getPaddingTop(), mMeasureWidth - halfProgressWidth
                    - getPaddingRight(), mMeasureHeight - halfProgressWidth
                    - getPaddingBottom());
        }
        if (pRectFbg == null) {
            float halfProgressWidth = progressBgWidth / 2;
            // 画圆所在的距形区域
            pRectFbg = new RectF(halfProgressWidth + getPaddingLeft(),
                    halfProgressWidth + getPaddingTop(), mMeasureWidth - halfProgressWidth
                    - getPaddingRight(), mMeasureHeight - halfProgressWidth
                    - getPaddingBottom());
        }
    }

    @Override
    protected void onDraw(Canvas canvas1) {
        super.onDraw(canvas1);
        // Applies anti-aliasing and bitmap filtering to everything drawn on this canvas.
        canvas1.setDrawFilter(paintFlagsDrawFilter);
        drawBg(canvas1);
        // Tested against progress rather than curProgress, so the arc loop also runs on the first
        // animation frames while curProgress is still 0.
        if (progress != 0) {
            drawProgress(canvas1);
        }
        drawText(canvas1);
    }


    private void drawCenterDrawable(Canvas canvas) {
        if (isFault) {
            if (filter == null) {
                filter = new PorterDuffColorFilter(mColorFault, PorterDuff.Mode.SRC_IN);
            }
            //设置画笔的颜色过滤器
            bgPaint.setColorFilter(filter);
        }

        canvas.drawBitmap(mCenterBitmap, (mMeasureWidth - mCenterBitmap.getWidth()) / 2f, mMeasureHeight / 2 - mCenterBitmap.getHeight(), bgPaint);

        if (isFault) {
            //设置画笔的颜色过滤器
            bgPaint.setColorFilter(null);
        }
    }

    private void drawText(Canvas canvas) {
        if (bounds == null) {
            bounds = new Rect();
        }
        if (isFault) {
            textPaint.setColor(0xffff0000);
        } else {
            textPaint.setColor(Color.WHITE);
        }
        textPaint.getTextBounds(bottomText, 0, bottomText.length(), bounds);
        // The vertical position of the arc's start point on a circle whose diameter is the view
        // height: with startAngle 150, cos(60 degrees) is 0.5, giving 0.75 of the height.
        float textX = (float) (mMeasureHeight * (1+Math.cos(Math.toRadians(startAngle - 90))) /2 );
        // The text is centred horizontally, and half its height is added so it sits around the arc
        // ends' level.
        canvas.drawText(bottomText, mMeasureWidth /2 - bounds.width() / 2, textX + bounds.height() / 2, textPaint);
    }

    public void setBottomText(String bottomText) {
        this.bottomText = bottomText;
    }

    private void drawProgressPoint(Canvas canvas) {
        canvas.save();
        progressPaint.setStrokeWidth(progressWidth*1.5f);
        canvas.translate(pRectFbg.centerX(), pRectFbg.centerY());//默认情况下，我们坐标系的原点在View控件的左上角，现在将画布的位置和原点平移至该曲线的圆心，即坐标原点移到曲线圆心
        canvas.rotate(startAngle - 180 + curProgress * unitAngle);//180度 是指半圆   startAngle是去掉下面的角度，可以随便设置
        canvas.drawPoint(-pRectFbg.width() / 2, 0, progressPaint);
        canvas.restore();

    }


    //底部弧形
    private void drawBg(Canvas canvas1) {
        bgPaint.setStrokeWidth(progressBgWidth);
        // A full-width band is drawn only as far as the current progress, capped at the sweep,
        // then the whole sweep is drawn again at 70 percent width, so the passed part looks
        // thicker.
        canvas1.drawArc(pRectFbg, startAngle, Math.min(curProgress * unitAngle, sweepAngle), false, bgPaint);
        bgPaint.setStrokeWidth(progressBgWidth * 0.7f);
        canvas1.drawArc(pRectFbg, startAngle, sweepAngle, false, bgPaint);
    }

    /**
     * 画圆弧
     */
    private void drawProgress(Canvas canvas1) {

        progressPaint.setStrokeWidth(progressWidth);
        // Truncated to whole degrees: progress 33 at 2.4 degrees per unit gives 79.2, drawn as 79.
        final int currentAngle = (int) (curProgress * unitAngle);
        int drawAngle = 0;
        int rectAngle = 1;
        // Draws 1 degree segments every 2 degrees, each with its own interpolated colour; for 120
        // degrees that is 61 segments at 0, 2, up to 120.
        while (drawAngle <= currentAngle) {
            progressPaint.setColor(getGradient(
                    drawAngle / (float) (currentAngle),
                    progressStartColor, progressEndColor));
            canvas1.drawArc(pRectF, startAngle + drawAngle, rectAngle, false,
                    progressPaint);
            drawAngle += 2;
        }
    }

    /**
     * 是否故障
     *
     * @param fault
     */
    public void isFault(boolean fault) {
        isFault = fault;
    }

    /**
     * 设置进度
     *
     * @param progress
     */
    public void setProgress(int progress) {
        // Shows the value at once with no animation.
        setProgress(progress, false);
    }

    // 设置进度，isAni为true时从0开始播放动画
    public void setProgress(int progress, boolean isAni) {
        if (isAni) {
            curProgress = 0;
        } else {
            curProgress = progress;
        }
        this.progress = progress;
        // Values above 100 are clamped to 100; values below 0 are kept as given.
        if (progress > 100) {
            this.progress = 100;
            curProgress = 100;
        }
        if (isAni) {
            startAni();
        } else {
            invalidate();
        }
    }

    private void startAni() {
        // A call while an animation runs cancels the running animator, so the new one animates
        // toward the value progress now holds.
        if (valueAnimator != null && valueAnimator.isRunning()) {
            valueAnimator.cancel();
        }
        // Runs for one second from 0 to the clamped progress, and each frame stores the value in
        // curProgress and repaints.
        valueAnimator = ValueAnimator.ofInt(0, progress);
        valueAnimator.setDuration(1000);
        valueAnimator.addUpdateListener((ValueAnimator valueAnimator) -> {
            int animatedValue = (int) valueAnimator.getAnimatedValue();
            curProgress = animatedValue;
            invalidate();
        });
        valueAnimator.start();
    }

    public int getProgress() {
        return progress;
    }

    // /获取渐变色或者单一色
    public int getGradient(float fraction, int startValue, int endValue) {
        // In fault mode every segment gets the fault colour, so the gradient is ignored.
        if (isFault) {
            return mColorFault;
        } else {
            // Keeps the last segment at the end colour when truncation makes drawAngle exceed the
            // fraction's denominator.
            if (fraction > 1) {
                fraction = 1;
            }
            int startA = Color.alpha(startValue);
            int startR = Color.red(startValue);
            // The variables named G hold blue and those named B hold green, and argb takes them in
            // crossed order, so each channel still goes back to its own slot.
            int startG = Color.blue(startValue);
            int startB = Color.green(startValue);
            int endA = Color.alpha(endValue);
            int endR = Color.red(endValue);
            int endG = Color.blue(endValue);
            int endB = Color.green(endValue);

            int sa = (int) (startA + (endA - startA) * fraction);
            int sr = (int) (startR + (endR - startR) * fraction);
            int sg = (int) (startG + (endG - startG) * fraction);
            int sb = (int) (startB + (endB - startB) * fraction);

            // Each channel is interpolated linearly: at fraction 0.5 a red value going from 0 to
            // 200 becomes 100.
            return Color.argb(sa, sr, sb, sg);
        }
    }
}
