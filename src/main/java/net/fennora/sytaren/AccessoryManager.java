/*
 * Manages one USB accessory link for the app through a single shared instance. An attach intent or
 * a startup scan leads to a permission check, a match against an XML list of model and
 * manufacturer pairs, and then opening the accessory's file descriptor and handing it to JAdbd. A
 * successful open sets connectedAccessory, accessoryDescriptor and accessoryOpened together and
 * arms a 60-second timeout; onPxcConnected or closeAccessory disarms it. AccessoryReceiver handles
 * the permission result and the detach and power-disconnect broadcasts. It tears the link down
 * through closeAccessory and, depending on the client's transport type, also releases PXC and the
 * media socket.
 */
package net.fennora.sytaren;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.XmlResourceParser;
import android.hardware.usb.UsbAccessory;
import android.hardware.usb.UsbManager;
import android.os.ParcelFileDescriptor;
import android.widget.Toast;

import com.ReceiverUtils;
import java.io.File;
import java.net.InetAddress;

import net.fennora.sytaren.bridge.ActivityBridge;
import net.fennora.sytaren.bridge.ConnectBridge;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.base.MediaProjectService;
import net.fennora.sytaren.common.base.WifiDirectService;
import net.fennora.sytaren.common.debug.DebugManager;
import net.fennora.sytaren.ec.R;
import net.fennora.sytaren.ec.ReflectUtil;
import net.fennora.sytaren.fragment.UsbConnectFragment;
import net.fennora.sytaren.sdk_communication.C2P.ECP_C2P_CLIENT_INFO;
import net.fennora.sytaren.sdk_communication.PXCForCar;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.system.pay.CustomChargeManger;
import net.fennora.sytaren.utils.ClientVerify;
import net.fennora.sytaren.utils.Config;
import net.fennora.sytaren.utils.FileStorageManager;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.PendingIntentUtil;

/**
 * 用于处理adb连接
 */

public class AccessoryManager {
    public static final String TAG = "AccessoryManager";

    /**
     * Created eagerly when the class loads; every static and receiver path reaches the shared
     * state through this one object.
     */
    private static final AccessoryManager instance = new AccessoryManager();

    public static AccessoryManager getInstance() {
        return instance;
    }

    /**
     * The value -1 means openAccessory falls back to R.xml.accessory_filter; setAccessoryXmlFile
     * replaces it, and the new value is used from the next open on.
     */
    private int accessoryXmlRes = -1;
    private AccessoryReceiver accessoryReceiver;
    /**
     * Together with accessoryDescriptor, this is set only after initJAdbd succeeds and is cleared
     * in closeAccessory; while either is non-null, both onReceiveIntent and openAccessory refuse
     * to open another accessory.
     */
    private UsbAccessory connectedAccessory;
    private ParcelFileDescriptor accessoryDescriptor;
    private UsbConnectCallback connectCallback;
    /**
     * Volatile because it is written on the caller's thread and by connectTimeoutTask on a pool
     * thread; true means a link was opened but onPxcConnected has not yet been called.
     */
    private volatile boolean accessoryOpened = false;
    /**
     * Scheduled 60000 ms after a successful open; if neither onPxcConnected nor closeAccessory
     * cancels it first, it clears the flag and reports a USB connection failure.
     */
    private final Runnable connectTimeoutTask = () -> {
        accessoryOpened = false;
        ConnectBridge.getImpl().onUsbConnectFailed();
    };

    private AccessoryManager() {
    }

    /**
     * Default no-op body, so a subclass overrides only what it needs; registered through
     * setUsbConnectCallback.
     */
    public abstract static class UsbConnectCallback {
        /**
         * called when usb connect is failed due to some error occur
         */
        public void usbConnectFail(int errorCode, String reason) {
        }
    }

    /**
     * Logs the failure with its origin tag and posts the callback to the main thread; with no
     * callback set, only the log is written.
     */
    private void notifyUsbConnectFail(int errorCode, String reason, String from) {
        L.d(TAG, "usbConnectFail: [" + errorCode + "] " + reason + " ,from=" + from);
        if (connectCallback != null) {
            CBThreadPoolExecutor.runOnMainThread(() -> connectCallback.usbConnectFail(errorCode, reason));
        }
    }

