/*
 * Draws a horizontally scrollable bar chart, one bar per MixedRecord, with a floored value label
 * above each bar and a date label below, and keeps one bar highlighted as the selection.
 * setDataList stores the list and derives contentWidth plus the weight range used for bar heights.
 * Each onDraw pass writes every record's label x position into its count field, and the touch
 * handler and scrollHandler later read that field to hit-test taps and to centre the chosen bar.
 * Each draw also reselects the first bar that reaches past the horizontal centre and posts an
 * IntHolder day code on EventBus. Dragging to the far right can post a ScaleHint and then poll on
 * a background thread until TripPlanActivity.routeReady is set.
 */
package com.galrevan.ite.navi.view;

import app.city.DateUtil2;
import app.city.DensityHelper;
import app.model.IntHolder;
import app.model.MixedRecord;
import app.model.ScaleHint;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;

import com.galrevan.ite.navi.activity.TripPlanActivity;

import java.math.BigDecimal;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class BarChartView extends View {

    public int minFlingVelocity; // 最小滑动速率
    public int maxFlingVelocity; // 最大滑动速率

    public Scroller scroller;
    public IndexListener listener;

    public int viewWidth;  // 控件宽
    public int viewHeight; // 控件高

    public List<MixedRecord> dataList; // 初始化数据集

    public int lineWidth; // 直线宽
    public int highlightStrokeWidth;

    public int titleTextSize; // X轴标题尺寸
    public int valueTextSize; // 选中时X轴标题尺寸
    public int barSpacing; // 条形间距

    public int smallTextSize;

    public int selectedValueTextSize; // 选中时Y轴标题尺寸
    public int barWidth; // 条形宽度

    public int barPaddingTop;
    public int paddingStart; // 第一个条形距离本身左边距的距离
    public int paddingEnd; // 最后一个条形距离本身右边距的距离
    public int bottomMargin;
    public int shaderStartOffset;
    public int maxBarHeight; // 条形最大高度

    /**
     * Starts high so that the first smaller weight seen by setDataList replaces it. Like maxValue,
     * it is never reset, so the range can only widen across successive setDataList calls.
     */
    public float minValue = 2000000;
    public float maxValue;

    public Paint gridPaint;// 网格画笔
    public Paint barBottomLinePaint;// 条形底部高亮线画笔
    public Paint titlePaint;// X轴标题画笔
    public Paint darkTitlePaint;
    public Paint valueLabelPaint;// Y轴标题画笔
    public Paint selectedValuePaint;// 点击后Y轴标题画笔
    public Paint selectedLabelPaint;
    public Paint barPaint;// 条形画笔
    public RectF barRect;// 条形矩形

    public Paint.FontMetrics titleFontMetrics;
    public Paint.FontMetrics valueFontMetrics;
    public Paint dashedLinePaint;//虚线画笔
    public int contentWidth;
    /**
     * Gradient colour arrays keyed by the order given to setBarChartColor: key 0 for ordinary
     * bars, key 1 for the selected bar. It stays empty until that setter is called.
     */
    public SparseArray<int[]> barColors;

    public interface IndexListener {
        void onIndexSelected(int position);
    }

    /**
     * Index into dataList, 0 by default. onDraw overwrites it whenever some bar reaches past the
     * centre line, so a value from setClickedPosition lasts only until the next draw.
     */
    public int clickedPosition; // 记录被点击条形位置

    /**
     * False by default, so taps are ignored and never reach the listener until the field is set.
     */
    public boolean clickEnabled; // 点击响应开关
    /**
     * Loop flag for the background polling thread. That thread and onTouchEvent both write it and
     * isLoadingMore without synchronisation.
     */
    public boolean isPolling = true;
    public int requestCount = 0;
    public boolean isLoadingMore = false;

    /**
     * Runs after a fling and re-posts itself while the scroller is still moving inside the
     * interior, meaning more than one barWidth from either end. When the fling is within 5 px of
     * its target, has finished, or reaches an end, it starts a scroll that puts the selected bar's
     * count + barWidth at the view centre.
     */
    public Handler scrollHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (Math.abs(getScrollX() - scroller.getFinalX()) < 5) {
                scroller.forceFinished(true);
            }
            if (!scroller.isFinished() && getScrollX() > barWidth && contentWidth - getScrollX() >= (getWidth() + barWidth)) {
                scrollHandler.sendEmptyMessage(msg.what);
            }else {
                scroller.startScroll(getScrollX(), getScrollY(), dataList.get(clickedPosition).count + barWidth - getScrollX() - getWidth() / 2, getScrollY());
                invalidate();
            }
        }
    };

    // 根据偏移量计算滚动距离
    public final int getScrollDistance(int dir) {
        if (dir > 0) {
            return contentWidth - getScrollX() - viewWidth + paddingStart + paddingEnd > 0 ?
                    contentWidth - getScrollX() - viewWidth + paddingStart + paddingEnd : 0;
        } else if (dir < 0) {
            return getScrollX();
        }

        return 0;
    }

    public float lastTouchX;
    /**
     * Horizontal finger movement since the previous MOVE event; a positive value means the finger
     * moved right.
     */
    public int scrollDelta;
    /**
     * True only between ACTION_DOWN and the first ACTION_MOVE, so by ACTION_UP it marks a touch
     * with no move events. Only such touches are hit-tested against the bars.
     */
    public boolean isDragging = false;
    public VelocityTracker velocityTracker;

    // 点击事件
    @Override
    public boolean onTouchEvent(MotionEvent event) {
            if (velocityTracker == null) {
                velocityTracker = VelocityTracker.obtain();
            }
            velocityTracker.addMovement(event);

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Stopping a running fling or centring animation here makes the finger take
                    // over at the current position.
                    isDragging = true;
                    if (!scroller.isFinished()) scroller.abortAnimation();
                    lastTouchX = event.getX();
                    break;
                case MotionEvent.ACTION_MOVE:
                    isDragging = false;
                    scrollDelta = (int) (event.getX() - lastTouchX);
                    lastTouchX = event.getX();
                    // The content scrolls opposite to the finger. Each step is capped by
                    // getScrollDistance so scrollX never passes either end.
                    if (scrollDelta > 0 && canScrollHorizontally(-1)) {
                        int s = -Math.min(getScrollDistance(-1), scrollDelta);
                        scrollBy(s, 0);
                    } else if (scrollDelta < 0 && canScrollHorizontally(1)) {
                        int s = Math.min(getScrollDistance(1), -scrollDelta);
                        scrollBy(s, 0);
                    }
                    // Triggers only when scrollX exactly equals contentWidth + 2 * 25dp -
                    // TripPlanActivity.screenWidth and no load is pending. The last record's date,
                    // formatted as MM月dd日, must also differ from DateUtil2.DAY_AFTER_TOMORROW.
                    if (contentWidth + DensityHelper.dpToPx(25f) * 2 - TripPlanActivity.screenWidth == getScrollX() && !isLoadingMore) {
                        if (!DateUtil2.formatDate(dataList.get(dataList.size() - 1).timestamp * 1000L, "MM月dd日").equals(DateUtil2.DAY_AFTER_TOMORROW)) {
                            Log.e("DTQ0000", " 滑到最右边了  请求 time   = " + dataList.get(dataList.size() - 1).weight);
                            EventBus.getDefault().post(new ScaleHint(dataList.get(dataList.size() - 1).weight));
                            requestCount++;
                            isLoadingMore = true;
                            isPolling = true;
                            // Checks TripPlanActivity.routeReady every 500 ms and clears
                            // isLoadingMore once it is set, which allows the next right-edge
                            // request.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    while (isPolling) {
                                        SystemClock.sleep(500);
                                        if (TripPlanActivity.routeReady) {
                                            isLoadingMore = false;
                                            isPolling = false;
                                        }
                                    }

                                }
                            }).start();


                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // Gives velocity in pixels per second, capped at maxFlingVelocity.
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    int xv = (int) velocityTracker.getXVelocity();
                    if (Math.abs(xv) > minFlingVelocity) {
                        // Keeps the sign of xv while capping its size. The fling then takes -s
                        // because a rightward swipe has to lower scrollX; it is bounded to
                        // 0..contentWidth + paddingStart - viewWidth.
                        int s = Math.abs(xv) > maxFlingVelocity ? maxFlingVelocity * xv / Math.abs(xv) : xv;
                        scroller.fling(getScrollX(),
                                getScrollY(),
                                -s,
                                0,
                                0,
                                contentWidth + paddingStart - viewWidth,
                                0,
                                0);
                        invalidate();
                        scrollHandler.sendEmptyMessage(0);
                        if (velocityTracker != null) {
                            velocityTracker.recycle();
                            velocityTracker = null;
                        }
                    } else {
                        // Returning early here skips centring and the listener call for taps, and
                        // leaves velocityTracker unrecycled.
                        if (!clickEnabled) {
                            return true;
                        }
                        if (isDragging) {
                            for (int i = 0; i < dataList.size(); i++) {
                                MixedRecord date = dataList.get(i);
                                Log.d("text ", "i:" + i + "get" + "PositionX:" + date.count + " barChartbarChartWidth:" + barWidth);
                                // Hit zone spans from count to count + 2 * barWidth, shifted by
                                // the scroller's current x into screen coordinates. count holds
                                // the label x written by the last onDraw, and the first matching
                                // bar wins.
                                if (event.getX() > date.count - scroller.getCurrX()
                                        && event.getX() < date.count + barWidth * 2 - scroller.getCurrX()) {
                                    clickedPosition = i;
                                    Log.e("DTQ0000", "selected   time = " + DateUtil2.getDayLabel(date.timestamp * 1000L) +  "clickedPosition = " + clickedPosition);
                                    break;
                                }
                            }
                        }

                        // Centres the selected bar. dx is chosen so that count + barWidth ends up
                        // at scrollX + width / 2.
                        scroller.startScroll(getScrollX(), getScrollY(), dataList.get(clickedPosition).count + barWidth - getScrollX() - getWidth() / 2, getScrollY());
                        invalidate();
                    }
                    // Reached after both a fling and a handled tap, so a fling reports whichever
                    // bar is currently selected.
                    if (listener != null && clickedPosition != -1) {
                        listener.onIndexSelected(clickedPosition);
                    }
                    Log.d("text", "clickedPosition:" + clickedPosition + " scroller.getCurrX():" + scroller.getCurrX());
                    break;
                case MotionEvent.ACTION_CANCEL:
                    if (velocityTracker != null) {
                        velocityTracker.recycle();
                        velocityTracker = null;
                    }
                    break;
            }

        return true;
    }

    // 当前位置状态（是否可以滑动）
    @Override
    public boolean canScrollHorizontally(int direction) {
        // Mirrors getScrollDistance: scrolling right is possible while some content remains past
        // the right edge, scrolling left while scrollX is positive.
        if (direction > 0) {
            return contentWidth - getScrollX() - viewWidth + paddingStart + paddingEnd > 0;
        } else {
            return getScrollX() > 0;
        }
    }

    @Override
    public void computeScroll() {
        // Moves the view one step each frame while a fling or startScroll animation runs. The
        // invalidate keeps frames coming until the scroller finishes.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            invalidate();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Skips drawing until onMeasure has stored a non-zero size.
        if (viewWidth == 0 || viewHeight == 0) {
            return;
        }
        for (int i = 0; dataList != null && i < dataList.size(); i++) {
            MixedRecord date = dataList.get(i);
            Log.d("text ", "dataList.size()" + dataList.size() + "i:" + i + "get" + "PositionX:" + date.count + " barChartbarChartWidth:" + barWidth + "scroller.getCurrX():" + scroller.getCurrX() + "getScrollX:" + getScrollX());
            // A bar is skipped when count + 2 * barWidth lies at or left of the centre, scrollX +
            // width / 2; the second clause always holds when the first does. Example: with scrollX
            // 0, width 1000 and barWidth 60 the centre is 500, so a bar at count 400 reaches 520
            // and is selected. The day code 0, 1 or 2 is posted on every draw pass.
            if ((date.count + barWidth * 2) - getScrollX() - getWidth() / 2 <= 0
                    && date.count - getScrollX() - getWidth() / 2 <= barWidth * 2) {
                continue;
            }
            clickedPosition = i;
            if (DateUtil2.getDayLabel(date.timestamp * 1000L).equals(DateUtil2.TODAY)) {
                EventBus.getDefault().post(new IntHolder(0));
            } else if (DateUtil2.getDayLabel(date.timestamp * 1000L).equals(DateUtil2.TOMORROW)) {
                EventBus.getDefault().post(new IntHolder(1));
            } else {
                EventBus.getDefault().post(new IntHolder(2));
            }
            break;
        }
        int scrollX = getScrollX();
        // Baseline shared by the reference lines. The fixed offsets of 125, 225, 20 and 340 px
        // below are not scaled by density.
        int y = viewHeight - titleTextSize - bottomMargin - lineWidth / 2;
        canvas.drawLine(scrollX, y - 125, scrollX + viewWidth, y - 125, dashedLinePaint);
        canvas.drawLine(scrollX, y - 225, scrollX + viewWidth, y - 225, dashedLinePaint);

        if (dataList != null && dataList.size() > 0) {
            // Left edge of the current bar, starting at paddingStart and advancing by barWidth +
            // barSpacing per record.
            int upX = paddingStart;
            for (int i = 0; i < dataList.size(); i++) {
                MixedRecord date = dataList.get(i);
                barRect.left = upX;
                barRect.right = upX + barWidth;
                int barHeight;
                // The equality checks come before the division, so when min equals max every bar
                // gets 120 without dividing by zero. Otherwise height is linear from 120 at
                // minValue to 220 at maxValue: with min 100, max 300 and weight 200, the height is
                // 120 + 100 * 100 / 200 = 170.
                if (date.weight == minValue) {
                    barHeight = 120;
                } else if (date.weight == maxValue) {
                    barHeight = 200 + 20;
                } else if (maxValue == 0) {
                    barHeight = 0;
                } else {
                    barHeight = (int) (120 + ((date.weight - minValue) * (100f / (maxValue - minValue))));
                }
                Log.e("DTQ", "maxValue = " + maxValue + " ------- date.getValue() = " + date.weight + "   barChartHeight = " + barHeight + "      maxbarChartHeight = " + maxBarHeight + "     minValue = " + minValue);
                // Every bar's bottom sits on the same baseline, viewHeight - lineWidth -
                // bottomMargin - titleTextSize, and the bar grows upward from it.
                barRect.top = viewHeight - barHeight - lineWidth - bottomMargin - titleTextSize;
                barRect.bottom = barRect.top + barHeight;
                Log.e("DTQ", "barChartPaintRect.top = " + barRect.top + "barChartPaintRect.bottom  = " + barRect.bottom);
                // When no colour array exists for the key, the shader stays null and the bar uses
                // barPaint's plain colour.
                int[] colors1 = i == clickedPosition ? barColors.get(1) : barColors.get(0);
                Shader shader = null;
                if (colors1 != null && colors1.length > 0) {
                    shader = new LinearGradient(barRect.left
                            , barPaddingTop + shaderStartOffset + smallTextSize
                            , barRect.right
                            , barRect.bottom
                            , colors1
                            , null
                            , Shader.TileMode.CLAMP);
                }
                barPaint.setShader(shader);
                canvas.drawRoundRect(barRect, 70f, 70f, barPaint);
                canvas.drawLine(barRect.left, barRect.bottom - 7, barRect.right, barRect.bottom - 7, barBottomLinePaint);
                // Building the BigDecimal from the float's string avoids binary rounding noise,
                // and ROUND_FLOOR drops the fraction. For example, 12.7 becomes "12", followed by
                // the record's note.
                BigDecimal decimal = new BigDecimal(String.valueOf(date.weight));
                String s = decimal.setScale(0, BigDecimal.ROUND_FLOOR).toString() + date.note;
                float x;
                float y1;
                if (i == clickedPosition) {
                    x = upX + (barWidth - selectedValuePaint.measureText(s)) / 2;
                    y1 = barRect.top - bottomMargin + valueFontMetrics.bottom / 2;
                    canvas.drawText(s, x, y1, selectedValuePaint);

                } else {
                    x = upX + (barWidth - valueLabelPaint.measureText(s)) / 2;
                    y1 = barRect.top - bottomMargin + valueFontMetrics.bottom / 2;
                    canvas.drawText(s, x, y1, valueLabelPaint);
                }

                // upX now points at the next bar, so the label position below subtracts barWidth +
                // barSpacing to get back to this bar's left edge.
                upX += barSpacing + barWidth;
                float x1;
                float y2;
                if (i == clickedPosition) {
                    x1 = upX - barWidth - barSpacing + (barWidth - selectedLabelPaint.measureText(date.label)) / 2;
                    y2 = viewHeight - titleFontMetrics.bottom / 2;
                    // Saves the centred label x into the record. Taps, the handler and the
                    // centring scroll all use it as the bar's position, so they work only after at
                    // least one draw.
                    date.count =(int) x1;
                    canvas.drawText(date.label + "出发", x1 - 35, y2 - 35, selectedLabelPaint);
                } else {
                    x1 = upX - barWidth - barSpacing + (barWidth - titlePaint.measureText(date.label)) / 2;
                    y2 = viewHeight - titleFontMetrics.bottom / 2;
                    date.count = (int) x1;
                    canvas.drawText(date.label, x1, y2 - 35, titlePaint);
                }
            }
        }

        float y1 = y - 20;

        canvas.drawLine(scrollX, y1, scrollX + viewWidth, y1, gridPaint);
        canvas.drawLine(scrollX, y - 340, scrollX + viewWidth, y - 340, gridPaint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Log.d("DTQ", "heightMeasureSpec = " + heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
        Log.e("DTQ", "height = " + viewHeight);
        // Fixed at 200; onDraw only logs this value and uses its own height constants.
        maxBarHeight = 200;
    }

    public BarChartView(Context context) {
        this(context, null);
    }

    public BarChartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BarChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();

    }

    // 初始化
    public final void init() {

        // ******************************尺寸初始化******************************
        lineWidth = DensityHelper.dpToPx(1);
        // All sizes are converted from dp to pixels through DensityHelper, so the layout scales
        // with screen density.
        highlightStrokeWidth = DensityHelper.dpToPx(10);
        titleTextSize = DensityHelper.dpToPx(12);
        valueTextSize = DensityHelper.dpToPx(15);
        barSpacing = DensityHelper.dpToPx(36);
        selectedValueTextSize = DensityHelper.dpToPx(16);
        smallTextSize = DensityHelper.dpToPx(11);
        selectedValueTextSize = DensityHelper.dpToPx(16);
        barWidth = DensityHelper.dpToPx(22);
        barPaddingTop = DensityHelper.dpToPx(10);
        paddingStart = DensityHelper.dpToPx(25);
        paddingEnd = DensityHelper.dpToPx(25);
        bottomMargin = DensityHelper.dpToPx(15);
        shaderStartOffset = DensityHelper.dpToPx(10);
        // ******************************尺寸初始化******************************

        // ******************************颜色初始化******************************
        int gridLineColor = Color.parseColor("#EDEDED"); // 网格线的颜色
        int highlightStrokeColor = Color.parseColor("#ffffff"); // 条形最下面高亮部分的颜色
        int titleTextColor = Color.parseColor("#949494"); // X轴标题颜色
        int selectedTextColor = Color.parseColor("#111111");
        int valueTextColor = Color.parseColor("#949494"); // 条形数值文字颜色
        // ******************************颜色初始化******************************

        // ******************************画笔初始化******************************
        gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        gridPaint.setStyle(Paint.Style.FILL);
        gridPaint.setStrokeWidth(lineWidth);
        gridPaint.setColor(gridLineColor);

        dashedLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dashedLinePaint.setStyle(Paint.Style.FILL);
        dashedLinePaint.setStrokeWidth(lineWidth);
        dashedLinePaint.setColor(Color.parseColor("#EDEDED"));

        // Dashes and gaps of 10 px each, used for the two reference lines drawn behind the bars.
        DashPathEffect effect = new DashPathEffect(new float[]{10, 10}, 0);
        dashedLinePaint.setPathEffect(effect);

        barBottomLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        barBottomLinePaint.setStyle(Paint.Style.FILL);
        barBottomLinePaint.setStrokeWidth(highlightStrokeWidth);
        barBottomLinePaint.setColor(highlightStrokeColor);

        titlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        titlePaint.setTextSize(titleTextSize);
        titlePaint.setColor(titleTextColor);
        titleFontMetrics = titlePaint.getFontMetrics();

        darkTitlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        darkTitlePaint.setColor(selectedTextColor);
        darkTitlePaint.setTextSize(valueTextSize);

        selectedLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        selectedLabelPaint.setColor(Color.parseColor("#008cf6"));
        selectedLabelPaint.setTextSize(valueTextSize);

        valueLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        valueLabelPaint.setTextSize(smallTextSize);
        valueLabelPaint.setColor(valueTextColor);
        valueFontMetrics = valueLabelPaint.getFontMetrics();

        selectedValuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        selectedValuePaint.setColor(Color.parseColor("#111111"));
        selectedValuePaint.setTextSize(selectedValueTextSize);

        barRect = new RectF();
        barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);


        // ******************************画笔初始化******************************
        scroller = new Scroller(getContext(), new LinearInterpolator());
        final ViewConfiguration configuration = ViewConfiguration.get(getContext());
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();


        barColors = new SparseArray<>();

    }

    /**
     * Replaces every stored array only when at least one is passed. The first array colours
     * ordinary bars and the second the selected bar; null or no arguments keep the current
     * colours.
     */
    public void setBarChartColor(int[]... colors) {
        if (colors != null && colors.length > 0) {
            barColors.clear();
            for (int i = 0; i < colors.length; i++) {
                barColors.put(i, colors[i]);
            }
        }
    }

    public void setIndexListener(IndexListener listener) {
        this.listener = listener;
    }

    public void setClickedPosition(int position) {
        this.clickedPosition = position;
    }

    /**
     * Keeps a reference to the list, because onDraw writes back into each record's count.
     * contentWidth = n * (barSpacing + barWidth) - barSpacing spans from the first bar's left edge
     * to the last bar's right edge: 3 bars of 60 with spacing 100 give 380, and an empty list
     * gives -barSpacing. postInvalidate lets this be called off the UI thread.
     */
    public void setDataList(List<MixedRecord> data) {
        dataList = data;
        contentWidth = 0;
        for (MixedRecord entry : data) {
            if (maxValue < entry.weight) {
                maxValue = entry.weight;
            }
            if (minValue > entry.weight) {
                minValue = entry.weight;
            }
            contentWidth += barSpacing + barWidth;
        }
        contentWidth += -barSpacing;
        postInvalidate();
    }

}
