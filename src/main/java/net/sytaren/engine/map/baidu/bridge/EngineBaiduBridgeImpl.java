/*
 * Implements the bridge interface the map module calls for host-app services: map license and auth
 * activation, keyboard input on phone and car screens, back and home handling over the layer
 * stack, scale and safe-area geometry for projected screens, speech forwarding, the navigation
 * protocol dialog and group voice rooms. Activation is a chain: activeBMap checks network and
 * UUID, then activeBMapLicense, then activeBMapAuth. Every outcome of that chain is posted to the
 * main thread and goes first to the caller's callback, then to the listeners added with
 * registerBMapActiveListener. Instance state is the car display metrics, the protocol listener and
 * the open protocol dialog. Most remaining methods read configuration or delegate to a manager.
 */
package net.sytaren.engine.map.baidu.bridge;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.EditText;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import net.sytaren.baidumap.bridge.EngineBaiduBridge;
import net.sytaren.baidumap.bridge.EngineBaiduBridgeInterface;
import net.sytaren.baidumap.communication.DataInputManager;
import net.sytaren.baidumap.event.ListenerImp;
import net.sytaren.baidumap.model.SafeAreaConfig;
import net.sytaren.baidumap.utils.BMapAuthManager;
import net.sytaren.baidumap.utils.BdSearchManager;
import net.sytaren.engine.map.MapManager;
import net.sytaren.engine.map.TrtcInfoManager;
import net.fennora.sytaren.ActivityStackManager;
import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.MobclickAgent;
import net.fennora.sytaren.baidumap.GroupInfoController;
import net.fennora.sytaren.baidumap.MapInterruptController;
import net.fennora.sytaren.bridge.ActivityBridge;
import net.fennora.sytaren.bridge.BMapBridge;
import net.fennora.sytaren.bridge.BMapEngineBridge;
import net.fennora.sytaren.bridge.GroupTalkBridge;
import net.fennora.sytaren.common.base.BaseActivity;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.base.MediaProjectService;
import net.fennora.sytaren.common.base.mirror.DialogFactory;
import net.fennora.sytaren.common.base.mirror.LayerManager;
import net.fennora.sytaren.common.base.mirror.LayerManagerImpl;
import net.fennora.sytaren.common.base.mirror.MirrorBasePresentation;
import net.fennora.sytaren.common.base.mirror.MirrorNaviProtocolDialog;
import net.fennora.sytaren.common.base.mirror.VirtualContext;
import net.fennora.sytaren.common.base.mirror.VirtualScreenRootManager;
import net.fennora.sytaren.common.field.NewMotion;
import net.fennora.sytaren.common.utils.CheckFrontAppUtils;
import net.fennora.sytaren.config.KeyConfig;
import net.fennora.sytaren.group.GroupManagerBridge;
import net.fennora.sytaren.group.intercom.GenerateAudioManager;
import net.fennora.sytaren.mapengine.MapEngineController;
import net.fennora.sytaren.navi.layer.NavigationLineSettingLayer;
import net.fennora.sytaren.navi.map_license.MapLicenseManager;
import net.fennora.sytaren.navi.state.SupportNaviMode;
import net.fennora.sytaren.navi.utils.PxcOrBleConnectedHelp;
import net.fennora.sytaren.permission.CheckingPermission;
import net.fennora.sytaren.permission.CheckingPermissionEntityUtils;
import net.fennora.sytaren.permission.MirrorPermissionLayer;
import net.fennora.sytaren.sdk_communication.P2C.ECP_P2C_SWITCH_TO_SYSTEM_MAIN_PAGE;
import net.fennora.sytaren.sdk_communication.PXCForCar;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.utils.BacKMirrorTools;
import net.fennora.sytaren.utils.Config;
import net.fennora.sytaren.utils.ConnectHelper;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.LocationPermissionManager;
import net.fennora.sytaren.utils.NetUtils;
import net.fennora.sytaren.utils.OrientationManager;
import net.fennora.sytaren.utils.PermissionCheck;
import net.fennora.sytaren.utils.PermissionRequestManager;
import net.fennora.sytaren.utils.Protocol;
import net.fennora.sytaren.utils.SpUtil;

public class EngineBaiduBridgeImpl implements EngineBaiduBridgeInterface {
    /**
     * Preference key read with a default of true in showNaviProtocol and set to false only when
     * the user agrees, so the dialog keeps being offered until the first agreement; a refusal is
     * not stored.
     */
    private static final String SP_KEY_SHOW_NAVI_PROTOCOL = "SHOW_NAVI_PROTOCOL_BMAP";
    private static final String TAG = "EngineBaiduBridgeImpl";
    /**
     * Non-null only while a protocol dialog exists; its dismiss listener sets it back to null, and
     * showNaviProtocol will not build a second dialog while it is set.
     */
    private MirrorNaviProtocolDialog dialog;

    /**
     * Extra protocol observer set by setOnNaviProtocolListener; it gets onShow, onAgree and
     * onRefuse alongside the per-call listener, and null means no extra notification.
     */
    private EngineBaiduBridge.onShowListener mOnProtocolListener = null;

    /**
     * Stays null until intCarDisplayMetrics runs, so getCarDisplayMetrics returns null before
     * that.
     */
    private DisplayMetrics carDisplayMetrics;

    /**
     * Static, so one value is shared by every instance; it starts as true and
     * phoneBaiduMapIsVisible only reads it.
     */
    public static boolean mPhoneBaiduMapIsVisible = true;