    /**
     * 关闭 Accessory
     *
     * @return 是否连接车机
     */
    public boolean closeAccessory() {
        L.d(TAG, "closeAccessory:" + connectedAccessory);
        // If the timeout is still pending, it is cancelled and the failure is reported now instead
        // of when the timer would have fired.
        if (accessoryOpened) {
            accessoryOpened = false;
            CBThreadPoolExecutor.getThreadPoolExecutor().removeExecuteDelay(connectTimeoutTask);
            ConnectBridge.getImpl().onUsbConnectFailed();
        }
        try {
            // The PXC state is read before JAdbd is released, so the result reflects whether a
            // connection was live at the moment of disconnect.
            PXCForCar pxcForCar = PXCService.getInstance(MainApplication.getInstance()).getPXCForCar();
            boolean isConnect = pxcForCar.isConnecting();

            JAdbd.getInstance().releaseJAdbd();
            connectedAccessory = null;
            // Returns the PXC state only when a descriptor was actually held and closed; with no
            // descriptor, or if any step throws, the result is false. Receivers use this value to
            // decide whether to show the disconnect toast.
            if (accessoryDescriptor != null) {
                accessoryDescriptor.close();
                accessoryDescriptor = null;
                return isConnect;
            }
        } catch (Throwable t) {
            L.e(TAG, t);
        }
        return false;
    }

    /**
     * Called once the PXC link is up; it only disarms the pending timeout so no failure is
     * reported for this open.
     */
    public void onPxcConnected() {
        if (accessoryOpened) {
            accessoryOpened = false;
            CBThreadPoolExecutor.getThreadPoolExecutor().removeExecuteDelay(connectTimeoutTask);
        }
    }


    /**
     * A null intent yields an empty action. Only an attach intent that carries an accessory is
     * handled directly. An attach intent without the extra falls through to discoverAccessory, and
     * any other action reaches discovery only when fromOnCreate is true. For example, a launch
     * intent with fromOnCreate=true scans getAccessoryList.
     */
    public void onReceiveIntent(Context context, Intent intent, boolean fromOnCreate) {
        String action = intent == null ? "" : intent.getAction();

        L.d(TAG, "onReceiveIntent: " + action + ", fromOnCreate=" + fromOnCreate);

        if (UsbManager.ACTION_USB_ACCESSORY_ATTACHED.equals(action)) {
            // An accessory is already held, so a repeated attach intent is ignored rather than
            // opening a second descriptor.
            if (connectedAccessory != null || accessoryDescriptor != null) {
                L.d(TAG, "onReceiveIntent: accessory is online, do not need to reopen it");
                return;
            }
            UsbAccessory accessory = intent.getParcelableExtra(UsbManager.EXTRA_ACCESSORY);
            if (accessory != null) {
                UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
                if (usbManager == null) {
                    L.e(TAG, "onReceiveIntent: usbManager is null");
                    return;
                }
                L.d(TAG, "onReceiveIntent() accessory:" + accessory);
                if (usbManager.hasPermission(accessory)) {
                    openAccessory(context, accessory);
                } else {
                    L.d(TAG, "onReceiveIntent() requestPermission");
                    // The receiver is registered before asking, so the asynchronous permission
                    // broadcast is caught and routed to openAccessory or
                    // discoverByPermissionDenied.
                    registerAccessoryReceiver(context);
                    usbManager.requestPermission(accessory, PendingIntentUtil.getBroadcast(context, 0, new Intent("net.fennora.sytaren.action.USB_PERMISSION")));
                }
                return;
            }
        } else if (!fromOnCreate)
            return;
        discoverAccessory(context);
    }

