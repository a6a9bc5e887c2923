/*
 * Draws a horizontal step progress bar: one circle per title from a string-array attribute, lines
 * between neighbouring circles, and each title centered under its circle. Construction reads
 * colors, line height, text size and titles, builds the paints, then measures every title and from
 * that a default height. onDraw derives circle positions from the current width, shows earlier
 * steps as done and marks the current one with a ring. refreshProcess changes the current step and
 * schedules a redraw.
 */
package com.pelsano.ranyoumotorcycle.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import com.brinonex.utillibrary.util.ColorUtils
import com.brinonex.utillibrary.util.SizeUtils
import com.pelsano.ranyoumotorcycle.R

class PointProcessBar : View {
    /**
     * Titles in display order; the list size sets the number of circles.
     */
    private val mProcessTitleList: MutableList<String> = mutableListOf<String>()
    /**
     * Text bounds per title, at the same index as mProcessTitleList, filled once in measureText.
     */
    private val mBounds: MutableList<Rect> = mutableListOf<Rect>()
    private lateinit var mCirclePaint: Paint
    private lateinit var mCircleStrokeSelPaint: Paint
    private lateinit var mLinePaint: Paint
    private lateinit var mTextPaint: Paint
    private lateinit var mLineSelectedPaint: Paint
    private lateinit var mCircleSelPaint: Paint
    private lateinit var mTextSelPaint: Paint

    //底部进度条点未命中颜色
    private var mColorUnselected: Int = Color.parseColor("#D9D9D9")

    // 底部进度条点命中行颜色
    private var mColorSelected: Int = Color.parseColor("#00AF98")

    //底部文字未命中颜色
    private var mColorTitleUnSelected: Int = Color.parseColor("#BFBFBF")

    //底部文字命中颜色
    private var mColorTitleSelected: Int = Color.parseColor("#262626")

    //外圆点半径
    private var mOutCircleRadius: Float = SizeUtils.dp2px(7).toFloat()

    //内圆点半径
    private var mInnerCircleRadius: Float = SizeUtils.dp2px(4).toFloat()

    //选中圆点边框宽度
    private var mCircleSelStroke: Float = SizeUtils.dp2px(3).toFloat()

    //已完成进度的填充圆点半径
    private var mCircleFillRadius: Float = SizeUtils.dp2px(4f).toFloat()

    //文字与进度条的间距
    private var mMarginTop = 40.0f

    //左右的边距
    private var marginLeft: Float = 30.0f
    private var marginRight: Float = 30.0f

    //默认的高度，
    private var defaultHeight: Int = 0

    //当前进度下标
    private var curProcess = 0

    //圆点数量
    private var circleCount: Int = 0

    //圆点间的距离
    private var divideWidth: Float = 0F

    constructor(context: Context) : super(context) {
        init(null, 0)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        init(attrs, defStyle)
    }

    /**
     * Order matters here: initPaint must run before measureText because measureText uses
     * mTextPaint, and measureHeight reads the bounds that measureText collects.
     */
    private fun init(attrs: AttributeSet?, defStyle: Int) {
        val array = context.obtainStyledAttributes(
            attrs, R.styleable.PointProcessBar, defStyle, 0
        )
        mColorTitleUnSelected =
            array.getColor(
                R.styleable.PointProcessBar_text_color_unselect,
                ColorUtils.getColor(context, R.color.font_medium)
            )
        mColorTitleSelected =
            array.getColor(
                R.styleable.PointProcessBar_text_color_select,
                ColorUtils.getColor(context, R.color.font_bold)
            )
        mColorUnselected = array.getColor(
            R.styleable.PointProcessBar_line_color_unselect,
            ColorUtils.getColor(context, R.color._d9d9d9)
        )
        // getDimension returns pixels, so this falls back to 6 raw pixels when the attribute is
        // absent.
        val lineHeight =
            array.getDimension(R.styleable.PointProcessBar_line_height, 6.0f)
        val titleSize =
            array.getDimension(
                R.styleable.PointProcessBar_text_size,
                SizeUtils.sp2px(12.0f).toFloat()
            )
        val titleId = array.getResourceId(R.styleable.PointProcessBar_title_list, 0)
        // A missing title_list attribute yields 0, which leaves the list empty, so onDraw draws
        // nothing.
        if (titleId != 0) {
            mProcessTitleList.addAll(resources.getStringArray(titleId))
        }
        // 设置画笔
        initPaint(titleSize, lineHeight)
        // 测量文字大小
        measureText()
        measureHeight()

    }

