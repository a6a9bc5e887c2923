/*
 * Shows departure options for a trip: a bar chart of departure times, text fields for one option's
 * departure, arrival and length, and three day tabs. showTravelInfo fills the text from the public
 * timeInfos and drivePlanPaths lists, which TravelCallbackBridge also reads when a bar is tapped.
 * setScrollToPosition scrolls the chart to a bar and reports the selection through that bridge,
 * and setButton highlights the chosen day tab. Only the constructors that take attributes inflate
 * the layout and look up the child views.
 */
package com.galrevan.ite.navi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.amap.api.services.route.DrivePlanPath;
import com.amap.api.services.route.TimeInfo;
import com.amap.api.services.route.TimeInfosElement;
import com.galrevan.ite.R;
import com.galrevan.ite.navi.activity.TripPlanActivity;

import app.agreement.DebugLog;

import app.model.MixedRecord;

import app.city.DateUtil;
import app.city.DateUtil2;
import app.city.DistanceFormatter;

import java.util.ArrayList;
import java.util.List;

public class TravelView extends ConstraintLayout {
    public List<MixedRecord> dataList = new ArrayList<>();
    public TextView startOffTimeText;
    public TextView arriveTimeText;
    public TextView lengthText;
    public TextView lengthUnitText;
    public BarChartView chartView;
    public List<TimeInfo> timeInfos = new ArrayList<>();
    public List<DrivePlanPath> drivePlanPaths = new ArrayList<>();
    public TextView curDateText;
    public TextView nextDateText;
    public TextView nextNextDateText;
    public RelativeLayout curDayLayout;
    public RelativeLayout nextDayLayout;
    public RelativeLayout nextNextDayLayout;

    public TravelView(Context context) {
        super(context);
    }

