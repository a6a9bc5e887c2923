/*
 * Builds and runs the root view of the split-screen car display. The constructor inflates a layout
 * chosen by orientation, looks up the navigation bar, the two status bars, the page container, the
 * dialog and toast containers and the split-mirror views, then registers callbacks with many
 * shared managers. Layer stack changes arrive through layerHost, which swaps the home page and the
 * layer status bar. Split-mirror start and stop arrive through the display view's listener, which
 * resizes and re-anchors containers. Phone page requests flow from onExecuteAppPage into
 * handleAppPage by numeric id, and onDestroy unregisters what the constructor registered.
 */
package net.fennora.sytaren.mirror;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Size;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.model.NaviLatLng;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.reflect.TypeToken;
import com.tencent.qqmusic.third.api.contract.Data;

import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.disposables.Disposable;

import java.io.File;
import java.net.InetAddress;
import java.util.List;

import net.fennora.sytaren.ActivityStackManager;
import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.TrueMirrorService;
import net.fennora.sytaren.baidumap.layer.BaiduMapBaseLayer;
import net.fennora.sytaren.bridge.ActivityBridge;
import net.fennora.sytaren.bridge.NaviBridge;
import net.fennora.sytaren.bridge.OpenMirrorAppBridge;
import net.fennora.sytaren.bridge.OpenMirrorAppBridgeInterface;
import net.fennora.sytaren.bridge.VMBridge;
import net.fennora.sytaren.bridge.VoiceBridge;
import net.fennora.sytaren.common.CustomMadeManager;
import net.fennora.sytaren.common.base.BaseActivity;
import net.fennora.sytaren.common.base.BaseFragment;
import net.fennora.sytaren.common.base.ImDispatcher;
import net.fennora.sytaren.common.base.ImageMixPresenter;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.base.MediaProjectService;
import net.fennora.sytaren.common.base.SplitMirrorManager;
import net.fennora.sytaren.common.base.SplitMirrorPosition;
import net.fennora.sytaren.common.base.inter.OnImPlayingListener;
import net.fennora.sytaren.common.base.mirror.BaseLayer;
import net.fennora.sytaren.common.base.mirror.DialogContainer;
import net.fennora.sytaren.common.base.mirror.DialogFactory;
import net.fennora.sytaren.common.base.mirror.Layer;
import net.fennora.sytaren.common.base.mirror.LayerAnimOwner;
import net.fennora.sytaren.common.base.mirror.LayerHost;
import net.fennora.sytaren.common.base.mirror.LayerManager;
import net.fennora.sytaren.common.base.mirror.LayerManagerImpl;
import net.fennora.sytaren.common.base.mirror.MToast;
import net.fennora.sytaren.common.base.mirror.MapBaseLayer;
import net.fennora.sytaren.common.base.mirror.MirrorBasePresentation;
import net.fennora.sytaren.common.base.mirror.MirrorDialog;
import net.fennora.sytaren.common.base.mirror.MusicBaseLayer;
import net.fennora.sytaren.common.base.mirror.NormalWebviewLayer;
import net.fennora.sytaren.common.base.mirror.Owner;
import net.fennora.sytaren.common.base.mirror.PhoneBaseLayer;
import net.fennora.sytaren.common.base.mirror.SpeechBaseLayer;
import net.fennora.sytaren.common.base.mirror.SpeechContainer;
import net.fennora.sytaren.common.base.mirror.SplitScreenStatusBarManager;
import net.fennora.sytaren.common.base.mirror.StatusBarDisplayCallback;
import net.fennora.sytaren.common.base.mirror.ToastContainer;
import net.fennora.sytaren.common.base.mirror.VirtualScreenRootView;
import net.fennora.sytaren.common.base.mirror.VirtualWrcAction;
import net.fennora.sytaren.common.bluetoothpair.BluetoothAutoLinkHelper;
import net.fennora.sytaren.common.bluetoothpair.MirrorAutoPairDialog;
import net.fennora.sytaren.common.debug.DebugManager;
import net.fennora.sytaren.common.eventbus.EventCover;
import net.fennora.sytaren.common.ftp.OtaManager;
import net.fennora.sytaren.common.httpapi.model.CheckUpdateOtaUpdateData;
import net.fennora.sytaren.common.utils.CheckFrontAppUtils;
import net.fennora.sytaren.common.utils.SpMusicUtil;
import net.fennora.sytaren.common.view.BaseCoverLayout;
import net.fennora.sytaren.common.view.MirrorSafeDriveDialog;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.config.KeyConfig;
import net.fennora.sytaren.ec.R;
import net.fennora.sytaren.game.MirrorGameCenterCard;
import net.fennora.sytaren.im.SafeImCallback;
import net.fennora.sytaren.im.bean.IResult;
import net.fennora.sytaren.im.view.MirrorTalkiePopup;
import net.fennora.sytaren.layer.BrowseLayer;
import net.fennora.sytaren.layer.DrivingCoverLayer;
import net.fennora.sytaren.layer.PhoneMirrorAppManagerLayer;
import net.fennora.sytaren.layer.TwinSpaceLauncherLayer;
import net.fennora.sytaren.layer.VirtualMachineLayer;
import net.fennora.sytaren.layer.VmBaseLayer;
import net.fennora.sytaren.layer.WebViewLayer;
import net.fennora.sytaren.mirror.presenter.DrivingHelper;
import net.fennora.sytaren.mirror.vm.AdbGuideLayer;
import net.fennora.sytaren.mirror.vm.VmFlowManager;
import net.fennora.sytaren.mirror.vm.VmMirrorAppHelper;
import net.fennora.sytaren.music.MusicPlayerStatusManager;
import net.fennora.sytaren.music.data.model.AudioInfo;
import net.fennora.sytaren.music.data.source.MusicSource;
import net.fennora.sytaren.music.manager.MusicPlaying;
import net.fennora.sytaren.music.manager.MusicPlayingManager;
import net.fennora.sytaren.music.qq.QQMusicApi;
import net.fennora.sytaren.music.qq.QQMusicController;
import net.fennora.sytaren.music.ui.mirror.layer.LocalMusicFragmentLayer;
import net.fennora.sytaren.music.ui.mirror.layer.MusicPlayingLayer;
import net.fennora.sytaren.music.ui.mirror.layer.QQMusicFragmentLayer;
import net.fennora.sytaren.music.ui.mirror.layer.QQMusicListLayer;
import net.fennora.sytaren.music.ui.mirror.radio.RadioMusicFragmentLayer;
import net.fennora.sytaren.music.ui.mirror.xmly.alubumlist.XmlyAlbumListLayer;
import net.fennora.sytaren.music.ui.mirror.xmly.collection.XmlyCollectionLayer;
import net.fennora.sytaren.music.ui.mirror.xmly.daily.XmlyDailyListenLayer;
import net.fennora.sytaren.music.ui.mirror.xmly.main.XmlyMusicFragmentLayer;
import net.fennora.sytaren.music.ui.mirror.xmly.subscribe.XmlySubscribeLayer;
import net.fennora.sytaren.navi.database.dao.UserDestinationsDao;
import net.fennora.sytaren.navi.database.model.Destination;
import net.fennora.sytaren.navi.layer.AMapLayer;
import net.fennora.sytaren.navi.layer.NaviLayer;
import net.fennora.sytaren.navi.layer.WeatherLayer;
import net.fennora.sytaren.navi.layer.driver.MirrorPoiSelectDriver;
import net.fennora.sytaren.navi.location.LocationProviderProxy;
import net.fennora.sytaren.navi.model.LocationInfo;
import net.fennora.sytaren.navi.presenter.NaviDataManager;
import net.fennora.sytaren.navi.utils.MapUtil;
import net.fennora.sytaren.navi.utils.WeatherPresenter;
import net.fennora.sytaren.phone.layer.MirrorPhoneNewLayer;
import net.fennora.sytaren.sdk_communication.C2P.ECP_C2P_CLIENT_INFO;
import net.fennora.sytaren.sdk_communication.MDNSClient;
import net.fennora.sytaren.sdk_communication.P2C.ECP_P2C_OPEN_BLUETOOTH_PHONE;
import net.fennora.sytaren.sdk_communication.P2C.ECP_P2C_STOP_SERVICE;
import net.fennora.sytaren.sdk_communication.PXCForCar;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.speech.SpeechSource;
import net.fennora.sytaren.speech.controller.VoiceController;
import net.fennora.sytaren.speech.engine.EngineManager;
import net.fennora.sytaren.speech.presenter.TTSPresenter;
import net.fennora.sytaren.speech.presenter.VoicePresenter;
import net.fennora.sytaren.speech.presenter.VoiceStateProxy;
import net.fennora.sytaren.speech.txz.TxzDialogInterceptor;
import net.fennora.sytaren.system.layer.OtaLayer;
import net.fennora.sytaren.system.layer.PersonalCenterLayer;
import net.fennora.sytaren.system.layer.SettingBaseLayer;
import net.fennora.sytaren.system.layer.ThemeStoreBaseLayer;
import net.fennora.sytaren.system.layer.ThemeStoreLayer;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.theme.Wallpaper;
import net.fennora.sytaren.theme.WallpaperManager;
import net.fennora.sytaren.thirdapp.entity.AppInfo;
import net.fennora.sytaren.thirdapp.inter.InstallPackageAction;
import net.fennora.sytaren.thirdapp.receiver.InstallAppBroadcastReceiver;
import net.fennora.sytaren.utils.AdbGuideManager;
import net.fennora.sytaren.utils.ChannelUtil;
import net.fennora.sytaren.utils.ClientVerify;
import net.fennora.sytaren.utils.Config;
import net.fennora.sytaren.utils.CustomChannelHelper;
import net.fennora.sytaren.utils.DangerPermissionCheckHelper;
import net.fennora.sytaren.utils.DensityUtils;
import net.fennora.sytaren.utils.DialogTips;
import net.fennora.sytaren.utils.DimenUtil;
import net.fennora.sytaren.utils.GsonUtils;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.NetUtils;
import net.fennora.sytaren.utils.OrientationManager;
import net.fennora.sytaren.utils.OutlineProvider;
import net.fennora.sytaren.utils.PermissionCheck;
import net.fennora.sytaren.utils.ResourcesUtil;
import net.fennora.sytaren.utils.ScreenBrightnessUtils;
import net.fennora.sytaren.utils.SpUtil;
import net.fennora.sytaren.utils.WechatUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Root view for the split-screen car display. It answers steering-wheel keys and back presses
 * through VirtualWrcAction and supplies disableAnim for LayerAnimOwner. It fans IM playback events
 * out to its page container and layers, and it reloads the wallpaper when WallpaperManager reports
 * a change.
 */
public class VirtualScreenRootSplitMirror extends VirtualScreenRootView implements LayerAnimOwner, VirtualWrcAction, OnImPlayingListener, WallpaperManager.OnWallpaperChangedCallback {

    /**
     * Public constant, set to 0 in the static initializer below rather than at the declaration.
     */
    public static final int DEFAULT_VALUE;
    private static final String TAG = "VirtualScreenRootSplitMirror";
    /**
     * The shared LayerManager.get() instance. The constructor gives it carLayerManager through
     * setCarImpl, and onDestroy releases it with releaseCarImpl. isInBrowser reads this manager's
     * layer list, while most stack changes here go through carLayerManager directly.
     */
    private LayerManager layerManager;
    private DialogContainer dialogContainer;
    /**
     * The dialog currently shown in dialogContainer. Its listener sets this on show or resume and
     * clears it on dismiss. The back, wheel-key and OTA handlers read it to swallow input or skip
     * prompts while a dialog is up.
     */
    private MirrorDialog dialog;
    private ToastContainer toastContainer;
    /**
     * Side navigation bar. Layer changes update its checked icon and local type, and its clicks
     * come back through navigationActionListener.
     */
    private SplitScreenNavigationBar navigationBar;
    /**
     * Panel shown beside the split mirror. It stays null when the layout has no such view and is
     * set to null in onDestroy, so every use checks for null first.
     */
    private SplitMirrorManagerView managerView;
    /**
     * Floating view whose visibility updateFloatVisibility3 recomputes; its home button pops every
     * car layer.
     */
    private SplitMirrorFloatView floatView;
    /**
     * Home page container, created in the constructor as a PalaceGridContainerManager around the
     * page_container FrameLayout.
     */
    private PageContainerManager pageContainer;
    /** 分屏镜像显示View */
    private SplitMirrorDisplayView displayView;
    /**
     * statusBar belongs to the home page and layerStatusBar sits above layers. Only one of them is
     * expected to run its marquee at a time, and both are nulled in onDestroy.
     */
    private BaseSplitScreenStatusBar statusBar, layerStatusBar;
    /**
     * Parent containers of the two status bars. These, not the bars themselves, are what layerHost
     * and the mirror listener show and hide.
     */
    private View statusBarContainer, layerStatusBarContainer;
    /**
     * Uptime in milliseconds of the last back press that only showed the exit hint; exit compares
     * the next press against it with a 2000 ms window.
     */
    private long lastBackPressTime;
    /** 分屏地图Container */
    private View mirrorMapContainer;
    /** Layer状态栏是否显示 */
    private boolean layerStatusBarVisible = false;

    /**
     * Background wallpaper image. refreshWallpaper loads into it and applyWallpaperTint sets its
     * color filter.
     */
    private ImageView wallpaperView;
    /**
     * Background behind layers; it gets the same margins and rounded clip as the mirror containers
     * during split mirror.
     */
    private ImageView layerBackgroundView;

    /**
     * Both listeners are kept in fields so onDestroy can unregister the same instances it
     * registered.
     */
    private InstallPackageAction installPackageAction;
    private VMBridge.AppInstallCallback appInstallCallback;

    static {
        DEFAULT_VALUE = 0;
    }

