/*
 * Wraps AMapNaviView with explicit create and destroy steps and one notice when the GL surface
 * first exists. create calls onCreate, keeps the map and installs a temporary CustomRenderer. Its
 * onSurfaceCreated sets surfaceCreated, removes the renderer and posts
 * OnActionListener.onSurfaceCreated to the view's thread. destroy releases resources through
 * AMapReflectUtil, calls onDestroy and logs its time, then detaches any renderer and clears the
 * map.
 */
package net.fennora.sytaren.navi.fragment.navi;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CustomRenderer;
import com.amap.api.navi.AMapNaviView;
import com.amap.api.reflect.AMapReflectUtil;

import java.util.concurrent.atomic.AtomicBoolean;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import net.fennora.sytaren.utils.L;

public class NaviMapView extends AMapNaviView {

    private OnActionListener actionListener;

    public void setActionListener(OnActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public interface OnActionListener {
        void onSurfaceCreated();
    }

    private AMap map;

    /**
     * Written in the renderer callback and read in destroy, which can run on different threads.
     * The atomic keeps the logged value current.
     */
    private final AtomicBoolean surfaceCreated = new AtomicBoolean(false);
    public NaviMapView(Context context) {
        this(context, null);
    }

    public NaviMapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NaviMapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    public void create(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        L.d("NaviMapView", " create(@" + hashCode() + ")");
        // Kept so the renderer callback and destroy can reach the map. It stays null if create
        // never ran, which destroy checks.
        map = this.getMap();
        map.setCustomRenderer(new CustomRenderer() {
            @Override
            public void OnMapReferencechanged() {

            }

            @Override
            public void onSurfaceCreated(GL10 arg0, EGLConfig arg1) {
                surfaceCreated.set(true);
                // Removing the renderer once the surface exists makes this callback fire at most
                // once per create.
                map.setCustomRenderer(null);
                L.d("NaviMapView", Thread.currentThread().getName() + " onSurfaceCreated(@" + hashCode() + ")");
                // View.post moves the listener call off the GL thread onto the view's UI thread.
                // The listener is read when the runnable runs, not when it is posted.
                post(()-> {
                    if (null != actionListener) {
                        actionListener.onSurfaceCreated();
                    }
                });

            }

            @Override
            public void onSurfaceChanged(GL10 arg0, int arg1, int arg2) {

            }

            @Override
            public void onDrawFrame(GL10 arg0) {

            }
        });
    }

    public void destroy() {
        AMapReflectUtil.releaseResources("NaviMapView destroy()");
        // The measured time covers only super.onDestroy, not the resource release before it.
        long startTime = System.currentTimeMillis();
        super.onDestroy();
        L.d("NaviMapView", String.format("%s --> onDestroy(@%s) surfaceCreated:%s cost:%s", Thread.currentThread(), hashCode(), surfaceCreated.get(), System.currentTimeMillis() - startTime));
        if(null != map) {
            map.setCustomRenderer(null);
            map.clear();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        L.d("NaviMapView", " onDetachedFromWindow(@" + hashCode() + ")");
    }
    /**
     * Public constants in X/Y pairs, each between 0 and 1; nothing in this class reads them.
     */
    public static final double ABSCentX = 0.5;
    public static final double ABSCentY = 0.5;

    public static final double LandscapeCentX = 0.65;
    public static final double LandscapeCentY = 0.6666666;
    public static final double LandscapeModeShowCentX = 0.7500000099999999;
    public static final double LandscapeModeShowCentY = 0.6666666;

    public static final double PortraitCentX = 0.5;
    public static final double PortraitCentY = 0.6666666;
    public static final double PortraitModeShowCentX = 0.5;
    public static final double PortraitModeShowCentY = 0.7666666;


}