    public TravelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TravelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Child lookups must follow inflation. The tab dates and the values in DateUtil2's static
     * fields are computed once here, so each TravelView built overwrites those shared values and
     * they are not refreshed afterwards.
     */
    public final void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.travel_time, this);
        chartView = findViewById(R.id.bar_chart_View);

        startOffTimeText = findViewById(R.id.tv_startoff_time);
        arriveTimeText = findViewById(R.id.tv_arrive_time);
        lengthText = findViewById(R.id.tv_length);
        lengthUnitText = findViewById(R.id.tv_length_danwei);

        curDateText = findViewById(R.id.tv_curdate);
        nextDateText = findViewById(R.id.tv_nextdate);

        curDayLayout = this.findViewById(R.id.rl_curday);
        nextDayLayout = this.findViewById(R.id.rl_nextday);

        nextNextDateText = this.findViewById(R.id.tv_next_next_date);
        nextNextDayLayout = this.findViewById(R.id.rl_next_next_day);

        // Today, tomorrow and the day after fill the three tabs; a fourth date, three days ahead,
        // is only stored in DateUtil2.
        curDateText.setText(DateUtil2.dateOf(System.currentTimeMillis()));
        DateUtil2.curDate = DateUtil2.dateOf(System.currentTimeMillis());
        nextDateText.setText(DateUtil2.dateAfterDays(1));
        DateUtil2.nextDate = DateUtil2.dateAfterDays(1);
        nextNextDateText.setText(DateUtil2.dateAfterDays(2));
        DateUtil2.nextNextDate = DateUtil2.dateAfterDays(2);
        DateUtil2.nextNextNextDate = DateUtil2.dateAfterDays(3);

    }

    public final void showTravelInfo(List<TimeInfo> timeInfos, List<DrivePlanPath> drivePlanPaths, int position, boolean isShowKm) {
        // An out-of-range position puts error in the departure, arrival and length fields and
        // leaves the unit field as it was.
        if (position < 0 || timeInfos.size() <= position) {
            startOffTimeText.setText("error");
            arriveTimeText.setText("error");
            lengthText.setText("error");
            return;
        }
        TimeInfo timeInfo = timeInfos.get(position);
        // Only the first element of the chosen time entry is used; its path index selects which
        // DrivePlanPath supplies the distance.
        TimeInfosElement timeInfosElement = timeInfo.getElements().get(0);
        startOffTimeText.setText(DateUtil.formatTime(timeInfo.getStartTime()));
        // Arrival is start plus duration in minutes times 60, for example 30 min adds 1800 to the
        // start time.
        // (in whole seconds: as a float the sum of an epoch time and a duration is off by minutes)
        arriveTimeText.setText(String.valueOf(DateUtil.formatTime(timeInfo.getStartTime() + (long) (timeInfosElement.getDuration() * 60L))));

        DrivePlanPath newDirverPath = drivePlanPaths.get(timeInfosElement.getPathindex());

        // When isShowKm is set, the distance, cast to int, is split into a number and a unit shown
        // in two fields; otherwise the length field shows the duration in minutes and the unit
        // field is left unchanged.
        if (isShowKm) {
            lengthText.setText(DistanceFormatter.formatDistanceParts((int) newDirverPath.getDistance()).get(0));
            lengthUnitText.setText(DistanceFormatter.formatDistanceParts((int) newDirverPath.getDistance()).get(1));
        } else {
            lengthText.setText(timeInfosElement.getDuration() + "分");
        }
    }

    /**
     * Precondition: position must index the chart's dataList, and the chart's listener, when set,
     * must be a TravelCallbackBridge, or the cast below throws.
     */
    public void setScrollToPosition(int position) {
        BarChartView chart = chartView;
        chart.clickedPosition = position;
        DebugLog.log(new StringBuilder().append("positiion = ").append(position)
                .append("dataList.get(position).getPositionX()  = "), chart.dataList.get(position).count, "DTQ1122");
        // Scroll so that the selected bar ends up in the horizontal center of the chart
        chart.scroller.startScroll(chart.getScrollX(), chart.getScrollY(),
                chart.dataList.get(position).count + chart.barWidth - chart.getScrollX() - chart.getWidth() / 2,
                chart.getScrollY());
        // Unlike TravelCallbackBridge.onIndexSelected, this path refreshes the text fields only
        // when the bridge has a TravelListener.
        BarChartView.IndexListener callback = chart.listener;
        if (callback != null) {
            int current = chart.clickedPosition;
            if (current != -1) {
                TravelCallbackBridge bridge = (TravelCallbackBridge) callback;
                TravelListener travelListener = bridge.listener;
                if (travelListener != null) {
                    travelListener.onItemSelected(current);
                    TravelView view = bridge.view;
                    view.showTravelInfo(view.timeInfos, view.drivePlanPaths, current, true);
                }
            }
        }
        // invalidate schedules a redraw so the chart shows the new clickedPosition.
        chart.invalidate();
    }

    /**
     * Position 0, 1 or 2 turns that day tab blue and the other two gray; any other value leaves
     * all three backgrounds as they were.
     */
    public void setButton(int position) {
        switch (position) {
            case 0:
                curDayLayout.setBackgroundResource(R.drawable.corner_blue);
                nextDayLayout.setBackgroundResource(R.drawable.corner_gray);
                nextNextDayLayout.setBackgroundResource(R.drawable.corner_gray);
                break;
            case 1:
                curDayLayout.setBackgroundResource(R.drawable.corner_gray);
                nextDayLayout.setBackgroundResource(R.drawable.corner_blue);
                nextNextDayLayout.setBackgroundResource(R.drawable.corner_gray);
                break;
            case 2:
                curDayLayout.setBackgroundResource(R.drawable.corner_gray);
                nextDayLayout.setBackgroundResource(R.drawable.corner_gray);
                nextNextDayLayout.setBackgroundResource(R.drawable.corner_blue);
                break;
            default:
                break;
        }
    }

    public interface TravelListener {
        /** The departure time at position was chosen. */
        void onItemSelected(int position);
    }
}
