/*
 * Hosts the map shown on a secondary display and swaps it between a VirtualHomeView, a
 * VirtualMapBaiduView and a VirtualEmptyView as the map type changes. onCreate and
 * onCurrentMapChanged both go through switchMapView, which picks the view from configuration
 * flags, reuses a cached view when one exists, and places it in the root FrameLayout. The chosen
 * view is shared state: voice wake-word, notification, license and lifecycle calls are passed on
 * to it only when it has the matching type. The wake lock taken in the constructor and the
 * map-change listener registered in onCreate are both released in onDismiss.
 */
package net.fennora.sytaren.mirror;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.SystemClock;
import android.util.SparseArray;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;

import com.amap.api.reflect.AMapReflectUtil;

import java.util.List;
import java.util.Map;

import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.MirrorLicenseHelper;
import net.fennora.sytaren.baidumap.BaiduMapEntryHelper;
import net.fennora.sytaren.bridge.NaviBridge;
import net.fennora.sytaren.bridge.VoiceBridge;
import net.fennora.sytaren.common.CustomMadeManager;
import net.fennora.sytaren.common.base.IVirtualHomeView;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.base.MediaProjectService;
import net.fennora.sytaren.common.base.mirror.MirrorBasePresentation;
import net.fennora.sytaren.common.httpapi.response.CustomMadeResponse;
import net.fennora.sytaren.config.KeyConfig;
import net.fennora.sytaren.ec.R;
import net.fennora.sytaren.mapengine.MapEngineController;
import net.fennora.sytaren.navi.layer.driver.MirrorPoiSelectDriver;
import net.fennora.sytaren.speech.IProcessInterceptor;
import net.fennora.sytaren.speech.mvw.MVWListener;
import net.fennora.sytaren.utils.ChannelUtil;
import net.fennora.sytaren.utils.Config;
import net.fennora.sytaren.utils.FrameClockUtil;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.PresentationMessageManager;
import net.fennora.sytaren.utils.Protocol;
import net.fennora.sytaren.view.VirtualEmptyView;
import net.fennora.sytaren.view.VirtualHomeView;
import net.fennora.sytaren.view.VirtualMapBaiduView;

