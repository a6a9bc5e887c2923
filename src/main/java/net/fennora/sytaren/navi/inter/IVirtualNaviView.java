package net.fennora.sytaren.navi.inter;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapNaviCameraInfo;
import com.amap.api.navi.model.AMapServiceAreaInfo;
import com.amap.api.navi.model.AMapTrafficStatus;

import java.util.List;

import net.fennora.sytaren.navi.presenter.NavigationInfo;
import net.fennora.sytaren.theme.Theme;

/**
 * The turn-by-turn panel of navigation on the head unit's virtual display: the navigation content
 * hands it the guidance (turn info, lanes, junction images, traffic, cameras, speed) and asks it
 * where its junction image and HUD area lie.
 */
public interface IVirtualNaviView {

    void onThemeChanged(Theme theme);

    void onShowLaneInfo(AMapLaneInfo laneInfo);

    void onHideLaneInfo();

    void onShowCross(Bitmap bitmap);

    void onHideCross();

    void onShowModelCross();

    void onHideModelCross();

    void onGpsClose();

    void onUpdateTraffic(int status, int icon, List<AMapTrafficStatus> list);

    void onServiceAreaUpdate(AMapServiceAreaInfo[] infos);

    void onUpdateSatellites(int condition);

    void onUpdateSpeed(float speed);

    void onUpdateNaviInfo(NavigationInfo naviInfo);

    void updateIntervalCameraInfo(AMapNaviCameraInfo info, AMapNaviCameraInfo next, int segType);

    void updateSpeedCamera(AMapNaviCameraInfo[] cameraInfos);

    void setNoneHudParams();

    /** Places the panel in the HUD area of the given size and paddings; panels that lay themselves out ignore it. */
    default void setHudParams(int width, int height, int startMargin, int topMargin, int endMargin, int crossEnlargeHeight, int serverHeight) {
    }

    /**
     * Named like a query, but it sets the panel's full-view state.
     */
    void isFullView(boolean isFullView);

    /**
     * Where the junction image lies, so the content can keep other items out of that area.
     */
    Rect getCrossArea();

    /**
     * The height of the enlarged next-turn icon, which the content needs for its own layout.
     */
    int getNextCrossIconEnLargeHeight();

    /**
     * Width of the HUD area, as set through setHudParams.
     */
    double getHudWidth();

    double getViewWidth();

    int getRlHeight();

    void onDestroy();
}
