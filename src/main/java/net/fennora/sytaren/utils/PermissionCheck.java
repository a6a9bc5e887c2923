/*
 * Maps the app's integer permission types to Android runtime permission strings, request codes and
 * prompt text, and checks grant state through the package manager or CheckingPermission entities.
 * A request starts in startCheckPermission, either called directly or reached through the callback
 * that init installs on VMBridge. It is wrapped in a PermissionsCache and passed to
 * startCheckPermissionRunnable, which answers true at once if everything is already granted;
 * otherwise it hands a CheckingPermission list to PermissionRequestManager on the main thread. The
 * checkFennoRaPermissions overloads and that runnable apply the same gate before requesting, and
 * may end in onlySupportMirrorShowDialog. isPhone and showPermissionOnCar read PXCForCar
 * connection state to choose phone or car wording and whether to toast.
 */
package net.fennora.sytaren.utils;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Presentation;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.fennora.sytaren.ActivityStackManager;
import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.PermissionRequestActivity;
import net.fennora.sytaren.bridge.ActivityBridge;
import net.fennora.sytaren.bridge.OpenMirrorAppBridge;
import net.fennora.sytaren.bridge.PermissionBridge;
import net.fennora.sytaren.bridge.VMBridge;
import net.fennora.sytaren.common.R;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.base.MediaProjectService;
import net.fennora.sytaren.common.base.mirror.LayerManager;
import net.fennora.sytaren.common.base.mirror.LayerManagerImpl;
import net.fennora.sytaren.common.base.mirror.MToast;
import net.fennora.sytaren.permission.CheckingPermission;
import net.fennora.sytaren.permission.CheckingPermissionEntityUtils;
import net.fennora.sytaren.permission.OnlyTrueMirrorDialogLayer;
import net.fennora.sytaren.sdk_communication.PXCForCar;
import net.fennora.sytaren.sdk_communication.PXCService;

public class PermissionCheck {

    // 读存储空间权限
    // - READ_EXTERNAL_STORAGE（读存储空间）
    public static final int PERMISSION_READ_SDCARD = 1;

    // 录音权限
    // - RECORD_AUDIO（录音权限）
    public static final int PERMISSION_RECORDER = 2;

    // 通话记录权限
    // - READ_CALL_LOG（读取通话记录）
    public static final int PERMISSION_READ_CALL_LOG = 3;

    // 联系人权限
    // - READ_CONTACTS（读取联系人）
    public static final int PERMISSION_READ_CONTACTS = 4;

    // 呼叫电话权限
    // - CALL_PHONE（呼叫电话）
    public static final int PERMISSION_CALL_PHONE = 5;

    // 位置权限
    // - ACCESS_FINE_LOCATION（精准定位）
    // - ACCESS_COARSE_LOCATION（大概定位）
    public static final int PERMISSION_LOCATION = 6;

    // 读写SD卡权限
    // - READ_EXTERNAL_STORAGE（读存储空间）
    // - WRITE_EXTERNAL_STORAGE（写存储空间）
    public static final int PERMISSION_READ_AND_WRITE_SDCARD = 7;

    // 后台位置权限
    // - ACCESS_BACKGROUND_LOCATION（后台定位，Android 10以下改为申请 ACCESS_COARSE_LOCATION）
    public static final int PERMISSION_BACKGROUND_LOCATION = 8;

    // 相机权限
    // - CAMERA(相机)
    public static final int PERMISSION_CAMERA = 9;

    // 多种权限混合
    public static final int PERMISSION_MIX = 10;

    // 蓝牙权限（Android 12及以上）
    // - BLUETOOTH_CONNECT（蓝牙连接权限）
    // - BLUETOOTH_SCAN（蓝牙扫描权限）
    public static final int PERMISSION_BLUETOOTH_CONNECT = 11;
    // 蓝牙权限（Android 12以下为 BLUETOOTH、BLUETOOTH_ADMIN）
    public static final int PERMISSION_BLUETOOTH = 12;
    // 前台定位权限
    public static final int PERMISSION_FRONT_LOCATION = 13;

    // 电话状态读取
    // - READ_PHONE_STATE(电话状态读取)
    public static final int PERMISSION_READ_PHONE_STATE = 14;

    // 发现附近WLAN设备权限（Android 13新增）
    public static final int PERMISSION_NEARBY_DEVICES = 15;

    // 音频权限
    public static final int PERMISSION_READ_MEDIA_AUDIO = 16;

    // 悬浮窗权限
    public static final int PERMISSION_FLOAT_WINDOW = 17;

    // 通知栏权限
    public static final int PERMISSION_POST_NOTIFICATION_BAR = 18;

    // 通知栏监听
    public static final int PERMISSION_READ_NOTIFICATION = 19;

    // 投屏权限
    public static final int PERMISSION_CAST_SCREEN = 20;

    // 前台服务权限
    public static final int PERMISSION_FOREGROUND_SERVICE = 21;
    // 图片权限
    public static final int PERMISSION_READ_MEDIA_IMAGES = 22;

    public static final String KEY_PERMISSION_TYPE = "permissionType";

    public static final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 0x7c;
    public static List<String> unPermisionList = new ArrayList<>();
    public static String[] sFirstPermissions = {
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_CALL_LOG,
            Manifest.permission.CALL_PHONE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };


