/*
 * Exposes static entry points that forward events, permission results and queries from elsewhere
 * in the program into the EC layer, all routed through EcManager. Each method looks up its target
 * from EcManager at call time and passes its arguments on unchanged. Calls aimed at the general
 * manager go straight through. Calls aimed at the settings, custom-protocol, TwinSpace, music or
 * Bluetooth sub-managers first check that the registered instance is the concrete class whose
 * method they need, and silently do nothing otherwise. No state lives here, so any required call
 * order, such as initialising before other calls, is up to EcManager.
 */
package net.fennora.sytaren.ec;

import android.app.Activity;
import android.app.Application;

import androidx.fragment.app.FragmentActivity;

import net.fennora.sytaren.bridge.NaviBridgeInterface;
import net.fennora.sytaren.ec.bluetooth.BluetoothConnectManager;
import net.fennora.sytaren.ec.bluetooth.IBluetoothConnectManager;
import net.fennora.sytaren.ec.music.IMusicControlManager;
import net.fennora.sytaren.ec.music.MusicControlManager;
import net.fennora.sytaren.ec.protocol.CustomProtocolManager;
import net.fennora.sytaren.ec.protocol.ICustomProtocolManager;
import net.fennora.sytaren.ec.settings.EcSettings;
import net.fennora.sytaren.ec.settings.IEcSettings;
import net.fennora.sytaren.ec.twinspace.ITwinSpaceManager;
import net.fennora.sytaren.ec.twinspace.TwinSpaceApp;
import net.fennora.sytaren.ec.twinspace.TwinSpaceManager;
import net.fennora.sytaren.utils.L;

/**
 * @brief 此工具类方法供内部使用,示例如下:
 * Method method = Class.forName("net.fennora.sytaren.ec.ReflectUtil").getMethod("method name");
 * method.invoke(null);
 */
public class ReflectUtil {
    /**
     * Triggered when a connection starts through an accessory; the manager is asked to allow
     * mirroring and begin listening, with no result returned to the caller.
     */
    public static void ecStartPXCByAccessory() {
        EcManager.getManager().allowMirrorAndListen();
    }

    public static void ecVirtualProjectionSuccess() {
        EcManager.getManager().onMirrorProjectionEnded();
    }

    public static void ecMirrorProjectionSuccess() {
        EcManager.getManager().onMirrorProjectionSuccess();
    }

    public static void ecPXCConnected(boolean is_mirror) {
        EcManager.getManager().onPxcConnected2();
    }

    /**
     * The mirror flag is handed to the manager unchanged along with the disconnect notice.
     */
    public static void ecPXCDisconnected(boolean is_mirror) {
        EcManager.getManager().onPxcDisconnected(is_mirror);
    }

    public static void ecUploadNetLinkInfo(boolean is_nfc, int result) {
        // Only a concrete EcSettings receives the net-link result: if getEcSettings returns null
        // or another IEcSettings implementation, instanceof is false and the result is dropped
        // without any log.
        IEcSettings ecSettings = EcManager.getEcSettings();
        if (ecSettings instanceof EcSettings) {
            ((EcSettings) ecSettings).callbackNetLinkInfoStatus(is_nfc, result);
        }
    }

    /**
     * Initialises the EC layer from the Application with the given key and secret, passing null
     * for the last two initApp parameters; no other method here checks that this has run first.
     */
    public static void ecPreInit(Application app, String appKey, String appSecret) {
        EcManager.getManager().initApp(app, appKey, appSecret, null, null);
    }

    /**
     * Forwards the Activity that should host the media projection request; the permission outcome
     * comes back separately through onHandleMediaProjectionPermission.
     */
    public static void onReceiveRequestMediaProjection(Activity activity) {
        EcManager.getManager().notifyMediaProjectionRequest(activity);
    }

    public static void onReceiveRequestIgnoreBatteryOptimization(Activity activity) {
        EcManager.getManager().notifyIgnoreBatteryRequest(activity);
    }

    public static void onReceiveRequestBackgroundLocation(Activity activity) {
        EcManager.getManager().notifyBackgroundLocationRequest(activity);
    }

    public static void onReceiveRequestAlertPermission(Activity activity) {
        EcManager.getManager().notifyAlertPermissionRequest(activity);
    }

    /**
     * The permission value is an int code passed through untouched, so it must match the codes the
     * manager itself uses; success carries the grant result.
     */
    public static void callBackPermission(int permission, boolean success) {
        EcManager.getManager().callBackPermission(permission, success);
    }

    public static void onReceiveRequestReadExternalStoragePermission(Activity activity) {
        EcManager.getManager().notifyReadStoragePermissionRequest(activity);
    }

