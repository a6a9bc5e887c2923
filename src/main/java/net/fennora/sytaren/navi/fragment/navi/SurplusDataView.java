/*
 * A bottom bar with two texts: the remaining distance followed by the remaining time, and the
 * estimated arrival time. A self-reposting runnable shows one text at a time and swaps them every
 * 8 seconds. onUpdateNaviInfo stores the latest NavigationInfo and rebuilds both texts.
 * onThemeChanged swaps the background and rebuilds them as well, so the text color is applied
 * again. The blink cycle starts in the constructor, stops in landscape or on onRemove, and
 * restarts with a fresh 8-second delay when a non-landscape orientation is reported.
 */
package net.fennora.sytaren.navi.fragment.navi;

import android.content.Context;
import android.content.res.Configuration;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.fennora.sytaren.navi.R;
import net.fennora.sytaren.navi.driver.view.child.NavigationInfoView;
import net.fennora.sytaren.navi.presenter.NavigationInfo;
import net.fennora.sytaren.navi.utils.MapUtil;
import net.fennora.sytaren.theme.OnThemeChangedListener;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;

public class SurplusDataView extends RelativeLayout implements OnThemeChangedListener {
    private TextView distanceTimeText;
    private TextView arriveTimeText;
    /**
     * Latest data from onUpdateNaviInfo. It is null until the first call, and while it is null
     * updateSurplusInfo changes nothing.
     */
    private NavigationInfo navigationInfo;
    /**
     * Sizes for the value and unit parts of every span; the constructor sets them to 20 and 16.
     */
    private int valueTextSize;
    private int unitTextSize;
    /**
     * Plain-text form of the remaining-time spans, rebuilt from "" on each update that has a time
     * string.
     */
    private String surplusText;

    public SurplusDataView(Context context) {
        this(context, null);
    }

    public SurplusDataView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SurplusDataView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        RelativeLayout.inflate(context, R.layout.view_surplus_data, this);
        distanceTimeText = (TextView) findViewById(R.id.tv_surplus_distance_time);
        arriveTimeText = (TextView) findViewById(R.id.tv_arrive_time);
        valueTextSize = 20;
        unitTextSize = 16;
        // The runnable keeps reposting itself, so owners should call onRemove when this view is
        // discarded.
        startBlink();
    }

    private void startBlink() {
        // Removing the callback first leaves exactly one pending swap, so repeated calls don't
        // stack timers.
        removeCallbacks(blinkRunnable);
        postDelayed(blinkRunnable, 8 * 1000);
    }

    public void onOrientationChanged(int orientation) {
        // In landscape the swapping stops and leaves whichever text was visible at that moment.
        // Any other orientation restarts the swapping with a full 8-second delay.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            removeCallbacks(blinkRunnable);
        } else {
            removeCallbacks(blinkRunnable);
            postDelayed(blinkRunnable, 8 * 1000);
        }
    }

    public void onRemove() {
        removeCallbacks(blinkRunnable);
    }

    @Override
    public void onThemeChanged(Theme theme) {
        setBackground(theme.drawable(getContext(), R.drawable.theme_bg_navi_port_bottom));
        updateSurplusInfo();
    }

    public void onUpdateNaviInfo(NavigationInfo navigationInfo) {
        this.navigationInfo = navigationInfo;
        updateSurplusInfo();
    }

    private void updateSurplusInfo() {
        if (navigationInfo != null) {
            int allLen = navigationInfo.getRetainAllDistance();
            int allTime = navigationInfo.getRetainAllTime();
            // The color comes from ThemeManager's map theme, not from the Theme handed to
            // onThemeChanged.
            int textColor = ThemeManager.get().getMapTheme().color(R.color.C_SysmodeText_Main2);

            if (distanceTimeText != null) {
                String distanceStr = MapUtil.getFormatNaviDistance(getContext(), allLen);
                // setText replaces the whole text. The time parts below are then appended after
                // four spaces. If the distance string is empty, they are appended to the text the
                // view already holds.
                if (!TextUtils.isEmpty(distanceStr)) {
                    SpannableStringBuilder remainString = NavigationInfoView.createSurplusDistanceTimeString(distanceStr, valueTextSize, textColor, unitTextSize, textColor, "剩余");
                    if (remainString != null) {
                        distanceTimeText.setText(remainString);
                        remainString.toString();
                    }
                }

                if (distanceTimeText.getText() != null) {
                    String timeStr = MapUtil.getFormatSurplusTime(getContext(), allLen, allTime);
                    if (!TextUtils.isEmpty(timeStr)) {
                        surplusText = "";
                        distanceTimeText.append("    ");
                        // A string with exactly one dash, "A-B", yields two parts that are styled
                        // and appended one after the other. With no dash, or with more than one,
                        // the whole string is styled as a single part.
                        String[] split = timeStr.split("-");
                        if (split.length == 2) {
                            SpannableStringBuilder formatHourString = NavigationInfoView.createSurplusDistanceTimeString(split[0], valueTextSize, textColor, unitTextSize, textColor, "");
                            SpannableStringBuilder formatMinuteString = NavigationInfoView.createSurplusDistanceTimeString(split[1], valueTextSize, textColor, unitTextSize, textColor, "");
                            if (formatHourString != null) {
                                distanceTimeText.append(formatHourString);
                                surplusText += formatHourString.toString();
                            }
                            if (formatMinuteString != null) {
                                distanceTimeText.append(formatMinuteString);
                                surplusText += formatMinuteString.toString();
                            }
                        } else {
                            SpannableStringBuilder formatHourString = NavigationInfoView.createSurplusDistanceTimeString(timeStr, valueTextSize, textColor, unitTextSize, textColor, "");
                            if (formatHourString != null) {
                                distanceTimeText.append(formatHourString);
                                surplusText += formatHourString.toString();
                            }
                        }
                    }


                }
            }

            if (arriveTimeText != null) {
                String formatArriveTime = MapUtil.getFormatArriveTime(allTime);
                // The arrival time is wrapped with a prefix and a suffix. The local variable
                // shadows the field, which is why the field is written through this.
                SpannableStringBuilder arriveTimeText = NavigationInfoView.createSurplusString(formatArriveTime, valueTextSize, textColor, unitTextSize, textColor, "预计", "到达");
                this.arriveTimeText.setText(arriveTimeText);
            }
        }

    }

    /**
     * Each run hides the distance text and shows the arrival text, or the reverse, then schedules
     * itself again after 8 seconds. It therefore loops until removeCallbacks is called.
     */
    private Runnable blinkRunnable = new Runnable() {
        @Override
        public void run() {
            if (distanceTimeText.getVisibility() == View.VISIBLE) {
                distanceTimeText.setVisibility(View.GONE);
                arriveTimeText.setVisibility(View.VISIBLE);
            } else {
                distanceTimeText.setVisibility(View.VISIBLE);
                arriveTimeText.setVisibility(View.GONE);
            }
            postDelayed(this, 8 * 1000);
        }
    };

}
