/*
 * Answers build and runtime feature questions for the bridge layer. Most answers come straight
 * from the static Config flags or the KeyConfig singleton. A few combine state: isCPlus reads the
 * car client info, isPxcFloatMirror walks through mirror mode and overlay permission, and
 * getProjectionType picks a source depending on the build variant.
 * runOnConnectDevicePermissionGrant collects the permissions a device connection needs, requests
 * whichever are missing, and runs the caller's action once the Bluetooth group is granted.
 */
package net.fennora.sytaren.bridge;

import android.content.Context;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.base.MediaProjectService;
import net.fennora.sytaren.common.base.ProjectionType;
import net.fennora.sytaren.common.bluetoothpair.BluetoothAutoLinkHelper;
import net.fennora.sytaren.common.debug.Environment;
import net.fennora.sytaren.common.utils.PhoneListenerUtils;
import net.fennora.sytaren.config.KeyConfig;
import net.fennora.sytaren.permission.CheckingPermission;
import net.fennora.sytaren.permission.CheckingPermissionEntityUtils;
import net.fennora.sytaren.sdk_communication.C2P.ECP_C2P_CLIENT_INFO;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.utils.Config;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.PermissionCheck;
import net.fennora.sytaren.utils.SettingsCompat;
import net.fennora.sytaren.utils.SpUtil;

public class BuildConfigBridgeImpl implements BuildConfigBridgeInterface {

    @Override
    public boolean isFord() {
        return Config.isFord();
    }

    @Override
    public boolean isMotoTool() {
        return Config.isMotorTool();
    }

    @Override
    public boolean isMotoOrEasyRide() {
        return Config.isMotoOrEasyRide();
    }

    @Override
    public boolean isEasyRide() {
        return Config.isEasyRide();
    }

    /**
     * Answers from the same flag as isStand, so the two always agree.
     */
    @Override
    public boolean support5_0EC() {
        return Config.isStand();
    }

    @Override
    public boolean isLHU() {
        return Config.isLHU();
    }

    @Override
    public boolean isVivo() {
        return Config.isVivo();
    }

    @Override
    public boolean supportCircleSlideSpeech() {
        // True only when the build is neither the moto or easy-ride variant nor motorGy.
        return !Config.isMotoOrEasyRide() && !Config.isMotorGy();
    }

    @Override
    public boolean locationNeedAddress() {
        return Config.isMotoOrEasyRide();
    }

    @Override
    public boolean supportTrueMirrorMode() {
        return KeyConfig.get().supportTrueMirrorMode();
    }

    @Override
    public boolean isCPlus() {
        // Reads the client info the car side reported through the PXC service. It can be null, for
        // example before any info is stored.
        ECP_C2P_CLIENT_INFO clientInfo = PXCService.getInstance(MainApplication.getInstance()).getPXCForCar().getClientInfo();
        if (clientInfo == null) {
            return false;
        }
        // Compares the reported flavor with 0x10. A null client info has already returned false
        // above.
        return clientInfo.getFlavor() == 0x10;
    }

    @Override
    public boolean isMotorGy() {
        return Config.isMotorGy();
    }

    @Override
    public boolean supportVmSystemNaviBar() {
        return Config.supportVmSystemNaviBar();
    }

    @Override
    public boolean supportVirtualLauncher() {
        return Config.supportVirtualLauncher();
    }

    @Override
    public boolean supportFrontMirror() {
        return Config.supportFrontMirror();
    }

    @Override
    public boolean supportVerifyADB() {
        return Config.supportVerifyADB();
    }

    @Override
    public boolean supportVmMainIcon() {
        return Config.supportVmMainIcon();
    }

    @Override
    public boolean isOnlySupportMirror() {
        return Config.isOnlySupportMirror();
    }

    @Override
    public boolean isStand() {
        return Config.isStand();
    }

    @Override
    public boolean isNeutral() {
        return Config.isNeutral();
    }

    @Override
    public boolean isSdk() {
        return Config.isSdk();
    }

    @Override
    public boolean isPipeSdk() {
        // Constant false in this implementation.
        return false;
    }

    /**
     * Decision order: not in float-mirror mode gives false. In that mode, true mirror gives true.
     * Otherwise the answer depends on overlay permission: with it, true unless the Bluetooth float
     * cover is showing; without it, false.
     */
    @Override
    public boolean isPxcFloatMirror() {
        if (OpenMirrorAppBridge.getImpl().isFloatMirror()) {
            if (MediaProjectService.getInstance().isTrueMirror()) {
                return true;
            } else if (SettingsCompat.hasSystemAlertWindowPermission(MainApplication.getInstance())) {
                return !BluetoothAutoLinkHelper.getInstance().isShowFloatBluetoothCover();
            } else {
                return false;
            }
        }
        return false;
    }

    @Override
    public boolean supportBlueToothVoice() {
        return KeyConfig.get().supportBluetoothVoice();
    }

    @Override
    public boolean verifyFlavor(Integer flavor, String pn) {
        return KeyConfig.get().verifyFlavor(flavor, pn);
    }

    @Override
    public boolean verifyFlavorByServer() {
        return KeyConfig.get().verifyFlavorByDispatcher();
    }

    @Override
    public int getSdkSpeechEngine() {
        // The stored high-level flag takes precedence and forces 2002. Only when it is off does
        // the KeyConfig engine apply.
        if (SpUtil.getSpeechEngineHighLevel(MainApplication.getInstance())) {
            return 2002;
        } else {
            return KeyConfig.get().getSpeechEngine();
        }
    }