    /**
     * Tells the auth manager whether one of the tracked activities is in front: a resume sets the
     * flag to true and a pause sets it to false. Each call registers a new anonymous listener, so
     * calling it twice reports every change twice.
     */
    public void init() {
        ActivityStackManager.getInstance().addActivityLifeListener(new ActivityStackManager.OnActivityLifeListener() {
            @Override
            public void onActivityResume(Activity activity) {
                L.d(TAG, "onActivityResume activity = " + activity.getClass().getName());
                BMapAuthManager.get().setRunningAppProcesses(true);
            }

            @Override
            public void onActivityPause(Activity activity) {

                L.d(TAG, "onActivityPause activity = " + activity.getClass().getName());
                BMapAuthManager.get().setRunningAppProcesses(false);
            }
        });
    }

    /**
     * Observers of activeBMap; getBMapActive never notifies them. They are called on the main
     * thread after the caller's own callback.
     */
    private final ListenerImp<EngineBaiduBridge.OnActiveBaiduCallBack> mOnActiveBaiduCallBack = new ListenerImp<>();

    public void registerBMapActiveListener(EngineBaiduBridge.OnActiveBaiduCallBack listener) {
        mOnActiveBaiduCallBack.addListener(listener);
    }

    public void unRegisterBMapActiveListener(EngineBaiduBridge.OnActiveBaiduCallBack listener) {
        mOnActiveBaiduCallBack.removeListener(listener);
    }

    /**
     * Gives an answer at once from the state already stored, on the calling thread, and reports
     * only to the callback passed in. Success needs four conditions together: an active license, a
     * saved UUID, mini-map auth, and isAuthDriver false. On failure, a saved UUID always yields
     * ERROR_LICENSE. Without one, a bike yields ERROR_BIKE_NO_UUID and every other vehicle, car
     * included, yields ERROR_MOTO_NO_UUID.
     */
    public void getBMapActive(EngineBaiduBridge.OnActiveBaiduCallBack onActiveBaiduCallBack) {
        L.d(TAG, "getBMapActive");
        if (!NetUtils.isOpenNetWork(MainApplication.getInstance())) {
            if (onActiveBaiduCallBack != null) {
                onActiveBaiduCallBack.onError(BMapBridge.RoutePlanError.ERROR_NO_NETWORK);
            }
            return;
        }

        BMapBridge.Vehicle vehicle = BMapBridge.get().getVehicleType();

        boolean isActiveBaiduMap = MapLicenseManager.getManager().isActiveBaiduMap();
        boolean isAuthDriver = MapLicenseManager.getManager().isAuthDriver();
        boolean isNotEmptyUUID = !TextUtils.isEmpty(MapLicenseManager.getManager().getSaveUUID());
        boolean isAuthBaiduMap = MapManager.get().isAuthMiniBMap();

        L.d(TAG, "getBMapActive vehicle = " + vehicle
                + ", isActiveBaiduMap = " + isActiveBaiduMap
                + ", isAuthDriver = " + isAuthDriver
                + " , isNotEmptyUUID = " + isNotEmptyUUID
                + ", isAuthBaiduMap = " + isAuthBaiduMap);

        // Trace: license active, UUID "abc", auth true and isAuthDriver false give onSuccess. The
        // same state with isAuthDriver true gives ERROR_LICENSE because the UUID is non-empty.
        if (isActiveBaiduMap && isNotEmptyUUID && isAuthBaiduMap && !isAuthDriver) {
            if (onActiveBaiduCallBack != null) {
                onActiveBaiduCallBack.onSuccess();
            }
        } else {
            if (onActiveBaiduCallBack != null) {
                if (isNotEmptyUUID) {
                    onActiveBaiduCallBack.onError(BMapBridge.RoutePlanError.ERROR_LICENSE);
                } else {
                    onActiveBaiduCallBack.onError(isVehicleBike() ? BMapBridge.RoutePlanError.ERROR_BIKE_NO_UUID : BMapBridge.RoutePlanError.ERROR_MOTO_NO_UUID);
                }
            }
        }
    }

    private boolean isVehicleBike() {
        return BMapBridge.get().getVehicleType() == BMapBridge.Vehicle.BIKE;
    }

