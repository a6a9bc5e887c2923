/*
 * Drives the circular virtual navigation screen, a VirtualCircleNaviView overlay drawn on top of a
 * MirrorNaviMap. Navigation callbacks such as guidance info, speed, speed cameras, theme and
 * lifecycle are passed on to the circle view, each guarded against the view being absent. Junction
 * images take two paths. A ready bitmap goes straight to the circle view. A 3D model cross is
 * instead posted to the view's queue and drawn by mModelCrossOverLay into the circle view's cross
 * area; the car overlay stays hidden until onHideModelCross makes it visible again.
 */
package net.fennora.sytaren.navi.virtual;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.amap.api.maps.AMap;
import com.amap.api.navi.AMapNaviView;
import com.amap.api.navi.model.AMapModelCross;
import com.amap.api.navi.model.AMapNaviCameraInfo;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.view.AMapModeCrossOverlay;

import net.fennora.sytaren.navi.R;
import net.fennora.sytaren.navi.layer.MirrorNaviMap;
import net.fennora.sytaren.navi.presenter.NavigationInfo;
import net.fennora.sytaren.navi.presenter.NavigationPathData;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.utils.L;

public class CircleNaviContent extends NaviContent {
    private VirtualCircleNaviView circleNaviView;
    /**
     * Vertical position of the map centre as a fraction of the view height. The default of 0.84 is
     * kept only if no circle view exists when the map loads; otherwise the view's own ratio
     * replaces it.
     */
    private float mapCenterPointHeightRatio = 0.84f;

    public CircleNaviContent(IMapParent parent, boolean vertical) {
        super(parent, vertical);
    }

    @Override
    protected View createRootView() {
        return LayoutInflater.from(mContext).inflate(R.layout.virtual_navi_view_circle, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Both views are looked up before super.onCreate runs, so vNaviMap is already set for
        // anything the base class does with it during its own creation.
        circleNaviView = (VirtualCircleNaviView) findViewById(R.id.navi_circle_view);
        vNaviMap = (MirrorNaviMap) findViewById(R.id.navi_map);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (circleNaviView != null) {
            circleNaviView.hideTopContent();
        }
    }

    @Override
    public void onHideCross() {
        if (circleNaviView != null) {
            circleNaviView.onHideCross();
        }
        L.d("CircleNaviContent", "onHideCross");
    }

    @Override
    public void onHideModelCross() {
        if (circleNaviView != null) {
            circleNaviView.onHideCross();
            onHideCross();
        }
        if (mModelCrossOverLay != null) {
            mModelCrossOverLay.removeModelCrossOverLay();
        }
        if (vNaviMap != null) {
            vNaviMap.setCarOverlayVisible(true);
        }
        L.d("CircleNaviContent", "onHideModelCross");
    }

    @Override
    protected void onMapLoaded() {
        if (circleNaviView != null) {
            mapCenterPointHeightRatio = circleNaviView.getMapCenterPointHeightRatio();
        }
        L.d("CircleNaviContent", "mapCenterPointHeightRatio = " + mapCenterPointHeightRatio);
        // The centre is placed at half the width and at the ratio of the height. For example, 0.84
        // on a 1000 px tall view puts it 840 px down. The circle view is made visible only after
        // this is applied.
        setMapCenterPoint(0.5, mapCenterPointHeightRatio);
        if (circleNaviView != null) {
            circleNaviView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onNaviInfoUpdate(NavigationPathData naviPath, AMapNaviLocation location, NavigationInfo info) {
        if (circleNaviView != null) {
            circleNaviView.onUpdateNaviInfo(info);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (circleNaviView != null) {
            circleNaviView.onResume();
        }
    }

    @Override
    public void onShowCross(AMapNaviCross cross) {
        // A missing cross, a missing bitmap or an already recycled bitmap all fall back to hiding,
        // so the circle view is only handed a usable bitmap.
        if (cross == null) {
            onHideCross();
        } else {
            Bitmap bitmap = cross.getBitmap();
            if (bitmap == null || bitmap.isRecycled()) {
                onHideCross();
            } else {
                if (circleNaviView != null) {
                    circleNaviView.onShowCross(bitmap);
                }
            }
        }
        L.d("CircleNaviContent", "onShowCross");
    }

    @Override
    public void onShowModelCross(Bitmap cross) {
        if (circleNaviView != null) {
            circleNaviView.onShowCross(cross);
        }
    }

    @Override
    public void onShowModelCross(AMapModelCross cross) {
        // Without the overlay there is nothing to draw with, so the call is dropped. A null cross
        // hides any model cross instead.
        if (mModelCrossOverLay == null) {
            L.w("CircleNaviContent", "onShowModelCross() return because mModelCrossOverLay null");
            return;
        }
        if (cross == null) {
            onHideModelCross();
        } else {
            // Drawing is posted to the circle view's queue rather than run inline. showModelCross
            // dereferences circleNaviView and mModelCrossOverLay without checks and relies on the
            // checks made here before posting.
            if (circleNaviView != null) circleNaviView.post(() -> showModelCross(cross));
        }
    }

    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        if (circleNaviView != null) {
            circleNaviView.onThemeChanged(theme);
        }
    }

    @Override
    public void onUpdateCamera(AMapNaviCameraInfo[] cameraInfos) {
        if (circleNaviView != null) {
            circleNaviView.updateSpeedCamera(cameraInfos);
        }
    }

    @Override
    public void onUpdateSpeed(float speed) {
        if (circleNaviView != null) {
            circleNaviView.onUpdateSpeed(speed);
        }
    }

    /**
     * Hides the car overlay while the model cross fills the circle view's cross area. A failed
     * draw goes through onHideModelCross, which makes the car overlay visible again.
     */
    private void showModelCross(AMapModelCross cross) {
        circleNaviView.onShowModelCross();
        if (vNaviMap != null) {
            vNaviMap.setCarOverlayVisible(false);
        }
        mModelCrossOverLay.draw(cross, circleNaviView.getCrossArea(), new AMapModeCrossOverlay.OnCreateBitmapFinish() {
            @Override
            public void onGenerateComplete(Bitmap bitmap, int code) {
                // code 0 means the cross bitmap was generated
                if (code == 0) {
                    circleNaviView.onShowCross(bitmap);
                } else {
                    onHideModelCross();
                }
            }
        });
    }

    @Override
    public void setLogoMargin(int left) {
        // Only stores the margin; nothing is applied to a view here.
        this.logoLeftMargin = left;
    }

    @Override
    public AMap getVisibleNaviPageAMap() {
        // Returns null until vNaviMap exists and its map has loaded, so callers must handle a null
        // map.
        if(vNaviMap != null && vNaviMap.isMapLoaded()){
            AMapNaviView naviMap = vNaviMap;
            if(naviMap != null){
                return naviMap.getMap();
            }
        }
        return null;
    }
}