    /**
     * Adapts VMBridge's request shape to RequestResultListener by forwarding onReadyRequest,
     * onResult and onCarBackground one-to-one to the bridge's result callback;
     * requestedPermissionResult is not overridden, so it keeps its empty default and the bridge
     * never sees per-permission results.
     */
    private final static VMBridge.PermissionRequestCallback requestCallback = new VMBridge.PermissionRequestCallback() {
        @Override
        public void requestPermission(String[] permissions, int requestCode, VMBridge.PermissionResultCallback callback) {
            // The permission type is derived from the first string only, via the three-argument
            // overload, e.g. {CAMERA} is treated as PERMISSION_CAMERA for prompt text.
            PermissionCheck.startCheckPermission(permissions, requestCode, new RequestResultListener() {
                @Override
                public void onReadyRequest(String[] permissions) {
                    callback.onReadyRequest(permissions);
                }

                @Override
                public void onResult(boolean result) {
                    callback.onResult(result);
                }

                @Override
                public void onCarBackground() {
                    callback.onCarBackground();
                }
            });
        }
    };


    /**
     * 初始化，保证权限监听器初始化
     */
    public static void init() {
        L.d("PermissionCheck", "init()");
        // The same static instance is registered on every call, so calling init more than once
        // hands VMBridge the same object each time.
        VMBridge.getImpl().setPermissionRequestCallback(requestCallback);
    }

    private static int toPermissionType(String[] permissions) {
        // An empty array cannot be indexed, so it falls back to PERMISSION_MIX, the same result as
        // an unrecognised first string.
        if (permissions.length == 0) {
            L.e("PermissionCheck", "permissions is empty");
            return PERMISSION_MIX;
        }
        L.d("PermissionCheck", "getPermissionType-> " + Arrays.toString(permissions));
        // Only the first element decides the type, e.g. {CAMERA, RECORD_AUDIO} maps to
        // PERMISSION_CAMERA; a null first element makes the String switch throw
        // NullPointerException.
        switch (permissions[0]) {
            case Manifest.permission.RECORD_AUDIO:
                return PERMISSION_RECORDER;
            case Manifest.permission.CALL_PHONE:
                return PERMISSION_CALL_PHONE;
            case Manifest.permission.BLUETOOTH_SCAN:
            case Manifest.permission.BLUETOOTH_CONNECT:
                return PERMISSION_BLUETOOTH_CONNECT;
            case Manifest.permission.ACCESS_COARSE_LOCATION:
            case Manifest.permission.ACCESS_FINE_LOCATION:
                return PERMISSION_LOCATION;
            case Manifest.permission.CAMERA:
                return PERMISSION_CAMERA;
            case Manifest.permission.READ_CONTACTS:
                return PERMISSION_READ_CONTACTS;
            case Manifest.permission.READ_CALL_LOG:
                return PERMISSION_READ_CALL_LOG;
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
            case Manifest.permission.READ_EXTERNAL_STORAGE:
            // READ_MEDIA_AUDIO is grouped with the storage strings and maps to
            // PERMISSION_READ_SDCARD, so its prompt comes from the storage branch of
            // getRequestContent.
            case Manifest.permission.READ_MEDIA_AUDIO:
                return PERMISSION_READ_SDCARD;
            case Manifest.permission.NEARBY_WIFI_DEVICES:
                return PERMISSION_NEARBY_DEVICES;
            case Manifest.permission.ACCESS_BACKGROUND_LOCATION:
                return PERMISSION_BACKGROUND_LOCATION;
            case Manifest.permission.READ_PHONE_STATE:
                return PERMISSION_READ_PHONE_STATE;
        }
        // Strings with no case above, such as READ_MEDIA_IMAGES or POST_NOTIFICATIONS, end here as
        // PERMISSION_MIX.
        return PERMISSION_MIX;
    }

    /**
     * 取消权限检查
     */
    public static void cancelPermissionCheck() {
        L.d("PermissionCheck", "cancelPermissionCheck");
        // Only a PermissionRequestActivity on top of the stack is finished; when another activity
        // is on top, this call does nothing.
        Activity activity = ActivityStackManager.getInstance().getTopActivity();
        if (activity instanceof PermissionRequestActivity) {
            activity.finish();
        }
    }

    /**
     * 检查某类权限是否已授权
     */
    public static boolean checkPermissionGrant(Context context, @PermissionType int value) {
        // Only STATE_GRANT counts as granted; any other state reported by the type's entity yields
        // false.
        CheckingPermission checkingPermission = CheckingPermissionEntityUtils.getCheckingPermissionFromType(context, value);
        return (checkingPermission.checkPermission() == CheckingPermission.PermissionState.STATE_GRANT);
    }

    /**
     * 检查权限
     *
     * @param permission 权限
     * @return true已获得，false未获得
     */
    public static boolean checkPermissionGrant(String permission) {
        // Uses the application context so it can run without an activity; the single string is
        // wrapped in a one-element array to reuse that overload's null-context and exception
        // handling.
        Application application = MainApplication.getInstance();
        return checkPermissionGrant(application, new String[]{permission});
    }

    /**
     * 检查权限
     *
     * @param permissions 权限
     * @return true已获得，false未获得
     */
    public static boolean checkPermissionGrant(String[] permissions) {
        Application application = MainApplication.getInstance();
        return checkPermissionGrant(application, permissions);
    }



