/*
 * Bar showing a fraction: onDraw fills a dark rounded-top rectangle over the whole view, then a
 * blue one from the left edge whose width is progress times the view width. setProgress stores the
 * fraction and redraws, and onMeasure fixes the size in pixels from AppState.deviceType.
 */
package com.galrevan.ite.navi.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import common.AppState;

/**
 * 导航放大显示进度条
 */

public class NaviEnlargeProgressbar extends View {
    public Paint bgPaint,progressPaint;

    public Path bgPath, progressPath;
    public float progress = 0;
    /**
     * Each corner takes an x and a y radius, so with pairs of 10 the background rounds both top
     * corners and the progress shape only its top-left.
     */
    public float[] bgRadii = new float[]{10, 10, 10, 10, 0, 0, 0, 0}; //左上、右上、右下、左下
    public float[] progressRadii = new float[]{10, 10, 0, 0, 0, 0, 0, 0}; //左上、右上、右下、左下

    public NaviEnlargeProgressbar(Context context) {
        super(context);
        initPaints();
    }

    public NaviEnlargeProgressbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NaviEnlargeProgressbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    public final void initPaints() {
        bgPaint = new Paint();
        bgPaint.setColor(Color.parseColor("#2B2F3A"));
        bgPaint.setAntiAlias(true);
        //填充
        bgPaint.setStyle(Paint.Style.FILL);
        //线宽
        bgPaint.setStrokeWidth(1);

        progressPaint = new Paint();
        progressPaint.setColor(Color.parseColor("#0087F6"));
        progressPaint.setAntiAlias(true);
        //填充
        progressPaint.setStyle(Paint.Style.FILL);
        //线宽
        progressPaint.setStrokeWidth(1);

        bgPath = new Path();
        progressPath = new Path();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //背景剪切圆角
        bgPath.reset();
        RectF bgRect = new RectF(0,0,getWidth(),getHeight());
        bgPath.addRoundRect(bgRect, bgRadii, Path.Direction.CW);
        canvas.drawPath(bgPath,bgPaint);
        //进度剪切圆脚
        progressPath.reset();
        // Progress is a fraction of the width with no clamping: 0.5 on a 342-pixel view fills 171
        // pixels, and values above 1 reach beyond the view's width.
        RectF progressRect = new RectF(0,0,getWidth() * progress,getHeight());
        progressPath.addRoundRect(progressRect,progressRadii,Path.Direction.CW);
        canvas.drawPath(progressPath,progressPaint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both incoming specs are ignored; the size comes only from the device type branches.
        if(AppState.deviceType.equals("")){
            setMeasuredDimension(342,120);
        }else if(AppState.deviceType.equals("")){
            setMeasuredDimension(460,100);
        }else if(AppState.deviceType.equals("")){
            setMeasuredDimension(0,104);
        }else {
            setMeasuredDimension(0,120);
        }

    }

    /**
     * 设置进度
     */
    public void setProgress(float progress){
        // invalidate schedules onDraw so the new width shows.
        this.progress = progress;
        invalidate();
    }
}