    /**
     * Callbacks carLayerManager uses to report its layer stack back to this root. gone hides the
     * home page and shows the layer status bar. visible restores the home page unless a split
     * mirror is running. The add and pop hooks recompute the navigation bar highlight and the
     * float view.
     */
    private final LayerHost layerHost = new LayerHost() {
        @Override
        public void gone() {
            L.d(TAG, "gone()");
            // Dismissed without animation so the manager panel does not linger over a layer that
            // is opening.
            if (managerView != null)
                managerView.dismiss(false);
            pageContainer.setVisibility(GONE);
            statusBarContainer.setVisibility(GONE);
            if (statusBar != null) {
                statusBar.stopGoldFingerMarquee();
            }

            // The layer status bar container is shown only when the car status bar is supported;
            // otherwise it stays hidden as the constructor left it.
            if (KeyConfig.get().supportCarStatusBar())
                layerStatusBarContainer.setVisibility(VISIBLE);
            // The marquee moves from the hidden home bar to the layer bar that is now in view.
            if (layerStatusBar != null) {
                layerStatusBar.startGoldFingerMarquee();
            }
        }

        @Override
        public void visible() {
            L.d(TAG, "visible()");
            // The manager panel is restored only while mirroring, because outside a mirror session
            // it has no content to show.
            if (managerView != null && SplitMirrorManager.getInstance().onMirroring()) {
                managerView.show(false);
            }
            // During split mirror the home page and its status bar stay hidden; onStartMirrorEnd
            // hid them, and onStopMirrorBegin is what shows them again.
            if (!SplitMirrorManager.getInstance().onMirroring()) {
                pageContainer.setVisibility(VISIBLE);
                if (KeyConfig.get().supportCarStatusBar())
                    statusBarContainer.setVisibility(VISIBLE);
            }

            if (statusBar != null) {
                statusBar.startGoldFingerMarquee();
            }
            // The layer bar container stays visible only if the manager panel is on screen and the
            // car status bar is supported. For example, with no manager view it is GONE.
            layerStatusBarContainer.setVisibility((managerView != null && managerView.isShown() && KeyConfig.get().supportCarStatusBar()) ? VISIBLE : GONE);
            // While mirroring the layer bar is still visible above the manager, so its marquee
            // keeps running; it stops only outside a mirror session.
            if (layerStatusBar != null && !SplitMirrorManager.getInstance().onMirroring()) {
                layerStatusBar.stopGoldFingerMarquee();
            }
        }

        @Override
        public void onBackPressed() {
            // Routes host back presses through the same dialog, reversing and double-press exit
            // logic as the car back key.
            onCarBackPressed();
        }

        @Override
        public void onLayerAdd(Layer layer) {
            L.d(TAG, "onLayerAdd: " + layer);
            // Maps the new top layer to a navigation bar local type. The integer codes are the
            // same ones onLocalTypeClick switches on, so QQMusicFragmentLayer sets 11, and a later
            // click with 11 calls MirrorQQMusicCard.topClick.
            if (layer instanceof AMapLayer || layer instanceof NaviLayer) {
                navigationBar.setNaviLocalType();
            } else if (layer instanceof QQMusicFragmentLayer) {
                navigationBar.setOtherLocalType(11);
            } else if (layer instanceof XmlyMusicFragmentLayer) {
                navigationBar.setOtherLocalType(12);
            } else if (layer instanceof RadioMusicFragmentLayer) {
                navigationBar.setOtherLocalType(13);
            } else if (layer instanceof LocalMusicFragmentLayer) {
                navigationBar.setOtherLocalType(10);
            } else if (layer instanceof WeatherLayer) {
                navigationBar.setOtherLocalType(14);
            } else if (layer instanceof PhoneBaseLayer) {
                navigationBar.setOtherLocalType(16);
            } else if (layer instanceof SettingBaseLayer) {
                navigationBar.setOtherLocalType(15);
            } else if (layer instanceof BrowseLayer) {
                navigationBar.setOtherLocalType(17);
            } else if (layer instanceof ThemeStoreBaseLayer) {
                navigationBar.setOtherLocalType(18);
            } else {
                checkNaviBarStatus3(VirtualScreenRootSplitMirror.this, layer);
                updateFloatVisibility3(VirtualScreenRootSplitMirror.this, layer);
                return;
            }
            checkNaviBarStatus3(VirtualScreenRootSplitMirror.this, layer);
            updateFloatVisibility3(VirtualScreenRootSplitMirror.this, layer);
        }

        @Override
        public void onLayerPop(Layer popLayer) {
            L.d(TAG, "onLayerPop: " + popLayer);
            // Uses the new top of carLayerManager, not the popped layer, so the highlight and
            // float view follow what is now shown.
            checkNaviBarStatus3(VirtualScreenRootSplitMirror.this, carLayerManager.getTop());
            updateFloatVisibility3(VirtualScreenRootSplitMirror.this, carLayerManager.getTop());
        }

        @Override
        public void onResume(Layer resumeLayer) {
            L.d(TAG, "onResume() poppedLayer: " + resumeLayer);
            // Menu status 2 while mirroring and 1 otherwise; onPause always sets 2.
            navigationBar.setMenuStatus(SplitMirrorManager.getInstance().onMirroring() ? 2 : 1);
            // The page container is paused or resumed only when the manager panel is not covering
            // it, so it does not receive lifecycle calls while hidden under the panel.
            if (managerView == null || !managerView.isShown()) {
                pageContainer.refreshMenuIconType(false);
                pageContainer.onResume();
            }
        }

        @Override
        public void onPause(Layer topLayer) {
            L.d(TAG, "onPause() topLayer: " + topLayer);
            navigationBar.setMenuStatus(2);
            if (managerView == null || !managerView.isShown()) {
                pageContainer.refreshMenuIconType(true);
                pageContainer.onPause();
            }
            if (topLayer.goneTop()) {
            }
        }

        @Override
        public ViewGroup getContainer(int id) {
            // Resolves a container id inside this root for layers. A missing id throws
            // NullPointerException naming the id, and a view that is not a ViewGroup throws
            // IllegalArgumentException, so a layout mismatch fails at the first layer that asks.
            View view = findViewById(id);
            if (view instanceof ViewGroup) {
                return (ViewGroup) view;
            } else {
                if (view == null) {
                    throw new NullPointerException("findViewById return is null id: " + ResourcesUtil.getIdName(id));
                }
                throw new IllegalArgumentException("findViewById return not ViewGroup view: " + view);
            }
        }

        @Override
        public Owner getOwner() {
            return VirtualScreenRootSplitMirror.this;
        }

        @Override
        public LayerManagerImpl getLayerManager() {
            // Hands out the car-specific manager, not the shared LayerManager.get() instance.
            return carLayerManager;
        }

        @Override
        public Context getContext() {
            return VirtualScreenRootSplitMirror.this.getContext();
        }

    };
    /**
     * Must be declared after layerHost: field initializers run in text order, and moving this line
     * above layerHost would pass null into the LayerManagerImpl constructor.
     */
    private final LayerManagerImpl carLayerManager = new LayerManagerImpl(layerHost);
    /** 分屏镜像是否正在显示 */
    private boolean splitMirrorShowing = false;
    /**
     * Refreshes whether the twin-space icon is shown. The constructor registers it at its end, and
     * onDestroy unregisters it.
     */
    private final VMBridge.VmSwitchStatusCallback vmSwitchCallback = new VMBridge.VmSwitchStatusCallback() {
        @Override
        public void refreshSupportVmSwitch() {
            L.d(TAG, "refreshSupportVmSwitch:");
            navigationBar.refreshTwinSpaceVisible();
        }
    };