    /**
     * 初始化画笔
     */
    private fun initPaint(titleSize: Float, lineHeight: Float) {

        mLinePaint = Paint()
        mLinePaint.color = mColorUnselected
        mLinePaint.style = Paint.Style.FILL
        mLinePaint.strokeWidth = lineHeight
        mLinePaint.isAntiAlias = true

        // The selected line and circle paints take mColorSelected, which no attribute overrides.
        mLineSelectedPaint = Paint()
        mLineSelectedPaint.color = mColorSelected
        mLineSelectedPaint.style = Paint.Style.FILL
        mLineSelectedPaint.strokeWidth = lineHeight
        mLineSelectedPaint.isAntiAlias = true

        mCirclePaint = Paint()
        mCirclePaint.color = mColorUnselected
        mCirclePaint.style = Paint.Style.FILL
        mCirclePaint.strokeWidth = 1.0f
        mCirclePaint.isAntiAlias = true

        // Stroke-only paint for the ring around the current step. Its width mCircleSelStroke is
        // also added to the circle center y, which leaves room for the ring at the top.
        mCircleStrokeSelPaint = Paint()
        mCircleStrokeSelPaint.color = mColorSelected
        mCircleStrokeSelPaint.style = Paint.Style.STROKE
        mCircleStrokeSelPaint.strokeWidth = mCircleSelStroke
        mCircleStrokeSelPaint.isAntiAlias = true

        mCircleSelPaint = Paint()
        mCircleSelPaint.style = Paint.Style.FILL
        mCircleSelPaint.strokeWidth = 1.0f
        mCircleSelPaint.isAntiAlias = true
        mCircleSelPaint.color = mColorSelected

        // Both text paints center horizontally, so the x passed to drawText is the circle center.
        mTextPaint = Paint()
        mTextPaint.textSize = titleSize
        mTextPaint.color = mColorTitleUnSelected
        mTextPaint.isAntiAlias = true
        mTextPaint.textAlign = Paint.Align.CENTER

        mTextSelPaint = Paint()
        mTextSelPaint.textSize = titleSize
        mTextSelPaint.color = mColorTitleSelected
        mTextSelPaint.isAntiAlias = true
        mTextSelPaint.textAlign = Paint.Align.CENTER

    }

    /**
     * 测量所有的文字的宽、高
     */
    private fun measureText() {
        // Bounds come from the unselected paint; both text paints share the same text size.
        for (title in mProcessTitleList) {
            val bound = Rect()
            mTextPaint.getTextBounds(title, 0, title.length, bound)
            mBounds.add(bound)
        }
    }

    /**
     * 测量默认高度
     */
    private fun measureHeight() {
        // Only the first title's height counts. For example, at density 2 the outer radius is 14
        // px and the stroke 6 px; with a margin of 40 and a 24 px tall first title this gives 14 +
        // 40 + 6 + 12 = 72 px.
        val sumHeight: Float = if (mBounds.isNotEmpty()) {
            mOutCircleRadius + mMarginTop + mCircleSelStroke +
                    (mBounds[0].height() / 2).toFloat()
        } else {
            mOutCircleRadius + mMarginTop + mCircleSelStroke
        }
        defaultHeight = sumHeight.toInt()
    }


    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {

        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        val heightSize = MeasureSpec.getSize(heightMeasureSpec)

        // Width always comes from the spec. Height falls back to defaultHeight whenever the height
        // mode is AT_MOST, whatever the width mode.
        if (widthMode == MeasureSpec.AT_MOST && heightMode == MeasureSpec.AT_MOST) {
            //精确宽度 自适应高度
            setMeasuredDimension(widthSize, defaultHeight)
        } else if (widthMode == MeasureSpec.AT_MOST) {
            setMeasuredDimension(widthSize, heightSize)
        } else if (heightMode == MeasureSpec.AT_MOST) {
            setMeasuredDimension(widthSize, defaultHeight)
        } else {
            setMeasuredDimension(widthSize, heightSize)
        }
    }