    /**
     * Return codes: -1 means no UsbManager; -2 means a null accessory or a failed open; 0 means
     * opened; 1 means permission was requested, and the actual open happens later in
     * AccessoryReceiver.
     */
    public int openAccessoryFromVivo(Context context, UsbAccessory accessory) {
        UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        if (usbManager == null) {
            L.e(TAG, "openAccessoryFromVivo: usbManager is null");
            return -1;
        }
        if (accessory == null) {
            L.e(TAG, "openAccessoryFromVivo: accessory is null");
            return -2;
        }

        if (usbManager.hasPermission(accessory)) {
            return openAccessory(context, accessory) ? 0 : -2;
        } else {
            L.d(TAG, "openAccessoryFromVivo: requestPermission");
            registerAccessoryReceiver(context);
            usbManager.requestPermission(accessory, PendingIntentUtil.getBroadcast(context, 0, new Intent("net.fennora.sytaren.action.USB_PERMISSION")));
            return 1;
        }
    }

    /**
     * Returns true only when this call opened the accessory. It returns false on a filter
     * mismatch, a missing UsbManager, a null descriptor, a JAdbd init failure, any thrown error,
     * or when an accessory is already held.
     */
    private boolean openAccessory(Context context, UsbAccessory accessory) {
        L.c(TAG, "openAccessory: " + accessory);
        if (accessory == null) {
            return false;
        }
        if (!matchAccessoryFilter(accessory, accessoryXmlRes == -1 ? R.xml.accessory_filter : accessoryXmlRes)) {
            L.d(TAG, "openAccessory: accessory properties are not matched");
            return false;
        }
        if (connectedAccessory == null && accessoryDescriptor == null) {
            String logFilename = null;
            // A log path is given to initJAdbd only when the debug AOA-log switch is on; otherwise
            // null is passed.
            if (DebugManager.get().isWriteAoaLog()) {
                logFilename = new File(FileStorageManager.getLogDir(), "jadbd.log").getAbsolutePath();
            }

            UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
            if (usbManager == null) {
                L.e(TAG, "openAccessory: usbManager is null");
                return false;
            }
            try {
                ParcelFileDescriptor accessoryFd = usbManager.openAccessory(accessory);
                if (accessoryFd == null) {
                    L.e(TAG, "openAccessory: failed to open accessory=" + accessory);
                    return false;
                }

                // Nonzero from initJAdbd means failure. The listener outlives this call and is
                // invoked later with the car UUID or with link errors.
                if (JAdbd.getInstance().initJAdbd(accessoryFd, new JAdbd.JAdbdListener() {
                    // Per-listener timestamp that throttles the disconnect toast.
                    private long lastToastTime;

                    @Override
                    public void onUuidReceived(String carUUID) {
                        ClientVerify.setCarUUID(carUUID);
                    }

                    @Override
                    public void onError(int code, String msg) {
                        L.c(TAG, "JAdbdErrorListener.onEvent code=" + code + "," + msg);
                        // Codes 9005 and 9019 navigate to UsbConnectFragment, except in SDK
                        // builds. Every other code shows a toast at most once per 1000 ms. Errors
                        // at t=0 and t=500 give one toast; a third at t=1200 gives a second.
                        if (code != 9005 && code != 9019) {
                            if (System.currentTimeMillis() - lastToastTime > 1000) {
                                CBThreadPoolExecutor.runOnMainThread(() -> Toast.makeText(context, context.getString(R.string.usb_disconnect), Toast.LENGTH_LONG).show());
                                lastToastTime = System.currentTimeMillis();
                            }
                        } else {
                            if (Config.isSdk()) {
                                L.e(TAG, "sdk skip jump to UsbConnectFragment");
                            }else{
                                CBThreadPoolExecutor.runOnMainThread(()->{
                                    L.d(TAG, "jump to UsbConnectFragment ");
                                    // Checked on the main thread so repeated errors do not stack
                                    // duplicate UsbConnectFragment instances.
                                    if (!(ActivityBridge.getImpl().getTopFragment() instanceof UsbConnectFragment)) {
                                        ActivityBridge.getImpl().addFragment(new UsbConnectFragment());
                                    }
                                });
                            }
                        }
                        // Every error path closes the accessory and, for transport types 0 or 1,
                        // stops the media socket before notifying the callback.
                        AccessoryManager.this.closeAccessory();
                        PXCService pxcService = PXCService.getInstance(context);
                        ECP_C2P_CLIENT_INFO clientInfo = pxcService.getPXCForCar().getClientInfo();
                        if (clientInfo != null) {
                            int transportType = clientInfo.getTransportType();
                            if (transportType == 0
                                    || transportType == 1) {
                                MediaProjectService.getInstance().stopAndCloseSocket();
                            }
                        }
                        notifyUsbConnectFail(code, msg, "initJAdbd onError");
                    }
                }, logFilename) != 0) {
                    L.c(TAG, "openAccessory: initJAdbd failed");

                    // The descriptor is not stored on this path, so the manager stays in its
                    // closed state and a later attach can retry.
                    notifyUsbConnectFail(-1, "initJAdbd failed", "initJAdbd failed");
                    return false;
                } else {
                    L.c(TAG, "openAccessory: initJAdbd ok");

                    // The state is published before the timer is armed. Removing any pending task
                    // first leaves exactly one timeout scheduled per open.
                    connectedAccessory = accessory;
                    accessoryDescriptor = accessoryFd;
                    accessoryOpened = true;
                    CBThreadPoolExecutor.getThreadPoolExecutor().removeExecuteDelay(connectTimeoutTask);
                    CBThreadPoolExecutor.getThreadPoolExecutor().executeDelay(connectTimeoutTask, 60000);

                    ReflectUtil.ecStartPXCByAccessory();

                    // Registered so detach and power-disconnect broadcasts reach AccessoryReceiver
                    // while the link is up; a second call is a no-op.
                    registerAccessoryReceiver(context);
                    WifiDirectService.mAutoConnect = true;
                    ClientVerify.clearRefuseList();
                    return true;
                }
            } catch (Throwable t) {
                L.e(TAG, t);
                return false;
            }
        }

        // Reached only when an accessory or descriptor is already held.
        L.ps(TAG, "openAccessory: accessory is online, do not need to reopen it");
        return false;
    }