    @Override
    public int getSdkSupportFunction(int type) {
        return KeyConfig.get().supportFunction(type);
    }

    @Override
    public int getSdkSupportConnect(int type) {
        return KeyConfig.get().supportConnect(type);
    }

    @Override
    public boolean getSdkSupportThirdApp() {
        return KeyConfig.get().supportThirdApp();
    }

    @Override
    public boolean isSdkSupportStandardBluetoothEc() {
        return KeyConfig.get().supportStandardBluetoothEc();
    }

    @Override
    public Environment getEnvironment() {
        // This implementation supplies no environment and returns null.
        return null;
    }

    @Override
    public String getXProject() {
        return KeyConfig.get().getXProject();
    }

    @Override
    @Deprecated
    public String getBuildType() {
        return "";
    }

    @Override
    public String getBuildFlavor() {
        return Config.getBuildFlavor();
    }

    @Override
    public String getBuildHash() {
        return Config.getBuildHash();
    }

    /**
     * Collects the permissions a device connection needs, requests whichever are missing, and runs
     * the action once the Bluetooth group is granted.
     */
    @Override
    public void runOnConnectDevicePermissionGrant(Runnable runnable) {
        Context context = MainApplication.getInstance();
        // Permission group type 12, used both for the grant check and for the request further
        // down.
        int bluetoothType = 12;
        boolean isPermissionGranted = false;
        String[] bluetoothPermission = PermissionCheck.getRequestPermissions(bluetoothType);
        // The group counts as granted when any one of its permissions is granted, not all of them.
        isPermissionGranted = PermissionCheck.checkAnyPermissionsGrant(context, bluetoothPermission);
        CheckingPermission nearByWifiPermission = null;
        List<CheckingPermission> unAuths = new ArrayList<>();
        // The nearby-wifi entry, type 18, is checked only when both the device OS and the app's
        // target SDK are at TIRAMISU or above. On older setups it stays null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.TIRAMISU) {
            nearByWifiPermission = CheckingPermissionEntityUtils.getCheckingPermissionFromType(context, 18);
            if (nearByWifiPermission != null && nearByWifiPermission.checkPermission() != CheckingPermission.PermissionState.STATE_GRANT) {
                unAuths.add(nearByWifiPermission);
            }
        }
        // The phone-state permission is checked on every call. Its checking entry is dereferenced
        // without a null test, so the lookup must return a value.
        CheckingPermission phoneStatePermission = CheckingPermissionEntityUtils.getCheckingPermissionFromType(MainApplication.getInstance(), PermissionCheck.PERMISSION_READ_PHONE_STATE);
        if (phoneStatePermission.checkPermission() != CheckingPermission.PermissionState.STATE_GRANT) {
            unAuths.add(phoneStatePermission);
        }
        L.d("BuildConfigBridgeImpl", "runOnConnectDevicePermissionGrant: "+unAuths.size());

        // Granted path: with missing extras, they are requested first. The action runs in that
        // callback whatever the grant result, and phone listening starts only if read-phone-state
        // is then granted. With no extras missing, the action runs at once. A null runnable skips
        // both.
        if (isPermissionGranted) {
            if (runnable != null) {
                if (!unAuths.isEmpty()) {
                    PermissionCheck.checkFennoRaPermissions(unAuths,(granted) -> {
                        runnable.run();
                        if (PermissionCheck.checkPermissionGrant(context,PermissionCheck.PERMISSION_READ_PHONE_STATE)) {
                            PhoneListenerUtils.getInstance(context).startListen();
                        }
                    });
                }else {
                    runnable.run();
                }
            }
        } else {
            // Copied into an effectively final local so the request callback below can capture it.
            CheckingPermission finalNearByWifiPermission = nearByWifiPermission;
            PermissionCheck.startCheckPermission(bluetoothType, (granted) -> {
                if (granted && runnable != null) {
                    if (!unAuths.isEmpty()) {
                        PermissionCheck.checkFennoRaPermissions(unAuths,(granted1) -> {
                            runnable.run();
                            if (PermissionCheck.checkPermissionGrant(context,PermissionCheck.PERMISSION_READ_PHONE_STATE)) {
                                PhoneListenerUtils.getInstance(context).startListen();
                            }
                        });

                    }else {
                        runnable.run();
                    }
                } else {
                    // Reached when the Bluetooth group was refused or the runnable is null. Only
                    // the nearby-wifi permission is then requested, and the log line prints the
                    // outer Bluetooth result, not this request's result.
                    if (finalNearByWifiPermission != null) {
                        PermissionCheck.checkFennoRaPermissions(finalNearByWifiPermission,(granted2 -> L.d("BuildConfigBridgeImpl","runOnConnectDevicePermissionGrant() ->>> isRequestOk:" + granted)));
                    }
                }
            });
        }
    }

    @Override
    public int getProjectionType() {
        // Order matters. The moto or easy-ride check comes first and always yields VIRTUAL_MAP.
        // The SDK build then takes its value from the SDK config. Every other build reads a saved
        // preference and falls back to SPLIT_SCREEN when none is stored.
        if (Config.isMotoOrEasyRide()) {
            return ProjectionType.VIRTUAL_MAP.value();
        } else if (Config.isSdk()) {
            return KeyConfig.sdkConfig().getProjectType();
        } else {
            String key = "KEY_DEFAULT_PROJECTION_SCREEN_TYPE_62";
            return SpUtil.getInt(MainApplication.getInstance(), key, ProjectionType.SPLIT_SCREEN.value());
        }
    }

    @Override
    public String getHttpPassword() {
        return "HTTP_PASSWORD_PLACEHOLDER";
    }
}
