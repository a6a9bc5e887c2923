/*
 * Answers the navigation engine's Eyrie callbacks for a NaviMapView2. Resource and XML requests
 * are served as raw bytes from the eyrie asset folder. Texture requests are served as bitmaps from
 * a themed drawable or, when there is none, rendered from an SVG asset, with names taken from
 * NaviMapView2.resourceNames. Camera states sent by the engine become AMap camera moves or
 * animations, and cross-image, speed-view and event changes are passed to the view-change listener
 * or the view. Errors caught in each loader produce null.
 */
package com.amap.api.navi.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PictureDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.amap.api.col._3nsl.AssetReader;
import com.amap.api.col._3nsl.ThemeHelper;
import com.amap.api.col._3nsl.SdkConfig;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.custom.NaviMapView2;
import com.amap.api.navi.view.AbstractNaviView;
import com.autonavi.ae.eyrie.ResourceWrapper;
import com.autonavi.ae.eyrie.TextureWrapper;
import com.autonavi.ae.maps.CoreMapOperatorStatus;
import com.autonavi.ae.svg.SVG;
import com.autonavi.amap.navicore.eyrie.AMapNaviCoreEyrieObserver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;


/**
 * 处理Eyrie的回调
 */

public final class EyrieViewObserver implements AMapNaviCoreEyrieObserver {
    /**
     * Set through setEyrieViewChangeListener; while it is null, cross-image and speed-view events
     * are dropped.
     */
    private AbstractNaviView.OnViewChangeListener viewChangeListener;
    /**
     * The last cross-image state passed on, so repeated calls with the same value are not
     * forwarded.
     */
    private boolean crossImageShown = false;
    private Context context;
    private NaviMapView2 naviView;


    public EyrieViewObserver(Context context, NaviMapView2 naviMapView2) {
        this.context = context;
        this.naviView = naviMapView2;
    }

    @Override
    public final void setEyrieViewChangeListener(AbstractNaviView.OnViewChangeListener listener) {
        viewChangeListener = listener;
    }

