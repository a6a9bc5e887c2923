/*
 * A compound view that joins three wheel pickers for year, month and day, with their labels, into
 * one date selector. The constructor inflates the layout, looks up the child views, attaches a
 * single shared selection listener, then seeds defaults. Any wheel change updates the cached year,
 * month and day fields and narrows the dependent wheels. It then notifies the registered listener
 * with a formatted string if a pattern was set, or a millisecond timestamp otherwise. getTime
 * writes the cached fields into one shared Calendar to build that value.
 */
package net.fennora.sytaren.common.view.wheel_picker;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import net.fennora.sytaren.common.R;
import net.fennora.sytaren.theme.Theme;

public class WheelDatePicker extends LinearLayout {
    private WheelYearPicker yearPicker;
    private WheelMonthPicker monthPicker;
    private WheelDayPicker dayPicker;
    private TextView yearLabel;
    private TextView monthLabel;
    private TextView dayLabel;
    private SimpleDateFormat formatter;
    /**
     * Created in initDefaults from the current time; getTime overwrites its year, month and date
     * fields on every call, while the time of day from creation is kept.
     */
    private Calendar calendar;
    private int currentYear;
    /**
     * Held 1-based (1 to 12), unlike Calendar.MONTH; getTime subtracts one before storing it.
     */
    private int currentMonth;
    private int currentDay;
    private OnSelectTimeChangeListener timeChangeListener;

    public WheelDatePicker(Context context) {
        this(context, null);
    }