    /**
     * Tries accessories in list order. The first one lacking permission triggers a single
     * permission request and ends the loop; the first one that opens also ends it. The receiver is
     * registered afterwards in every case where UsbManager exists.
     */
    private void discoverAccessory(Context context) {
        UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        if (usbManager == null) {
            L.e(TAG, "discoverAccessory: usbManager is null");
            return;
        }
        UsbAccessory[] accessories = usbManager.getAccessoryList();
        L.d(TAG, "discoverAccessory: getAccessoryList accessories length=" + (accessories == null ? 0 : accessories.length));
        if (accessories != null && accessories.length > 0) {
            for (UsbAccessory accessory : accessories) {
                if (!usbManager.hasPermission(accessory)) {
                    L.d(TAG, "discoverAccessory: requestPermission");
                    usbManager.requestPermission(accessory, PendingIntentUtil.getBroadcast(context, 0, new Intent("net.fennora.sytaren.action.USB_PERMISSION")));
                    break;
                } else if (openAccessory(context, accessory)) {
                    break;
                }
            }
        }
        registerAccessoryReceiver(context);
    }

    public void setAccessoryXmlFile(int res) {
        L.d(TAG, "setAccessoryXmlFile() res:" + res);
        accessoryXmlRes = res;
    }

    /**
     * Idempotent through the null check. Registration uses the application context so the receiver
     * does not depend on the caller's lifetime, and it is not exported to other apps.
     */
    private void registerAccessoryReceiver(Context context) {
        if (accessoryReceiver == null) {
            accessoryReceiver = new AccessoryReceiver();
			IntentFilter accessoryFilter = new IntentFilter("net.fennora.sytaren.action.USB_PERMISSION");
            accessoryFilter.addAction(UsbManager.ACTION_USB_ACCESSORY_DETACHED);
            accessoryFilter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
            accessoryFilter.addAction(Intent.ACTION_POWER_DISCONNECTED);

            ReceiverUtils.registerReceiver(context.getApplicationContext(), accessoryReceiver, accessoryFilter, Context.RECEIVER_NOT_EXPORTED);
        }
    }

