/*
 * Draws and moves the navigation car on an AMap. draw() lazily adds three markers: a visible car
 * marker, a hidden center marker that carries the true position and rotation, and a direction
 * marker. It then calls updateCameraPosition(), which either drives the camera to the car
 * (following) or moves the markers over a still camera. The camera bearing comes from north-up
 * mode, then the engine bearing, then the car bearing, in that priority. setFollowing(),
 * resetCarPosition(), rotateCar() and rotateMap() reuse the markers draw() made, so they skip
 * their marker work before the first draw(). An optional leader polyline joins the car to a target
 * point and is redrawn on each update.
 */
package com.amap.api.navi.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.amap.api.col._3nsl.hk;
import com.amap.api.col._3nsl.hp;
import com.amap.api.col._3nsl.nl;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.R;
import com.autonavi.amap.mapcore.DPoint;
import com.autonavi.amap.mapcore.IPoint;
import com.autonavi.base.ae.gmap.GLMapState;

import java.util.ArrayList;
import java.util.List;

/**
 * 车覆盖物，负责绘制车相关
 */
public final class CarOverlay {
    /**
     * Last heading passed to draw(); markers are rotated by 360 minus it, so 90 gives 270 and 0
     * gives 360.
     */
    private float carBearing; // 车角度
    private LatLng leaderTarget = null; // 车虚拟指引指向的目标点
    private Polyline leaderLine = null; // 车虚拟指引线
    /**
     * Reused two-point list (car, target) handed to setPoints so redraws don't allocate a new
     * list.
     */
    private List<LatLng> leaderPoints = new ArrayList<>();
    private int leaderColor = -1; // 车虚拟指引颜色，-1 表示不绘制
    private Marker directionMarker; // 方向标记
    private BitmapDescriptor directionIcon; // 方向图标
    private hp naviView; // 导航视图
    private BitmapDescriptor carIcon; // 车图标
    private Context context;
    private AMap aMap;
    private AMapNavi naviEngine;
    private Marker centerMarker;
    private Marker carMarker;
    /**
     * Used for the camera only when useEngineBearing is set, the engine type isn't 0 and the view
     * isn't in north-up mode 1.
     */
    private float engineBearing; // 引擎方向
    /**
     * While true the camera chases the car and the car marker is pinned to a screen pixel; while
     * false the camera is left alone and markers move by geo point.
     */
    private boolean following = true; // 是否处于跟随状态
    private boolean carVisible = true;
    private boolean directionVisible = true;
    private boolean useEngineBearing = true;

