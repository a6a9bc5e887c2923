/*
 * Builds CheckingPermission objects that carry the titles, texts and icons shown for a permission
 * on the phone and on the car screen, and picks which of them still need the user's consent.
 * getCheckingPermissionFromType chooses a dedicated subclass for four types and a
 * CommonCheckingPermission for every other type. It fills each field from string and drawable
 * resources or PermissionTextImgUtils, then lets a matching EcPermissionConfig from KeyConfig
 * replace the phone description and the phone setting text. getCheckingPermissionFromCache builds
 * the same kind of entry from a cached type and permission list. getFennoRaCheckingPermission
 * builds the four dedicated entries and keeps those that its DialogTips flags enable and that are
 * not yet granted, and three small readers report feature flags kept in SpUtil.
 */
package net.fennora.sytaren.permission;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.fennora.sytaren.common.R;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.config.KeyConfig;
import net.fennora.sytaren.config.local.EcPermissionConfig;
import net.fennora.sytaren.utils.AppInfoUtil;
import net.fennora.sytaren.utils.ChannelUtil;
import net.fennora.sytaren.utils.DialogTips;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.PermissionCheck;
import net.fennora.sytaren.utils.SpUtil;

public class CheckingPermissionEntityUtils {
    /**
     * Returns a fully populated entry for the given type and never returns null, because the
     * default branch covers every type without a dedicated case. In each branch the resource
     * defaults are set first and the config overrides come after them, so reordering the setters
     * would let a default overwrite a configured text.
     */
    public static @NonNull
    CheckingPermission getCheckingPermissionFromType(@NonNull Context context, final int type) {
        switch (type) {
            // 悬浮窗
            case PermissionCheck.PERMISSION_FLOAT_WINDOW: {
                CheckingFloatWindowPermission checkingPermission = new CheckingFloatWindowPermission();
                EcPermissionConfig config = findPermissionConfig(checkingPermission.permissionType());
                // String.valueOf turns the app name into a String for the format calls below; a
                // null name would appear as the literal text null.
                String appName = String.valueOf(AppInfoUtil.getSelfAppName(context));
                String contentOnPhone = context.getString(R.string.permission_content_float_view);
                checkingPermission.setPermissionTittle(contentOnPhone);
                checkingPermission.setContentOnPhone(contentOnPhone);
                checkingPermission.setContentSettingOnPhone(PermissionTextImgUtils.getContentSettingOnPhone(context,
                        checkingPermission.permissionType()));
                checkingPermission.setIconOnPhone(R.drawable.selector_logo_floatview);
                checkingPermission.setContentOnCar(context.getString(R.string.d_permission_content_floatview));
                checkingPermission.setDescOnCar(context.getString(R.string.d_permission_desc_floatview));
                checkingPermission.setIconOnCar(R.drawable.selector_logo_floatview);
                // Resource id 0 is never given to a real resource, so this entry has no image for
                // the car request step.
                checkingPermission.setIconOnCarForRequestPermission(0);
                // The car setting template takes two %s arguments, and both are filled with the
                // app name.
                checkingPermission.setContentSettingOnCar(String.format(context.getString(R.string
                        .permission_setting_text_float_window_on_car), appName, appName));
                checkingPermission.setIconOnCarForSetting(R.drawable.theme_ivi_common_img_suspension);
                // A non-empty config description wins; a missing config, or a null or empty
                // description, falls back to the resource text.
                checkingPermission.setDescOnPhone(config != null && !TextUtils.isEmpty(config.getPermissionDesc()) ?
                        config.getPermissionDesc() : context.getString(R.string.d_permission_desc_floatview));
                // Replaces the default phone setting text set earlier, so this check must stay
                // after that setter.
                if (config != null && !TextUtils.isEmpty(config.getPermissionDescForSetting())) {
                    checkingPermission.setContentSettingOnPhone(config.getPermissionDescForSetting());
                }
                return checkingPermission;
            }
            // 通知栏
            case PermissionCheck.PERMISSION_POST_NOTIFICATION_BAR: {
                CheckingPostNotificationPermission checkingPermission = new CheckingPostNotificationPermission();
                EcPermissionConfig config = findPermissionConfig(checkingPermission.permissionType());
                String appName = String.valueOf(AppInfoUtil.getSelfAppName(context));
                String contentOnPhone = context.getString(R.string.permission_content_notify_bar);
                checkingPermission.setPermissionTittle(contentOnPhone);
                checkingPermission.setContentOnPhone(contentOnPhone);
                checkingPermission.setIconOnPhone(R.drawable.selector_logo_notifybar);
                checkingPermission.setIconOnCar(R.drawable.selector_logo_notifybar);
                checkingPermission.setContentOnCar(context.getString(R.string.permission_notification_bar_on_car));
                checkingPermission.setDescOnCar(context.getString(R.string.permission_notification_bar_on_car));
                checkingPermission.setContentSettingOnPhone(PermissionTextImgUtils.getContentSettingOnPhone(context,
                        checkingPermission.permissionType()));
                checkingPermission.setIconOnCarForRequestPermission(R.drawable.theme_ivi_common_img_notificationbar3);
                checkingPermission.setContentSettingOnCar(String.format(context.getString(R.string
                        .permission_setting_text_notify_bar_on_car), appName));
                checkingPermission.setIconOnCarForSetting(R.drawable.theme_ivi_common_img_notice);
                // Both the device and the app's target must be Android 13 or higher, the same test
                // CheckingPostNotificationPermission uses to decide that POST_NOTIFICATIONS is a
                // runtime permission; only then are the phone text and both icons swapped.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU && context.getApplicationInfo().targetSdkVersion >= android.os.Build.VERSION_CODES.TIRAMISU) {
                    checkingPermission.setContentOnPhone(PermissionTextImgUtils.getContentOnPhone(context, type));
                    checkingPermission.setIconOnPhone(R.drawable.theme_ivi_purview_ic_notificationbar);
                    checkingPermission.setIconOnCar(R.drawable.theme_ivi_purview_ic_notificationbar);
                }
                checkingPermission.setDescOnPhone(config != null && !TextUtils.isEmpty(config.getPermissionDesc()) ?
                        config.getPermissionDesc() :
                        context.getString(R.string.permission_notification_bar_desc_onPhone));
                if (config != null && !TextUtils.isEmpty(config.getPermissionDescForSetting())) {
                    checkingPermission.setContentSettingOnPhone(config.getPermissionDescForSetting());
                }
                return checkingPermission;
            }
            // 读取通知
            case PermissionCheck.PERMISSION_READ_NOTIFICATION: {
                CheckingReadNotificationPermission checkingPermission = new CheckingReadNotificationPermission();
                EcPermissionConfig config = findPermissionConfig(checkingPermission.permissionType());
                String contentOnPhone =
                        context.getString(R.string.d_permission_content_notify);
                String appName = String.valueOf(AppInfoUtil.getSelfAppName(context));
                checkingPermission.setPermissionTittle(contentOnPhone);
                checkingPermission.setContentOnPhone(context.getString(R.string.d_permission_content_notify));
                checkingPermission.setIconOnPhone(R.drawable.selector_logo_notify);
                checkingPermission.setIconOnCar(R.drawable.selector_logo_notify);
                checkingPermission.setContentOnCar(context.getString(R.string.d_permission_content_notify));
                checkingPermission.setDescOnCar(context.getString(R.string.d_permission_desc_notify));
                checkingPermission.setContentSettingOnPhone(PermissionTextImgUtils.getContentSettingOnPhone(context,
                        checkingPermission.permissionType()));
                checkingPermission.setIconOnCarForRequestPermission(0);
                checkingPermission.setContentSettingOnCar(String.format(context.getString(R.string
                        .permission_setting_text_notify_on_car), appName, appName));
                checkingPermission.setIconOnCarForSetting(R.drawable.theme_ivi_common_img_notice);
                checkingPermission.setDescOnPhone(config != null && !TextUtils.isEmpty(config.getPermissionDesc()) ?
                        config.getPermissionDesc() : context.getString(R.string.d_permission_desc_notify));
                if (config != null && !TextUtils.isEmpty(config.getPermissionDescForSetting())) {
                    checkingPermission.setContentSettingOnPhone(config.getPermissionDescForSetting());
                }
                return checkingPermission;
            }
            // 投屏
            case PermissionCheck.PERMISSION_CAST_SCREEN: {
                CheckingCastScreenPermission checkingPermission = new CheckingCastScreenPermission();
                EcPermissionConfig config = findPermissionConfig(checkingPermission.permissionType());
                // Read once so that the title choice and the Android 15 overrides further down use
                // the same value.
                int currentAndroidSDK = android.os.Build.VERSION.SDK_INT;
                // On Android 15 or higher the title uses a separate string resource.
                checkingPermission.setPermissionTittle(context.getString(currentAndroidSDK >= android.os.Build.VERSION_CODES.VANILLA_ICE_CREAM ?
                        R.string.permission_content_cast_screen_android_15 :
                        R.string.permission_content_cast_screen));
                checkingPermission.setContentOnPhone(
                        PermissionTextImgUtils.getContentOnPhone(context, type));
                checkingPermission.setIconOnPhone(PermissionTextImgUtils.getImgOnPhone(type));
                checkingPermission.setIconOnCar(R.drawable.selector_logo_screen);
                checkingPermission.setContentOnCar(context.getString(R.string
                        .permission_setting_text_cast_screen_on_car));
                checkingPermission.setDescOnCar(context.getString(R.string.d_permission_desc_screen));
                checkingPermission.setContentSettingOnPhone(PermissionTextImgUtils.getContentSettingOnPhone(context,
                        type));
                checkingPermission.setIconOnCarForRequestPermission(R.drawable.theme_ivi_common_img_screenshot);
                checkingPermission.setContentSettingOnCar(context.getString(R.string
                        .permission_setting_text_cast_screen_on_car));
                // Passes resource id 0, which no real resource has, so no car setting image is set
                // for this entry.
                checkingPermission.setIconOnCarForSetting(0);
                if (config != null && !TextUtils.isEmpty(config.getPermissionDescForSetting())) {
                    checkingPermission.setContentSettingOnPhone(config.getPermissionDescForSetting());
                }
                checkingPermission.setDescOnPhone(config != null && !TextUtils.isEmpty(config.getPermissionDesc()) ? config.getPermissionDesc() : PermissionTextImgUtils.getContentDescOnPhone(context, type));
                // Overrides the car request icon and the car content set above, so it must stay
                // after those setters.
                if (currentAndroidSDK >= android.os.Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                    checkingPermission.setIconOnCarForRequestPermission(R.drawable.theme_ivi_common_img_mirror);
                    checkingPermission.setContentOnCar(context.getString(R.string
                            .permission_cast_screen_onCar_for_android15));
                }
                return checkingPermission;
            }
            // Every type without a dedicated case ends here. CommonCheckingPermission reports the
            // type stored by setPermissionType, which is why config lookup uses type directly:
            // before that setter runs, permissionType() still returns the field's default 0.
            default: {
                CommonCheckingPermission checkingPermission = new CommonCheckingPermission();
                EcPermissionConfig config = findPermissionConfig(type);
                String appName = String.valueOf(AppInfoUtil.getSelfAppName(context));
                // The phone title is used both as the title and as the %s argument of the car
                // texts below.
                String contentOnPhone = PermissionTextImgUtils.getContentTittleOnPhone(context, type);
                checkingPermission.setPermissionTittle(contentOnPhone);
                checkingPermission.setPermissionType(type);
                checkingPermission.setContentOnPhone(
                        PermissionTextImgUtils.getContentOnPhone(context, type));
                checkingPermission.setIconOnPhone(PermissionTextImgUtils.getImgOnPhone(type));
                checkingPermission.setIconOnCar(R.drawable.selector_logo_screen);
                // Wraps the phone title in the system dialog template, for example a title X
                // yields the template with X in place of %s.
                checkingPermission.setContentOnCar(String.format(Locale.getDefault(),
                        context.getString(R.string.permission_system_dialog_onPhone), contentOnPhone));
                // Template arguments are app name, permission title, app name, in that order.
                checkingPermission.setContentSettingOnCar(String.format(Locale.getDefault(), context.getString(R
                        .string.permission_setting_text_common_on_car), appName, contentOnPhone, appName));
                // Setting the list explicitly also makes CommonCheckingPermission build its
                // rationale key from it.
                checkingPermission.setPermissions(PermissionCheck.getRequestPermissions(type));
                checkingPermission.setIconOnCarForRequestPermission(PermissionTextImgUtils.getRequestPermissionOnCar(type));
                checkingPermission.setIconOnCarForSetting(PermissionTextImgUtils.getRequestSettingPermissionOnCar(type));
                checkingPermission.setContentSettingOnPhone(PermissionTextImgUtils.getContentSettingOnPhone(context,
                        type));
                if (config != null && !TextUtils.isEmpty(config.getPermissionDescForSetting())) {
                    checkingPermission.setContentSettingOnPhone(config.getPermissionDescForSetting());
                }
                checkingPermission.setDescOnPhone(config!=null&&!TextUtils.isEmpty(config.getPermissionDesc()) ?
                        config.getPermissionDesc() : PermissionTextImgUtils.getContentDescOnPhone(context, type));
                // 后台定位
                if (PermissionCheck.PERMISSION_BACKGROUND_LOCATION == type) {
                    // Background location replaces the car setting text with its own template
                    // (same argument order) and adds a sub-content line.
                    checkingPermission.setContentSettingOnCar(String.format(Locale.getDefault(), context.getString(R
                            .string.permission_setting_text_common_on_car_for_bg_nav),
                            appName, contentOnPhone, appName));
                    checkingPermission.setSubContentOnCar(context.getString(R.string
                            .permission_background_location_sub_content));
                }
                if (PermissionCheck.PERMISSION_CAST_SCREEN == type && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                    checkingPermission.setContentOnCar(context.getString(R.string
                            .permission_cast_screen_onCar_for_android15));
                }
                return checkingPermission;
            }
        }
    }

    @NonNull
    public static CheckingPermission getCheckingPermissionFromCache(Context context, @NonNull PermissionCheck.PermissionsCache cache) {
        CommonCheckingPermission checkingPermission = new CommonCheckingPermission();
        int type = cache.getPermissionType();
        // A null app name becomes the literal text null in the formatted car texts.
        String appName = String.valueOf(AppInfoUtil.getSelfAppName(context));
        String contentOnPhone = PermissionTextImgUtils.getContentTittleOnPhone(context, type);

        EcPermissionConfig config = findPermissionConfig(type);

        checkingPermission.setPermissionTittle(contentOnPhone);
        checkingPermission.setPermissionType(type);
        checkingPermission.setContentOnPhone(PermissionTextImgUtils.getContentOnPhone(context, type));
        checkingPermission.setIconOnPhone(PermissionTextImgUtils.getImgOnPhone(type));
        checkingPermission.setIconOnCar(R.drawable.selector_logo_screen);
        checkingPermission.setContentOnCar(String.format(Locale.getDefault(),
                context.getString(R.string.permission_system_dialog_onPhone), contentOnPhone));
        // The cached list is used as is, so the check and the request cover exactly the
        // permissions stored in the cache.
        checkingPermission.setPermissions(cache.getPermissions());
        checkingPermission.setContentSettingOnPhone(String.format(Locale.getDefault(), "请开启%s",
                checkingPermission.getPermissionTittle()));
        checkingPermission.setIconOnCarForRequestPermission(PermissionTextImgUtils.getRequestPermissionOnCar(type));
        checkingPermission.setContentSettingOnCar(String.format(Locale.getDefault(), context.getString(R
                .string.permission_setting_text_common_on_car), appName, contentOnPhone, appName));
        checkingPermission.setIconOnCarForSetting(PermissionTextImgUtils.getRequestSettingPermissionOnCar(type));
        checkingPermission.setContentSettingOnPhone(PermissionTextImgUtils.getContentSettingOnPhone(context, type));
        if (config != null && !TextUtils.isEmpty(config.getPermissionDescForSetting())) {
            checkingPermission.setContentSettingOnPhone(config.getPermissionDescForSetting());
        }
        // A non-empty config description wins over the PermissionTextImgUtils default.
        checkingPermission.setDescOnPhone(config != null && !TextUtils.isEmpty(config.getPermissionDesc())  ?
                config.getPermissionDesc() : PermissionTextImgUtils.getContentDescOnPhone(context, type));
        // 后台定位
        if (PermissionCheck.PERMISSION_BACKGROUND_LOCATION == type) {
            checkingPermission.setContentSettingOnCar(String.format(Locale.getDefault(), context.getString(R
                            .string.permission_setting_text_common_on_car_for_bg_nav),
                    appName, contentOnPhone, appName));
            checkingPermission.setSubContentOnCar(context.getString(R.string
                    .permission_background_location_sub_content));
        }
        return checkingPermission;
    }

    /**
     * Returns the entries still to be asked for, in a fixed order: float window, notification bar,
     * notification reading, cast screen. All four entries are built and checked through
     * checkPermission, which reads live system state; the list is empty when every enabled entry
     * is granted or every flag is off.
     */
    public static List<CheckingPermission> getFennoRaCheckingPermission(@NonNull Context context, @NonNull DialogTips dialogTip, boolean isDebug) {
        List<CheckingPermission> permissions  = new ArrayList<>();
        CheckingPermission floatWindowPermission = getCheckingPermissionFromType(context, PermissionCheck.PERMISSION_FLOAT_WINDOW);
        // The float window entry is only considered when the dialog is in landscape, whether
        // reported by isLand or by isShowLandScape.
        if ((dialogTip.isLand() || dialogTip.isShowLandScape()) && floatWindowPermission.checkPermission() != CheckingPermission.PermissionState.STATE_GRANT) {
            permissions.add(floatWindowPermission);
        }

        CheckingPermission notifyBarPermission = getCheckingPermissionFromType(context, PermissionCheck.PERMISSION_POST_NOTIFICATION_BAR);
        CheckingPostNotificationPermission checkingPostNotificationPermission = new CheckingPostNotificationPermission();
        // Each of the following entries is added only when its DialogTips flag is set and its
        // state is anything other than STATE_GRANT.
        if (dialogTip.isShowPostNotificationBar()) {
            if (notifyBarPermission.checkPermission() != CheckingPermission.PermissionState.STATE_GRANT) {
                permissions.add(notifyBarPermission);
            }
        }
        //通知获取
        CheckingPermission notifyPermission = getCheckingPermissionFromType(context, PermissionCheck.PERMISSION_READ_NOTIFICATION);
        if (dialogTip.isShowReadNotification()) {
            if (notifyPermission.checkPermission() != CheckingPermission.PermissionState.STATE_GRANT) {
                permissions.add(notifyPermission);
            }
        }

        //获取录屏权限
        CheckingPermission screenCapturePermission = getCheckingPermissionFromType(context, PermissionCheck.PERMISSION_CAST_SCREEN);
        if (dialogTip.isShowToMirror()) {
            if (screenCapturePermission.checkPermission() != CheckingPermission.PermissionState.STATE_GRANT) {
                permissions.add(screenCapturePermission);
            }
        }
        // Logs the list only in debug mode; the output relies on each entry's toString.
        if (isDebug) {
            L.d("CheckingPermissionEntityUtils", "getFennoRaCheckingPermission permissions = " + permissions);
        }
        return permissions;
    }

    /**
     * A stored support_app value always wins, so its default true is never used here. Without it,
     * a numeric channel enables third-party support: 12345 and -7 parse and give true, abc or a
     * number beyond the long range throws and gives false, and an empty or null channel gives
     * false.
     */
    public static boolean supportThirdApp() {
        if (SpUtil.contains(MainApplication.getInstance(), "support_app")) {
            return SpUtil.getBoolean(MainApplication.getInstance(), "support_app", true);
        }
        String channel = ChannelUtil.getLinkChannel(MainApplication.getInstance());
        if (!TextUtils.isEmpty(channel)) {
            try {
                Long.parseLong(channel);
                return true;
            } catch (Exception ignore) {
                return false;
            }
        }
        return false;
    }

    /**
     * Defaults to true when no support_mirror value has been stored.
     */
    public static boolean supportMirrorProjection() {
        return SpUtil.getBoolean(MainApplication.getInstance(), "support_mirror", true);
    }

    /**
     * Defaults to false; CheckingReadNotificationPermission reads the same wechat_enable_status
     * key.
     */
    public static boolean supportWechat() {
        return SpUtil.getBoolean(MainApplication.getInstance(), "wechat_enable_status", false);
    }

    /**
     * Returns the first config whose type equals the given one, so with duplicate entries later
     * ones are ignored. Returns null when the list is null or nothing matches, which is why every
     * caller checks config for null.
     */
    private static EcPermissionConfig findPermissionConfig(int type) {
        List<EcPermissionConfig> permissionConfigs = KeyConfig.get().getPermissionConfigs();
        if (permissionConfigs != null) {
            for (EcPermissionConfig config : permissionConfigs) {
                // getPermissionType returns a boxed value; the null check stops the comparison
                // from unboxing null and throwing.
                if (config.getPermissionType() != null && config.getPermissionType() == type) {
                    return config;
                }
            }
        }
        return null;
    }
}