    /**
     * Takes the instance explicitly so the receiver can call it. The field is cleared even if
     * unregistering throws, so the next registerAccessoryReceiver builds a fresh receiver.
     */
    static void unregisterAccessoryReceiver(AccessoryManager am, Context context) {
        try {
            context.getApplicationContext().unregisterReceiver(am.accessoryReceiver);
        } catch (Throwable t) {
            L.e(TAG, t);
        }
        am.accessoryReceiver = null;
    }


    public void setUsbConnectCallback(UsbConnectCallback callback) {
        connectCallback = callback;
        L.d(TAG, "setUsbConnectCallback: " + callback);
    }

    /**
     * Walks the XML event stream. For each usb-accessory start tag, it reads the model and
     * manufacturer attributes (names compared ignoring case) and returns true on the first entry
     * whose two values both equal the accessory's, ignoring case. A parse error is logged,
     * reported to CrashReport, and treated as no match.
     */
    private boolean matchAccessoryFilter(UsbAccessory accessory, int accessoryFilterRes) {
        try {
            XmlResourceParser xmlResourceParser = MainApplication.getInstance().getResources().getXml(accessoryFilterRes);
            if (xmlResourceParser == null || accessory == null) {
                return false;
            }
            while (xmlResourceParser.getEventType() != XmlResourceParser.END_DOCUMENT) {
                if (xmlResourceParser.getEventType() == XmlResourceParser.START_TAG && "usb-accessory".equals(xmlResourceParser.getName())) {
                    String model = "", manufacturer = "";
                    for (int i = 0; i < xmlResourceParser.getAttributeCount(); i++) {
                        if ("model".equalsIgnoreCase(xmlResourceParser.getAttributeName(i))) {
                            model = xmlResourceParser.getAttributeValue(i);
                        } else if ("manufacturer".equalsIgnoreCase(xmlResourceParser.getAttributeName(i))) {
                            manufacturer = xmlResourceParser.getAttributeValue(i);
                        }
                        L.d(TAG, xmlResourceParser.getAttributeName(i) + " = " + xmlResourceParser.getAttributeValue(i));
                    }
                    // getAttributeValue may return null, so both values are null-checked before
                    // comparing.
                    if (model != null && manufacturer != null
                            && model.equalsIgnoreCase(accessory.getModel())
                            && manufacturer.equalsIgnoreCase(accessory.getManufacturer())) {
                        return true;
                    }
                }
                xmlResourceParser.next();
            }
        } catch (Throwable throwable) {
            L.e(TAG, throwable);
            CrashReport.postCatchedException(throwable);
        }
        return false;
    }

    /**
     * Inner class, so discoverByPermissionDenied can call the enclosing manager directly.
     */
    public class AccessoryReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            L.c(TAG, "AccessoryReceiver.onReceive: " + intent);

            boolean showDisconnectToast = false;

