/*
 * Turns raw navigation numbers (seconds, metres, coordinates) into display text and map overlays,
 * all through static methods with no instance state. The time and distance formatters read unit
 * words from string resources, then share the hour/minute split helpers. getPlanFormatArriveTime
 * feeds createArriveTimeBitmap, and that bitmap or createEndPointName can be stacked with
 * mergrBitmap. The other helpers compute spherical distances and bounds, load circular avatars
 * through Glide, and build GeoHash strings. The two shared kilometre DecimalFormat fields are
 * touched only inside synchronized methods.
 */
package net.fennora.sytaren.navi.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.Pair;
import android.util.TypedValue;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.navi.model.AMapNaviLink;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.AMapNaviStep;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.navi.model.NaviPoi;
import com.amap.api.services.core.LatLonPoint;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import net.fennora.sytaren.geohash.GeoHash;
import net.fennora.sytaren.navi.R;
import net.fennora.sytaren.navi.driver.bean.RouteData;
import net.fennora.sytaren.navi.glide.ImCircleImageViewTarget;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.utils.DimenUtil;
import net.fennora.sytaren.utils.L;

import org.json.JSONException;
import org.json.JSONObject;

public class MapUtil {
    public static final String TAG = "MapUtil";
    public static final long ONE_MINUTE_SECOND = 60L;
    /**
     * Shared across calls; only the two synchronized distance formatters use it, so its internal
     * state is never reached by two threads at once.
     */
    private static DecimalFormat kmOneDecimalFormat = new DecimalFormat("0.0");
    private static DecimalFormat kmWholeFormat = new DecimalFormat("0");

    // 取不足1小时部分的分钟数（四舍五入），time 单位秒
    private static int getMinutePart(long time) {
        // Math.round on a float rounds halves up: 7230 s leaves 30 s, 0.5 min, so 1; 3590 s gives
        // 59.83, so 60, while getHourPart still reports 0.
        return Math.round((time % 3600) / 60.0f);
    }

    // 取整小时数，time 单位秒
    private static int getHourPart(long time) {
        // Integer division truncates, so 7199 s is 1 hour and the remainder is left to
        // getMinutePart.
        return (int) (time / 3600);
    }

    /**
     * 导航格式化时间（车机文案）
     * isLandscape 为 true 时格式如：1/小时-20/分，否则如：1小时20分
     */
    public static String getCarNaviFormatTime(Context context, int time, boolean isLandscape) {
        String hour;
        String minute;
        // The landscape variant prefixes each unit with "/" so the caller can split value and unit
        // for separate styling.
        if (isLandscape) {
            hour = "/" + context.getString(R.string.hour_car);
            minute = "/" + context.getString(R.string.minute_car);
        } else {
            hour = context.getString(R.string.hour_car);
            minute = context.getString(R.string.minute_car);
        }
        // The landscape flag is passed on again so formatDuration also inserts the "-" divider
        // between the two parts.
        return formatDuration(time, hour, minute, isLandscape);
    }

    /**
     * 导航格式化时间（手机文案）
     * isLandscape 为 true 时格式如：1/小时-20/分，否则如：1小时20分
     */
    public static String getPhoneNaviFormatTime(Context context, int time, boolean isLandscape) {
        String hour;
        String minute;
        if (isLandscape) {
            hour = "/" + context.getString(R.string.hour);
            minute = "/" + context.getString(R.string.minute);
        } else {
            hour = context.getString(R.string.hour);
            minute = context.getString(R.string.minute);
        }

        return formatDuration(time, hour, minute, isLandscape);
    }

    public static String getPhoneNaviFormatTime(Context context, int time) {
        // Defaults to the portrait form, with no slashes and no divider.
        return getPhoneNaviFormatTime(context, time, false);
    }