    public static boolean checkPermissionGrant(Context context, String permission) {
        // Unlike the array overload, this one has no null-context guard or try/catch of its own.
        int checkPermission =
                ActivityCompat.checkSelfPermission(context, permission);
        return checkPermission == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 检查权限
     *
     * @param permissions 权限
     * @return true已获得，false未获得
     */
    public static boolean checkPermissionGrant(Context context, String[] permissions) {
        try {
            // A null context counts as not granted instead of being passed on to the permission
            // check.
            if (null == context) {
                L.ps("PermissionCheck", "checkPermissionGrant context = null");
                return false;
            }
            // Stops at the first missing permission; an empty array skips the loop and returns
            // true, e.g. getRequestPermissions(PERMISSION_FLOAT_WINDOW) is empty and so checks as
            // granted here.
            for (String permission : permissions) {
                if (PackageManager.PERMISSION_GRANTED !=
                        ContextCompat.checkSelfPermission(context, permission)) {

                    return false;
                }
            }
            return true;
        } catch (Exception e) {
            // Any exception, such as iterating a null array, is caught and ends as false below.
            L.e("PermissionCheck", e);
        }
        return false;
    }


    /**
     * 检查权限
     *
     * @param permissions 权限
     * @return true任一已获得，false均未获得
     */
    public static boolean checkAnyPermissionsGrant(Context context, String[] permissions) {
        try {
            if (null == context) {
                L.ps("PermissionCheck", "checkPermissionGrant context = null");
                return false;
            }
            // Returns true on the first granted entry, e.g. {ACCESS_FINE_LOCATION,
            // ACCESS_COARSE_LOCATION} with only coarse granted gives true; an empty array gives
            // false, the opposite of checkPermissionGrant.
            for (String permission : permissions) {
                if (PackageManager.PERMISSION_GRANTED ==
                        ContextCompat.checkSelfPermission(context, permission)) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            L.e("PermissionCheck", e);
        }
        return false;
    }

    public static int checkSelfPermission(Context context, String[] permissions) {
        // Counts the permissions not granted instead of returning a boolean; 0 means all granted,
        // but 0 is also returned for a null context, and after an exception the count reached so
        // far is returned.
        int r = 0;
        try {
            if (null == context) {
                L.ps("PermissionCheck", "checkPermissionGrant context = null");
                return 0;
            }
            for (String permission : permissions) {
                if (PackageManager.PERMISSION_GRANTED !=
                        ContextCompat.checkSelfPermission(context, permission)) {
                    r++;
                }
            }
            return r;
        } catch (Exception e) {
            L.e("PermissionCheck", e);
        }
        return r;
    }

    /**
     * 获得权限的授权状态
     *
     * @param permissions 权限
     * @return 数组，对应到每个权限的授权值
     */
    public static int[] getPermissionGrant(Context context, String[] permissions) {
        int[] result = null;
        // Length is read before any check, so a null array throws here; an empty array returns
        // null rather than an empty result.
        int length = permissions.length;

        if (0 == length) {
            return null;
        }

        result = new int[length];

        for (int i = 0; i < length; i++) {
            // Each slot holds PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED, in the same
            // order as the input array.
            result[i] = ActivityCompat.checkSelfPermission(context, permissions[i]);
        }

        return result;
    }


    public static String[] getRequestPermissions(@PermissionType int permissionType) {
        switch (permissionType) {
            // These three types break to the empty array at the end, as do types with no case such
            // as PERMISSION_READ_NOTIFICATION and PERMISSION_CAST_SCREEN;
            // startCheckPermissionRunnable treats an empty array as the signal to use the type's
            // CheckingPermission entity instead.
            case PERMISSION_POST_NOTIFICATION_BAR:
            case PERMISSION_FLOAT_WINDOW:
            case PERMISSION_MIX:
                break;
            case PERMISSION_READ_MEDIA_IMAGES: {
                // Both the device SDK and the app's targetSdkVersion must be 33 (TIRAMISU) or
                // higher, e.g. a device on 34 with target 32 still gets READ_EXTERNAL_STORAGE.
                int targetSdkVersion = MainApplication.getInstance().getApplicationInfo().targetSdkVersion;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                        && targetSdkVersion >= Build.VERSION_CODES.TIRAMISU) {
                    return new String[]{Manifest.permission.READ_MEDIA_IMAGES};
                }
                return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
            }
            case PERMISSION_FOREGROUND_SERVICE:
                // This string is returned without any SDK check.
                return new String[]{Manifest.permission.FOREGROUND_SERVICE_MEDIA_PROJECTION};
            case PERMISSION_NEARBY_DEVICES:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    return new String[]{Manifest.permission.NEARBY_WIFI_DEVICES};
                } else {
                    // Below 33 control continues into the audio case, so on SDK 31
                    // PERMISSION_NEARBY_DEVICES yields {READ_EXTERNAL_STORAGE}, because the audio
                    // condition is also false there.
                    AppLogHolder.log("PERMISSION_NEARBY_DEVICES sdk version less then 33");
                }
                // 无 break，继续按音频权限处理
            case PERMISSION_READ_MEDIA_AUDIO:
                // Same two-part rule as the images case: device SDK and targetSdkVersion must both
                // be 33 or higher to get READ_MEDIA_AUDIO.
                return new String[]{(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                        && MainApplication.getInstance().getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.TIRAMISU)
                        ? Manifest.permission.READ_MEDIA_AUDIO
                        : Manifest.permission.READ_EXTERNAL_STORAGE};
            case PERMISSION_BLUETOOTH_CONNECT:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    return new String[]{Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN};
                } else {
                    // Below 31 control continues into PERMISSION_BLUETOOTH, whose last branch then
                    // returns {BLUETOOTH, BLUETOOTH_ADMIN}; on 31 and above this type returns
                    // before reaching that case, so it never includes NEARBY_WIFI_DEVICES.
                    L.e("PermissionCheck", "PERMISSION_BLUETOOTH_CONNECT sdk version less then 31");
                }
                // 无 break，继续按蓝牙权限处理
            case PERMISSION_BLUETOOTH:
                // Checked from the newest level down: 33 and up adds NEARBY_WIFI_DEVICES, 31 and
                // 32 get scan and connect, and anything older gets the legacy pair.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    return new String[]{Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.NEARBY_WIFI_DEVICES};
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    return new String[]{Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT};
                } else {
                    return new String[]{Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN};
                }

