/*
 * Draws a round vehicle-condition dial: a background ring, a center engine icon, two needles for
 * mileage and time progress, and a status label near the bottom. The set methods store a value and
 * call invalidate, and onDraw paints the layers in a fixed order so later ones cover earlier ones.
 * Only the blue ring, engine and wrench bitmaps are decoded up front; the other variants are
 * decoded on first use and cached in nullable fields. While in failure state, the center icon
 * pulses by toggling its scale and posting a delayed redraw every aniMalTimeDelay milliseconds.
 */
package com.pelsano.ranyoumotorcycle.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import com.pelsano.baselib.utils.AppUtils
import com.pelsano.ranyoumotorcycle.R

class CarStateView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0) :
    View(context, attributeSet, defStyleAttr) {

    /**
     * Severity level; NORMAL, YELL and RED select the blue, yellow and red bitmap variants in the
     * getters below.
     */
    enum class State {
        NORMAL, YELL, RED
    }

    enum class IsFailure {
        NORMAL, FAILURE
    }

    /**
     * Needle position as a percent of a 280 degree sweep; 0 draws at -140 degrees and 100 at +140.
     * Values are not clamped.
     */
    private var progress = 0

    private var timeProgress = 0

    private var state: State = State.NORMAL

    private var timeState: State = State.NORMAL

    private var mileState: State = State.NORMAL

    /**
     * Returns early when unchanged so no redraw is queued; state only picks the outer ring bitmap.
     */
    fun setState(state: State) {
        if (this.state == state) return
        this.state = state
        invalidate()
    }

    /**
     * timeState only picks the time needle bitmap.
     */
    fun setTimeState(state: State) {
        if (timeState == state) return
        timeState = state
        invalidate()
    }

    /**
     * mileState only picks the mileage needle bitmap.
     */
    fun setMileState(state: State) {
        if (mileState == state) return
        mileState = state
        invalidate()
    }

    private var isFailure: IsFailure = IsFailure.NORMAL

    /**
     * Current drawing size, set in onMeasure and onSizeChanged; every layer is centered on
     * mWidth/2, mHeight/2.
     */
    private var mWidth = 0

    private var mHeight = 0

    // 仅在故障状态下才会改变
    var isErrorAniRun = false
        set(value) {
            // Outside failure state every assignment is ignored, so isFailure must already be
            // FAILURE before this is set to true.
            if (field == value) return
            if (value && isFailure == IsFailure.FAILURE) {
                field = value
                // Posts the first delayed redraw; drawCenterBitmap then re-posts each frame, which
                // keeps the pulse going.
                postInvalidateDelayed(aniMalTimeDelay)
            } else if (!value && isFailure == IsFailure.FAILURE) {
                field = value
            }
        }

    /**
     * Pulse period in milliseconds, used both as the post delay and as the minimum gap between
     * scale toggles.
     */
    private var aniMalTimeDelay = 500L

    /**
     * Decoded eagerly because it is the default ring and also gives the view its size under
     * AT_MOST in onMeasure.
     */
    private var bitmapOutNormal: Bitmap = BitmapFactory.decodeResource(context.resources, R.mipmap.bgimg_home_condition_blue)

    private var bitmapOutRed:Bitmap? = null

    private var bitmapOutYellow:Bitmap? = null

    private var bitmapCenterNormal: Bitmap = BitmapFactory.decodeResource(context.resources, R.mipmap.icon_engine_blue)

    private var bitmapCenterNormalOffline:Bitmap? = null

    private var bitmapCenterRed:Bitmap? = null

    private var bitmapCenterRedOffline:Bitmap? = null

    private var bitmapPointNormal: Bitmap = BitmapFactory.decodeResource(this.resources, R.mipmap.icon_wrench_blue)

    private var bitmapPointRed: Bitmap? = null

    private var bitmapPointYellow: Bitmap? = null

    /**
     * 时间指针
     */
    private var bitmapTimePointNormal:Bitmap?= null

    private var bitmapTimePointRed: Bitmap? = null

    private var bitmapTimePointYellow: Bitmap? = null

    private var mPaint = Paint()

    private var textRect = Rect()

    private var lastAni = 0L

    /**
     * Top offset of each needle bitmap before rotation (13dp), so the needle sits near the dial's
     * rim.
     */
    private var mPointModify = 0f

    /**
     * Reused on every frame to scale the center icon, so drawing creates no Matrix.
     */
    val mat = Matrix()

    init {
        mPaint.run {
            this.isAntiAlias = true
            this.isDither = true
            this.isFilterBitmap = true
            this.color = Color.parseColor("#666F7E")
            this.textSize = AppUtils.dp2px(13f.toFloat())
        }
        mPointModify = AppUtils.dp2px(13f)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Under AT_MOST the view takes the ring bitmap's size; otherwise it takes the sizes given
        // by the specs.
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.AT_MOST) {
            mWidth = bitmapOutNormal.width
            mHeight = bitmapOutNormal.height
        } else {
            mHeight = MeasureSpec.getSize(heightMeasureSpec)
            mWidth = MeasureSpec.getSize(widthMeasureSpec)
        }
        // Adds 6 px each way; a 300x300 ring measures as 306x306, and mWidth/mHeight are then read
        // back from the measured size.
        setMeasuredDimension(mWidth+6, mHeight+6)
        mWidth = measuredWidth
        mHeight = measuredHeight
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        mWidth = w
        mHeight = h
    }

    /**
     * Layer order matters: ring, engine icon, mileage needle, time needle, then text on top.
     */
    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        //绘制外圈
        drawOutBitmap(canvas)
        drawCenterBitmap(canvas)
        //绘制指针
        drawPointBitmap(canvas)
        //绘制时间指针
        drawTimePointBitmap(canvas)

        drawText(canvas)
    }

    private fun drawText(canvas: Canvas?) {
        val state = getStateText()
        mPaint.getTextBounds(state,0,state.length,textRect)
        // x centers the text; the baseline sits half a text height above the bottom, e.g. mHeight
        // 306 and text height 14 give y = 299.
        canvas?.drawText(state,(mWidth/2-textRect.width()/2).toFloat(),(mHeight-textRect.height()/2).toFloat(),mPaint)

    }

    private fun getStateText():String {
        // Label reflects only isFailure, not isOnline.
        return if (isFailure == IsFailure.NORMAL) "正常" else "故障"
    }

    private fun drawPointBitmap(canvas: Canvas?) {
        val pointBitmap = getPointBitmap()
        canvas?.save()

        // Integer math: progress 50 gives 140 - 140 = 0 (upright), 25 gives 70 - 140 = -70, and 1
        // gives 2 - 140 = -138 because 280/100 truncates.
        canvas?.rotate((progress*280/100+(-140)).toFloat(), mWidth/2.toFloat(),mHeight/2.toFloat())

        // Drawn horizontally centered at the top before rotation, so the rotation about the view
        // center swings it around the rim.
        canvas?.drawBitmap(pointBitmap, (mWidth-pointBitmap.width).toFloat()/2, mPointModify, mPaint);
        canvas?.restore();
    }

    /**
     * 时间指针
     *
     * @param canvas
     */
    private fun drawTimePointBitmap(canvas: Canvas?) {
        val pointBitmap = getTimePointBitmap()
        canvas?.save()

        // Same mapping, pivot and offset as the mileage needle, so both needles overlap when the
        // two progresses are equal.
        canvas?.rotate((timeProgress*280/100+(-140)).toFloat(), mWidth/2.toFloat(),mHeight/2.toFloat())

        canvas?.drawBitmap(pointBitmap, (mWidth-pointBitmap.width).toFloat()/2, mPointModify, mPaint);
        canvas?.restore();
    }


    /**
     * 设置行驶里程 时间进度
     */
    fun setProgress(progress:Int,timeProgress:Int) {
        // One invalidate covers both values; neither is clamped to 0..100.
        this.progress = progress
        this.timeProgress = timeProgress
        invalidate()
    }

    private fun drawOutBitmap(canvas: Canvas?) {
        val bgBitmap = getCurrentBgBitmap()
        // Centers the ring bitmap in the view whatever its size.
        canvas?.drawBitmap(bgBitmap, mWidth/2.toFloat()-bgBitmap.width/2.toFloat(), ((mHeight/2)-(bgBitmap.height/2)).toFloat(), mPaint)
    }

    private fun getCenterBitmap(): Bitmap {
        var centerBitmap = bitmapCenterNormal
        // isOnline 0 picks the plain engine icons and 1 the Offline ones; any other value matches
        // no branch and keeps bitmapCenterNormal.
        if (isFailure == IsFailure.NORMAL && isOnline==0) {
            centerBitmap = bitmapCenterNormal
        } else if (isFailure == IsFailure.FAILURE && isOnline==0) {
            if (bitmapCenterRed == null) {
                bitmapCenterRed = BitmapFactory.decodeResource(this.resources, R.mipmap.icon_engine_red)
            }
            centerBitmap = bitmapCenterRed!!
        }else if (isFailure == IsFailure.NORMAL && isOnline==1) {
            if (bitmapCenterNormalOffline == null) {
                bitmapCenterNormalOffline = BitmapFactory.decodeResource(this.resources, R.mipmap.icon_engine_bluegye)
            }
            centerBitmap = bitmapCenterNormalOffline!!
        }else if (isFailure == IsFailure.FAILURE && isOnline==1) {
            if (bitmapCenterRedOffline == null) {
                bitmapCenterRedOffline = BitmapFactory.decodeResource(this.resources, R.mipmap.icon_engine_redgye)
            }
            centerBitmap = bitmapCenterRedOffline!!
        }
        return centerBitmap
    }

    /**
     * Center icon scale in failure state; it starts at 0.7, then toggles 0.7 to 1, 1 to 0.8, 0.8
     * to 1, and so on.
     */
    var scale = .7f

    private fun drawCenterBitmap(canvas: Canvas?) {
        val centerBitmap = getCenterBitmap()
        if (isFailure == IsFailure.FAILURE) {
            canvas?.save()
            // Offsets the scaled bitmap so it stays centered, e.g. view width 300, bitmap 100,
            // scale 0.8 gives x = (300 - 80) / 2 = 110.
            canvas?.translate((mWidth - centerBitmap.width * scale) / 2f, (mHeight - centerBitmap.height * scale) / 2)
            mat.setScale(scale,scale)
            canvas?.drawBitmap(centerBitmap,mat,mPaint)
            canvas?.restore()
            // The lastAni check stops redraws from other setters from toggling faster than once
            // per aniMalTimeDelay.
            if (isErrorAniRun && System.currentTimeMillis()-lastAni>=aniMalTimeDelay) {
                lastAni = System.currentTimeMillis()
                scale = if (scale==1f) .8f else 1f
                postInvalidateDelayed(aniMalTimeDelay)
            }
        } else {
            // Outside failure the icon is drawn at full size with no scaling.
            canvas?.drawBitmap(centerBitmap, (mWidth - centerBitmap.width).toFloat() / 2, (mHeight - centerBitmap.height).toFloat() / 2, mPaint)
        }
    }

    fun setIsFailure(isFailure: IsFailure,isOnline:Int) {
        // Returns only when both failure state and online flag are unchanged.
        if (this.isFailure == isFailure && this.isOnline==isOnline) return
        this.isFailure = isFailure
        this.isOnline = isOnline
        // isFailure is assigned above first, because the isErrorAniRun setter checks it.
        if (isFailure == IsFailure.FAILURE) {
            if (!isErrorAniRun) isErrorAniRun = true
        } else {
            if (isErrorAniRun) isErrorAniRun = false
        }
        invalidate()
    }

    /**
     * Online flag read by getCenterBitmap; only 0 and 1 select icons.
     */
    private var isOnline = 0


    /**
     * Starts from the normal wrench; the red and yellow ones are decoded once on first need.
     */
    private fun getPointBitmap(): Bitmap {
        var pointBitmap = bitmapPointNormal
        when (mileState) {
            State.NORMAL -> {
                pointBitmap = bitmapPointNormal
            }
            State.RED -> {
                if (bitmapPointRed == null) {
                    bitmapPointRed = BitmapFactory.decodeResource(this.resources, R.mipmap.icon_wrench_red)
                }
                pointBitmap = bitmapPointRed!!
            }
            State.YELL -> {
                if (bitmapPointYellow == null) {
                    bitmapPointYellow = BitmapFactory.decodeResource(this.resources, R.mipmap.icon_wrench_yellow)
                }
                pointBitmap = bitmapPointYellow!!
            }
        }
        return pointBitmap
    }

    private fun getTimePointBitmap(): Bitmap {
        // No eager default; every State branch assigns, so the exhaustive when always sets
        // pointBitmap.
        var pointBitmap: Bitmap
        when (timeState) {
            State.NORMAL -> {
                if (bitmapTimePointNormal == null) {
                    bitmapTimePointNormal = BitmapFactory.decodeResource(this.resources, R.mipmap.icon_screw_blue)
                }
                pointBitmap = bitmapTimePointNormal!!
            }
            State.RED -> {
                if (bitmapTimePointRed == null) {
                    bitmapTimePointRed = BitmapFactory.decodeResource(this.resources, R.mipmap.icon_screw_red)
                }
                pointBitmap = bitmapTimePointRed!!
            }
            State.YELL -> {
                if (bitmapTimePointYellow == null) {
                    bitmapTimePointYellow = BitmapFactory.decodeResource(this.resources, R.mipmap.icon_screw_yellow)
                }
                pointBitmap = bitmapTimePointYellow!!
            }
        }
        return pointBitmap
    }

    private fun getCurrentBgBitmap(): Bitmap {
        // The yellow and red rings are decoded on first use and reused afterward.
        var bgBitmap = bitmapOutNormal
        when(state) {
            State.NORMAL-> {
                bgBitmap = bitmapOutNormal
            }
            State.YELL-> {
                if (bitmapOutYellow==null) {
                    bitmapOutYellow =  BitmapFactory.decodeResource(context.resources,R.mipmap.bgimg_home_condition_yellow)
                }
                bgBitmap = bitmapOutYellow!!
            }
            State.RED-> {
                if (bitmapOutRed==null) {
                    bitmapOutRed =  BitmapFactory.decodeResource(context.resources,R.mipmap.bgimg_home_condition_red)
                }
                bgBitmap = bitmapOutRed!!
            }
        }
        return bgBitmap
    }

}