    /**
     * Asynchronous activation. With no network, or with a motorbike or bike that has no saved
     * UUID, it stops at once and posts the error. Otherwise it activates the license and then
     * loads auth. Each exit runs on the main thread and notifies the caller and then
     * mOnActiveBaiduCallBack.
     */
    public void activeBMap(EngineBaiduBridge.OnActiveBaiduCallBack onActiveBaiduCallBack) {
        L.d(TAG, "activeBMap");
        if (!NetUtils.isOpenNetWork(MainApplication.getInstance())) {
            CBThreadPoolExecutor.runOnMainThread(() -> {
                if (onActiveBaiduCallBack != null) {
                    onActiveBaiduCallBack.onError(BMapBridge.RoutePlanError.ERROR_NO_NETWORK);
                }
                mOnActiveBaiduCallBack.notifyAll(l -> l.onError(BMapBridge.RoutePlanError.ERROR_NO_NETWORK));
            });
            return;
        }

        BMapBridge.Vehicle vehicle = BMapBridge.get().getVehicleType();

        boolean isActiveBaiduMap = MapLicenseManager.getManager().isActiveBaiduMap();
        boolean isNotEmptyUUID = !TextUtils.isEmpty(MapLicenseManager.getManager().getSaveUUID());
        boolean isAuthBaiduMap = MapManager.get().isAuthMiniBMap();

        boolean isMotoOrBike = false;
        if (vehicle == BMapBridge.Vehicle.MOTOR || vehicle == BMapBridge.Vehicle.BIKE) {
            isMotoOrBike = true;
        }

        L.d(TAG, "activeBMap vehicle = " + vehicle
                + ", isActiveBaiduMap = " + isActiveBaiduMap
                + ", isNotEmptyUUID = " + isNotEmptyUUID
                + ", isAuthBaiduMap = " + isAuthBaiduMap);

        // Only MOTOR and BIKE stop here when the UUID is empty; a CAR without a UUID goes on to
        // license activation.
        if (isMotoOrBike && !isNotEmptyUUID) {
            CBThreadPoolExecutor.runOnMainThread(() -> {
                BMapBridge.RoutePlanError errorType = isVehicleBike() ? BMapBridge.RoutePlanError.ERROR_BIKE_NO_UUID : BMapBridge.RoutePlanError.ERROR_MOTO_NO_UUID;
                if (onActiveBaiduCallBack != null) {
                    onActiveBaiduCallBack.onError(errorType);
                }
                mOnActiveBaiduCallBack.notifyAll(l -> l.onError(errorType));
            });
            return;
        }

        // Wraps the outcome of the auth step. Inside the notifyAll lambdas the parameter name
        // onActiveBaiduCallBack hides the method argument and stands for each registered listener,
        // so the caller is reached only through the explicit null-checked call before it.
        EngineBaiduBridge.OnActiveBaiduCallBack callBack = new EngineBaiduBridge.OnActiveBaiduCallBack() {
            @Override
            public void onSuccess() {
                CBThreadPoolExecutor.runOnMainThread(() -> {
                    if (onActiveBaiduCallBack != null) {
                        onActiveBaiduCallBack.onSuccess();
                    }
                    mOnActiveBaiduCallBack.notifyAll(onActiveBaiduCallBack -> onActiveBaiduCallBack.onSuccess());
                });
            }

            @Override
            public void onError(BMapBridge.RoutePlanError errorType) {
                CBThreadPoolExecutor.runOnMainThread(() -> {
                    if (onActiveBaiduCallBack != null) {
                        onActiveBaiduCallBack.onError(errorType);
                    }
                    mOnActiveBaiduCallBack.notifyAll(onActiveBaiduCallBack -> onActiveBaiduCallBack.onError(errorType));
                });
            }
        };

        // License first. A license error goes straight to the caller and the listeners, and auth
        // is attempted only after the license succeeds.
        activeBMapLicense(new EngineBaiduBridge.OnActiveBaiduCallBack() {
            @Override
            public void onSuccess() {
                // The auth step is started on the main thread. Its result may arrive on another
                // thread, which is why callBack posts again before notifying.
                CBThreadPoolExecutor.runOnMainThread(() -> activeBMapAuth(callBack));
            }

            @Override
            public void onError(BMapBridge.RoutePlanError errorType) {
                CBThreadPoolExecutor.runOnMainThread(() -> {
                    if (onActiveBaiduCallBack != null) {
                        onActiveBaiduCallBack.onError(errorType);
                    }
                    mOnActiveBaiduCallBack.notifyAll(onActiveBaiduCallBack -> onActiveBaiduCallBack.onError(errorType));
                });
            }
        });
    }

    /**
     * A CAR succeeds at once without loading any auth. Other vehicles ask MapManager. An auth
     * result of false and an error are treated the same way: a bike gets ERROR_BIKE_AUTH and any
     * other vehicle gets ERROR_MOTO_AUTH. The error code and message are dropped.
     */
    private void activeBMapAuth(EngineBaiduBridge.OnActiveBaiduCallBack onActiveBaiduCallBack) {
        BMapBridge.Vehicle vehicle = BMapBridge.get().getVehicleType();
        L.d(TAG, "activeBMapAuth vehicle = " + vehicle);
        if (vehicle == BMapBridge.Vehicle.CAR) {
            if (onActiveBaiduCallBack != null) {
                onActiveBaiduCallBack.onSuccess();
            }
            return;
        }
        MapManager.get().loadBaiduAuth(new BMapBridge.LicenseListener() {

            @Override
            public void onSuccess(boolean auth) {
                if (auth) {
                    if (onActiveBaiduCallBack != null) {
                        onActiveBaiduCallBack.onSuccess();
                    }
                } else {
                    if (onActiveBaiduCallBack != null) {
                        onActiveBaiduCallBack.onError(isVehicleBike() ? BMapBridge.RoutePlanError.ERROR_BIKE_AUTH : BMapBridge.RoutePlanError.ERROR_MOTO_AUTH);
                    }
                }
            }

            @Override
            public void onError(int errorCode, String error) {
                if (onActiveBaiduCallBack != null) {
                    onActiveBaiduCallBack.onError(isVehicleBike() ? BMapBridge.RoutePlanError.ERROR_BIKE_AUTH : BMapBridge.RoutePlanError.ERROR_MOTO_AUTH);
                }
            }
        });
    }

