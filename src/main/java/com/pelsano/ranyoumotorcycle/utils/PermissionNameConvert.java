/*
 * Turns Android permission strings into readable group names from string resources and joins them
 * for user messages. permissionsToNames walks the input in order, maps each permission through one
 * switch, and adds a name only when it is not already in the result, so related permissions
 * collapse into one entry and order of first appearance is kept. Some names depend on the running
 * SDK level or on which other permissions share the request, and some permissions yield no name at
 * all on older releases. getPermissionString chains the two steps.
 */
package com.pelsano.ranyoumotorcycle.utils;

import android.content.Context;
import android.os.Build;

import com.pelsano.ranyoumotorcycle.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限信息转换工具类
 */
public final class PermissionNameConvert {

    /**
     * 获取权限字符串
     */
    public static String getPermissionString(Context context, List<String> permissions) {
        // Example: CAMERA and RECORD_AUDIO become the camera and microphone names joined with the
        // 、 separator.
        return listToString(permissionsToNames(context, permissions));
    }

    /**
     * 集合转字符串
     */
    public static String listToString(List<String> lists) {
        // Null and empty lists both give an empty string, never null.
        if (lists == null || lists.isEmpty()) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (String object : lists) {
            // The separator goes before every item but the first, so a single item has none; for
            // A, B, C the result is A、B、C.
            if (builder.length() == 0) {
                builder.append(object);
            } else {
                builder.append("、").append(object);
            }
        }
        return builder.toString();
    }

