/*
 * Drives a home-screen connection card by keeping one status code that decides what a tap does,
 * and by recomputing that code from the car link, projection state, refused devices and supported
 * transports. Network changes, car-link changes and projection changes all end in
 * checkedConnectState, which posts updateCardState to the main thread; that method writes label
 * text and the status into IConnectCardUI. The reconnect action shows a loading dialog and queues
 * a delayed message 2 on a main-looper handler as a timeout. A car-link change to connecting or a
 * projection change removes that message and closes the dialog; otherwise the timeout closes it
 * and shows a toast. destroy must be called to unregister the network listener, drop pending
 * messages and null the context and UI, after which posted updates return early.
 */
package net.fennora.sytaren.view.home2;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Looper;
import android.os.Message;

import androidx.fragment.app.FragmentActivity;

import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.MobclickAgent;
import net.fennora.sytaren.bridge.ActivityBridge;
import net.fennora.sytaren.common.base.BaseActivity;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.base.MediaProjectService;
import net.fennora.sytaren.common.base.WifiDirectHandler;
import net.fennora.sytaren.common.base.WifiDirectScanner;
import net.fennora.sytaren.common.base.WifiDirectService;
import net.fennora.sytaren.common.base.mirror.DialogFactory;
import net.fennora.sytaren.common.base.mirror.LayerManager;
import net.fennora.sytaren.common.base.mirror.LayerManagerImpl;
import net.fennora.sytaren.common.base.mirror.MToast;
import net.fennora.sytaren.common.base.mirror.MirrorLoadingDialog;
import net.fennora.sytaren.common.base.mirror.MirrorStandardDialog;
import net.fennora.sytaren.common.field.NewMotion;
import net.fennora.sytaren.common.utils.CToast;
import net.fennora.sytaren.config.KeyConfig;
import net.fennora.sytaren.ec.EcManager;
import net.fennora.sytaren.ec.R;
import net.fennora.sytaren.ec.ReflectUtil;
import net.fennora.sytaren.ecsdk.NetworkReceiver;
import net.fennora.sytaren.fragment.WifiDirectConnectFragment;
import net.fennora.sytaren.layer.ConnectEcLayer;
import net.fennora.sytaren.mirror.staggered.PhoneContentView;
import net.fennora.sytaren.music.MusicPlayerStatusManager;
import net.fennora.sytaren.qr.ClassicBluetoothBuildNetHelper;
import net.fennora.sytaren.sdk_communication.C2P.ECP_C2P_CLIENT_INFO;
import net.fennora.sytaren.sdk_communication.MDNSClient;
import net.fennora.sytaren.sdk_communication.PXCForCar;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.sdk_communication.SDP.SdpBluetoothUtil;
import net.fennora.sytaren.system.fragment.personal.HUDMainFragment;
import net.fennora.sytaren.utils.BleConnectHelper;
import net.fennora.sytaren.utils.ClientVerify;
import net.fennora.sytaren.utils.Config;
import net.fennora.sytaren.utils.ConnectHelper;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.OpenAndSafeDriveAppState;
import net.fennora.sytaren.utils.PermissionCheck;
import net.fennora.sytaren.utils.WeakReferenceHandler;
import net.fennora.sytaren.utils.WifiNetworkOwner;
import net.fennora.sytaren.utils.WifiUtls;

public class ConnectCardPresenter {
    /**
     * Status codes 1 to 10 are distinct; onClick switches on them, and updateCardState,
     * setConnectView and showDisconnectView are the only places that change the current one.
     */
    public static final int CONNECT_DEFAULT = 1;
    public static final int CONNECT_USB = 2;
    public static final int CONNECT_WIFI = 3;
    public static final int CONNECT_WIFI_DIRECT = 4;
    public static final int CONNECT_SCAN_QR = 5;
    public static final int START_PROJECTION = 6;
    public static final int TRUE_MIRROR = 7;//true mirror
    public static final int AGAIN_CONNECT = 8;
    public static final int CONNECTED = 9;
    public static final int DISCONNECTED = 10;

    /**
     * Starts at CONNECT_DEFAULT, so a tap before the first updateCardState goes down the
     * Bluetooth-permission path.
     */
    private int connectStatus = CONNECT_DEFAULT;