    /**
     * If the license is already active it reports success synchronously and sends no request.
     * Otherwise a false activation result becomes ERROR_LICENSE, and callActivate returns true in
     * both branches.
     */
    private void activeBMapLicense(EngineBaiduBridge.OnActiveBaiduCallBack onActiveBaiduCallBack) {
        L.d(TAG, "activeBMapLicense");
        if (MapLicenseManager.getManager().isActiveBaiduMap()) {
            if (onActiveBaiduCallBack != null) {
                onActiveBaiduCallBack.onSuccess();
            }
            return;
        }

        MapLicenseManager.getManager().activeMap(new MapLicenseManager.ActivateCallBackImpl(0) {
            @Override
            public boolean callActivate(boolean b) {
                if (b) {
                    if (onActiveBaiduCallBack != null) {
                        onActiveBaiduCallBack.onSuccess();
                    }
                } else {
                    if (onActiveBaiduCallBack != null) {
                        onActiveBaiduCallBack.onError(BMapBridge.RoutePlanError.ERROR_LICENSE);
                    }
                }
                return true;
            }
        });
    }

    /**
     * Phone-side input. Of the callbacks, only the done action does work, by starting the keyboard
     * search in DataInputManager. The rest only log or return fixed values, and the shade state
     * always reads as false.
     */
    public void openAppInputKeyboard(EditText editText) {
        BacKMirrorTools.Companion.registSoftInput(editText, new BacKMirrorTools.EditFinishCallBack() {
            @Override
            public void onEditDown() {
                L.d(TAG, "onEditDown:");
                DataInputManager.get().onKeyboardSearchClick();
            }

            @Override
            public Void onItemClick(int position) {
                L.d(TAG, "onItemClick:" + position);
                return null;
            }

            @Override
            public Void onLoadMore() {
                return null;
            }

            @Override
            public void onTextChanged(String text) {
                L.d(TAG, "onTextChanged:" + text);
            }

            @Override
            public boolean getShadeState() {
                L.d(TAG, "setShadeState:");
                return false;
            }

            @Override
            public void setShadeState(boolean boo) {
                L.d(TAG, "setShadeState:" + boo);
            }
        });
    }

    /**
     * Car-side input. It refuses to register while a MirrorPermissionLayer is on top of the car
     * layer stack. With no car layer manager it goes ahead. Every callback is empty or returns
     * false, so a done action here triggers no search.
     */
    public void openAppInputKeyboardInCar(EditText editText) {
        L.d(TAG, "openAppInputKeyboardInCar");
        final LayerManagerImpl carLayerManager = LayerManager.get().getCarImpl();
        if (carLayerManager != null) {
            L.d(TAG, "openAppInputKeyboardInCar top:" + carLayerManager.getTop());
        }
        if (carLayerManager != null) {
            if (carLayerManager.getTop() instanceof MirrorPermissionLayer) {
                L.e(TAG,"openAppInputKeyboardInCar: MirrorPermissionLayer layer is top");
                return;
            }
        }
        BacKMirrorTools.Companion.registSoftInput(editText, new BacKMirrorTools.EditFinishCallBack() {
            @Override
            public void onEditDown() {

            }

            @Override
            public Void onItemClick(int position) {
                return null;
            }

            @Override
            public Void onLoadMore() {
                return null;
            }

            @Override
            public void onTextChanged(String text) {

            }

            @Override
            public boolean getShadeState() {
                return false;
            }

            @Override
            public void setShadeState(boolean boo) {

            }

            @Override
            public boolean hideSearch() {
                return false;
            }
        });
    }

    /**
     * Car type and province are always put, even if null. The number is added only when non-empty,
     * and the engine size only when above zero, so the settings layer sees those keys as absent
     * for "" or 0. The layer is started for a result with request code 1.
     */
    public void openCarNumSettingPage(String carType, String carNum, String privince, int cc) {
        Bundle args = new Bundle();
        args.putString("KEY_CAR_TYPE", carType);
        args.putString("KEY_PROVICE", privince);
        if (!TextUtils.isEmpty(carNum)) {
            args.putString("KEY_CAR_NUMBER", carNum);
        }
        if (cc > 0) {
            args.putInt("KEY_MOTORCYCLE_CC", cc);
        }
        NavigationLineSettingLayer layer = new NavigationLineSettingLayer();
        LayerManager.get().startForResult(layer, args, 1);
    }

    public void closeAppInputKeyboard() {
        BacKMirrorTools.Companion.unRegitSoftInput();
    }

    /**
     * Stops the overlay instead of unregistering soft input, which is what the phone-side close
     * does.
     */
    public void closeAppInputKeyboardInCar() {
        L.d(TAG, "closeAppInputKeyboardInCar");
        BacKMirrorTools.Companion.stopSafeDriveOverlay();
    }

    public void closeMute(boolean isClose) {
        GenerateAudioManager.getInstance().closeMute(isClose);
    }

    public void release() {
    }