    /**
     * 权限转权限名
     */
    public static List<String> permissionsToNames(Context context, List<String> permissions) {
        // A fresh list is built on each call, so callers may modify the result.
        List<String> names = new ArrayList<>();
        // A null context or permission list yields an empty list rather than an exception.
        if (context == null || permissions == null) {
            return names;
        }

        // permissions is also read inside the loop by the location and body sensor cases, which
        // look at the whole request, not just the current item.
        for (String permission : permissions) {
            String permissionName;
            // Switching on a null entry would throw NullPointerException, so entries must be
            // non-null.
            switch (permission) {
                case "android.permission.READ_CALENDAR":
                case "android.permission.WRITE_CALENDAR":
                    permissionName = context.getString(R.string.common_permission_calendar);
                    // This contains-then-add step, repeated in every case, is what removes
                    // duplicates: READ_CALENDAR and WRITE_CALENDAR both map to the calendar name,
                    // which is stored once.
                    if (!names.contains(permissionName)) {
                        names.add(permissionName);
                    }
                    break;
                case "android.permission.CAMERA":
                    // Camera is a one-permission group, yet the same duplicate check keeps
                    // repeated CAMERA entries to one name.
                    permissionName = context.getString(R.string.common_permission_camera);
                    if (!names.contains(permissionName)) {
                        names.add(permissionName);
                    }
                    break;
                case "android.permission.GET_ACCOUNTS":
                case "android.permission.READ_CONTACTS":
                case "android.permission.WRITE_CONTACTS":
                    permissionName = context.getString(R.string.common_permission_contacts);
                    if (!names.contains(permissionName)) {
                        names.add(permissionName);
                    }
                    break;
                // Both storage permissions share one name; MANAGE_EXTERNAL_STORAGE is separate,
                // under all-file access.
                case "android.permission.READ_EXTERNAL_STORAGE":
                case "android.permission.WRITE_EXTERNAL_STORAGE":
                    permissionName = context.getString(R.string.common_permission_storage);
                    if (!names.contains(permissionName)) {
                        names.add(permissionName);
                    }
                    break;
                case "android.permission.ACCESS_FINE_LOCATION":
                case "android.permission.ACCESS_COARSE_LOCATION":
                case "android.permission.ACCESS_BACKGROUND_LOCATION":
                    // From Android 10 on, a request with background location but neither
                    // foreground location permission is named as background location; for example
                    // [ACCESS_BACKGROUND_LOCATION] gives the background name, while
                    // [ACCESS_FINE_LOCATION, ACCESS_BACKGROUND_LOCATION] gives the plain location
                    // name once, since both entries resolve to it.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        if (!permissions.contains("android.permission.ACCESS_FINE_LOCATION") &&
                                !permissions.contains("android.permission.ACCESS_COARSE_LOCATION")) {
                            permissionName = context.getString(R.string.common_permission_location_background);
                        } else {
                            permissionName = context.getString(R.string.common_permission_location);
                        }
                    } else {
                        // Before Android 10 every location permission uses the plain location
                        // name.
                        permissionName = context.getString(R.string.common_permission_location);
                    }
                    if (!names.contains(permissionName)) {
                        names.add(permissionName);
                    }
                    break;
                case "android.permission.RECORD_AUDIO":
                    permissionName = context.getString(R.string.common_permission_microphone);
                    if (!names.contains(permissionName)) {
                        names.add(permissionName);
                    }
                    break;
                // Six phone-related permissions, including the voicemail one under its com.android
                // prefix, share the phone name.
                case "android.permission.READ_PHONE_STATE":
                case "android.permission.CALL_PHONE":
                case "android.permission.USE_SIP":
                case "android.permission.READ_PHONE_NUMBERS":
                case "android.permission.ANSWER_PHONE_CALLS":
                case "com.android.voicemail.permission.ADD_VOICEMAIL":
                    permissionName = context.getString(R.string.common_permission_phone);
                    if (!names.contains(permissionName)) {
                        names.add(permissionName);
                    }
                    break;
                // Special permissions such as this one, WRITE_SETTINGS and
                // REQUEST_INSTALL_PACKAGES are named on every SDK level, with no version check.
                case "android.permission.SYSTEM_ALERT_WINDOW":
                    permissionName = context.getString(R.string.common_permission_display_over_other_apps);
                    if (!names.contains(permissionName)) {
                        names.add(permissionName);
                    }
                    break;
                case "android.permission.READ_CALL_LOG":
                case "android.permission.WRITE_CALL_LOG":
                case "android.permission.PROCESS_OUTGOING_CALLS":
                    // Call log permissions get their own name from Android 10 on and are grouped
                    // under phone before that, where they merge with any phone permission already
                    // listed.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        permissionName = context.getString(R.string.common_permission_call_logs);
                    } else {
                        permissionName = context.getString(R.string.common_permission_phone);
                    }
                    if (!names.contains(permissionName)) {
                        names.add(permissionName);
                    }
                    break;
                case "android.permission.BODY_SENSORS":
                case "android.permission.BODY_SENSORS_BACKGROUND":
                    // From Android 13 on, the background sensors name is chosen only when
                    // BODY_SENSORS itself is absent from the request; a request holding both
                    // resolves to the plain name for both entries.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        if (!permissions.contains("android.permission.BODY_SENSORS")) {
                            permissionName = context.getString(R.string.common_permission_body_sensors_background);
                        } else {
                            permissionName = context.getString(R.string.common_permission_body_sensors);
                        }
                    } else {
                        permissionName = context.getString(R.string.common_permission_body_sensors);
                    }
                    if (!names.contains(permissionName)) {
                        names.add(permissionName);
                    }
                    break;
                case "android.permission.READ_MEDIA_AUDIO":
                    // Below Android 13 this permission adds no name, so the result may be shorter
                    // than the input or empty.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        permissionName = context.getString(R.string.common_permission_music_and_audio);
                        if (!names.contains(permissionName)) {
                            names.add(permissionName);
                        }
                    }
                    break;
                case "android.permission.READ_MEDIA_VIDEO":
                // Video and images share one name, so requesting both lists it once.
                case "android.permission.READ_MEDIA_IMAGES":
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        permissionName = context.getString(R.string.common_permission_image_and_video);
                        if (!names.contains(permissionName)) {
                            names.add(permissionName);
                        }
                    }
                    break;
                case "android.permission.ACTIVITY_RECOGNITION":
                    // Android 10 uses the api29 name, Android 11 and later the api30 name, and
                    // releases before 10 also fall back to the api29 name.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            permissionName = context.getString(R.string.common_permission_activity_recognition_api30);
                        } else {
                            permissionName = context.getString(R.string.common_permission_activity_recognition_api29);
                        }
                    } else {
                        permissionName = context.getString(R.string.common_permission_activity_recognition_api29);
                    }
                    if (!names.contains(permissionName)) {
                        names.add(permissionName);
                    }
                    break;
                // Mapped with no SDK check, unlike POST_NOTIFICATIONS below, which is named only
                // from Android 13 on.
                case "android.permission.NOTIFICATION_SERVICE":
                    permissionName = context.getString(R.string.common_permission_allow_notifications);
                    if (!names.contains(permissionName)) {
                        names.add(permissionName);
                    }
                    break;
                case "android.permission.POST_NOTIFICATIONS":
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        permissionName = context.getString(R.string.common_permission_post_notifications);
                        if (!names.contains(permissionName)) {
                            names.add(permissionName);
                        }
                    }
                    break;
                case "android.permission.MANAGE_EXTERNAL_STORAGE":
                    // All-file access is named only from Android 11 on; on older releases it is
                    // dropped from the result.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        permissionName = context.getString(R.string.common_permission_all_file_access);
                        if (!names.contains(permissionName)) {
                            names.add(permissionName);
                        }
                    }
                    break;
                case "android.permission.REQUEST_INSTALL_PACKAGES":
                    permissionName = context.getString(R.string.common_permission_install_unknown_apps);
                    if (!names.contains(permissionName)) {
                        names.add(permissionName);
                    }
                    break;
                case "android.permission.ACCESS_NOTIFICATION_POLICY":
                    permissionName = context.getString(R.string.common_permission_do_not_disturb_access);
                    if (!names.contains(permissionName)) {
                        names.add(permissionName);
                    }
                    break;
                // Exact alarms are named on every SDK level, with no check on the release level.
                case "android.permission.SCHEDULE_EXACT_ALARM":
                    permissionName = context.getString(R.string.common_permission_alarms_reminders);
                    if (!names.contains(permissionName)) {
                        names.add(permissionName);
                    }
                    break;
                // From Android 10 only; PermissionInterceptor checks for this permission by the
                // same string when it is the sole permanent denial.
                case "android.permission.ACCESS_MEDIA_LOCATION":
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        permissionName = context.getString(R.string.common_permission_access_media_location);
                        if (!names.contains(permissionName)) {
                            names.add(permissionName);
                        }
                    }
                    break;
                case "android.permission.WRITE_SETTINGS":
                    permissionName = context.getString(R.string.common_permission_modify_system_settings);
                    if (!names.contains(permissionName)) {
                        names.add(permissionName);
                    }
                    break;
                case "android.permission.PACKAGE_USAGE_STATS":
                    permissionName = context.getString(R.string.common_permission_apps_with_usage_access);
                    if (!names.contains(permissionName)) {
                        names.add(permissionName);
                    }
                    break;
                case "android.permission.BIND_VPN_SERVICE":
                    permissionName = context.getString(R.string.common_permission_vpn);
                    if (!names.contains(permissionName)) {
                        names.add(permissionName);
                    }
                    break;
                // All five SMS and MMS permissions collapse into the one SMS name.
                case "android.permission.SEND_SMS":
                case "android.permission.RECEIVE_SMS":
                case "android.permission.READ_SMS":
                case "android.permission.RECEIVE_WAP_PUSH":
                case "android.permission.RECEIVE_MMS":
                    permissionName = context.getString(R.string.common_permission_sms);
                    if (!names.contains(permissionName)) {
                        names.add(permissionName);
                    }
                    break;
                case "android.permission.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS":
                    permissionName = context.getString(R.string.common_permission_ignore_battery_optimize);
                    if (!names.contains(permissionName)) {
                        names.add(permissionName);
                    }
                    break;
                // No SDK check here either; the name is added whenever the string appears.
                case "android.permission.PICTURE_IN_PICTURE":
                    permissionName = context.getString(R.string.common_permission_picture_in_picture);
                    if (!names.contains(permissionName)) {
                        names.add(permissionName);
                    }
                    break;
                // Shares the nearby devices name with the Bluetooth cases below, so a request
                // mixing them lists that name once.
                case "android.permission.NEARBY_WIFI_DEVICES":
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        permissionName = context.getString(R.string.common_permission_nearby_devices);
                        if (!names.contains(permissionName)) {
                            names.add(permissionName);
                        }
                    }
                    break;
                // Notification listener access has a name distinct from the allow-notifications
                // one, so both can appear together.
                case "android.permission.BIND_NOTIFICATION_LISTENER_SERVICE":
                    permissionName = context.getString(R.string.common_permission_allow_notifications_access);
                    if (!names.contains(permissionName)) {
                        names.add(permissionName);
                    }
                    break;
                case "android.permission.BLUETOOTH_CONNECT":
                case "android.permission.BLUETOOTH_ADVERTISE":
                case "android.permission.BLUETOOTH_SCAN":
                    // Named only from Android 12 on; on older releases these permissions add
                    // nothing.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        permissionName = context.getString(R.string.common_permission_nearby_devices);
                        if (!names.contains(permissionName)) {
                            names.add(permissionName);
                        }
                    }
                    break;
                // Any permission not listed above is skipped silently and adds no name.
                default:
                    break;
            }
        }
        // The list may be empty even for a non-empty request, which PermissionInterceptor handles
        // by falling back to a generic message.
        return names;
    }
}