public class VirtualMapPresentation extends MirrorBasePresentation implements MVWListener,
        MapEngineController.OnCurrentMapChangeListener {
    private IVirtualHomeView virtualView;
    private FrameLayout rootLayout;
    /**
     * Views kept across switches, keyed by map type; only VirtualHomeView instances are ever put
     * here, and a cached view is re-attached without a second onCreate.
     */
    private final SparseArray<IVirtualHomeView> viewCache = new SparseArray<>();
    /**
     * Dim-screen wake lock acquired in the constructor and held until onDismiss.
     */
    private PowerManager.WakeLock wakeLock;

    @Override
    public String TAG() {
        return "VirtualMapPresentation";
    }

    public VirtualMapPresentation(Context outerContext, Display display, int type, int subType) {
        super(outerContext, display, type, subType);
        AMapReflectUtil.generatePhoneResources();
        acquireWakeLock(outerContext);
    }

    private void initMessageManager(Context context) {
        L.d(TAG(),"mVirtualView:"+virtualView);
        // Only views that implement the listener get registered, so this has to run again after
        // every switch.
        if (virtualView instanceof PresentationMessageManager.OnNotificationListener) {
            PresentationMessageManager.getManager().init(context, (PresentationMessageManager.OnNotificationListener) virtualView);
        }
    }

    @Override
    public List<String> getMvwWords() {
        if (virtualView instanceof MVWListener) {
            return ((MVWListener) virtualView).getMvwWords();
        }
        // Returns null, not an empty list, when the current view does not handle wake words.
        return null;
    }

    @Override
    public View getRootView() {
        return virtualView;
    }

    @Override
    public String getStatFriendlyName() {
        if (virtualView instanceof MVWListener) {
            return ((MVWListener) virtualView).getStatFriendlyName();
        }
        return "";
    }

    public void getTopFollowState(Map<String, Boolean> followState) {
        if (virtualView instanceof VirtualHomeView) {
            ((VirtualHomeView) virtualView).getTopFollowState(followState);
        }
    }

    /**
     * 刷新
     */
    @Override
    public void invalidate() {
        if (virtualView != null) {
            virtualView.invalidate();
        }
    }

    @Override
    public boolean mvwSuccess(String mvwWord, IProcessInterceptor interceptor) {
        if (virtualView instanceof MVWListener) {
            return ((MVWListener) virtualView).mvwSuccess(mvwWord, interceptor);
        }
        return false;
    }

    /**
     * Detaches the current view, chooses and attaches a view for currentMapType, then trims the
     * cache and re-checks the license; savedInstanceState reaches onCreate only for newly built
     * views.
     */
    private void switchMapView(Bundle savedInstanceState, int currentMapType) {
        boolean showNavi;
        boolean showBaidu;
        IVirtualHomeView cachedVirtualView = viewCache.get(currentMapType);
        if (virtualView != null) {
            /** 释放上一张地图*/
            virtualView.onStop();
            // Only the Baidu view is destroyed here; other views are kept so a cached one can be
            // shown again later.
            virtualView.onPause();
            if (virtualView instanceof VirtualMapBaiduView) {
                virtualView.onDestroy();
            }
        }
        rootLayout.removeAllViews();
        MediaProjectService impl = MediaProjectService.getInstance();
        Protocol.ViewAreaConfig viewAreaConfig = impl.getViewAreaConfig();
        /** 百度地图显示*/
        showBaidu = (Config.isNeutral() || Config.isStand()) &&
                CustomMadeManager.config().supportBaiduNavi();
        /** 高德地图显示*/
        showNavi = CustomMadeManager.config().supportNavi();
        // When linked in SDK mode the SDK bridge flags replace the defaults above; without this
        // both flags come only from the custom-made config.
        if (ChannelUtil.isLinked(MainApplication.getInstance()) && Config.isSdk()) {
            boolean enableBaidu = NaviBridge.getImpl().enableBaidu();
            boolean supportBaiduMap = BaiduMapEntryHelper.getInstance().isSupportBaiduMap();
            boolean enableNavi = NaviBridge.getImpl().enableNavi();
            boolean supportNavi = KeyConfig.sdkConfig().supportNavi();
            boolean customSupportBaidu = CustomMadeManager.config().supportBaiduNavi();
            boolean supportNaviModeValid = KeyConfig.get().supportNaviMode() != 0;
            boolean isCurrentMapBd = currentMapType == 11 || currentMapType == -1;
            boolean isCurrentMapGd = currentMapType == 10;
            // Needs enableBaidu and customSupportBaidu plus any one of the other three; e.g. type
            // 10 with navi enabled and supported and no Baidu map support gives false.
            showBaidu = enableBaidu && (supportBaiduMap || isCurrentMapBd || (!enableNavi || !supportNavi)) && customSupportBaidu;
            // Only type 10 can select VirtualHomeView on this path, so a call with type 11 or -1
            // always falls through to the Baidu or empty view.
            showNavi = enableNavi && supportNavi && supportNaviModeValid && isCurrentMapGd;
            L.d(TAG(), "NI showBaidu=" + showBaidu + ", enableBaidu=" + enableBaidu + ", supportBaiduMap=" + supportBaiduMap + ", isCurrentMapBd=" + isCurrentMapBd + ", enableNavi=" + enableNavi + ", supportNavi=" + supportNavi + ", supportBaiduNavi=" + customSupportBaidu);
            L.d(TAG(), "NI showGaoDe=" + showNavi + ", enableNavi=" + enableNavi + ", supportNavi=" + supportNavi + ", supportNaviModeValid=" + supportNaviModeValid + ", isCurrentMapGd=" + isCurrentMapGd + ", currentMapType=" + currentMapType);
        }
        virtualView = cachedVirtualView;
        // New views are built only on a cache miss, and only VirtualHomeView is cached; Baidu and
        // empty views are rebuilt on every switch.
        if (cachedVirtualView == null) {
            if (showNavi) {
                virtualView = new VirtualHomeView(getContext());
                viewCache.put(currentMapType, virtualView);
            } else {
                // Even with showBaidu true, SDK mode with supportBaiDuNaviMode() equal to 0 gets
                // the empty view.
                virtualView = showBaidu ? (Config.isSdk() && KeyConfig.sdkConfig().supportBaiDuNaviMode() == 0 ? new VirtualEmptyView(getContext()) :  new VirtualMapBaiduView(getContext())) : new VirtualEmptyView(getContext());
            }
        }
        if (viewAreaConfig != null) {//设置出图区域
            Rect displayRect = viewAreaConfig.getDisplayRect();
            if (displayRect != null) {
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                // Converts the rect to size plus offset; e.g. a rect of (100, 50, 900, 530) gives
                // 800 by 480 at left margin 100 and top margin 50.
                layoutParams.width = displayRect.right - displayRect.left;
                layoutParams.height = displayRect.bottom - displayRect.top;
                layoutParams.leftMargin = displayRect.left;
                layoutParams.topMargin = displayRect.top;
                L.d(TAG(), "displayRect = " + displayRect + "width = " + layoutParams.width + ", height = " + layoutParams.height
                        + ", leftMargin = " + layoutParams.leftMargin + ",topMargin = " + layoutParams.topMargin);

                rootLayout.addView(virtualView, layoutParams);
            } else {
                rootLayout.addView(virtualView);
            }
        } else {
            rootLayout.addView(virtualView);
        }
        // Runs after addView so the new view is already attached when it creates its content.
        if (cachedVirtualView == null) {
            virtualView.onCreate(savedInstanceState);
        }
        /** 如果是地图缓存并且不需要使用高德地图则清除*/
        IVirtualHomeView cacheHome = viewCache.get(10);
        // Frees the cached VirtualHomeView once a view other than it is chosen, so it does not
        // stay alive while hidden.
        if (!showNavi && cacheHome instanceof VirtualHomeView) {
            long currentTimeMillis = SystemClock.elapsedRealtime();
            viewCache.clear();
            cacheHome.onDestroy();
            L.e(TAG(), "destroy cache 耗时 = " + (SystemClock.elapsedRealtime() - currentTimeMillis));
        }

        if (Config.isNeutral()) {
            // The callback arrives later and may start a second switch; e.g. with navi supported
            // and a previous type the controller reports as Bd, it re-opens type 10, and with only
            // Baidu supported and a previous Gd type it re-opens type 11.
            CustomMadeManager.get().getCustomMade((CustomMadeResponse response) -> {
                int backupMapType = MapEngineController.get().getCurrentMapType();
                int mapType = 0;
                if (CustomMadeManager.config().supportNavi()) {//支持高德
                    if (MapEngineController.get().isPreMapTypeBd()) {//如果记录来自百度地图
                        mapType = 10;//打开高德
                        backupMapType = 10;
                    }
                } else if (CustomMadeManager.config().supportBaiduNavi() && !CustomMadeManager.config().supportNavi() && MapEngineController.get().isPreMapTypeGd()) {
                    backupMapType = 11;
                    mapType = backupMapType;
                }
                final int finishMapType = backupMapType;
                // A mapType of 0 means neither case applied, so the view already chosen stays.
                if (mapType != 0 && virtualView != null) {
                    // Posting to the view defers the rebuild until the current switch has finished
                    // and the view is attached.
                    virtualView.post(() -> {
                        MapEngineController.get().switchNaviEngine(11);
                        MapEngineController.get().switchNaviEngine(10);
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("onCreate", false);
                        switchMapView(bundle, finishMapType);
                        initMessageManager(getContext());
                        // The switch comes after the presentation's onStart, so the new view has
                        // to be started and resumed here.
                        if (virtualView != null) {
                            virtualView.onStart();
                            virtualView.onResume();
                        }
                    });
                }
            });
        }
        /**添加授权层并校验授权*/
        MirrorLicenseHelper.checkLicense(getContext(), MirrorLicenseHelper.addLicenseView(rootLayout));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.root_virtual_main);
        rootLayout = findViewById(R.id.virtual_root);
        // Normalises a null bundle so the flag can always be set; the switch paths pass false
        // instead.
        if (savedInstanceState == null) {
            savedInstanceState = new Bundle();
        }
        savedInstanceState.putBoolean("onCreate", true);
        switchMapView(savedInstanceState, MapEngineController.get().getCurrentMapType());
        initMessageManager(getContext());
        MapEngineController.get().registerMapChangeListener(this);
        FrameClockUtil.addFrameClock(rootLayout);
    }

    @Override
    public void onCurrentMapChanged(int mapType) {
        // The listener may be called off the main thread, and views must be swapped on it.
        CBThreadPoolExecutor.runOnMainThread(() -> {
            // Skips the rebuild when the attached view already matches the new type, avoiding a
            // needless detach and re-create.
            if (mapType == 10 && virtualView instanceof VirtualHomeView) {
                L.d(TAG(), "skip when gd  mapType = " + mapType);
                return;
            }
            if (mapType == 11 && virtualView instanceof VirtualMapBaiduView) {
                L.d(TAG(), "skip when baidu mapType = " + mapType);
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putBoolean("onCreate", false);
            switchMapView(bundle, mapType);
            initMessageManager(getContext());
            if (virtualView != null) {
                virtualView.onStart();
                virtualView.onResume();
            }
        });
    }

    @Override
    public void onDismiss() {
        super.onDismiss();
        // rootLayout stays null if onCreate never ran, so each step here guards against partial
        // setup.
        if (rootLayout != null) {
            rootLayout.removeAllViews();
            FrameClockUtil.removeFrameClock(rootLayout);
        }
        // The attached view is destroyed here unless it is the cached Gaode view, which is
        // destroyed separately below.
        if (virtualView != null) {
            if (virtualView != viewCache.get(10)) {
                virtualView.onDestroy();
            }
            virtualView = null;
        }
        // The lock is acquired in the constructor and released only once here, ending the
        // screen-dim hold for this display.
        if (wakeLock.isHeld()) {
            wakeLock.release();
        }
        IVirtualHomeView cacheHome = viewCache.get(10);
        if (cacheHome instanceof VirtualHomeView) {
            viewCache.clear();
            cacheHome.onDestroy();
            L.e(TAG(), "destroy cache");
        }
        MapEngineController.get().unRegisterMapChangeListener(this);
        PresentationMessageManager.getManager().destroy();
    }

    public void onNavigationMapFragmentCreate() {
        if(virtualView != null){
            virtualView.onNavigationMapFragmentCreate();
        }
    }

    @Override
    public void onShow() {
        super.onShow();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (virtualView != null) {
            virtualView.onStart();
            virtualView.onResume();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (virtualView != null) {
            // Pauses before stopping, the reverse of onStart's start-then-resume order.
            virtualView.onPause();
            virtualView.onStop();
        }
    }

    private void acquireWakeLock(Context outerContext) {
        PowerManager powerManager = (PowerManager) outerContext.getSystemService(Context.POWER_SERVICE);
        // SCREEN_DIM_WAKE_LOCK keeps the screen on at reduced brightness while the presentation
        // exists.
        wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "MyPresentation:wake_lock");
        wakeLock.acquire();
    }

    public void setMCULicenseValid(boolean isMCULicenseValid) {
        if (virtualView instanceof VirtualHomeView) {
            ((VirtualHomeView) virtualView).setMCULicenseValid(isMCULicenseValid);
            L.d(TAG(), "setMCULicenseValid: " + isMCULicenseValid);
        }
    }

    public void setPoiSelectResult(MirrorPoiSelectDriver.SpeechPoiSearchListener listener) {
        if (virtualView instanceof VirtualHomeView) {
            ((VirtualHomeView) virtualView).setPoiSelectResult(listener);
        }
    }

    @Override
    public boolean shortCutStartSpecialFragment(int function, int data) {
        // Function 3 opens the speech dialog and consumes the shortcut; all other values go to the
        // base class.
        if (function == 3) {
            VoiceBridge.getImpl().showSpeechDialog(-1, 2, null);
            return true;
        }
        return super.shortCutStartSpecialFragment(function, data);
    }
}
