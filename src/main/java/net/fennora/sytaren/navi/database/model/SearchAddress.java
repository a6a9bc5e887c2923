/*
 * Holds one searched or saved place as a mutable bean that can be stored, passed between Android
 * components as a Parcelable, or written with Java serialization. Coordinates are kept as latitude
 * and longitude strings. They are parsed on demand into whichever map, search-service or
 * navigation coordinate type the caller needs. Each parser returns null when either string is
 * empty or not a number. Optional enter and exit points can take over as the navigation target.
 * Writing to and reading from a Parcel follow the same field order, so writeToParcel and the
 * Parcel constructor must be changed together.
 */
package net.fennora.sytaren.navi.database.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.services.core.LatLonPoint;

import java.io.Serializable;
import java.util.Objects;

import net.fennora.sytaren.utils.L;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchAddress implements Serializable, Parcelable {
    /**
     * Log tag used when a coordinate string fails to parse.
     */
    static String TAG = "SearchAddress";
    /**
     * Row id, read and written through get_id/set_id and printed as "_id" by toString.
     */
    private int rowId;
    private String uuid;
    private String userId;
    private long time;
    private int type;
    private int syncService;
    private String adCode;
    private String district;
    private String poiId;
    /**
     * Latitude kept as text; getLatLng, getPoint, getLatLngPoint and getNaviPoint parse it with
     * Double.parseDouble on every call.
     */
    private String pointLatitude;
    private String pointLongitude;     //经度
    private String name;
    private String newName;
    private int isStick;
    private long stickTime;

    private boolean favorite;
    private String typeCode;
    /**
     * Optional enter and exit points; when either is set, getExitNaviPoint returns it instead of
     * the parsed stored coordinates, with enter checked first.
     */
    private LatLonPoint enter;
    private LatLonPoint exit;
    /**
     * Starts as true for objects built with the no-arg constructor; it is parceled and printed by
     * toString but left out of equals and hashCode.
     */
    private boolean saveHistory = true;

    public SearchAddress() {
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof SearchAddress)) return false;
        SearchAddress that = (SearchAddress) o;
        // Compares every stored field except saveHistory, using Objects.equals so that two null
        // strings or two null enter/exit points count as equal.
        return rowId == that.rowId &&
                time == that.time &&
                type == that.type &&
                syncService == that.syncService &&
                isStick == that.isStick &&
                stickTime == that.stickTime &&
                favorite == that.favorite &&
                Objects.equals(uuid, that.uuid) &&
                Objects.equals(userId, that.userId) &&
                Objects.equals(adCode, that.adCode) &&
                Objects.equals(district, that.district) &&
                Objects.equals(poiId, that.poiId) &&
                Objects.equals(pointLatitude, that.pointLatitude) &&
                Objects.equals(pointLongitude, that.pointLongitude) &&
                Objects.equals(name, that.name) &&
                Objects.equals(typeCode, that.typeCode) &&
                Objects.equals(newName, that.newName) &&
                Objects.equals(enter, that.enter) &&
                Objects.equals(exit, that.exit);
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals, with saveHistory left out; the two must stay in step, or
        // equal objects could hash differently in hash-based collections.
        return Objects.hash(rowId, uuid, userId, time, type, syncService, adCode, district,
                poiId, pointLatitude, pointLongitude, name, isStick, stickTime, typeCode,
                newName, enter, exit, favorite);
    }

    public LatLonPoint getEnter() {
        return enter;
    }

    public LatLng getLatLng() {
        // Example: "39.9" and "116.4" give LatLng(39.9, 116.4); an empty or null string on either
        // side returns null before any parsing.
        if (TextUtils.isEmpty(pointLatitude) || TextUtils.isEmpty(pointLongitude)) {
            return null;
        } else {
            try {
                double latitude = 0.00;
                double longitude = 0.00;
                if (pointLatitude != null) {
                    latitude = Double.parseDouble(pointLatitude);
                }
                if (pointLongitude != null) {
                    longitude = Double.parseDouble(pointLongitude);
                }
                return new LatLng(latitude, longitude);
            } catch (NumberFormatException e) {
                L.e(TAG, e);
            }
            return null;
        }
    }

    public String getTypeCode() {
        return typeCode;
    }

    public void setEnter(LatLonPoint enter) {
        this.enter = enter;
    }


    public String getAd_code() {
        return adCode;
    }

    public void setAd_code(String ad_code) {
        this.adCode = ad_code;
    }

    public LatLonPoint getExit() {
        return exit;
    }

    public void setExit(LatLonPoint exit) {
        this.exit = exit;
    }

    public boolean isSaveHistory() {
        return saveHistory;
    }

    public void setSaveHistory(boolean saveHistory) {
        this.saveHistory = saveHistory;
    }

    @Override
    public String toString() {
        // Builds indented JSON from the identity, location and saveHistory fields only; Android's
        // JSONObject.put drops a key whose value is null, so null fields are left out rather than
        // printed.
        JSONObject ret = new JSONObject();
        try {
            ret.put("poi_id", poiId);
            ret.put("_id", rowId);
            ret.put("name", name);
            ret.put("district", district);
            ret.put("ad_code", adCode);
            ret.put("point_latitude", pointLatitude);
            ret.put("point_longitude", pointLongitude);
            ret.put("saveHistory", saveHistory);
            return ret.toString(2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached only if building the JSON fails; the caller then gets an empty string.
        return "";
    }

    /**
     * 设置终点POI的ID
     *
     * @param poiId 终点POI的ID
     */
    public void setPoi_id(String poiId) {
        this.poiId = poiId;
    }

    /**
     * 获取终点POI的ID
     *
     * @return 终点POI的ID
     */
    public String getPoi_id() {
        return poiId;
    }

    /**
     * 获取终点POI
     *
     * @return 终点{@link LatLonPoint}
     */
    public LatLonPoint getPoint() {
        // Same parsing as getLatLng, but produces the search-service LatLonPoint; null when either
        // coordinate is empty or unparseable.
        if (TextUtils.isEmpty(pointLatitude) || TextUtils.isEmpty(pointLongitude)) {
            return null;
        } else {
            try {
                double latitude = 0.00;
                double longitude = 0.00;
                if (pointLatitude != null) {
                    latitude = Double.parseDouble(pointLatitude);
                }
                if (pointLongitude != null) {
                    longitude = Double.parseDouble(pointLongitude);
                }
                return new LatLonPoint(latitude, longitude);
            } catch (NumberFormatException e) {
                L.e(TAG, e);
            }
            return null;
        }
    }

    /**
     * 获取终点POI
     *
     * @return 终点{@link LatLng}
     */
    public LatLng getLatLngPoint() {
        // Parses exactly as getLatLng does and returns the same map LatLng type.
        if (TextUtils.isEmpty(pointLatitude) || TextUtils.isEmpty(pointLongitude)) {
            return null;
        } else {
            try {
                double latitude = 0.00;
                double longitude = 0.00;
                if (pointLatitude != null) {
                    latitude = Double.parseDouble(pointLatitude);
                }
                if (pointLongitude != null) {
                    longitude = Double.parseDouble(pointLongitude);
                }
                return new LatLng(latitude, longitude);
            } catch (NumberFormatException e) {
                L.e(TAG, e);
            }
            return null;
        }
    }

    /**
     * 获取终点POI
     *
     * @return 终点{@link NaviLatLng}
     */
    public NaviLatLng getNaviPoint() {
        // Navigation-type version of the same parse; getExitNaviPoint falls back to this result.
        if (TextUtils.isEmpty(pointLatitude) || TextUtils.isEmpty(pointLongitude)) {
            return null;
        } else {
            try {
                double latitude = 0.00;
                double longitude = 0.00;
                if (pointLatitude != null) {
                    latitude = Double.parseDouble(pointLatitude);
                }
                if (pointLongitude != null) {
                    longitude = Double.parseDouble(pointLongitude);
                }
                return new NaviLatLng(latitude, longitude);
            } catch (NumberFormatException e) {
                L.e(TAG, e);
            }
            return null;
        }
    }

    /**
     * 获取如果有导航入口时，设置导航入口
     *
     * @return 导航入口
     */
    public NaviLatLng getExitNaviPoint() {
        // Picks the target by priority: the enter point if set, else the exit point, else the
        // parsed stored coordinates. For example, with enter at (30.1, 120.2) the result is (30.1,
        // 120.2) whatever the stored strings hold. The parsed point is computed first but returned
        // only when both enter and exit are null.
        NaviLatLng naviPoint = getNaviPoint();
        if (enter != null) {
            return new NaviLatLng(enter.getLatitude(), enter.getLongitude());
        } else if (exit != null) {
            return new NaviLatLng(exit.getLatitude(), exit.getLongitude());
        }
        return naviPoint;
    }

    /**
     * 设置搜索的地址名称
     *
     * @param name 搜索的地址名称
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * 获取搜索的地址名称
     *
     * @return 搜索的地址名称
     */
    public String getName() {
        return name;
    }

    /**
     * 设置搜索的地址名称
     *
     * @param newName 搜索的地址名称
     */
    public void setNew_name(String newName) {
        this.newName = newName;
    }


    /**
     * 设置收藏点所在区域
     *
     * @param district 收藏点所在区域
     */
    public void setDistrict(String district) {
        this.district = district;
    }

    /**
     * 获取收藏点所在区域
     *
     * @return 收藏点所在区域
     */
    public String getDistrict() {
        return district;
    }

    /**
     * 设置搜索的地址纬度
     *
     * @param point_latitude 搜索的地址纬度
     */
    public void setPoint_latitude(String point_latitude) {
        this.pointLatitude = point_latitude;
    }

    /**
     * 获取搜索的地址纬度
     *
     * @return 搜索的地址纬度
     */

    public String getPoint_latitude() {
        return pointLatitude;
    }

    /**
     * 设置搜索的地址经度
     *
     * @param point_longitude 搜索的地址经度
     */
    public void setPoint_longitude(String point_longitude) {
        this.pointLongitude = point_longitude;
    }

    /**
     * 获取搜索的地址经度
     *
     * @return 搜索的地址经度
     */
    public String getPoint_longitude() {
        return pointLongitude;
    }

    public void set_id(int id) {
        this.rowId = id;
    }

    public int get_id() {
        return rowId;
    }

    public int getIsStick() {
        return isStick;
    }

    public void setIsStick(int isStick) {
        this.isStick = isStick;
    }

    public long getStickTime() {
        return stickTime;
    }

    public void setStickTime(long stickTime) {
        this.stickTime = stickTime;
    }

    public void setSync_service(int isSync) {
        this.syncService = isSync;
    }

    public int getSync_service() {
        return syncService;
    }

    public void setUser_id(String userId) {
        this.userId = userId;
    }

    public String getUser_id() {
        return userId;
    }

    public void setTypeCode(String typeCode) {
        this.typeCode = typeCode;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getNew_name() {
        return newName;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor field for field; booleans go out as
        // one byte each.
        dest.writeInt(this.rowId);
        dest.writeString(this.uuid);
        dest.writeString(this.userId);
        dest.writeLong(this.time);
        dest.writeInt(this.type);
        dest.writeInt(this.syncService);
        dest.writeString(this.adCode);
        dest.writeString(this.district);
        dest.writeString(this.poiId);
        dest.writeString(this.pointLatitude);
        dest.writeString(this.pointLongitude);
        dest.writeString(this.name);
        dest.writeInt(this.isStick);
        dest.writeLong(this.stickTime);
        dest.writeString(this.newName);
        dest.writeByte(this.favorite ? (byte) 1 : (byte) 0);
        dest.writeString(this.typeCode);
        // enter and exit are written as nested Parcelables; a null one is written as null and
        // reads back as null.
        dest.writeParcelable(this.enter, flags);
        dest.writeParcelable(this.exit, flags);
        dest.writeByte((byte) (this.saveHistory ? 1 : 0));
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getTime() {
        return time;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them; any mismatch would shift
     * every later value. Any non-zero byte reads back as true.
     */
    protected SearchAddress(Parcel in) {
        this.rowId = in.readInt();
        this.uuid = in.readString();
        this.userId = in.readString();
        this.time = in.readLong();
        this.type = in.readInt();
        this.syncService = in.readInt();
        this.adCode = in.readString();
        this.district = in.readString();
        this.poiId = in.readString();
        this.pointLatitude = in.readString();
        this.pointLongitude = in.readString();
        this.name = in.readString();
        this.isStick = in.readInt();
        this.stickTime = in.readLong();
        this.newName = in.readString();
        this.favorite = in.readByte() != 0;
        this.typeCode = in.readString();
        // LatLonPoint's class loader is passed so the nested Parcelable class can be found when
        // unmarshalling.
        this.enter = in.readParcelable(LatLonPoint.class.getClassLoader());
        this.exit = in.readParcelable(LatLonPoint.class.getClassLoader());
        this.saveHistory = in.readByte() != 0;
    }

    /**
     * Factory the Android Parcelable framework looks up to rebuild single instances and arrays
     * from a Parcel.
     */
    public static final Creator<SearchAddress> CREATOR = new Creator<SearchAddress>() {
        @Override
        public SearchAddress createFromParcel(Parcel source) {
            return new SearchAddress(source);
        }

        @Override
        public SearchAddress[] newArray(int size) {
            return new SearchAddress[size];
        }
    };
}
