/*
 * Holds the latest turn-by-turn guidance snapshot for display: the turn icon, the remaining
 * distance and time for the step and the route, road names, the step index, and lists of cameras
 * and service areas. updateFromNaviInfo refreshes every scalar field from an AMap NaviInfo.
 * convertBNaviGuideInfo fills only the icon, step distance and next road name from the bridge's
 * guide info and leaves the rest as they were. The camera and service-area lists are replaced
 * wholesale by their setters and handed out as copies. getRoadCrossIcon prefers the bitmap
 * supplied by the navigation source and falls back to a drawable resource chosen when the snapshot
 * was updated.
 */
package net.fennora.sytaren.navi.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.amap.api.navi.model.AMapNaviCameraInfo;
import com.amap.api.navi.model.AMapServiceAreaInfo;
import com.amap.api.navi.model.NaviInfo;

import java.util.ArrayList;
import java.util.List;

import net.fennora.sytaren.bridge.BMapBridge;
import net.fennora.sytaren.navi.R;
import net.fennora.sytaren.navi.hud.HUDManager;
import net.fennora.sytaren.navi.presenter.bean.ServiceAreaInfo;
import net.fennora.sytaren.utils.L;

public class NavigationInfo {

    private final List<AMapNaviCameraInfo> cameraInfos = new ArrayList<>();
    private final List<ServiceAreaInfo> serviceAreaInfos = new ArrayList<>();

    /**
     * Indexed by the value HUDManager.convertPxcShowIcon returns for the icon type; several
     * entries repeat the same drawable.
     */
    private static final int[] iconResIds = new int[]{
            R.drawable.amap_navi_lbs_sou9,
            R.drawable.amap_navi_lbs_sou9,
            R.drawable.amap_navi_lbs_sou2,
            R.drawable.amap_navi_lbs_sou3,
            R.drawable.amap_navi_lbs_sou4,
            R.drawable.amap_navi_lbs_sou5,
            R.drawable.amap_navi_lbs_sou6,
            R.drawable.amap_navi_lbs_sou7,
            R.drawable.amap_navi_lbs_sou8,
            R.drawable.amap_navi_lbs_sou9,
            R.drawable.amap_navi_lbs_sou10,
            R.drawable.amap_navi_lbs_sou11,
            R.drawable.amap_navi_lbs_sou12,
            R.drawable.amap_navi_lbs_sou13,
            R.drawable.navi_icon_toll_station,
            R.drawable.amap_navi_lbs_sou15,
            R.drawable.amap_navi_lbs_sou16,
            R.drawable.amap_navi_lbs_sou17,
            R.drawable.amap_navi_lbs_sou18,
            R.drawable.amap_navi_lbs_sou9,
            R.drawable.amap_navi_lbs_sou20,
            R.drawable.amap_navi_lbs_sou21,
            R.drawable.amap_navi_lbs_sou22,
            R.drawable.amap_navi_lbs_sou23,
            R.drawable.amap_navi_lbs_sou24,
            R.drawable.amap_navi_lbs_sou25,
            R.drawable.amap_navi_lbs_sou26
    };


    /**
     * Resource fallback for the turn icon; 0 means no fallback, so getRoadCrossIcon returns null
     * when no usable bitmap is held.
     */
    private int crossIconRes;
    private int crossIconType;
    private Bitmap roadCrossIcon;
    private int curStepRetainDistance;
    private int retainAllDistance;
    private int retainAllTime;
    private String currentRoadName;
    private String nextRoadName;
    private int curStepRetainTime;
    private int curStepIndex;