            case PERMISSION_LOCATION:
            case PERMISSION_FRONT_LOCATION:
                // Both location types request fine and coarse together, so they produce the same
                // strings and differ only in request code.
                return new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
            case PERMISSION_CALL_PHONE:
                return new String[]{Manifest.permission.CALL_PHONE};
            case PERMISSION_CAMERA:
                return new String[]{Manifest.permission.CAMERA};
            case PERMISSION_READ_CONTACTS:
                return new String[]{Manifest.permission.READ_CONTACTS};
            case PERMISSION_READ_CALL_LOG:
                return new String[]{Manifest.permission.READ_CALL_LOG};
            case PERMISSION_READ_SDCARD:
                return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
            case PERMISSION_RECORDER:
                return new String[]{Manifest.permission.RECORD_AUDIO};
            case PERMISSION_BACKGROUND_LOCATION:
                // Below Q (API 29) background location is requested as ACCESS_COARSE_LOCATION
                // instead.
                int version = Build.VERSION.SDK_INT;
                if (version >= Build.VERSION_CODES.Q) {
                    return new String[]{Manifest.permission.ACCESS_BACKGROUND_LOCATION};
                }
                return new String[]{Manifest.permission.ACCESS_COARSE_LOCATION};
            case PERMISSION_READ_AND_WRITE_SDCARD:
                return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
            case PERMISSION_READ_PHONE_STATE:
                return new String[]{Manifest.permission.READ_PHONE_STATE};
        }
        // Reached by the three types that break above and by any type without a case.
        return new String[0];
    }

    /**
     * 获取权限类型对应的请求码
     */
    public static int getRequestCode(@PermissionType int permissionType) {

        // Each listed type gets a fixed code; every other type, including PERMISSION_MIX,
        // PERMISSION_FLOAT_WINDOW and PERMISSION_FOREGROUND_SERVICE, gets 0x4a38, the same value
        // PermissionsCache uses when no code is passed.
        if (permissionType == PERMISSION_READ_SDCARD) {
            return 10019;
        } else if (permissionType == PERMISSION_RECORDER) {
            return 10010;
        } else if (permissionType == PERMISSION_READ_CALL_LOG) {
            return 10009;
        } else if (permissionType == PERMISSION_READ_CONTACTS) {
            return 10018;
        } else if (permissionType == PERMISSION_CALL_PHONE) {
            return 10017;
        } else if (permissionType == PERMISSION_LOCATION) {
            return 10020;
        } else if (permissionType == PERMISSION_READ_AND_WRITE_SDCARD) {
            return 10021;
        } else if (permissionType == PERMISSION_BACKGROUND_LOCATION) {
            return 10022;
        } else if (permissionType == PERMISSION_CAMERA) {
            return 10005;
        } else if (permissionType == PERMISSION_BLUETOOTH_CONNECT) {
            return 10023;
        } else if (permissionType == PERMISSION_BLUETOOTH) {
            return 10027;
        } else if (permissionType == PERMISSION_FRONT_LOCATION) {
            return 10028;
        } else if (permissionType == PERMISSION_READ_PHONE_STATE) {
            return 10029;
        } else if (permissionType == PERMISSION_NEARBY_DEVICES) {
            return 10030;
        } else if (permissionType == PERMISSION_READ_MEDIA_AUDIO) {
            return 10032;
        } else if (permissionType == PERMISSION_READ_MEDIA_IMAGES) {
            return 10034;
        } else {
            return 0x4a38;
        }
    }

    public static String getRequestContent(int permissionType, boolean isPhone) {
        // Text comes from the application context; isPhone true picks the plain resource, false
        // picks the matching "_on_phone" resource.
        Context context = MainApplication.getInstance();
        int resourceId;
        switch (permissionType) {
            case PERMISSION_MIX:
                resourceId = isPhone ? R.string.please_open_permission : R.string.please_open_permission_on_phone;
                break;
            case PERMISSION_CALL_PHONE:
                resourceId = isPhone ? R.string.please_open_call_phone_permission : R.string.please_open_call_phone_permission_on_phone;
                break;
            case PERMISSION_NEARBY_DEVICES:
                resourceId = isPhone ? R.string.please_open_nearby_devices : R.string.please_open_nearby_devices_on_phone;
                break;
            case PERMISSION_CAMERA:
                resourceId = isPhone ? R.string.please_open_camera_permission : R.string.please_open_camera_on_phone;
                break;
            case PERMISSION_RECORDER:
                resourceId = isPhone ? R.string.please_open_record_permission : R.string.please_open_record_permission_on_phone;
                break;
            case PERMISSION_READ_CONTACTS:
                resourceId = isPhone ? R.string.please_open_read_contacts_permission : R.string.please_open_read_contacts_permission_on_phone;
                break;
            case PERMISSION_READ_SDCARD:
            case PERMISSION_READ_AND_WRITE_SDCARD:
                if (isPhone) {
                    // The storage wording switches on device SDK 33 alone, while
                    // getRequestPermissions also requires targetSdkVersion 33 for the media
                    // strings.
                    resourceId = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ?
                            R.string.please_open_rw_storage_permission_13
                            : R.string.please_open_rw_storage_permission;
                } else {
                    resourceId = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ?
                            R.string.please_open_rw_storage_permission_on_phone_13
                            : R.string.please_open_rw_storage_permission_on_phone;
                }
                break;
            case PERMISSION_READ_CALL_LOG:
                resourceId = isPhone ? R.string.please_open_read_calllog_permission : R.string.please_open_read_calllog_permission_on_phone;
                break;
            case PERMISSION_LOCATION:
            case PERMISSION_FRONT_LOCATION:
                resourceId = isPhone ? R.string.please_open_location_permission : R.string.please_open_location_permission_on_phone;
                break;
            case PERMISSION_BACKGROUND_LOCATION:
                resourceId = isPhone ? R.string.please_open_background_location_permission : R.string.please_open_background_location_permission_on_phone;
                break;
            case PERMISSION_READ_PHONE_STATE:
                resourceId = isPhone ? R.string.please_open_read_phone_state : R.string.please_open_read_phone_state_on_phone;
                break;
            case PERMISSION_BLUETOOTH_CONNECT:
            case PERMISSION_BLUETOOTH:
                resourceId = isPhone ? R.string.please_open_bluetooth_connect_permission : R.string.please_open_bluetooth_connect_permission_on_phone;
                break;
            // Types without a case here, such as PERMISSION_READ_MEDIA_AUDIO,
            // PERMISSION_READ_MEDIA_IMAGES or PERMISSION_FLOAT_WINDOW, get the same generic text
            // as PERMISSION_MIX.
            default:
                L.e("PermissionCheck", "getRequestContent permissionType = " + permissionType);
                resourceId = isPhone ? R.string.please_open_permission : R.string.please_open_permission_on_phone;
                break;
        }
        return context.getString(resourceId);
    }

    public static void checkFennoRaPermissions(CheckingPermission checkingPermission, RequestResultListener listener) {
        // isPermissionOk treats a null entity as granted, so a null argument goes straight to
        // onResult(true) without any request.
        if (!isPermissionOk(checkingPermission)) {
            List<CheckingPermission> permissions = new ArrayList<>();
            permissions.add(checkingPermission);
            // The request goes ahead when isSamePermission is true for this list or when
            // PermissionBridge reports no mirror-projection request; in every other case the
            // listener gets false at once and nothing is requested.
            if (PermissionRequestManager.getManager().isSamePermission(permissions) || !PermissionBridge.getImpl().isRequestMirrorProjection()) {
                PermissionRequestManager.getManager().requestPermission(permissions, listener);
            } else {
                if (null != listener) {
                    listener.onResult(false);
                }
                // The toast is shown only when showPermissionOnCar holds;
                // onlySupportMirrorShowDialog then applies its own conditions before showing the
                // car layer.
                if (PermissionCheck.showPermissionOnCar()) {
                    MToast.show(R.string.please_finish_permission_on_phone);
                }
                L.e("PermissionCheck", "checkFennoRaPermissions: skip request when isRequesting");
                onlySupportMirrorShowDialog("checkFennoRaPermissions");
            }
        } else {
            if (null != listener) {
                listener.onResult(true);
            }
            L.w("PermissionCheck", "checkFennoRaPermissions: isAllPermissionOk, return!");
        }
    }

    public static void checkFennoRaPermissions(List<CheckingPermission> permissions, RequestResultListener listener) {
        // A null list, or one holding only nulls, counts as fully granted, so the listener gets
        // true without a request.
        if (!isAllPermissionOk(permissions)) {
            // The same gate as the single-entity overload, written with the condition negated:
            // refuse when isSamePermission is false and a mirror-projection request is reported.
            if (!PermissionRequestManager.getManager().isSamePermission(permissions) && PermissionBridge.getImpl().isRequestMirrorProjection()) {
                if (null != listener) {
                    listener.onResult(false);
                }
                if (PermissionCheck.showPermissionOnCar()) {
                    MToast.show(R.string.please_finish_permission_on_phone);
                }
                L.e("PermissionCheck", "checkFennoRaPermissions: skip when is requesting");
                onlySupportMirrorShowDialog("checkFennoRaPermissions isRequesting");
            } else {
                PermissionRequestManager.getManager().requestPermission(permissions, listener);
            }
        } else {
            if (null != listener) {
                listener.onResult(true);
            }
            L.w("PermissionCheck", "checkFennoRaPermissions: isAllPermissionOk, return!");
        }
    }

    public static void checkFennoRaPermissions(DialogTips dialogTips, RequestResultListener listener) {
        // The list is built from the DialogTips flags by getFennoRaCheckingPermission, then runs
        // through the same grant check and gate as the list overload.
        List<CheckingPermission> permissions = CheckingPermissionEntityUtils.getFennoRaCheckingPermission(MainApplication.getInstance(), dialogTips, true);
        if (!isAllPermissionOk(permissions)) {
            if (!PermissionRequestManager.getManager().isSamePermission(permissions) && PermissionBridge.getImpl().isRequestMirrorProjection()) {
                if (null != listener) {
                    listener.onResult(false);
                }
                if (PermissionCheck.showPermissionOnCar()) {
                    MToast.show(R.string.please_finish_permission_on_phone);
                }
                L.e("PermissionCheck", "checkFennoRaPermissions: skip request when isRequesting");
                onlySupportMirrorShowDialog("checkFennoRaPermissions");
            } else {
                PermissionRequestManager.getManager().requestPermission(permissions, listener);
            }
        } else {
            if (null != listener) {
                listener.onResult(true);
            }
            L.w("PermissionCheck", "checkFennoRaPermissions: isAllPermissionOk, return!");
        }

    }


    /**
     * 检查列表中的权限是否全部已授权
     */
    public static boolean isAllPermissionOk(List<CheckingPermission> permissions) {
        boolean isAllPermissionOk = true;
        // Null lists and null entries are skipped, so both count as granted; the first entry not
        // in STATE_GRANT ends the loop.
        if (permissions != null) {
            for (CheckingPermission permission : permissions) {
                if (null != permission) {
                    if (permission.checkPermission() != CheckingPermission.PermissionState.STATE_GRANT) {
                        isAllPermissionOk = false;
                        break;
                    }
                }
            }
        }
        L.d("PermissionCheck", "isAllPermissionOk: " + isAllPermissionOk);
        return isAllPermissionOk;
    }

    public static boolean isPermissionOk(CheckingPermission permission) {
        boolean isPermissionOk = true;
        // A null entity leaves the result true, which callers treat as nothing to request.
        if (null != permission) {
            if (permission.checkPermission() != CheckingPermission.PermissionState.STATE_GRANT) {
                isPermissionOk = false;
            }
        }
        L.d("PermissionCheck", "isPermissionOk: " + isPermissionOk);
        return isPermissionOk;
    }

    public static boolean isPhone() {
        Application application = MainApplication.getInstance();
        PXCForCar pxcForCar = PXCService.getInstance(application).getPXCForCar();
        // Any of these three modes returns true before presentation or connection state is read.
        if (pxcForCar.isVirtualMap() || pxcForCar.isNiProduct() || pxcForCar.isFixTrueMirror()) {
            return true;
        }
        Presentation presentation = ActivityBridge.getImpl().getPresentation();
        // Traced cases: connecting in cover mode while in the foreground with no showing
        // presentation gives true; the same in the background gives false; connecting outside
        // cover mode gives false; not connecting with no showing presentation gives true.
        if (pxcForCar.isConnecting() && pxcForCar.isCoverMode()) {
            if (!pxcForCar.isForegroundState()) {
                return false;
            }
            return (presentation == null || !presentation.isShowing());
        } else {
            return !((presentation != null && presentation.isShowing()) || PXCService.getInstance(application).
                    getPXCForCar().isConnecting());
        }
    }

    /**
     * 仅支持真流媒体时：App权限未全部通过、已连接且正在接收数据，
     * 在车机上弹出切换真流媒体的弹窗
     */
    public static void onlySupportMirrorShowDialog(String from) {
        Application application = MainApplication.getInstance();
        PXCForCar pxcForCar = PXCService.getInstance(application).getPXCForCar();
        L.d("PermissionCheck", "onlySupportMirrorShowDialog: from=" + from
                        + ", isOnlySupportMirror = " + Config.isOnlySupportMirror()
                        + ", isEcTrueMirror = " + pxcForCar.isEcTrueMirror()
                        + ",isFixTrueMirror = " + pxcForCar.isFixTrueMirror()
                        + ",canUseTrueMirror = "+ MediaProjectService.getInstance().canUseTrueMirror()
        );

        // Continues only when isOnlySupportMirror is true, or isEcTrueMirror is true while
        // isFixTrueMirror is false; e.g. isOnlySupportMirror false with both mirror flags true
        // returns here.
        if (!Config.isOnlySupportMirror() && !(pxcForCar.isEcTrueMirror() && !pxcForCar.isFixTrueMirror())) {
            return;
        }
        Application app = MainApplication.getInstance();
        DialogTips dialogTips = new DialogTips();
        dialogTips.setShowLandScape(false);
        dialogTips.setShowSafeDrive(true);
        dialogTips.setShowToMirror(true);//真流媒体
        dialogTips.setShowReadNotification(false);
        // The dialog flags only shape which permissions getFennoRaCheckingPermission builds for
        // the check below. No dialog is shown from this DialogTips.
        dialogTips.setShowOperateOnPhone(12);
        dialogTips.setSwitchFront(false);
        boolean isEcPermissionOk = isAllPermissionOk(CheckingPermissionEntityUtils.getFennoRaCheckingPermission(app, dialogTips, true));
        L.d("PermissionCheck", "onlySupportMirrorShowDialog: isOnlySupportMirror, isAllPermissionOk = " + isEcPermissionOk);
        // The true-mirror dialog appears only if some FennoRa permission is still missing. It
        // also requires no floating mirror, an active connection and incoming data, checked in
        // that order below.
        if (isEcPermissionOk) {
            L.w("PermissionCheck", "onlySupportMirrorShowDialog: isOnlySupportMirror, return!");
            return;
        }
        if (OpenMirrorAppBridge.getImpl().isFloatMirror() && pxcForCar.supportFloatingMirror()) {
            L.w("PermissionCheck", "onlySupportMirrorShowDialog: support float mirror, return!");
            return;
        }
        if (!pxcForCar.isConnecting()) {
            L.w("PermissionCheck", "onlySupportMirrorShowDialog: not connect, return!");
            return;
        }
        if (!MediaProjectService.isDataReceiving()) {
            L.w("PermissionCheck", "onlySupportMirrorShowDialog: not data receiving, return!");
            return;
        }
        // The layer replaces everything on the car LayerManagerImpl; when no car implementation
        // exists, nothing is shown and only the branch below runs.
        LayerManagerImpl layerManager = LayerManager.get().getCarImpl();
        L.w("PermissionCheck", "onlySupportMirrorShowDialog: isOnlySupportMirror, show toTrueMirror Dialog");
        if (null != layerManager) {
            layerManager.replaceAll(new OnlyTrueMirrorDialogLayer());
        } else {
            L.d("PermissionCheck", "onlySupportMirrorShowDialog: carImpl is null");
        }
    }

    public static boolean showPermissionOnCar() {
        PXCForCar pxcForCar = PXCService.getInstance(MainApplication.getInstance()).getPXCForCar();
        // All three conditions must hold together: data receiving, connecting and cover mode.
        return MediaProjectService.isDataReceiving() && pxcForCar.isConnecting() && pxcForCar.isCoverMode();
    }


    public synchronized static void startCheckPermission(int value) {
        // A null listener means the outcome of this request is not reported to anyone.
        startCheckPermission(value, null);
    }

    public synchronized static void startCheckPermission(Activity activity, int value, String[] permissions, int requestCode, RequestResultListener listener) {
        // isPhone is read once here and decides only which prompt text goes into the cache.
        boolean isPhone = isPhone();
        L.ps("PermissionCheck", "startCheckPermission isOnPhone = " + isPhone + ", activity = " + activity
                + ", type = " + value + ", permissions = " + Arrays.toString(permissions) + ", requestCode = " + requestCode + ", listener = " + listener);
        // The constructor derives a type from the strings, but setPermissionType then overwrites
        // it with value, so e.g. PERMISSION_FRONT_LOCATION with {ACCESS_FINE_LOCATION,
        // ACCESS_COARSE_LOCATION} stays PERMISSION_FRONT_LOCATION instead of becoming
        // PERMISSION_LOCATION.
        PermissionsCache cache = new PermissionsCache(getRequestContent(value, isPhone), requestCode, permissions, listener);
        cache.setPermissionType(value);
        startCheckPermissionRunnable(activity, cache);
    }

    public synchronized static void startCheckPermission(int value, RequestResultListener listener) {
        // The activity may be null; startCheckPermissionRunnable then still reports true when
        // everything is granted, but returns without a result otherwise.
        Activity activity = ActivityStackManager.getInstance().getLastRemainActivity();
        startCheckPermission(activity, value, getRequestPermissions(value), getRequestCode(value), listener);
    }

    public synchronized static void startCheckPermission(String[] permissions, int requestCode, RequestResultListener listener) {
        Activity activity = ActivityStackManager.getInstance().getLastRemainActivity();
        // The type is derived from the first string, so prompt text follows toPermissionType's
        // mapping.
        startCheckPermission(activity, toPermissionType(permissions), permissions, requestCode, listener);
    }

    public synchronized static void startCheckPermissionRunnable(Activity activity, final PermissionsCache cache) {
        // A null cache or null permission array returns without calling any listener.
        if (null == cache || null == cache.permissions) {
            L.e("PermissionCheck", "startCheckPermissionRunnable permissions = null");
            return;
        }

        Application app = MainApplication.getInstance();
        // This check always uses the application context, so it works even when there is no
        // activity. If everything is already granted, the listener gets true before any activity
        // is required.
        // Types with no runtime permission strings (float window, notification bar, cast screen)
        // are checked through their own entity instead, which the request below then uses.
        CheckingPermission typeEntity = cache.getPermissions().length > 0 ? null
                : CheckingPermissionEntityUtils.getCheckingPermissionFromType(app, cache.getPermissionType());
        boolean isGrant = typeEntity == null ? PermissionCheck.checkPermissionGrant(cache.getPermissions())
                : isPermissionOk(typeEntity);
        L.d("PermissionCheck", "startCheckPermissionRunnable grant = " + isGrant + ", permissions: " + Arrays.asList(cache.permissions));
        if (isGrant) {
            if (null != cache.listener) {
                cache.listener.onResult(true);
            }
            return;
        }

        // This and the FragmentActivity check below return without calling the listener, so a
        // caller waiting on onResult gets no answer in these cases.
        if (null == activity) {
            L.e("PermissionCheck", "startCheckPermissionRunnable activity = null");
            return;
        }

        if (!(activity instanceof FragmentActivity)) {
            L.e("PermissionCheck", "startCheckPermissionRunnable activity not FragmentActivity");
            return;
        }

        // For non-empty strings the entity is built from the cache; typeEntity is reused
        // otherwise, so one entity serves both the first grant check and the request.
        CheckingPermission checkingPermission = typeEntity == null ? CheckingPermissionEntityUtils.getCheckingPermissionFromCache(app, cache)
                : typeEntity;
        List<CheckingPermission> permissions = new ArrayList<>();
        permissions.add(checkingPermission);

        // This is the same busy gate as checkFennoRaPermissions. It is evaluated before switching
        // threads, so a refusal is reported on the calling thread.
        if (!PermissionRequestManager.getManager().isSamePermission(permissions) && PermissionBridge.getImpl().isRequestMirrorProjection()) {
            if (null != cache.listener) {
                cache.listener.onResult(false);
            }
            if (PermissionCheck.showPermissionOnCar()) {
                MToast.show(R.string.please_finish_permission_on_phone);
            }
            L.e("PermissionCheck", "startCheckPermissionRunnable skip request when isRequesting");
            onlySupportMirrorShowDialog("startCheckPermissionRunnable");
            return;
        }
        // Only the request itself moves to the main thread, after the class lock held by these
        // synchronized methods is released; grant is checked again when the task runs, so a
        // permission granted in between reports true without a request.
        CBThreadPoolExecutor.runOnMainThread(() -> {
            try {
                L.d("PermissionCheck", "startCheckPermissionRunnable checkingPermission = " + checkingPermission
                        + "showPermissionOnCar = " + PermissionCheck.showPermissionOnCar());
                if (!isPermissionOk(checkingPermission)) {
                    PermissionRequestManager.getManager().requestPermission(permissions, cache.listener);
                } else {
                    if (null != cache.listener) {
                        cache.listener.onResult(true);
                    }
                    L.w("PermissionCheck", "startCheckPermissionRunnable: isAllPermissionOk, return!");
                }
            } catch (Exception e) {
                // An exception inside the task is caught here and the listener is not called.
                L.e("PermissionCheck", "exception = " + e);
            }
        });
    }

    public static void saveRequestBluetoothConnect() {
        // Records only that a connect request was made; hasRequestBluetoothConnect reads the same
        // key and defaults to false when it was never written.
        SpUtil.put(MainApplication.getInstance(), "sp_bluetooth_connect_permission", Boolean.TRUE);
    }

    public static boolean hasRequestBluetoothConnect() {
        return SpUtil.getBoolean(MainApplication.getInstance(), "sp_bluetooth_connect_permission", false);
    }

    /**
     * 请求忽略电池优化
     */
    public static void requestIgnoreBatteryOptimization(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
        // The package URI targets this app; the settings screen is started only if some activity
        // resolves the intent, otherwise the call does nothing and no result comes back.
        intent.setData(Uri.parse("package:" + activity.getPackageName()));
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            // The outcome arrives in the activity's onActivityResult under request code 10013.
            activity.startActivityForResult(intent, 10013);
            L.d("PermissionCheck", "requestIgnoreBatteryOptimization:");
        }
    }

    /**
     * 是否忽略电池优化
     */
    public static boolean hasIgnoreBatteryOptimization(Context context) {
        String packageName = context.getPackageName();
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // True is returned when already exempt, when PowerManager is null, or when no activity can
        // handle the settings intent, so true also covers the case where the app cannot ask; false
        // means not exempt and asking is possible.
        if (powerManager != null) {
            boolean ignoringBatteryOptimizations = powerManager.isIgnoringBatteryOptimizations(packageName);
            if (!ignoringBatteryOptimizations) {
                Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                intent.setData(Uri.parse("package:" + packageName));
                return intent.resolveActivity(context.getPackageManager()) == null;
            }
        }
        return true;
    }

    /**
     * Only onResult must be implemented; the other three callbacks default to doing nothing.
     */
    public interface RequestResultListener {

        default void onReadyRequest(String[] permissions) {
        }

        void onResult(boolean result);

        default void requestedPermissionResult(CheckingPermission permission, boolean isGrant) {
        }

        default void onCarBackground() {
        }
    }

    /**
     * A request listener that gets the outcome per permission: the permissions asked for and
     * their grant results (PackageManager.PERMISSION_*), or cancel when the car went to the
     * background before an answer.
     */
    public abstract static class PermissionCallback implements RequestResultListener {
        /**
         * Starts empty so onResult or onCarBackground before onReadyRequest still has an array to
         * report.
         */
        private String[] requested = new String[0];

        public abstract void onRequestResult(int code, String[] permissions, int[] grantResults, boolean cancel);

        @Override
        public void onReadyRequest(String[] permissions) {
            // A null array is stored as empty so the loops below never dereference null.
            requested = permissions == null ? new String[0] : permissions;
        }

        @Override
        public void onResult(boolean result) {
            // Each requested string is re-checked now instead of trusting result, e.g.
            // {ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION} with only coarse granted reports
            // {DENIED, GRANTED} even when result is true.
            int[] grants = new int[requested.length];
            for (int i = 0; i < requested.length; i++) {
                grants[i] = checkPermissionGrant(requested[i]) ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
            }
            if (grants.length == 0) {
                // With nothing requested, one entry is derived from result so grantResults is
                // never empty.
                grants = new int[]{result ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED};
            }
            // The code is always 0 and cancel always false on this path.
            onRequestResult(0, requested, grants, false);
        }

        @Override
        public void onCarBackground() {
            // A single DENIED entry is reported whatever the number of requested permissions, with
            // cancel set to true.
            onRequestResult(0, requested, new int[]{PackageManager.PERMISSION_DENIED}, true);
        }
    }

    /**
     * 权限请求的缓存信息
     */
    public static class PermissionsCache implements Serializable {
        private final String[] permissions;
        private final String content;
        private final RequestResultListener listener;
        private int permissionType;
        /**
         * Kept when the three-argument constructor is used, matching getRequestCode's fallback
         * value.
         */
        private int requestCode = 0x4a38;
        /**
         * Null until setContext is called; neither constructor sets it.
         */
        private Context context;

        public PermissionsCache(String content, int requestCode, String[] permissions, RequestResultListener listener) {
            // Derived from the first string; startCheckPermission replaces it with the caller's
            // type right after construction.
            this.permissionType = toPermissionType(permissions);
            this.listener = listener;
            this.content = content;
            this.requestCode = requestCode;
            this.permissions = permissions;
        }

        public PermissionsCache(String content, String[] permissions, RequestResultListener listener) {
            // This constructor leaves requestCode at its 0x4a38 default.
            this.permissionType = toPermissionType(permissions);
            this.listener = listener;
            this.content = content;
            this.permissions = permissions;
        }

        public String getContent() {
            return content;
        }

        public Context getContext() {
            return context;
        }

        public RequestResultListener getListener() {
            return listener;
        }

        @SettingPermissionType
        public int getPermissionType() {
            return permissionType;
        }

        public String[] getPermissions() {
            return permissions;
        }

        public int getRequestCode() {
            return requestCode;
        }

        public void setContext(Context context) {
            this.context = context;
        }

        public void setPermissionType(@SettingPermissionType int permissionType) {
            this.permissionType = permissionType;
        }
    }


    /**
     * Only source retention is declared, so these annotations are dropped from the class files and
     * nothing at run time checks which ints are passed.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface PermissionType {
    }


    @Retention(RetentionPolicy.SOURCE)
    public @interface SettingPermissionType {
    }
}
