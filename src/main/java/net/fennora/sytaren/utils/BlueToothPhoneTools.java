/*
 * Static helpers that check phone-side Bluetooth state and permission and, when needed, show
 * dialogs whose confirm action asks the connected car to open its Bluetooth settings. Adapter and
 * connection checks delegate to BluetoothUtil. Car capabilities and the settings command go
 * through the PXCForCar obtained from the PXCService singleton. The A2DP switch tip is gated by a
 * stored preference that the dialog itself can turn off, so the tip keeps appearing until the user
 * confirms with the box ticked.
 */
package net.fennora.sytaren.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;

import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.common.R;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.base.mirror.DialogFactory;
import net.fennora.sytaren.common.base.mirror.MirrorCheckedDialog;
import net.fennora.sytaren.common.base.mirror.MirrorStandardDialog;
import net.fennora.sytaren.common.dialog.StandardDialog;
import net.fennora.sytaren.common.inter.BlueToothPhoneAction;
import net.fennora.sytaren.common.voice.record.RecordManager;
import net.fennora.sytaren.sdk_communication.P2C.ECP_P2C_CAR_BLUETOOTH_SETTING;
import net.fennora.sytaren.sdk_communication.PXCForCar;
import net.fennora.sytaren.sdk_communication.PXCService;

@SuppressLint("MissingPermission")
public class BlueToothPhoneTools implements BlueToothPhoneAction {

    private static final String TAG = "BlueToothPhoneTools";

    private BlueToothPhoneTools() {
    }

    public static void enableBlueToothOpen(Activity activity) {
        if (!isBlueToothOpen()) {
            RecordManager.enableBlueTooth(activity);
        }
    }

    /**
     * Returns true only on Android 12 (API 31) or later when the BLUETOOTH_CONNECT permission set
     * is not granted. Earlier releases have no such runtime permission, so they report false.
     */
    public static boolean isAndroid12PermissionNotGrant() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) return false;
        final String[] permissions = PermissionCheck.getRequestPermissions(PermissionCheck.PERMISSION_BLUETOOTH_CONNECT);
        return !PermissionCheck.checkPermissionGrant(permissions);
    }

    public static boolean isBlueToothOpen() {
        return BluetoothUtil.isBlueToothOpen();
    }

    public static boolean isClientConnected() {
        // The phone counts as connected when either the headset profile or the A2DP profile
        // reports connected.
        boolean isClientConnected = BluetoothUtil.isBlueToothHeadsetConnected()
                || BluetoothUtil.isBlueToothA2DPConnected();
        L.d(TAG, "isClientConnected: " + isClientConnected);
        return isClientConnected;
    }

    public static boolean isClientSupportBTCall() {
        boolean isClientSupportBTCall = PXCService.getInstance(MainApplication.getInstance())
                .getPXCForCar().isSupportBTCall();
        L.d(TAG, "isClientSupportBTCall: " + isClientSupportBTCall);
        return isClientSupportBTCall;
    }

    /**
     * sourceType 1 shows the mirror dialog on the calling thread, sourceType 0 posts the phone
     * dialog to the main thread, and any other value does nothing.
     */
    public static void showBlueToothDialog(int sourceType) {
        if (1 == sourceType) {
            // Without the permission, this branch only requests it and returns. The dialog is not
            // shown even if the user grants the permission, so the caller has to call again.
            if (isAndroid12PermissionNotGrant()) {
                PermissionCheck.startCheckPermission(PermissionCheck.PERMISSION_BLUETOOTH_CONNECT, grant -> {
                    L.d(TAG, "bluetooth connect permission grant = " + grant);
                });
                return;
            }
            try {
                MirrorStandardDialog standardDialog = DialogFactory.createDialog(MirrorStandardDialog.class);
                if (standardDialog != null) {
                    standardDialog.setContent(R.string.open_bluetooth_title);
                    standardDialog.setCenterEnterText(R.string.im_sure);
                    standardDialog.setActionListener(new MirrorStandardDialog.OnActionListener() {
                        @Override
                        public void onCenterEnterClick() {
                            super.onCenterEnterClick();
                            openBluetoothSettings(MainApplication.getInstance());
                        }
                    });
                    standardDialog.show();
                }
            } catch (Exception e) {
                L.e(TAG, e.getMessage());
            }
        } else if (sourceType == 0) {
            // Dialog creation is posted to the main thread here, whereas the sourceType 1 branch
            // builds its dialog on whatever thread called it.
            CBThreadPoolExecutor.runOnMainThread(() -> {
                MirrorStandardDialog btDialog = DialogFactory.createPhoneDialog(MirrorStandardDialog.class);
                if (btDialog != null) {
                    btDialog.setContent(R.string.open_bluetooth_title);
                    btDialog.setActionListener(new StandardDialog.OnActionListener() {
                        @Override
                        public void onCenterEnterClick() {
                            openBluetoothSettings(MainApplication.getInstance());
                        }
                    });
                    btDialog.show();
                }
            });
        }
    }

    public static void showSwitchA2DPDialog() {
        boolean isShow = SpUtil.getBoolean(
                MainApplication.getInstance(),
                "sp_show_switch_a2dp_dialog",
                true
        );
        PXCService pxcService = PXCService.getInstance(MainApplication.getInstance());
        PXCForCar pxcForCar = pxcService.getPXCForCar();
        // Both the stored preference (true until the user opts out) and the channel's own flag
        // must be true for the tip to appear.
        boolean isChannelShow = pxcForCar.shouldShowSwitchBtA2dpTip();
        L.d(TAG, "showSwitchA2DPDialog : show = " + isShow +
                ", channelShow = " + isChannelShow);
        if (!isShow || !isChannelShow) {
            return;
        }
        try {
            // if true and channel is true show dialog
            MirrorCheckedDialog dialog = DialogFactory.createDialog(MirrorCheckedDialog.class);
            if (dialog != null) {
                // Channels SD14, SD17 and SD18 get the channel-specific tip text; every other
                // channel gets the generic one.
                dialog.setContent(!pxcForCar.channelSD14() && !pxcForCar.channelSD17() && !pxcForCar.channelSD18() ?
                        R.string.switch_a2dp_tip : R.string.switch_a2dp_tip_channel);
                dialog.setCheckedTxt(R.string.next_time_not_notify);
                // The opt-out box starts ticked, so a plain confirm stops future tips unless the
                // user unticks it first.
                dialog.setChecked(true);
                dialog.setCenterEnterText(R.string.i_know);
                dialog.setActionListener(new MirrorCheckedDialog.OnActionListener() {
                    @Override
                    public void onEnterClick(boolean check) {
                        if (check) {
                            // Storing false makes the isShow check above return early on every
                            // later call.
                            SpUtil.put(MainApplication.getInstance(),
                                    "sp_show_switch_a2dp_dialog",
                                    false);
                        }
                    }
                });
                dialog.show();
            }
        } catch (Exception e) {
            L.e(TAG, e.getMessage());
        }
    }

    /**
     * Sends the open-Bluetooth-settings command to the car only when the car reports support for
     * it; otherwise it just logs.
     */
    static void openBluetoothSettings(Context context) {
        PXCService pxcService = PXCService.getInstance(context);
        PXCForCar pxcForCar = pxcService.getPXCForCar();
        boolean isSupportBTSetting = pxcForCar.supportBTSetting();
        if (isSupportBTSetting) {
            pxcForCar.addSendCmdIfConnected(new ECP_P2C_CAR_BLUETOOTH_SETTING(context));
        } else {
            L.d(TAG, "not supportBTSetting");
        }
    }

}