    /**
     * The context decides only which branch runs. For an Activity context, the method called
     * through reflection is invoked on the current top activity, and only when that activity's
     * class name matches exactly. For a VirtualContext it is invoked on the root view of that
     * display id, again only on an exact class-name match. Any other context does nothing.
     * Reflection failures are logged and swallowed.
     */
    private void hideBaiduMapView(Context context) {
        Activity activity = ActivityStackManager.getInstance().getTopActivity();
        try {
            if (context instanceof Activity) {
                if (activity != null && TextUtils.equals("net.fennora.sytaren.EcActivity", activity.getClass().getName())) {
                    Class<?> ecActivityCls = Class.forName("net.fennora.sytaren.EcActivity");
                    Method resetBaiduMap = ecActivityCls.getMethod("hideBaiduMapView");
                    resetBaiduMap.invoke(activity);
                }
            } else {
                if (context instanceof VirtualContext) {
                    View rootView = VirtualScreenRootManager.get().getVirtualScreenRootView(((VirtualContext) context).getDisplayId());
                    if (rootView != null && TextUtils.equals("net.fennora.sytaren.mirror.VirtualScreenRootSplitMirror", rootView.getClass().getName())) {
                        Class<?> ecActivityCls = Class.forName("net.fennora.sytaren.mirror.VirtualScreenRootSplitMirror");
                        Method resetBaiduMap = ecActivityCls.getMethod("hideBaiduMapView");
                        resetBaiduMap.invoke(rootView);
                    }
                }
            }
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            L.e(TAG, "Exception e " + e);
        }
    }

    /**
     * Acts only while the group-talk view is on top. With b false: direct-start talkie with
     * exactly one layer goes back to the tripartite page, and anything else pops one layer. With b
     * true: direct start plus an interrupted map does nothing, direct start alone goes back to the
     * tripartite page, and otherwise every layer is popped.
     */
    @Override
    public void onBackBtnClick(boolean b) {
        if (GroupTalkBridge.getImpl().topViewIsGroupTalkView()) {
            if (!b) {
                if (KeyConfig.sdkConfig().isDirectStartTalkie() && LayerManager.get().getLayerCount() == 1) {
                    LayerManager.get().backToTripartitePage();
                } else {
                    LayerManager.get().pop();
                }
            } else {
                Activity activity = ActivityStackManager.getInstance().getLastRemainActivity();
                if (KeyConfig.sdkConfig().isDirectStartTalkie() && MapInterruptController.getInstance().isInterruptBaiduMap(activity)) {
                    // the layers are left as they are
                } else if (KeyConfig.sdkConfig().isDirectStartTalkie()) {
                    LayerManager.get().backToTripartitePage();
                } else {
                    LayerManager.get().popAll();
                }
            }
        }
    }

    /**
     * On a product where isFWNCCProduct is true, it sends the switch-to-main-page command and
     * records the action. Otherwise it checks for a layer tagged "BaiduMapLayer": when none exists
     * the map view is hidden through reflection, and when one exists every layer is popped
     * instead.
     */
    public void onHomeBtnClick(Context context) {
        PXCForCar pxcForCar = PXCService.getInstance(context).getPXCForCar();
        if (pxcForCar.isFWNCCProduct()) {
            pxcForCar.addSendCmdIfConnected(new ECP_P2C_SWITCH_TO_SYSTEM_MAIN_PAGE(context));
            MobclickAgent.onAction(NewMotion.HOME_CARD_CLICK, "退出车联");
        } else {
            if (LayerManager.get().findLayerByTag("BaiduMapLayer") == null) {
                hideBaiduMapView(context);
            } else {
                LayerManager.get().popAll();
            }
        }
    }

    /**
     * Three checks in order, and the first one that holds returns true: the last remaining
     * activity has the exact EcActivity class name, the current activity is a BaseActivity, or the
     * stack manager reports the app as started.
     */
    public boolean isHomeStarted() {
        Activity ecActivity = ActivityStackManager.getInstance().getLastRemainActivity();
        if (null != ecActivity && TextUtils.equals("net.fennora.sytaren.EcActivity", ecActivity.getClass().getName())) {
            return true;
        }

        Activity currentActivity = CheckFrontAppUtils.getCurrentActivity();
        if (currentActivity instanceof BaseActivity) {
            return true;
        }

        boolean isAppStarted = ActivityStackManager.getInstance().isAppStarted();
        if (isAppStarted) {
            return true;
        }

        return false;
    }

    public DisplayMetrics getCarDisplayMetrics() {
        return carDisplayMetrics;
    }

    @Override
    public void intCarDisplayMetrics(Context context) {
        carDisplayMetrics = context.getResources().getDisplayMetrics();
        L.d(TAG, "intCarDisplayMetrics 车机 metrics = " + carDisplayMetrics);
    }

    /**
     * An Activity context always gets 1.0. A display of exactly 480 wide by 224 high gets a fixed
     * 0.25, while 224 wide by 480 high does not match. Any other display gets its densityDpi
     * divided by the application's densityDpi. Example: car 240 dpi over phone 480 dpi gives 0.5.
     */
    public float getMapScale(Context context) {
        if (context instanceof Activity) {
            return 1.0f;
        }

        DisplayMetrics phoneMetrics = MainApplication.getInstance().getResources().getDisplayMetrics();
        DisplayMetrics carMetrics = context.getResources().getDisplayMetrics();

        if ((carMetrics.heightPixels == 224) && (carMetrics.widthPixels == 480)) {
            return 0.25f;
        } else {
            float scale = (float) phoneMetrics.densityDpi;
            float newScale = (float) carMetrics.densityDpi;
            float value = (newScale / scale);
            L.d(TAG, "getBMapScale 手机 metrics = " + phoneMetrics + " ,densityDpi = " + phoneMetrics.densityDpi);
            L.d(TAG, "getBMapScale 车机 metrics = " + carMetrics + " ,densityDpi = " + carMetrics.densityDpi);
            L.d(TAG, "getBMapScale 车机/手机 scale = " + value);
            return value;
        }
    }

    /**
     * A fixed 1.0 whatever the context, unlike getMapScale.
     */
    public float getBMapScale(Context context) {
        return 1.0f;
    }

