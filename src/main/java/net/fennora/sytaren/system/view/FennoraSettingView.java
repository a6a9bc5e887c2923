/*
 * Builds and runs a settings screen for the phone-to-car link, with rows for Wi-Fi Direct, codec
 * choice, network sharing, update info, auto-launch, pair clearing and a floating-button lock. The
 * constructor inflates the layout and wires click handlers; the host then calls onCreate, which
 * loads stored values into the checkboxes before attaching the shared change listener, registers a
 * broadcast receiver and subscribes to phone theme changes. Checkbox changes are persisted through
 * SettingsDao or SpUtil and, for some rows, forwarded to the car link or the SOCKS server. Update
 * rows are driven by a JSON file in the app's private directory and by four broadcast actions.
 * onDestroy undoes the receiver and theme registrations.
 */
package net.fennora.sytaren.system.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;

import cn.trinea.android.common.util.FileUtils;

import com.ReceiverUtils;
import java.nio.charset.StandardCharsets;

import net.fennora.sytaren.MobclickAgent;
import net.fennora.sytaren.bridge.ActivityBridge;
import net.fennora.sytaren.bridge.PackageServiceBridge;
import net.fennora.sytaren.bridge.SettingsBridge;
import net.fennora.sytaren.common.CarConnectConfirmPresenter;
import net.fennora.sytaren.common.base.BaseActivity;
import net.fennora.sytaren.common.base.BaseDialog;
import net.fennora.sytaren.common.base.BaseProjectableActivity;
import net.fennora.sytaren.common.base.ConnectType;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.base.MediaProjectService;
import net.fennora.sytaren.common.base.WifiDirectService;
import net.fennora.sytaren.common.base.mirror.DialogFactory;
import net.fennora.sytaren.common.base.mirror.MToast;
import net.fennora.sytaren.common.base.mirror.MirrorStandardDialog;
import net.fennora.sytaren.common.database.dao.SettingsDao;
import net.fennora.sytaren.common.dialog.StandardDialog;
import net.fennora.sytaren.common.dialog.StandardOneButtonNoTitleDialog;
import net.fennora.sytaren.common.dialog.VirtualDialogFactory;
import net.fennora.sytaren.common.field.NewMotion;
import net.fennora.sytaren.common.utils.CToast;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.config.KeyConfig;
import net.fennora.sytaren.ecsocksserver.Socks5Manager;
import net.fennora.sytaren.sdk_communication.MDNSClient;
import net.fennora.sytaren.sdk_communication.P2C.ECP_P2C_AUTO_START_SETTING;
import net.fennora.sytaren.sdk_communication.P2C.ECP_P2C_STOP_SERVICE;
import net.fennora.sytaren.sdk_communication.PXCForCar;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.system.R;
import net.fennora.sytaren.system.pay.CustomChargeManger;
import net.fennora.sytaren.theme.OnThemeChangedListener;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.utils.ClientVerify;
import net.fennora.sytaren.utils.CodecTypeUtil;
import net.fennora.sytaren.utils.Config;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.NetUtils;
import net.fennora.sytaren.utils.SpUtil;
import net.fennora.sytaren.view.IBaseSettingView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Settings panel hosted through IBaseSettingView; the host must call onCreate and onDestroy in
 * pairs, because the receiver and the theme listener are only added and removed there.
 */
public class FennoraSettingView extends FrameLayout implements IBaseSettingView, CarConnectConfirmPresenter.OnConnectModeResetListener, OnThemeChangedListener {
    private static final String TAG = "FennoraSettingView";
    /**
     * Non-null only between registerReceiver and unregisterReceiver; the null check there keeps a
     * second onCreate from registering twice.
     */
    @Nullable
    private Receiver mReceiver;
    // wifi direct
    private TextView vWifiDirectName;
    /**
     * The hard and soft codec labels act as a two-way toggle: checkCodec disables and highlights
     * whichever is selected.
     */
    private TextView vHardCodec;
    private TextView vSoftCodec;

    private View vItemAdvanceModeTips, vItemEcUpdate, vItemEcUpdateNew, vItemencrypt, vItemAutoLaunchFennora,
            vItemClearConnectPair, vItemWifiDirect, vItemshareToCar,vItemLockFloat;
    private View vEcUpdateRedPoint, vEcUpdateNewRedPoint;

