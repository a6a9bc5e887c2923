/*
 * Helpers for recorded navigation tracks. They append and read point files on storage, convert
 * between coordinates and 12-character geohash strings, and shape track data for the server and
 * the map. getNoSyncServiceData is the main path. It reads unsynced rows from UserFootMarkDao and
 * loads each row's track file and planned-route files by navigation code. It turns the first and
 * last geohash points into origin and destination and builds one NaviCompleteRequest per usable
 * row. Rows whose track file is missing or empty are deleted from the database instead.
 * writeToSdCard and getFootMarkGeoHashStrPointsByNative are static synchronized, so they hold the
 * same class lock.
 */
package net.fennora.sytaren.amap3d.util;

import android.content.Context;
import android.text.TextUtils;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.PolylineOptions;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import net.fennora.sytaren.CrashReport;
import net.fennora.sytaren.amap3d.database.dao.UserFootMarkDao;
import net.fennora.sytaren.amap3d.database.model.FootMarkModel;
import net.fennora.sytaren.common.httpapi.model.Location;
import net.fennora.sytaren.common.httpapi.model.NaviPoint;
import net.fennora.sytaren.common.httpapi.model.RoutePath;
import net.fennora.sytaren.common.httpapi.request.NaviCompleteRequest;
import net.fennora.sytaren.common.httpapi.response.FootMarkResponse;
import net.fennora.sytaren.geohash.GeoHash;
import net.fennora.sytaren.geohash.WGS84Point;
import net.fennora.sytaren.navi.R;
import net.fennora.sytaren.utils.FileStorageManager;
import net.fennora.sytaren.utils.L;

public class UserFootMarkUtil {
    /**
     * write data to SDCard
     */
    public static synchronized void writeToSdCard(Context context, String savePath, String fileName, String content) {
        // The file is opened in append mode, so repeated calls grow one file. Null or empty
        // content writes nothing. Failures are logged and reported, never thrown.
        if (TextUtils.isEmpty(content)) return;
        File sdCardDir = new File(savePath);
        // 目录不存在时创建
        if (!sdCardDir.exists()) {
            sdCardDir.mkdirs();
        }
        File saveFile = new File(sdCardDir, fileName);
        FileOutputStream fs = null;
        try {
            fs = new FileOutputStream(saveFile, true);
            fs.write(content.getBytes());
        } catch (Exception e) {
            L.e("UserFootMarkUtil", e);
            CrashReport.postCatchedException(e);
        } finally {
            try {
                if (fs != null) fs.close();
            } catch (IOException e) {
            }
        }
    }


    /**
     * Returns the file decoded as UTF-8, or null when it cannot be opened or read. The buffer is
     * sized from available() when the file is opened.
     */
    public static String readSDFile(String filePath) {
        File file = new File(filePath);
        FileInputStream fis = null;
        String content = null;
        try {
            fis = new FileInputStream(file);
            byte[] buffer = new byte[fis.available()];
            fis.read(buffer);
            content = new String(buffer, "UTF-8");

        } catch (Exception e) {
            L.e("UserFootMarkUtil", e);
        } finally {
            try {
                if (fis != null) fis.close();
            } catch (IOException e) {
            }
        }
        return content;
    }

    /**
     * A 12-character base32 geohash names a cell a few centimetres across, so its decoded centre
     * lies very close to the original point.
     */
    public static String getGeoHashPoint(double lat, double lng) {
        GeoHash gh = GeoHash.withCharacterPrecision(lat, lng, 12);
        return gh.toBase32();
    }

    public static String getGeoHashPoint(LatLng point) {
        if (point == null) return null;
        return getGeoHashPoint(point.latitude, point.longitude);
    }