    // 不足1分钟时按1分钟显示
    private static String formatDuration(int time, String hour, String minute, boolean isLandscape) {
        int hours = getHourPart(time);
        int minutes = getMinutePart(time);
        String formatTime = "";
        String divider;
        if (isLandscape) {
            divider = "-";
        } else {
            divider = "";
        }
        // Zero hours leaves the string empty, so a short duration shows only minutes.
        if (hours != 0) {
            formatTime = hours + hour;
        }
        if (minutes != 0) {
            if (hours != 0) {
                // The divider sits only between two parts: 4800 s gives hours 1 and minutes
                // round(1200/60)=20, so landscape yields 1 + hour text + "-" + 20 + minute text.
                formatTime += divider + minutes + minute;
            } else {
                formatTime += minutes + minute;
            }
        } else if (hours == 0) {
            // Reached only when both parts are zero (for example 20 s), so any non-zero trip never
            // shows as empty.
            formatTime = "1" + minute;
        }
        return formatTime;
    }

    /**
     * 不带/的距离格式 如：700米 / 1.4公里
     */
    public static String getNaviFormatDistance(Context context, int distance) {
        return getNaviFormatDistance(context, distance, false);
    }

    /**
     * isLandscape 为 true 时格式如：700/米 / 1.4/公里，否则如：700米 / 1.4公里
     */
    public static String getNaviFormatDistance(Context context, int distance, boolean isLandscape) {
        String meter;
        String km;
        if (isLandscape) {
            meter = "/" + context.getString(R.string.m);
            km = "/" + context.getString(R.string.km);
        } else {
            meter = context.getString(R.string.m);
            km = context.getString(R.string.km);
        }
        // Below 1000 m the metre count is shown as the exact integer with no rounding.
        if (distance < 1000) {
            return distance + meter;
        }
        // Under 1,000,000 m one decimal is kept (1400 becomes "1.4"); from there on whole
        // kilometres (2,500,000 becomes "2500").
        return (distance < 1000000 ? new DecimalFormat("0.0") : new DecimalFormat("0")).format(distance / 1000.0) + km;
    }

    /**
     * 英文单位的距离格式，9000公里以上统一显示为9千公里
     */
    public static String getNaviFormatDistanceByCycle(Context context, int distance) {
        String meterText = context.getString(R.string.m_en);
        String kmText = context.getString(R.string.km_en);
        String thousandKmText = context.getString(R.string.k_km_en);
        double value = distance;
        // The thresholds are checked in order, so each band starts where the previous one ends:
        // metres, one-decimal km, whole km, thousands of km, then the fixed cap.
        if (value < 1000.0) {
            return distance + meterText;
        }
        if (value < 100000.0) {
            return new DecimalFormat("0.0").format(value / 1000.0) + kmText;
        }
        if (value < 1000000.0) {
            // 100 km up to 1000 km uses whole kilometres, so 250,000 m gives "250".
            return new DecimalFormat("0").format(value / 1000.0) + kmText;
        }
        if (value < 9000000.0) {
            // Divides by a million to count thousands of kilometres, so 3,000,000 m gives "3"
            // followed by the thousand-km text.
            return new DecimalFormat("0").format(value / 1000000.0) + thousandKmText;
        }
        // Any distance of 9,000,000 m or more prints the fixed value 9.
        return new DecimalFormat("0").format(9L) + thousandKmText;
    }

    /**
     * 距离格式 如：700米 / 1.4公里，1000公里以上不保留小数
     */
    public static String getFormatDistance(Context context, int distance) {
        // Same bands as getNaviFormatDistance in portrait form, but formats are built fresh on
        // each call instead of shared.
        if (distance < 1000) {
            return distance + context.getString(R.string.m);
        }
        if (distance < 1000000) {
            return new DecimalFormat("0.0").format(distance / 1000.0) + context.getString(R.string.km);
        }
        return new DecimalFormat("0").format(distance / 1000.0) + context.getString(R.string.km);
    }

