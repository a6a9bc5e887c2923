/*
 * Connects a native rendering engine's observer callbacks to an Android map view. It turns
 * drawable or SVG resources into texture bytes, reads packaged asset blobs for engine resources,
 * and applies engine camera states to the map. Texture and resource calls first resolve an integer
 * tag to a name through the shared name table. Camera updates read the host view's size, show mode
 * and options, then either move the camera or animate it, with begin and end calls on the view
 * around each animation. Cross-image visibility and speed-view segment events go to an optional
 * view-change listener, and cross-image events are sent only when the state changes.
 */
package com.amap.api.navi.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.PictureDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.amap.api.col._3nsl.NaviMapView;
import com.amap.api.col._3nsl.EyrieResourceNames;
import com.amap.api.col._3nsl.ResourceLoader;
import com.amap.api.col._3nsl.NaviThemeUtil;
import com.amap.api.col._3nsl.NaviBuildFlags;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.AMapNaviViewOptions;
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
import java.nio.Buffer;
import java.nio.ByteBuffer;

public final class EyrieViewObserver2 implements AMapNaviCoreEyrieObserver {

    /**
     * Host view that supplies the map, its size, show mode, view options and lock zoom; the map
     * calls check it for null first.
     */
    private NaviMapView naviView;

    private Context context;

    /**
     * Last cross-image visibility sent on; it starts false, so a first call asking to hide is
     * dropped as no change.
     */
    private boolean crossImageShown;

    /**
     * Set through setEyrieViewChangeListener; while it is null, cross-image and speed-view events
     * are dropped.
     */
    private AbstractNaviView.OnViewChangeListener viewChangeListener;

    public EyrieViewObserver2(Context context, NaviMapView naviView) {
        this.crossImageShown = false;
        this.context = context;
        this.naviView = naviView;
    }

    @Override
    public final void setEyrieViewChangeListener(AbstractNaviView.OnViewChangeListener listener) {
        this.viewChangeListener = listener;
    }