    private Context context;
    private IConnectCardUI cardUI;
    private MirrorLoadingDialog loadingDialog;
    /**
     * Created lazily on the first reconnect tap and bound to the main looper; a pending message 2
     * on it means a reconnect is still running.
     */
    private AgainConnectHandler againConnectHandler;

    /**
     * Reads the presenter through mWeakReferenceInstance, which can return null, so a timeout that
     * fires after the presenter is gone does nothing.
     */
    private static class AgainConnectHandler extends WeakReferenceHandler<ConnectCardPresenter> {

        public AgainConnectHandler(ConnectCardPresenter instance, Looper looper) {
            super(instance, looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 2 is the reconnect timeout; it only acts if the car link is still not
            // connecting, then closes the dialog, resets the BLE reconnect state and shows the
            // timeout toast.
            if (msg.what == 2) {
                ConnectCardPresenter mirCardPresenter = mWeakReferenceInstance.get();
                if (mirCardPresenter != null) {
                    if (!PXCService.getInstance(MainApplication.getInstance()).getPXCForCar().isConnecting()) {
                        mirCardPresenter.dismissLoadingRunnable.run();
                        BleConnectHelper.get().resetReconnect();
                        MToast.show(R.string.conn_timeout);
                    }
                }
            }
        }
    }

    /**
     * Given to BleConnectHelper.reconnect; it reports reconnecting only while loadingDialog is
     * non-null, so a user cancel, the timeout or a successful link makes it false.
     */
    private final BleConnectHelper.OnReConnectActionListener reConnectListener = new BleConnectHelper.OnReConnectActionListener() {
        @Override
        public boolean isReconnecting() {
            return loadingDialog != null;
        }
    };

    /**
     * Kept as a field so the timeout handler and both status callbacks share one close routine; it
     * also nulls a dialog that is no longer showing, so the next reconnect builds a new one.
     */
    private final Runnable dismissLoadingRunnable = new Runnable() {
        @Override
        public void run() {
            if (loadingDialog != null) {
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                loadingDialog = null;
            }
        }
    };

    /**
     * Re-evaluates the card only while Wi-Fi is off, since updateCardState treats a last transport
     * of 6 differently when Wi-Fi is disabled.
     */
    private final NetworkReceiver.SafeConnectStateChangeListener connectStateListener = new NetworkReceiver.SafeConnectStateChangeListener() {
        @Override
        public boolean onDisConnect() {
            if (!WifiUtls.isWifiEnabled(MainApplication.getInstance())) {
                checkedConnectState("onDisConnect");
            }
            return false;
        }

        @Override
        public void onChange(String state, String ssid) {
            if (!WifiUtls.isWifiEnabled(MainApplication.getInstance())) {
                checkedConnectState("onChange");
            }
        }
    };

    /**
     * Registration here is undone only in destroy, so every presenter must be destroyed.
     */
    public ConnectCardPresenter(Context context, IConnectCardUI cardUI) {
        this.context = context;
        this.cardUI = cardUI;
        NetworkReceiver.get().registerConnectStateListener(connectStateListener);
    }

