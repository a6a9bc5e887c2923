/*
 * Draws a ring with a full background circle and a progress arc that starts at the top and sweeps
 * counter-clockwise in proportion to progress / maxProgress. Stroke widths, colours and the
 * initial progress come from styled attributes, and an optional two-colour gradient replaces the
 * solid progress colour. onMeasure builds the square arc bounds and must run before onDraw, which
 * uses them. The setters change the paints or values and redraw.
 */
package com.galrevan.ite.navi.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

import com.galrevan.ite.R;

import app.city.DensityHelper;

public class CircularProgressView extends View {

    public int maxProgress = 100;
    public int progress;

    public RectF progressRect;

    public Paint backPaint;
    public Paint progressPaint;

    public int[] progressColors;

    public CircularProgressView(Context context) {
        this(context, null);
    }

    public CircularProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircularProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircularProgressView);
        backPaint = new Paint();
        backPaint.setStyle(Paint.Style.STROKE);
        backPaint.setStrokeCap(Paint.Cap.ROUND);
        backPaint.setAntiAlias(true);
        backPaint.setDither(true);
        backPaint.setStrokeWidth(a.getDimension(R.styleable.CircularProgressView_backWidth, DensityHelper.dpToPx(3f)));
        backPaint.setColor(a.getColor(R.styleable.CircularProgressView_backColor, Color.parseColor("#FFCFDFD9")));

        progressPaint = new Paint();
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setAntiAlias(true);
        progressPaint.setDither(true);
        progressPaint.setStrokeWidth(a.getDimension(R.styleable.CircularProgressView_progWidth, DensityHelper.dpToPx(3f)));
        progressPaint.setColor(a.getColor(R.styleable.CircularProgressView_progColor, Color.parseColor("#FF15E796")));

        // A gradient is used only when both colour attributes are present; -1 marks a missing one.
        int progressStartColor = a.getColor(R.styleable.CircularProgressView_progStartColor, -1);
        int progressFinishColor = a.getColor(R.styleable.CircularProgressView_progFirstColor, -1);
        if (progressStartColor != -1 && progressFinishColor != -1) {
            progressColors = new int[]{progressStartColor, progressFinishColor};
        } else {
            progressColors = null;
        }

        progress = a.getInteger(R.styleable.CircularProgressView_progress, 0);

        a.recycle();
    }

    public int getProgress() {
        return progress;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawArc(progressRect, 0f, 360f, false, backPaint);
        // Starting at 270 degrees puts the arc's start at the top, and the negative sweep runs
        // counter-clockwise. The sweep uses integer arithmetic: progress 25 of 100 gives -90, and
        // 1 of 7 truncates to -51. Progress is not clamped, so values above maxProgress ask for
        // more than a full turn.
        canvas.drawArc(progressRect, 270f, -360 * progress / maxProgress, false, progressPaint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthTrue = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int heightTrue = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        // The arc is a square sized by the shorter inner side, less the wider of the two strokes,
        // so half of each stroke stays inside the padding. Example: 200 x 150 with no padding and
        // stroke 6 gives side 144 at left 28, top 3.
        float baseLength = widthTrue > heightTrue ? heightTrue : widthTrue;
        Paint base = backPaint.getStrokeWidth() > progressPaint.getStrokeWidth() ? backPaint : progressPaint;
        int panel = (int) (baseLength - base.getStrokeWidth());
        int left = getPaddingLeft() + (widthTrue - panel) / 2;
        int top = getPaddingTop() + (heightTrue - panel) / 2;
        progressRect = new RectF(left, top, left + panel, top + panel);
        if (null != progressColors && progressColors.length > 1) {
            // The gradient runs vertically from 0 to the measured width and mirrors beyond it. It
            // is rebuilt on every measure so it follows size changes.
            progressPaint.setShader(new LinearGradient(0, 0, 0, getMeasuredWidth(), progressColors, null, Shader.TileMode.MIRROR));
        }
    }

    public void setBackColor(@ColorRes int color) {
        backPaint.setColor(ContextCompat.getColor(getContext(), color));
        invalidate();
    }

    public void setBackWidth(int width) {
        backPaint.setStrokeWidth(width);
        invalidate();
    }

    /**
     * Non-positive values are ignored, which keeps the divisor in onDraw above zero. No redraw is
     * requested.
     */
    public void setMaxProgress(int progress) {
        if (progress > 0) this.maxProgress = progress;
    }

    /**
     * Clears any gradient so the solid resource colour shows, and also keeps a later onMeasure
     * from restoring the gradient.
     */
    public void setProgColor(@ColorRes int color) {
        progressPaint.setColor(ContextCompat.getColor(getContext(), color));
        progressPaint.setShader(null);
        progressColors = null;
        invalidate();
    }

    /**
     * Takes colour resource ids, not colour values, and ignores arrays with fewer than two
     * entries. If it is called before measuring, the width is 0, and the next onMeasure rebuilds
     * the shader from progressColors.
     */
    public void setProgColor(int[] colors) {
        if (null != colors && colors.length >= 2) {
            this.progressColors = new int[colors.length];
            for (int i = 0; i < colors.length; i++) {
                progressColors[i] = ContextCompat.getColor(getContext(), colors[i]);
            }
            progressPaint.setShader(new LinearGradient(0, 0, 0, getMeasuredWidth(), progressColors, null, Shader.TileMode.MIRROR));
            invalidate();
        }
    }

    public void setProgWidth(int width) {
        progressPaint.setStrokeWidth(width);
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }
}