    /**
     * Handles clicks from the side navigation bar. Most actions either stop the split mirror,
     * change the car layer stack, or delegate to a card's static topClick entry point.
     */
    private final SplitScreenNavigationBar.OnActionListener navigationActionListener = new SplitScreenNavigationBar.OnActionListener() {
        @Override
        public void onHomeClick() {
            /*for homepage: stop mirror and pop all layer*/
            SplitMirrorManager.getInstance().stopMirror(false);
            // popAll runs only when there is something to pop.
            if (carLayerManager.getLayerCount() > 0) {
                carLayerManager.popAll();
            }
        }

        @Override
        public void onSwitchPageClick() {
            // The page is switched before the mirror is stopped, so the stop does not cancel the
            // page switch.
            pageContainer.switchPage();
            SplitMirrorManager.getInstance().stopMirror(false);
        }

        @Override
        public void onMirrorClick(int whichSpaceItem) {
            L.d(TAG, "onMirrorClick");
            // Saved mirror mode, written by onMirrorStatusChange. It defaults to 2 when split
            // mirror is supported and 0 otherwise. For example, with no split support and nothing
            // saved, flag is 0 and the final else calls openMirror.
            int value = SplitMirrorManager.getInstance().supportSplitMirror() ? 2 : 0;
            int flag = SpUtil.getInt(getContext(), "MIRROR_FLOAT_OR_MIRROR_OVERLAY", value);
            L.d(TAG, "clickMirrorCard:" + flag);
            // Mode 2 with split support takes the split-mirror path. Mode 1 opens the floating
            // mirror only if the car side supports it. Every other combination opens the full
            // mirror.
            if (SplitMirrorManager.getInstance().supportSplitMirror() && flag == 2) {
                // Item 10 stops the mirror and item 11 opens it. Both first pop layers that would
                // sit over the mirror, but only when one of the listed layer types is on top.
                if (whichSpaceItem == 10) {
                    Layer layer = carLayerManager.getTop();
                    if (layer instanceof PhoneMirrorAppManagerLayer) {
                        carLayerManager.popAll();
                    }
                    SplitMirrorManager.getInstance().stopMirror(true);
                } else if (whichSpaceItem == 11) {
                    Layer layer = carLayerManager.getTop();
                    if (layer instanceof VmBaseLayer
                            || layer instanceof SettingBaseLayer
                            || layer instanceof NormalWebviewLayer
                            || layer instanceof DrivingCoverLayer) {
                        carLayerManager.popAll();
                    }
                    OpenMirrorAppBridge.getImpl().openSplitMirror(getContext());
                }
            } else if (PXCService.getInstance(MainApplication.getInstance()).getPXCForCar().supportFloatingMirror()
                    && flag == 1) {
                // Reached only when split mirror is not in mode 2 and the car reports
                // floating-mirror support with the saved mode 1.
                OpenMirrorAppBridge.getImpl().openFloatMirror(getContext());
            } else {
                OpenMirrorAppBridge.getImpl().openMirror(getContext());
            }
        }

        @Override
        public void onMirrorAppClick(String pkgName) {
            // Launches only when WechatUtil.isAppInstalled reports the package as present.
            // DrivingCoverLayer.popClick runs first, before the app is opened.
            if (WechatUtil.isAppInstalled(pkgName)) {
                DrivingCoverLayer.popClick();
                OpenMirrorAppBridge.getImpl().openMirrorApp(getContext(), pkgName);
            } else {
                MToast.show(getContext(), R.string.open_app_failure_please_check);
            }
        }

        @Override
        public void onTwinSpaceClick() {
            TwinSpaceLauncherLayer.topClick(false);
        }

        @Override
        public void onTwinSpaceAppClick(String pkgName) {
            // With the VM ROM installed, an empty or null app path shows a failure toast.
            // Otherwise the split mirror is stopped before the VM card opens the app. Without the
            // ROM, the twin-space launcher layer opens instead.
            if (VmFlowManager.getInstance().isRomInstalled()) {
                String packageName = VMBridge.getImpl().getInstalledAppPath(pkgName);
                if (packageName == null || packageName.length() <= 0) {
                    MToast.show(getContext(), R.string.open_app_failure_please_check);
                } else {
                    // 先停分屏
                    SplitMirrorManager.getInstance().stopMirror();
                    MirrorVMCard.setToClickApp(pkgName);
                    MirrorVMCard.topClick();
                }
            } else {
                TwinSpaceLauncherLayer.topClick(false);
            }
        }

        @Override
        public void onNaviClick() {
            MirrorNaviCard.performTopClick();
        }

        @Override
        public void onSpeechClick(int flag) {
            // The flag argument is ignored; this always uses the same speech-dialog arguments as
            // page id 3 in handleAppPage.
            VoiceBridge.getImpl().showSpeechDialog(-1, 2, null);
        }

        @Override
        public void onLocalTypeClick(int flag) {
            // Codes match those set in onLayerAdd. top is read once before the switch and is used
            // only by the 15, 17 and 18 guards, which skip reopening a page that is already on
            // top.
            Layer top = carLayerManager.getTop();
            switch (flag) {
                case 10:
                    MirrorNativeMusicCard.topClick();
                    break;
                case 12:
                    MirrorXmlyMusicCard.topClick();
                    break;
                case 11:
                    MirrorQQMusicCard.topClick(getContext());
                    break;
                case 13:
                    MirrorRadioCard.topClick();
                    break;
                case 14:
                    MirrorWeatherCard.performTopClick(false);
                    break;
                case 16:
                    MirrorPhoneCard.topClick(getContext());
                    break;
                // Opens the personal center and stops the mirror only when a settings layer is not
                // already on top.
                case 15:
                    if (!(top instanceof SettingBaseLayer)) {
                        MirrorPersonalCenterCard.performTopClick(false);
                        SplitMirrorManager.getInstance().stopMirror(false);
                    }
                    break;
                // replaceAll clears the stack so the browser or theme store becomes the only car
                // layer.
                case 17:
                    if (!(top instanceof BrowseLayer)) {
                        carLayerManager.replaceAll(new BrowseLayer());
                    }
                    break;
                case 18:
                    if (!(top instanceof ThemeStoreBaseLayer))
                        carLayerManager.replaceAll(new ThemeStoreLayer());
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * True until the first onStartMirrorEnd of a session sends the A2DP acquire command.
     * onStopMirrorBegin sets it back, so the command goes out once per mirror session.
     */
    private boolean firstStartMirror = true;

    /**
     * The home status bar shows or hides on request, and the page container adjusts its margins to
     * match, so the grid does not sit under a missing bar.
     */
    private final StatusBarDisplayCallback homeStatusBarCallback = new StatusBarDisplayCallback() {
        @Override
        public void onStatusBarDisplay(boolean isDisplay) {
            statusBar.setVisibility(isDisplay ? VISIBLE : GONE);

            // Margins are refreshed even when statusBar is already in the requested state.
            pageContainer.refreshContainerMargin(isDisplay);
        }
    };

    /**
     * Besides toggling the layer bar, this records its visibility in layerStatusBarVisible;
     * disableAnim returns that value to suppress layer animations while the bar is shown.
     */
    private final StatusBarDisplayCallback layerStatusBarCallback = new StatusBarDisplayCallback() {
        @Override
        public void onStatusBarDisplay(boolean isDisplay) {
            layerStatusBarVisible = isDisplay;
            layerStatusBar.setVisibility(isDisplay ? VISIBLE : GONE);
        }
    };
    /** 设置分屏根控件margin */
    static void setMirrorMargin(VirtualScreenRootSplitMirror root, SplitMirrorPosition position, View view, int margin) {
        // Changes the existing layout params in place, and the view must use MarginLayoutParams. A
        // positive margin leaves the side named by position at zero. For example, margin 8 with
        // START gives left 0, right 8, top 8 and bottom 8. A margin of 0 clears all four sides.
        if (view != null) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            if (margin > 0) {
                params.leftMargin = position == SplitMirrorPosition.START ? 0 : margin;
                params.rightMargin = position == SplitMirrorPosition.END ? 0 : margin;
            } else {
                params.leftMargin = margin;
                params.rightMargin = margin;
            }
            params.topMargin = margin;
            params.bottomMargin = margin;
        }
    }
    /** 刷新浮窗Visibility */
    static void updateFloatVisibility3(VirtualScreenRootSplitMirror root, Layer topLayer) {
        // Returns early while the layout has no float view.
        if (root.floatView == null) return;
        // The view is GONE when the mirror is off and the side bar is shown, or when the browser
        // is not both in the stack and on top. Otherwise it is VISIBLE, because && binds before
        // ||.
        root.floatView.setVisibility((!SplitMirrorManager.getInstance().onMirroring() && CustomMadeManager.get().getNonNullResponse().showSideBar(root.getContext())
                || !isInBrowser(root.layerManager, topLayer)) ? GONE : VISIBLE);
    }
    /** 设置地图容器顶部约束 */
    static void setStatusBarTopConstraint(VirtualScreenRootSplitMirror root, boolean isMirroring) {
        // While mirroring, the map container's top hangs below the layer status bar container;
        // otherwise it aligns with the wallpaper view's top. The two constraints are swapped so
        // only one is set at a time.
        if (root.mirrorMapContainer != null) {
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) root.mirrorMapContainer.getLayoutParams();
            if (isMirroring) {
                params.topToBottom = R.id.layer_status_bar_container;
                params.topToTop = ConstraintLayout.LayoutParams.UNSET;
            } else {
                params.topToBottom = ConstraintLayout.LayoutParams.UNSET;
                params.topToTop = R.id.v_bg_wallpaper;
                root.mirrorMapContainer.setLayoutParams(params);
            }
            root.mirrorMapContainer.setLayoutParams(params);
        }
    }
    /** 强退退出逻辑 */
    public boolean exit() {
        // Implements double-press-to-exit using the monotonic uptime clock. For example, a press
        // at 10000 ms records the time and shows a hint; a press at 11500 ms is 1500 ms later,
        // under 2000, and stops the service; a press at 12500 ms would show the hint again.
        long now = SystemClock.uptimeMillis();
        L.e(TAG, "time: " + now);
        // The exit path does not update lastBackPressTime, so a third quick press is compared
        // against the same first press.
        if (now - lastBackPressTime < 2000) {
            L.e(TAG, "send ECP_P2C_STOP_SERVICE");
            // Under Config.isLHU() a second quick press returns false without sending anything,
            // leaving the decision to the caller.
            if (Config.isLHU()) {
                return false;
            }
            PXCForCar phone = PXCService.getInstance(getContext()).getPXCForCar();
            ECP_C2P_CLIENT_INFO cInfo = phone.getClientInfo();
            // These stay empty when the client info is missing, so the checks below skip both the
            // refusal record and the exit list.
            String hu_name = "", huid = "", ip = "";
            if (cInfo != null) {
                hu_name = cInfo.getHUName();
                huid = cInfo.getHUID();
                InetAddress address = phone.getRemoteAddress();
                if (address != null && address.getHostAddress() != null) {
                    ip = address.getHostAddress();
                }
            }
            // The head unit is recorded as refused only when both its name and its id are
            // non-empty.
            if (hu_name != null && hu_name.length() > 0 && huid != null && huid.length() > 0) {
                ClientVerify.refuse(MainApplication.getInstance(), hu_name, huid);
            }
            // The address is added to the mDNS refuse list so the car is remembered after exit.
            if (ip != null && ip.length() > 0) {
                MDNSClient.getInstance().add2CarExitRefuseList(ip);
            }
            // The phone side is switched to background before the stop command is queued, and
            // addSendCmdIfConnected sends it only while connected.
            phone.switchEc2Background("exit");
            phone.addSendCmdIfConnected(new ECP_P2C_STOP_SERVICE(getContext()));
        } else {
            // The hint text depends on Config.isLHU(), and this press's time becomes the reference
            // for the next one.
            MToast.show(Config.isLHU() ? R.string.again_click_exit : R.string.again_click_exit_ec);
            lastBackPressTime = now;
        }
        return true;
    }

    /**
     * Keeps the navigation menu status in step with the manager panel. A shown panel sets 2, and a
     * dismissed one sets 2 if a car layer remains or 1 when the stack is empty.
     */
    private SplitMirrorManagerView.OnPageStatusChangedListener onPageStatusChangedListener = new SplitMirrorManagerView.OnPageStatusChangedListener() {
        @Override
        public void onShow() {
            navigationBar.setMenuStatus(2);
        }

        @Override
        public void onDismiss() {
            navigationBar.setMenuStatus(carLayerManager.getTop() != null ? 2 : 1);
        }
    };

    /**
     * Highlights the navigation bar icon for the top layer's family. A speech layer returns
     * without change so the previous highlight survives while speech is shown over it, and any
     * other layer clears the highlight.
     */
    static void checkNaviBarStatus3(VirtualScreenRootSplitMirror root, Layer topLayer) {
        L.d(TAG, "checkNaviBarStatus() topLayer: " + topLayer);
        // 判断Top Layer以选择切换ICON低亮显示
        if (topLayer instanceof MapBaseLayer || topLayer instanceof BaiduMapBaseLayer) {
            root.navigationBar.setNaviChecked();
        } else if (topLayer instanceof MusicBaseLayer) {
            root.navigationBar.setMusicChecked();
        } else if (topLayer instanceof TwinSpaceLauncherLayer) {
            root.navigationBar.setTwinSpaceChecked();
        } else if (topLayer instanceof SpeechBaseLayer) {
            return;
        } else {
            root.navigationBar.resetChecked();
        }
    }

    /**
     * If the music service is not connected, it binds and defers the auth request to the connect
     * callback. Otherwise it requests auth at once. In both cases the play flag goes to the auth
     * listener.
     */
    private void requestQqMusicAuth(boolean play) {
        if (!QQMusicApi.getInstance(MainApplication.getInstance()).isServiceConnected()) {
            QQMusicApi.getInstance(MainApplication.getInstance()).bindService();
            QQMusicApi.getInstance(MainApplication.getInstance()).addConnectListener(new QQMusicApi.OnConnectListener() {
                @Override
                public void onConnect() {
                    QQMusicApi.getInstance(MainApplication.getInstance())
                            .requestAuth(new VirtualScreenRootSplitMirrorQQMusicAuthListener(VirtualScreenRootSplitMirror.this, play), 0);
                }

                @Override
                public void onConnectFailed() {
                }

                @Override
                public void onConnecting() {
                }

                @Override
                public void onDisconnect() {
                }
            });
            return;
        }
        QQMusicApi.getInstance(MainApplication.getInstance())
                .requestAuth(new VirtualScreenRootSplitMirrorQQMusicAuthListener(this, play), 0);
    }

    /**
     * Routes a phone page request by numeric id. Some cases act on carLayerManager and others on
     * LayerManager.get(). context is used only to look up the phone connection; the other calls
     * use getContext(). Unknown ids fall to the default and do nothing.
     */
    private void handleAppPage(int id, int arg, Context context) {
        PXCForCar phone = PXCService.getInstance(context).getPXCForCar();
        switch (id) {
            // Opens the on-phone operation page with show_page 6. onExecuteAppPage checks
            // getPage() == 6 on a MirrorOperateOnPhone top to avoid opening this page twice.
            case -101: {
                Bundle bundle = new Bundle();
                bundle.putInt("show_page", 6);
                bundle.putInt("from_which", 2);
                bundle.putInt("later_add_page", -999);
                carLayerManager.replaceAll(new MirrorOperateOnPhone(), bundle);
                break;
            }
            // Does not reopen when a VirtualMachineLayer is already on top. The split mirror is
            // stopped before the VM card opens. The VM background layer is shown in both cases.
            case -100:
                if (LayerManager.get().getTop() instanceof VirtualMachineLayer) {
                    L.e(TAG, "skip open when VirtualMachineLayer already open");
                } else {
                    // 先停分屏
                    SplitMirrorManager.getInstance().stopMirror(false);
                    MirrorVMCard.topClick(arg);
                }
                MirrorVMCard.showVmBackGroundLayer();
                break;
            case 200:
                if (!(LayerManager.get().getTop() instanceof ThemeStoreBaseLayer))
                    LayerManager.get().replaceAll(new ThemeStoreLayer());
                break;
            case 1:
                MirrorNaviCard.performTopClick();
                break;
            // Resumes the last music source. An empty saved type opens the local music list
            // without playing. The type "qplay" opens the playing page only when its app is
            // installed and the controller is connected; otherwise it opens the fragment layer and
            // returns without playing.
            case 2: {
                String typeStr = SpMusicUtil.getString(getContext(), "SP_MUSIC_PLAYED_TYPE", "");
                QQMusicController controller = QQMusicController.getInstance(getContext());
                if (TextUtils.isEmpty(typeStr)) {
                    carLayerManager.replaceAll(new LocalMusicFragmentLayer());
                } else {
                    Bundle args = new Bundle();
                    args.putInt("position", -1);
                    if (TextUtils.equals("qplay", typeStr)) {
                        if (QQMusicController.isAppInstalled() && controller.isConnected()) {
                            carLayerManager.replaceAll(new MusicPlayingLayer(), args);
                        } else {
                            carLayerManager.replaceAll(new QQMusicFragmentLayer());
                            return;
                        }
                    } else {
                        carLayerManager.replaceAll(new MusicPlayingLayer(), args);
                    }

                    // The ternary binds looser than ||, so validEnv is notDanger when the
                    // bluetooth cover is hidden or this is the first permission request, and false
                    // otherwise.
                    boolean notDanger = !ActivityBridge.getImpl().isTopDangerFragment();
                    boolean validEnv = !BluetoothAutoLinkHelper.getInstance().isShowBluetoothCover()
                            || DangerPermissionCheckHelper.isFirstRequest() ? notDanger : false;
                    final MusicPlaying musicPlaying = MusicPlayingManager.get().getMusicPlaying();
                    if (musicPlaying != null && validEnv) {
                        // Any type other than "local" needs network. "qplay" resumes through the
                        // controller and other types through musicPlaying; without network only a
                        // toast is shown.
                        if (!TextUtils.equals(typeStr, "local")) {
                            if (NetUtils.isOpenNetWork(getContext())) {
                                if (TextUtils.equals(typeStr, "qplay")) {
                                    controller.playOrResume("ECP_EVENT");
                                } else {
                                    musicPlaying.getAudioInfoList();
                                    musicPlaying.playResume("ECP_EVENT");
                                }
                            } else {
                                MToast.show(R.string.stander_network_avoid);
                            }
                        } else {
                            musicPlaying.getAudioInfoList();
                            musicPlaying.playResume("ECP_EVENT");
                        }
                    }
                }
                break;
            }
            case 3:
                VoiceBridge.getImpl().showSpeechDialog(-1, 2, null);
                break;
            // Opens the talkie card only when talkie is enabled in ImDispatcher.
            case 4:
                if (ImDispatcher.get().isTalkieEnabled()) {
                    MirrorTalkieCard.performTopClick(getContext());
                } else {
                    L.e(TAG, "talkie is disable");
                }
                break;
            // Cases 5 and 6 call the same plan check with 0 and 1.
            case 5:
                MirrorNaviCard.checkPlan(getContext(), 0);
                break;
            case 6:
                MirrorNaviCard.checkPlan(getContext(), 1);
                break;
            // Returns the phone app to its home page: stop mirror, clear car layers, then bring
            // the phone side to the front.
            case 7:
                SplitMirrorManager.getInstance().stopMirror(false);
                carLayerManager.popAll();
                phone.switchEc2Front("executePage SlaverPage.PAGE_HOME");
                break;
            // Ids 8 and 9 pass their own id to searchNearby, which tells the two apart.
            case 8:
            case 9:
                MirrorNaviCard.searchNearby(getContext(), id);
                break;
            case 11:
                MirrorXmlyMusicCard.topClick();
                break;
            case 12:
                MirrorQQMusicCard.topClick(getContext());
                break;
            case 13:
                MirrorRadioCard.topClick();
                break;
            case 14:
                MirrorNativeMusicCard.topClick();
                break;
            case 16:
                MirrorPersonalCenterCard.performTopClick();
                SplitMirrorManager.getInstance().stopMirror(false);
                break;
            case 17:
                MirrorManageAppCard.topClick();
                break;
            // Adds the OTA layer on top of the stack instead of replacing it.
            case 18:
                LayerManager.get().add(new OtaLayer());
                break;
            // Skips when the browser is already in the stack and on top; otherwise the browse
            // layer replaces the whole stack.
            case 99:
                if (isInBrowser(layerManager, carLayerManager.getTop()))
                    return;
                LayerManager.get().replaceAll(new BrowseLayer());
                break;
            // Does nothing new when a VmBaseLayer is on top. Otherwise it opens the adb guide if
            // one is pending, the twin-space launcher when a virtual launcher is supported, or
            // stops the mirror and opens the VM card.
            case 100:
                if (LayerManager.get().getTop() instanceof VmBaseLayer) {
                    L.e(TAG, "skip open when already open");
                } else {
                    if (AdbGuideManager.getInstance().getNeedShowAdbGuide()) {
                        LayerManager.get().replaceAll(new AdbGuideLayer());
                    } else {
                        if (Config.supportVirtualLauncher()) {
                            TwinSpaceLauncherLayer.topClick(false);
                        } else {
                            // 先停分屏
                            SplitMirrorManager.getInstance().stopMirror(false);
                            MirrorVMCard.topClick(arg);
                        }
                    }
                }
                MirrorVMCard.showVmBackGroundLayer();
                break;
            case 101:
                OpenMirrorAppBridge.getImpl().openMirror(getContext(), false);
                break;
            case 103:
                MirrorPhoneCard.topClick(getContext());
                break;
            // Opens the playing page for the current music type, tagging radio with
            // xmly_card_type. It skips the replacement when a MusicPlayingLayer with the same play
            // source is already the top non-speech layer.
            case 104: {
                MusicPlaying musicPlaying = MusicPlayingManager.get().getMusicPlaying();
                if (musicPlaying != null) {
                    String type = musicPlaying.getCurrentMusicType();
                    final Bundle bundle1 = new Bundle();
                    bundle1.putInt("position", -1);
                    if ("radio".equals(type)) {
                        bundle1.putString("xmly_card_type", "radio");
                    }

                    Layer top = LayerManager.get().getTopExcludeSpeech();
                    if (top instanceof MusicPlayingLayer && type.equals(((MusicPlayingLayer) top).getmPlaySource())) {
                        L.d(TAG, "MusicPlayingLayer is Same with now");
                    } else {
                        carLayerManager.replaceAll(new MusicPlayingLayer(), bundle1);
                    }
                }
                break;
            }
            // Ids 105 to 107 pass through as the phone page type.
            case 105:
                openPhoneLayer(105);
                break;
            case 106:
                openPhoneLayer(106);
                break;
            case 107:
                openPhoneLayer(107);
                break;
            // 108 and 110 both request auth and differ only in the play flag.
            case 108:
                requestQqMusicAuth(false);
                break;
            // While connecting, if the top layer's inner stack shows the song list, it pops the
            // inner layer when there is more than one, or else the whole top layer. Playback is
            // paused in every case.
            case 109: {
                if (PXCService.getInstance(getContext())
                        .getPXCForCar().isConnecting()
                        && LayerManager.get().getTop() != null
                        && LayerManager.get().getTop().getFragmentLayerManager().getTop() instanceof QQMusicListLayer) {
                    if (LayerManager.get().getTop().getFragmentLayerManager().getLayerCount() > 1) {
                        LayerManager.get().getTop().getFragmentLayerManager().pop();
                    } else {
                        LayerManager.get().pop();
                    }
                }
                QQMusicApi.getInstance(getContext()).pause("ASR");
                break;
            }
            case 110:
                requestQqMusicAuth(true);
                break;
            // Adds the playing page on top with position -1, the same argument case 2 uses.
            case 111: {
                Bundle args = new Bundle();
                args.putInt("position", -1);
                LayerManager.get().add(new MusicPlayingLayer(), args);
                break;
            }
            case 112:
                if (LayerManager.get().getTopExcludeSpeech() instanceof MusicPlayingLayer) {
                    LayerManager.get().pop();
                }
                break;
            // If the xmly layer is already top, the subscribe page is pushed into its inner stack
            // unless it is already showing. Otherwise a new xmly layer replaces the stack, with
            // the bundle selecting its subscribe page.
            case 113: {
                L.e(TAG, "openXmlySubscribeLayer() ");
                Bundle bundle = new Bundle();
                bundle.putInt(XmlyMusicFragmentLayer.KEY_PAGE, XmlyMusicFragmentLayer.DEFAULT_PAGE_SUBSCRIBE);
                if (LayerManager.get().getTopExcludeSpeech() instanceof XmlyMusicFragmentLayer) {
                    XmlyMusicFragmentLayer xmlyFragment = (XmlyMusicFragmentLayer) LayerManager.get().getTopExcludeSpeech();
                    if (!(xmlyFragment.getFragmentLayerManager().getTopExcludeSpeech() instanceof XmlySubscribeLayer)) {
                        xmlyFragment.getFragmentLayerManager().add(new XmlySubscribeLayer());
                    }
                } else {
                    XmlyMusicFragmentLayer layer = new XmlyMusicFragmentLayer();
                    LayerManager.get().replaceAll(layer, bundle);
                }
                break;
            }
            // Same pattern as 113 for the favorites page, using DEFAULT_PAGE_FAVOR and
            // XmlyCollectionLayer.
            case 114: {
                L.e(TAG, "openXmlyFavorLayer() ");
                Bundle bundle = new Bundle();
                bundle.putInt(XmlyMusicFragmentLayer.KEY_PAGE, XmlyMusicFragmentLayer.DEFAULT_PAGE_FAVOR);
                if (LayerManager.get().getTopExcludeSpeech() instanceof XmlyMusicFragmentLayer) {
                    XmlyMusicFragmentLayer xmlyFragment = (XmlyMusicFragmentLayer) LayerManager.get().getTopExcludeSpeech();
                    if (!(xmlyFragment.getFragmentLayerManager().getTopExcludeSpeech() instanceof XmlyCollectionLayer)) {
                        xmlyFragment.getFragmentLayerManager().add(new XmlyCollectionLayer());
                    }
                } else {
                    XmlyMusicFragmentLayer layer = new XmlyMusicFragmentLayer();
                    LayerManager.get().replaceAll(layer, bundle);
                }
                break;
            }
            // Toggles playback first, then closes a subscribe or album list page with the same
            // inner-pop-or-outer-pop rule as 109.
            case 115: {
                MusicPlaying musicPlaying = MusicPlayingManager.get().getMusicPlaying();
                if (musicPlaying != null) {
                    musicPlaying.playPause("ECP_EVENT");
                }
                if (PXCService.getInstance(getContext())
                        .getPXCForCar().isConnecting()
                        && LayerManager.get().getTop() != null
                        && (LayerManager.get().getTop().getFragmentLayerManager().getTop() instanceof XmlySubscribeLayer
                        || LayerManager.get().getTop().getFragmentLayerManager().getTop() instanceof XmlyAlbumListLayer)) {
                    if (LayerManager.get().getTop().getFragmentLayerManager().getLayerCount() > 1) {
                        LayerManager.get().getTop().getFragmentLayerManager().pop();
                    } else {
                        LayerManager.get().pop();
                    }
                }
                break;
            }
            case 116: {
                L.e(TAG, "playXmlySubscribe ");
                final boolean isXmlyTopLayer = LayerManager.get().getTopExcludeSpeech() instanceof XmlyMusicFragmentLayer;
                // Subscriptions load asynchronously starting from 0L. The observer gets this root
                // and the top-layer check taken now, not when the result arrives.
                MusicSource.get().getSubscribe(0L).subscribe(new VirtualScreenRootSplitMirrorSubscribedAlbumsObserver(this, isXmlyTopLayer));
                break;
            }
            case 117:
                playDailyListen(false);
                break;
            case 118: {
                MusicPlaying musicPlaying1 = MusicPlayingManager.get().getMusicPlaying();
                if (musicPlaying1 != null) {
                    musicPlaying1.playPause("ECP_EVENT");
                }
                break;
            }
            case 119:
                playDailyListen(true);
                break;
            // Ids 121 and 122 open saved destination type 0 or 1.
            case 121:
                openSavedDestination(getContext(), 0);
                break;
            case 122:
                openSavedDestination(getContext(), 1);
                break;
            // Adds the music fragment layer only when it is not already on top, so repeated
            // requests do not stack duplicates.
            case 123:
                if (!(LayerManager.get().getTop() instanceof QQMusicFragmentLayer)) {
                    LayerManager.get().add(new QQMusicFragmentLayer());
                }
                break;
            case 124:
                MirrorGameCenterCard.performTopClick();
                break;
            case 125:
                MirrorWeatherCard.performTopClick();
                break;
            default:
                break;
        }
    }

    /**
     * Both shorter constructors chain into the three-argument one, which does all setup.
     */
    public VirtualScreenRootSplitMirror(Context context) {
        this(context, null);
    }

    public VirtualScreenRootSplitMirror(final Context context, final AttributeSet attr) {
        this(context, attr, 0);
    }

    public VirtualScreenRootSplitMirror(Context context, AttributeSet attr, int defStyleAttr) {
        super(context, attr, defStyleAttr);
        // The theme read here is reused for the background, the true-mirror container and the
        // final wallpaper tint.
        Theme theme = ThemeManager.get().getTheme(getContext());
        this.setBackgroundColor(theme.color(R.color.c_bg));
        int orientation = OrientationManager.get().getMirrorScreenType();
        // Subclasses can return a positive layout id from layoutId. With 0, a landscape mirror
        // uses the motion layout, and portrait uses the default layout; screen type 4 also sets
        // both status bar heights from the square dimension.
        if (layoutId() > 0) {
            inflate(context, layoutId(), this);
        } else {
            if (OrientationManager.get().isMirrorLand()) {
                inflate(context, R.layout.virtual_screen_standard_land_split_mirror_motion, this);
            } else {
                inflate(context, R.layout.virtual_screen_default_port, this);
                if (orientation == 4) {
                    (statusBar = (BaseSplitScreenStatusBar) findViewById(R.id.status_bar)).getLayoutParams().height = DimenUtil.getDimensionPixelSize(context, R.dimen.height_split_screen_status_bar_square);
                    (layerStatusBar = (BaseSplitScreenStatusBar) findViewById(R.id.layer_status_bar)).getLayoutParams().height = DimenUtil.getDimensionPixelSize(context, R.dimen.height_split_screen_status_bar_square);
                }
            }
        }
        mirrorMapContainer = findViewById(R.id.mirror_map_container);

        // From here on, code that uses LayerManager.get() also reaches carLayerManager through
        // setCarImpl.
        layerManager = LayerManager.get();
        layerManager.setCarImpl(carLayerManager);

        // Applies the current debug touch state before registering, so the debug view starts
        // correct rather than waiting for the next change.
        debugCallback.onDebugTouchCoordChanged(DebugManager.get().isDebugTouchCoord());
        DebugManager.get().registerCallback(debugCallback);

        // Keeps dialog pointing at the visible MirrorDialog and tells the split display view when
        // dialogs appear or go. This matters because dialog drives the key and back handling.
        dialogContainer = (DialogContainer) findViewById(R.id.layer_dialog);
        dialogContainer.setEventListener(new DialogContainer.EventListener() {
            @Override
            public void onDismiss(int type) {
                dialog = null;
                if (displayView != null) {
                    displayView.onDialogDismiss();
                }
            }

            @Override
            public void onResume(MirrorDialog dialog2) {
                dialog = dialog2;
            }

            @Override
            public void onShow(MirrorDialog dialog2) {
                dialog = dialog2;
                if (displayView != null) {
                    displayView.onDialogShow(dialog2);
                }
            }
        });
        // The dialog, toast and speech containers are published to their factories so dialogs,
        // toasts and speech created elsewhere are drawn inside this root; onDestroy calls the
        // matching destroyByCar methods.
        DialogFactory.setCarDialogContainer(dialogContainer);
        toastContainer = (ToastContainer) findViewById(R.id.layer_toast);
        DialogFactory.setCarToastContainer(toastContainer);
        SpeechContainer speechContainer = (SpeechContainer) findViewById(R.id.mirror_speech_container);
        EngineManager.setCarSpeechContainer(speechContainer);
        navigationBar = (SplitScreenNavigationBar) findViewById(R.id.navigation_bar);
        // On one channel the navigation bar is forced to 48 dp tall.
        if (ChannelUtil.isAHJH01Channel()) {
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) navigationBar.getLayoutParams();
            params.height = DensityUtils.dip2px(getContext(), 48.0F);
            navigationBar.setLayoutParams(params);
        }

        wallpaperView = (ImageView) findViewById(R.id.v_bg_wallpaper);
        layerBackgroundView = (ImageView) findViewById(R.id.v_bg_layer);

        statusBarContainer = findViewById(R.id.status_bar_container);
        statusBar = (BaseSplitScreenStatusBar) findViewById(R.id.status_bar);
        layerStatusBarContainer = findViewById(R.id.layer_status_bar_container);
        layerStatusBar = (BaseSplitScreenStatusBar) findViewById(R.id.layer_status_bar);

        managerView = (SplitMirrorManagerView) findViewById(R.id.split_mirror_manager);
        displayView = (SplitMirrorDisplayView) findViewById(R.id.split_mirror_display);
        pageContainer = new PalaceGridContainerManager((FrameLayout) findViewById(R.id.page_container));
        // Page changes update the navigation bar's menu icon, and the bar itself receives grid
        // clicks.
        pageContainer.setOnPageChangedListener(menuType -> navigationBar.setMenuIconType(menuType));
        pageContainer.setOnPalaceGridClickListener(navigationBar);
        ((PalaceGridContainerManager) pageContainer).registerLauncherChangeListener();

        // Each callback posts to navigationBar, so the bar is updated on the UI thread whatever
        // thread reports the change.
        OpenMirrorAppBridge.getImpl().setAppStatusCallback(new OpenMirrorAppBridgeInterface.OnAppStatusCallback() {
            @Override
            public void onMirrorAppLaunch(String pkgName) {
                navigationBar.post(() -> {
                    navigationBar.onMirrorAppLaunch(pkgName);
                });
            }

            @Override
            public void onMirrorStatusChange(int type) {
                L.d(TAG, "mirrorType: " + type);
                // Saves the mirror type under the key that onMirrorClick reads as its mode.
                SpUtil.put(getContext(), "MIRROR_FLOAT_OR_MIRROR_OVERLAY", type);
                navigationBar.post(() -> {
                    navigationBar.refreshMirrorStatus(type);
                });
            }

            @Override
            public void onTwinSpaceAppLaunch(String pkgName) {
                navigationBar.post(() -> {
                    navigationBar.onTwinSpaceAppLaunch(pkgName);
                });
            }
        });
        // Only removals matter here: an uninstalled package is dropped from the navigation bar,
        // and additions are ignored.
        InstallAppBroadcastReceiver.registInstallPackageListener(installPackageAction = new InstallPackageAction() {
            @Override
            public int getInstallActionOrder() {
                return 0;
            }

            @Override
            public void onPackageRemove(AppInfo info) {
                navigationBar.post(() -> {
                    navigationBar.onMirrorAppUninstall(info.getPackage_name());
                });
            }

            @Override
            public void onPackageAdd(AppInfo info) {

            }
        });
        // Only uninstall state 2 removes the twin-space app from the bar; other states just reach
        // the base implementation.
        VmMirrorAppHelper.getInstance().addAppInstallCallback(appInstallCallback = new VMBridge.AppInstallCallback() {
            @Override
            public String TAG() {
                return VirtualScreenRootSplitMirror.TAG + "-AppInstallCallback";
            }

            @Override
            public void onUnInstallAppState(String pkgName, int state) {
                super.onUnInstallAppState(pkgName, state);
                if (state == 2) {
                    navigationBar.post(() -> {
                        navigationBar.onTwinSpaceAppUninstall(pkgName);
                    });
                }
            }
        });
        // Without car status bar support both containers start hidden. Later code shows them only
        // after checking the same flag.
        if (!KeyConfig.get().supportCarStatusBar()) {
            statusBarContainer.setVisibility(GONE);
            layerStatusBarContainer.setVisibility(GONE);
        }

        floatView = (SplitMirrorFloatView) findViewById(R.id.mirror_float_view);
        // The float view's home button clears all car layers.
        floatView.setHomeClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                carLayerManager.popAll();
            }
        });

        // 分屏镜像初始化
        if (SplitMirrorManager.getInstance().supportSplitMirror() && managerView != null && displayView != null) {
            // The split-mirror listener is installed only when split mirror is supported and both
            // the manager and display views exist in the inflated layout.
            managerView.setOnPageStatusChangedListener(onPageStatusChangedListener);

            // The two holder views mark the palace edges that the manager panel and toast
            // container are constrained against.
            View baseLeft = findViewById(R.id.mirror_palace_holder_left);
            View baseRight = findViewById(R.id.mirror_palace_holder_right);
            displayView.setPalaceHolderView(baseLeft, baseRight);
            displayView.setOnSplitMirrorStatusListener(new SplitMirrorDisplayView.OnSplitMirrorStatusListener() {
                // Runs as a split mirror starts. It insets the mirror, map, layer background,
                // manager and float views by r_4, rounds four of them by r_2, sizes and anchors
                // the manager panel beside the mirror, and moves the map under the layer status
                // bar.
                @Override
                public void onStartMirrorBegin(boolean useAnim, SplitMirrorPosition position, Rect size) {
                    L.d(TAG, "onStartMirrorBegin() useAnim:" + useAnim + ", position:" + position + ", size:" + size);
                    int outerMargin = DimenUtil.getDimensionPixelSize(getContext(), R.dimen.r_4);
                    View mirrorContainer = findViewById(R.id.mirror_container);
                    View mapContainer = findViewById(R.id.mirror_map_container);

                    setMirrorMargin(VirtualScreenRootSplitMirror.this, position, mirrorContainer, outerMargin);
                    setMirrorMargin(VirtualScreenRootSplitMirror.this, position, mapContainer, outerMargin);
                    setMirrorMargin(VirtualScreenRootSplitMirror.this, position, layerBackgroundView, outerMargin);
                    setMirrorMargin(VirtualScreenRootSplitMirror.this, position, managerView, outerMargin);

                    setMirrorMargin(VirtualScreenRootSplitMirror.this, position, floatView, outerMargin);

                    OutlineProvider.clipRoundRect(mirrorContainer, R.dimen.r_2);
                    OutlineProvider.clipRoundRect(mapContainer, R.dimen.r_2);
                    OutlineProvider.clipRoundRect(layerBackgroundView, R.dimen.r_2);
                    OutlineProvider.clipRoundRect(managerView, R.dimen.r_2);
                    navigationBar.setMirrorStatus(10);

                    // Gives the manager the screen width left after the mirror, the side bar and
                    // one margin. For example, 1920 − 1280 − 96 − 16 = 528. The width is applied
                    // only if positive; otherwise the layout's width stays.
                    int width = getResources().getDisplayMetrics().widthPixels;
                    int sideBar = CustomMadeManager.get().getNonNullResponse().showSideBar(getContext()) ? DimenUtil.getDimensionPixelSize(getContext(), R.dimen.L_2) : 0; // 侧边栏
                    int managerWidth = width - size.width() - sideBar - outerMargin;
                    ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) managerView.getLayoutParams();
                    if (managerWidth > 0)
                        params.width = managerWidth;
                    // managerWidth is reused as the slide offset: for START it is positive in
                    // left-to-right and negative in right-to-left, and END reverses both. START
                    // anchors after the left holder, and END sits between the holders.
                    if (position == SplitMirrorPosition.START) {
                        managerWidth = isRtl() ? -managerWidth : managerWidth;
                        params.startToStart = ConstraintLayout.LayoutParams.UNSET;
                        params.startToEnd = R.id.mirror_palace_holder_left;
                        params.endToStart = ConstraintLayout.LayoutParams.UNSET;
                    } else {
                        managerWidth = isRtl() ? managerWidth : -managerWidth;
                        params.startToStart = R.id.mirror_palace_holder_left;
                        params.startToEnd = ConstraintLayout.LayoutParams.UNSET;
                        params.endToStart = R.id.mirror_palace_holder_right;
                    }
                    managerView.setAnimParams(managerWidth, 0F);
                    managerView.setLayoutParams(params);

                    setStatusBarTopConstraint(VirtualScreenRootSplitMirror.this, true);
                    // The manager panel appears only when no car layer is open; layerHost.visible
                    // shows it later otherwise.
                    if (carLayerManager.getTop() == null) {
                        managerView.show(useAnim);
                    }
                    // The layer bar shows while mirroring if supported, and it always gets the
                    // current theme.
                    if (KeyConfig.get().supportCarStatusBar()) {
                        layerStatusBarContainer.setVisibility(VISIBLE);
                        if (layerStatusBar != null) {
                            layerStatusBar.startGoldFingerMarquee();
                        }
                    }
                    if (layerStatusBar != null) {
                        layerStatusBar.onThemeChanged(ThemeManager.get().getTheme(getContext()));
                    }
                    SplitScreenStatusBarManager.get().onSplitMirrorStart();
                }

                // Runs when the start transition ends. It re-anchors the manager and toast
                // container beside the mirror, hides the home page and its status bar, and starts
                // the mirror-linked VM shutdown and A2DP acquire only on the session's first end
                // event.
                @Override
                public void onStartMirrorEnd(boolean useAnim, SplitMirrorPosition position) {
                    L.d(TAG, "onStartMirrorEnd() useAnim:" + useAnim + ", position:" + position);
                    // With no car layer, the page container is paused as hidden, since the manager
                    // panel replaces it.
                    Layer top = carLayerManager.getTop();
                    if (top == null) {
                        pageContainer.refreshMenuIconType(true);
                        pageContainer.onPause();
                    }
                    updateFloatVisibility3(VirtualScreenRootSplitMirror.this, top);
                    if (managerView != null) {
                        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) managerView.getLayoutParams();
                        if (position == SplitMirrorPosition.START) {
                            params.startToStart = ConstraintLayout.LayoutParams.UNSET;
                            params.startToEnd = R.id.mirror_palace_holder_left;
                            params.endToStart = ConstraintLayout.LayoutParams.UNSET;
                        } else {
                            params.startToStart = R.id.mirror_palace_holder_left;
                            params.startToEnd = ConstraintLayout.LayoutParams.UNSET;
                            params.endToStart = R.id.mirror_palace_holder_right;
                        }
                        managerView.setLayoutParams(params);
                    }
                    if (toastContainer != null) {
                        final ConstraintLayout.LayoutParams params2 = (ConstraintLayout.LayoutParams) toastContainer.getLayoutParams();
                        if (position == SplitMirrorPosition.START) {
                            params2.startToStart = ConstraintLayout.LayoutParams.UNSET;
                            params2.startToEnd = R.id.mirror_palace_holder_left;
                            params2.endToStart = ConstraintLayout.LayoutParams.UNSET;
                            params2.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
                        } else {
                            params2.startToStart = R.id.mirror_palace_holder_left;
                            params2.startToEnd = ConstraintLayout.LayoutParams.UNSET;
                            params2.endToStart = R.id.mirror_palace_holder_right;
                            params2.endToEnd = ConstraintLayout.LayoutParams.UNSET;
                        }
                        toastContainer.setLayoutParams(params2);
                    }
                    pageContainer.setVisibility(GONE);
                    statusBarContainer.setVisibility(GONE);
                    L.d(TAG, "onStartMirrorEnd: mIsSplitMirrorShowing=" + splitMirrorShowing);
                    // splitMirrorShowing is still false only on the first end event of a session,
                    // so the VM shutdown request is not repeated; onStopMirrorEnd cancels it.
                    if (!splitMirrorShowing) {
                        VmFlowManager.getInstance().shutdownVMWithMirror("onStartMirrorEnd", true);
                    }
                    splitMirrorShowing = true;

                    if (firstStartMirror) {
                        firstStartMirror = false;
                        PXCService.getInstance(MainApplication.getInstance()).getPXCForCar().sendAcquireBtA2dpCommand("splitMirror start", MusicPlayerStatusManager.isOriginalPlaying());
                    }
                    // Enables the mirror control toast once the mirror is up.
                    OpenMirrorAppBridge.getImpl().setShowMirrorControlToast(true);
                }

                // Runs as a split mirror stops. It restores the home page, moves the map container
                // back under the wallpaper, and resets firstStartMirror so the next session sends
                // A2DP again.
                @Override
                public void onStopMirrorBegin(boolean useAnim, SplitMirrorPosition position) {
                    L.d(TAG, "onStopMirrorBegin() useAnim:" + useAnim + ", position:" + position);
                    navigationBar.setMirrorStatus(11);
                    Layer top = carLayerManager.getTop();
                    // The manager is dismissed and the page resumed only if no car layer is open;
                    // with a layer open, the layer stays in front.
                    if (top == null) {
                        if (managerView != null) {
                            managerView.dismiss(useAnim);
                        }
                        pageContainer.refreshMenuIconType(false);
                        pageContainer.onResume();
                    }
                    setStatusBarTopConstraint(VirtualScreenRootSplitMirror.this, false);
                    updateFloatVisibility3(VirtualScreenRootSplitMirror.this, top);
                    pageContainer.setVisibility(VISIBLE);
                    // The home status bar returns only when there is no layer, matching the page
                    // container being in front.
                    if (KeyConfig.sdkConfig().supportCarStatusBar() && top == null) {
                        statusBarContainer.setVisibility(VISIBLE);
                    }

                    firstStartMirror = true;
                }

                // Runs when the stop transition ends. It zeroes margins and rounded corners,
                // brings the main activity forward, cancels the VM shutdown, widens the toast
                // container back to the parent and, if no layer remains, hides the layer bar.
                @Override
                public void onStopMirrorEnd(boolean useAnim, SplitMirrorPosition position) {
                    L.d(TAG, "onStopMirrorEnd() useAnim:" + useAnim + ", position:" + position);
                    View mirrorContainer = findViewById(R.id.mirror_container);
                    View mapContainer = findViewById(R.id.mirror_map_container);
                    setMirrorMargin(VirtualScreenRootSplitMirror.this, position, mirrorContainer, 0);
                    setMirrorMargin(VirtualScreenRootSplitMirror.this, position, mapContainer, 0);
                    setMirrorMargin(VirtualScreenRootSplitMirror.this, position, layerBackgroundView, 0);
                    setMirrorMargin(VirtualScreenRootSplitMirror.this, position, managerView, 0);
                    OutlineProvider.clipRoundRect(mirrorContainer, 0F);
                    OutlineProvider.clipRoundRect(mapContainer, 0F);
                    OutlineProvider.clipRoundRect(layerBackgroundView, 0F);
                    OutlineProvider.clipRoundRect(managerView, 0F);

                    // move main activity to front
                    CheckFrontAppUtils.moveToFrontNew("onStopMirrorEnd");
                    // Cleared before the shutdown cancel, so the next onStartMirrorEnd counts as a
                    // session's first.
                    splitMirrorShowing = false;
                    VmFlowManager.getInstance().cancelShutdownVMWithMirror("onStopMirrorEnd");
                    Layer top = carLayerManager.getTop();
                    if (toastContainer != null) {
                        final ConstraintLayout.LayoutParams params2 = (ConstraintLayout.LayoutParams) toastContainer.getLayoutParams();
                        params2.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
                        params2.startToEnd = ConstraintLayout.LayoutParams.UNSET;
                        params2.endToStart = ConstraintLayout.LayoutParams.UNSET;
                        params2.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
                        toastContainer.setLayoutParams(params2);
                    }
                    if (KeyConfig.get().supportCarStatusBar() && top == null) {
                        layerStatusBarContainer.setVisibility(GONE);
                        if (layerStatusBar != null) {
                            layerStatusBar.stopGoldFingerMarquee();
                        }
                    }
                    if (layerStatusBar != null) {
                        layerStatusBar.onThemeChanged(ThemeManager.get().getTheme(getContext()));
                    }

                    // On API level 35 and above, when the bridge supports choosing how to mirror,
                    // media projection is stopped with the split-mirror reason.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM &&
                            OpenMirrorAppBridge.getImpl().supportUseChoiceForMirroring()){
                        TrueMirrorService.stopMediaProjection(TrueMirrorService.REASON_SPLIT_MIRROR_TYPE_CHANGED);
                        L.d(TAG, "onStopMirrorEnd setMediaProjection null for android 15");
                    }

                }

                @Override
                public void onSwitchPosition() {
                    // Toggles the stored side between START and END and lets the display view move
                    // the mirror. A null stored position leaves everything unchanged.
                    if (managerView != null && displayView != null) {
                        SplitMirrorPosition position = SplitMirrorManager.getInstance().getSplitMirrorPosition();
                        if (position != null) {
                            SplitMirrorManager.getInstance().setSplitMirrorPosition(position == SplitMirrorPosition.START ? SplitMirrorPosition.END : SplitMirrorPosition.START);
                            displayView.onSwitchPosition();
                        }
                    }
                }
            });
        }

        navigationBar.setActionListener(navigationActionListener);
        // Runs once after the first layout: the listener removes itself, then records the measured
        // container size. The center width is 38 percent of it, so a 1000 px container gives 380.
        final View _container = findViewById(R.id.mirror_container);
        _container.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                _container.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int width = _container.getWidth();
                int height = _container.getHeight();
                MusicPlayingManager.get().setMirrorContainWidth(width);
                MusicPlayingManager.get().setMirrorContainHeight(height);
                int mCenterWidth = Double.valueOf(width * 0.38).intValue();
                ImageMixPresenter.getInstance().setDisplayWidth(mCenterWidth);
            }
        });
        // Config.isLHU() shows the page without the grid along with both bars. The next Config
        // check shows the grid. Other builds wait for the customization response.
        if (Config.isLHU()) {
            pageContainer.show(false);
            navigationBar.setVisibility(VISIBLE);
            statusBar.setVisibility(VISIBLE);
        } else if (Config.isFord()) {
            pageContainer.show(true);
            navigationBar.setVisibility(VISIBLE);
        } else {
            // The response is applied on the main thread and decides the grid, the side bar, the
            // speech and item entries, and the weather looper. The navi icon is set 100 ms later
            // in a nested post.
            CustomMadeManager.OnGetCustomMadeListener listener = response -> CBThreadPoolExecutor.runOnMainThread(() -> {
                boolean showPalaceGrid = response.isPolymerize2(getContext());
                pageContainer.show(showPalaceGrid);
                pageContainer.refreshQQMusicCard();
                navigationBar.setVisibility(response.showSideBar(getContext()) ? VISIBLE : GONE);
                CBThreadPoolExecutor.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // 导航Icon的显隐
                        navigationBar.showNavi(response.supportNavi() || response.supportBaiduNavi());
                    }
                }, 100L);
                navigationBar.showPolymerize(showPalaceGrid);
                navigationBar.refreshSpeechVisible();
                navigationBar.refreshItem();
                if (response.supportWeather()) {
                    WeatherPresenter.getPresenter().startWeatherLooper();
                }
            });
            // The cached response is applied first for a fast start, then the fetched one, so the
            // listener may run twice and must stay repeatable.
            CustomMadeManager.get().getCustomMadeFromCache(listener);
            CustomMadeManager.get().getCustomMade(listener);
        }

        // These registrations are undone in onDestroy, except the dialog interceptor, which
        // onDismiss clears.
        OtaManager.get().registerOtaUpdateCallback(otaUpdateCallback);

        EngineManager.getInstance().setDialogInterceptor(dialogInterceptor);
        SplitScreenStatusBarManager.get().addHomeDisplayCallback(homeStatusBarCallback);
        SplitScreenStatusBarManager.get().addLayerDisplayCallback(layerStatusBarCallback);
        WallpaperManager.get().addOnWallpaperChangedCallback(this);
        final View mirrorLayout = findViewById(R.id.mirror_container);
        // Posted so the container has been laid out and has real sizes when the VM starts. With a
        // custom nav bar the height drops by 25 dp; for example, 720 px at density 2 becomes 670.
        mirrorLayout.post(new Runnable() {
            @Override
            public void run() {
                int dpi = getContext().getResources().getDisplayMetrics().densityDpi;
                int width = mirrorLayout.getWidth();
                int height = mirrorLayout.getHeight();
                L.d(TAG, "startVM: dpi=" + dpi + ", width=" + width + ", height=" + height);
                if (Config.supportCustomNaviBar()) height = height - DensityUtils.dip2px(getContext(), 25.0F);
                VmFlowManager.getInstance().startVM(new Size(width, height), dpi, MediaProjectService.getInstance().isDAProduct());
            }
        });

        // Only for true-mirror connections.
        if (PXCService.getInstance(getContext()).getPXCForCar().isEcTrueMirror()) {
            View fullContainer = findViewById(R.id.mirror_full_container);
            if (null != fullContainer){
                fullContainer.setClickable(true);                            // 吃掉事件，下层容器不继续触摸
                fullContainer.setBackgroundColor(theme.color(R.color.c_bg)); // 不透明背景
            }
        }
        VMBridge.getImpl().registerVmSwitchStatusCallback(vmSwitchCallback);
        // Registration is checked first so EventBus does not see this subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        applyWallpaperTint(theme);
    }

    /**
     * Does nothing if navigation is disabled or already running. With no saved destination of this
     * type, the map opens with Type 7 and the search type so the user can pick one; otherwise it
     * navigates straight there.
     */
    private void openSavedDestination(Context context, int type) {
        if (!NaviBridge.getImpl().enableNavi() || NaviDataManager.isOnNavigation()) return;
        Destination destination = UserDestinationsDao.get().queryItem(context, type);
        if (destination == null) {
            Bundle bundle = new Bundle();
            bundle.putInt("Type", 7);
            bundle.putInt("search_type", type);
            LayerManager.get().replaceAll(new AMapLayer(), bundle);
            return;
        }
        navigateToDestination(destination);
    }

    @SuppressWarnings("unchecked")
    private void playFolderList(Data.FolderInfo folderInfo) {
        // Fetches the folder's songs as JSON, parses them into a song list with Gson, and starts
        // playback at index 0.
        QQMusicApi.getInstance(MainApplication.getInstance()).getUserList(folderInfo, 0, (flag_data, jsonData) -> {
            List<Data.Song> songs = (List<Data.Song>) GsonUtils.fromJson(jsonData, new TypeToken<List<Data.Song>>() {}.getType());
            QQMusicApi.getInstance(MainApplication.getInstance()).playSongAtIndex("ASR", songs, 0, null, 0);
        }, 2);
    }

    /**
     * Static package-level entry to the private instance method.
     */
    static void playFolderList(VirtualScreenRootSplitMirror root, Data.FolderInfo folderInfo) {
        root.playFolderList(folderInfo);
    }

    /**
     * Returns when already navigating or the destination has no location. Without a current
     * location it shows a failure toast. A distance above 200, as computed by MapUtil, opens the
     * route page with Type 6; anything closer shows the nearby toast.
     */
    private void navigateToDestination(Destination destination) {
        if (NaviDataManager.isOnNavigation()) {
            return;
        }
        final NaviLatLng end = destination.getLocation();
        if (end == null) return;
        Runnable runnable = () -> {
            LocationInfo info = LocationProviderProxy.get().getCurrentLocation();
            if (info == null) {
                MToast.show(net.fennora.sytaren.navi.R.string.current_location_has_failure);
                return;
            }
            LatLng start = info.point;
            float distance = MapUtil.calculateTowPointDistance(start.latitude, start.longitude, end.getLatitude(), end.getLongitude());
            if (distance > 200) {
                final Bundle bundle = new Bundle();
                bundle.putInt("Type", 6);
                bundle.putParcelable("ROUTE_START", info.naviPoint);
                bundle.putParcelable("ROUTE_END", end);
                LayerManager.get().replaceAll(new AMapLayer(), bundle);
            } else {
                MToast.show(net.fennora.sytaren.navi.R.string.destination_is_nearby);
            }
        };
        runnable.run();
    }


    private void playDailyListen(final boolean isXmlyTopLayer) {
        // Without network the error is spoken through TTS instead of shown, and nothing is
        // fetched.
        if (!NetUtils.isOpenNetWork(getContext())) {
            TTSPresenter.getPresenter(getContext()).naviSpeak(this.getContext().getResources().getString(R.string.mirror_net_exception));
            return;
        }
        // The daily list is fetched asynchronously; errors are ignored and leave the current page
        // unchanged.
        MusicSource.get().getDailyListen().subscribe(new SingleObserver<List<AudioInfo>>() {
            @Override
            public void onSubscribe(Disposable disposable) {

            }

            @Override
            public void onSuccess(List<AudioInfo> audioInfos) {
                // Playback starts only when the request came with the xmly layer on top. The daily
                // page below opens in either case.
                if (isXmlyTopLayer) {
                    Runnable runnable = () -> {
                        L.d(TAG, "play music news");
                        MusicPlaying musicPlaying = MusicPlayingManager.get().getMusicPlaying();
                        if (musicPlaying != null) {
                            musicPlaying.checkAndSetMusicType("xmly");
                            musicPlaying.setAudioInfoList(audioInfos, 0);
                            musicPlaying.play(0, "ASR");
                        }
                    };
                    L.d(TAG, "voice is alive = " + VoicePresenter.getPresenter().isAlive());
                    // While a voice session is alive, playback is deferred until it ends. If other
                    // audio was playing and the current type is not xmly, the original-playing
                    // flag is cleared first.
                    if (VoicePresenter.getPresenter().isAlive()) {
                        final MusicPlaying musicPlaying = MusicPlayingManager.get().getMusicPlaying();
                        boolean typeUnSame = false;
                        if (musicPlaying != null) {
                            typeUnSame = !"xmly".equals(musicPlaying.getCurrentMusicType());
                        }
                        if (MusicPlayerStatusManager.isOriginalPlaying() && typeUnSame) {
                            MusicPlayerStatusManager.setOriginalPlaying(false, "ASR");
                        }
                        VoicePresenter.getPresenter().addOnDestroy(runnable);
                    } else {
                        runnable.run();
                    }
                }

                // 切换到喜马拉雅每日听页面
                if (LayerManager.get().getTop() instanceof XmlyMusicFragmentLayer) {
                    // If the xmly layer is on top, only its inner page is replaced with the daily
                    // list. Otherwise a new xmly layer replaces the stack, opened on the daily
                    // page.
                    LayerManager.get().getTop().getFragmentLayerManager().replace(new XmlyDailyListenLayer());
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putInt(XmlyMusicFragmentLayer.KEY_PAGE, XmlyMusicFragmentLayer.DEFAULT_PAGE_DAILY_LISTEN);
                    XmlyMusicFragmentLayer xmlyMusicFragmentLayer = new XmlyMusicFragmentLayer();
                    LayerManager.get().replaceAll(xmlyMusicFragmentLayer, bundle);
                }
            }

            @Override
            public void onError(Throwable e) {

            }
        });
    }

    /**
     * True only when client info exists and its flavor equals 16. The wheel-key handlers check it
     * first and redirect each key to a navigation bar click.
     */
    public static boolean isCPlusFlavor() {
        ECP_C2P_CLIENT_INFO info = PXCService.getInstance(MainApplication.getInstance()).getPXCForCar().getClientInfo();
        return info != null && info.getFlavor() == 16;
    }

    /**
     * Lets speech close every dialog except the safe-drive dialog, which must stay up.
     */
    private final TxzDialogInterceptor dialogInterceptor = new TxzDialogInterceptor() {
        @Override
        public void dismissDialog() {
            if (dialog instanceof MirrorSafeDriveDialog) return;
            if (dialogContainer != null) {
                dialogContainer.dismissAll();
            }
        }
    };

    /**
     * Reuses a phone layer already on top by switching its page type; otherwise it replaces the
     * stack with a new one. Either way the bluetooth phone command is sent when connected.
     */
    private void openPhoneLayer(int type) {
        L.e(TAG, "openLayer  type === " + type);
        Layer top = LayerManager.get().getTop();
        if (top instanceof MirrorPhoneNewLayer) {
            ((MirrorPhoneNewLayer) top).setPageType(type);
        } else {
            final MirrorPhoneNewLayer layer = new MirrorPhoneNewLayer();
            Bundle bundle =  new Bundle();
            bundle.putInt("KEY_PAGE_TYPE", type);
            LayerManager.get().replaceAll(layer, bundle);
        }
        PXCService.getInstance(getContext()).getPXCForCar().addSendCmdIfConnected(
                new ECP_P2C_OPEN_BLUETOOTH_PHONE(MainApplication.getInstance()));
    }

    /**
     * Prompts about OTA updates unless a danger fragment is on top, an OTA or personal-center
     * layer is showing, or the auto-pair dialog is up. Local packages take precedence over remote
     * ones, and the remote prompt opens OtaLayer when accepted.
     */
    private final OtaManager.OtaUpdateCallback otaUpdateCallback = new OtaManager.OtaUpdateCallback() {
        @Override
        public void onOtaUpdate(List<CheckUpdateOtaUpdateData> localDataList, List<CheckUpdateOtaUpdateData> remoteDataList) {
            L.d(TAG, "onOtaUpdate() localDataList: " + localDataList + " remoteDataList: " + remoteDataList);
            final BaseFragment topFragment = ActivityBridge.getImpl().getTopFragment();
            L.d(TAG, "checkUpdateSuccess() topFragment: " + topFragment);
            if (ActivityBridge.getImpl().isTopDangerFragment()) {
                L.d(TAG, "skip ota hint dialog because topFragment: " + topFragment);
                return;
            }
            Layer topLayer = LayerManager.get().getTop();
            L.d(TAG, "topLayer: " + topLayer);
            if (topLayer instanceof OtaLayer || topLayer instanceof PersonalCenterLayer || (topLayer != null && topLayer.getClass().getSimpleName().contains("PersonalCenterUseByLhuLayer"))) {
                return;
            }
            L.d(TAG, "onOtaUpdate() mDialog: " + dialog);
            if (dialog != null && dialog.isShowing() && dialog instanceof MirrorAutoPairDialog) {
                L.d(TAG, "skip ota hint dialog because mDialog: " + dialog + " isShowing");
                return;
            }
            if (localDataList != null && localDataList.size() > 0) {
                OtaManager.get().showMirrorTransferDialog(getContext(), localDataList);
            } else if (remoteDataList != null && remoteDataList.size() > 0) {
                OtaManager.get().showMirrorHasRemoteUpdateDialog(() -> LayerManager.get().add(new OtaLayer()));
            }
        }
    };

    /**
     * Shows or hides the debug finger-touch view; a layout without that view is ignored.
     */
    private DebugManager.Callback debugCallback = new DebugManager.Callback() {
        @Override
        public void onDebugTouchCoordChanged(boolean isDebugTouchCoord) {
            L.d(TAG, "onDebugTouchCoordChanged: " + isDebugTouchCoord);
            View debugFingerTouchView = findViewById(R.id.debug_finger_touch_view);
            int visibility = isDebugTouchCoord ? VISIBLE : GONE;
            L.d(TAG, "onDebugTouchCoordChanged: debugFingerTouchView.setVisibility: " + visibility + " ,debugFingerTouchView=" + debugFingerTouchView);
            if (debugFingerTouchView != null) {
                debugFingerTouchView.setVisibility(visibility);
            }
        }
    };

    /**
     * True only when a BrowseLayer is somewhere in the stack and the top is a BrowseLayer or
     * WebViewLayer. For example, a stack of Browse then WebView with WebView on top gives true,
     * while a WebView alone gives false. A null list gives false.
     */
    public static boolean isInBrowser(LayerManager layerManager, Layer topLayer) {
        List<Layer> allLayers = layerManager.getAllLayer();
        boolean in = false;
        if (allLayers != null) {
            for (Layer layer : allLayers) {
                if (layer instanceof BrowseLayer) {
                    in = true;
                    break;
                }
            }
        }

        boolean isBrowseOrWeb = (topLayer instanceof BrowseLayer) || (topLayer instanceof WebViewLayer);
        in = in && isBrowseOrWeb;
        return in;
    }

    /**
     * Shows talkie popups for IM speak events. Only scene or type 2 produces a popup; other scenes
     * are ignored apart from the stop handling.
     */
    private final SafeImCallback imCallback = new SafeImCallback() {
        @Override
        public void onPreReqSpeak(int scene, int retryCount) {
            if (scene == 2) {
                MirrorTalkiePopup.showRequesting();
            }
        }

        @Override
        public void onPreStopSpeak() {
            if (MirrorTalkiePopup.isTalkingPopupShowing()) {
                MirrorTalkiePopup.destroy();
            }
        }

        @Override
        public void onReqSpeakResp(IResult result, int countdown, boolean isYourSelf, String uname, String avator, int oSTimeout, int type, int oSTimeoutWarn) {
            if (type == 2) {
                if (result.isOk()) {
                    MirrorTalkiePopup.showCountdown(uname, avator, countdown);
                } else {
                    int errCode = result.errCode;
                    // Error -52 shows a toast and then the error popup. Error -34 shows its toast
                    // and returns without the popup. Any other error shows only the popup.
                    if (errCode == -52) {
                        MToast.show("你已被禁言");
                    } else if (errCode == -34) {
                        MToast.show(R.string.no_has_speak_permission);
                        return;
                    }
                    MirrorTalkiePopup.showRequestError(uname, avator);
                }
            }
        }

        @Override
        public void onBreakSpeakingNtf(int scene, String uname, String avator) {
            // Any existing talking popup is closed before the break toast appears.
            onPreStopSpeak();
            if (scene == 2) {
                MToast.show(R.string.on_break_speaking);
            }
        }
    };

    @Override
    public MirrorDialog getCurrentDialog() {
        return dialog;
    }

    @Override
    public int getPageIndex() {
        // -100 is returned when the page container is missing.
        if (pageContainer != null) {
            return pageContainer.getPageIndex();
        }
        return -100;
    }

    @Override
    public int getPageSize() {
        if (pageContainer != null) {
            return pageContainer.getPageSize();
        }
        return -100;
    }

    /**
     * Undoes onShow: the IM callback is unregistered and the dialog interceptor cleared, so speech
     * cannot close dialogs while hidden.
     */
    @Override
    public void onDismiss() {
        super.onDismiss();
        L.d(TAG, "onDismiss: ");
        if (displayView != null) {
            displayView.onDismiss();
        }
        EngineManager.getInstance().setDialogInterceptor(null);
        ImDispatcher.get().unRegisteImCallback(imCallback);
    }

    @Override
    public boolean disableAnim() {
        return layerStatusBarVisible;
    }

    /**
     * Exceptions thrown while dispatching are caught and reported as an unhandled event, so the
     * touch is dropped instead of propagating.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean result = false;
        try {
            result = super.dispatchTouchEvent(ev);
        } catch (final Exception e) {
            L.e(TAG, "dispatchTouchEvent: " + e.getMessage());
        }
        return result;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // On a new touch, an active voice session is closed 10 ms later and the gesture is
        // consumed. It is kept during POI selection, multi-select, route or messaging sources, or
        // when a speech engine view is on top.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            VoicePresenter voicePresenter = VoicePresenter.getPresenter();
            Layer top = LayerManager.get().getTop();
            if (EngineManager.getTop() != null) {
                return super.onInterceptTouchEvent(event);
            }
            SpeechSource speechSource = voicePresenter.getSpeechSource();
            boolean isPoiSearch = (top instanceof AMapLayer) && (((AMapLayer)top).getTopDriver() instanceof MirrorPoiSelectDriver);
            boolean isMultiSelect = voicePresenter.isMultiSelect();
            if (voicePresenter.isAlive()
                    && !isPoiSearch && !isMultiSelect && speechSource != SpeechSource.ROUTE
                    && speechSource != SpeechSource.WEIXIN
                    && speechSource != SpeechSource.WEIXIN_REPLY
            ) {
                CBThreadPoolExecutor.runOnMainThread(() -> VoiceStateProxy.get().destroyVoice(), 10L);
                return true;
            }
        }
        return super.onInterceptTouchEvent(event);
    }

    /**
     * All four directional keys follow the same order: the flavor-16 redirect, close the talkie
     * popup, swallow while a dialog shows, then dismiss speech. Only the final action differs
     * between keys.
     */
    @Override
    public boolean onRightUpKey(int keyCode) {
        if (isCPlusFlavor()) {
            this.navigationBar.topClickMirror();
            return true;
        }
        if (MirrorTalkiePopup.isTalkingPopupShowing()) {
            MirrorTalkiePopup.destroy();
            return true;
        }

        if (dialog != null && dialog.isShowing()) {
            return true;
        }

        if (EngineManager.getTop() != null) {
            EngineManager.dismissAllSpeech();
            return true;
        }
        return false;
    }

    @Override
    public boolean onRightDownKey(int keyCode) {
        if (isCPlusFlavor()) {
            this.navigationBar.topClickMusic();
            return true;
        }
        if (MirrorTalkiePopup.isTalkingPopupShowing()) {
            MirrorTalkiePopup.destroy();
            return true;
        }

        if (dialog != null && dialog.isShowing()) {
            return true;
        }

        if (EngineManager.getTop() != null) {
            EngineManager.dismissAllSpeech();
            return true;
        }
        return false;
    }

    @Override
    public boolean onLeftUpKey(int keyCode) {
        if (isCPlusFlavor()) {
            this.navigationBar.topClickNavi();
            return true;
        }
        if (MirrorTalkiePopup.isTalkingPopupShowing()) {
            MirrorTalkiePopup.destroy();
            return true;
        }

        if (dialog != null && dialog.isShowing()) {
            return true;
        }

        // Left-up opens speech with mode 0, unlike the navigation bar's mode 2.
        VoiceBridge.getImpl().showSpeechDialog(-1, 0, null);
        return true;
    }

    @Override
    public boolean onLeftDownKey(int keyCode) {
        if (isCPlusFlavor()) {
            this.navigationBar.topClickMenu();
            return true;
        }
        if (MirrorTalkiePopup.isTalkingPopupShowing()) {
            MirrorTalkiePopup.destroy();
            return true;
        }

        if (dialog != null && dialog.isShowing()) {
            return true;
        }

        if (EngineManager.getTop() != null) {
            EngineManager.dismissAllSpeech();
            return true;
        }

        // Requests the talkie floor for scene 2 when online; otherwise it speaks a prompt asking
        // the user to log in and join a group.
        if (ImDispatcher.get().isSelfOnline()) {
            ImDispatcher.get().reqSpeak(2);
        } else {
            VoiceController.getController().startPlay(getContext(), 1, "请登录进群后再试");
        }
        return true;
    }

    /**
     * After the popup and dialog checks, the center key closes speech, or clears the layers, or
     * opens navigation (a NaviLayer when navigating, else the map). It always reports the key as
     * handled.
     */
    @Override
    public boolean onCenterKey(int keyCode) {
        if (MirrorTalkiePopup.isTalkingPopupShowing()) {
            MirrorTalkiePopup.destroy();
            return true;
        }

        if (dialog != null && dialog.isShowing()) {
            return true;
        }
        if (EngineManager.getTop() != null) {
            EngineManager.dismissAllSpeech();
        } else if (carLayerManager.getLayerCount() > 0) {
            carLayerManager.popAll();
        } else {
            if (NaviDataManager.isOnNavigation()) {
                this.carLayerManager.add(new NaviLayer());
            } else {
                this.carLayerManager.add(new AMapLayer());
            }
        }
        return true;
    }

    @Override
    public void onCarHomePressed() {
        this.navigationActionListener.onHomeClick();
    }

    /**
     * Moved to the main thread with -1 as the argument.
     */
    @Override
    public void onExecuteSlaverPage(int respId) {
        CBThreadPoolExecutor.runOnMainThread(() -> onExecuteAppPage(respId, -1));
    }

    @Override
    public void onExecuteAppPage(int flag, int param) {
        // On the first permission request any page other than -101 is replaced by -101, the
        // permission notice. For example, flag 2 becomes -101 and a TTS prompt explains why.
        boolean isFirstRequest = DangerPermissionCheckHelper.isFirstRequest();
        Layer topLayer = LayerManager.get().getTop();
        L.d(TAG, String.format("onExecuteAppPage() page:%s isFirst:%s isScreenLock:%s top:%s", flag, isFirstRequest, ScreenBrightnessUtils.isScreenIsLocked(), topLayer));

        boolean isShowPageOnPhone = topLayer instanceof MirrorOperateOnPhone;
        boolean isDestroyed = isShowPageOnPhone && ((MirrorOperateOnPhone)topLayer).getPage() == 6;
        final int tempFlag = flag;
        if (tempFlag != -101 && isFirstRequest) {
            DangerPermissionCheckHelper.showTTSForPermission(String.format(" page type = %s", -101));
            flag = -101;
        }
        // Skips a duplicate when the notice page, a MirrorOperateOnPhone with page 6, is already
        // on top.
        if (isShowPageOnPhone && isDestroyed && flag == -101) {
            L.d(TAG, "already show Danger");
            return;
        }
        final int page = flag;
        // Captured before posting so the posted block and its deferred resume callback use the
        // same activity.
        final Activity mainActivity = ActivityStackManager.getInstance().getLastRemainActivity();
        CBThreadPoolExecutor.runOnMainThread(() -> {
            // Page 3 without a car mic, or the notice page, needs the main activity. If the app is
            // not started it is brought forward and the page opens after its resume finishes;
            // outside the first request the fragments are popped and the cover re-added first.
            if ((page == 3 && !PXCService.getInstance(getContext()).getPXCForCar().isSupportMic()) || page == -101) {
                // 进入用户须知前台拉起并在恢复后addToCover
                if (!ActivityStackManager.getInstance().isAppStarted() && mainActivity instanceof BaseActivity) {
                    CheckFrontAppUtils.moveToFront(mainActivity);
                    ((BaseActivity) mainActivity).runOnceOnResumeFinished(() -> {
                        if (!isFirstRequest) {
                            ActivityBridge.getImpl().popAllFragment();
                            BaseCoverLayout coverLayout = ((BaseActivity) mainActivity).getCoverRoot();
                            if (coverLayout != null) {
                                coverLayout.addToCover();
                            }
                        }
                        handleAppPage(page, param, mainActivity);
                    });
                    return;
                }
            }
            handleAppPage(page, param, mainActivity);
        });
    }

    @Override
    public boolean onCarBackPressed() {
        // A showing dialog absorbs the key: the auto-pair dialog goes to the exit logic, and a
        // cancelable dialog is dismissed.
        if (dialog != null && dialog.isShowing()) {
            if (dialog instanceof MirrorAutoPairDialog) {
                return exit();
            }
            if (dialog.cancelable()) {
                dialog.dismiss();
            }
            return true;
        }
        // Under Config.isLHU(), back is swallowed while the activity reports reversing.
        if (Config.isLHU()) {
            Context context = getContext();
            if (context instanceof BaseActivity) {
                if (((BaseActivity) context).isLHUReversing()) {
                    return true;
                }
            }
        }
        // The car layer manager gets the press next, and exit runs only when it did not consume
        // it.
        if (!carLayerManager.onBackPressed()) {
            return exit();
        }
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        L.d(TAG, "onAttachedToWindow: ");
        // With no layers the full visible() logic runs; otherwise only the marquee moves to the
        // layer bar.
        if (LayerManager.get().getTop() == null) {
            layerHost.visible();
        } else {
            if (statusBar != null) {
                statusBar.stopGoldFingerMarquee();
            }
            if (layerStatusBar != null) {
                layerStatusBar.startGoldFingerMarquee();
            }
        }
        PXCForCar phone = PXCService.getInstance(MainApplication.getInstance()).getPXCForCar();
        // Mirror-only setups, and true mirror that is not fixed, check capture permissions unless
        // phone-screen page 101 is showing. On success the true-mirror flag is set, and a
        // true-mirror connection sends the top task to the back.
        if (Config.isOnlySupportMirror() || (phone.isEcTrueMirror() && !phone.isFixTrueMirror())) {
            if (MirrorBasePresentation.getsLayerPage() == 101) {
                L.d(TAG, "getsLayerPage: ECP_APP_PAGE_PHONE_SCREEN, return!");
                return;
            }
            if (!MediaProjectService.getInstance().isTrueMirror()) {
                DialogTips tips = new DialogTips();
                tips.setShowLandScape(true);
                tips.setShowSafeDrive(true);
                tips.setShowToMirror(true);
                tips.setShowPostNotificationBar(false);
                tips.setShowOperateOnPhone(12);
                tips.setSwitchFront(false);
                PermissionCheck.checkFennoRaPermissions(tips, flag -> {
                    L.d(TAG, "VirtualScreenRootSplitMirror: checkFennoRaPermissions: " + flag);
                    if (flag) {
                        MediaProjectService.getInstance().setTrueMirror(true);
                        if (PXCService.getInstance(getContext()).getPXCForCar().isEcTrueMirror()){
                            Activity activity = ActivityStackManager.getInstance().getTopActivity();
                            if (activity != null) {
                                activity.moveTaskToBack(true);
                            }
                        }
                    }
                });
            }
            L.w(TAG, "VirtualScreenRootSplitMirror: isOnlySupportMirror, return!");
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        L.d(TAG, "onCreate");
    }

    /**
     * The three IM playback methods forward each event to the page container and to every car
     * layer that implements OnImPlayingListener.
     */
    @Override
    public void onPlayImStart(String uname) {
        if (pageContainer != null) {
            pageContainer.onPlayImStart(uname);
        }
        List<Layer> list = carLayerManager.getAllLayer();
        if (list != null) {
            for (Layer layer : list) {
                if (layer instanceof OnImPlayingListener) {
                    OnImPlayingListener listener = (OnImPlayingListener) layer;
                    listener.onPlayImStart(uname);
                }
            }
        }
    }

    @Override
    public void onPlayImPause() {
        if (pageContainer != null) {
            pageContainer.onPlayImPause();
        }
        List<Layer> list = carLayerManager.getAllLayer();
        if (list != null) {
            for (Layer layer : list) {
                if (layer instanceof OnImPlayingListener) {
                    OnImPlayingListener listener = (OnImPlayingListener) layer;
                    listener.onPlayImPause();
                }
            }
        }
    }

    @Override
    public void onPlayImEnd() {
        if (pageContainer != null) {
            pageContainer.onPlayImEnd();
        }
        List<Layer> list = carLayerManager.getAllLayer();
        if (list != null) {
            for (Layer layer : list) {
                if (layer instanceof OnImPlayingListener) {
                    OnImPlayingListener listener = (OnImPlayingListener) layer;
                    listener.onPlayImEnd();
                }
            }
        }
    }

    /**
     * Unregisters everything the constructor and onShow set up. onDismiss is called here too, so
     * the IM callback and interceptor are cleared even without a prior dismiss. Views are nulled
     * so later callbacks skip them.
     */
    @Override
    public void onDestroy() {
        L.d(TAG, "onDestroy: ");
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Zero sizes are published so music views stop using this container's dimensions.
        MusicPlayingManager.get().setMirrorContainHeight(0);
        MusicPlayingManager.get().setMirrorContainWidth(0);

        DebugManager.get().unregisterCallback(debugCallback);
        onDismiss();
        splitMirrorShowing = false;
        if (managerView != null) {
            managerView.onDestroy();
            managerView = null;
        }
        if (displayView != null) {
            displayView.onDestroy();
            displayView = null;
        }
        if (statusBar != null) {
            statusBar.onDestroy();
            statusBar = null;
        }
        if (layerStatusBar != null) {
            layerStatusBar.onDestroy();
            layerStatusBar = null;
        }
        if (pageContainer != null) {
            pageContainer.setOnPalaceGridClickListener(null);
            pageContainer.onDestroy();

            if (pageContainer instanceof PalaceGridContainerManager) {
                ((PalaceGridContainerManager) pageContainer).unRegisterLauncherChangeListener();
            }
        }
        OpenMirrorAppBridge.getImpl().setAppStatusCallback(null);
        InstallAppBroadcastReceiver.unRegistInstallPackageListener(installPackageAction);
        VmMirrorAppHelper.getInstance().removeAppInstallCallback(appInstallCallback);
        WallpaperManager.get().removeWallpaperChangedCallback(this);
        SplitScreenStatusBarManager.get().removeHomeDisplayCallback(homeStatusBarCallback);
        SplitScreenStatusBarManager.get().removeLayerDisplayCallback(layerStatusBarCallback);
        OtaManager.get().unRegisterOtaUpdateCallback(otaUpdateCallback);
        layerManager.releaseCarImpl();
        if (MirrorTalkiePopup.isTalkingPopupShowing()) {
            MirrorTalkiePopup.destroy();
        }
        if (this.dialogContainer != null) {
            this.dialogContainer.setEventListener(null);
            this.dialogContainer = null;
        }
        DialogFactory.destroyByCar();
        EngineManager.destroyByCar();
        // The voice presenter is destroyed only if it is alive or still referenced.
        if (VoicePresenter.getPresenter().isAlive() || VoicePresenter.getPresenter().getReferenceCount() > 0) {
            VoicePresenter.getPresenter().destroy(true);
        }
        VMBridge.getImpl().unregisterVmSwitchStatusCallback(vmSwitchCallback);
    }

    /**
     * Subclasses override this to supply their own layout; 0 makes the constructor choose by
     * orientation.
     */
    public int layoutId() {
        return 0;
    }

    @Override
    public void onShow() {
        super.onShow();
        L.d(TAG, "onShow: ");

        // Calls onResumeAttach on a top BaseLayer when the view is shown again.
        Layer top = carLayerManager.getTop();
        if (top instanceof BaseLayer) {
            ((BaseLayer) top).onResumeAttach();
        }
        if (displayView != null) {
            displayView.onShow();
        }
        ImDispatcher.get().registeImCallback(imCallback);

        // A launch action triggers its wheel-key handler once with key code -95, then the action
        // is reset to "DEFAULT" so it does not fire on the next show.
        if (TextUtils.equals(MirrorBasePresentation.LAUNCH_ACTION, "WRC_LEFT_UP")) {
            onLeftUpKey(-95);
        } else if (TextUtils.equals(MirrorBasePresentation.LAUNCH_ACTION, "WRC_LEFT_DOWN")) {
            onLeftDownKey(-95);
        }
        MirrorBasePresentation.LAUNCH_ACTION = "DEFAULT";
        if (MirrorTalkiePopup.isTalkingPopupShowing()) {
            MirrorTalkiePopup.destroy();
        }

        if (statusBar != null) {
            statusBar.onResume();
        }
        // When a mirror session is already running, the overlay position is re-checked and the
        // A2DP acquire is sent again.
        if (SplitMirrorManager.getInstance().supportSplitMirror() && displayView != null) {
            if (SplitMirrorManager.getInstance().onMirroring()) {
                displayView.checkSetMirrorOverlayPosition();
                PXCService.getInstance(getContext()).getPXCForCar().sendAcquireBtA2dpCommand("onShow", MusicPlayerStatusManager.isOriginalPlaying());
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventCover event) {
        // A driving event opens the driving cover when the twin-space driving check passes; a stop
        // event closes it without starting the launcher.
        if (TextUtils.equals(event.getEvent(), "event_car_info_driving")) {
            L.d(TAG, "收到消息: 行车状态");
            if (DrivingHelper.getInstance().isShowTwinSpaceDriving(null)) {
                DrivingCoverLayer.topClick();
            }
        } else if (TextUtils.equals(event.getEvent(), "event_car_info_stop")) {
            L.d(TAG, "收到消息: 停车状态 ");
            DrivingCoverLayer.onFinishAndStartLauncher(false);
        }
    }

    /**
     * The wallpaper is reloaded, the theme passed to each bar and the manager panel, then the tint
     * applied again.
     */
    @Override
    public void onThemeChanged(Theme theme) {
        L.d(TAG, "onThemeChanged: " + theme);
        refreshWallpaper();
        navigationBar.onThemeChanged(theme);
        if (statusBar != null)
            statusBar.onThemeChanged(theme);
        if (layerStatusBar != null)
            layerStatusBar.onThemeChanged(theme);
        if (managerView != null) {
            managerView.onThemeChanged(theme);
        }
        applyWallpaperTint(theme);
    }

    private void applyWallpaperTint(Theme theme) {
        if (wallpaperView != null) {
            int currentWallpaperMode = WallpaperManager.get().getWallpaperMode();
            String channel = ChannelUtil.getLinkChannel(MainApplication.getInstance());
            // One group of channels in wallpaper mode 2 gets a semi-opaque white filter in light
            // themes; every other case gets a fully transparent filter.
            boolean isHySpecialChannel = (ChannelUtil.isHYTY126Channel(channel) || ChannelUtil.isFordChannel(channel)) && currentWallpaperMode == 2;
            if (isHySpecialChannel) {
                wallpaperView.setColorFilter(Color.parseColor(!theme.isDark() ? "#CCFFFFFF" : "#00000000"));
            } else {
                wallpaperView.setColorFilter(Color.parseColor(!theme.isDark() ? "#00FFFFFF" : "#00000000"));
            }
        }
    }

    private void refreshWallpaper() {
        int wallpaperMode = WallpaperManager.get().getWallpaperMode();
        L.d(TAG, "refreshWallpaper wallpaperMode = " + wallpaperMode);
        // Mode 1 uses the theme's built-in wallpaper for the mirror orientation. A missing
        // drawable leaves the current image.
        if (wallpaperMode == 1) {
            Wallpaper wallpaper = WallpaperManager.get().getCurrentWallpaper();
            Theme theme = ThemeManager.get().getTheme(getContext());
            final Drawable drawable = theme.drawable(
                    getContext(),
                    OrientationManager.get().isMirrorLand() ? wallpaper.getHorizontal() : wallpaper.getVertical());
            if (drawable == null) {
                L.ps(TAG, "wallpaper not found " + wallpaper);
                return;
            }

            // On one channel the image is stretched to fill.
            if (ChannelUtil.isYQHQ02Channel()) {
                wallpaperView.setScaleType(ImageView.ScaleType.FIT_XY);
            }

            wallpaperView.setImageDrawable(drawable);
        } else {
            // Other modes load from a path, and an empty path leaves the current image.
            String wallpaperPath = WallpaperManager.get().getWallpaperPath();
            if (TextUtils.isEmpty(wallpaperPath)) {
                L.e(TAG, "wallpaperPath is null");
                return;
            }
            RequestOptions options = new RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.ALL);
            L.d(TAG, "wallpaperPath: " + wallpaperPath);
            // Mode 2 passes the path to Glide as a string; other modes wrap it in a File. Both
            // cache all results on disk.
            if (wallpaperMode == 2) {
                    // Only for the CustomChannelHelper.isFt() build with no network and a path
                    // equal to the literal here does the local dark-theme image replace it, chosen
                    // by mirror orientation.
                    if (CustomChannelHelper.isFt() && !NetUtils.isOpenNetWork(getContext())
                            && "http://static.example/app_static_resource/background/21b2119df141cd00cd9e416e26d05da_1747379424.png".equals(wallpaperPath)) {
                    // 离线资源，直接换本地资源
                    Theme theme = ThemeManager.get().forceGetDarkTheme();
                    final Drawable drawable = theme.drawable(
                            getContext(),
                            OrientationManager.get().isMirrorLand() ? R.drawable.theme_ivi_home_img_horizontalbg : R.drawable.theme_ivi_home_img_verticalbg);
                    wallpaperView.setImageDrawable(drawable);
                    return;
                }
                Glide.with(getContext().getApplicationContext()).load(wallpaperPath).apply(options).into(wallpaperView);
            } else {
                Glide.with(getContext().getApplicationContext()).load(new File(wallpaperPath)).apply(options).into(wallpaperView);
            }
        }
    }

    /**
     * Runs the same reload and tint steps as a theme change, using the current theme.
     */
    @Override
    public void onWallpaperChanged(Wallpaper wallpaper) {
        L.d(TAG, "onWallpaperChanged: " + wallpaper);
        refreshWallpaper();
        applyWallpaperTint(ThemeManager.get().getTheme(getContext()));
    }

    /** True when the screen lays out right to left. */
    private boolean isRtl() {
        // Decides the sign of the manager panel's slide offset in onStartMirrorBegin.
        return getLayoutDirection() == LAYOUT_DIRECTION_RTL;
    }
}