    /**
     * Clears both MDNS refuse lists before anything else, even when the context is already null,
     * so any tap starts with no devices marked as refused.
     */
    public void onClick() {
        L.d(TAG, "onClick() mStatus: " + connectStatus);
        MDNSClient.getInstance().clearRefuseList();
        MDNSClient.getInstance().clearCarExitRefuseList();
        Context mContext = this.context;
        if (mContext == null) return;
        switch (connectStatus) {
            case CONNECT_DEFAULT:
                requestBluetoothPermission();
                break;

            case CONNECT_USB:
                openConnectGuide();
                break;
            case CONNECT_WIFI:
                openConnectGuide();
                break;

            case CONNECT_SCAN_QR:
                HomeTitleView.toQrFragment(mContext);
                break;

            case CONNECT_WIFI_DIRECT:
                startWifiDirectConnect();
                break;

            // Brings the EC mode to the front for a car link that is up but not projecting.
            case START_PROJECTION:
                // start ec原生模式
                PXCForCar pxcForCar = PXCService.getInstance(mContext).getPXCForCar();
                pxcForCar.switchEc2Front("click by START_PROJECTION");
                break;

            case TRUE_MIRROR:
                // SDK builds hand mirroring to EcManager and never reach the dialog or
                // requestScreenMirror below; a context that is not a FragmentActivity only gets a
                // warning.
                if (Config.isSdk()) {
                    if (this.context instanceof FragmentActivity) {
                        EcManager.getManager().requestMirrorProjection((FragmentActivity) this.context);
                    } else {
                        L.w(TAG, "failed requestMirrorProjection() mContext: " + this.context);
                    }
                    return;
                }
                PXCForCar pxc = PXCService.getInstance(context).getPXCForCar();
                // When the car has a fixed true-mirror mode, the tap shows an explanation dialog
                // instead of asking for screen capture.
                if (pxc.isFixTrueMirror()) {
                    MirrorStandardDialog dialog = DialogFactory.createPhoneDialog(MirrorStandardDialog.class);
                    if (dialog != null) {
                        dialog.setTitle("");
                        dialog.setContent(R.string.reject_mirror_permission_hint);
                        dialog.setCenterEnterText(R.string.enter_ok);
                        dialog.show();
                    }
                } else {
                    requestScreenMirror();
                }
                break;
            // Three reconnect routes follow: a last link made over BLE, a last transport of 2, and
            // otherwise a Wi-Fi Direct rescan.
            case AGAIN_CONNECT: {
                // clear refuse list
                ClientVerify.clearRefuseList();
                BleConnectHelper bleConnectHelper = BleConnectHelper.get();
                if (bleConnectHelper.isLastConnectByBle()) {
                    BleConnectHelper.get().clearRefuseList();
                    if (againConnectHandler == null) {
                        againConnectHandler = new AgainConnectHandler(this, Looper.getMainLooper());
                    }
                    // A pending timeout means a reconnect is already running, so repeated taps
                    // return here instead of stacking dialogs and timers.
                    if (againConnectHandler.hasMessages(2)) {
                        return;
                    }
                    checkedConnectState("AGAIN_CONNECT");
                    // BLE reconnects get 30 seconds before message 2 fires.
                    againConnectHandler.sendEmptyMessageDelayed(2, 30 * 1000);
                    showAgainConnectLoadingDialog2();
                    SdpBluetoothUtil.connectToBtAndGetWifiDirectInfo();
                    MDNSClient.getInstance().startDiscovery();
                    // The listener lets the BLE helper ask whether the loading dialog is still
                    // open.
                    bleConnectHelper.reconnect(reConnectListener);
                    refreshActivityConnectState();
                    break;
                }
                // The log below labels transport 2 as a Wi-Fi AP link; this route gives 15 seconds
                // before the timeout.
                if (PXCForCar.getTransportType() == 2) {
                    if (againConnectHandler == null) {
                        againConnectHandler = new AgainConnectHandler(this, Looper.getMainLooper());
                    }
                    if (againConnectHandler.hasMessages(2)) return;
                    WifiDirectService.mAutoConnect = true;
                    checkedConnectState("AGAIN_CONNECT");
                    againConnectHandler.sendEmptyMessageDelayed(2, 15 * 1000);

                    showAgainConnectLoadingDialog2();
                    SdpBluetoothUtil.connectToBtAndGetWifiDirectInfo();
                    MDNSClient.getInstance().startDiscovery();
                    refreshActivityConnectState();

                    // A direct server connect is tried only when WifiNetworkOwner already holds a
                    // network; otherwise discovery alone has to find the car.
                    if (WifiNetworkOwner.getInstance().getNetwork() != null) {
                        WifiNetworkOwner.getInstance().tryConnectToServer();
                    }

                    L.d(TAG, "last connect type is wifi ap");
                    break;
                }
                // The Wi-Fi Direct route needs Wi-Fi on; if it is off, the toast ends the tap
                // without setting the auto-connect flag. This route shows no loading dialog and
                // arms no timeout.
                WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
                boolean closed = wifiManager == null || !wifiManager.isWifiEnabled();
                if (closed) {
                    CToast.show(R.string.cannot_open_wifi);
                    break;
                }
                L.d(TAG, "set auto connect flag true from ConnectCardPresenter.onClick");
                WifiDirectService.mAutoConnect = true;
                checkedConnectState("AGAIN_CONNECT");
                WifiDirectHandler.getInstance(mContext).handleReconnectBusiness(mContext);
                WifiDirectScanner.getInstance(mContext).startScanner(false);
                SdpBluetoothUtil.connectToBtAndGetWifiDirectInfo();
                refreshActivityConnectState();
                break;
            }
            // With the card in disconnect mode, a tap drops the EC link and then notifies
            // ReflectUtil.
            case DISCONNECTED:
                EcManager.getManager().disconnectEc();
                ReflectUtil.onEcDisconnect();
                break;
            case CONNECTED:
                break;
        }
    }