    public static void onHandleMediaProjectionPermission(boolean isAllow) {
        EcManager.getManager().onHandleMediaProjectionPermission(isAllow);
    }

    /**
     * The manager's boolean verdict on the route and ques pair is returned directly, so a
     * reflective caller receives it boxed as a Boolean from Method.invoke.
     */
    public static boolean onReceiveAuthConnect(String route, String ques) {
        return EcManager.getManager().onReceiveAuthConnect2(route, ques);
    }

    public static void onReceiveOpenNaviSwitchForeground(Activity activity) {
        EcManager.getManager().notifyNaviSwitchForeground(activity);
    }

    public static void onReceiveTrueMirrorSwitchForeground(Activity activity) {
        EcManager.getManager().notifyTrueMirrorSwitchForeground(activity);
    }

    /**
     * Car head-unit identity and name strings are passed on as received, with no null or empty
     * check here.
     */
    public static void onReceiveHuid(String huid) {
        EcManager.getManager().notifyCarHuid(huid);
    }

    public static void onReceiveHuName(String huName) {
        EcManager.getManager().notifyCarName(huName);
    }

    /**
     * The map navigation start and stop pairs below mirror each other: startAll and
     * sentNotification are passed straight through, and the separate end callbacks take no
     * arguments.
     */
    public static void onStartAmapNavi(boolean startAll) {
        EcManager.getManager().notifyStartAmapNavi(startAll);
    }

    public static void onStopAmapNavi(boolean sentNotification) {
        EcManager.getManager().notifyStopAmapNavi(sentNotification);
    }

    public static void onAmapNaviEnd() {
        EcManager.getManager().notifyAmapNaviEnd();
    }

    public static void onStartBmapNavi(boolean startAll) {
        EcManager.getManager().notifyStartBmapNavi(startAll);
    }

    public static void onStopBmapNavi(boolean sentNotification) {
        EcManager.getManager().notifyStopBmapNavi(sentNotification);
    }

    public static void onBmapNaviEnd() {
        EcManager.getManager().notifyBmapNaviEnd();
    }

    public static void onEcDisconnect() {
        EcManager.getManager().notifyEcDisconnect();
    }

    /**
     * Hands the module id and raw bytes to the concrete CustomProtocolManager; the same array
     * reference is passed on, with no copy made here, and a null or other implementation drops the
     * message.
     */
    public static void onReceiveCustomProtocol(int module, byte[] bytes) {
        ICustomProtocolManager tempManager = EcManager.getCustomProtocolManager();
        if (tempManager instanceof CustomProtocolManager) {
            ((CustomProtocolManager) tempManager).callbackReceiveCustomProtocol(module, bytes);
        }
    }

    /**
     * Query entry points like this one only read the manager's current flag, so a caller can check
     * it before deciding whether to issue a new request.
     */
    public static boolean isRequestMirrorProjection() {
        return EcManager.getManager().isMirrorProjectionRequesting();
    }

    public static boolean isRequestAlertWindowPermission() {
        return EcManager.getManager().isAlertWindowRequesting();
    }

    /**
     * Unlike the notify methods, which take a plain Activity, this one needs a FragmentActivity,
     * so callers must supply that subtype.
     */
    public static void requestMirrorProjection(FragmentActivity activity) {
        EcManager.getManager().requestMirrorProjection(activity);
    }

    public static void onUpdateLockTimerWhenScreenOff() {
        EcManager.getManager().updateLockTimerOnScreenOff();
    }

    /**
     * The login listener is passed to the manager, which is responsible for invoking it; nothing
     * here keeps a reference.
     */
    public static void onMotoLogin(NaviBridgeInterface.OnMotoLoginListener listener) {
        EcManager.getManager().showMotoLogin(listener);
    }

    /**
     * Every TwinSpace entry point repeats this guard: the manager is fetched anew on each call, so
     * one registered after startup is picked up, while a null or non-TwinSpaceManager instance
     * turns the call into a no-op.
     */
    public static void onAppOpenPage(TwinSpaceApp app) {
        ITwinSpaceManager manager = EcManager.getTwinSpaceManager();
        if (manager instanceof TwinSpaceManager) {
            ((TwinSpaceManager) manager).onAppOpenPage(app);
        }
    }


    public static void onAppClosePage(TwinSpaceApp app) {
        ITwinSpaceManager manager = EcManager.getTwinSpaceManager();
        if (manager instanceof TwinSpaceManager) {
            ((TwinSpaceManager) manager).onAppClosePage(app);
        }
    }

