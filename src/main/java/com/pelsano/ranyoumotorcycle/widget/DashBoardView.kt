/*
 * Draws a round speedometer in which a 270° track starts at 135° and runs clockwise, with tick
 * marks, a gradient progress arc, a rotating pointer bitmap and text for speed, unit, gear and
 * power. setSpeed stores the new values and, on the main looper, animates nowSpeedAngel from its
 * current value toward the target. Each animation frame calls invalidate, so onDraw repaints from
 * the shared fields. All geometry comes from the view width on each draw, and one Paint is
 * reconfigured before each element.
 */
package com.pelsano.ranyoumotorcycle.widget

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PathDashPathEffect
import android.graphics.PathMeasure
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.Typeface
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator

import androidx.core.content.ContextCompat

import com.brinonex.utillibrary.util.SizeUtils
import com.pelsano.ranyoumotorcycle.R

import kotlin.math.cos

class DashBoardView : View {

    /**
     * This initial value only holds until the first draw, because onDraw recalculates radius from
     * the view width each time.
     */
    var radius = SizeUtils.dp2px(120f).toFloat()
    private var progressStorkPx = SizeUtils.dp2px(10f).toFloat()
    private val progressNormalColor = intArrayOf(ContextCompat.getColor(context, R.color._33cc7f), ContextCompat.getColor(context, R.color._33cc7f))
    private val progressFastColor = intArrayOf(ContextCompat.getColor(context, R.color._33cc7f), ContextCompat.getColor(context, R.color._33cc7f))

    private var speedTextColor = ContextCompat.getColor(context, R.color.font_bold)
    private var speedTextSizeSp = 40f
    private val speedUnitColor = ContextCompat.getColor(context, R.color.font_medium)
    private val speedUnitSizeSp = 12f
    private var gearTextColor = ContextCompat.getColor(context, R.color._fba66a)
    private var gearTextSizeSp = 20f
    private var bottomTextColor = ContextCompat.getColor(context, R.color.font_bold)
    private var bottomTextSizeSp = 20f

    private var bottomPowerSizeSp = 14f

    private var nowGear = "N"
    private var bottomText = "km/h"
    private var nowPower = ""

    private var mValueAnimator: ValueAnimator? = null
    private var nowSpeed = 0f
    /**
     * This is the sweep in degrees from the 135° start. setSpeed sets it to speed / 180 * 270, so
     * speed 60 gives 90° and speed 180 gives the full 270°.
     */
    private var nowSpeedAngel = 0f

    var rect = RectF()

    private var powerType = 1 // 1:电量 2：功率

    /**
     * This icon is drawn only when nowPower is not empty.
     */
    private var bottomBitmap: Bitmap =
        BitmapFactory.decodeResource(resources, R.drawable.ic_dash_power_1)
    private var normalArrow: Bitmap =
        BitmapFactory.decodeResource(resources, R.drawable.ic_dash_pointer_1)
    private var mPaint = Paint()
    private var mBmpPaint: Paint = Paint()
    private lateinit var shaderShape: Path
    private lateinit var mMatrix: Matrix

    /**
     * shaderShape is one tick mark, 2px along the path and 20px across it, which the ROTATE style
     * turns to follow the arc.
     */
    init {
        mPaint.textSize = SizeUtils.dp2px(40f).toFloat()
        mPaint.textAlign = Paint.Align.CENTER

        mBmpPaint.isAntiAlias = true
        mBmpPaint.isFilterBitmap = true

        shaderShape = Path()
        val f = RectF(-1f, 0f, 1f, 20f)
        shaderShape.addRect(f, Path.Direction.CW)
        mMatrix = Matrix()
    }