    /**
     * Dispatches on the card's label text instead of the status code, matching it
     * case-insensitively against the same string resources updateCardState uses; null or empty
     * text does nothing, and start_connect matches but does nothing.
     */
    public void onClick(String action) {
        MDNSClient.getInstance().clearRefuseList();
        MDNSClient.getInstance().clearCarExitRefuseList();
        if (action != null && action.length() > 0) {
            if (this.context == null) return;
            if (this.context.getString(R.string.start_mirror).equalsIgnoreCase(action)) {
                PXCForCar pxcForCar = PXCService.getInstance(context).getPXCForCar();
                pxcForCar.switchEc2Front(action + "click");
            } else if (this.context.getString(R.string.screen_mirror).equalsIgnoreCase(action)) {
                requestScreenMirror();
            } else if (this.context.getString(R.string.start_connect).equalsIgnoreCase(action)) {
            } else if (this.context.getString(R.string.usb_connect_help).equalsIgnoreCase(action)) {
                openConnectGuide();
            } else if (this.context.getString(R.string.wifi_connect_help).equalsIgnoreCase(action)) {
                openConnectGuide();
            } else if (this.context.getString(R.string.wifi_direct_connect).equalsIgnoreCase(action)) {
                startWifiDirectConnect();
            } else if (this.context.getString(R.string.qr_connect).equalsIgnoreCase(action)) {
                HomeTitleView.toQrFragment(this.context);
            } else if (this.context.getString(R.string.again_connect).equalsIgnoreCase(action)) {
                // Unlike the status-based reconnect, this path stops for transport 2, and the
                // Wi-Fi Direct path here skips the Bluetooth query and the activity refresh.
                if (PXCForCar.getTransportType() == 2) {
                    L.d(TAG, "last connect type is wifi ap");
                    return;
                }
                WifiManager wifiManager = (WifiManager) this.context.getSystemService(Context.WIFI_SERVICE);
                boolean closed = wifiManager == null || !wifiManager.isWifiEnabled();
                if (closed) {
                    CToast.show(R.string.cannot_open_wifi);
                    return;
                }
                L.d(TAG, "set auto connect flag true from ConnectCardPresenter.onClick");
                WifiDirectService.mAutoConnect = true;
                checkedConnectState(action);
                WifiDirectHandler.getInstance(context).handleReconnectBusiness(context);
                WifiDirectScanner.getInstance(context).startScanner(false);
            }
        }
    }

    private final static String TAG = "ConnectCardPresenter";

