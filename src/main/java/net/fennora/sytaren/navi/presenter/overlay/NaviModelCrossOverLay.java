/*
 * Shows a navigation junction image ("model cross") on an AMap map in two ways. The boolean draw
 * creates one CrossOverlay the first time it runs, using an arrow bitmap from assets, sets its
 * vector attributes once, then loads the cross picture buffer and shows the overlay. The callback
 * draws either show an AMapModeCrossOverlay inside a given rectangle, or render through a
 * temporary image-mode CrossOverlay whose finished bitmap reaches the caller's callback on the
 * main thread. onDestroy removes every overlay and drops the map, context and callback, so later
 * draws do nothing.
 */
package net.fennora.sytaren.navi.presenter.overlay;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.CrossOverlay;
import com.amap.api.maps.model.CrossOverlayOptions;
import com.amap.api.navi.model.AMapModelCross;
import com.amap.api.navi.view.AMapModeCrossOverlay;
import com.amap.api.reflect.AMapReflectUtil;
import com.autonavi.base.ae.gmap.gloverlay.AVectorCrossAttr;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.utils.L;

public class NaviModelCrossOverLay {

    public static final String TAG = "NaviModelCrossOverLay";
    private AMap map;
    private Context context;
    /**
     * Created by the first successful boolean draw and reused until removeModelCrossOverLay clears
     * it.
     */
    private CrossOverlay crossOverlay;
    /**
     * Built once; only the area rectangle and day flag change between draws.
     */
    private AVectorCrossAttr attribute;
    /**
     * Replaced on every callback draw, so removal hides only the most recent one.
     */
    private AMapModeCrossOverlay modeOverlay;
    private AMapModeCrossOverlay.OnCreateBitmapFinish bitmapFinishCallback;
    private OnCreateBitmapListener bitmapListener;


    public NaviModelCrossOverLay(Context context, AMap map) {
        this.context = context;
        this.map = map;
        // Created once here, so every temporary overlay reports to this same listener.
        bitmapListener = new OnCreateBitmapListener(this);
    }