    public WheelDatePicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The order matters: listeners and defaults both dereference the picker fields, so findViews
     * must run first.
     */
    public WheelDatePicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.view_wheel_date_picker, this);
        findViews();
        bindListeners();
        initDefaults();// 默认年、月、日的初始化
    }

    /**
     * 默认年、月、日的初始化
     */
    private void initDefaults() {
        calendar = Calendar.getInstance(Locale.getDefault());
        calendar.setTime(new Date());
        int thisYear = calendar.get(Calendar.YEAR);
        calendar.get(Calendar.MONTH);
        calendar.get(Calendar.DATE);

        // If this year is Y, the wheel spans Y-70 through Y, so no future year can be chosen.
        yearPicker.setYearFrame(thisYear - 70, thisYear);// 当前年份往前70年
        dayPicker.setYearAndMonth(2000, 1);// 默认2000年1月的天数

        yearPicker.setSelectedYear(2000);// 控件默认选中2000年
        monthPicker.setSelectedMonth(1);// 控件默认选中1月
        dayPicker.setSelectedDay(1);// 控件默认选中1日

        // Read back from the pickers rather than copying the literals, so the cache matches what
        // each wheel actually accepted.
        currentYear = yearPicker.getCurrentYear();
        currentMonth = monthPicker.getCurrentMonth();
        currentDay = dayPicker.getCurrentDay();
    }

    /**
     * 绑定年、月、日选中事件监听
     */
    private void bindListeners() {
        WheelPicker.OnItemSelectedListener itemSelectedListener = new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                // One listener serves all three wheels, so the view id decides which field and
                // which dependent wheel to update.
                int id = picker.getId();// 根据控件id，配置相应数据

                if (id == R.id.wheel_date_picker_year) {
                    currentYear = (Integer) data;
                    // If the chosen year equals today's year, the month wheel stops at today's
                    // month (MONTH is 0-based, hence +1). Otherwise it shows all
                    // 12 months.
                    Calendar today = Calendar.getInstance(Locale.getDefault());
                    monthPicker.setMonth(currentYear == today.get(Calendar.YEAR) ? today.get(Calendar.MONTH) + 1 : 12);
                    dayPicker.setYear(currentYear);
                } else if (id == R.id.wheel_date_picker_month) {
                    currentMonth = (Integer) data;
                    // The day wheel recomputes its length for the new month, e.g. a shorter list
                    // for a 30-day month.
                    dayPicker.setMonth(currentMonth);
                } else if (id == R.id.wheel_date_picker_day) {
                    currentDay = (Integer) data;
                }

                // A set pattern selects the String overload; otherwise the Long overload receives
                // raw milliseconds.
                if (timeChangeListener != null) {
                    if (formatter != null) {
                        timeChangeListener.onSelectTimeChange(getFormatTime());
                    } else {
                        timeChangeListener.onSelectTimeChange(getTime());
                    }
                }
            }
        };

        yearPicker.setOnItemSelectedListener(itemSelectedListener);
        monthPicker.setOnItemSelectedListener(itemSelectedListener);
        dayPicker.setOnItemSelectedListener(itemSelectedListener);
    }

    private void findViews() {
        yearPicker = (WheelYearPicker) findViewById(R.id.wheel_date_picker_year);
        monthPicker = (WheelMonthPicker) findViewById(R.id.wheel_date_picker_month);
        dayPicker = (WheelDayPicker) findViewById(R.id.wheel_date_picker_day);

        yearLabel = (TextView) findViewById(R.id.tv_wheel_date_picker_year);
        monthLabel = (TextView) findViewById(R.id.tv_wheel_date_picker_month);
        dayLabel = (TextView) findViewById(R.id.tv_wheel_date_picker_day);
    }

    /**
     * 获取选中日期的格式化文本
     */
    public final String getFormatTime() {
        if (formatter != null) {
            // The boxed Long is passed to DateFormat.format(Object), which treats a Number as
            // epoch milliseconds.
            Long timeInMillis = getTime();
            return formatter.format(timeInMillis);
        }
        // Without setFormatPattern there is no text form, so callers get null.
        return null;
    }

    /**
     * 获取选中日期的时间戳
     */
    public final Long getTime() {
        // Example: a cached month of 1 becomes Calendar.MONTH 0, i.e. January, with the chosen
        // year and day.
        calendar.set(Calendar.YEAR, currentYear);
        calendar.set(Calendar.MONTH, currentMonth - 1);
        calendar.set(Calendar.DATE, currentDay);
        return calendar.getTimeInMillis();
    }

    public void onThemeChanged(Theme theme) {
        yearPicker.onThemeChanged(theme);
        monthPicker.onThemeChanged(theme);
        dayPicker.onThemeChanged(theme);
        yearLabel.setTextColor(theme.color(R.color.C_Pop_Text_Main));
        monthLabel.setTextColor(theme.color(R.color.C_Pop_Text_Main));
        dayLabel.setTextColor(theme.color(R.color.C_Pop_Text_Main));
    }

    public void setDefaultDate(int year, int month, int day) {
        // Caps the month wheel like the year listener does, but compares against the shared
        // calendar's year rather than a fresh Calendar.
        monthPicker.setMonth(year == calendar.get(Calendar.YEAR) ? calendar.get(Calendar.MONTH) + 1 : 12);
        dayPicker.setYearAndMonth(year, month);// 指定年月的天数
        yearPicker.setSelectedYear(year);// 控件选中指定年份
        monthPicker.setSelectedMonth(month);// 控件选中指定月份
        dayPicker.setSelectedDay(day);// 控件选中指定日期
        // Cache is re-read from the wheels after selection so later getTime calls use the accepted
        // values.
        currentYear = yearPicker.getCurrentYear();
        currentMonth = monthPicker.getCurrentMonth();
        currentDay = dayPicker.getCurrentDay();
    }

    /**
     * 设置返回数据格式
     */
    public void setFormatPattern(String pattern) {
        // A null or empty pattern leaves any earlier formatter in place; once set, a formatter is
        // never cleared here.
        if (!TextUtils.isEmpty(pattern)) {
            formatter = new SimpleDateFormat(pattern, Locale.getDefault());
        }
    }

    /**
     * Both methods are no-ops, so a subclass overrides only the overload matching whether a format
     * pattern was set.
     */
    public abstract static class OnSelectTimeChangeListener {
        /**
         * 返回选中时间的时间戳
         *
         * @param longTime 时间戳（Long）
         */
        public void onSelectTimeChange(Long longTime) {
        }

        /**
         * 返回新的格式化时间（String）
         *
         * @param stringTime 时间（String）
         */
        public void onSelectTimeChange(String stringTime) {
        }
    }

    /**
     * Passing null stops notifications, since the selection listener checks for null before
     * calling.
     */
    public void setSelectTimeChangeListener(OnSelectTimeChangeListener listener) {
        this.timeChangeListener = listener;
    }


}
