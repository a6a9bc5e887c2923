/*
 * Lays out the navigation guidance panel: the next crossing's icon and distance, the next road
 * name, the GPS indicator, the remaining distance and time, and the estimated arrival.
 * inflateLayout picks one of two layouts from crossVisible, rebinds every child reference, then
 * calls refreshViews. refreshViews redraws everything from the last NavigationInfo passed to
 * onUpdateNaviInfo. The static helpers turn formatted strings, whose number and unit are separated
 * by "/", into styled spans sized in dp through dpToPx. onShowCross, onHideCross and
 * onOrientationChanged each rebuild the whole child tree, and the cached satellite count carries
 * across those rebuilds.
 */
package net.fennora.sytaren.navi.driver.view.child;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.navi.R;
import net.fennora.sytaren.navi.presenter.NavigationInfo;
import net.fennora.sytaren.navi.utils.MapUtil;

public class NavigationInfoView extends RelativeLayout {
    public static final long SWITCH_TIME = 8 * 1000;
    /**
     * Eleven drawable ids, indexed 0 to 10 in the order listed; the charge array below has the
     * same length.
     */
    public static final int[] BATTERY_PERCENT = {
            R.drawable.battery_info_0,
            R.drawable.battery_info_1,
            R.drawable.battery_info_2,
            R.drawable.battery_info_3,
            R.drawable.battery_info_4,
            R.drawable.battery_info_5,
            R.drawable.battery_info_6,
            R.drawable.battery_info_7,
            R.drawable.battery_info_8,
            R.drawable.battery_info_9,
            R.drawable.battery_info_10
    };
    public static final int[] CHARGE_BATTERY_PERCENT = {
            R.drawable.battery_info_charge_0,
            R.drawable.battery_info_charge_1,
            R.drawable.battery_info_charge_2,
            R.drawable.battery_info_charge_3,
            R.drawable.battery_info_charge_4,
            R.drawable.battery_info_charge_5,
            R.drawable.battery_info_charge_6,
            R.drawable.battery_info_charge_7,
            R.drawable.battery_info_charge_8,
            R.drawable.battery_info_charge_9,
            R.drawable.battery_info_charge_10
    };
    /**
     * Last info passed to onUpdateNaviInfo; it is null until then, which makes refreshViews return
     * without doing anything.
     */
    private NavigationInfo navigationInfo;

    private Context context;
    private TextView crossDistanceView;
    private ImageView crossIconView;
    private TextView nextRoadNameView;
    private NavigationGpsSatelliteView gpsView;
    private TextView surplusView;
    private TextView arriveTimeView;

    /**
     * Chooses the layout in inflateLayout: true gives the port layout with 44/24 dp distance text,
     * and false (the value at construction) gives the land layout with 32/20 dp.
     */
    private boolean crossVisible;
    /**
     * Cached so that a freshly inflated GPS view can be given the current count; onGpsClose leaves
     * it unchanged.
     */
    private int satellites;
    /**
     * Plain text of the remaining-time part only, rebuilt on each refresh that produces a time
     * string.
     */
    private String surplusTimeText;
    private Runnable pendingRunnable = new Runnable() {
        @Override
        public void run() {
        }
    };
    /**
     * Sizes in dp for the cross distance number and its unit, assigned by inflateLayout.
     */
    private int distanceSize;
    private int unitSize;
    /**
     * Sizes in dp for the main and secondary parts of the remaining and arrival texts; every part
     * uses opaque white.
     */
    private int primarySize = 16;
    private int secondarySize = 12;
    private int textColor = 0xffffffff;