    /**
     * Returns true only when the overlay exists and setData reports 0.
     */
    public boolean draw(AMapModelCross cross, Rect stAreaRect) {
        // An empty area is rejected before any overlay is created.
        if (stAreaRect.isEmpty()) {
            L.w(TAG, "draw() return because area empty");
            return false;
        }
        // If the asset cannot be opened, the IOException is logged and crossOverlay stays null, so
        // this call returns false and the next call tries again.
        if (crossOverlay == null && map != null && context != null) {
            InputStream bmpIStream = null;
            try {
                bmpIStream = context.getResources().getAssets().open("ec_vector3d_arrow_in.png");
                crossOverlay = map.addCrossOverlay(new CrossOverlayOptions().setRes(BitmapFactory.decodeStream(bmpIStream)));
            } catch (IOException e) {
                L.e(TAG, e);
            } finally {
                if (bmpIStream != null) {
                    try {
                        bmpIStream.close();
                    } catch (IOException e) {
                        L.e(TAG, e);
                    }
                }
            }
        }

        L.d(TAG, "draw() mAMap.addCrossOverlay() " + crossOverlay);

        if (crossOverlay != null) {
            if (attribute == null) {
                attribute = new AVectorCrossAttr();
                attribute.stAreaColor = Color.argb(0xd9, 0x5f, 0x5f, 0x5f);
                attribute.stArrowBorderColor = Color.argb(0x0, 0x0, 0x32, 0x14);
                attribute.stArrowLineColor = Color.argb(0xff, 0xff, 0xfd, 0x41);
                attribute.stArrowLineColor = Color.argb(0xff, 0xff, 0xfd, 0x41);
                if (context != null) {
                    DisplayMetrics mac = context.getResources().getDisplayMetrics();
                    attribute.fArrowBorderWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 22, mac);
                    attribute.fArrowLineWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18, mac);
                }
            }
            // Reassigned on every call because the area and map type can change between draws.
            attribute.stAreaRect = stAreaRect;
            if (map != null) {
                // Counts as day only for the navi map type; every other type counts as not day.
                attribute.dayMode = map.getMapType() == AMap.MAP_TYPE_NAVI;
            }
            crossOverlay.setAttribute(attribute);
            int ret = crossOverlay.setData(cross.getPicBuf1());
            L.d(TAG, "draw() mCrossOverLay.setData() ret: " + ret);
            // Any nonzero result leaves the overlay hidden and the method returns false.
            if (ret == 0) {
                crossOverlay.setVisible(true);
                return true;
            }
        }

        return false;
    }

    /**
     * Overlays are removed while the map is still held, then the listener's reference is cleared
     * so a bitmap still being generated no longer reaches the callback.
     */
    public void onDestroy() {
        removeModelCrossOverLay();
        map = null;
        context = null;
        bitmapFinishCallback = null;
        bitmapListener.clearLayRef();
    }

    /**
     * Can be called repeatedly, because each reference is set to null after it is removed.
     */
    public void removeModelCrossOverLay() {
        if (modeOverlay != null) modeOverlay.hideCrossOverlay();
        if (crossOverlay != null) {
            crossOverlay.remove();
            crossOverlay = null;
        }

        if (tempCo != null) {
            tempCo.remove();
            tempCo = null;
        }
    }

    /**
     * Defaults to the offscreen path that delivers a bitmap instead of showing an overlay.
     */
    public void draw(AMapModelCross cross, Rect rect, AMapModeCrossOverlay.OnCreateBitmapFinish onCreateBitmapFinish) {
        draw(cross, rect, false, onCreateBitmapFinish);
    }

    /**
     * Exists only while a junction bitmap is being generated; it is removed when the image
     * arrives, on the next offscreen draw, or on removal.
     */
    public CrossOverlay tempCo;

    public void draw(AMapModelCross cross, Rect rect, boolean showCrossOverlay, AMapModeCrossOverlay.OnCreateBitmapFinish onCreateBitmapFinish) {
        L.d(TAG, "draw showCrossOverlay = " + showCrossOverlay);
        if (map != null && context != null) {
            byte[] data1 = cross.getPicBuf1();
            // An empty or missing buffer returns before the stored callback is replaced.
            if (data1 == null || data1.length <= 0) return;
            bitmapFinishCallback = onCreateBitmapFinish;
            modeOverlay = new AMapModeCrossOverlay(context, map);
            modeOverlay.setDayMode(map.getMapType() != AMap.MAP_TYPE_NIGHT);
            if (showCrossOverlay) {
                modeOverlay.setWidth(rect.width());
                modeOverlay.setHeight(rect.height());
                modeOverlay.setCrossOverlayLocation(rect);
                modeOverlay.showCrossOverlay(data1);
            } else {
                // Removing the previous temporary overlay keeps only one generation in progress.
                if (tempCo != null) {
                    tempCo.remove();
                    tempCo = null;
                }
                // Moves the rectangle to the origin and keeps its size, e.g. (100,50,400,250)
                // becomes (0,0,300,200).
                Rect rectr = new Rect(0, 0, rect.right - rect.left, rect.bottom - rect.top);
                L.d(TAG, "draw  rect = " + rectr);
                CrossOverlayOptions opt = AMapReflectUtil.getModelCrossOverlayOptions(context, map, rectr);
                // When no options are produced, nothing is drawn and the callback is never called.
                if (opt != null) {
                    tempCo = map.addCrossOverlay(opt);
                    tempCo.setImageMode(true);
                    tempCo.setData(data1);
                    tempCo.setGenerateCrossImageListener(bitmapListener);
                }
            }
        }
    }


    /**
     * Reads the callback at delivery time, so the newest draw's callback receives the result, and
     * none is called after onDestroy.
     */
    static void notifyBitmapFinish(NaviModelCrossOverLay model, Bitmap bitmap, int type) {
        AMapModeCrossOverlay.OnCreateBitmapFinish finish = model.bitmapFinishCallback;
        if (finish != null) {
            finish.onGenerateComplete(bitmap, type);
        }
    }

    private class OnCreateBitmapListener implements CrossOverlay.GenerateCrossImageListener {
        private final WeakReference<NaviModelCrossOverLay> layRef;

        OnCreateBitmapListener(NaviModelCrossOverLay lay) {
            this.layRef = new WeakReference<>(lay);
        }

        void clearLayRef() {
            this.layRef.clear();
        }

        @Override
        public void onGenerateComplete(final Bitmap bitmap, final int type) {
            L.d(TAG, "onGenerateComplete bitmap = " + bitmap.getWidth() + "  " + bitmap.getHeight());
            if (tempCo != null) {
                tempCo.remove();
                tempCo = null;
            }
            CBThreadPoolExecutor.runOnMainThread(() -> {
                NaviModelCrossOverLay lay = layRef.get();
                if (lay != null) {
                    NaviModelCrossOverLay.notifyBitmapFinish(lay, bitmap, type);
                }
            });
        }
    }

}