    /**
     * Must run on the main thread, which checkedConnectState ensures; after destroy, the null
     * checks make queued calls return without touching the UI.
     */
    private void updateCardState() {
        if (context == null) {
            L.w(TAG, "mContext null");
            return;
        }
        if (cardUI == null) {
            L.w(TAG, "vUI null");
            return;
        }
        PXCService bindService = PXCService.getInstance(context);
        PXCForCar pxcForCar = bindService.getPXCForCar();
        boolean isPxcConnected = pxcForCar.isConnecting();
        boolean isProjectionConnected = EcManager.getManager().isProjectionConnected();
        boolean hasRefuseDevice = MDNSClient.getInstance().hasRefuseDevice();
        boolean supportDisconnect = KeyConfig.get().supportDisconnection();
        int transportType = PXCForCar.getTransportType();
        boolean isP2PWifiDisable = false;
        // Only transport 6 is checked against Wi-Fi; with Wi-Fi off, a last link of type 6 is
        // treated like having no usable previous link.
        if (transportType == 6) {
            isP2PWifiDisable = !WifiUtls.isWifiEnabled(context);
        }
        L.d(TAG, "hasRefuseDevice: " + hasRefuseDevice + ", supportDisconnect = " + supportDisconnect + ", isP2PWifiDisable = " + isP2PWifiDisable);
        // The card leaves the plain start_connect state when the car link is up, or when a last
        // transport other than 0 or 1 exists and is not the Wi-Fi-off type 6 case. Example:
        // transport 6, Wi-Fi off and no link gives the else branch and CONNECT_DEFAULT.
        if ((transportType != 0 && transportType != 1
                && !isP2PWifiDisable) || isPxcConnected) {//判断上一次是 否是蓝牙wifi连接
            // A refused device with no live link switches the card to the reconnect action.
            if (hasRefuseDevice && !isPxcConnected) {
                cardUI.setConnectHintText(context.getString(R.string.please_connect_car_screen));
                cardUI.setActionText(context.getString(R.string.again_connect));
                connectStatus = AGAIN_CONNECT;
                cardUI.onStatusChanged(AGAIN_CONNECT);
                return;
            }
            L.d(TAG, "isPxcConnected:" + isPxcConnected + " isProjectionConnected:" + isProjectionConnected);
            // With projection up, a product where isNiProduct is true over transport 2 or 6 shows
            // disconnect when disconnection is supported; other cases follow the disconnect view's
            // visibility.
            if (isProjectionConnected) {
                if (pxcForCar.isNiProduct() && supportDisconnect && (transportType == 2 || transportType == 6)) {
                    cardUI.setActionText(context.getString(R.string.easy_conn_disconnect));
                    connectStatus = DISCONNECTED;
                } else if (!PhoneContentView.getDisconnectViewVisibility()) {
                    cardUI.setActionText(context.getString(R.string.fennora_connected));
                    connectStatus = CONNECTED;
                } else {
                    cardUI.setActionText(context.getString(R.string.easy_conn_disconnect));
                    connectStatus = DISCONNECTED;
                }
                cardUI.onStatusChanged(connectStatus);
                ECP_C2P_CLIENT_INFO clientInfo = PXCService.getInstance(context).getPXCForCar().getClientInfo();
                // The hint labels transport 6 as Wi-Fi Direct, 2 as Wi-Fi and any other value as
                // USB, followed by the head unit name; the early return skips the shared
                // onStatusChanged below, since it was already called.
                if (clientInfo != null) {
                    int mirrorType = clientInfo.getTransportType();
                    String transType;
                    if (mirrorType == 6) {
                        transType = context.getString(R.string.wifi_direct_connect);
                    } else if (mirrorType == 2) {
                        transType = context.getString(R.string.wifi);
                    } else {
                        transType = context.getString(R.string.usb);
                    }
                    cardUI.setConnectHintText(String.format("%s已连接到%s", transType, clientInfo.getHUName()));
                }
                return;
            } else
            if (isPxcConnected) {
                //先显示投屏/mirror按钮
                if (pxcForCar.isNiProduct() && (transportType == 2 || transportType == 6)) {
                    if (supportDisconnect) {
                        cardUI.setActionText(context.getString(R.string.easy_conn_disconnect));
                        connectStatus = DISCONNECTED;
                    } else {
                        cardUI.setActionText(context.getString(R.string.fennora_connected));
                        connectStatus = CONNECTED;
                    }
                } else if (!PhoneContentView.getDisconnectViewVisibility()) {
                    // A fixed true-mirror car only shows connected; cover mode shows the
                    // start_mirror label but keeps status CONNECTED, so a tap does nothing; only
                    // the remaining case arms START_PROJECTION.
                    if (pxcForCar.isFixTrueMirror()) {
                        cardUI.setActionText(context.getString(R.string.fennora_connected));
                        connectStatus = CONNECTED;
                    } else if (pxcForCar.isCoverMode()) {
                        cardUI.setActionText(context.getString(R.string.start_mirror));
                        connectStatus = CONNECTED;
                    } else {
                        cardUI.setActionText(context.getString(R.string.start_mirror));
                        connectStatus = START_PROJECTION;
                    }
                } else if (supportDisconnect) {
                    cardUI.setActionText(context.getString(R.string.easy_conn_disconnect));
                    connectStatus = DISCONNECTED;
                } else {
                    cardUI.setActionText(context.getString(R.string.fennora_connected));
                    connectStatus = CONNECTED;
                }
            } else {
                cardUI.setConnectHintText(context.getString(R.string.please_connect_car_screen));
                // 展示连接按钮
                int supportConnect = PXCForCar.getSupportConnect();
                int supportCount = 0;
                boolean isSupportBle = false;
                boolean isSupportWifi = true, isSupportWifiDirect = true, isSupportUSB = true, isSupportQR = true;
                if (supportConnect != -1) {
                    isSupportUSB = PXCForCar.supportUsbConnect(supportConnect);
                    isSupportWifi = PXCForCar.supportWifiConnect(supportConnect);
                    isSupportWifiDirect = PXCForCar.supportWifiDirectConnect(supportConnect);
                    isSupportQR = PXCForCar.supportQrConnect();
                    isSupportBle = PXCForCar.supportBleConnect();
                }
                if (isSupportWifi) supportCount++;
                if (isSupportUSB) supportCount++;
                if (isSupportWifiDirect) supportCount++;
                if (isSupportQR) supportCount++;
                if (isSupportBle) supportCount++;
                L.d(TAG, String.format("supportConnect:%s,supportUsb:%s,supportWifi:%s,supportWifiDirect:%s,supportQRConnect:%s,supportBle:%s,supportCount:%s", supportConnect, isSupportUSB, isSupportWifi, isSupportWifiDirect, isSupportQR, isSupportBle, supportCount));
                // With one transport or none, the priority is QR, then Wi-Fi Direct, then USB when
                // there is no Wi-Fi, then Wi-Fi. Example: only BLE supported gives a count of 1,
                // every check fails, and status becomes CONNECT_DEFAULT without new action text,
                // so the previous label stays.
                if (supportCount > 1) {
                    cardUI.setActionText(context.getString(R.string.start_connect));
                    connectStatus = CONNECT_DEFAULT;
                } else {
                    if (isSupportQR) {
                        cardUI.setActionText(context.getString(R.string.qr_connect));
                        connectStatus = CONNECT_SCAN_QR;
                    } else if (isSupportWifiDirect) {
                        cardUI.setActionText(context.getString(R.string.wifi_direct_connect));
                        connectStatus = CONNECT_WIFI_DIRECT;
                    } else if (!isSupportWifi) {
                        if (isSupportUSB) {
                            cardUI.setActionText(context.getString(R.string.usb_connect_help));
                            connectStatus = CONNECT_USB;
                        } else {
                            connectStatus = CONNECT_DEFAULT;
                        }
                    } else {
                        cardUI.setActionText(context.getString(R.string.wifi_connect_help));
                        connectStatus = CONNECT_WIFI;
                    }

                }
            }
            // Shared by the live-link branch and the not-connected branch; the projection branch
            // has already returned.
            cardUI.onStatusChanged(connectStatus);
        } else {
            // No usable previous transport: generic connect action, whose tap goes to the
            // Bluetooth permission request.
            cardUI.setActionText(context.getString(R.string.start_connect));
            connectStatus = CONNECT_DEFAULT;
            cardUI.onStatusChanged(connectStatus);
        }
    }

