/*
 * Draws a TextView's top compound drawable and its text by hand. The constructors capture the
 * drawables set on the view and clear them from the TextView. onDraw then paints the icon at the
 * padded top-left, with one text line below it starting at x zero.
 */
package com.pelsano.baselib.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class DrawableTopLeftTextView extends androidx.appcompat.widget.AppCompatTextView {

    private Paint mPaint;
    private Drawable[] drawables;
    /**
     * Line height in pixels, rounded up. Ascent is negative, so ascent -15.2 and descent 4.1 give
     * 20.
     */
    private float fFontHeight;
    private int leftMargin = 0;

    public DrawableTopLeftTextView(Context context) {
        super(context);
        init();
    }

    public DrawableTopLeftTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DrawableTopLeftTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // This is the TextView's own paint, so the colour set next also applies when super.onDraw
        // draws the text.
        mPaint = getPaint();
        mPaint.setColor(Color.parseColor("#cccccccc"));
    	Paint.FontMetrics fm = mPaint.getFontMetrics();   
    	fFontHeight = (float) Math.ceil(fm.descent - fm.ascent);

        //取得所有的drawable
        drawables = getCompoundDrawables();
        //将已有的drawable置空
        setCompoundDrawables(null,null,null,null);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        // When there is a top drawable, normal TextView drawing is skipped, so only the text and
        // icon below are painted.
        if (drawables == null || drawables[1] == null) {
            super.onDraw(canvas);
        }
        if(drawables!=null){
            Drawable drawableTop = drawables[1];
            if(drawableTop!=null) {
                // Baseline placed under the icon, which is drawn offset by the top padding.
                float textY = getPaddingTop() + drawableTop.getIntrinsicHeight() + fFontHeight - 5;

                canvas.drawText(getText().toString(), 0,
                		textY ,
                		mPaint);
                canvas.save();
                // Only the icon is shifted by the padding; the text above ignores left padding.
                canvas.translate(getPaddingLeft(), getPaddingTop());
                drawableTop.setBounds(0, 0,  
                        drawableTop.getIntrinsicWidth(),  
                        drawableTop.getIntrinsicHeight());
                drawableTop.draw(canvas);

                canvas.restore();
            }
        }        
    }

    //自定义一个方法将Drawable转换成待绘制的bitmap
    private static final Bitmap getBitmap(Drawable d) { 
        // The cast throws if the drawable is not a BitmapDrawable.
        BitmapDrawable b = (BitmapDrawable) d; 
        return b.getBitmap(); 
    }


}
