/*
 * Builds the screen where the user picks how to connect a phone: it inflates a layout with a title
 * bar, an icon, a text and five cards (USB, Wi-Fi, Wi-Fi direct, QR scan, Bluetooth), fills in
 * each card's text and click action, and then decides which cards to show. Card clicks open the
 * matching fragment through ActivityBridge, and the title's back button forwards to an
 * OnActionListener that the host sets. Card visibility comes from the static updateCardVisibility,
 * which reads saved auto-connect data, SDK connect-type bits and PXCForCar support flags. The
 * constructor registers the view with ThemeManager, and onDestroy unregisters it and releases the
 * title and cards.
 */
package net.fennora.sytaren.mirror;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.constraintlayout.widget.ConstraintLayout;

import net.fennora.sytaren.bluetooth.utils.BleUtil;
import net.fennora.sytaren.bridge.ActivityBridge;
import net.fennora.sytaren.bridge.BuildConfigBridge;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.base.ProjectionType;
import net.fennora.sytaren.common.base.mirror.OnTitleBackClickListener;
import net.fennora.sytaren.common.utils.CToast;
import net.fennora.sytaren.common.utils.DebugUtils;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.common.view.PhoneLayerStandardTitleView;
import net.fennora.sytaren.config.KeyConfig;
import net.fennora.sytaren.ec.EcManager;
import net.fennora.sytaren.ec.R;
import net.fennora.sytaren.fragment.UsbConnectFragment;
import net.fennora.sytaren.fragment.WifiConnectFragment;
import net.fennora.sytaren.fragment.WifiDirectConnectFragment;
import net.fennora.sytaren.sdk_communication.MDNSClient;
import net.fennora.sytaren.sdk_communication.PXCForCar;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.system.fragment.personal.HUDMainFragment;
import net.fennora.sytaren.theme.OnThemeChangedListener;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.utils.BleConnectHelper;
import net.fennora.sytaren.utils.ChannelUtil;
import net.fennora.sytaren.utils.ClientVerify;
import net.fennora.sytaren.utils.Config;
import net.fennora.sytaren.utils.ConnectHelper;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.OutlineProvider;
import net.fennora.sytaren.utils.PermissionCheck;
import net.fennora.sytaren.utils.SpUtil;
import net.fennora.sytaren.view.home2.HomeTitleView;

public class MirrorConnectView extends ConstraintLayout implements OnThemeChangedListener {

    private PhoneLayerStandardTitleView titleView;

    private PhoneStandardCard usbCard;
    private PhoneStandardCard wifiCard;
    private PhoneStandardCard wifiDirectCard;
    private PhoneStandardCard scanCard;
    private PhoneStandardCard bluetoothCard;
    private ImageView connectIcon;
    private TextView contentText;

    private OnActionListener actionListener;

    /**
     * The null check only matters if the inflated layout has no st_title view; a value set here
     * overrides the visibility the constructor chose.
     */
    public void setBackVisibility(int visibility) {
        if (titleView != null) {
            titleView.setBackVisibility(visibility);
        }
    }

    /**
     * Lets the host replace the icon the constructor picked from the projection type and package
     * tag.
     */
    public void setConnectIcon(@DrawableRes int resource) {
        if (connectIcon != null) {
            connectIcon.setImageResource(resource);
        }
    }

    public void setContentText(@StringRes int resource) {
        if (contentText != null) {
            contentText.setText(resource);
        }
    }

