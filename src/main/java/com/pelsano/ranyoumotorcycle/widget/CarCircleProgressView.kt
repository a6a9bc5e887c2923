/*
 * Square gauge View: draw first centers an optional bitmap read from the src XML attribute, then
 * paints a black track (a 230° arc and an inner circle), then a 180° arc with a red-to-cyan sweep
 * gradient on top. All three painters share one Paint, so each arc painter sets stroke, width and
 * shader before drawing.
 */
package com.pelsano.ranyoumotorcycle.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.SweepGradient
import android.util.AttributeSet
import android.view.View

import com.pelsano.baselib.utils.BitmapUtil
import com.pelsano.ranyoumotorcycle.R

class CarCircleProgressView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : View(context, attrs,defStyleAttr) {
    var mPaint = Paint()
    var centerBitmap:Bitmap? = null

    init {
        if (attrs!=null){
            val attr = context.obtainStyledAttributes(attrs, R.styleable.CarCircleProgressView)
            // When inflated from XML, src must be set; the !! throws otherwise.
            centerBitmap = BitmapUtil.drawableToBitmap(attr.getDrawable(R.styleable.CarCircleProgressView_src)!!)
            attr.recycle()
        }
    }

    //侧量赋值
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        var width = View.MeasureSpec.getSize(widthMeasureSpec)
        var  mode= View.MeasureSpec.getMode(widthMeasureSpec)
        // Height is forced to the width, e.g. a 300 px wide spec measures 300×300.
        setMeasuredDimension(width, width)
    }


    override fun draw(canvas: Canvas?) {
        super.draw(canvas)
        drawCenterDrawable(canvas)
        drawBgCircle(canvas)
        drawProgressCircle(canvas)
    }

    private fun drawProgressCircle(canvas: Canvas?) {
        if(canvas==null){
            return
        }
        //加一个渐变
        val swee = SweepGradient(width / 2f, height / 2f,
                intArrayOf(Color.parseColor("#C52E3E"), Color.parseColor("#11E8EF"), Color.parseColor("#11E8EF"),Color.parseColor("#11E8EF"),Color.parseColor("#11E8EF")),null)
        mPaint.setShader(swee)


        mPaint.setStrokeCap(Paint.Cap.ROUND)//设置外部样式为圆形
        mPaint.setStyle(Paint.Style.STROKE)
        mPaint.setStrokeWidth(5f)
        canvas!!.save()
        // After rotating 155°, the arc's 1° start lands at 156° on screen and its 180° sweep ends
        // at 336°.
        canvas!!.rotate(155f,width/2f,height/2f)//画布旋转，使得画出来的角度是自己想要的开始角度
        canvas!!.drawArc(RectF(10f, 10f, (width - 10).toFloat(), (height - 10).toFloat()),1f, (180).toFloat(),false,mPaint)
        canvas!!.restore()

    }

    private fun drawBgCircle(canvas: Canvas?) {
        if(canvas==null){
            return
        }

        mPaint.setColor(Color.BLACK)//设置颜色
        mPaint.setStrokeCap(Paint.Cap.ROUND)//设置外部样式为圆形
        mPaint.setStyle(Paint.Style.STROKE)
        mPaint.setStrokeWidth(10f)
        mPaint.setAntiAlias(true)
        // Clears the gradient drawProgressCircle left on the shared paint in the previous frame,
        // so the track stays plain black.
        mPaint.setShader(null)
        canvas!!.drawArc(RectF(10f, 10f, (width - 20).toFloat(), (height - 20).toFloat()), 155f, (230f), false,mPaint)
        // Inner ring radius is width/2 - 30, e.g. 120 px for a 300 px view.
        canvas!!.drawCircle(measuredWidth.toFloat()/2,measuredHeight.toFloat()/2,width / 2f-(30), mPaint)

    }

    private fun drawCenterDrawable(canvas: Canvas?) {
        if(centerBitmap==null){
            return
        }
        // Integer halves center the bitmap, e.g. a 100 px bitmap in a 300 px view starts at 100.
        canvas?.drawBitmap(centerBitmap!!,(width/2-centerBitmap!!.width/2).toFloat(),(height/2-centerBitmap!!.height/2).toFloat(),mPaint)

    }
}