            // The receiver is unregistered first; a successful openAccessory registers a new one.
            // A denied permission does not prompt again and instead tries accessories that are
            // already permitted.
            if ("net.fennora.sytaren.action.USB_PERMISSION".equals(action)) {
                synchronized (this) {
                    AccessoryManager.unregisterAccessoryReceiver(AccessoryManager.getInstance(), context);
                    UsbAccessory accessory = intent.getParcelableExtra(UsbManager.EXTRA_ACCESSORY);

                    if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                        if (accessory != null) {
                            AccessoryManager.getInstance().openAccessory(context, accessory);
                        }
                    } else {
                        L.d(TAG, "permission denied for accessory=" + accessory);
                        discoverByPermissionDenied(context);
                    }
                }
                // 清除拒绝列表
                ClientVerify.clearRefuseList();
                CustomChargeManger.getInstance().clearPXCState(false);
            } else if (UsbManager.ACTION_USB_ACCESSORY_ATTACHED.equals(action)) {
                // do nothing
            } else if (UsbManager.ACTION_USB_ACCESSORY_DETACHED.equals(action)) {
                synchronized (this) {
                    AccessoryManager.unregisterAccessoryReceiver(AccessoryManager.getInstance(), context);
                    // The toast is shown only if closeAccessory reports that a PXC connection was
                    // live.
                    showDisconnectToast = AccessoryManager.getInstance().closeAccessory();
                }
                // 清除拒绝列表
                ClientVerify.clearRefuseList();

                PXCService pxcService = PXCService.getInstance(context);
                PXCForCar pxcForCar = pxcService.getPXCForCar();
                ECP_C2P_CLIENT_INFO clientInfo = pxcForCar.getClientInfo();
                // Only transport types 0 and 1 release PXC and close the media socket on accessory
                // detach; other types are left running.
                if (clientInfo != null) {
                    int transportType = clientInfo.getTransportType();
                    if (transportType == 0
                            || transportType == 1) {
                        L.d(TAG, "close adb connection");
                        if (pxcForCar.isConnecting()) {
                            pxcForCar.release();
                        }
                        CustomChargeManger.getInstance().clearPXCState(false);
                        MediaProjectService.getInstance().stopAndCloseSocket();
                    }
                }
            } else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
                // 清除拒绝列表
                ClientVerify.clearRefuseList();
                // A generic device detach closes the accessory but does not tear down PXC or the
                // media socket.
                showDisconnectToast = AccessoryManager.getInstance().closeAccessory();
                CustomChargeManger.getInstance().clearPXCState(false);
            } else if(Intent.ACTION_POWER_DISCONNECTED.equalsIgnoreCase(action)){
                // 清除拒绝列表
                ClientVerify.clearRefuseList();
                showDisconnectToast = AccessoryManager.getInstance().closeAccessory();
                L.c(TAG, "ACTION_POWER_DISCONNECTED show DisconnectToast: " + showDisconnectToast);
                CustomChargeManger.getInstance().clearPXCState(false);

                PXCService pxcService = PXCService.getInstance(context);
                PXCForCar pxcForCar = pxcService.getPXCForCar();
                ECP_C2P_CLIENT_INFO clientInfo = pxcForCar.getClientInfo();
                if (clientInfo != null) {
                    int transportType = clientInfo.getTransportType();
                    InetAddress socketAddress = pxcForCar.getRemoteAddress();
                    // A missing address or host string becomes empty, so the loopback comparison
                    // below simply fails.
                    String remoteAddress = socketAddress != null ? (socketAddress.getHostAddress() == null ? "" : socketAddress.getHostAddress()) : "";

                    if (transportType == 0
                            && "127.0.0.1".equals(remoteAddress)) {
                        L.d(TAG, "close adb connection");
                        if (pxcForCar.isConnecting()) {
                            pxcForCar.release();
                        }
                        MediaProjectService.getInstance().stopAndCloseSocket();
                    }
                }
            }

            // Shown at most once per broadcast, and only when a close in this call reported an
            // active connection.
            if (showDisconnectToast) {
                Toast.makeText(context, R.string.usb_disconnect, Toast.LENGTH_LONG).show();
            }
        }

        /**
         * discover accessory by permission denied
         */
        private void discoverByPermissionDenied(Context context) {
            // Accessories without permission are skipped rather than re-requested, so a denial
            // does not loop into another prompt. The first accessory that opens ends the scan.
            UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
            if (usbManager == null) {
                L.e(TAG, "discoverByPermissionDenied: usbManager is null");
                return;
            }
            UsbAccessory[] accessories = usbManager.getAccessoryList();
            L.d(TAG, "discoverByPermissionDenied: getAccessoryList accessories length=" + (accessories == null ? 0 : accessories.length));
            if (accessories != null && accessories.length > 0) {
                for (UsbAccessory accessory : accessories) {
                    if (!usbManager.hasPermission(accessory)) {
                        continue;
                    }
                    if (AccessoryManager.this.openAccessory(context, accessory)) {
                        break;
                    }
                }
            }
        }
    }
}