    /**
     * The back handler reads this field when the click happens, so the listener can be set or
     * swapped after construction; while it is null, back clicks do nothing.
     */
    public void setActionListener(OnActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * Each shorter constructor passes null attributes or zero style values down to the
     * four-argument constructor, where all setup happens.
     */
    public MirrorConnectView(Context context) {
        this(context, null);
    }

    public MirrorConnectView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MirrorConnectView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs ,defStyleAttr, 0);
    }

    public MirrorConnectView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        // Inflating with this view as parent attaches the layout's children here, so the
        // findViewById calls below search that inflated content.
        inflate(context, R.layout.phone_connect_view, this);

        ConstraintLayout root = findViewById(R.id.root);
        contentText = findViewById(R.id.tv_content);

        titleView = findViewById(R.id.st_title);
        DebugUtils.openDebugLayer(titleView);
        // In SDK builds the back button shows only when getTagFromPackageName is empty; any
        // non-empty tag hides it, and non-SDK builds always hide it.
        if(Config.isSdk()) {
            titleView.setBackVisibility(VISIBLE);
            if(!ConnectHelper.getTagFromPackageName().isEmpty()) {
                titleView.setBackVisibility(GONE);
            }
        } else {
            titleView.setBackVisibility(GONE);
        }

        connectIcon = findViewById(R.id.iv_connect);
        // The icon is only hidden in stand builds; it is still clipped and given an image below.
        if (Config.isStand()) {
            connectIcon.setVisibility(GONE);
        }
        OutlineProvider.clipRoundRect(connectIcon, R.dimen.R_2);
        usbCard = findViewById(R.id.card_usb);
        wifiCard = findViewById(R.id.card_wifi);
        wifiDirectCard = findViewById(R.id.card_wifi_direct);
        scanCard = findViewById(R.id.card_scanf);
        bluetoothCard = findViewById(R.id.card_bluetooth);

        boolean isSupportBleConnect = BleConnectHelper.get().supportBleConnect();
        // The motorcycle title and image are used for a virtual-map projection, when BLE connect
        // is supported, or in SDK builds; every other case gets the car title and image. The
        // content text is the same in both branches.
        if (BuildConfigBridge.getImpl().getProjectionType() == ProjectionType.VIRTUAL_MAP.value() || isSupportBleConnect || Config.isSdk()) {
            contentText.setText(R.string.selece_connect_style);
            connectIcon.setImageResource(R.drawable.theme_ivi_connect_img_mc);
            titleView.setTitle(R.string.connected_moto);
        } else {
            contentText.setText(R.string.selece_connect_style);
            connectIcon.setImageResource(R.drawable.theme_ivi_connect_img_car);
            titleView.setTitle(R.string.connected_car);
        }

        // This runs after the branch above, so a non-empty package tag always ends with the car
        // image and the motorcycle title, whichever branch ran.
        if(!ConnectHelper.getTagFromPackageName().isEmpty()) {
            connectIcon.setImageResource(R.drawable.theme_ivi_connect_img_car);
            titleView.setTitle(R.string.connected_moto);
        }

        titleView.setOnTitleBackClickListener(new OnTitleBackClickListener() {
            @Override
            public void onBackClick() {
                if (actionListener != null) {
                    actionListener.onBackClick();
                }
            }
        });

        usbCard.setIcon(R.drawable.theme_ivi_connect_ic_usb_phone);
        usbCard.setTitle(R.string.usb_connect);
        usbCard.setDescription(R.string.usb_connect_to_phone);
        usbCard.setActionText(R.string.connect_not_response);
        usbCard.setActionVisibility(VISIBLE);
        usbCard.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                ActivityBridge.getImpl().addFragment(new UsbConnectFragment());
            }
        });

        wifiCard.setIcon(R.drawable.theme_ivi_connect_ic_wifi_phone);
        wifiCard.setTitle(R.string.wifi_connect);
        // The description is step 1 followed by a Wi-Fi step 2, and the step 2 text switches to
        // the motorcycle wording when ConnectHelper.isMoto() is true.
        wifiCard.setDescription(getContext().getString(R.string.connect_step_1)
                + (!ConnectHelper.isMoto() ? getContext().getString(R.string.connect_step_2_wifi) : getContext().getString(R.string.connect_step_2_wifi_moto)));
        wifiCard.setActionText(R.string.learn_more);
        wifiCard.setActionVisibility(VISIBLE);
        wifiCard.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // The same three refuse lists are cleared by the Wi-Fi direct path, but there it
                // happens only after the permission is granted.
                MDNSClient.getInstance().clearCarExitRefuseList();
                MDNSClient.getInstance().clearRefuseList();
                ClientVerify.clearRefuseList();
                ActivityBridge.getImpl().addFragment(new WifiConnectFragment());
            }
        });

        wifiDirectCard.setIcon(R.drawable.theme_ivi_connect_ic_wifidirect_phone);
        wifiDirectCard.setTitle(R.string.wifi_direct_connect);
        wifiDirectCard.setDescriptionVisibility(GONE);
        wifiDirectCard.setActionText(R.string.open_bluetooth_on_phone);
        wifiDirectCard.setActionVisibility(VISIBLE);
        wifiDirectCard.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (getContext() != null) {
                    // While PXCForCar reports a connection in progress, a toast is shown and no
                    // permission request or fragment follows.
                    if (PXCService.getInstance(getContext()).getPXCForCar().isConnecting()) {
                        CToast.show(R.string.toast_disconnect_pxc);
                        return;
                    }
                    PermissionCheck.RequestResultListener listener = new PermissionCheck.RequestResultListener() {
                        @Override
                        public void onResult(boolean granted) {
                            if (granted) {
                                MDNSClient.getInstance().clearCarExitRefuseList();
                                MDNSClient.getInstance().clearRefuseList();
                                ClientVerify.clearRefuseList();
                                ActivityBridge.getImpl().addFragment(new WifiDirectConnectFragment());
                            }
                        }
                    };
                    // The Bluetooth permission is requested only when the device runs API 33 or
                    // higher and the app also targets 33 or higher; for example, an API 33 device
                    // with a target of 31 asks for front location. The fragment opens only from
                    // onResult with granted true, so a refusal leaves the screen unchanged.
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && getContext().getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.TIRAMISU) {
                        PermissionCheck.startCheckPermission(PermissionCheck.PERMISSION_BLUETOOTH, listener);
                    } else {
                        PermissionCheck.startCheckPermission(PermissionCheck.PERMISSION_FRONT_LOCATION, listener);
                    }
                }
            }
        });

        scanCard.setIcon(R.drawable.theme_ivi_connect_ic_scancode_phone);
        scanCard.setTitle(R.string.qr_connect);
        scanCard.setDescriptionVisibility(GONE);
        scanCard.setActionText(R.string.open_bluetooth_on_phone);
        scanCard.setActionVisibility(VISIBLE);
        scanCard.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // HomeTitleView.toQrFragment handles navigation for the QR card; this view adds
                // nothing else on click.
                HomeTitleView.toQrFragment(getContext());
            }
        });

        bluetoothCard.setIcon(R.drawable.theme_ivi_connect_ic_bluetooth_phone);
        bluetoothCard.setTitle(R.string.bluetooth_connect_title);
        bluetoothCard.setDescriptionVisibility(GONE);
        bluetoothCard.setActionText(R.string.open_bluetooth_on_phone);
        bluetoothCard.setActionVisibility(VISIBLE);
        bluetoothCard.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Unlike the other cards, which call addFragment, the Bluetooth card calls
                // replaceFragment.
                ActivityBridge.getImpl().replaceFragment(new HUDMainFragment());
            }
        });

        // Runs after every card is configured, so whatever visibility the layout sets is
        // overridden here. The theme registration that follows must be matched by a call to
        // onDestroy.
        updateCardVisibility(usbCard, wifiCard, bluetoothCard, wifiDirectCard, scanCard);
        ThemeManager.get().addThemeChangeListener(getContext(), this);
    }

    /**
     * Static and typed as plain Views so it can run without an instance; it reads preferences
     * through the MainApplication instance, not this view's context.
     */
    static void updateCardVisibility(View usbCard, View wifiCard, View bluetoothCard, View wifiDirectCard, View scanCard) {
        Application context = MainApplication.getInstance();

        String autoConnectInfo = SpUtil.getString(context, "WIFI_CONNECTED_INFOS", null);
        String macAutoConnected = BleUtil.getAutoConnectMac(context);
        // True only when both the saved Wi-Fi connection info and the auto-connect MAC are null or
        // empty; either one present counts as connected before.
        boolean isNotConnected = TextUtils.isEmpty(autoConnectInfo) && TextUtils.isEmpty(macAutoConnected);

        // In SDK builds with no earlier connection, each bit of the connect type controls one
        // card: 1 USB, 2 Wi-Fi, 4 Wi-Fi direct, 8 QR, 16 Bluetooth. For example, 11 (1+2+8) shows
        // USB, Wi-Fi and QR and hides Wi-Fi direct and Bluetooth, then the method returns. A type
        // of 0 falls through to the logic below.
        if (Config.isSdk() && isNotConnected) {
            int supportType = EcManager.getManager().getSupportConnectType();
            L.d("MirrorConnectView", "checkSupportConnect supportConnectType = " + supportType);
            if (supportType != 0) { // 不是NONE类型
                boolean supportUsb = (supportType & 1) == 1;
                usbCard.setVisibility(supportUsb ? VISIBLE : GONE);
                boolean supportWifi = (supportType & 2) == 2;
                wifiCard.setVisibility(supportWifi ? VISIBLE : GONE);
                boolean supportWifiDirect = (supportType & 4) == 4;
                wifiDirectCard.setVisibility(supportWifiDirect ? VISIBLE : GONE);
                boolean supportQR = (supportType & 8) == 8;
                scanCard.setVisibility(supportQR ? VISIBLE : GONE);
                // The mask 0x10 is 16, so this checks the same single bit.
                boolean supportBLE = (supportType & 0x10) == 16;
                bluetoothCard.setVisibility(supportBLE ? VISIBLE : GONE);
                L.d("MirrorConnectView", "checkSupportConnect for sdk" +
                        ", supportUsb = " + supportUsb +
                        ", supportWifi = " + supportWifi +
                        ", supportWifiDirect = " + supportWifiDirect +
                        ", supportQRConnect = " + supportQR +
                        ", supportBle = " + supportBLE);
                return;
            } // NONE类型，降级到之前的逻辑。
        }

        boolean isSupportBleConnect = BleConnectHelper.get().supportBleConnect();
        int supportConnect = PXCForCar.getSupportConnect();
        boolean supportTrueBle = supportTrueBle();
        L.d("MirrorConnectView", "checkSupportConnect supportConnect = " + supportConnect + " , supportTrueBle = " + supportTrueBle
                + ", supportFunction = " + SpUtil.getSupportFunction(PXCForCar.getDefaultSupportFunction()) + " supportBleConnect = " + isSupportBleConnect);
        // When BLE connect is supported, only the Bluetooth card is shown and the method returns,
        // whatever the other flags say.
        if (isSupportBleConnect) {
            bluetoothCard.setVisibility(VISIBLE);
            usbCard.setVisibility(GONE);
            wifiCard.setVisibility(GONE);
            wifiDirectCard.setVisibility(GONE);
            scanCard.setVisibility(GONE);
            return;
        }

        // The Bluetooth card needs an SDK build, no saved connection and supportTrueBle(); the
        // channel check below then hides it on that channel whatever this branch decided.
        if ((Config.isSdk() && isNotConnected) && supportTrueBle) {
            bluetoothCard.setVisibility(VISIBLE);
        } else {
            bluetoothCard.setVisibility(GONE);
        }
        if (ChannelUtil.isFordChannel(context)) {
            bluetoothCard.setVisibility(GONE);
        }

        // A supportConnect of -1 or a full-connect config shows all four non-Bluetooth cards; the
        // Bluetooth card keeps the visibility chosen above.
        if(supportConnect == -1 || KeyConfig.sdkConfig().isFullConnect()) {
            usbCard.setVisibility(VISIBLE);
            wifiCard.setVisibility(VISIBLE);
            wifiDirectCard.setVisibility(VISIBLE);
            scanCard.setVisibility(VISIBLE);
        } else {
            boolean supportUsb = PXCForCar.supportUsbConnect(supportConnect);
            boolean supportWifi = PXCForCar.supportWifiConnect(supportConnect);
            boolean supportWifiDirect = PXCForCar.supportWifiDirectConnect(supportConnect);
            boolean supportQR = PXCForCar.supportQrConnect();
            usbCard.setVisibility(supportUsb ? VISIBLE : GONE);
            wifiCard.setVisibility(supportWifi ? VISIBLE : GONE);
            // When QR is supported in a neutral or SDK build, the Wi-Fi direct card is hidden even
            // if Wi-Fi direct is supported.
            if (supportQR && (Config.isNeutral() || Config.isSdk())) {
                wifiDirectCard.setVisibility(GONE);
            } else {
                wifiDirectCard.setVisibility(supportWifiDirect ? VISIBLE : GONE);
            }
            scanCard.setVisibility(supportQR ? VISIBLE : GONE);
            L.d("MirrorConnectView", "supportUsb = " + supportUsb +
                    ", supportWifi = " + supportWifi +
                    ", supportWifiDirect = " + supportWifiDirect +
                    ", supportQRConnect = " + supportQR);
        }
    }

    /**
     * 判断是否支持扫码连接
     * @return 是否支持扫码连接
     */
    public static boolean isSupportQr() {
        // In SDK builds the result comes from bit 0x80 (128) of the default support function; for
        // example, 0x81 gives true and 0x01 gives false. Other builds ask
        // PXCForCar.supportQrConnect().
        if (Config.isSdk()) {
            int function = PXCForCar.getDefaultSupportFunction();
            return function != 0 && ((function & 0x80) == 128);
        } else {
            return PXCForCar.supportQrConnect();
        }
    }

    /**
     * 判断是否支持蓝牙连接
     * @return 是否支持蓝牙连接
     */
    public static boolean supportTrueBle() {
        // SDK builds read KeyConfig and other builds read PXCForCar, the same split isSupportQr
        // uses.
        if (Config.isSdk()) {
            return KeyConfig.get().supportTrueBle();
        } else {
            return PXCForCar.supportBleConnect();
        }
    }

    /**
     * The host must call this, because the constructor registered the view with ThemeManager. The
     * fields are used without null checks, so it assumes the constructor found every view.
     */
    public void onDestroy() {
        ThemeManager.get().removeThemeChangeListener(this);
        titleView.onDestroy();
        usbCard.onDestroy();
        wifiCard.onDestroy();
        wifiDirectCard.onDestroy();
        scanCard.onDestroy();
        bluetoothCard.onDestroy();
    }

    @Override
    public void onThemeChanged(@NonNull Theme theme) {
        // Only the content text colour is set here.
        contentText.setTextColor(theme.color(R.color.P_Text_scend));
    }

    /**
     * Has one callback, fired when the title's back button is clicked.
     */
    public interface OnActionListener {
        void onBackClick();
    }
}