    /**
     * Strategy codes 2, 3 and 4 get named route types. Any other value, 0 included, falls through
     * to "unknown".
     */
    public static String getRouteType(int strategy) {
        String type;
        switch (strategy) {
            case 2:
                type = "min_distance";
                break;
            case 3:
                type = "no_highway";
                break;
            case 4:
                type = "min_time";
                break;
            default:
            case 0:
                type = "unknown";
                break;
        }
        return type;
    }

    /**
     * 将 geohash 字符串转化为其区域中心点
     */
    public static LatLng getLatLngPoint(String geohashStr) {
        // Returns null when the string cannot be parsed or gives no centre point; getHttpNaviPoint
        // then leaves the location unset.
        GeoHash gh = GeoHash.fromGeohashString(geohashStr);
        if (gh == null) return null;
        WGS84Point wgs84Point = gh.getBoundingBoxCenterPoint();
        if (wgs84Point == null) return null;
        return new LatLng(wgs84Point.getLatitude(), wgs84Point.getLongitude());
    }

    /**
     * Returns null, not an empty list, when the DAO has no unsynced rows. If every row is
     * discarded, it returns an empty list instead.
     */
    public static List<NaviCompleteRequest> getNoSyncServiceData(Context context) {
        // 读取没有同步服务器的脚印
        List<FootMarkModel> noSyncFootMarkModels = UserFootMarkDao.get().getNoSyncServiceData(context);
        if (noSyncFootMarkModels.isEmpty()) {
            return null;
        }
        String footMarkPlanDir = new File(FileStorageManager.getFootMarkDir(), "route_plan").getAbsolutePath();
        String footMarkDirStr = new File(FileStorageManager.getFootMarkDir(), "foot_mark").getAbsolutePath();
        List<String> uuidList = new ArrayList<>();
        List<NaviCompleteRequest> naviCompleteRequests = new ArrayList<>();
        for (FootMarkModel footMarkModel : noSyncFootMarkModels) {
            String navigationCode = footMarkModel.getNavigation_code();
            // 真实的轨迹 可能为空
            String allPoints = getFootMarkGeoHashStrPointsByNative(footMarkDirStr, navigationCode);
            // 这里数据没有意义了直接作废
            if (TextUtils.isEmpty(allPoints)) {
                L.p("UserFootMarkUtil", String.format("request %s real point is empty", navigationCode));
                // Navigation codes of discarded rows are collected here and passed to the DAO
                // delete once, after the loop.
                uuidList.add(navigationCode);
                continue;
            }
            // Trailing separators are trimmed so split yields no empty last point. For example,
            // "a,b,," becomes "a,b", giving origin a and destination b.
            while (allPoints.endsWith(",")) {
                allPoints = allPoints.substring(0, allPoints.length() - 1);
            }
            NaviCompleteRequest naviCompleteRequest = new NaviCompleteRequest();
            naviCompleteRequest.setNavi_code(navigationCode);
            naviCompleteRequest.setEst_distance(footMarkModel.getEst_distance());
            naviCompleteRequest.setEst_toll_cost(footMarkModel.getEst_toll_cost());
            naviCompleteRequest.setEst_time((long) footMarkModel.getEst_time());
            naviCompleteRequest.setRoute_type(footMarkModel.getRoute_type());
            // The planned route is kept in route_plan as two files per trip, key_<code> and
            // all_<code>. A RoutePath is attached only if at least one of them has content.
            String keyPointsStr = getFootMarkGeoHashStrPointsByNative(footMarkPlanDir, String.format("%s_%s", "key", navigationCode));
            String allPointsStr = getFootMarkGeoHashStrPointsByNative(footMarkPlanDir, String.format("%s_%s", "all", navigationCode));
            RoutePath routePath = null;
            if (!TextUtils.isEmpty(keyPointsStr)) {
                routePath = new RoutePath();
                routePath.setKey(keyPointsStr);
            }
            if (!TextUtils.isEmpty(allPointsStr)) {
                if (routePath == null) {
                    routePath = new RoutePath();
                }
                routePath.setAll(allPointsStr);
            }
            if (routePath != null) {
                naviCompleteRequest.setRoute_path(routePath);
            }
            String firstPointGeoStr;
            String lastPointGeoStr;
            // allPoints is non-empty at this point, so points has at least one element. A
            // one-point track gives the same origin and destination.
            String[] points = allPoints.split(",");
            firstPointGeoStr = points[0];
            lastPointGeoStr = points[points.length - 1];
            NaviPoint originPoint = UserFootMarkUtil.getHttpNaviPoint(firstPointGeoStr, footMarkModel.getOrigin_name());
            NaviPoint destinationPoint = UserFootMarkUtil.getHttpNaviPoint(lastPointGeoStr, footMarkModel.getDestination_name());
            naviCompleteRequest.setOrigin(originPoint);
            naviCompleteRequest.setDestination(destinationPoint);
            naviCompleteRequest.setSpend_time(footMarkModel.getSpend_time());
            naviCompleteRequest.setDistance(footMarkModel.getDistance());
            naviCompleteRequest.setReplan_count(footMarkModel.getRe_plan_count());
            naviCompleteRequest.setAvg_sph(footMarkModel.getAvg_sph());
            naviCompleteRequest.setMax_sph(footMarkModel.getMax_speed());
            String completeType = footMarkModel.getComplete_type();
            // A row with no complete type is sent as "unexpected".
            if (TextUtils.isEmpty(completeType)) {
                completeType = "unexpected";
            }
            naviCompleteRequest.setComplete_type(completeType);
            naviCompleteRequest.setStart_time(footMarkModel.getNavigation_start_time());
            naviCompleteRequest.setAll_points(allPoints);
            naviCompleteRequests.add(naviCompleteRequest);
        }
        // 删除缓存文件已经不存在的脚印
        if (!uuidList.isEmpty()) {
            UserFootMarkDao.get().delete(context, uuidList);
        }
        return naviCompleteRequests;
    }