    /**
     * 构造函数
     *
     * @param view 导航视图
     */
    public CarOverlay(hp view) {
        // Any failure while decoding the icons is only printed; carIcon then stays null and draw()
        // returns without adding markers.
        try {
            this.carBearing = 0;
            this.naviView = view;
            this.aMap = naviView.getMap();
            this.context = view.getContext();
            this.naviEngine = AMapNavi.getInstance(this.context);
            Bitmap bmp = BitmapFactory.decodeResource(hk.b(context), R.drawable.amap_navi_direction);
            this.directionIcon = BitmapDescriptorFactory.fromBitmap(bmp);
            // 默认的车图标
            this.carIcon = BitmapDescriptorFactory
                    .fromBitmap(BitmapFactory.decodeResource(hk.b(context), R.drawable.amap_navi_caricon));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 旋转车
     */
    public final void rotateCar() {
        if (!this.following) {
            return;
        }
        // draw() adds carMarker before centerMarker, so a non-null centerMarker also means
        // carMarker exists.
        if (this.centerMarker != null) {
            // Camera centered on the car with zero tilt and zero bearing; the car marker turns
            // instead of the map.
            CameraPosition position = new CameraPosition(this.centerMarker.getPosition(), this.naviView.c(), 0f, 0f);
            this.aMap.moveCamera(CameraUpdateFactory.newCameraPosition(position));
            this.carMarker.setRotateAngle(360 - this.carBearing);
        }
    }

    /**
     * 旋转地图赛车模式
     */
    public final void rotateMap() {
        if (!this.following) {
            return;
        }
        if (this.centerMarker != null) {
            // Camera bearing follows carBearing at the locked tilt, and the car marker is kept
            // flat with the same 360 minus bearing rotation.
            CameraPosition position = new CameraPosition(this.centerMarker.getPosition(), this.naviView.c(), this.naviView.getLockTilt(),
                    this.carBearing);
            this.aMap.moveCamera(CameraUpdateFactory.newCameraPosition(position));
            this.carMarker.setFlat(true);
            this.carMarker.setRotateAngle(360 - this.carBearing);
        }
    }

    /**
     * 车标记是否处于跟随状态
     *
     * @return true:处于 | false:不处于
     */
    public final boolean isFollowing() {
        return this.following;
    }

    /**
     * 是否处于跟随状态
     *
     * @param yes true:处于 | false:不处于
     */
    public final void setFollowing(boolean yes) {
        // Repeated calls with the same value return early, so the snapping below happens only on a
        // real change.
        if (this.following == yes) {
            return;
        }
        this.following = yes;
        // The flag is already stored, so a mode set before the first draw() still applies once
        // draw() runs.
        if (null == aMap || null == this.carMarker || null == directionMarker || null == this.centerMarker) {
            return;
        }

        // Leaving follow mode: car and direction markers jump to the hidden center marker's geo
        // point and rotation, so they stay on the car's map position once the camera stops chasing
        // it.
        if (!yes) {
            this.carMarker.setFlat(true);
            this.carMarker.setGeoPoint(this.centerMarker.getGeoPoint());
            this.carMarker.setRotateAngle(this.centerMarker.getRotateAngle());
            directionMarker.setGeoPoint(this.centerMarker.getGeoPoint());
        } else {
            // 重新进入跟随状态
            final LatLng latlng = this.centerMarker.getPosition();
            CameraPosition camPos;
            // Same bearing priority as updateCameraPosition(): mode 1 forces bearing 0 and tilt 0,
            // otherwise the engine bearing when enabled and the engine type isn't 0, otherwise the
            // car bearing.
            if (this.naviView.getNaviMode() == 1) {
                // 正北朝上
                camPos = new CameraPosition.Builder().target(latlng).bearing(0).tilt(0).zoom(this.naviView.c())
                        .build();
            } else if (useEngineBearing && naviEngine.getEngineType() != 0) {
                camPos = new CameraPosition.Builder().target(latlng).bearing(this.engineBearing)
                        .tilt(this.naviView.getLockTilt()).zoom(this.naviView.c()).build();
            } else {
                camPos = new CameraPosition.Builder().target(latlng).bearing(this.carBearing)
                        .tilt(this.naviView.getLockTilt()).zoom(this.naviView.c()).build();
            }
            this.aMap.moveCamera(CameraUpdateFactory.newCameraPosition(camPos));
            // The pixel is the view width and height scaled by naviView.a() and naviView.b();
            // updateCameraPosition() and resetCarPosition() use the same formula, so all three
            // must stay in step.
            final int x = (int) (this.naviView.getWidth() * this.naviView.a());
            final int y = (int) (this.naviView.getHeight() * this.naviView.b());
            this.carMarker.setPositionByPixels(x, y);
            this.carMarker.setFlat(true);
            directionMarker.setVisible(directionVisible);
        }
    }

    /**
     * 载入车
     *
     * @param lng 车坐标
     * @param angle 车角度
     */
    public final synchronized void draw(final LatLng lng, float angle) {
        // Synchronized with destroy(), so markers aren't removed while being created or moved.
        try {
            if (lng == null || this.carIcon == null) {
                return;
            }
            // Markers are created once and reused; destroy() nulls them so the next call recreates
            // them.
            if (this.carMarker == null) {
                // The very large zIndex keeps car and direction markers above the leader line,
                // which uses zIndex 1.
                this.carMarker = aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f).setFlat(true).zIndex(2.1474836E9f).icon(this.carIcon).visible(carVisible));
            }
            if (this.centerMarker == null) {
                // Hidden twin of the car marker holding the real geo position and rotation, read
                // back when following changes or the car is recentered.
                this.centerMarker = aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f).setFlat(true).visible(false).icon(this.carIcon));
            }
            if (directionMarker == null) {
                directionMarker = aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f).setFlat(true).zIndex(2.1474836E9f).icon(directionIcon).visible(directionVisible));
            }
            this.carBearing = angle;
            // lonlat2Geo turns longitude/latitude into the map's internal geo coordinates that the
            // marker and camera calls take; the pooled IPoint is returned with recycle()
            // afterwards.
            IPoint point = IPoint.obtain();
            GLMapState.lonlat2Geo(lng.longitude, lng.latitude, point);
            updateCameraPosition(point);
            point.recycle();
        } catch (Throwable e) {
            e.printStackTrace();
            nl.c(e, "CarOverlay", "draw()");
        }
    }

    /**
     * 更新函数
     *
     * @param point 更新点
     */
    private void updateCameraPosition(IPoint point) {
        // Following: the camera centers on the point and markers are parked at a fixed screen
        // pixel, so the map scrolls under the car.
        if (following) {
            if (this.naviView.getNaviMode() == 1) {
                // North-up mode also forces tilt back to 0 on every update.
                this.aMap.moveCamera(CameraUpdateFactory.changeBearingGeoCenter(0, point));
                this.aMap.moveCamera(CameraUpdateFactory.changeTilt(0));
            } else if (useEngineBearing && this.naviEngine.getEngineType() != 0) {
                this.aMap.moveCamera(CameraUpdateFactory.changeBearingGeoCenter(this.engineBearing, point));
            } else {
                this.aMap.moveCamera(CameraUpdateFactory.changeBearingGeoCenter(this.carBearing, point));
            }
            final int x = (int) (this.naviView.getWidth() * this.naviView.a());
            final int y = (int) (this.naviView.getHeight() * this.naviView.b());
            this.carMarker.setPositionByPixels(x, y);
            directionMarker.setPositionByPixels(x, y);
        } else {
            this.carMarker.setGeoPoint(point);
            directionMarker.setGeoPoint(point);
        }
        // Rotation and the center marker are updated in both modes; e.g. carBearing 45 gives
        // rotate angle 315.
        this.carMarker.setFlat(true);
        this.carMarker.setRotateAngle(360 - this.carBearing);
        this.centerMarker.setGeoPoint(point);
        this.centerMarker.setRotateAngle(360 - this.carBearing);
        // The leader line is refreshed from the same geo point on every position update.
        drawLeaderLine2(point);
    }

    /**
     * 是否使用引擎角度
     *
     * @param isEngine true:使用引擎角度 | false:不使用引擎角度
     */
    public final void setUseEngineBearing(boolean isEngine) {
        this.useEngineBearing = isEngine;
    }

    /**
     * 设置车虚拟指引线指向的坐标
     *
     * @param geoPoint 地图点坐标
     */
    public final void setLeaderTarget(LatLng geoPoint) {
        this.leaderTarget = geoPoint;
    }

    /**
     * 删除车
     */
    public final synchronized void destroy() {
        // Each overlay is removed from the map and nulled; icons, colors and the following flag
        // survive for the next draw().
        if (this.carMarker != null) {
            this.carMarker.remove();
            this.carMarker = null;
        }
        if (this.directionMarker != null) {
            this.directionMarker.remove();
            this.directionMarker = null;
        }
        if (this.centerMarker != null) {
            this.centerMarker.remove();
            this.centerMarker = null;
        }
        if (this.leaderLine != null) {
            this.leaderLine.remove();
            this.leaderLine = null;
        }
    }

    /**
     * 绘制虚拟指引函数
     *
     * @param theVehicle 车位置
     */
    private void drawLeaderLine2(IPoint theVehicle) {
        try {
            // Returns without touching an existing line; setLeaderLineColor() and setCarVisible()
            // do the hiding in those cases.
            if (leaderColor == -1 || !carVisible) {
                return;
            }
            if (this.leaderTarget != null) {
                DPoint dpoint = new DPoint();
                // The geo point is converted back because the polyline works in LatLng; DPoint.y
                // becomes latitude and DPoint.x longitude.
                GLMapState.geo2LonLat(theVehicle.x, theVehicle.y, dpoint);
                LatLng latlng = new LatLng(dpoint.y, dpoint.x, false);
                leaderPoints.clear();
                leaderPoints.add(latlng);
                leaderPoints.add(leaderTarget);
                // The polyline is added once with width 5 and zIndex 1; later updates only replace
                // its two points and make it visible again.
                if (this.leaderLine == null) {
                    this.leaderLine = this.aMap.addPolyline(new PolylineOptions().add(latlng).add(leaderTarget).color(leaderColor).width(5f));
                    this.leaderLine.setZIndex(1);
                } else {
                    this.leaderLine.setPoints(leaderPoints);
                    this.leaderLine.setVisible(true);
                }
            } else if (this.leaderLine != null) {
                this.leaderLine.setVisible(false);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            nl.c(e, "NaviCarOverlay", "drawLeaderLine(IPoint nowPoint");
        }
    }

    /**
     * 设置虚拟指引线颜色
     *
     * @param lineColor 颜色
     */
    public final void setLeaderLineColor(int lineColor) {
        this.leaderColor = lineColor;
        // Only an existing line is touched; a color set before the line exists is applied when
        // drawLeaderLine2() creates it.
        if (this.leaderLine != null) {
            if (lineColor == -1) {
                this.leaderLine.setVisible(false);
            } else {
                // Visibility still honors carVisible, so a new color while the car is hidden
                // leaves the line hidden.
                this.leaderLine.setVisible(carVisible);
                this.leaderLine.setColor(lineColor);
            }
        }
    }

    /**
     * 重置车到中间位置
     */
    public final void resetCarPosition() {
        // Acts only while following and after draw() has created the car marker.
        if ((null != this.carMarker) && (this.following)) {
            final int x = (int) (this.naviView.getWidth() * this.naviView.a());
            final int y = (int) (this.naviView.getHeight() * this.naviView.b());
            this.carMarker.setPositionByPixels(x, y);
            // North-up: camera bearing goes to 0 and the car marker is made non-flat and turned by
            // 360 minus carBearing, so the icon shows the heading over a fixed map.
            if (this.naviView.getNaviMode() == 1) {
                aMap.moveCamera(CameraUpdateFactory.changeBearing(0));
                this.carMarker.setFlat(false);
                this.carMarker.setRotateAngle(360 - this.carBearing);
            } else {
                CameraUpdate position;
                if (useEngineBearing && this.naviEngine.getEngineType() != 0) {
                    position = CameraUpdateFactory.changeBearing(this.engineBearing);
                } else {
                    position = CameraUpdateFactory.changeBearing(this.carBearing);
                }
                aMap.moveCamera(position);
                // Recenters on the hidden center marker, which holds the car's real position.
                aMap.moveCamera(CameraUpdateFactory.changeLatLng(this.centerMarker.getPosition()));
            }
            if (null != directionMarker) {
                directionMarker.setPositionByPixels(x, y);
                directionMarker.setVisible(directionVisible);
            }
        }
    }

    /**
     * 设置车标
     *
     * @param icon 车标图标
     */
    public final void setCarIcon(Bitmap icon) {
        // Car and center markers both get the new icon so they stay matching; draw() also uses it
        // for markers created later.
        this.carIcon = BitmapDescriptorFactory.fromBitmap(icon);
        if (carMarker != null && this.carIcon != null) {
            this.carMarker.setIcon(this.carIcon);
        }
        if (centerMarker != null && this.carIcon != null) {
            this.centerMarker.setIcon(this.carIcon);
        }
    }

    /**
     * 设置方向指引图标
     *
     * @param bitmap 图标
     */
    public final void setDirectionIcon(Bitmap bitmap) {
        this.directionIcon = BitmapDescriptorFactory.fromBitmap(bitmap);
        if (directionMarker != null && this.directionIcon != null) {
            directionMarker.setIcon(this.directionIcon);
        }
    }

    /**
     * 设置引擎角度
     *
     * @param engineBearing 角度
     */
    public final void setEngineBearing(float engineBearing) {
        this.engineBearing = engineBearing;
    }

    /**
     * 设置车标是否可见
     *
     * @param visible true:可见 | false:不可见
     */
    public final void setCarVisible(boolean visible) {
        // The direction marker shares the car's visibility; the leader line shows only when the
        // car is visible and its color isn't -1.
        this.carVisible = visible;
        this.directionVisible = visible;
        if (this.carMarker != null) {
            this.carMarker.setVisible(visible);
        }
        if (this.directionMarker != null) {
            this.directionMarker.setVisible(visible);
        }
        if (this.leaderLine != null) {
            this.leaderLine.setVisible((visible && leaderColor != -1));
        }
    }
}