    /**
     * Asks for Bluetooth permission first; below Android 13, or when the app targets below it,
     * front location permission is also required. Only full approval starts the Bluetooth query on
     * a worker thread and opens the connect guide; a refusal does nothing.
     */
    private void requestBluetoothPermission() {
        PermissionCheck.startCheckPermission(PermissionCheck.PERMISSION_BLUETOOTH, isRequestOk -> {
            L.d(TAG, "checkBluetoothPermission() PERMISSION_BLUETOOTH isRequestOk:" + isRequestOk);
            if (isRequestOk) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU || MainApplication.getInstance().getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.TIRAMISU) {
                    PermissionCheck.startCheckPermission(PermissionCheck.PERMISSION_FRONT_LOCATION, adbResult -> {
                        if (adbResult) {
                            CBThreadPoolExecutor.runOnSubThread(SdpBluetoothUtil::connectToBtAndGetWifiDirectInfo);
                            openConnectGuide();
                        }
                    });
                } else {
                    CBThreadPoolExecutor.runOnSubThread(SdpBluetoothUtil::connectToBtAndGetWifiDirectInfo);
                    openConnectGuide();
                }
            }
        });
    }


    /**
     * Only a BaseActivity context is refreshed; other contexts are skipped without a log.
     */
    private void refreshActivityConnectState() {
        if (context instanceof BaseActivity) {
            L.d(TAG, "refreshConnectState");
            ((BaseActivity) context).refreshConnectState();
        }
    }

    private void startTrueMirror() {
        PXCForCar pxcForCar = PXCService.getInstance(context).getPXCForCar();
        // Sends the car the A2DP acquire command, with a flag for whether the phone's own music is
        // currently playing.
        pxcForCar.sendAcquireBtA2dpCommand("start true mirror", MusicPlayerStatusManager.isOriginalPlaying());
    }

    /**
     * Reuses a dialog that is still showing. DialogFactory can return null, in which case no
     * dialog is shown and reConnectListener reports no reconnect.
     */
    private void showAgainConnectLoadingDialog2() {
        L.d(TAG, "showAgainConnectLoadingDialog()");
        if (loadingDialog == null || !loadingDialog.isShowing()) {
            this.loadingDialog = DialogFactory.createPhoneDialog(MirrorLoadingDialog.class);
            if (loadingDialog != null) {
                loadingDialog.setCanceledOnTouchOutside(false);
                loadingDialog.setContent(context.getString(R.string.wifi_direct_connecting));
                loadingDialog.setCancelable(true);
                // Nulling the field on dismiss keeps reConnectListener and dismissLoadingRunnable
                // in step with what the user sees, including a back-key cancel.
                loadingDialog.setOnDismissListener(dialogInterface -> loadingDialog = null);
                loadingDialog.show();
            }
        }
    }

    /**
     * Needs the phone layer manager. Scan-only setups go to the QR screen, BLE-capable setups
     * replace the current fragment with HUDMainFragment, and the rest add a ConnectEcLayer.
     */
    private void openConnectGuide() {
        LayerManagerImpl p = LayerManager.get().getPhoneImpl();
        if (p == null) {
            L.e(TAG, "The layerManager is null");
            return;
        }
        if (ConnectHelper.isOnlySupportScan()) {
            HomeTitleView.toQrFragment(context);
        } else {
            if (BleConnectHelper.get().supportBleConnect()) {
                ActivityBridge.getImpl().replaceFragment(new HUDMainFragment());
            } else {
                p.add(new ConnectEcLayer());
            }
        }
    }

    /**
     * Works only with a BaseActivity context. If true mirror is already available, it skips the
     * capture consent; otherwise the activity must be in front, and only a RESULT_OK consent
     * continues. Both routes start mirroring through runOnEasyConnect and set the true-mirror flag
     * only after the activity finishes pausing. Any exception is logged and swallowed.
     */
    private void requestScreenMirror() {
        try {
            if (context instanceof BaseActivity) {
                final BaseActivity baseActivity = (BaseActivity) context;
                if (MediaProjectService.getInstance().canUseTrueMirror()) {
                    Runnable runnable = () -> {
                        startTrueMirror();
                        baseActivity.runOnceOnPauseFinished(() -> MediaProjectService.getInstance().setTrueMirror(true));
                        ActivityBridge.getImpl().moveTaskToBack("ConnectCard3", true);
                        MobclickAgent.onAction(NewMotion.GLOBAL_MIRROR, "ConnectCard");
                    };
                    OpenAndSafeDriveAppState.getInstance().runOnEasyConnect(runnable);
                } else {
                    // The capture consent dialog needs the activity in front, so the user is told
                    // to switch back and retry.
                    if (!baseActivity.isShowing()) {
                        MToast.show(String.format(baseActivity.getString(R.string.switch_front_and_retry), baseActivity.getString(R.string.app_name)));
                        return;
                    }
                    baseActivity.lightScreenAndDarkLater();
                    baseActivity.requestMediaProjection((projection, result) -> {
                        L.d(TAG, "startMediaProjectionService result :" + projection + " code:" + result);
                        if (Activity.RESULT_OK == result) {
                            Runnable runnable = () -> {
                                // Both branches do the same work and differ only in the log text
                                // and the tag passed to moveTaskToBack.
                                if (baseActivity.isShowing()) {
                                    L.d(TAG, "run after resume");
                                    startTrueMirror();
                                    baseActivity.runOnceOnPauseFinished(() -> MediaProjectService.getInstance().setTrueMirror(true));
                                    ActivityBridge.getImpl().moveTaskToBack("ConnectCard2", true);
                                } else {
                                    L.d(TAG, "run before resume");
                                    startTrueMirror();
                                    baseActivity.runOnceOnPauseFinished(() -> MediaProjectService.getInstance().setTrueMirror(true));
                                    ActivityBridge.getImpl().moveTaskToBack("ConnectCard", true);
                                }
                                MobclickAgent.onAction(NewMotion.GLOBAL_MIRROR, "ConnectCard");
                            };
                            OpenAndSafeDriveAppState.getInstance().runOnEasyConnect(runnable);
                        }
                    });
                }
            }
        } catch (Exception e) {
            L.e(TAG, e);
        }
    }

    /**
     * Refused while a car link is connecting, and any classic-Bluetooth network build is cancelled
     * first. The permission choice is the reverse of requestBluetoothPermission: Bluetooth on
     * Android 13 or later with a matching target, front location otherwise. Only a grant clears
     * all three refuse lists and opens the Wi-Fi Direct fragment.
     */
    private void startWifiDirectConnect() {
        if (context != null) {
            if (PXCService.getInstance(context).getPXCForCar().isConnecting()) {
                CToast.show(R.string.toast_disconnect_pxc);
                return;
            }
            ClassicBluetoothBuildNetHelper.getInstance().cancelAll();
            PermissionCheck.RequestResultListener listener = isRequestOk -> {
                if (isRequestOk) {
                    MDNSClient.getInstance().clearCarExitRefuseList();
                    MDNSClient.getInstance().clearRefuseList();
                    ClientVerify.clearRefuseList();
                    ActivityBridge.getImpl().addFragment(new WifiDirectConnectFragment());
                }
            };
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.TIRAMISU) {
                PermissionCheck.startCheckPermission(PermissionCheck.PERMISSION_BLUETOOTH, listener);
            } else {
                PermissionCheck.startCheckPermission(PermissionCheck.PERMISSION_FRONT_LOCATION, listener);
            }
        }
    }

    /**
     * Safe to call from any thread because the work is posted to the main thread; from is only
     * used in the log.
     */
    public void checkedConnectState(String from) {
        L.d(TAG, "checkedConnectState() from: " + from);
        CBThreadPoolExecutor.runOnMainThread(this::updateCardState);
    }

    /**
     * Resets the BLE reconnect and removes every pending timeout before the context and UI are
     * nulled, so no timeout can fire after destroy and queued updates return early.
     */
    public void destroy() {
        L.d(TAG, "destroy");
        BleConnectHelper.get().resetReconnect();
        NetworkReceiver.get().unRegisterConnectStateListener(connectStateListener);
        if (againConnectHandler != null) {
            againConnectHandler.removeCallbacksAndMessages(null);
            againConnectHandler = null;
        }
        this.context = null;
        this.cardUI = null;
    }

    /**
     * Read by callers to know what the next onClick will do; it can lag behind the UI until a
     * posted update has run.
     */
    public int getStatus() {
        return connectStatus;
    }

    /**
     * Only a PXC change to connecting cancels the reconnect timeout and closes the loading dialog;
     * otherwise the timeout still runs and closes the dialog if the link never comes up.
     */
    public void onPXCConnectStatusChanged(String from) {
        if (PXCService.getInstance(context).getPXCForCar().isConnecting()) {
            if (againConnectHandler != null) {
                againConnectHandler.removeCallbacksAndMessages(null);
            }
            dismissLoadingRunnable.run();
        }
        // The card is refreshed whether or not the link came up.
        checkedConnectState(from);
    }

    /**
     * Any projection change, up or down, ends a pending reconnect: it cancels the timeout and
     * closes the loading dialog.
     */
    public void onProjectionStatusChanged(String from) {
        if (againConnectHandler != null) {
            againConnectHandler.removeCallbacksAndMessages(null);
        }
        dismissLoadingRunnable.run();
        checkedConnectState(from);
    }

    /**
     * Forces the connected state without the checks in updateCardState; the next posted update may
     * overwrite it.
     */
    public void setConnectView() {
        CBThreadPoolExecutor.runOnMainThread(() -> {
            if (context == null) {
                L.w(TAG, "mContext null");
                return;
            }
            if (cardUI == null) {
                L.w(TAG, "vUI null");
                return;
            }
            cardUI.setActionText(context.getString(R.string.fennora_connected));
            connectStatus = CONNECTED;
            cardUI.onStatusChanged(connectStatus);
        });
    }


    /**
     * Forces disconnect mode, so the next status-based tap drops the EC link; a later
     * updateCardState may replace it.
     */
    public void showDisconnectView() {
        CBThreadPoolExecutor.runOnMainThread(() -> {
            if (context == null) {
                L.w(TAG, "mContext null");
                return;
            }
            if (cardUI == null) {
                L.w(TAG, "vUI null");
                return;
            }
            cardUI.setActionText(context.getString(R.string.easy_conn_disconnect));
            connectStatus = DISCONNECTED;
            cardUI.onStatusChanged(connectStatus);
        });
    }
}