    /**
     * 将 geohash 点转化成 http NaviPoint
     */
    public static NaviPoint getHttpNaviPoint(String pointGeoHashStr, String address) {
        // Returns an empty NaviPoint, with no location and no name, when the geohash is empty or
        // cannot be decoded. It returns null only when an exception is thrown.
        try {
            NaviPoint naviPoint = new NaviPoint();
            if (!TextUtils.isEmpty(pointGeoHashStr)) {
                LatLng wgs84Point = UserFootMarkUtil.getLatLngPoint(pointGeoHashStr);
                if (wgs84Point != null) {
                    Location location = new Location();
                    location.setLatitude(wgs84Point.latitude);
                    location.setLongitude(wgs84Point.longitude);
                    naviPoint.setLocation(location);
                    naviPoint.setName(address);
                }
            }
            return naviPoint;
        } catch (Exception e) {
            L.e("UserFootMarkUtil", e);
        }
        return null;
    }

    /**
     * A null input list gives an empty result. The end time is start plus spend time: start 1000
     * and spend 300 give 1300, in whatever unit the two fields share.
     */
    public static List<FootMarkModel> getFootMarkModelTypeData(List<FootMarkResponse.NaviHistory> naviCompleteRequests) {
        List<FootMarkModel> footMarkModels = new ArrayList<>();
        if (naviCompleteRequests != null) {
            for (FootMarkResponse.NaviHistory naviCompleteRequest : naviCompleteRequests) {
                FootMarkModel footMarkModel = new FootMarkModel();
                footMarkModel.setNavigation_code(naviCompleteRequest.getNavi_code());
                footMarkModel.setOrigin_name(naviCompleteRequest.getOrigin_name());
                footMarkModel.setDestination_name(naviCompleteRequest.getDestination_name());
                footMarkModel.setDistance(naviCompleteRequest.getDistance());
                footMarkModel.setMax_speed(naviCompleteRequest.getMax_sph());
                footMarkModel.setNavigation_start_time(naviCompleteRequest.getStart_time());
                footMarkModel.setNavigation_end_time(naviCompleteRequest.getStart_time() + naviCompleteRequest.getSpend_time());
                footMarkModels.add(footMarkModel);
            }
        }
        return footMarkModels;
    }