    constructor(context: Context) : super(context)
    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet)
    constructor(context: Context, attributeSet: AttributeSet, defStyleAttr: Int) :
            super(context, attributeSet, defStyleAttr)

    /**
     * A wrap-content width becomes 300dp and a wrap-content height becomes 200dp. When both sides
     * are exact, the given sizes are kept. Any other mode combination keeps what super.onMeasure
     * set.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        val heightSize = MeasureSpec.getSize(heightMeasureSpec)

        if (widthMode == MeasureSpec.AT_MOST && heightMode == MeasureSpec.AT_MOST) {
            setMeasuredDimension(SizeUtils.dp2px(300f), SizeUtils.dp2px(200f))
        } else if (widthMode == MeasureSpec.EXACTLY && heightMode == MeasureSpec.EXACTLY) {
            setMeasuredDimension(widthSize, heightSize);
        } else if (widthMode == MeasureSpec.AT_MOST) {
            setMeasuredDimension(SizeUtils.dp2px(300f), heightSize);
        } else if (heightMode == MeasureSpec.AT_MOST) {
            setMeasuredDimension(widthSize, SizeUtils.dp2px(200f));
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // Only the width sizes the gauge. centerY is set so that the stroked circle touches the
        // top edge, and the height is not checked.
        val initCenterX = width / 2f

        radius = initCenterX - progressStorkPx

        val centerX = initCenterX
        val centerY = radius + progressStorkPx

        mPaint.shader = null
        mPaint.style = Paint.Style.STROKE
        mPaint.strokeCap = Paint.Cap.ROUND
        mPaint.strokeWidth = SizeUtils.dp2px(1).toFloat()
        mPaint.color = ContextCompat.getColor(context, R.color.weight_bg_white)
        // This faint ring sits 8dp outside the track and uses a 1dp stroke.
        canvas.drawCircle(centerX, centerY, radius + SizeUtils.dp2px(8), mPaint)

        mPaint.strokeWidth = progressStorkPx
        rect.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius)
        // This draws the background track. The sweep starts at 135° and runs 270° clockwise, which
        // leaves the bottom quarter open.
        canvas.drawArc(rect, 135f, 270f, false, mPaint)

        // The tick path is inset by one stroke width from the track rectangle, so the ticks sit
        // inside the coloured band.
        val path = Path()
        path.addArc(
            centerX - radius + progressStorkPx,
            centerY - radius + progressStorkPx,
            centerX + radius - progressStorkPx,
            centerY + radius - progressStorkPx,
            135f, 270f
        )
        val pathLength: Float = PathMeasure(path, true).length
        // The advance is one 47th of the measured length, so the tick spacing scales with the
        // gauge size.
        val shaderEffect = PathDashPathEffect(
            shaderShape,
            pathLength / 47,
            0f,
            PathDashPathEffect.Style.ROTATE
        )
        mPaint.pathEffect = shaderEffect
        canvas.drawPath(path, mPaint)

        mPaint.color = ContextCompat.getColor(context, R.color._33cc7f)
        mPaint.pathEffect = null
        // The horizontal gradient spans the inset width at the bottom. At 120 or more it switches
        // to progressFastColor, the same value as Speed_Status_Fast.
        val lg = LinearGradient(
            centerX - radius + progressStorkPx,
            centerY + radius - progressStorkPx,
            centerX + radius - progressStorkPx,
            centerY + radius - progressStorkPx,
            if (nowSpeed >= 120) progressFastColor else progressNormalColor,
            null,
            Shader.TileMode.CLAMP
        )
        mPaint.shader = lg
        canvas.drawArc(rect, 135f, nowSpeedAngel, false, mPaint)

        // Ticks are drawn again over the lit part of the arc with the gradient shader, so they
        // take the progress colour up to nowSpeedAngel.
        val path2 = Path()
        path2.addArc(
            centerX - radius + progressStorkPx,
            centerY - radius + progressStorkPx,
            centerX + radius - progressStorkPx,
            centerY + radius - progressStorkPx,
            135f, nowSpeedAngel
        )
        mPaint.pathEffect = shaderEffect
        canvas.drawPath(path2, mPaint)

        // The shader and path effect must be cleared here, or the text and bitmaps below would
        // inherit them.
        mPaint.shader = null
        mPaint.pathEffect = null

        mPaint.style = Paint.Style.FILL
        canvas.save()
        // The bitmap is drawn centred on the gauge and turned by the current sweep, so its
        // unrotated image is the zero-speed pose.
        canvas.rotate(nowSpeedAngel, centerX, centerY)
        canvas.drawBitmap(
            normalArrow,
            centerX - normalArrow.width / 2,
            centerY - normalArrow.height / 2,
            mBmpPaint
        )
        canvas.restore()

        mPaint.color = speedTextColor
        mPaint.textSize = SizeUtils.sp2px(speedTextSizeSp).toFloat()
        mPaint.typeface = Typeface.DEFAULT_BOLD
        // With CENTER alignment, the speed's baseline sits at the gauge centre. The value is
        // truncated toward zero, so 59.9 shows as 59.
        canvas.drawText(nowSpeed.toInt().toString(), centerX, centerY, mPaint)

        mPaint.color = speedUnitColor
        mPaint.textSize = SizeUtils.sp2px(speedUnitSizeSp).toFloat()
        mPaint.typeface = Typeface.DEFAULT
        // The unit label's offset below the centre is a fixed multiple of radius, so it scales
        // with the gauge.
        canvas.drawText(bottomText, centerX, centerY + cos(1.427996660722633).toFloat() * radius, mPaint)

        // An empty gear string hides the gear label entirely.
        if (nowGear.isNotEmpty()) {
            mPaint.color = gearTextColor
            mPaint.textSize = SizeUtils.sp2px(gearTextSizeSp).toFloat()
            mPaint.typeface = Typeface.DEFAULT_BOLD
            canvas.drawText(nowGear, centerX, centerY + cos(1.1635528346628863).toFloat() * radius, mPaint)
        }

        if (nowPower.isNotEmpty()) {
            // The icon's bottom edge rests on the inner edge of the track's bottom. The power text
            // baseline is drawn 8dp above that edge.
            canvas.drawBitmap(
                bottomBitmap,
                centerX - bottomBitmap.width / 2,
                centerY + radius - progressStorkPx - bottomBitmap.height,
                mBmpPaint
            )

            mPaint.color = bottomTextColor
            mPaint.textSize = SizeUtils.sp2px(bottomTextSizeSp).toFloat()
            mPaint.typeface = Typeface.DEFAULT
            if (powerType == 1) {
                canvas.drawText(
                    nowPower,
                    centerX,
                    centerY + radius - progressStorkPx - SizeUtils.dp2px(8),
                    mPaint
                )
            } else {
                val bounds = Rect()
                mPaint.getTextBounds(nowPower, 0, nowPower.length, bounds)
                val width1 = bounds.width()

                val bounds2 = Rect()
                mPaint.textSize = SizeUtils.sp2px(bottomPowerSizeSp).toFloat()
                mPaint.getTextBounds("w", 0, 1, bounds2)
                val width2 = bounds2.width()
                val w = (width1 + width2) / 2

                // The paint is reset to the number's size here, because the measuring step above
                // left it at bottomPowerSizeSp.
                mPaint.textSize = SizeUtils.sp2px(bottomTextSizeSp).toFloat()
                // The number is centred half a "w" width left of centre. For example, with width1
                // 60 and width2 10, the number is centred at centerX - 5.
                canvas.drawText(
                    nowPower,
                    centerX - width2 / 2,
                    centerY + radius - progressStorkPx - SizeUtils.dp2px(8),
                    mPaint
                )

                mPaint.textSize = SizeUtils.sp2px(bottomPowerSizeSp).toFloat()
                // The "w" is placed one number-width to the right, then nudged by getPowerMain. In
                // the same example with a 3-character value, it is centred at centerX - 5 + 60 -
                // 6dp.
                canvas.drawText(
                    "w",
                    centerX - width2 / 2 + width1 - getPowerMain(nowPower),
                    centerY + radius - progressStorkPx - SizeUtils.dp2px(8),
                    mPaint
                )
            }
        }
    }

    /**
     * Returns a per-length dp correction: -2 for length 1, 2 for length 2, 6 for length 3, 12 for
     * length 4, and 2 otherwise.
     */
    private fun getPowerMain(nowPower: String): Int {
        return when (nowPower.length) {
            1 -> -SizeUtils.dp2px(2)
            2 -> SizeUtils.dp2px(2)
            3 -> SizeUtils.dp2px((nowPower.length - 1) * 3)
            4 -> SizeUtils.dp2px((nowPower.length - 1) * 4)
            else -> SizeUtils.dp2px(2)
        }
    }

    /**
     * This does not invalidate the view, so the new type appears on the next redraw.
     */
    fun setBottomPower(powerType: Int) {
        this.powerType = powerType
    }

    /**
     * speed: 速度 - 必须
     * power: 功率, 电量 - 必须
     * gear: N=00 P=0A D=0B R=0C - 非必须
     */
    fun setSpeed(speed: String, power: String, gear: String) {
        // speed.toFloat throws NumberFormatException on text that is not numeric. These fields are
        // written on the caller's thread before the animation is posted.
        nowSpeed = speed.toFloat()
        nowPower = power
        nowGear = if (gear == "00") {
            "N"
        } else if (gear == "0A") {
            "P"
        } else if (gear == "0B") {
            "D"
        } else if (gear == "0C") {
            "R"
        } else {
            // Codes outside the four listed are shown as given, and an empty string hides the
            // gear.
            gear
        }

        // The animator is always created and started on the main thread, whichever thread calls
        // setSpeed.
        Handler(Looper.getMainLooper()).post {
            if (mValueAnimator != null) {
                if (mValueAnimator!!.isRunning) {
                    mValueAnimator!!.cancel()
                }
            }

            // The 180 and 270 here match Speed_Max and the arc sweep. Speeds above 180 give a
            // sweep past 270°.
            val targetAngel = speed.toFloat() / 180 * 270
            // One animator is created lazily and reused. Its listener copies each frame into
            // nowSpeedAngel and redraws.
            if (mValueAnimator == null) {
                mValueAnimator = ValueAnimator.ofFloat(nowSpeedAngel, targetAngel)

                mValueAnimator?.duration = 200
                mValueAnimator?.interpolator = LinearInterpolator()
                mValueAnimator?.addUpdateListener { animation ->
                    nowSpeedAngel = animation.animatedValue as Float
                    invalidate()
                }
            }
            // Starting from the current nowSpeedAngel makes an interrupted animation continue from
            // where the pointer stopped, rather than jump back.
            mValueAnimator?.setFloatValues(nowSpeedAngel, targetAngel)
            mValueAnimator?.start()
        }
    }

    companion object {
        /**
         * These match the literals 180 in setSpeed and 120 in onDraw.
         */
        const val Speed_Max = 180

        const val Speed_Status_Fast = 120
    }
}