    public boolean isSwitchVehicleType() {
        return false;
    }

    public boolean isMirror() {
        return MediaProjectService.getInstance().isProjectionConnected();
    }

    /**
     * Only text and i reach the engine; s is only logged.
     */
    public void onPlayTTSText(String text, int i, String s) {
        L.d(TAG, "onPlayTTSText: " + String.format("[speech %s, bPreempt %s, speechId %s]", text, i, s));
        // The annotation is applied first, then every match of the fixed phrase set is removed.
        // Both calls treat their first argument as a regular expression.
        text = text.replaceAll("一路", "一[=yi1]路");
        text = text.replaceAll("(百度|小度|即将开启车道级导航|萝卜快跑提醒)", "");
        MapEngineController.get().playTts(text, i);
    }

    @Override
    public void setOnNaviProtocolListener(EngineBaiduBridge.onShowListener listener) {
        mOnProtocolListener = listener;
    }

    public boolean supportCarInput() {
        PXCForCar pxcForCar = PXCService.getInstance(MainApplication.getInstance()).getPXCForCar();
        return pxcForCar.supportCarInput();
    }

    public boolean phoneBaiduMapIsVisible() {
        return mPhoneBaiduMapIsVisible;
    }

    public int onTTSStatus() {
        return MapEngineController.get().getTtsStatus();
    }

    /**
     * Only true switches the navigation engine, with the fixed argument 11. False only logs.
     */
    public void notifyNaviStatus(boolean isNaving) {
        L.d(TAG, "notifyNaviStatus b = " + isNaving);
        if (isNaving) {
            MapEngineController.get().switchNaviEngine(11);
        }
    }

    /**
     * Returns null when the view-area config, its safe area or the capture config is missing. Left
     * and top padding are the safe-area origin. Right and bottom padding are what remains of the
     * device size after the origin, the safe-area size and the display-rect offset.
     */
    public SafeAreaConfig getSafeAreaConfig() {
        Protocol.ViewAreaConfig viewAreaConfig = MediaProjectService.getInstance().getViewAreaConfig();
        Protocol.ReqConfigCapture reqConfigCapture = MediaProjectService.getInstance().getReqConfigCapture();

        if (viewAreaConfig != null) {
            Protocol.ViewArea safeArea = viewAreaConfig.getSafeArea();
            if (safeArea == null || reqConfigCapture == null) {
                return null;
            }

            Rect displayRect = viewAreaConfig.getDisplayRect();

            int paddingLeft = safeArea.getOriginX();
            int paddingTop = safeArea.getOriginY();
            int paddingRight = 0;
            int paddingBottom = 0;
            int width = safeArea.getWidth();
            int height = safeArea.getHeight();


            int dTop = 0;
            int dLeft = 0;
            if (displayRect != null) {
                dTop = displayRect.top;
                dLeft = displayRect.left;
            }

            // Example: device width 1920, originX 100, width 1600, display left 20 gives 1920 -
            // 100 - 1600 - 20 = 200. Nothing clamps the result, so an oversized safe area yields
            // negative padding.
            paddingRight = reqConfigCapture.getDeviceWidth() - paddingLeft - width - dLeft;
            paddingBottom = reqConfigCapture.getDeviceHeight() - paddingTop - height - dTop;

            int commonHudWidth = viewAreaConfig.getCommonHudWidth();
            int commonHudHeight = viewAreaConfig.getCommonHudHeight();
            int commonMarginStart = viewAreaConfig.getCommonMarginStart();
            int commonMarginTop = viewAreaConfig.getCommonMarginTop();
            int commonMarginENd = viewAreaConfig.getCommonMarginENd();
            int commonCrossEnlargeHeight = viewAreaConfig.getCommonCrossEnlargeHeight();
            int commonServerAreaHeight = viewAreaConfig.getCommonServerAreaHeight();

            int topHudMargin = viewAreaConfig.getTopHudMargin();
            int disPlayWidth = viewAreaConfig.getDisPlayWidth();
            int disPlayHeight = viewAreaConfig.getDisPlayHeight();
            int circleShowHudWidth = viewAreaConfig.getShowHudWidth();
            // Reads the same getter as topHudMargin, so margin and circleTopHudMargin in the built
            // config always hold the same value.
            int circleTopHudMargin = viewAreaConfig.getTopHudMargin();

            SafeAreaConfig safeAreaConfig = new SafeAreaConfig.Builder()
                    .paddingLeft(paddingLeft)
                    .paddingTop(paddingTop)
                    .paddingRight(paddingRight)
                    .paddingBottom(paddingBottom)
                    .commonHudWidth(commonHudWidth)
                    .commonHudHeight(commonHudHeight)
                    .commonMarginStart(commonMarginStart)
                    .commonMarginTop(commonMarginTop)
                    .commonMarginENd(commonMarginENd)
                    .commonCrossEnlargeHeight(commonCrossEnlargeHeight)
                    .commonServerAreaHeight(commonServerAreaHeight)
                    .width(width)
                    .height(height)
                    .margin(topHudMargin)
                    .circleShowHudWidth(circleShowHudWidth)
                    .circleTopHudMargin(circleTopHudMargin)
                    .disPlayWidth(disPlayWidth)
                    .disPlayHeight(disPlayHeight)
                    .build();

            return safeAreaConfig;
        }

        return null;
    }

