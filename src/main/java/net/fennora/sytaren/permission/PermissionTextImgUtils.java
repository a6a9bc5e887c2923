/*
 * Maps a permission code from PermissionCheck to the text and images shown when the app asks for
 * that permission. Phone screens get a title, a body, an optional system-settings hint, an icon
 * and a supplementary description. Car screens get one background drawable for the first request
 * and another for the redirect to system settings. Each method is a static lookup with no shared
 * state and no required call order, so callers fetch only the pieces they need. Several branches
 * also read the running API level, so the same code can resolve to different resources on
 * different devices.
 */
package net.fennora.sytaren.permission;

import android.content.Context;
import android.os.Build;

import net.fennora.sytaren.common.R;
import net.fennora.sytaren.config.KeyConfig;
import net.fennora.sytaren.utils.PermissionCheck;

/**
 * Has no fields. Every method reads only its arguments and Build.VERSION.SDK_INT, and
 * getContentSettingOnPhone also reads KeyConfig. Results for a given code therefore differ only
 * between devices or configurations.
 */
public class PermissionTextImgUtils {

    /**手机端标题**/
    public static String getContentTittleOnPhone(Context context, int code) {
        // Every case overwrites res, so the empty initial value is never returned. Codes stacked
        // under one case share one title: READ_SDCARD, READ_AND_WRITE_SDCARD and READ_MEDIA_AUDIO
        // all get the storage title.
        String res = "";
        // Case labels must be distinct compile-time constants. A new PermissionCheck code whose
        // value equals an existing one will make this switch, and the others in this class, fail
        // to compile.
        switch (code) {
            case PermissionCheck.PERMISSION_RECORDER:
                res = context.getString(R.string.permission_record_tittle_onPhone);
                break;
            case PermissionCheck.PERMISSION_READ_SDCARD:
            case PermissionCheck.PERMISSION_READ_AND_WRITE_SDCARD:
            case PermissionCheck.PERMISSION_READ_MEDIA_AUDIO:
                // TIRAMISU is API 33. A device reporting SDK_INT 33 gets the _13 title and one
                // reporting 32 gets the older storage title. READ_MEDIA_AUDIO therefore shows a
                // storage title on every level, whereas getContentOnPhone gives it its own body
                // text from API 33.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    res = context.getString(R.string.permission_sdcard_tittle_onPhone_13);
                } else {
                    res = context.getString(R.string.permission_sdcard_tittle_onPhone);
                }
                break;
            case PermissionCheck.PERMISSION_READ_CONTACTS:
                res = context.getString(R.string.permission_contacts_tittle_onPhone);
                break;
            case PermissionCheck.PERMISSION_READ_CALL_LOG:
                res = context.getString(R.string.permission_call_logs_tittle_onPhone);
                break;
            case PermissionCheck.PERMISSION_CALL_PHONE:
                res = context.getString(R.string.permission_dail_tittle_onPhone);
                break;
            case PermissionCheck.PERMISSION_CAMERA:
                res = context.getString(R.string.permission_camera_tittle_onPhone);
                break;
            case PermissionCheck.PERMISSION_BACKGROUND_LOCATION:
                res = context.getString(R.string.permission_background_location_tittle_onPhone);
                break;
            // Plain location and front location share the front-location title. Background
            // location is matched separately above and has its own.
            case PermissionCheck.PERMISSION_LOCATION:
            case PermissionCheck.PERMISSION_FRONT_LOCATION:
                res = context.getString(R.string.permission_front_location_tittle_onPhone);
                break;
            case PermissionCheck.PERMISSION_READ_PHONE_STATE:
                res = context.getString(R.string.permission_read_phone_state_tittle_onPhone);
                break;
            // All three Bluetooth and nearby-device codes resolve to the same nearby-device title.
            case PermissionCheck.PERMISSION_BLUETOOTH_CONNECT:
            case PermissionCheck.PERMISSION_BLUETOOTH:
            case PermissionCheck.PERMISSION_NEARBY_DEVICES:
                res = context.getString(R.string.permission_nearby_device_tittle_onPhone);
                break;
            // The notification title reuses permission_content_notify_bar, the same resource
            // getContentDescOnPhone returns for this code. Title and description therefore show
            // identical text.
            case PermissionCheck.PERMISSION_POST_NOTIFICATION_BAR:
                res = context.getString(R.string.permission_content_notify_bar);
                break;
            case PermissionCheck.PERMISSION_CAST_SCREEN:
                // VANILLA_ICE_CREAM is API 35, so screen casting has one title from API 35 onward
                // and a different one on API 34 and below.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                    res = context.getString(R.string.permission_content_cast_screen_android_15);
                } else {
                    res = context.getString(R.string.permission_cast_screen_tittle_onPhone);
                }
                break;
            case PermissionCheck.PERMISSION_READ_MEDIA_IMAGES:
                // Images switch at API 33: the image-and-video title from 33, and the plain
                // storage title below. On older devices an image request and a storage request
                // look the same.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    res = context.getString(R.string.permission_read_image_video);
                } else {
                    res = context.getString(R.string.permission_sdcard_tittle_onPhone);
                }
                break;
            // Unmatched codes get a fixed literal instead of a string resource. It is the same
            // text on every locale, and the other phone text methods use the same fallback.
            default:
                res = "权限说明";
                break;
        }
        return res;
    }

    /**手机端内容**/
    public static String getContentOnPhone(Context context, int code) {
        // Same shape as the title lookup and the same fallback literal. Here READ_MEDIA_AUDIO is
        // not grouped with storage; it has its own case further down.
        String str = "";
        switch (code) {
            case PermissionCheck.PERMISSION_READ_SDCARD:
            case PermissionCheck.PERMISSION_READ_AND_WRITE_SDCARD:
                str = context.getString(R.string.permission_sdcard_onPhone);
                break;
            case PermissionCheck.PERMISSION_RECORDER:
                str = context.getString(R.string.permission_record_onPhone);
                break;
            case PermissionCheck.PERMISSION_READ_CONTACTS:
                str = context.getString(R.string.permission_contacts_onPhone);
                break;
            case PermissionCheck.PERMISSION_READ_CALL_LOG:
                str = context.getString(R.string.permission_call_logs_onPhone);
                break;
            case PermissionCheck.PERMISSION_CALL_PHONE:
                str = context.getString(R.string.permission_dail_onPhone);
                break;
            case PermissionCheck.PERMISSION_CAMERA:
                str = context.getString(R.string.permission_camera_onPhone);
                break;
            case PermissionCheck.PERMISSION_BACKGROUND_LOCATION:
                str = context.getString(R.string.permission_background_location_onPhone);
                break;
            case PermissionCheck.PERMISSION_LOCATION:
            case PermissionCheck.PERMISSION_FRONT_LOCATION:
                str = context.getString(R.string.permission_front_location_onPhone);
                break;
            case PermissionCheck.PERMISSION_READ_PHONE_STATE:
                str = context.getString(R.string.permission_read_phone_state_onPhone);
                break;
            case PermissionCheck.PERMISSION_BLUETOOTH_CONNECT:
            case PermissionCheck.PERMISSION_BLUETOOTH:
            case PermissionCheck.PERMISSION_NEARBY_DEVICES:
                str = context.getString(R.string.permission_nearby_device_onPhone);
                break;
            case PermissionCheck.PERMISSION_POST_NOTIFICATION_BAR:
                str = context.getString(R.string.permission_notification_bar_onPhone);
                break;
            case PermissionCheck.PERMISSION_CAST_SCREEN:
                // Casting body text switches at API 35, in step with its title.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                    str = context.getString(R.string.permission_cast_screen_onPhone_android_15);
                } else {
                    str = context.getString(R.string.permission_cast_screen_onPhone);
                }
                break;
            // Images and audio fall back to the storage body below API 33, where there is no
            // separate media permission text.
            case PermissionCheck.PERMISSION_READ_MEDIA_IMAGES:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    str = context.getString(R.string.permission_image_onPhone);
                } else {
                    str = context.getString(R.string.permission_sdcard_onPhone);
                }
                break;
            // Audio gets the music body on API 33 and above, for example on a device reporting 34,
            // and the storage body on 32 or lower.
            case PermissionCheck.PERMISSION_READ_MEDIA_AUDIO:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    str = context.getString(R.string.permission_music_onPhone);
                } else {
                    str = context.getString(R.string.permission_sdcard_onPhone);
                }
                break;
            default:
                str = "权限说明";
                break;
        }
        return str;
    }

    /**手机端权限引导到系统设置（位置有特殊处理）**/
    public static String getContentSettingOnPhone(Context context, int code) {
        // Produces an extra hint for the settings redirect. The result is empty for every code
        // except the two foreground-location codes, and empty for those too unless the SDK config
        // reports setLocationPermission() as exactly 1. An empty string therefore means no hint
        // applies.
        String str = "";
        if (code == PermissionCheck.PERMISSION_LOCATION ||
                code == PermissionCheck.PERMISSION_FRONT_LOCATION
        ) {
            // The config is read on every call, so a change in KeyConfig is picked up the next
            // time this runs. Any value other than 1, such as 0 or 2, leaves the hint empty.
            if (KeyConfig.sdkConfig().setLocationPermission() == 1) {
                str = context.getString(R.string.dialog_permission_location);
            }
        }
        return str;
    }

    /**手机端权限（图标样式）**/
    public static int getImgOnPhone(int code) {
        // Returns a raw drawable id rather than loaded content, which is why no Context is needed.
        // READ_PHONE_STATE has no case here, so it gets the default state icon even though the
        // text methods handle it explicitly.
        int res;
        switch (code) {
            case PermissionCheck.PERMISSION_READ_SDCARD:
            case PermissionCheck.PERMISSION_READ_AND_WRITE_SDCARD:
                res = R.drawable.theme_ivi_purview_ic_media;
                break;
            case PermissionCheck.PERMISSION_RECORDER:
                res = R.drawable.theme_ivi_purview_ic_microphone;
                break;
            case PermissionCheck.PERMISSION_READ_CONTACTS:
                res = R.drawable.theme_ivi_purview_ic_contacts;
                break;
            case PermissionCheck.PERMISSION_READ_CALL_LOG:
                res = R.drawable.theme_ivi_purview_ic_recents;
                break;
            case PermissionCheck.PERMISSION_CALL_PHONE:
                res = R.drawable.theme_ivi_purview_ic_keypad;
                break;
            case PermissionCheck.PERMISSION_LOCATION:
            case PermissionCheck.PERMISSION_FRONT_LOCATION:
                res = R.drawable.theme_ivi_purview_ic_position;
                break;
            case PermissionCheck.PERMISSION_CAMERA:
                res = R.drawable.theme_ivi_purview_ic_camera;
                break;
            case PermissionCheck.PERMISSION_BACKGROUND_LOCATION:
                res = R.drawable.theme_ivi_purview_ic_backend;
                break;
            case PermissionCheck.PERMISSION_BLUETOOTH_CONNECT:
            case PermissionCheck.PERMISSION_BLUETOOTH:
            case PermissionCheck.PERMISSION_NEARBY_DEVICES:
                res = R.drawable.theme_ivi_purview_ic_device;
                break;
            // Notification bar and screen casting share the screenshot icon on every API level,
            // unlike their text, which differs.
            case PermissionCheck.PERMISSION_POST_NOTIFICATION_BAR:
            case PermissionCheck.PERMISSION_CAST_SCREEN:
                res = R.drawable.theme_ivi_purview_ic_screenshot;
                break;
            // Images use the media icon regardless of API level. Only audio switches, to the music
            // icon from API 33.
            case PermissionCheck.PERMISSION_READ_MEDIA_IMAGES:
                res = R.drawable.theme_ivi_purview_ic_media;
                break;
            case PermissionCheck.PERMISSION_READ_MEDIA_AUDIO:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    res = R.drawable.theme_ivi_purview_ic_music;
                } else {
                    res = R.drawable.theme_ivi_purview_ic_media;
                }
                break;
            // Every code without a case, READ_PHONE_STATE included, shows the state icon.
            default:
                res = R.drawable.theme_ivi_purview_ic_state;
                break;
        }
        return res;
    }

    /**手机端权限描述补充**/
    public static String getContentDescOnPhone(Context context, int code) {
        // res is picked in the switch and resolved to text once after it, so each case only names
        // a resource id.
        String str = "";
        int res;
        switch (code) {
            case PermissionCheck.PERMISSION_READ_SDCARD:
            case PermissionCheck.PERMISSION_READ_AND_WRITE_SDCARD:
                res = R.string.permission_sdcard_desc_onPhone;
                break;
            case PermissionCheck.PERMISSION_RECORDER:
                res = R.string.permission_record_desc_onPhone;
                break;
            case PermissionCheck.PERMISSION_READ_CONTACTS:
                res = R.string.permission_contacts_desc_onPhone;
                break;
            case PermissionCheck.PERMISSION_READ_CALL_LOG:
                res = R.string.permission_call_logs_desc_onPhone;
                break;
            case PermissionCheck.PERMISSION_CALL_PHONE:
                res = R.string.permission_dail_desc_onPhone;
                break;
            case PermissionCheck.PERMISSION_CAMERA:
                res = R.string.permission_camera_desc_onPhone;
                break;
            case PermissionCheck.PERMISSION_BACKGROUND_LOCATION:
                res = R.string.permission_background_location_desc_onPhone;
                break;
            case PermissionCheck.PERMISSION_LOCATION:
            case PermissionCheck.PERMISSION_FRONT_LOCATION:
                res = R.string.permission_front_location_desc_onPhone;
                break;
            case PermissionCheck.PERMISSION_READ_PHONE_STATE:
                res = R.string.permission_read_phone_state_desc_onPhone;
                break;
            case PermissionCheck.PERMISSION_BLUETOOTH_CONNECT:
            case PermissionCheck.PERMISSION_BLUETOOTH:
            case PermissionCheck.PERMISSION_NEARBY_DEVICES:
                res = R.string.permission_nearby_device_desc_onPhone;
                break;
            // Reuses the notification title resource, so for this code the description repeats the
            // title.
            case PermissionCheck.PERMISSION_POST_NOTIFICATION_BAR:
                res = R.string.permission_content_notify_bar;
                break;
            // Screen casting has a single description on all API levels, although its title and
            // body switch at API 35.
            case PermissionCheck.PERMISSION_CAST_SCREEN:
                res = R.string.permission_cast_screen_desc_onPhone;
                break;
            case PermissionCheck.PERMISSION_READ_MEDIA_IMAGES:
                // Images and audio switch at API 33. For example, READ_MEDIA_IMAGES on API 33
                // gives the image description and on API 32 the storage description.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    res = R.string.permission_image_desc_onPhone;
                } else {
                    res = R.string.permission_sdcard_desc_onPhone;
                }
                break;
            case PermissionCheck.PERMISSION_READ_MEDIA_AUDIO:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    res = R.string.permission_music_desc_onPhone;
                } else {
                    res = R.string.permission_sdcard_desc_onPhone;
                }
                break;
            default:
                // The default case returns directly because res is never assigned on this path.
                // Without the early return, Java's definite-assignment rule would reject the
                // getString(res) call below.
                str = "权限说明";
                return str;
        }
        str = context.getString(res);
        return str;
    }


    /**车机申请权限（背景图样式）**/
    public static int getRequestPermissionOnCar(int code) {
        // Returns the car-screen background for the first permission request, mostly using
        // drawables ending in 1. getRequestSettingPermissionOnCar mirrors this mapping with the 2
        // drawables for the settings redirect.
        int res;
        switch (code) {
            case PermissionCheck.PERMISSION_READ_SDCARD:
            case PermissionCheck.PERMISSION_READ_AND_WRITE_SDCARD:
            case PermissionCheck.PERMISSION_READ_MEDIA_AUDIO:
                // Storage and audio codes share a branch. From API 33 they pick the music
                // background and below it the media one, so on API 33 or higher even READ_SDCARD
                // shows the music image.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    res = R.drawable.theme_ivi_common_img_music1;
                } else {
                    res = R.drawable.theme_ivi_common_img_media1;
                }
                break;
            case PermissionCheck.PERMISSION_RECORDER:
                res = R.drawable.theme_ivi_common_img_microphone1;
                break;
            case PermissionCheck.PERMISSION_READ_CONTACTS:
                res = R.drawable.theme_ivi_common_img_contacts1;
                break;
            case PermissionCheck.PERMISSION_READ_CALL_LOG:
                res = R.drawable.theme_ivi_common_img_recents1;
                break;
            case PermissionCheck.PERMISSION_CALL_PHONE:
                res = R.drawable.theme_ivi_common_img_keypad1;
                break;
            case PermissionCheck.PERMISSION_LOCATION:
            case PermissionCheck.PERMISSION_FRONT_LOCATION:
                res = R.drawable.theme_ivi_common_img_position1;
                break;
            case PermissionCheck.PERMISSION_CAMERA:
                res = R.drawable.theme_ivi_common_img_camera1;
                break;
            // Background location uses position2, the same image the settings-redirect variant
            // shows for every location code.
            case PermissionCheck.PERMISSION_BACKGROUND_LOCATION:
                res = R.drawable.theme_ivi_common_img_position2;
                break;
            case PermissionCheck.PERMISSION_READ_PHONE_STATE:
                res = R.drawable.theme_ivi_common_img_state1;
                break;
            case PermissionCheck.PERMISSION_BLUETOOTH_CONNECT:
            case PermissionCheck.PERMISSION_BLUETOOTH:
            case PermissionCheck.PERMISSION_NEARBY_DEVICES:
                res = R.drawable.theme_ivi_common_img_device1;
                break;
            // The notification bar always uses the screenshot image. Casting shares it only below
            // API 35.
            case PermissionCheck.PERMISSION_POST_NOTIFICATION_BAR:
                res = R.drawable.theme_ivi_common_img_screenshot;
                break;
            case PermissionCheck.PERMISSION_CAST_SCREEN:
                // From API 35, casting shows the mirror image; on API 34 and below it falls back
                // to the screenshot image.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                    res = R.drawable.theme_ivi_common_img_mirror;
                } else {
                    res = R.drawable.theme_ivi_common_img_screenshot;
                }
                break;
            // Images show photo1 from API 33 and the generic media1 image below, matching the
            // storage fallback.
            case PermissionCheck.PERMISSION_READ_MEDIA_IMAGES:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    res = R.drawable.theme_ivi_common_img_photo1;
                } else {
                    res = R.drawable.theme_ivi_common_img_media1;
                }
                break;
            // Unknown codes fall back to the generic setting background. The settings-redirect
            // variant uses the same fallback, so both screens look alike for such codes.
            default:
                res = R.drawable.theme_ivi_common_img_setting;
                break;
        }
        return res;
    }

    /**车机端权限引导到系统设置（背景图样式）**/
    public static int getRequestSettingPermissionOnCar(int code) {
        // Counterpart of getRequestPermissionOnCar for the redirect to system settings. Cases with
        // no dedicated 2 drawable (notification bar, casting and the default) return the same
        // image as the request variant.
        int res;
        switch (code) {
            case PermissionCheck.PERMISSION_READ_SDCARD:
            case PermissionCheck.PERMISSION_READ_AND_WRITE_SDCARD:
            case PermissionCheck.PERMISSION_READ_MEDIA_AUDIO:
                // Same API 33 split as the request variant: music2 from 33 and media2 below, for
                // storage and audio alike.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    res = R.drawable.theme_ivi_common_img_music2;
                } else {
                    res = R.drawable.theme_ivi_common_img_media2;
                }
                break;
            case PermissionCheck.PERMISSION_RECORDER:
                res = R.drawable.theme_ivi_common_img_microphone2;
                break;
            case PermissionCheck.PERMISSION_READ_CONTACTS:
                res = R.drawable.theme_ivi_common_img_contacts2;
                break;
            case PermissionCheck.PERMISSION_READ_CALL_LOG:
                res = R.drawable.theme_ivi_common_img_recents2;
                break;
            case PermissionCheck.PERMISSION_CALL_PHONE:
                res = R.drawable.theme_ivi_common_img_keypad2;
                break;
            // All three location codes, background location included, share position2 here,
            // whereas the request variant gives plain and front location position1.
            case PermissionCheck.PERMISSION_LOCATION:
            case PermissionCheck.PERMISSION_FRONT_LOCATION:
            case PermissionCheck.PERMISSION_BACKGROUND_LOCATION:
                res = R.drawable.theme_ivi_common_img_position2;
                break;
            case PermissionCheck.PERMISSION_CAMERA:
                res = R.drawable.theme_ivi_common_img_camera2;
                break;
            case PermissionCheck.PERMISSION_BLUETOOTH_CONNECT:
            case PermissionCheck.PERMISSION_BLUETOOTH:
            case PermissionCheck.PERMISSION_NEARBY_DEVICES:
                res = R.drawable.theme_ivi_common_img_device2;
                break;
            case PermissionCheck.PERMISSION_READ_PHONE_STATE:
                res = R.drawable.theme_ivi_common_img_state2;
                break;
            // Notification bar and pre-API-35 casting both use the single screenshot image, which
            // has no numbered variant.
            case PermissionCheck.PERMISSION_POST_NOTIFICATION_BAR:
                res = R.drawable.theme_ivi_common_img_screenshot;
                break;
            case PermissionCheck.PERMISSION_CAST_SCREEN:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                    res = R.drawable.theme_ivi_common_img_mirror;
                } else {
                    res = R.drawable.theme_ivi_common_img_screenshot;
                }
                break;
            // Images switch at API 33 as in the request variant: photo2 from 33 and media2 below.
            case PermissionCheck.PERMISSION_READ_MEDIA_IMAGES:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    res = R.drawable.theme_ivi_common_img_photo2;
                } else {
                    res = R.drawable.theme_ivi_common_img_media2;
                }
                break;
            default:
                res = R.drawable.theme_ivi_common_img_setting;
                break;
        }
        return res;
    }
}