    private CheckBox vAdvanceModeTips;
    private CheckBox vShareNet2Car;
    private TextView vEcUpdateVersionName;
    private CheckBox vAutoLaunchFennora;
    private CheckBox vLockFloatButton;
    /**
     * Constraint-layout groups, so a single visibility call shows or hides every view in the
     * auto-launch row, and likewise for the share-network row.
     */
    private Group vGroupAutoLaunchFennora;
    private Group vGroupShareNet2Car;
    //all
    private TextView tvStandardSettingTitle, tvWifiDirectLabel, tvAdvanceModeTipsTitle, tvEcUpdateTitle, tvShareNetToCar,
            tvEcUpdateNewTitle, tvEncryptTitle, tvAutoLaunchFennoraTitle, tvClearConnectPairTitle, tvLockFloatButtonTitle;
    private TextView tvAdvanceModeTipsContent, tvEcUpdateNewContent, tvEncryptDesc, tvAutoLaunchFennoraContent,
        tvClearConnectPairContent, tvLockFloatButtonDesc;

    private View line_encrypt;
    private View line_wifi_direct_setting;

    public FennoraSettingView(Context context) {
        this(context, null);
    }

    public FennoraSettingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All constructors end here, so every view is bound and every click handler is set by the time
     * construction returns.
     */
    public FennoraSettingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Passing this as the root attaches the inflated children directly, which is why
        // findViewById in initView finds them.
        inflate(context, R.layout.layout_fennora_settings, this);
        initView();
    }

    private void initView() {
        tvStandardSettingTitle = findViewById(R.id.tv_standard_setting_title);
        vItemAdvanceModeTips = findViewById(R.id.v_advance_mode_tips);
        // Ford builds hide the advance-tips row, but its height is still set below; hideDesignView
        // can also hide it later.
        if (Config.isFord()){
            vItemAdvanceModeTips.setVisibility(GONE);
        }
        ViewGroup.LayoutParams lp = vItemAdvanceModeTips.getLayoutParams();
        // Converts 80 dp to pixels for the current screen, for example 160 px at density 2.0; the
        // float result is truncated by the int cast.
        lp.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, getResources().getDisplayMetrics());
        vItemAdvanceModeTips.setLayoutParams(lp);
        /// wifi direct
        vItemWifiDirect = findViewById(R.id.v_wifi_direct_setting);
        // The Wi-Fi Direct row is shown only when the stored supported-connect value allows a
        // Wi-Fi Direct connection.
        vItemWifiDirect.setVisibility(PXCForCar.supportWifiDirectConnect(PXCForCar.getSupportConnect()) ? VISIBLE : GONE);
        vItemWifiDirect.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(@NonNull View v) {
                // When not connected, the tap opens the Wi-Fi Direct page, unless the car link is
                // connecting. When connected, it asks for confirmation before disconnecting.
                if (!WifiDirectService.mWifiDirectConnected){
                    if (!isWifiDirectEnable()){
                        return;
                    }
                    ActivityBridge.getImpl().toWifiDirectFragment();
                }else {

                    BaseDialog dialog;
                    // Moto or EasyRide builds use the virtual dialog factory and the others use
                    // the phone dialog factory; either may return null, so the dialog is only set
                    // up and shown when one was created.
                    if (Config.isMotoOrEasyRide()) {
                        dialog = VirtualDialogFactory.create(StandardDialog.class);
                    } else {
                        dialog = DialogFactory.createPhoneDialog(MirrorStandardDialog.class);
                    }
                    if (dialog != null) {
                        dialog.setTitle(R.string.easy_conn_notice);
                        dialog.setContent(R.string.disconnect_wifi_direct);
                        dialog.setEnterText(R.string.ec_yes);
                        dialog.setCancelText(R.string.ec_no);
                        dialog.setActionListener(new StandardDialog.OnActionListener() {
                            @Override
                            public void onEnterClick() {
                                WifiDirectService.disconnect(getContext());
                                L.d(TAG, "set auto connect flag false from FennoraSettingView.vItemWifiDirect");
                                // After the disconnect, the shared auto-connect flag in
                                // WifiDirectService is cleared.
                                WifiDirectService.mAutoConnect = false;
                            }
                        });
                        dialog.show();
                    }
                }
            }
        });
        // advance tips
        vAdvanceModeTips = findViewById(R.id.cb_advance_mode_tips);
        // share to car
        vShareNet2Car = findViewById(R.id.cb_share_net_to_car);
        vGroupShareNet2Car = findViewById(R.id.group_share_net_to_car);
        // The row is shown only while Socks5Manager reports network-share support; init and
        // onPXCConnectStateChange re-run this check.
        checkShareNet2CarVisibility();
        // fennora update
        vItemEcUpdate = findViewById(R.id.v_ec_update);
        // Both update rows share one listener, which dispatches on the view id; only the
        // v_ec_update id triggers any action.
        vItemEcUpdate.setOnClickListener(mEcUpdateClickListener);
        vEcUpdateVersionName = findViewById(R.id.tv_ec_update_version_name);
        vWifiDirectName = findViewById(R.id.tv_wifi_direct_name);
        // vWifiDirectName is bound on the previous line, so this call fills the label; before
        // binding, onWifiDirectChange would return early.
        onWifiDirectChange(WifiDirectService.mWifiDirectConnected);
        // fennora update new
        vItemEcUpdateNew = findViewById(R.id.v_ec_update_new);
        vItemEcUpdateNew.setOnClickListener(mEcUpdateClickListener);
        vEcUpdateNewRedPoint = findViewById(R.id.iv_ec_update_new_red_point);
        vEcUpdateRedPoint = findViewById(R.id.iv_ec_update_red_point);
        // codec
        vSoftCodec = findViewById(R.id.tv_soft);
        vHardCodec = findViewById(R.id.tv_hard);
        OnSingleClickListener codecListener = new OnSingleClickListener() {
            @Override
            public void onSingleClick(@NonNull View v) {
                // The tapped label is identified by equality. A tap on vHardCodec gives isHard =
                // true, saves hard coding, and disables and highlights the hard label; a restart
                // prompt then follows.
                boolean isHard = v.equals(vHardCodec);
                CodecTypeUtil.setHardCoded(getContext(), isHard);
                checkCodec(isHard);
                BaseDialog dialog;
                if (Config.isMotoOrEasyRide()){
                    dialog = VirtualDialogFactory.create(StandardOneButtonNoTitleDialog.class);
                }else {
                    dialog = DialogFactory.createPhoneDialog(MirrorStandardDialog.class);
                }
                if (dialog != null) {
                    dialog.setContent(R.string.please_restart_app);
                    dialog.setEnterText(R.string.dialog_enter);
                    dialog.show();
                }
            }
        };
        vSoftCodec.setOnClickListener(codecListener);
        vHardCodec.setOnClickListener(codecListener);

        // auto
        vAutoLaunchFennora = findViewById(R.id.cb_auto_launch_fennora);
        vGroupAutoLaunchFennora = findViewById(R.id.group_auto_launch_fennora);
        vItemencrypt = findViewById(R.id.v_encrypt);
        vItemAutoLaunchFennora = findViewById(R.id.v_auto_launch_fennora);
        vItemClearConnectPair = findViewById(R.id.v_clear_connect_pair);
        vItemshareToCar = findViewById(R.id.v_share_net_to_car);


        tvWifiDirectLabel = findViewById(R.id.tv_wifi_direct_label);
        tvAdvanceModeTipsTitle = findViewById(R.id.tv_advance_mode_tips_title);
        tvShareNetToCar = findViewById(R.id.tv_share_net_to_car);
        tvEcUpdateTitle = findViewById(R.id.tv_ec_update_title);
        tvEcUpdateNewTitle = findViewById(R.id.tv_ec_update_new_title);
        tvEncryptTitle = findViewById(R.id.tv_encrypt_title);
        tvAutoLaunchFennoraTitle = findViewById(R.id.tv_auto_launch_fennora_title);
        tvClearConnectPairTitle = findViewById(R.id.tv_clear_connect_pair_title);

        tvAdvanceModeTipsContent = findViewById(R.id.tv_advance_mode_tips_content);
        tvEcUpdateNewContent = findViewById(R.id.tv_ec_update_new_content);
        tvEncryptDesc = findViewById(R.id.tv_encrypt_desc);
        tvAutoLaunchFennoraContent = findViewById(R.id.tv_auto_launch_fennora_content);
        tvClearConnectPairContent = findViewById(R.id.tv_clear_connect_pair_content);

        vItemLockFloat = findViewById(R.id.v_lock_float_button);
        tvLockFloatButtonTitle = findViewById(R.id.tv_lock_float_button_title);
        tvLockFloatButtonDesc = findViewById(R.id.tv_lock_float_button_content);
        vLockFloatButton = findViewById(R.id.cb_lock_float_button);

        vItemClearConnectPair.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(@NonNull View v) {
                // Clearing is offered only when a Wi-Fi connection record exists; an empty or
                // missing record shows a toast and no dialog.
                String wifiConnectedInfo = SpUtil.getString(getContext(), "WIFI_CONNECTED_INFOS", "");
                if (TextUtils.isEmpty(wifiConnectedInfo)) {
                    MToast.show(getContext(), R.string.ec_not_link_ec);
                    return;
                }
                BaseDialog dialog;
                if (Config.isMotoOrEasyRide()){
                    dialog = VirtualDialogFactory.create(StandardDialog.class);
                } else{
                    dialog = DialogFactory.createPhoneDialog(MirrorStandardDialog.class);
                }
                if (dialog != null) {
                    dialog.setTitle(R.string.ec_cancel_wifi_conn_match);
                    dialog.setContent(R.string.ec_cancel_wifi_conn_match_dialog);
                    dialog.setActionListener(new StandardDialog.OnActionListener() {
                        @Override
                        public void onEnterClick() {
                            // Clears the client verification cache and the stored HUIDs, the
                            // supported connect and function values, and both MDNS refuse lists.
                            // It then sends a stop-service command through the car link, turns off
                            // net-share support and resets the charge state.
                            L.d(TAG, "clear pair");
                            ClientVerify.clearCache();
                            ClientVerify.removeAllHUIDsFromSP(getContext());
                            SpUtil.removeSupportConnect();
                            SpUtil.removeSupportFunction();
                            MDNSClient.getInstance().clearRefuseList();
                            MDNSClient.getInstance().clearCarExitRefuseList();
                            PXCService.getInstance(getContext()).getPXCForCar().addSendCmdIfConnected(new ECP_P2C_STOP_SERVICE(getContext()));
                            Socks5Manager.getInstance().setSupportNetShare(false);
                            CustomChargeManger.getInstance().clearPXCState(true);
                            // The host's connection state is refreshed only when this view sits in
                            // a BaseActivity.
                            if (getContext() instanceof BaseActivity) {
                                ((BaseActivity) getContext()).refreshConnectState();
                            }
                        }
                    });
                    dialog.show();
                }
            }
        });

        line_encrypt = findViewById(R.id.line_encrypt);
        line_wifi_direct_setting = findViewById(R.id.line_wifi_direct_setting);

    }


    /**
     * Returns false and shows a toast while the car link reports that it is connecting; otherwise
     * it returns true.
     */
    private boolean isWifiDirectEnable() {
        PXCForCar pxcForCar = PXCService.getInstance(getContext()).getPXCForCar();
        if (pxcForCar.isConnecting()) {
            CToast.show(R.string.toast_disconnect_pxc);
            return false;
        }
        return true;
    }

    /**
     * Loads persisted state into the widgets. onCreate runs this before initCheckedListener, so
     * these setChecked calls do not reach mCheckedChangeListener and do not write back or send
     * commands.
     */
    private void init() {
        vAdvanceModeTips.setChecked(SettingsDao.getInstance(getContext()).queryInnerProjectTipsEnable(getContext()));
        checkShareNet2CarVisibility();
        vShareNet2Car.setChecked(SettingsDao.getInstance(getContext()).queryNetShareEnable(getContext()));
        checkEcUpdate();
        boolean isHardCoded = CodecTypeUtil.isHardCoded(getContext());
        checkCodec(isHardCoded);
        checkEcAutoStart();
        // When the screen is being projected, asks the projectable host to light the screen and
        // dim it later.
        if (getContext() instanceof BaseProjectableActivity && MediaProjectService.getInstance().isProjectionConnected()) {
            ((BaseProjectableActivity) getContext()).lightScreenAndDarkLater();
        }
        refreshLockFloatButton();
    }

    private void refreshLockFloatButton() {
        // The lock row is shown only when the recorded connect type is NI, and the recorded type
        // defaults to STANDARD when none is stored. The lock setting itself defaults to true.
        int recordConnectType = SpUtil.getInt(getContext(), "KEY_RECORD_CONNECT_TYPE",
                ConnectType.STANDARD.value());
        ConnectType recordType = ConnectType.convertType(recordConnectType);
       if (recordType == ConnectType.NI){
           this.vItemLockFloat.setVisibility(View.VISIBLE);
       }else {
           this.vItemLockFloat.setVisibility(View.GONE);
       }
        boolean isLock = SpUtil.getBoolean(getContext(), "KEY_LOCK_FLOAT_BUTTON",true);
        // The listener is detached around setChecked because this method also runs from
        // onEasyConnected after listeners are attached; otherwise a refresh would save the value
        // again and notify SettingsBridge.
        vLockFloatButton.setOnCheckedChangeListener(null);
        vLockFloatButton.setChecked(isLock);
        vLockFloatButton.setOnCheckedChangeListener(mCheckedChangeListener);
    }

    private void initCheckedListener() {
        vAdvanceModeTips.setOnCheckedChangeListener(mCheckedChangeListener);
        vShareNet2Car.setOnCheckedChangeListener(mCheckedChangeListener);
        vAutoLaunchFennora.setOnCheckedChangeListener(mCheckedChangeListener);
    }

    /**
     * isEcAutoStart is three-valued. null hides the auto-launch row. true or false shows it only
     * while projection is connected, checked to that value and enabled only while the car link is
     * connecting.
     */
    private void checkEcAutoStart() {
        PXCForCar pxcForCar = PXCService.getInstance(getContext()).getPXCForCar();
        Boolean settingStatus = pxcForCar.isEcAutoStart();
        if (settingStatus == null) {
            vGroupAutoLaunchFennora.setVisibility(GONE);
        } else {
            if (MediaProjectService.getInstance().isProjectionConnected()){
                vGroupAutoLaunchFennora.setVisibility(VISIBLE);
                vAutoLaunchFennora.setEnabled(PXCService.getInstance(getContext()).getPXCForCar().isConnecting());
                vAutoLaunchFennora.setChecked(settingStatus);
            }else {
                vGroupAutoLaunchFennora.setVisibility(GONE);
            }
        }
    }

    /**
     * With support_ota set, both update rows are hidden and the file is not read. Otherwise the
     * JSON file decides the row: a missing or empty file hides it, and a non-empty version_name
     * shows it with the current-version prefix.
     */
    private void checkEcUpdate() {
        if (SpUtil.getBoolean(getContext(), "support_ota", false)) {
            vItemEcUpdateNew.setVisibility(GONE);
            vItemEcUpdate.setVisibility(GONE);
            return;
        }

        // The "new" update row is always hidden by this method; the "fennora_version_has_update"
        // broadcast changes only vItemEcUpdate, never vItemEcUpdateNew.
        vItemEcUpdateNew.setVisibility(GONE);
        // If the file content fails to parse, the exception is only printed and vItemEcUpdate
        // keeps whatever visibility it had before.
        try {
            StringBuilder ecUpdateStr = FileUtils.readFile(getEcUpdateFilePath(), StandardCharsets.UTF_8.name());
            L.d(TAG, "checkEcUpdate() ecUpdateStr: " + ecUpdateStr);
            if (ecUpdateStr == null || ecUpdateStr.length() <= 0) {
                vItemEcUpdate.setVisibility(View.GONE);
                return;
            }
            JSONObject json = new JSONObject(ecUpdateStr.toString());
            // optString returns an empty string for a missing key, so an absent version_name falls
            // to the hide branch.
            String version = json.optString("version_name");
            if (version != null && version.length() > 0) {
                vItemEcUpdate.setVisibility(VISIBLE);
                vEcUpdateVersionName.setVisibility(VISIBLE);
                vEcUpdateVersionName.setText(String.format("%s%s", getResources().getString(R.string.ec_current_version_show), version));
            } else {
                vItemEcUpdate.setVisibility(GONE);
            }

            // A non-empty new_version_name overwrites the label with the new-version prefix. For
            // {"version_name":"a","new_version_name":"b"}, the row is shown and the label reads
            // the new-version prefix followed by b.
            version = json.optString("new_version_name");
            if (version != null && version.length() > 0) {
                vEcUpdateVersionName.setVisibility(VISIBLE);
                vEcUpdateVersionName.setText(String.format("%s%s", getResources().getString(R.string.ec_new_version_show), version));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Colors come from the current phone theme. The selected option is disabled so that tapping it
     * again does nothing, and only the other option stays clickable.
     */
    private void checkCodec(boolean isHard) {
        Theme theme = ThemeManager.get().getPhoneTheme();
        int focusColor = theme.color(R.color.C_Text_Focus);
        int unfocusColor = theme.color(R.color.C_Text_Main);
        if (isHard) {
            vHardCodec.setEnabled(false);
            vHardCodec.setTextColor(focusColor);
            vSoftCodec.setEnabled(true);
            vSoftCodec.setTextColor(unfocusColor);
        } else {
            vHardCodec.setEnabled(true);
            vHardCodec.setTextColor(unfocusColor);
            vSoftCodec.setEnabled(false);
            vSoftCodec.setTextColor(focusColor);
        }
    }

    private void checkShareNet2CarVisibility() {
        boolean supportNetShare = Socks5Manager.getInstance().supportNetShare();
        if (supportNetShare) {
            vGroupShareNet2Car.setVisibility(VISIBLE);
        } else {
            vGroupShareNet2Car.setVisibility(GONE);
        }
    }

    /**
     * Reads the update file again at tap time. A non-empty version_name starts an update check
     * when a network is open, or shows a no-network toast. A missing file or empty version shows
     * the connect-car toast, and a parse failure is only logged.
     */
    private final OnSingleClickListener mEcUpdateClickListener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(@NonNull View v) {
            int id = v.getId();
            if (id == R.id.v_ec_update) {

                StringBuilder ecUpdateStr = FileUtils.readFile(getEcUpdateFilePath(), StandardCharsets.UTF_8.name());
                L.d(TAG, "click v_ec_update ecUpdateStr: " + ecUpdateStr);
                try {
                    if (ecUpdateStr != null && ecUpdateStr.length() > 0) {
                        JSONObject json = new JSONObject(ecUpdateStr.toString());
                        String version = json.optString("version_name");
                        if (version != null && version.length() > 0) {
                            if (NetUtils.isOpenNetWork(getContext())) {
                                PackageServiceBridge.getImpl().checkEcUpdate(true);
                            } else {
                                CToast.show(R.string.stander_network_avoid);
                            }
                            return;
                        }
                    }
                    CToast.show(R.string.ec_toast_connect_car);
                } catch (JSONException e) {
                    L.e(TAG, e);
                }
            }
        }
    };

    /**
     * Every change is first reported to MobclickAgent as the view path and the new state, for
     * example path-true. It is then dispatched on the checkbox id to persist the value and apply
     * its side effect.
     */
    private final CompoundButton.OnCheckedChangeListener mCheckedChangeListener = (buttonView, isChecked) -> {
        MobclickAgent.onAction(NewMotion.GLOBAL_STATUS, OnSingleClickListener.getViewPath(buttonView) + "-" + isChecked);
        if (buttonView.getId() == R.id.cb_advance_mode_tips) {
            SettingsDao.getInstance(getContext()).update(getContext(), "key_inner_project_tips1", isChecked);
        } else if (buttonView.getId() == R.id.cb_share_net_to_car) {
            SettingsDao.getInstance(getContext()).update(getContext(), "key_net_share", isChecked);
            // Checking starts the SOCKS server only if it is not already running and KeyConfig
            // allows network sharing, using the car link's client info. Unchecking stops it only
            // if it is running.
            if (isChecked) {
                boolean serviceStarted = Socks5Manager.getInstance().isServiceStarted();
                if (!serviceStarted) {
                    boolean supportNetShare = KeyConfig.get().supportNetShare();
                    if (supportNetShare) {
                        Socks5Manager.getInstance().startSocksServer(PXCService.getInstance(MainApplication.getInstance()).getPXCForCar().getClientInfo());
                    } else {
                        L.e(TAG, "not support netShare");
                    }
                }
            } else {
                boolean serviceStarted = Socks5Manager.getInstance().isServiceStarted();
                if (serviceStarted) {
                    Socks5Manager.getInstance().stopSocksServer();
                }
            }
        } else if (buttonView.getId() == R.id.cb_auto_launch_fennora) {
            PXCForCar pxcForCar = PXCService.getInstance(getContext()).getPXCForCar();
            // The auto-start value is stored on the car link and also sent to the car as a setting
            // command.
            pxcForCar.setEcAutoStart(isChecked);
            pxcForCar.addSendCmdIfConnected(new ECP_P2C_AUTO_START_SETTING(getContext()).setSettingStatus(isChecked));
        }else if (buttonView.getId() == R.id.cb_lock_float_button){
            // Saved under the same key that refreshLockFloatButton reads, and the bridge is told
            // so the floating button can follow the new setting.
            SpUtil.put(getContext(),"KEY_LOCK_FLOAT_BUTTON",isChecked);
            SettingsBridge.getImpl().onShowFloatButtonSettingChanged(isChecked);
        }
    };

    /**
     * Order matters: init fills the checkboxes before initCheckedListener attaches the listener,
     * so loading stored values triggers no writes.
     */
    @Override
    public void onCreate() {
        init();
        initCheckedListener();
        registerReceiver();
        ThemeManager.get().addPhoneThemeChangeListener(this);
    }

    /**
     * Reverses the registrations made in onCreate; the theme listener and the receiver are
     * released here only.
     */
    @Override
    public void onDestroy() {
        unregisterReceiver();
        ThemeManager.get().removePhoneThemeChangeListener(this);
    }

    @Override
    public void onEasyConnected(boolean connected) {
        // Refreshes the lock row only while projection data is being received on a build that is
        // not Moto or EasyRide, whatever the connected value is.
        if (MediaProjectService.isDataReceiving() && !Config.isMotoOrEasyRide()){
            refreshLockFloatButton();
        }
    }

    @Override
    public void onResetSelectMode() {

    }

    @Override
    public void onRepeatedly(boolean repeatedly) {

    }

    @Override
    public void onPXCConnectStateChange() {
        checkShareNet2CarVisibility();
    }

    @Override
    public void onWifiDirectChange(boolean connected) {
        // Returns early if the label is not bound yet. Otherwise it shows the connected device
        // name from WifiDirectService or a not-connected string.
        if (vWifiDirectName == null) return;
        if (connected){
            vWifiDirectName.setText(WifiDirectService.mConnectedName);
        }else {
            vWifiDirectName.setText(R.string.wifi_direct_not_connect);
        }

    }

    /**
     * Creates and registers the receiver only once, as exported, for the four update actions that
     * Receiver handles.
     */
    private void registerReceiver() {
        if (mReceiver == null) {
            mReceiver = new Receiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("fennora_version_update");
            filter.addAction("fennora_version_has_update");
            filter.addAction("fennora_version_update_last");
            filter.addAction("fennora_version_update_last_change");
            ReceiverUtils.registerReceiver(getContext(), mReceiver, filter, Context.RECEIVER_EXPORTED);
        }
    }

    /**
     * Setting the field back to null lets a later registerReceiver register again.
     */
    private void unregisterReceiver() {
        if (mReceiver != null) {
            getContext().unregisterReceiver(mReceiver);
            mReceiver = null;
        }
    }

    /**
     * Recolors titles, descriptions, row backgrounds and separators from the given theme.
     * Clickable rows get the list-item drawable and plain rows get a flat list color.
     */
    @Override
    public void onThemeChanged(Theme theme) {
        tvStandardSettingTitle.setBackgroundColor(theme.color(R.color.C_Main_BG));
        tvStandardSettingTitle.setTextColor(theme.color(R.color.C_Text_Scend));


        vItemWifiDirect.setBackground(theme.drawable(getContext(), R.drawable.theme_bg_list_item));
        vItemAdvanceModeTips.setBackgroundColor(theme.color(R.color.C_List_Bg));
        vItemshareToCar.setBackgroundColor(theme.color(R.color.C_List_Bg));
        vItemEcUpdate.setBackground(theme.drawable(getContext(), R.drawable.theme_bg_list_item));
        vItemEcUpdateNew.setBackground(theme.drawable(getContext(), R.drawable.theme_bg_list_item));
        vItemencrypt.setBackgroundColor(theme.color(R.color.C_List_Bg));
        vItemAutoLaunchFennora.setBackgroundColor(theme.color(R.color.C_List_Bg));
        vItemClearConnectPair.setBackground(theme.drawable(getContext(), R.drawable.theme_bg_list_item));
        vItemLockFloat.setBackground(theme.drawable(getContext(),R.drawable.theme_bg_list_item));


        tvWifiDirectLabel.setTextColor(theme.color(R.color.C_Text_Main));
        tvAdvanceModeTipsTitle.setTextColor(theme.color(R.color.C_Text_Main));
        tvShareNetToCar.setTextColor(theme.color(R.color.C_Text_Main));
        tvEcUpdateTitle.setTextColor(theme.color(R.color.C_Text_Main));
        tvEcUpdateNewTitle.setTextColor(theme.color(R.color.C_Text_Main));
        tvEncryptTitle.setTextColor(theme.color(R.color.C_Text_Main));
        tvAutoLaunchFennoraTitle.setTextColor(theme.color(R.color.C_Text_Main));
        tvClearConnectPairTitle.setTextColor(theme.color(R.color.C_Text_Main));
        tvLockFloatButtonTitle.setTextColor(theme.color(R.color.C_Text_Main));

        vWifiDirectName.setTextColor(theme.color(R.color.C_Text_Scend));
        tvAdvanceModeTipsContent.setTextColor(theme.color(R.color.C_Text_Scend));

        vEcUpdateVersionName.setTextColor(theme.color(R.color.C_Text_Scend));
        tvEcUpdateNewContent.setTextColor(theme.color(R.color.C_Text_Scend));
        tvEncryptDesc.setTextColor(theme.color(R.color.C_Text_Scend));
        tvAutoLaunchFennoraContent.setTextColor(theme.color(R.color.C_Text_Scend));
        tvClearConnectPairContent.setTextColor(theme.color(R.color.C_Text_Scend));
        tvLockFloatButtonDesc.setTextColor(theme.color(R.color.C_Text_Scend));

        line_encrypt.setBackgroundColor(theme.color(R.color.C_List_Line));
        line_wifi_direct_setting.setBackgroundColor(theme.color(R.color.C_List_Line));
    }


    /**
     * getDir with mode 0 (private) returns a directory that Android names with an app_ prefix;
     * both checkEcUpdate and the update click listener read the JSON file from here.
     */
    private String getEcUpdateFilePath() {
        return getContext().getDir("my-bins", 0).getAbsolutePath() + "/net_fennora_update_5.0.json";
    }

    /**
     * Matches actions ignoring case and ignores a null or empty action. The plain update action
     * re-reads the file, and last_change also rechecks auto-start. The other two actions show a
     * version from an intent extra, but only when that extra is non-empty.
     */
    private class Receiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null || action.length() <= 0) return;
            if (action.equalsIgnoreCase("fennora_version_update")) {
                checkEcUpdate();
            } else if (action.equalsIgnoreCase("fennora_version_update_last_change")) {
                checkEcAutoStart();
                checkEcUpdate();
            } else {
                if (action.equalsIgnoreCase("fennora_version_has_update")) {
                    // Shows the row with the new-version prefix and the version_name extra;
                    // vItemEcUpdateNew is not touched here.
                    String version = intent.getStringExtra("version_name");
                    if (version != null && version.length() > 0) {
                        vItemEcUpdate.setVisibility(VISIBLE);
                        vEcUpdateVersionName.setVisibility(VISIBLE);
                        vEcUpdateVersionName.setText(String.format("%s%s", getResources().getString(R.string.ec_new_version_show), version));
                    }
                } else if (action.equalsIgnoreCase("fennora_version_update_last")) {
                    // Shows the row with the current-version prefix and the fennora_version extra.
                    String version = intent.getStringExtra("fennora_version");
                    if (version != null && version.length() > 0) {
                        vItemEcUpdate.setVisibility(VISIBLE);
                        vEcUpdateVersionName.setVisibility(VISIBLE);
                        vEcUpdateVersionName.setText(String.format("%s%s", getResources().getString(R.string.ec_current_version_show), version));
                    }
                }
            }

        }
    }

    /**
     * Hides the lock and advance-tips rows. A later refreshLockFloatButton, for example from
     * onEasyConnected, shows the lock row again when the recorded type is NI.
     */
    public void hideDesignView(){
        vItemLockFloat.setVisibility(GONE);
        vItemAdvanceModeTips.setVisibility(GONE);
    }
}
