/*
 * Builds a settings screen layer for connection options. onCreate binds the views of
 * layer_connect_settings, hides the rows that the build, the stored connect type or the car's
 * support rule out, then loads each switch's stored state. All switch toggles go through one
 * checked-change listener that saves the value and applies side effects, such as starting or
 * stopping the SOCKS server. All row taps go through one single-click listener that opens
 * sub-layers or a web page, or runs the clear-pairing dialog. When a car connection is active,
 * clearing pairing sends a stop-service command and runs the final cleanup on its reply, or after
 * a one-second fallback delay.
 */
package net.fennora.sytaren.system.layer;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.MobclickAgent;
import net.fennora.sytaren.ble.BleDispatcher;
import net.fennora.sytaren.ble_net.BleNetHelper;
import net.fennora.sytaren.bluetooth.utils.BleUtil;
import net.fennora.sytaren.bridge.ActivityBridge;
import net.fennora.sytaren.bridge.SettingsBridge;
import net.fennora.sytaren.common.base.BaseActivity;
import net.fennora.sytaren.common.base.ConnectType;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.base.MediaProjectService;
import net.fennora.sytaren.common.base.ProjectionType;
import net.fennora.sytaren.common.base.WifiDirectConnectHelper;
import net.fennora.sytaren.common.base.WifiDirectService;
import net.fennora.sytaren.common.base.mirror.DialogFactory;
import net.fennora.sytaren.common.base.mirror.LayerManager;
import net.fennora.sytaren.common.base.mirror.LayerManagerImpl;
import net.fennora.sytaren.common.base.mirror.LayerStandardTitleView;
import net.fennora.sytaren.common.base.mirror.MToast;
import net.fennora.sytaren.common.base.mirror.MirrorStandardDialog;
import net.fennora.sytaren.common.base.mirror.NormalWebviewLayer;
import net.fennora.sytaren.common.database.dao.SettingsDao;
import net.fennora.sytaren.common.dialog.StandardDialog;
import net.fennora.sytaren.common.field.Motion;
import net.fennora.sytaren.common.field.NewMotion;
import net.fennora.sytaren.common.httpapi.HttpConstants;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.config.KeyConfig;
import net.fennora.sytaren.ecsocksserver.Socks5Manager;
import net.fennora.sytaren.sdk_communication.MDNSClient;
import net.fennora.sytaren.sdk_communication.P2C.ECP_P2C_STOP_SERVICE;
import net.fennora.sytaren.sdk_communication.PXCForCar;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.system.R;
import net.fennora.sytaren.system.fragment.personal.HUDMainFragment;
import net.fennora.sytaren.system.pay.CustomChargeManger;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.utils.AppCommonInfoPrinter;
import net.fennora.sytaren.utils.BleConnectHelper;
import net.fennora.sytaren.utils.ClientVerify;
import net.fennora.sytaren.utils.Config;
import net.fennora.sytaren.utils.ConnectHelper;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.PxcUtils;
import net.fennora.sytaren.utils.SpUtil;
import net.fennora.sytaren.utils.WifiHotspotUtils;
import net.fennora.sytaren.utils.WifiNetworkOwner;

public class ConnectSettingsLayer extends SettingBaseLayer {
    private LinearLayout item_keep_screen_light;