    synchronized void updateFromNaviInfo(NaviInfo naviInfo) {
        // Any exception is caught and printed, so fields after the failing step keep their earlier
        // values.
        try {
            roadCrossIcon = naviInfo.getIconBitmap();
            crossIconType = naviInfo.getIconType();

            int showPxc = HUDManager.convertPxcShowIcon(crossIconType);

            // Codes past the end of the table fall back to entry 0, so with 27 entries any code of
            // 27 or more maps to the first drawable.
            if (showPxc < iconResIds.length) {
                crossIconRes = iconResIds[showPxc];
            } else {
                crossIconRes = iconResIds[0];
            }
            curStepRetainDistance = naviInfo.getCurStepRetainDistance();
            curStepRetainTime = naviInfo.getCurStepRetainTime();
            retainAllDistance = naviInfo.getPathRetainDistance();
            retainAllTime = naviInfo.getPathRetainTime();
            currentRoadName = naviInfo.getCurrentRoadName();
            nextRoadName = naviInfo.getNextRoadName();
            curStepIndex = naviInfo.getCurStep();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public synchronized NavigationInfo convertBNaviGuideInfo(BMapBridge.BNaviGuideInfo mBNaviGuideInfo) {
        try {
            // A null turn icon selects the first table entry; with a bridge bitmap the resource is
            // set to 0, so no fallback exists if that bitmap is later recycled.
            if ((roadCrossIcon = mBNaviGuideInfo.getTurnIcon()) == null) {
                crossIconRes = iconResIds[0];
            } else {
                crossIconRes = 0;
            }
            curStepRetainDistance = mBNaviGuideInfo.getDistance();
            // An empty or null road name is replaced by a fixed placeholder label.
            nextRoadName = TextUtils.isEmpty(mBNaviGuideInfo.getRoadName()) ? "内部路" : mBNaviGuideInfo.getRoadName();

        } catch (Exception e) {
            L.e("convertBNaviGuideInfo", "Exception  e = " + e);
        }

        // Returns this to allow chaining; the same instance is updated in place rather than a new
        // snapshot being built.
        return this;
    }

    public List<AMapNaviCameraInfo> getCameraInfo() {
        // Null instead of an empty list when there are no cameras; a non-empty result is a copy,
        // so callers cannot change the internal list.
        return cameraInfos.size() > 0 ? new ArrayList<>(cameraInfos) : null;
    }

    public int getCrossIconType() {
        return crossIconType;
    }

    public int getCurStepIndex() {
        return curStepIndex;
    }

    public int getCurStepRetainDistance() {
        return curStepRetainDistance;
    }

    public int getCurStepRetainTime() {
        return curStepRetainTime;
    }

    public String getCurrentRoadName() {
        return currentRoadName;
    }

    public String getNextRoadName() {
        return nextRoadName;
    }

    public int getRetainAllDistance() {
        return retainAllDistance;
    }

    public int getRetainAllTime() {
        return retainAllTime;
    }

    public synchronized Bitmap getRoadCrossIcon(final Context context) {
        // Falls back to the resource only when no bitmap is held or the held one has been
        // recycled.
        if (roadCrossIcon == null || roadCrossIcon.isRecycled()) {
            try {
                if (crossIconRes == 0) {
                    return null;
                }
                Drawable drawable = ContextCompat.getDrawable(context, crossIconRes);
                if (drawable instanceof BitmapDrawable) {
                    return ((BitmapDrawable) drawable).getBitmap();
                } else if (drawable != null) {
                    //矢量图的处理逻辑
                    L.v("NavigationInfo", "vector drawable" );
                    // Non-bitmap drawables such as vectors are drawn into a new ARGB_8888 bitmap
                    // at their intrinsic size; this happens on every call and nothing is cached.
                    final Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                    final Canvas canvas = new Canvas(bitmap);
                    drawable.setBounds(0,0, canvas.getWidth(), canvas.getHeight());
                    drawable.draw(canvas);
                    return bitmap;
                }
            } catch (Exception e) {
                L.e("getRoadCrossIcon", "Exception  e = " + e);
                e.printStackTrace();
            }
            return null;
        } else {
            return this.roadCrossIcon;
        }
    }

    public List<ServiceAreaInfo> getServiceAreaInfo() {
        return serviceAreaInfos.size() > 0 ? new ArrayList<>(serviceAreaInfos) : null;
    }

    /**
     * Clears the snapshot to zeros, empty names and empty lists; the held bitmap and icon type are
     * kept.
     */
    void reset() {
        crossIconRes = 0;
        curStepRetainDistance = 0;
        retainAllDistance = 0;
        retainAllTime = 0;
        currentRoadName = "";
        nextRoadName = "";
        curStepIndex = 0;
        cameraInfos.clear();
        serviceAreaInfos.clear();
    }

    synchronized void setCameraInfos(AMapNaviCameraInfo[] aMapNaviCameraInfos) {
        cameraInfos.clear();
        // The list is cleared first, so a null or empty array leaves no cameras rather than the
        // previous ones; null elements are skipped.
        if (aMapNaviCameraInfos == null || aMapNaviCameraInfos.length <= 0) {
            return;
        }
        for (AMapNaviCameraInfo cameraInfo : aMapNaviCameraInfos) {
            if (cameraInfo != null) {
                cameraInfos.add(cameraInfo);
            }
        }
    }

    synchronized void setServiceAreaInfos(AMapServiceAreaInfo[] serviceAreaInfos1) {
        serviceAreaInfos.clear();
        if (serviceAreaInfos1 == null || serviceAreaInfos1.length <= 0) {
            return;
        }
        for (AMapServiceAreaInfo serviceAreaInfo : serviceAreaInfos1) {
            if (serviceAreaInfo != null) {
                // Each entry is wrapped in a new ServiceAreaInfo instead of storing the SDK
                // object.
                serviceAreaInfos.add(new ServiceAreaInfo(serviceAreaInfo));
            }
        }
    }
}