    /**
     * Resolves the tag to a name and tries an Android drawable first, returning PNG-encoded bytes
     * with a density scale and type 0. If no drawable exists, it renders svg/<name>.svg and
     * returns raw pixels with scale 1 and type 4. The id argument is not read. It returns null for
     * a tag with no name, a missing SVG, or any throwable.
     */
    @Override
    public final TextureWrapper loadTextureData(int id, int iconTag) {
        InputStream inputStream = null;
        ByteArrayOutputStream byteArrayOutputStream = null;
        TextureWrapper textureWrapper = null;
        try {
            // When the build flag is set the drawable is looked up under a fixed package name,
            // otherwise under the host app's own package.
            String packageName = NaviBuildFlags.useSdkPackage ? "com.amap.api.navi" : this.context.getPackageName();
            String iconName = EyrieResourceNames.names.get(iconTag);
            // A tag absent from the name table gives an empty or null name, and this returns null
            // because textureWrapper is still unset.
            if (TextUtils.isEmpty(iconName)) {
                return textureWrapper;
            }
            int resourceId = NaviThemeUtil.getResources(this.context).getIdentifier(iconName, "drawable", packageName);
            // getIdentifier returns 0 when no such drawable exists, so only a positive id takes
            // the bitmap path and anything else falls through to the SVG asset.
            if (resourceId > 0) {
                TypedValue value = new TypedValue();
                inputStream = NaviThemeUtil.getResources(this.context).openRawResource(resourceId, value);
                // If the stream cannot be decoded, bitmap is null and compress throws, which the
                // catch turns into a null result.
                Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                byteArrayOutputStream = new ByteArrayOutputStream();
                // The decoded bitmap is re-encoded as full-quality PNG, so data holds compressed
                // PNG bytes, not pixels, while width and height come from the decoded bitmap.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
                byte[] data = byteArrayOutputStream.toByteArray();
                // density 0 means the default (160 dpi), 65535 means no density
                int intrinDensity = value.density;
                if (intrinDensity == 0) {
                    intrinDensity = 160;
                } else if (intrinDensity == 65535) {
                    intrinDensity = 0;
                }
                float scale = 1.0f;
                DisplayMetrics displayMetrics = this.context.getResources().getDisplayMetrics();
                int displayDensity = displayMetrics != null ? displayMetrics.densityDpi : 0;
                // Scale is screen dpi over resource dpi, so a 480 dpi screen with a 160 dpi
                // resource gives 3.0. If either value is 0, from no display metrics or a resource
                // with no density, the scale stays 1.0.
                if (!(displayDensity <= 0 || intrinDensity <= 0)) {
                    scale = ((float) displayDensity) / ((float) intrinDensity);
                }
                textureWrapper = new TextureWrapper();
                textureWrapper.width = bitmap.getWidth();
                textureWrapper.height = bitmap.getHeight();
                textureWrapper.data = data;
                textureWrapper.scale = scale;
                textureWrapper.type = 0;
                // The pixels are already copied into the PNG array, so the bitmap is recycled. The
                // streams are closed here because this path returns before reaching the catch
                // block.
                bitmap.recycle();
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                try {
                    byteArrayOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return textureWrapper;
            }
            // No drawable resource: fall back to an SVG asset
            SVG svg = SVG.getFromAsset(this.context.getAssets(), "svg/" + iconName + ".svg");
            Bitmap bitmap2 = null;
            if (svg != null) {
                PictureDrawable pictureDrawable = new PictureDrawable(svg.renderToPicture(null));
                // The bitmap takes the SVG's intrinsic size. A non-positive size makes
                // createBitmap throw, and the catch returns null.
                bitmap2 = Bitmap.createBitmap(pictureDrawable.getIntrinsicWidth(), pictureDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap2);
                pictureDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                pictureDrawable.draw(canvas);
            }
            if (bitmap2 == null) {
                return null;
            }
            // The buffer is sized to the bitmap's byte count so copyPixelsToBuffer fills it
            // exactly, and array() hands back that backing array. A 48×48 ARGB_8888 image gives
            // 9216 bytes of uncompressed pixels.
            ByteBuffer byteBuffer = ByteBuffer.allocate(bitmap2.getByteCount());
            bitmap2.copyPixelsToBuffer(byteBuffer);
            byte[] data2 = byteBuffer.array();
            TextureWrapper textureWrapper2 = new TextureWrapper();
            textureWrapper2.width = bitmap2.getWidth();
            textureWrapper2.height = bitmap2.getHeight();
            textureWrapper2.data = data2;
            textureWrapper2.scale = 1.0f;
            textureWrapper2.type = 4;
            bitmap2.recycle();
            ((Buffer) byteBuffer).clear();
            return textureWrapper2;
        } catch (Throwable t) {
            // Closes whichever streams had been opened before the failure.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (byteArrayOutputStream != null) {
                try {
                    byteArrayOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }
    }

    /**
     * Three fixed tags select named zip archives under eyrie/, and every other tag reads
     * eyrie/<name>.dat, with the name taken from the shared table. resourceType is not read. It
     * returns null only if an exception is thrown; otherwise it returns a wrapper holding whatever
     * readAsset produced.
     */
    @Override
    public final ResourceWrapper loadResourceData(int resourceType, int iconTag) {
        ResourceWrapper resourceWrapper = null;
        try {
            ResourceWrapper resourceWrapper2 = new ResourceWrapper();
            if (220001 == iconTag) {
                resourceWrapper2.data = ResourceLoader.readAsset(this.context, "eyrie/lottie_overspeed_pulse.zip");
                resourceWrapper = resourceWrapper2;
            } else if (220002 == iconTag) {
                resourceWrapper2.data = ResourceLoader.readAsset(this.context, "eyrie/navi_speed_view.zip");
                resourceWrapper = resourceWrapper2;
            } else if (220005 == iconTag) {
                resourceWrapper2.data = ResourceLoader.readAsset(this.context, "eyrie/lottie_traffic_light.zip");
                resourceWrapper = resourceWrapper2;
            } else {
                resourceWrapper2.data = ResourceLoader.readAsset(this.context, "eyrie" + File.separator + ((String) EyrieResourceNames.names.get(iconTag)) + ".dat");
                resourceWrapper = resourceWrapper2;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resourceWrapper;
    }

    /**
     * Reads eyrie/cloudres/<name>.xml into a new wrapper and returns null if reading throws.
     */
    @Override
    public final ResourceWrapper loadAssetXmlData(String name) {
        try {
            ResourceWrapper resourceWrapper = new ResourceWrapper();
            resourceWrapper.data = ResourceLoader.readAsset(this.context, "eyrie/cloudres" + File.separator + name + ".xml");
            return resourceWrapper;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The engine's value goes straight to setRenderFps. Nothing happens before the view and its
     * map exist.
     */
    @Override
    public final void requireMapRefresh(int animid) {
        if (this.naviView != null && this.naviView.getMap() != null) {
            this.naviView.getMap().setRenderFps(animid);
        }
    }

    /**
     * Builds a camera position in which target, bearing and tilt each take the engine value only
     * when its valid flag is set, and otherwise keep the current camera value. It then moves or
     * animates the camera. The whole update is skipped when the view is null or its show mode is
     * 3, and any throwable is swallowed.
     */
    @Override
    public final void setMapStatus(CoreMapOperatorStatus mapOperatorstats) {
        CameraPosition.Builder builder;
        try {
            double centerLon = mapOperatorstats.mapCenterLon;
            double centerLat = mapOperatorstats.mapCenterLat;
            float fileCenterX = mapOperatorstats.screenAnchorX;
            float fileCenterY = mapOperatorstats.screenAnchorY;
            float mapAngle = mapOperatorstats.mapAngle;
            float degree = mapOperatorstats.cameraDegree;
            float mapLevel = mapOperatorstats.mapLevel;
            int duration = mapOperatorstats.duration;
            boolean isMapCenterValid = mapOperatorstats.isMapCenterValid;
            boolean isMapProjectValid = mapOperatorstats.isMapProjectValid;
            boolean isMapAngleValid = mapOperatorstats.isMapAngleValid;
            boolean isCameraDegreeValid = mapOperatorstats.isCameraDegreeValid;
            boolean isMapLevelValid = mapOperatorstats.isMapLevelValid;
            if (this.naviView != null && 3 != this.naviView.getMapShowMode()) {
                AMap map = this.naviView.getMap();
                // The anchor values are fractions of the view size, so 0.5 and 0.7 on a 1080×1920
                // view center the map on pixel (540, 1344).
                if (mapOperatorstats.isMapProjectValid) {
                    map.setPointToCenter((int) (mapOperatorstats.screenAnchorX * ((float) this.naviView.getWidth())), (int) (mapOperatorstats.screenAnchorY * ((float) this.naviView.getHeight())));
                }
                CameraPosition cameraPosition = map.getCameraPosition();
                builder = CameraPosition.builder();
                // With no valid center, the current camera target is kept.
                if (mapOperatorstats.isMapCenterValid) {
                    builder.target(new LatLng(mapOperatorstats.mapCenterLat, mapOperatorstats.mapCenterLon));
                } else {
                    builder.target(cameraPosition.target);
                }
                if (mapOperatorstats.isMapAngleValid) {
                    builder.bearing(mapOperatorstats.mapAngle);
                } else {
                    builder.bearing(cameraPosition.bearing);
                }
                if (mapOperatorstats.isCameraDegreeValid) {
                    builder.tilt(mapOperatorstats.cameraDegree);
                } else {
                    builder.tilt(cameraPosition.tilt);
                }
                float fZoom = cameraPosition.zoom;
                AMapNaviViewOptions viewOpt = this.naviView.getViewOptions();
                // The lock zoom is used only when options exist, auto zoom change is off and the
                // show mode is 1. In every other case the engine level is used if valid, else the
                // current zoom.
                if (viewOpt == null || viewOpt.isAutoChangeZoom() || this.naviView.getMapShowMode() != 1) {
                    if (mapOperatorstats.isMapLevelValid) {
                        fZoom = mapOperatorstats.mapLevel;
                    }
                } else {
                    fZoom = this.naviView.getLockZoom();
                }
                builder.zoom(fZoom);
                // A positive duration animates over that many milliseconds. The view is marked as
                // animating first, and both onFinish and onCancel clear the mark, so it is
                // released however the animation ends. A zero or negative duration moves the
                // camera at once.
                if (mapOperatorstats.duration > 0) {
                    this.naviView.beginCameraAnimation();
                    map.animateCamera(CameraUpdateFactory.newCameraPosition(builder.build()), mapOperatorstats.duration, new AMap.CancelableCallback() {
                        @Override
                        public final void onFinish() {
                            EyrieViewObserver2.this.naviView.endCameraAnimation();
                        }

                        @Override
                        public final void onCancel() {
                            EyrieViewObserver2.this.naviView.endCameraAnimation();
                        }
                    });
                    return;
                }
                map.moveCamera(CameraUpdateFactory.newCameraPosition(builder.build()));
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Ignored; nothing in this observer reacts to highlight changes.
     */
    @Override
    public final void naviEventTypeHighlightChange(long eventtype) {
    }

    @Override
    public final void removeAllAnimations(boolean isEnd) {
    }

    /**
     * Always reports zero animations, matching isInAnimation returning false.
     */
    @Override
    public final int getAnimCount() {
        return 0;
    }

    @Override
    public final boolean isInAnimation() {
        return false;
    }

    /**
     * The stored flag changes even when no listener is set, and the listener is called only on a
     * change, so repeated calls with true reach it once.
     */
    @Override
    public final void showOrHideCrossImage(boolean isShow) {
        try {
            if (this.crossImageShown != isShow) {
                this.crossImageShown = isShow;
                AbstractNaviView.OnViewChangeListener onViewChangeListener = this.viewChangeListener;
                if (onViewChangeListener != null) {
                    onViewChangeListener.showOrHideCrossImage(isShow);
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Forwarded on every call, with no tracking of the previous state.
     */
    @Override
    public final void speedViewShowOrHideIntervalSegment(boolean isShow, float intervalDistance) {
        try {
            AbstractNaviView.OnViewChangeListener onViewChangeListener = this.viewChangeListener;
            if (onViewChangeListener != null) {
                onViewChangeListener.speedViewShowOrHideIntervalSegment(isShow, intervalDistance);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
}