    /**
     * Maps mirror screen type 1 to 0.3, 0 to 0.4 and 2 to 0.5. Any other type returns -1.0, which
     * callers must treat as having no ratio.
     */
    public float getNaviCardRatio(Context context) {
        int screenType = OrientationManager.get().getMirrorScreenType();
        if (screenType == 1) {
            return 0.3f;
        } else if (screenType == 0) {
            return 0.4f;
        } else if (screenType == 2) {
            return 0.5f;
        }
        return -1.0f;
    }

    public boolean isMotoOrEasyRide() {
        return Config.isMotoOrEasyRide();
    }

    public boolean isSdk() {
        return Config.isSdk();
    }

    public boolean isScreenCircle() {
        // Also true for the simple layout, even when the screen is not circular.
        return OrientationManager.isSimpleLayout() || OrientationManager.isScreenCircle();
    }

    /**
     * Outside SDK mode it is always true. In SDK mode a bike is always false. With car-mode auth
     * it is true, unless the package tag is empty and a motorbike is connected. Without car-mode
     * auth but with moto-driver auth, a CAR is false, and a MOTOR is false unless one of the
     * active flags holds. Every other case falls through to true.
     */
    public boolean supportLimitPlate() {
        if (Config.isSdk()) {
            if (BMapBridge.get().getVehicleType() == BMapBridge.Vehicle.BIKE) {
                return false;
            }
            int naviAuthMode = KeyConfig.sdkConfig().supportBaiDuNaviMode();
            BMapBridge.Vehicle type = BMapBridge.get().getVehicleType();
            boolean isMoto = PxcOrBleConnectedHelp.isConnectedMoto();
            boolean isCarAuth = MapLicenseManager.getManager().supportCarMode(naviAuthMode);
            if (isCarAuth) {
                String tag = ConnectHelper.getTagFromPackageName();
                if (tag.isEmpty()) {
                    L.d(TAG, "supportLimitPlate isMoto = " + isMoto);
                    if (isMoto) {
                        return false;
                    }
                    return true;
                }
                L.d(TAG, "supportLimitPlate true: btk01");
                return true;
            } else {
                // 1 when either the stored "last_active" flag or the live license check says
                // active. Because || binds before ?:, the whole or-expression chooses between 1
                // and 0.
                int auto = SpUtil.getBoolean(MainApplication.getInstance(), "last_active", false) || MapLicenseManager.getManager().isActiveBaiduMap() ? 1 : 0;
                boolean isMotoAuth = MapLicenseManager.getManager().supportMotoDriver(naviAuthMode);
                if (isMotoAuth) {
                    if (type == BMapBridge.Vehicle.MOTOR && auto == 0) {
                        return false;
                    }
                    if (type == BMapBridge.Vehicle.CAR) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Returns the stored flag, meaning the protocol is still unaccepted, not whether a dialog
     * actually appeared. A null listener only gets the flag back. A false flag calls onAgree at
     * once. With a true flag, cover mode while connecting uses the presentation's context, which
     * may be null, and otherwise the top activity is used only if it is a BaseActivity. With no
     * usable context, or a dialog already open, nothing is shown and the listener is not called.
     */
    public boolean showNaviProtocol(EngineBaiduBridgeInterface.OnActionListener listener) {
        Context context = MainApplication.getInstance();
        boolean b = SpUtil.getBoolean(context, SP_KEY_SHOW_NAVI_PROTOCOL, true);
        if (listener != null) {
            if (b) {
                Context activity = ActivityStackManager.getInstance().getTopActivity();
                PXCForCar pxcForCar = PXCService.getInstance(context).getPXCForCar();
                if (pxcForCar.isCoverMode() && pxcForCar.isConnecting()) {
                    MirrorBasePresentation presentation = ActivityBridge.getImpl().getPresentation();
                    Context displayContext = presentation != null ? presentation.getContext() : null;
                    activity = displayContext;
                } else if (!(activity instanceof BaseActivity)) {
                    activity = null;
                }
                if (activity != null && dialog == null) {
                    dialog = DialogFactory.createDialog(activity, MirrorNaviProtocolDialog.class);
                    if (dialog != null) {
                        BMapEngineBridge.getImpl().setLockView(false);
                        dialog.setActionListener(new MirrorNaviProtocolDialog.OnActionListener() {
                            @Override
                            public void onSure() {
                                // Stored before the callbacks run, so a showNaviProtocol call made
                                // from inside onAgree already sees false.
                                SpUtil.put(context, SP_KEY_SHOW_NAVI_PROTOCOL, false);
                                listener.onAgree();
                                if (mOnProtocolListener != null) {
                                    mOnProtocolListener.onAgree();
                                }
                            }

                            @Override
                            public void onRefuse() {
                                listener.onRefuse();
                                if (mOnProtocolListener != null) {
                                    mOnProtocolListener.onRefuse();
                                }
                            }
                        });
                        // Clearing the field on dismissal is what allows a later call to build a
                        // new dialog.
                        dialog.setOnDismissListener(dialogInterface -> dialog = null);
                        if (mOnProtocolListener != null) {
                            mOnProtocolListener.onShow(true);
                        }
                        dialog.show();
                    }
                }
            } else {
                listener.onAgree();
            }
        }
        return b;
    }

    /**
     * The base value comes from SDK config, from the moto-only mode or from the default mode. On
     * touch devices the bit with value 4 is then cleared. Example: 7 becomes 3, and 3 stays 3.
     */
    public int supportBaiDuNaviMode() {
        int supportBaiDuNaviType;
        if (Config.isSdk()) {
            supportBaiDuNaviType = KeyConfig.sdkConfig().supportBaiDuNaviMode();
        } else if (Config.isMotoOrEasyRide()) {
            supportBaiDuNaviType = SupportNaviMode.MOTO_ONLY.value();
        } else {
            supportBaiDuNaviType = SupportNaviMode.DEFAULT.value();
        }
        if (ConnectHelper.isTouchDevices()) {
            supportBaiDuNaviType &= ~4;
        }
        return supportBaiDuNaviType;
    }

    @Override
    public void addTRTCRoom(Context context) {
        if (!KeyConfig.sdkConfig().supportTrtc()) {
            L.d(TAG, "is not supportTrtc");
            return;
        }
        L.d(TAG, "addTRTCRoom context:" + context);
        TrtcInfoManager.get().init();
        List<CheckingPermission> permissions = new ArrayList<>();
        CheckingPermission permission = CheckingPermissionEntityUtils.getCheckingPermissionFromType(context,
                2);
        CheckingPermission.PermissionState state = permission.checkPermission();
        if (state != CheckingPermission.PermissionState.STATE_GRANT) {
            permissions.add(permission);
        }
        CheckingPermission permission2 = CheckingPermissionEntityUtils.getCheckingPermissionFromType(context,
                18);
        CheckingPermission.PermissionState state2 = permission2.checkPermission();
        if (state2 != CheckingPermission.PermissionState.STATE_GRANT) {
            permissions.add(permission2);
        }
        PermissionCheck.checkFennoRaPermissions(permissions,  granted -> {
            if (!granted) {
                SpUtil.put(MainApplication.getInstance(), "TRTC_MIC_STATUS", false);
            }
            long roomId = SpUtil.getLong(MainApplication.getInstance(), "GROUP_ROOM_ID", 0L);
            String roomName = String.valueOf(roomId);
            GenerateAudioManager.getInstance().enterRoom(roomName, GroupInfoController.get().getNickName());
        });
    }

    @Override
    public void exitTRTCRoom() {
        GenerateAudioManager.getInstance().exitRoom();
    }

    /**
     * Order: report the car position with the single-element array {2}, leave the group, then exit
     * the audio room.
     */
    public void onMemberLeftBcst() {
        BdSearchManager.get().onBackCarPosition(new int[]{2});
        GroupManagerBridge.getInstance().groupDisconnect();
        GenerateAudioManager.getInstance().exitRoom();
    }

    public boolean isLand(Context context) {
        return OrientationManager.get().isLand(context);
    }

    @Override
    public void closeTRTCMac(boolean isClose) {
        if (!KeyConfig.sdkConfig().supportTrtc()) {
            L.d(TAG, "is not supportTrtc");
            return;
        }
        Activity activity = ActivityStackManager.getInstance().getTopActivity();
        L.d(TAG, "activity:" + activity);
        TrtcInfoManager.get().init();
        if (activity != null) {
            if (PermissionCheck.checkPermissionGrant(activity, new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE})) {
                GenerateAudioManager.getInstance().muteAudio(isClose);
                return;
            }
            List<CheckingPermission> permissionList = new ArrayList<>();
            CheckingPermission microPhone = CheckingPermissionEntityUtils.getCheckingPermissionFromType(activity,
                    2);
            CheckingPermission.PermissionState state = microPhone.checkPermission();
            if (state != CheckingPermission.PermissionState.STATE_GRANT) {
                permissionList.add(microPhone);
            }
            PermissionCheck.checkFennoRaPermissions(permissionList, granted -> {
                if (granted) {
                    GenerateAudioManager.getInstance().muteAudio(isClose);
                }
            });
        } else {
            L.w(TAG, "activity is null");
        }
    }

    /**
     * Permission 13 must be granted or it returns false. Then permission 8 granted gives true.
     * Failing that, it is true only if background location was requested before and no permission
     * request is in progress now.
     */
    public boolean shouldShowInputWhenBeginSearch(Context context) {
        if (!PermissionCheck.checkPermissionGrant(context,
                13)) {
            return false;
        }
        if(PermissionCheck.checkPermissionGrant(context,
                8)){
            return true;
        }
        if(LocationPermissionManager.getInstance().isHasRequestBackgroundLocationPermission()){
            return !PermissionRequestManager.getManager().isRequestState();
        }
        return false;
    }

    public boolean hasTencentTalkAppIdAndKey() {
        int appId = KeyConfig.get().getTencentTalkAppId();
        String appKey = KeyConfig.get().getTencentTalkAppSecret();
        // Both parts are needed: an app id above zero and a non-empty secret. An id of 0 with a
        // secret still gives false.
        return appId > 0 && !TextUtils.isEmpty(appKey);
    }

    public boolean isMirrorLand() {
        // Motorbike connections derive landscape from the safe area being not portrait. Other
        // connections use the mirror orientation flag directly.
        if (ConnectHelper.isMoto()) {
            return !OrientationManager.get().isSafeAreaPort(MainApplication.getInstance());
        } else {
            return OrientationManager.get().isMirrorLand();
        }
    }

    public int getBaiduLayoutType() {
        return KeyConfig.sdkConfig().getMapNaviLayoutStyle();
    }

    public boolean isActiveBaiduMap() {
        return MapLicenseManager.getManager().isActiveBaiduMap();
    }
}