    /**
     * Matches a file named exactly fileName in dirPath. A directory holds at most one entry with
     * that name, so the loop reads at most one file. Returns null for a null name, a missing
     * directory, no match or empty content.
     */
    public synchronized static String getFootMarkGeoHashStrPointsByNative(String dirPath, final String fileName) {
        if (fileName == null) {
            return null;
        }
        // 获得指定文件对象
        File file = new File(dirPath);
        if (!file.exists()) return null;
        // 获得该文件夹内匹配的文件
        File[] nativePoints = file.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {
                return filename.equals(fileName);
            }
        });
        if (nativePoints == null) return null;
        if (nativePoints.length == 0) {
            return null;
        }
        String doc = null;
        for (File doc2 : nativePoints) {
            doc = readSDFile(doc2.getAbsolutePath());
        }
        if (TextUtils.isEmpty(doc)) {
            return null;
        }
        // Drops the last character of the content, so "a,b," becomes "a,b".
        return doc.substring(0, doc.length() - 1);
    }

    /**
     * 将时间戳转化为 startTime-endTime
     */
    public static String getFormatNavigationTime(Context context, long navigationStartTime, long navigationEndTime) {
        // The inputs are epoch seconds; multiplying by 1000 gives the milliseconds that
        // SimpleDateFormat and Date expect.
        navigationStartTime = navigationStartTime * 1000L;
        navigationEndTime = navigationEndTime * 1000L;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault());
        String date = sdf.format(navigationStartTime);

        String[] weekArray = context.getResources().getStringArray(R.array.week);
        String week = "";
        final Calendar c = Calendar.getInstance(Locale.getDefault());
        c.setTime(new Date(navigationStartTime));
        int weekInt = c.get(Calendar.DAY_OF_WEEK);
        // DAY_OF_WEEK runs from 1 for Sunday to 7, so the week array is read with Sunday at index
        // 0.
        week = weekArray[weekInt - 1];

        String startTime = "";
        String endTime = "";
        String time = "";
        try {
            sdf = new SimpleDateFormat("HH:mm", Locale.getDefault());
            startTime = sdf.format(navigationStartTime);
            endTime = sdf.format(navigationEndTime);
            String[] startTimes = startTime.split(":");
            String[] endTimes = endTime.split(":");
            int startHours = Integer.parseInt(startTimes[0]);
            int endHours = Integer.parseInt(endTimes[0]);
            // Only the hours are compared. 23:10 to 01:05 gives 23 > 1, so the end time gets the
            // morrow prefix; 09:00 to 10:30 prints as 09:00-10:30.
            if (startHours > endHours) {
                time = String.format("%s-%s", startTime, context.getString(R.string.morrow) + endTime);
            } else {
                time = String.format("%s-%s", startTime, endTime);
            }
        } catch (NumberFormatException e) {
            L.e("UserFootMarkUtil", e);
        }
        // If the hour parse failed, time stays empty while the date and weekday are still filled
        // in.
        return String.format(context.getString(R.string.foot_mark_start_time), date, week, time);
    }

    public static PolylineOptions getPolylineOptions(Context context, List<LatLng> latLngList) {
        PolylineOptions polylineOptions = new PolylineOptions();
        polylineOptions.addAll(latLngList);
        // The colour is ARGB with alpha ff, so the line is fully opaque.
        polylineOptions.color(0xff2eaff1);

        // getDimension returns pixels for the current screen density, so the line width scales
        // with the display.
        polylineOptions.width(context.getResources().getDimension(R.dimen.x45));
        polylineOptions.visible(true);
        return polylineOptions;
    }
}