    /**
     * ROM uninstall and download-install notices carry no payload; the app-install variants below
     * differ only in which callback receives the TwinSpaceApp.
     */
    public static void onReceiveCarUninstallRom() {
        ITwinSpaceManager manager = EcManager.getTwinSpaceManager();
        if (manager instanceof TwinSpaceManager) {
            ((TwinSpaceManager) manager).callbackUninstallRom();
        }
    }

    public static void onReceiveCarDownloadInstallRom() {
        ITwinSpaceManager manager = EcManager.getTwinSpaceManager();
        if (manager instanceof TwinSpaceManager) {
            ((TwinSpaceManager) manager).callbackDownloadInstallRom();
        }
    }

    public static void onReceiveCarInstallApp(TwinSpaceApp app) {
        ITwinSpaceManager manager = EcManager.getTwinSpaceManager();
        if (manager instanceof TwinSpaceManager) {
            ((TwinSpaceManager) manager).callbackCarInstallApp(app);
        }
    }

    public static void onReceiveCarInstallAppByDownload(TwinSpaceApp app) {
        ITwinSpaceManager manager = EcManager.getTwinSpaceManager();
        if (manager instanceof TwinSpaceManager) {
            ((TwinSpaceManager) manager).callbackCarInstallAppByDownload(app);
        }
    }

    public static void onReceiveCarInstallAppByMarker(TwinSpaceApp app) {
        ITwinSpaceManager manager = EcManager.getTwinSpaceManager();
        if (manager instanceof TwinSpaceManager) {
            ((TwinSpaceManager) manager).callbackCarInstallAppByMarker(app);
        }
    }

    /**
     * Music-related callbacks identify the app by acName; state is an int code forwarded without
     * range checking.
     */
    public static void onUnInstallAppState(String acName, int state) {
        IMusicControlManager musicControlManager = EcManager.getMusicControlManager();
        if (musicControlManager instanceof MusicControlManager) {
            ((MusicControlManager) musicControlManager).onUnInstallAppState(acName, state);
        }
    }

    public static void onVmAppStoped(String acName) {
        IMusicControlManager musicControlManager = EcManager.getMusicControlManager();
        if (musicControlManager instanceof MusicControlManager) {
            ((MusicControlManager) musicControlManager).onVmAppStoped(acName);
        }
    }

    /**
     * The flag and the manager instance are logged before the type check, so even a dropped event
     * leaves a trace; string concatenation prints null when no manager is registered.
     */
    public static void onReceiveBluetoothIsConnected(boolean isConnect) {
        IBluetoothConnectManager bluetoothConnectManager = EcManager.getBluetoothConnectManager();
        L.d("ReflectUtil", "onReceiveBluetoothIsConnected() isConnect=" + isConnect + " ,bluetoothConnectManager:" + bluetoothConnectManager);
        if (bluetoothConnectManager instanceof BluetoothConnectManager) {
            ((BluetoothConnectManager) bluetoothConnectManager).onReceiveBluetoothIsConnected(isConnect);
        }
    }

    /**
     * The device MAC is forwarded as given; both Bluetooth request callbacks log the manager
     * first, in the same way as the connection callback above.
     */
    public static void onReceiveRequestBluetoothPermission(String deviceMac) {
        IBluetoothConnectManager bluetoothConnectManager = EcManager.getBluetoothConnectManager();
        L.d("ReflectUtil", "onReceiveRequestBluetoothPermission() bluetoothConnectManager:" + bluetoothConnectManager);
        if (bluetoothConnectManager instanceof BluetoothConnectManager) {
            ((BluetoothConnectManager) bluetoothConnectManager).callbackRequestBluetoothPermission(deviceMac);
        }
    }

    public static void onReceiveRequestBluetoothEnable(String deviceMac) {
        IBluetoothConnectManager bluetoothConnectManager = EcManager.getBluetoothConnectManager();
        L.d("ReflectUtil", "onReceiveRequestBluetoothEnable() bluetoothConnectManager:" + bluetoothConnectManager);
        if (bluetoothConnectManager instanceof BluetoothConnectManager) {
            ((BluetoothConnectManager) bluetoothConnectManager).callbackRequestBluetoothEnable(deviceMac);
        }
    }

    public static void onReceiveOpenLocalMusicSwitchForeground(Activity activity) {
        EcManager.getManager().notifyLocalMusicSwitchForeground(activity);
    }

    /**
     * The transport type is an int code handed to the manager as is.
     */
    public static void onReceiveTransportType(int type) {
        EcManager.getManager().onReceiveTransportType2(type);
    }

    /**
     * Returns the manager's boolean result for showing the toast, so a reflective caller can tell
     * whether it was handled.
     */
    public static boolean showEcToast(String content) {
        return EcManager.getManager().showEcToast2(content);
    }
}