    /**
     * Inflates the land layout immediately because crossVisible starts false; refreshViews then
     * returns early because no info has arrived yet.
     */
    public NavigationInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        setContext(context);
    }

    private void setContext(Context ctx) {
        context = ctx;
        inflateLayout();
    }

    private void refreshViews() {
        if (navigationInfo == null) {
            return;
        }
        // A null icon keeps whatever image is already shown.
        Bitmap icon = navigationInfo.getRoadCrossIcon(getContext());
        if (icon != null) {
            crossIconView.setImageBitmap(icon);
        }
        // The formatted distance must contain "/" between number and unit; otherwise null comes
        // back and the previous distance text stays. With "12/km" this shows a bold "12" at
        // distanceSize, then " km" plus the 后 character at unitSize in the white_0_8 colour.
        SpannableStringBuilder sb = createCrossDistanceString(
                MapUtil.getFormatNaviDistance(context, navigationInfo.getCurStepRetainDistance()),
                distanceSize, getResources().getColor(R.color.white), unitSize, getResources().getColor(R.color.white_0_8), true, true);
        if (null != sb) {
            crossDistanceView.setText(sb);
        }

        nextRoadNameView.setText(navigationInfo.getNextRoadName());
        int distance = navigationInfo.getRetainAllDistance();
        int time = navigationInfo.getRetainAllTime();

        if (null != surplusView) {
            String surplus = MapUtil.getFormatNaviDistance(getContext(), distance);
            if (!TextUtils.isEmpty(surplus)) {
                // When the distance string is non-empty, setText replaces the previous content
                // with the 剩余 prefix and the distance, and the time is appended after it below.
                SpannableStringBuilder ss = createSurplusDistanceTimeString(surplus,
                        primarySize, textColor,
                        secondarySize, textColor, "剩余");
                if (null != ss) {
                    surplusView.setText(ss);
                    ss.toString();
                }
            }

            if (null != surplusView.getText()) {
                surplus = MapUtil.getFormatSurplusTime(getContext(), distance, time);
                if (!TextUtils.isEmpty(surplus)) {
                    surplusTimeText = "";
                    surplusView.append("  ");
                    // A time string that splits on "-" into exactly two pieces is styled piece by
                    // piece, e.g. "1/h-20/min" becomes 1 and 20 at 16 dp with h and min at 12 dp.
                    // Any other split count is styled as one string.
                    String[] strings = surplus.split("-");
                    if (strings.length == 2) {
                        SpannableStringBuilder hours = createSurplusDistanceTimeString(strings[0],
                                primarySize, textColor,
                                secondarySize, textColor, "");
                        SpannableStringBuilder minutes = createSurplusDistanceTimeString(strings[1],
                                primarySize, textColor,
                                secondarySize, textColor, "");
                        // A piece is appended only when non-null; an empty piece yields null from
                        // the helper.
                        if (null != hours) {
                            surplusView.append(hours);
                            surplusTimeText = hours.toString();
                        }
                        if (null != minutes) {
                            surplusView.append(minutes);
                            surplusTimeText += minutes.toString();
                        }
                    } else {
                        SpannableStringBuilder ss = createSurplusDistanceTimeString(surplus,
                                primarySize, textColor,
                                secondarySize, textColor, "");
                        if (null != ss) {
                            surplusView.append(ss);
                            surplusTimeText = ss.toString();
                        }
                    }
                }
            }
        }

        if (null != arriveTimeView) {
            // The 预计 prefix and 到达 suffix wrap the arrival time at 12 dp, with the time at 16 dp.
            // An empty arrival string returns null, which is passed to setText unchecked.
            String arriveString = MapUtil.getFormatArriveTime(time);
            SpannableStringBuilder sss = createSurplusString(arriveString,
                    primarySize, textColor,
                    secondarySize, textColor, "预计", "到达");
            arriveTimeView.setText(sss);
        }

    }

    /**
     * @param string        第一个数字在前第二个数字在后
     * @param primarySize   第一个数字的文字字号 dp
     * @param primaryColor  第一个数字的文字颜色
     * @param unitSize      第二个文字字号 dp
     * @param unitColor     第二个数字的文字颜色
     * @param insertSpace   第一个和第二个的中间加一个空格
     * @param appendLanding 第二个加一个“后”
     * @return null if not able to decode
     */
    public static SpannableStringBuilder createCrossDistanceString(String string,
                                                                   int primarySize, int primaryColor,
                                                                   int unitSize, int unitColor,
                                                                   boolean insertSpace,
                                                                   boolean appendLanding) {
        // Only the first two "/"-separated parts are used: the first is bold at primarySize, the
        // second normal weight at unitSize. Without a "/" the method returns null.
        if (string.contains("/")) {
            String[] strings = string.split("/");
            String first = strings[0];
            String second = strings[1];
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            SpannableString firstSpan = new SpannableString(first);
            firstSpan.setSpan(
                    new TextAppearanceSpan(null, Typeface.BOLD, dpToPx(primarySize),
                            ColorStateList.valueOf(primaryColor), null),
                    0, firstSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.append(firstSpan);
            if (insertSpace) {
                second = " " + second;
            }
            if (appendLanding) {
                second += "后";
            }
            SpannableString secondSpan = new SpannableString(second);
            secondSpan.setSpan(
                    new TextAppearanceSpan(null, Typeface.NORMAL, dpToPx(unitSize),
                            ColorStateList.valueOf(unitColor), null),
                    0, secondSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.append(secondSpan);
            return ssb;
        }

        return null;
    }

    /**
     * @param string       5公里后/分钟后
     * @param primarySize  "/"前部分 字号 dp
     * @param primaryColor "/"前部分 文字颜色
     * @param subSize      "/"后部分 字号 dp
     * @param subColor     "/"后部分 文字颜色
     */
    public static SpannableStringBuilder createSurplusDistanceTimeString(String string,
                                                                         int primarySize, int primaryColor,
                                                                         int subSize, int subColor,
                                                                         String prefix) {
        // Same as createSurplusString with an empty suffix, so nothing is appended after the body.
        return createSurplusString(string, primarySize, primaryColor, subSize, subColor, prefix, "");
    }

    /**
     * @param string 需要显示的字符串
     *
     * @param primaryColor 主要字符的颜色
     * @param subSize      次要字符的大小 dp
     * @param subColor     次要字符的颜色
     * @param prefix       需要拼接在前面的内容
     * @param suffix       需要拼接在后面的内容
     */
    public static SpannableStringBuilder createSurplusString(String string,
                                                                   int primarySize, int primaryColor,
                                                                   int subSize, int subColor,
                                                                   String prefix, String suffix) {
        // Null or empty input returns null. Otherwise the result is prefix, body, suffix in that
        // order, and the prefix and suffix always use the secondary size and colour.
        if (!TextUtils.isEmpty(string)) {
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            if (!TextUtils.isEmpty(prefix)) {
                SpannableString prefixSpan = new SpannableString(prefix);
                prefixSpan.setSpan(
                        new TextAppearanceSpan(null, Typeface.NORMAL, dpToPx(subSize),
                                ColorStateList.valueOf(subColor), null),
                        0, prefix.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                ssb.append(prefixSpan);
            }
            // A body with "/" puts the left part in primary style and the right part in secondary
            // style, e.g. "3/km" gives 3 at primarySize and km at subSize; parts after a second
            // "/" are dropped. A body without "/" is entirely primary.
            if (string.contains("/")) {
                String[] strings = string.split("/");
                String primaryNumber = strings[0];
                String subNumber = strings[1];
                SpannableString primaryNumberSpan = new SpannableString(primaryNumber);
                primaryNumberSpan.setSpan(
                        new TextAppearanceSpan(null, Typeface.NORMAL, dpToPx(primarySize),
                                ColorStateList.valueOf(primaryColor), null),
                        0, primaryNumberSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                ssb.append(primaryNumberSpan);
                SpannableString subNumberSpan = new SpannableString(subNumber);
                subNumberSpan.setSpan(
                        new TextAppearanceSpan(null, Typeface.NORMAL, dpToPx(subSize),
                                ColorStateList.valueOf(subColor), null),
                        0, subNumberSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                ssb.append(subNumberSpan);
            } else {
                SpannableString spannableString = new SpannableString(string);
                spannableString.setSpan(
                        new TextAppearanceSpan(null, Typeface.NORMAL, dpToPx(primarySize),
                                ColorStateList.valueOf(primaryColor), null),
                        0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                ssb.append(spannableString);
            }
            if (!TextUtils.isEmpty(suffix)) {
                SpannableString suffixSpan = new SpannableString(suffix);
                suffixSpan.setSpan(
                        new TextAppearanceSpan(null, Typeface.NORMAL, dpToPx(subSize),
                                ColorStateList.valueOf(subColor), null),
                        0, suffix.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                ssb.append(suffixSpan);
            }
            return ssb;
        }
        return null;
    }


    public int getSatellites() {
        // Reads the count from the current GPS view, which is 0 after onGpsClose even though the
        // cached satellites field keeps its earlier value.
        return gpsView.getSatellites();
    }

    public void onGpsClose() {
        gpsView.onUpdateSatellite(0);
    }

    public void onHideCross() {
        crossVisible = false;
        // Rebuilds the child tree in the land layout and refreshes it from the last info.
        inflateLayout();
    }

    public void onOrientationChanged(int orientation) {
        // Cancels any pending post of pendingRunnable before rebuilding; the layout chosen still
        // depends only on crossVisible.
        removeCallbacks(pendingRunnable);
        inflateLayout();
    }

    public void onRemove() {
        removeCallbacks(pendingRunnable);
    }

    public void onShowCross() {
        crossVisible = true;
        // Rebuilds in the port layout with the larger distance sizes.
        inflateLayout();
    }

    public void onUpdateNaviInfo(NavigationInfo naviInfo) {
        navigationInfo = naviInfo;
        refreshViews();
    }

    public void onUpdateSatellites(int satellites) {
        // Stored here as well so that inflateLayout can pass it to the next GPS view it creates.
        this.satellites = satellites;
        gpsView.onUpdateSatellite(satellites);
    }

    private void inflateLayout() {
        // Old children are removed before inflating, so the two layouts never stack inside this
        // view.
        if (getChildCount() > 0) {
            removeAllViews();
            arriveTimeView = null;
        }

        if (crossVisible) {
            inflate(context, R.layout.driver_navigation_neutral_child_info_view_port, this);
            distanceSize = 44;
            unitSize = 24;
        } else {
            inflate(context, R.layout.driver_navigation_neutral_child_info_view_land, this);
            distanceSize = 32;
            unitSize = 20;
        }
        // Every reference is re-fetched from the new tree. refreshViews null-checks only
        // surplusView and arriveTimeView, so both layouts need the gps, cross icon, cross distance
        // and road name ids.
        gpsView = findViewById(R.id.gps_view);
        gpsView.onUpdateSatellite(satellites);

        crossIconView = (ImageView) findViewById(R.id.iv_next_cross_icon);
        crossDistanceView = (TextView) findViewById(R.id.tv_next_cross_distance);

        nextRoadNameView = (TextView) findViewById(R.id.tv_next_road_name);
        surplusView = findViewById(R.id.tv_surplus_distance_time);
        arriveTimeView = findViewById(R.id.tv_arrive_time);
        refreshViews();

    }

    private static int dpToPx(int dpVal) {
        // Converts using the application's display metrics and truncates, e.g. 16 dp at density
        // 1.5 gives 24 px, and 12 dp at 1.75 gives 21 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpVal, MainApplication.getInstance().getResources().getDisplayMetrics());
    }
}