    /**
     * @param resourceId 资源ID
     * @return 返回原始字节码。
     */
    @Override
    public final ResourceWrapper loadResourceData(int assetPath, int resourceId) {
        try {
            ResourceWrapper wrapper = new ResourceWrapper();
            if (220005 == resourceId) {
                byte[] data = AssetReader.readBytes(context, "eyrie/lottie_traffic_light.zip");
                wrapper.data = data;
                return wrapper;
            } else if (220001 == resourceId) {
                byte[] data = AssetReader.readBytes(context, "eyrie/lottie_overspeed_pulse.zip");
                wrapper.data = data;
                return wrapper;
            } else if (220002 == resourceId) {
                byte[] data = AssetReader.readBytes(context, "eyrie/navi_speed_view.zip");
                wrapper.data = data;
                return wrapper;
            } else {
                String eyrieDir = "eyrie";
                String datFile = eyrieDir + File.separator + NaviMapView2.resourceNames.get(resourceId) + ".dat";
                byte[] data = AssetReader.readBytes(context, datFile);
                wrapper.data = data;
                return wrapper;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 通过key读取cloudres下的xml数据。
     */
    @Override
    public final ResourceWrapper loadAssetXmlData(String assetPath) {
        try {
            ResourceWrapper wrapper = new ResourceWrapper();
            String datFile = "eyrie/cloudres" + File.separator + assetPath + ".xml";
            byte[] data = AssetReader.readBytes(context, datFile);
            wrapper.data = data;
            return wrapper;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 返回纹理对应的宽、高、字节码数据、类型。
     *
     * @param resourceID 资源ID
     * @return 返回TextureWrapper对象
     */
    @Override
    public final TextureWrapper loadTextureData(int se, int resourceID) {
        String drawableDir = "drawable";
        String drawablePackageName;
        InputStream is = null;
        ByteArrayOutputStream out = null;
        TypedValue value;
        try {
            // Drawables are looked up in the fixed SDK package when SdkConfig says so, otherwise
            // in the app's own package.
            if (SdkConfig.useFixedPackage) {
                drawablePackageName = "com.amap.api.navi";
            } else {
                drawablePackageName = context.getPackageName();
            }
            String s = NaviMapView2.resourceNames.get(resourceID);
            if (TextUtils.isEmpty(s)) {
                return null;
            }
            int drawableId = ThemeHelper.themedResources(context).getIdentifier(
                    s, drawableDir, drawablePackageName);
            // getIdentifier returns 0 when no drawable matches, which sends the lookup to the SVG
            // assets.
            if (drawableId <= 0) {
                SVG svg = SVG.getFromAsset(context.getAssets(),
                        "svg/" + s + ".svg");
                Bitmap pr = null;
                if (svg != null) {
                    Picture pictureDrawable = svg.renderToPicture(null);
                    Drawable pd = new PictureDrawable(pictureDrawable);
                    pr = Bitmap.createBitmap(pd.getIntrinsicWidth(),
                            pd.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);

                    Canvas canvas = new Canvas(pr);
                    pd.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                    pd.draw(canvas);
                }

                if (pr != null) {
                    // getByteCount is width × height × 4 for ARGB_8888, so a 24×24 icon fills a
                    // 2304-byte array.
                    ByteBuffer buffer = ByteBuffer.allocate(pr.getByteCount());
                    pr.copyPixelsToBuffer(buffer);

                    byte[] bytes = buffer.array();
                    TextureWrapper wrapper = new TextureWrapper();
                    wrapper.width = pr.getWidth();
                    wrapper.height = pr.getHeight();
                    wrapper.data = bytes;
                    wrapper.scale = 1.0f;
                    wrapper.type = 4;
                    // The bitmap is recycled once its pixels are in the byte array handed to the
                    // engine.
                    pr.recycle();
                    buffer.clear();
                    return wrapper;
                } else {
                    return null;
                }
            } else {
                value = new TypedValue();
                is = ThemeHelper.themedResources(context).openRawResource(drawableId, value);
            }

            Bitmap bitmap = BitmapFactory.decodeStream(is);
            out = new ByteArrayOutputStream();
            // The quality of 100 is ignored for lossless PNG; on this path the engine gets PNG
            // bytes, not the raw pixels of the SVG path.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            byte[] data = out.toByteArray();

            // 0 表示默认密度，DENSITY_NONE 表示不缩放
            int density = 0;
            // The scale is device dpi divided by the resource's density. Density 0 counts as 160,
            // and DENSITY_NONE leaves density at 0 so the scale stays 1. For example, a 240 dpi
            // resource on a 480 dpi screen gives 2.0, and a default-density resource on the same
            // screen gives 3.0.
            if (value.density == 0) {
                density = DisplayMetrics.DENSITY_DEFAULT;
            } else if (value.density != TypedValue.DENSITY_NONE) {
                density = value.density;
            }

            int d = 0;
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            if (dm != null) {
                d = dm.densityDpi;
            }

            float fs = 1.0f;
            if (d > 0 && density > 0) {
                fs = (float) d / (float) density;
            }

            TextureWrapper wrapper = new TextureWrapper();
            wrapper.width = bitmap.getWidth();
            wrapper.height = bitmap.getHeight();
            wrapper.data = data;
            wrapper.scale = fs;
            wrapper.type = 0;
            // Only the decoded bitmap is recycled; the PNG bytes in data stay usable.
            bitmap.recycle();
            return wrapper;
        } catch (Throwable e) {
            // 加载失败时返回null
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }


    /**
     * 调整FPS
     *
     * @param fps 渲染帧率
     */
    @Override
    public final void requireMapRefresh(int fps) {
        // The frame rate is applied only when both the view and its map exist.
        if (naviView != null && naviView.getMap() != null) {
            naviView.getMap().setRenderFps(fps);
        }
    }

    /**
     * 刷新视角等状态
     */
    @Override
    public final void setMapStatus(CoreMapOperatorStatus corestatus) {
        // Turns one engine camera state into one AMap camera update. Each part is used only when
        // its valid flag is set: bearing and tilt otherwise keep the current camera values, and
        // the target is left unset. Nothing happens when the view is null or its show mode is 3.
        try {
            double x = corestatus.mapCenterLon;
            double y = corestatus.mapCenterLat;
            float projectX = corestatus.screenAnchorX;
            float projectY = corestatus.screenAnchorY;
            float rotation = corestatus.mapAngle;
            float tilt = corestatus.cameraDegree;
            float zoom = corestatus.mapLevel;
            int animateTime = corestatus.duration;
            boolean centerValid = corestatus.isMapCenterValid;
            boolean projectVaild = corestatus.isMapProjectValid;
            boolean rotateValid = corestatus.isMapAngleValid;
            boolean tiltValid = corestatus.isCameraDegreeValid;
            boolean zoomValid = corestatus.isMapLevelValid;
            if (this.naviView == null) return;
            if (3 == naviView.getShowMode()) {
                return;
            }
            AMap aMap = naviView.getMap();
            // The anchor is a fraction of the view size. For example, anchors of 0.5 and 0.7 on a
            // 1080×1920 view put the map center at pixel (540, 1344).
            if (corestatus.isMapProjectValid) {
                int w = (int) (naviView.getWidth() * corestatus.screenAnchorX);
                int h = (int) (naviView.getHeight() * corestatus.screenAnchorY);
                aMap.setPointToCenter(w, h);
            }
            final CameraPosition currentCameraPosition = aMap.getCameraPosition();
            CameraPosition.Builder builder = CameraPosition.builder();
            if (corestatus.isMapCenterValid) {
                LatLng latLng = new LatLng(corestatus.mapCenterLat, corestatus.mapCenterLon);
                builder.target(latLng);
            }
            if (corestatus.isMapAngleValid) {
                builder.bearing(corestatus.mapAngle);
            } else {
                builder.bearing(currentCameraPosition.bearing);
            }
            if (corestatus.isCameraDegreeValid) {
                builder.tilt(corestatus.cameraDegree);
            } else {
                builder.tilt(currentCameraPosition.tilt);
            }
            float z = currentCameraPosition.zoom;
            // With automatic zoom off, show mode 1 (car-locked, per the mode comment) keeps the
            // view's own zoom level. In every other case the engine's level is used when valid,
            // and the current zoom otherwise.
            if (!naviView.isAutoChangeZoom()) {
                // 1: 锁车模式
                if (naviView.getShowMode() == 1) {
                    z = naviView.getZoomLevel();
                } else {
                    if (corestatus.isMapLevelValid) {
                        z = corestatus.mapLevel;
                    }
                }
            } else {
                if (corestatus.isMapLevelValid) {
                    z = corestatus.mapLevel;
                }
            }
            builder.zoom(z);
            // A positive duration animates the camera, and requestBeginAnimation is matched by
            // requestEndAnimation on both finish and cancel. A duration of zero or less moves the
            // camera at once.
            if (corestatus.duration > 0) {
                naviView.requestBeginAnimation();
                aMap.animateCamera(CameraUpdateFactory
                                .newCameraPosition(builder.build()),
                        corestatus.duration, new AMap.CancelableCallback() {
                            @Override
                            public void onFinish() {
                                naviView.requestEndAnimation();
                            }

                            @Override
                            public void onCancel() {
                                naviView.requestEndAnimation();
                            }
                        });
            } else {
                aMap.moveCamera(CameraUpdateFactory.newCameraPosition(builder
                        .build()));
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void showOrHideCrossImage(boolean show) {
        try {
            // The listener hears only changes, and the stored state is updated even when no
            // listener is set.
            if (crossImageShown != show) {
                crossImageShown = show;
                if (viewChangeListener != null) {
                    viewChangeListener.showOrHideCrossImage(crossImageShown);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void speedViewShowOrHideIntervalSegment(boolean show, float intervalSegmentDistance) {
        try {
            // Unlike the cross image, every speed-view call is forwarded, including repeated
            // values.
            if (viewChangeListener != null) {
                viewChangeListener.speedViewShowOrHideIntervalSegment(show, intervalSegmentDistance);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void naviEventTypeHighlightChange(long naviEventType) {
        try {
            // Event highlight changes go straight to the view.
            naviView.notifyEvent(naviEventType);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public final int getAnimCount() {
        // Reports no animations, even while a camera animation started in setMapStatus is running;
        // isInAnimation likewise returns false, and removeAllAnimations does nothing.
        return 0;
    }

    @Override
    public final void removeAllAnimations(boolean cancelAnimCallback) {

    }

    @Override
    public final boolean isInAnimation() {
        return false;
    }

}
