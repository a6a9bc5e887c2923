package net.fennora.sytaren.amap3d.database.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.PolylineOptions;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import net.fennora.sytaren.amap3d.util.UserFootMarkUtil;

/**
 * One row of the foot_mark table: a finished (or still running) navigation.
 * Units: distances and est_distance in metres, speeds in km/h, times in epoch seconds,
 * est_time in seconds.
 */
public class FootMarkModel implements Parcelable {
    private String navigation_code;
    private String origin_name;
    private String destination_name;
    private float distance;
    private float max_speed;
    private long navigation_start_time;
    private long navigation_end_time;
    private float est_distance;
    private float est_time;
    private int est_toll_cost;
    private String route_type;
    private int re_plan_count;
    private int strategy;
    private String uuid;
    private String user_id;
    private int order_id;
    private String complete_type;
    /** Comma-separated geohash points of the driven track. */
    private String realAllGeoHashPoints;
    private List<LatLng> realPoints;

    public FootMarkModel() {
    }

    /** Rows travel between map pages in a Bundle; the decoded track is rebuilt from the geohashes. */
    protected FootMarkModel(Parcel in) {
        // The read order must match writeToParcel field for field. A new field goes at the same
        // place in both.
        navigation_code = in.readString();
        origin_name = in.readString();
        destination_name = in.readString();
        distance = in.readFloat();
        max_speed = in.readFloat();
        navigation_start_time = in.readLong();
        navigation_end_time = in.readLong();
        est_distance = in.readFloat();
        est_time = in.readFloat();
        est_toll_cost = in.readInt();
        route_type = in.readString();
        re_plan_count = in.readInt();
        strategy = in.readInt();
        uuid = in.readString();
        user_id = in.readString();
        order_id = in.readInt();
        complete_type = in.readString();
        // realPoints is not carried; it stays null and is decoded again from the geohashes on
        // first use.
        realAllGeoHashPoints = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order as the Parcel constructor reads.
        dest.writeString(navigation_code);
        dest.writeString(origin_name);
        dest.writeString(destination_name);
        dest.writeFloat(distance);
        dest.writeFloat(max_speed);
        dest.writeLong(navigation_start_time);
        dest.writeLong(navigation_end_time);
        dest.writeFloat(est_distance);
        dest.writeFloat(est_time);
        dest.writeInt(est_toll_cost);
        dest.writeString(route_type);
        dest.writeInt(re_plan_count);
        dest.writeInt(strategy);
        dest.writeString(uuid);
        dest.writeString(user_id);
        dest.writeInt(order_id);
        dest.writeString(complete_type);
        dest.writeString(realAllGeoHashPoints);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Lets a Bundle rebuild rows through the Parcel constructor.
     */
    public static final Creator<FootMarkModel> CREATOR = new Creator<FootMarkModel>() {
        @Override
        public FootMarkModel createFromParcel(Parcel in) {
            return new FootMarkModel(in);
        }

        @Override
        public FootMarkModel[] newArray(int size) {
            return new FootMarkModel[size];
        }
    };

    public String getNavigation_code() { return navigation_code; }
    public void setNavigation_code(String navigation_code) { this.navigation_code = navigation_code; }
    public String getOrigin_name() { return origin_name; }
    public void setOrigin_name(String origin_name) { this.origin_name = origin_name; }
    public String getDestination_name() { return destination_name; }
    public void setDestination_name(String destination_name) { this.destination_name = destination_name; }
    public float getDistance() { return distance; }
    public void setDistance(float distance) { this.distance = distance; }
    public float getMax_speed() { return max_speed; }
    public void setMax_speed(float max_speed) { this.max_speed = max_speed; }
    public long getNavigation_start_time() { return navigation_start_time; }
    public void setNavigation_start_time(long navigation_start_time) { this.navigation_start_time = navigation_start_time; }
    public long getNavigation_end_time() { return navigation_end_time; }
    public void setNavigation_end_time(long navigation_end_time) { this.navigation_end_time = navigation_end_time; }
    public float getEst_distance() { return est_distance; }
    public void setEst_distance(float est_distance) { this.est_distance = est_distance; }
    /**
     * Int form of the setter; the float is exact for values up to 16777216 (2^24).
     */
    public void setEst_distance(int est_distance) { this.est_distance = est_distance; }
    public float getEst_time() { return est_time; }
    public void setEst_time(float est_time) { this.est_time = est_time; }
    public void setEst_time(int est_time) { this.est_time = est_time; }
    public int getEst_toll_cost() { return est_toll_cost; }
    public void setEst_toll_cost(int est_toll_cost) { this.est_toll_cost = est_toll_cost; }
    public String getRoute_type() { return route_type; }
    public void setRoute_type(String route_type) { this.route_type = route_type; }
    public int getRe_plan_count() { return re_plan_count; }
    public void setRe_plan_count(int re_plan_count) { this.re_plan_count = re_plan_count; }
    public int getStrategy() { return strategy; }
    public void setStrategy(int strategy) { this.strategy = strategy; }
    public String getUuid() { return uuid; }
    public void setUuid(String uuid) { this.uuid = uuid; }
    public String getUser_id() { return user_id; }
    public void setUser_id(String user_id) { this.user_id = user_id; }
    public int getOrder_id() { return order_id; }
    public void setOrder_id(int order_id) { this.order_id = order_id; }
    public String getComplete_type() { return complete_type; }
    public void setComplete_type(String complete_type) { this.complete_type = complete_type; }

    public void setRealAllGeoHashPoints(String realAllGeoHashPoints) {
        this.realAllGeoHashPoints = realAllGeoHashPoints;
        // Dropping the cached track makes the next read decode the new string instead of returning
        // the old points.
        this.realPoints = null;
    }

    /** Decoded track; geohashes that do not decode are skipped. */
    private synchronized List<LatLng> getRealPoints() {
        // Decoded once and cached; synchronized so two first reads do not both decode.
        if (realPoints == null) {
            List<LatLng> list = new ArrayList<>();
            if (!TextUtils.isEmpty(realAllGeoHashPoints)) {
                // Empty pieces, such as from "a,,b" or a trailing comma, are skipped. Pieces are
                // trimmed, so spaces after commas are accepted.
                for (String p : realAllGeoHashPoints.split(",")) {
                    if (TextUtils.isEmpty(p)) continue;
                    LatLng latLng = UserFootMarkUtil.getLatLngPoint(p.trim());
                    if (latLng != null) list.add(latLng);
                }
            }
            // An empty list is cached too, so a track with no valid point is not decoded again.
            realPoints = list;
        }
        return realPoints;
    }

    public LatLng getRealStartPoint() {
        List<LatLng> points = getRealPoints();
        // null when no geohash decoded.
        return points.isEmpty() ? null : points.get(0);
    }

    public LatLng getRealEndPoint() {
        List<LatLng> points = getRealPoints();
        return points.isEmpty() ? null : points.get(points.size() - 1);
    }

    public PolylineOptions getPolylineOptions(Context context) {
        return UserFootMarkUtil.getPolylineOptions(context, getRealPoints());
    }

    /** Bounds of the whole track; null when there is no decoded point. */
    public LatLngBounds getLatLngBounds() {
        List<LatLng> points = getRealPoints();
        if (points.isEmpty()) return null;
        LatLngBounds.Builder builder = LatLngBounds.builder();
        for (LatLng p : points) builder.include(p);
        return builder.build();
    }

    /** Driving time in seconds, never negative. */
    public long getSpend_time() {
        // An end time before the start, e.g. an end time still 0, gives 0 rather than a negative
        // time.
        long spend = navigation_end_time - navigation_start_time;
        return spend > 0 ? spend : 0;
    }

    /** Average speed in km/h (distance in metres over the driving time). */
    public float getAvg_sph() {
        long spend = getSpend_time();
        // No driving time gives 0 instead of dividing by zero.
        if (spend <= 0) return 0;
        // m/s times 3.6 gives km/h, e.g. 1000 m in 100 s is 10 m/s, 36 km/h.
        return distance / spend * 3.6F;
    }

    /** Distance in km with one decimal, e.g. 12345 m gives "12.3". */
    public String getFormatDistance() {
        // Uses the default locale's decimal separator, so some devices show "12,3".
        return new DecimalFormat("0.0").format(distance / 1000.0F);
    }

    /** Driving time in whole minutes, rounded up so a short trip does not show 0. */
    public String getFormatUseMinute() {
        // For example, 61 s gives "2", and 0 s gives "0".
        return String.valueOf((getSpend_time() + 59) / 60);
    }

    public String getFormatAverageHourSpeed() {
        return new DecimalFormat("0.0").format(getAvg_sph());
    }

    public String getFormatMaxHourSpeed() {
        // max_speed is stored in km/h already and is shown unconverted.
        return new DecimalFormat("0.0").format(max_speed);
    }

    /** Driving time for the end-of-navigation card: minutes under an hour, otherwise "h:mm". */
    public String getFormatEndNavigationUseTime() {
        // Same round-up as getFormatUseMinute, e.g. 3725 s gives 63 minutes and shows "1:03".
        long minutes = (getSpend_time() + 59) / 60;
        if (minutes < 60) return String.valueOf(minutes);
        // Locale.US keeps ASCII digits whatever the device locale is.
        return String.format(java.util.Locale.US, "%d:%02d", minutes / 60, minutes % 60);
    }
}
