package com.amap.api.navi.custom;

import android.content.Context;
import android.widget.FrameLayout;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Marker;
import com.amap.api.navi.model.AMapCalcRouteResult;

/**
 * 抽象导航视图
 */
public abstract class AbstractNaviView2 extends FrameLayout {

    /**
     * 构造函数
     * @param context 上下文
     */
    public AbstractNaviView2(Context context) {
        // Subclasses override only the hooks they need; every other callback is a no-op, so the
        // host can call any of them unconditionally.
        super(context);
    }

    /**
     * 查看结束回调
     */
    public void onFinish() {}

    /**
     * 设置主题
     * @param themeId 主题ID
     */
    public void setTheme(int themeId) {}

    /**
     * 设置导航视图选项
     * @param options 导航视图选项
     */
    public void setViewOptions(NaviViewOptions options) {}

    /**
     * 地图准备就绪回调
     */
    public void onMapLoaded() {}

    /**
     * 地图状态改变中回调
     * @param cameraPosition 相机位置
     */
    public void onCameraChange(CameraPosition cameraPosition) {}

    /**
     * 地图状态改变完成时回调
     * @param cameraPosition 相机位置
     */
    public void onCameraChangeFinish(CameraPosition cameraPosition) {}

    /**
     * 设置夜间模式回调
     * @param isNight 是否是夜间模式 true:夜间模式 false:正常模式
     */
    public void setNightMode(boolean isNight) {}

    /**
     * 是否显示实景图
     * @param isCross 是否显示实景图 true:显示实景图 false:不显示
     */
    public void showCross(boolean isCross, boolean needClear) {}

    /**
     * 点击marker回调
     * @param marker marker对象
     */
    public boolean onMarkerClick(Marker marker) {
        // Returning false leaves the click unconsumed, so default marker handling on the map still
        // runs.
        return false;
    }

    /**
     * 跟随播报
     */
    public void onFollowBroadcast() {}

    /**
     * 算路结果回调
     */
    public void onCalculateRouteResult(AMapCalcRouteResult aMapCalcRouteResult) {}

    /**
     * 重新算路结果回调
     */
    public void onReCalculateRouteResult(AMapCalcRouteResult aMapCalcRouteResult) {}

    /**
     * 返回键点击，默认返回 true
     */
    public boolean onBackClick() {
        // Returning true by default reports the back press as handled by this view.
        return true;
    }
}