    /**
     * 计算预计到达时间
     * first：0 今天到达，1 明天到达，2 更晚（前面带星期）
     * `allTime` 秒
     */
    public static Pair<Integer, String> getPlanFormatArriveTime(int allTime) {
        // The duration is widened to long before multiplying, so large second counts cannot
        // overflow int.
        long arriveTimeStamp = System.currentTimeMillis() + (allTime * 1000L);
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm", Locale.getDefault());
        String formatTime = formatter.format(arriveTimeStamp);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // Moves the calendar to 23:59:59 of the current day, the cut-off for "arrives today".
        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), 23, 59, 59);
        long todayTimeStamp = calendar.getTimeInMillis();
        L.d(TAG, "getFormatArriveTime() todayLastTime: " + todayTimeStamp);
        // 今天到达
        if (arriveTimeStamp <= todayTimeStamp) {
            return new Pair<>(0, formatTime);
        }
        // Adding 24 hours turns the today cut-off into the end of tomorrow, the second cut-off.
        calendar.add(Calendar.HOUR_OF_DAY, 24);
        long tomorrowTimeStamp = calendar.getTimeInMillis();
        L.d(TAG, "getFormatArriveTime() tomorrowLastTime: " + tomorrowTimeStamp);
        // 明天到达
        if (arriveTimeStamp <= tomorrowTimeStamp) {
            // The "明天" prefix is added here, so callers only need to append the rest of their
            // wording.
            return new Pair<>(1, "明天" + formatTime);
        } else {
            // The calendar is reused to find the weekday of the arrival moment itself, not of
            // today.
            calendar.setTimeInMillis(arriveTimeStamp);
            String weekText = "";
            switch (calendar.get(Calendar.DAY_OF_WEEK)) {
                case Calendar.SUNDAY:
                    weekText = "周日";
                    break;
                case Calendar.MONDAY:
                    weekText = "周一";
                    break;
                case Calendar.TUESDAY:
                    weekText = "周二";
                    break;
                case Calendar.WEDNESDAY:
                    weekText = "周三";
                    break;
                case Calendar.THURSDAY:
                    weekText = "周四";
                    break;
                case Calendar.FRIDAY:
                    weekText = "周五";
                    break;
                case Calendar.SATURDAY:
                    weekText = "周六";
                    break;
            }
            // Every DAY_OF_WEEK value has a case, so weekText is always filled for the "later"
            // result.
            return new Pair<>(2, weekText + formatTime);

        }
    }

    /**
     * 到达需要的天数，allTime 单位秒
     */
    public static int getPlanFormatArriveDays(int allTime) {
        // Truncating division by milliseconds per day: 90000 s is 1 day and 86399 s is 0.
        int days = (int) (allTime * 1000L / 86400000L);
        L.d(TAG, "days:" + days + "    allTime:" + allTime);
        return days;
    }

    /**
     * 导航带/: 700/米 / 1.4/公里 这样，整公里时去掉.0
     */
    public static synchronized String getFormatNaviDistance(Context context, int distance) {
        // The "/" prefixes match the landscape form used elsewhere, so value and unit can be split
        // apart.
        String meter = "/" + context.getString(R.string.m);
        String km = "/" + context.getString(R.string.km);

        String result;
        if (distance < 1000) {
            result = distance + meter;
        } else if (distance < 100000) {
            // Rounds down to whole hundreds of metres before formatting: 12,345 m becomes 12,300,
            // so "12.3".
            int tempDistance = distance - (distance % 100);
            result = kmOneDecimalFormat.format(tempDistance / 1000.0);
            // A whole number such as 12000 formats to "12.0"; cutting at ".0" leaves "12", so
            // round kilometres show no decimal.
            int index = result.lastIndexOf(".0");
            if (index != -1) {
                result = result.substring(0, index);
                result += km;
            } else {
                result += km;
            }
        } else {
            // From 100 km upward only whole kilometres are shown.
            result = kmWholeFormat.format(distance / 1000.0);
            result += km;
        }
        return result;
    }

    /**
     * 导航带/的英文单位距离: 700/m / 1.4/km 这样，整公里时去掉.0
     */
    public static synchronized String getFormatNaviDistanceByCycle(Context context, int distance) {
        String meter = "/" + context.getString(R.string.m_en);
        String km = "/" + context.getString(R.string.km_en);
        String result;
        if (distance < 1000) {
            result = distance + meter;
        } else if (distance < 1000000) {
            // Unlike the Chinese-unit version there is no rounding down to hundreds, and the
            // one-decimal band runs up to 1000 km instead of 100 km.
            result = kmOneDecimalFormat.format((double) distance / 1000);
            int index = result.lastIndexOf(".0");
            // Strips a trailing ".0" exactly as getFormatNaviDistance does, so 5000 m gives "5"
            // plus the km text.
            if (index != -1) {
                result = result.substring(0, index);
                result = result + km;
            } else {
                result += km;
            }
        } else {
            result = kmWholeFormat.format((double) distance / 1000);
            result += km;
        }
        return result;
    }

    // 格式化使用时间，time 单位秒，不足1分钟时显示1分钟
    public static String getFormatUseTime(Context context, long time) {
        // Same hour/minute split as formatDuration, but the parts are joined with no divider and
        // always use the phone unit strings.
        String hour, minute;
        int hours = getHourPart(time);
        int minutes = getMinutePart(time);

        hour = context.getResources().getString(R.string.hour);
        minute = context.getResources().getString(R.string.minute);
        String formatTime = "";
        if (hours != 0) {
            formatTime = hours + hour;
        }
        if (minutes != 0) {
            formatTime += minutes + minute;
        }
        // An empty string means both parts rounded to zero, so durations under 30 s fall back to
        // the literal one-minute text.
        if (TextUtils.isEmpty(formatTime)) {
            formatTime = "1分钟";
        }
        return formatTime;
    }

    /**
     * 计算导航结果的到达时间
     *
     * time：距离到达目的地时间/秒
     * 返回的HH:mm，即14:05这样
     */
    public static String getFormatArriveTime(int time) {
        // Converts the remaining seconds to milliseconds as long before adding, then formats the
        // local wall-clock time.
        long arriveTimeStamp = System.currentTimeMillis() + (time * 1000L);
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm", Locale.getDefault());
        return formatter.format(arriveTimeStamp);
    }


    /**
     * Used outside any synchronized block, unlike the kilometre formats above.
     */
    private static final DecimalFormat hourOneDecimalFormat = new DecimalFormat("0.0");

    /**
     * 英文单位的剩余时间：超过1小时显示小时（保留一位小数，整数时去掉.0），
     * 否则显示分钟，不足1分钟按1分钟显示
     */
    public static String getPhoneNaviFormatTimeByCycle(Context context, int time) {
        String hourText = context.getString(R.string.hour_en);
        String minuteText = context.getString(R.string.minute_en);
        String result;
        // time单位是秒
        float hourFloat = ((float) time * 1) / (60 * 60);
        int minuteInt = getMinutePart(time);
        // Strictly greater than one hour, so exactly 3600 s falls through to the minute branch,
        // where getMinutePart gives 0 and the text becomes one minute.
        if (hourFloat > 1) {
            int index;
            String hourFloatText = hourOneDecimalFormat.format(hourFloat);
            // A value like "2.0" ends in 0; dropping the last two characters leaves "2", so whole
            // hours show no decimal.
            if (hourFloatText.endsWith("0")) {
                if (hourFloatText.length() > 2) {
                    index = hourFloatText.length();
                    result = hourFloatText.substring(0, index - 2);
                } else {
                    L.e(TAG, "hourFloatText = " + hourFloatText);
                    result = hourFloatText;
                }
            } else {
                result = hourFloatText;
            }
            result = result + hourText;
        } else if (minuteInt >= 0) {
            if (minuteInt == 0) {
                result = 1 + minuteText;
            } else {
                result = minuteInt + minuteText;
            }
        } else {
            result = "";
        }

        return result;
    }

    /**
     * 带/和-，格式如：1/小时-20/分
     *
     * distance 剩余距离 单位米，1000公里及以上时只显示小时
     * allTime 时间 单位秒
     */
    public static String getFormatSurplusTime(Context context, int distance, int allTime) {
        long time = allTime;
        String hour, minute, dateText;
        int hours = getHourPart(time);
        // Minutes are dropped once 1000 km or more remain, so long trips show only hours.
        int minutes = distance < 1000 * 1000 ? getMinutePart(time) : 0;

        hour = context.getResources().getString(R.string.hour);
        minute = "/" + context.getResources().getString(R.string.minute);

        if (hours != 0) {
            // The "/" before the hour is added here, while the minute text already carries its own
            // prefix; both parts end up as value/unit.
            dateText = hours + "/" + hour;
        } else {
            dateText = "";
        }
        if (minutes != 0) {
            if (dateText.length() > 0) {
                // With 5000 s and 500 km left: hours 1, minutes round(1400/60)=23, so
                // 1/hour-23/minute.
                dateText += "-" + minutes + minute;
            } else {
                dateText = minutes + minute;
            }
        } else {
            if (dateText.length() <= 0) {
                // No hours and no minutes (a very short time, or 1000 km+ with under an hour)
                // still shows 1/minute.
                dateText = 1 + minute;
            }
        }
        return dateText;
    }

    /**
     * 按返回的 json 中的 code 取好友列表失败的提示，未知 code 返回空串
     */
    public static String getFriendListFailureMessage(Context context, String response) {
        if (TextUtils.isEmpty(response)) {
            // Empty input gives null, while unknown codes and parse failures give an empty string;
            // callers must handle both.
            return null;
        }
        try {
            // optInt falls back to -1 when "code" is missing or not numeric, which lands in the
            // default branch.
            switch (new JSONObject(response).optInt("code", -1)) {
                case 6001:
                    return context.getString(R.string.friend_response_code_6001);
                case 6002:
                    return context.getString(R.string.friend_response_code_6002);
                case 6003:
                    return context.getString(R.string.friend_response_code_6003);
                case 6004:
                    return context.getString(R.string.friend_response_code_6004);
                case 6005:
                    return context.getString(R.string.friend_response_code_6005);
                default:
                    break;
            }
        } catch (JSONException e) {
            // A malformed body is only logged; control continues to the empty-string return.
            L.e(TAG, e);
        }
        return "";
    }

    private static void loadCircleIcon(RequestManager glide, String url, ImageView iv, boolean needZoom) {
        if (glide != null) {
            // The target is built first because it decides whether the URL is usable; when it is
            // not, no Glide request is issued.
            ImCircleImageViewTarget target = new ImCircleImageViewTarget(iv, needZoom, R.drawable.general_icon_im_user_circle);
            if (target.isUrlLegal(url)) {
                // DiskCacheStrategy.ALL caches both the source and the transformed image, so
                // repeated avatars skip the network.
                RequestOptions requestOptions = new RequestOptions().fitCenter().diskCacheStrategy(DiskCacheStrategy.ALL);
                glide.asBitmap().load(url).apply(requestOptions).into(target);
            }
        }
    }

    public static void glideDisplayCircleIcon(Fragment fragment, String url, ImageView iv, boolean needZoom) {
        // Ties the request to the fragment's lifecycle, so Glide can pause or cancel it with that
        // fragment.
        RequestManager glide = Glide.with(fragment);
        loadCircleIcon(glide, url, iv, needZoom);
    }

    public static void glideDisplayCircleIcon(Context context, String url, ImageView iv, boolean needZoom) {
        // Uses the application context, so the request is not bound to any activity's lifecycle.
        RequestManager glide = Glide.with(context.getApplicationContext());
        loadCircleIcon(glide, url, iv, needZoom);
    }


    /**
     * 计算2点间距离
     */
    public static float calculateTowPointDistance(LatLng objectA, LatLng objectB) {
        // These LatLng overloads do not null-check their arguments, unlike the NaviLatLng and
        // NaviPoi ones below.
        return calculateTowPointDistance(objectA.latitude, objectA.longitude, objectB.latitude, objectB.longitude);
    }

    public static float calculateTowPointDistance(LatLng objectA, LatLonPoint objectB) {
        return calculateTowPointDistance(objectA.latitude, objectA.longitude, objectB.getLatitude(), objectB.getLongitude());
    }

    public static float calculateTowPointDistance(NaviLatLng objectA, NaviLatLng objectB) {
        if (objectA != null && objectB != null) {
            return calculateTowPointDistance(objectA.getLatitude(), objectA.getLongitude(), objectB.getLatitude(), objectB.getLongitude());
        }
        // -1 signals that a point was missing; a real distance is never negative.
        return -1;
    }

    public static float calculateTowPointDistance(NaviPoi objectA, NaviPoi objectB) {
        if (objectA != null && objectB != null) {
            // Each NaviPoi is reduced to its coordinate's latitude and longitude, then measured
            // like the others.
            return calculateTowPointDistance(objectA.getCoordinate().latitude, objectA.getCoordinate().longitude, objectB.getCoordinate().latitude, objectB.getCoordinate().longitude);
        }
        return -1;
    }

    /**
     * 按球面弦长计算2点间距离，单位米
     */
    public static float calculateTowPointDistance(double objectALatitude, double objectALongitude, double objectBLatitude, double objectBLongitude) {
        // 每度对应的弧度
        double radiansPerDegree = 0.01745329251994329;
        // 经纬度转换成弧度
        double radiansAX = objectALongitude * radiansPerDegree; // A经弧度
        // Latitude and longitude become spherical angles, later used to place each point on the
        // unit sphere.
        double radiansAY = objectALatitude * radiansPerDegree; // A纬弧度
        double radiansBX = objectBLongitude * radiansPerDegree; // B经弧度
        double radiansBY = objectBLatitude * radiansPerDegree; // B纬弧度
        double cosRadiansAX = Math.cos(radiansAX);
        double cosRadiansAY = Math.cos(radiansAY);
        double sinRadiansAX = Math.sin(radiansAX);
        double sinRadiansAY = Math.sin(radiansAY);
        double cosRadiansBX = Math.cos(radiansBX);
        double cosRadiansBY = Math.cos(radiansBY);
        double sinRadiansBX = Math.sin(radiansBX);
        double sinRadiansBY = Math.sin(radiansBY);

        // 两点在单位球上的直角坐标
        double[] t1 = {cosRadiansAX * cosRadiansAY, cosRadiansAY * sinRadiansAX, sinRadiansAY};
        double[] t2 = {cosRadiansBX * cosRadiansBY, cosRadiansBY * sinRadiansBX, sinRadiansBY};
        // Straight-line (chord) length between the two points on the unit sphere.
        double temp = Math.sqrt((t1[0] - t2[0]) * (t1[0] - t2[0]) + (t1[1] - t2[1]) * (t1[1] - t2[1])
                + (t1[2] - t2[2]) * (t1[2] - t2[2]));
        // 地球直径（米）
        return (float) (Math.asin(temp / 2) * 12742001.5798544);
    }

    /**
     * 在 start 到 end 的连线上取距 start 为 dis 米的点
     */
    public static LatLng getLastPoint(LatLng start, LatLng end, double dis) {
        // The metre distance is used as the divisor, and dis is scaled against it as a fraction of
        // the way from start to end.
        double angle = calculateTowPointDistance(start, end);
        double endLatitude = end.latitude;
        double endLongitude = end.longitude;
        // Interpolates latitude and longitude linearly, moving from start toward end in proportion
        // to dis.
        return new LatLng(start.latitude + (dis * (endLatitude - start.latitude) / angle), start.longitude + (dis * (endLongitude - start.longitude) / angle));
    }

    /**
     * 合并两个范围：取两者东北角的较小值和西南角的较大值
     */
    public static LatLngBounds getDisplayBounds(LatLngBounds first, LatLngBounds second) {
        // A null side is treated as absent, so the other bounds are returned unchanged; both null
        // gives null.
        if (first == null) {
            return second;
        }
        if (second == null) {
            return first;
        }
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        LatLng northeast = first.northeast;
        LatLng southwest = first.southwest;
        LatLng otherNortheast = second.northeast;
        LatLng otherSouthwest = second.southwest;
        // Taking the smaller north-east and larger south-west coordinates keeps the region the two
        // bounds share when they overlap.
        builder.include(new LatLng(Math.min(northeast.latitude, otherNortheast.latitude), Math.min(northeast.longitude, otherNortheast.longitude)));
        builder.include(new LatLng(Math.max(southwest.latitude, otherSouthwest.latitude), Math.max(southwest.longitude, otherSouthwest.longitude)));
        return builder.build();
    }

    public static float getMapRouteWidth(Resources resources) {
        // Converts 24 dp to pixels for the current screen density.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24f, resources.getDisplayMetrics());
    }

    public static float getMapSelectedRouteWidth(Resources resources) {
        // The selected route is 4 dp wider than the normal route width.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 28f, resources.getDisplayMetrics());
    }

    public static Bitmap createTransparentStartPointBitmap(Context context) {
        // The bitmap is created at the marker's 34×48 dp size and returned without drawing, so it
        // stays blank.
        Bitmap bitmap = Bitmap.createBitmap((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 34f, context.getResources().getDisplayMetrics()),
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48f, context.getResources().getDisplayMetrics()),
                Bitmap.Config.ARGB_8888);
        return bitmap;
    }

    /**
     * 创建预计到达文本的bitmap
     */
    public static Bitmap createArriveTimeBitmap(Context context, RouteData data) {
        // Colours come from the current map theme, so the label follows theme changes on each new
        // bitmap.
        Theme theme = ThemeManager.get().getMapTheme();
        int colorAllianceText = theme.color(R.color.c_t14);
        int colorAllianceBackground = theme.color(R.color.c_s);

        // 顶部留白，绘制时整体下移
        int padding1 = DimenUtil.dp2PixelSize(context, 4f);
        int paddingHorizontal = DimenUtil.dp2PixelSize(context, 4f);
        int paddingVertical = DimenUtil.dp2PixelSize(context, 2f);
        float radius = DimenUtil.getDimension(context, R.dimen.r_4);

        Pair<Integer, String> pair = getPlanFormatArriveTime(data.getAllTime());
        String text;
        // Today's label says "预计…到达"; tomorrow or later already carries "明天" or a weekday, so it
        // gets only "…到达".
        if (pair.first != 0) {
            text = String.format("%s到达", pair.second);
        } else {
            text = String.format("预计%s到达", pair.second);
        }
        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextSize(DimenUtil.getDimension(context, R.dimen.t_4));
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        // 字宽和高
        float textWidth = textPaint.measureText(text);
        // Uses the full top-to-bottom font extent so descenders and accents fit in the box.
        float textHeight = fontMetrics.bottom - fontMetrics.top;
        L.d(TAG, "textWidth:" + textWidth + " textHeight:" + textHeight);
        int width = (int) textWidth + 2 * paddingHorizontal;
        int height = (int) textHeight + 2 * paddingVertical + padding1;
        Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        canvas.translate(0, padding1);

        // 绘制背景框
        int widthBg = canvas.getWidth();
        // Subtracts the top gap because the canvas is already translated; the box fills only the
        // area under the gap.
        int heightBg = canvas.getHeight() - padding1;
        textPaint.setColor(colorAllianceBackground);
        canvas.drawRoundRect(0, 0, widthBg, heightBg, radius, radius, textPaint);
        // 绘制文字
        float dx = (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom;
        float dy = heightBg / 2f + dx;
        textPaint.setColor(colorAllianceText);
        // Centre alignment makes the x passed to drawText the horizontal middle of the text.
        textPaint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(text, widthBg / 2f, dy, textPaint);

        return bmp;
    }

    /**
     * 创建终点名称文本的bitmap（透明背景），名称为空时返回null
     */
    public static Bitmap createEndPointName(Context context, String name) {
        // No name means no label bitmap, which mergrBitmap's null handling expects for its first
        // argument.
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        int colorText = ThemeManager.get().getMapTheme().color(R.color.c_t1);

        // 顶部留白，绘制时整体下移
        int padding1 = DimenUtil.dp2PixelSize(context, 4f);
        int paddingHorizontal = DimenUtil.dp2PixelSize(context, 4f);
        int paddingVertical = DimenUtil.dp2PixelSize(context, 2f);

        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextSize(DimenUtil.getDimension(context, R.dimen.t_4));
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        // 字宽和高
        float textWidth = textPaint.measureText(name);
        float textHeight = fontMetrics.bottom - fontMetrics.top;
        L.d(TAG, "textWidth:" + textWidth + " textHeight:" + textHeight);
        int width = (int) textWidth + 2 * paddingHorizontal;
        // Same layout as createArriveTimeBitmap, so the two labels line up when stacked.
        int height = (int) textHeight + 2 * paddingVertical + padding1;
        Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        canvas.translate(0, padding1);

        // 绘制透明背景框
        int widthBg = canvas.getWidth();
        int heightBg = canvas.getHeight() - padding1;
        // A transparent colour, so this rectangle draws nothing visible on a new ARGB_8888
        // bitmap. Only the text shows.
        textPaint.setColor(Color.TRANSPARENT);
        canvas.drawRoundRect(0, 0, widthBg, heightBg, 0, 0, textPaint);
        // 绘制文字
        float dx = (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom;
        // Same baseline centring as the arrival label, so both texts sit at the same height in
        // their boxes.
        float dy = heightBg / 2f + dx;
        textPaint.setColor(colorText);
        textPaint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(name, widthBg / 2f, dy, textPaint);

        return bmp;
    }

    public static void onDestroyMarker(Marker marker) {
        if (marker != null) {
            // Null-safe removal, so it can be called on markers that were never created.
            marker.remove();
        }
    }

    /**
     * <code>bitmap1</code>可以为null，那就直接返回<code>bitmap2</code>
     * <p>
     * 将2个图片上下拼合成一个，水平居中，中间空4像素。
     */
    public static Bitmap mergrBitmap(Bitmap bitmap1, Bitmap bitmap2) {
        if (bitmap1 == null) {
            // bitmap2 must be non-null whenever bitmap1 is present, since its size is read below.
            return bitmap2;
        } else {
            int width1 = bitmap1.getWidth();
            int height1 = bitmap1.getHeight();
            int width2 = bitmap2.getWidth();
            int height2 = bitmap2.getHeight();

            // 取最大宽度
            int width = Math.max(width1, width2);
            int height = height1 + height2 + 4;
            // The merged bitmap uses bitmap1's pixel config.
            Bitmap bitmap = Bitmap.createBitmap(width, height, bitmap1.getConfig());

            Canvas canvas = new Canvas(bitmap);
            // Each image is centred horizontally: widths 100 and 60 put bitmap1 at x 0 and bitmap2
            // at x 20.
            canvas.drawBitmap(bitmap1, (Math.max(width1, width2) - width1) / 2, 0, null);
            // The second image starts 4 px below the first.
            canvas.drawBitmap(bitmap2, (Math.max(width1, width2) - width2) / 2, height1 + 4, null);

            return bitmap;
        }
    }

    public static String getOriginName(AMapNaviPath path) {
        try {
            List<AMapNaviStep> steps = path.getSteps();
            if (steps != null) {
                // Steps and links are scanned in route order, and the first non-empty road name
                // wins.
                for (AMapNaviStep step : steps) {
                    List<AMapNaviLink> links = step.getLinks();
                    if (links != null) {
                        for (AMapNaviLink link : links) {
                            String roadName = link.getRoadName();
                            if (!TextUtils.isEmpty(roadName)) {
                                return roadName;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any failure while reading the path is logged and treated the same as finding no
            // name.
            L.e(TAG, e);
        }
        return null;
    }

    public static String getPoint(NaviLatLng naviLatLng) {
        if (naviLatLng == null) {
            return null;
        } else {
            // Produces "latitude,longitude" from the double values' default string form; null
            // input gives null.
            return String.format("%s,%s", naviLatLng.getLatitude(), naviLatLng.getLongitude());
        }
    }

    /**
     * 分别是右上点和左下点的GeoHash
     */
    public static String[] getScreenRectPoint(LatLng northeast, LatLng northwest, LatLng southwest, LatLng southeast) {
        double[] doubles = {northeast.latitude, northwest.latitude, southwest.latitude, southeast.latitude};
        double[] doubles1 = {northeast.longitude, northwest.longitude, southwest.longitude, southeast.longitude};
        // Latitudes and longitudes are sorted separately, so the result is the axis-aligned box
        // around the four corners whichever way they are passed.
        Arrays.sort(doubles);
        Arrays.sort(doubles1);
        // Index 3 holds the largest latitude and longitude, index 0 the smallest; each becomes a
        // 12-character GeoHash.
        return new String[]{GeoHash.withCharacterPrecision(doubles[3], doubles1[3], 12).toBase32(),
                GeoHash.withCharacterPrecision(doubles[0], doubles1[0], 12).toBase32()};
    }
}