    /**
     * Dispatches on the id of the toggled switch. Each branch first saves the new value, in
     * SettingsDao or SpUtil, and then applies that setting's side effect, so the stored value and
     * the live state change together.
     */
    private CompoundButton.OnCheckedChangeListener changeListener = (buttonView, isChecked) -> {
        if (buttonView.getId() == R.id.switch_keep_screen_light) {
            // The setting is saved before the host activity is told, so anything the activity
            // reads back already sees the new value.
            SettingsDao.getInstance(getContext()).update(getContext(), "screen_always_light", isChecked);
            Context context = getContext();
            // Only a BaseActivity host is notified, with 1 for on and 0 for off; with any other
            // context the change is only stored.
            if (context instanceof BaseActivity) {
                ((BaseActivity) context).onSettingChangeListener("screen_always_light", (isChecked ? 1 : 0));
            }
            // Sends an analytics action that records whether the user turned the always-on screen
            // on or off.
            if (isChecked) {
                MobclickAgent.onAction(NewMotion.GLOBAL_STATUS, Motion.PERSON_SETTING_CLICK_SCREEN_ALWAYS_LIGHT_OPEN.toString());
            } else {
                MobclickAgent.onAction(NewMotion.GLOBAL_STATUS, Motion.PERSON_SETTING_CLICK_SCREEN_ALWAYS_LIGHT_CLOSE.toString());
            }
        } else if (buttonView.getId() == R.id.switch_set_touping_tips) {
            SettingsDao.getInstance(getContext()).update(getContext(), "key_inner_project_tips1", isChecked);
        } else if (buttonView.getId() == R.id.switch_setting_net_share) {
            // The preference is saved even when the server cannot start, so a stored true does not
            // prove that the SOCKS server is running.
            SettingsDao.getInstance(getContext()).update(getContext(), "key_net_share", isChecked);
            if (isChecked) {
                // Starting is skipped when the server already runs, and stopping is skipped when
                // it does not, so repeated toggles never double-start or double-stop it.
                if (!Socks5Manager.getInstance().isServiceStarted()) {
                    if(KeyConfig.get().supportNetShare()) {
                        // The server is started with the client info of the current car
                        // connection, taken from the PXC service.
                        Socks5Manager.getInstance().startSocksServer(PXCService.getInstance(MainApplication.getInstance()).getPXCForCar().getClientInfo());
                    } else {
                        L.e(TAG(), "not support netShare");
                    }
                }
            } else {
                if (Socks5Manager.getInstance().isServiceStarted()) {
                    Socks5Manager.getInstance().stopSocksServer();
                }
            }
        } else if (buttonView.getId() == R.id.switch_lock_loat_button) {
            // This flag lives in SpUtil, not SettingsDao, and initSwitchStates reads it back with
            // a default of true.
            SpUtil.put(getContext(), "KEY_LOCK_FLOAT_BUTTON", isChecked);
            SettingsBridge.getImpl().onShowFloatButtonSettingChanged(isChecked);
        } else if(buttonView.getId() == R.id.switch_use_vm) {
            // Saves whether a virtual machine launches by default; the row holding this switch is
            // hidden in showEnableItem.
            SpUtil.setDefaultLaunchVirtualMachine(getContext(),isChecked);
        }
    };
    private CheckBox vSwitch_keep_screen_light, vSwitch_set_touping_tips, vSwitch_setting_net_share, vSwitch_setting_lockFloatButton,switch_use_vm;
    private LinearLayout vItem_codec_type, vItem_clear_pari, vItem_ble_hud, vItem_anti_disconnect, vItem_project_quality_adjust, vItem_fps_adjust;
    private LinearLayout vItem_set_touping_tips;
    private LinearLayout vItem_sher_net, vItem_lock_loat_button,vItem_use_vm;
    private TextView keep_screen_light, set_touping_tips, sher_net, codec_type, clear_pari, ble_hud, anti_disconnect;
    private TextView tv_project_quality_adjust, tv_fps_adjust, lock_loat_button;
    private LayerStandardTitleView layerStandardTitleView;
    /**
     * Handles taps on the navigation rows. On a phone host, sub-layers are pushed through the
     * phone layer manager, and otherwise through the default manager.
     */
    private OnSingleClickListener listener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            if (v.getId() == R.id.item_codec_type) {
                if (isOnPhone()) {
                    LayerManager.get().getPhoneImpl().add(new CodecLayer());
                } else {
                    LayerManager.get().add(new CodecLayer());
                }
            } else if (v.getId() == R.id.item_clear_pari) {
                // Pairing counts as empty only when there is no saved Wi-Fi info, the refuse list
                // is empty and there is no BLE auto-connect MAC. In that case the user sees a
                // toast and no dialog opens.
                String ssid = SpUtil.getString(getContext(), "WIFI_CONNECTED_INFOS", "");
                String address = BleUtil.getAutoConnectMac(getContext());
                if (TextUtils.isEmpty(ssid) && ClientVerify.refuseListIsEmpty() && TextUtils.isEmpty(address)) {
                    MToast.show(getContext(), R.string.ec_not_link_ec);
                    return;
                }
                // The factory may return null, and then the tap does nothing.
                MirrorStandardDialog dialog = DialogFactory.createPhoneDialog(MirrorStandardDialog.class);
                if (dialog != null) {
                    dialog.setTitle(R.string.ec_cancel_wifi_conn_match);
                    dialog.setContent(R.string.ec_cancel_wifi_conn_match_dialog);
                    boolean bleConnect = BleConnectHelper.get().supportBleConnect();
                    int saveProjectType = SpUtil.getInt(getContext(), "KEY_DEFAULT_PROJECTION_SCREEN_TYPE_62", ProjectionType.SPLIT_SCREEN.value());
                    // The alternate text is chosen when any one of four things holds: an NI
                    // product, a saved virtual-map projection type, ConnectHelper.isTwicc(), or
                    // BLE connect support. Otherwise the standard text is used.
                    if (PXCService.getInstance(getContext()).getPXCForCar().isNiProduct()
                            || saveProjectType == ProjectionType.VIRTUAL_MAP.value()
                            || ConnectHelper.isTwicc()
                            || bleConnect) {
                        dialog.setContent(R.string.ec_cancel_wifi_conn_match_dialog_for_ni);
                    } else {
                        dialog.setContent(R.string.ec_cancel_wifi_conn_match_dialog);
                    }
                    dialog.setActionListener(new StandardDialog.OnActionListener() {
                        @Override
                        public void onEnterClick() {
                            L.d(ConnectSettingsLayer.this.TAG(), "clear pair");
                            // The cached pairing state (client verification, QR result, stored
                            // HUIDs, refuse lists, supported connect and function flags) is wiped
                            // before the connection itself is torn down.
                            ClientVerify.clearCache();
                            WifiDirectConnectHelper.getInstance(getContext()).clearQrResult();
                            ClientVerify.removeAllHUIDsFromSP(getContext());
                            ClientVerify.clearRefuseList();
                            SpUtil.removeSupportConnect();
                            SpUtil.removeSupportFunction();
                            SpUtil.getInt(getContext(), "MIRROR_FLOAT_OR_MIRROR_OVERLAY", 0);
                            MDNSClient.getInstance().clearRefuseList();
                            MDNSClient.getInstance().clearCarExitRefuseList();
                            WifiNetworkOwner.getInstance().unregisterNetworkCallback();
                            // Case 01: 取消配对时，断开 HUD
                            BleDispatcher.get().disconnectHudDevice(true);
                            // Resets the stored BLE device binding to an empty address with the
                            // flag false.
                            BleUtil.setDeviceBinding(getContext(), "", false);
                            // The same runnable is used as the delayed fallback and as the reply
                            // callback in waitSendStopResponse, which lets the callback cancel the
                            // pending fallback.
                            Runnable task = this::clearTask;
                            // Case 02: connecting, waiting response
                            if (PXCService.getInstance(getContext()).getPXCForCar().isConnecting()) {
                                AppCommonInfoPrinter.printDisconnectReason("disconnect ec by hand !", "ConnectSettingLayer clear pair");
                                // For transport types 2 and 6, the bridge's clear-pairing flag is
                                // set before the stop command is sent.
                                switch (PXCForCar.getTransportType()) {
                                    case 2:
                                    case 6: {
                                        SettingsBridge.getImpl().setClearPairing(true);
                                        break;
                                    }
                                    default: break;
                                }
                                // Returns without running the task here; waitSendStopResponse runs
                                // it once the stop command finishes, or after its delay.
                                waitSendStopResponse(task);
                                return;
                            }
                            // Case 03: Idle state
                            task.run();
                        }

                        // Runs on whichever thread calls it, either the delayed pool task or the
                        // command callback. For that reason the view changes at the end are posted
                        // to the main thread.
                        private void clearTask() {
                            MediaProjectService.getInstance().stopAndCloseSocket();
                            Socks5Manager.getInstance().setSupportNetShare(false);
                            CustomChargeManger.getInstance().clearPXCState(true);
                            WifiHotspotUtils.clearApInfo();
                            WifiDirectService.mAutoConnect = true;
                            PXCForCar pxcForCar = PXCService.getInstance(getContext()).getPXCForCar();
                            // Releases the car connection only if it is still connecting; in the
                            // idle path there is nothing to release.
                            if (pxcForCar.isConnecting()) {
                                L.d(ConnectSettingsLayer.this.TAG(), "close pxc connections when clear pair");
                                pxcForCar.release();
                            }
                            PxcUtils.clearRemoteAddress();
                            BleConnectHelper.get().clearPairInfo();
                            BleNetHelper.get().clearPreApInfo();
                            CBThreadPoolExecutor.runOnMainThread(() -> {
                                // Hides the clear-pairing row because no pairing is left, then
                                // asks a BaseActivity host to refresh its connect state.
                                vItem_clear_pari.setVisibility(View.GONE);
                                // update connect type
                                if (getContext() instanceof BaseActivity) {
                                    ((BaseActivity) getContext()).refreshConnectState();
                                }
                            });
                            WifiHotspotUtils.clearApInfo();
                        }
                    });
                    dialog.show();
                }
            } else if (v.getId() == R.id.item_ble_hud) {
                // The HUD screen opens as a fragment through ActivityBridge, whatever the host
                // context is.
                ActivityBridge.getImpl().addFragment(new HUDMainFragment());
            } else if (v.getId() == R.id.item_anti_disconnect) {
                Bundle bundle = new Bundle();
                String sdkAntiDisconnectUrl = HttpConstants.getAntiDisconnectUrlSDK(getContext());
                // Picks the web page address. An SDK build uses the SDK URL when it is non-empty,
                // and in every other case the default anti-disconnect URL is used.
                bundle.putString("url", Config.isSdk() && !TextUtils.isEmpty(sdkAntiDisconnectUrl) ? sdkAntiDisconnectUrl : HttpConstants.getAntiDisconnectUrl(getContext()));
                if (isOnPhone()) {
                    LayerManager.get().getPhoneImpl().add(new NormalWebviewLayer(), bundle);
                } else {
                    LayerManager.get().add(new NormalWebviewLayer(), bundle);
                }
            } else if (v.getId() == R.id.item_project_quality_adjust) {
                if (isOnPhone()) {
                    LayerManagerImpl layerManager = LayerManager.get().getPhoneImpl();
                    // In these two branches a null phone layer manager means the tap does nothing.
                    if (layerManager != null) {
                        layerManager.add(new ProjectQualityAdjustLayer());
                    }
                } else {
                    LayerManager.get().add(new ProjectQualityAdjustLayer());
                }
            } else if (v.getId() == R.id.item_fps_adjust) {
                if (isOnPhone()) {
                    LayerManagerImpl layerManager = LayerManager.get().getPhoneImpl();
                    if (layerManager != null) {
                        layerManager.add(new FpsAdjustLayer());
                    }
                } else {
                    LayerManager.get().add(new FpsAdjustLayer());
                }
            }
        }
    };

    /**
     * Used as the log tag, also from the inner dialog and command classes.
     */
    @Override
    public String TAG() {
        return "ConnectSettingsLayer";
    }

    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        // Every label gets the same theme color, c_t12. This method dereferences the fields bound
        // in onCreate.
        keep_screen_light.setTextColor(theme.color(R.color.c_t12));
        set_touping_tips.setTextColor(theme.color(R.color.c_t12));
        sher_net.setTextColor(theme.color(R.color.c_t12));
        codec_type.setTextColor(theme.color(R.color.c_t12));
        clear_pari.setTextColor(theme.color(R.color.c_t12));
        ble_hud.setTextColor(theme.color(R.color.c_t12));
        tv_project_quality_adjust.setTextColor(theme.color(R.color.c_t12));
        tv_fps_adjust.setTextColor(theme.color(R.color.c_t12));
        lock_loat_button.setTextColor(theme.color(R.color.c_t12));
        anti_disconnect.setTextColor(theme.color(R.color.c_t12));

        // Four switches share the same themed switch drawable.
        vSwitch_keep_screen_light.setBackground(theme.drawable(getContext(), R.drawable.theme_ivi_personal_ic_switch));
        vSwitch_set_touping_tips.setBackground(theme.drawable(getContext(), R.drawable.theme_ivi_personal_ic_switch));
        vSwitch_setting_net_share.setBackground(theme.drawable(getContext(), R.drawable.theme_ivi_personal_ic_switch));
        vSwitch_setting_lockFloatButton.setBackground(theme.drawable(getContext(), R.drawable.theme_ivi_personal_ic_switch));

        // Clickable rows get the themed selector drawable, so their pressed state follows the
        // theme.
        vItem_codec_type.setBackground(theme.drawable(getContext(), R.drawable.theme_selector_mirror_music_item));
        vItem_anti_disconnect.setBackground(theme.drawable(getContext(), R.drawable.theme_selector_mirror_music_item));
        vItem_clear_pari.setBackground(theme.drawable(getContext(), R.drawable.theme_selector_mirror_music_item));
        vItem_ble_hud.setBackground(theme.drawable(getContext(), R.drawable.theme_selector_mirror_music_item));
        vItem_sher_net.setBackground(theme.drawable(getContext(), R.drawable.theme_selector_mirror_music_item));
        vItem_lock_loat_button.setBackground(theme.drawable(getContext(), R.drawable.theme_selector_mirror_music_item));
        vItem_project_quality_adjust.setBackground(theme.drawable(getContext(), R.drawable.theme_selector_mirror_music_item));
        vItem_fps_adjust.setBackground(theme.drawable(getContext(), R.drawable.theme_selector_mirror_music_item));
    }

    @Override
    public void onCreate(View view) {
        super.onCreate(view);
        // On a phone host the keep-screen-light row is hidden, but its switch is still bound and
        // loaded below.
        item_keep_screen_light = (LinearLayout) view.findViewById(R.id.item_keep_screen_light);
        vItem_fps_adjust = (LinearLayout) view.findViewById(R.id.item_fps_adjust);
        if (isOnPhone()) {
            item_keep_screen_light.setVisibility(View.GONE);
        }
        vSwitch_keep_screen_light = (CheckBox) view.findViewById(R.id.switch_keep_screen_light);
        vSwitch_set_touping_tips = (CheckBox) view.findViewById(R.id.switch_set_touping_tips);
        vSwitch_setting_net_share = (CheckBox) view.findViewById(R.id.switch_setting_net_share);
        vSwitch_setting_lockFloatButton = (CheckBox) view.findViewById(R.id.switch_lock_loat_button);
        layerStandardTitleView = view.findViewById(R.id.title_view);
        switch_use_vm = view.findViewById(R.id.switch_use_vm);
        tv_fps_adjust = view.findViewById(R.id.tv_fps_adjust);
        // The listeners are attached before initSwitchStates runs. When a stored value differs
        // from the checkbox's current state, setChecked fires changeListener, which saves the same
        // value again and applies its side effect; for net share, that starts the server if
        // needed.
        vSwitch_keep_screen_light.setOnCheckedChangeListener(changeListener);
        vSwitch_set_touping_tips.setOnCheckedChangeListener(changeListener);
        vSwitch_setting_net_share.setOnCheckedChangeListener(changeListener);
        vSwitch_setting_lockFloatButton.setOnCheckedChangeListener(changeListener);
        switch_use_vm.setOnCheckedChangeListener(changeListener);
        vItem_use_vm = view.findViewById(R.id.item_use_vm);
        // Only SDK builds let the title view open the debug layer.
        if(Config.isSdk()) {
            layerStandardTitleView.setTitleOpenDebugLayer(true);
        }

        vItem_codec_type = (LinearLayout) view.findViewById(R.id.item_codec_type);
        vItem_clear_pari = (LinearLayout) view.findViewById(R.id.item_clear_pari);
        vItem_project_quality_adjust = view.findViewById(R.id.item_project_quality_adjust);
        vItem_ble_hud = view.findViewById(R.id.item_ble_hud);
        vItem_lock_loat_button = view.findViewById(R.id.item_lock_loat_button);
        vItem_anti_disconnect = (LinearLayout) view.findViewById(R.id.item_anti_disconnect);
        // The anti-disconnect row is hidden on a phone host; showEnableItem can hide it again on
        // Ford or SDK builds.
        if (isOnPhone()) {
            vItem_anti_disconnect.setVisibility(View.GONE);
        }
        // Only the navigation rows get a click listener; the switch rows react only through their
        // CheckBox.
        vItem_codec_type.setOnClickListener(listener);
        vItem_clear_pari.setOnClickListener(listener);
        vItem_project_quality_adjust.setOnClickListener(listener);
        vItem_ble_hud.setOnClickListener(listener);
        vItem_anti_disconnect.setOnClickListener(listener);
        vItem_fps_adjust.setOnClickListener(listener);

        keep_screen_light = (TextView) view.findViewById(R.id.keep_screen_light);
        vItem_set_touping_tips = (LinearLayout) view.findViewById(R.id.item_set_touping_tips);
        set_touping_tips = (TextView) view.findViewById(R.id.set_touping_tips);

        vItem_sher_net = (LinearLayout) view.findViewById(R.id.item_sher_net);
        sher_net = (TextView) view.findViewById(R.id.sher_net);

        codec_type = (TextView) view.findViewById(R.id.codec_type);

        clear_pari = (TextView) view.findViewById(R.id.clear_pari);

        ble_hud = (TextView) view.findViewById(R.id.ble_hud);
        tv_project_quality_adjust = view.findViewById(R.id.tv_project_quality_adjust);
        anti_disconnect = view.findViewById(R.id.ble_anti_disconnect);
        lock_loat_button = view.findViewById(R.id.lock_loat_button);

        // Visibility is settled first, then the switch states are loaded, so hidden switches are
        // loaded too.
        showEnableItem();
        initSwitchStates();
    }

    /**
     * Shows or hides each optional row from stored pairing data, the connect type, the build flags
     * and car support. A row is only ever hidden here unless a branch sets it visible on purpose.
     */
    private void showEnableItem() {
        String ssid = SpUtil.getString(getContext(), "WIFI_CONNECTED_INFOS", "");
        String bleAddress = BleUtil.getAutoConnectMac(getContext());
        PXCForCar pxcForCar = PXCService.getInstance(getContext()).getPXCForCar();
        // Unlike the tap check, the refuse list is ignored here. For example, an empty SSID with a
        // saved BLE MAC still shows the clear-pairing row.
        boolean emptyPair = TextUtils.isEmpty(ssid) && TextUtils.isEmpty(bleAddress);
        if (emptyPair) {
            vItem_clear_pari.setVisibility(View.GONE);
        } else {
            vItem_clear_pari.setVisibility(View.VISIBLE);
        }
        // The net-share row follows the support flag from Socks5Manager, not the stored
        // preference.
        if (Socks5Manager.getInstance().supportNetShare()) {
            vItem_sher_net.setVisibility(View.VISIBLE);
        } else {
            vItem_sher_net.setVisibility(View.GONE);
        }
        // The stored int is mapped to a ConnectType, and STANDARD is used when nothing is stored.
        ConnectType type = ConnectType.convertType(SpUtil.getInt(getContext(), "KEY_RECORD_CONNECT_TYPE", ConnectType.STANDARD.value()));
        if (type == ConnectType.NI) {
            if (KeyConfig.sdkConfig().supportLockscreenFloating()) {
                // The float-lock row shows only for the NI type, with lockscreen-floating support,
                // and on a host that is not an Activity. An NI type on a phone host therefore
                // still hides it.
                vItem_lock_loat_button.setVisibility(!(getContext() instanceof Activity) ? View.VISIBLE : View.GONE);
            } else {
                vItem_lock_loat_button.setVisibility(View.GONE);
            }
        } else {
            vItem_lock_loat_button.setVisibility(View.GONE);
        }
        // NI 大车不使用触摸提示功能
        if (Config.isFord() || (type == ConnectType.NI) || !KeyConfig.sdkConfig().supportTouchTips()) {
            vItem_set_touping_tips.setVisibility(View.GONE);
        }
        // 福特 /sdk 下没有 hud 功能
        if (Config.isFord()) {
            vItem_ble_hud.setVisibility(View.GONE);
            vItem_anti_disconnect.setVisibility(View.GONE);
        }
        // SDK builds never show the HUD row, and they show anti-disconnect only if the SDK config
        // supports it.
        if (Config.isSdk()) {
            vItem_ble_hud.setVisibility(View.GONE);
            if (!KeyConfig.sdkConfig().supportAntiDisconnection()) {
                vItem_anti_disconnect.setVisibility(View.GONE);
            }
        }
        // The virtual-machine row is always hidden, although its switch is still bound and loaded.
        vItem_use_vm.setVisibility(View.GONE);
        // The FPS row shows only when the current car connection supports a maximum of 60 FPS.
        vItem_fps_adjust.setVisibility(pxcForCar.isSupportMaxFps60() ? View.VISIBLE: View.GONE);
    }

    /**
     * Loads every switch from storage. The keep-screen-light and net-share values come from
     * SettingsDao, the tips value from its own query, and the float-lock and VM values from
     * SpUtil.
     */
    private void initSwitchStates() {
        vSwitch_keep_screen_light.setChecked(SettingsDao.getInstance(getContext()).querySettings(getContext(), "screen_always_light"));
        vSwitch_set_touping_tips.setChecked(SettingsDao.getInstance(getContext()).queryInnerProjectTipsEnable(getContext()));
        vSwitch_setting_net_share.setChecked(SettingsDao.getInstance(getContext()).querySettings(getContext(), "key_net_share"));
        // With no stored value, locking the float button counts as on.
        boolean lockFloatButton = SpUtil.getBoolean(getContext(), "KEY_LOCK_FLOAT_BUTTON", true);
        vSwitch_setting_lockFloatButton.setChecked(lockFloatButton);
        switch_use_vm.setChecked(SpUtil.isDefaultLaunchVirtualMachine(getContext()));
    }

    @Override
    public int getLayoutId() {
        return R.layout.layer_connect_settings;
    }

    /**
     * Any Activity host counts as the phone; every other context takes the non-phone paths.
     */
    private boolean isOnPhone() {
        return getContext() instanceof Activity;
    }

    /**
     * Sends a stop-service command and runs the task once, on the command's reply, error, removal
     * or unsupported status, with a one-second delayed run as the fallback.
     */
    public void waitSendStopResponse(Runnable task) {
        Application app = MainApplication.getInstance();
        // When the connection is not connecting, the method returns without running the task, so
        // the caller must run it itself in that case.
        if (!PXCService.getInstance(app).getPXCForCar().isConnecting()) {
            L.d(TAG(), "waitSendStopResponse: not connecting");
            return;
        }
        if (task != null) {
            // Schedules the fallback in case no callback arrives; callback() removes this pending
            // run before running the task.
            CBThreadPoolExecutor.getThreadPoolExecutor().executeDelay(task, 1000);
        }
        // The command is queued only if the connection is still up, and each overridden end state
        // below calls callback().
        PXCService.getInstance(app).getPXCForCar().addSendCmdIfConnected(new ECP_P2C_STOP_SERVICE(app) {
            @Override
            public int onResponse() {
                // The task runs before the base response handling, and the base result is still
                // returned.
                callback();
                return super.onResponse();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                callback();
            }

            @Override
            public void onRemove() {
                super.onRemove();
                callback();
            }

            @Override
            public void unsupported() {
                super.unsupported();
                callback();
            }

            // Cancels the delayed fallback, then runs the task on the thread that delivered this
            // event.
            private void callback() {
                L.d(ConnectSettingsLayer.this.TAG(), "waitSendStopResponse: callback");
                if (task != null) {
                    CBThreadPoolExecutor.getThreadPoolExecutor().removeExecuteDelay(task);
                    task.run();
                }
            }
        });
    }
}