    override fun onDraw(canvas: Canvas) {


        if (mProcessTitleList.isEmpty() || mBounds.isEmpty()) {
            return
        }

        val listX: MutableList<Float> = mutableListOf<Float>()
        // Recomputed on every draw, so width changes are picked up.
        circleCount = mProcessTitleList.size

        // Circle centers are spread over the width minus one outer diameter. For example, width
        // 300, outer radius 14 and 4 titles give (300 - 28) / 3 ≈ 90.67.
        divideWidth =
            (width - mOutCircleRadius * 2) / (circleCount - 1)

        // Each pass draws one step and appends the line endpoints beside it to listX. The first
        // step adds its right edge, the last step its left edge and middle steps both, so each
        // consecutive pair bounds one gap.
        for (i in 0 until circleCount) {

            val X: Float

            if (i == 0) {
                // The first step is pushed right by marginLeft. Its line starts past the outer
                // ring plus 2 dp when it is current, otherwise past the inner dot.
                X = i * divideWidth + mOutCircleRadius + marginLeft
                if (curProcess == i) {
                    listX.add(X + mOutCircleRadius + SizeUtils.dp2px(2))
                } else {
                    listX.add(X + mInnerCircleRadius)
                }
            } else if (i == mProcessTitleList.size - 1) {
                // The last step is pulled left by marginRight, and its line ends at the edge of
                // the outer ring or of the inner dot.
                X = i * divideWidth + mOutCircleRadius - marginRight

                if (curProcess == i) {
                    listX.add(X - mOutCircleRadius)
                } else {
                    listX.add(X - mInnerCircleRadius)
                }

            } else {
                // A middle center is offset by the outer radius when current and by the inner
                // radius otherwise. The current step leaves an extra 2 dp gap after its ring.
                if (curProcess == i) {
                    X = i * divideWidth + mOutCircleRadius
                    listX.add(X - mOutCircleRadius)
                    listX.add(X + mOutCircleRadius + SizeUtils.dp2px(2))
                } else {
                    X = i * divideWidth + mInnerCircleRadius
                    listX.add(X - mInnerCircleRadius)
                    listX.add(X + mInnerCircleRadius)
                }
            }

            if (curProcess == i) {
                // For the current step, the selected ring and inner dot are drawn with the
                // selected title. All circles share the center y of outer radius plus ring stroke.
                canvas.drawCircle(X, (mOutCircleRadius + mCircleSelStroke), mOutCircleRadius, mCircleStrokeSelPaint)
                canvas.drawCircle(X, (mOutCircleRadius + mCircleSelStroke), mInnerCircleRadius, mCircleSelPaint)
                // The title baseline sits below the circle's full height (two radii plus two
                // strokes) by mMarginTop plus half the title's height.
                canvas.drawText(
                    mProcessTitleList[i],
                    X,
                    (
                            mOutCircleRadius * 2 +
                                    mMarginTop +
                                    mCircleSelStroke * 2 +
                                    (mBounds[i].height() / 2.0)
                            ).toFloat(),
                    mTextSelPaint
                )
            } else if (curProcess > i) {
                // For a finished step, a filled selected dot of mCircleFillRadius is drawn with
                // the selected title paint.
                canvas.drawCircle(X, (mOutCircleRadius + mCircleSelStroke), mCircleFillRadius, mCircleSelPaint)
                canvas.drawText(
                    mProcessTitleList[i],
                    X,
                    (
                            mOutCircleRadius * 2 +
                                    mMarginTop +
                                    mCircleSelStroke * 2 +
                                    (mBounds[i].height() / 2.0)
                            ).toFloat(),
                    mTextSelPaint
                )
            } else {
                // For a pending step, an unselected inner dot and title are drawn.
                canvas.drawCircle(X, (mOutCircleRadius + mCircleSelStroke), mInnerCircleRadius, mCirclePaint)
                canvas.drawText(
                    mProcessTitleList[i],
                    X,
                    (
                            mOutCircleRadius * 2 +
                                    mMarginTop +
                                    mCircleSelStroke * 2 +
                                    (mBounds[i].height() / 2.0)
                            ).toFloat(),
                    mTextPaint
                )
            }
        }

        // l counts gaps from 1: gap l joins step l-1 to step l and turns selected once curProcess
        // reaches l. For example, 3 titles with curProcess 1 give four points; the gap at p=1
        // (l=1) is selected and the gap at p=3 (l=2) is not.
        var l = 1
        var p = 1
        // The loop reads listX[p] only while p is below listX.size, so an unpaired last point is
        // skipped.
        while (p < listX.size) {
            if (listX.isNotEmpty()) {
                if (curProcess >= l) {
                    canvas.drawLine(
                        listX[p - 1],
                        (mOutCircleRadius + mCircleSelStroke),
                        listX[p],
                        (mOutCircleRadius + mCircleSelStroke),
                        mLineSelectedPaint
                    )
                } else {
                    canvas.drawLine(
                        listX[p - 1],
                        (mOutCircleRadius + mCircleSelStroke),
                        listX[p],
                        (mOutCircleRadius + mCircleSelStroke),
                        mLinePaint
                    )
                }
            }

            l++
            p += 2
        }
    }

    /**
     * 选中对应进度
     * 展示的是  第二步   p=2
     */
    fun refreshProcess(process: Int) {
        if (mProcessTitleList.isEmpty()){
            return
        }
        // Converts the 1-based step to an index. Values outside 1 to the title count are ignored,
        // which leaves the current step unchanged.
        val realProcess =  process - 1
        if (realProcess<0 || mProcessTitleList.size <= realProcess){
            return
        }
        curProcess = realProcess // 数组下标从零开始
        // postInvalidate schedules the redraw, so this may be called from a non-UI thread.
        postInvalidate()
    }

}
