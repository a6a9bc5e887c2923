/*
 * Shared constants and helpers for the camera's HTTP CGI interface. They cover parameter names the
 * device uses, lower-case per-mode setting keys, event and state strings, error codes, and simple
 * holder classes, including a Gson-mapped DeviceAttr. Work-mode names and small integer codes
 * convert both ways through line and workToString, and config names and indices through
 * ConfigToInt and IntToConfig. Each pair mirrors the other, so changing a code in one method means
 * changing it in its partner. The class also keeps process-wide mutable state in isShowRec,
 * isPlayBack and fileDirCountMap, which every user of Common sees in common.
 */
package com.calrorel.camera.hisi.net;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

/**
 * Every member is static, so callers use Common.X directly and nothing here depends on having an
 * instance.
 */
public class Common {

    public final static String DEV_INFO = "DEV_INFO";

    /**
     * Resolution for multi, photo and video modes, plus MEDIAMODE and PHOTO_RES further down, all
     * carry the same string "MEDIAMODE", so these constants cannot be told apart at runtime.
     */
    public final static String CONFIG_MULTI_RESOLUTION = "MEDIAMODE";
    public final static String CONFIG_MULTI_BURST_RATE = "BURST_TYPE";
    /**
     * Shares the string "LAPSE_INTERVAL" with CONFIG_VIDEO_TIMELAPSE_INTERVAL, so either constant
     * gives the same ConfigToInt result, 1.
     */
    public final static String CONFIG_MULTI_TIMELAPSE_INTERVAL = "LAPSE_INTERVAL";


    public final static String CONFIG_PHOTO_RESOLUTION = "MEDIAMODE";
    public final static String CONFIG_PHOTO_SCENE = "PHOTO_SCENE";
    public final static String CONFIG_PHOTO_OUTPUT_FMT = "PHOTO_OUTPUT_FMT";
    public final static String CONFIG_PHOTO_VIDEO_METRY = "PROTUNE_METRY";
    public final static String CONFIG_PHOTO_VIDEO_EXPEV = "PROTUNE_EXP_EV";
    public final static String CONFIG_PHOTO_VIDEO_WB = "PROTUNE_WB";
    public final static String CONFIG_PHOTO_VIDEO_ISO = "PROTUNE_ISO";
    public final static String CONFIG_PHOTO_EXPOSURETIME = "PROTUNE_EXP_TIME";
    public final static String CONFIG_PHOTO_TIMER = "DELAY_TIME";


    /**
     * Holds the same value as CONFIG_MULTI_RESOLUTION; ConfigToInt(CONFIG_VIDEO_VIDEO_RESOLUTION)
     * therefore returns 0 as well.
     */
    public final static String CONFIG_VIDEO_VIDEO_RESOLUTION = "MEDIAMODE";
    public final static String CONFIG_VIDEO_ENCODE_TYPE = "ENC_PAYLOAD_TYPE";
    public final static String CONFIG_VIDEO_LOOP_TYPE = "LOOP_TYPE";
    public final static String CONFIG_VIDEO_TIMELAPSE_INTERVAL = "LAPSE_INTERVAL";
    public final static String CONFIG_VIDEO_PHOTO_MODE = "MEDIAMODE";
    /**
     * Holds the same string as CONFIG_COMM_LOW_FPS_REC_MODE, so a parameter arriving under
     * "FH_LAPESE" matches both constants.
     */
    public final static String CONFIG_VIDEO_TIME_LAPSE = "FH_LAPESE";


    /**
     * Holds the same value as the ANTIFLICKER constant declared further down.
     */
    public final static String CONFIG_FLICKER = "ANTIFLICKER";
    public final static String CONFIG_COMM_LOW_FPS_REC_MODE = "FH_LAPESE";
    public final static String CONFIG_COMM_LOW_FPS_REC_TIME = "LOW_FPS_REC_TIME";
    public final static String CONFIG_COMM_LOW_FPS_INTERVAL = "LOW_FPS_REC_INTERVAL";
    public final static String CONFIG_COMM_LOW_FPS_REC = "LOW_FPS_REC";
    public final static String CONFIG_COMM_VOLUME = "VOLUME";
    public final static String CONFIG_COMM_CAM_ID = "CAM_ID";
    public final static String CONFIG_COMM_GSR_SENSITIVITY = "GSR_SENSITIVITY";
    public final static String CONFIG_COMM_GSR_PARKING = "GSR_PARKING";
    public final static String CONFIG_COMM_SCREEN_DORMANT = "SCREEN_DORMANT";
    public final static String CONFIG_COMM_SYSTEM_DORMANT = "SYS_DORMANT";
    public final static String CONFIG_COMM_BOOT_ACTION = "POWERON_ACTION";

    /**
     * The timelapse-video setting keys use the same lower-case "key_mode_<mode>_<setting>" pattern
     * as the per-mode keys in the user settings block.
     */
    public final static String KEY_MODE_VIDEO_TIMELAPSE_RESOLUTION = "key_mode_video_timelapse_resolution";
    public final static String KEY_MODE_VIDEO_TIMELAPSE_ISO = "key_mode_video_timelapse_iso";
    public final static String KEY_MODE_VIDEO_TIMELAPSE_WB = "key_mode_video_timelapse_wb";
    public final static String KEY_MODE_VIDEO_TIMELAPSE_EXPEV = "key_mode_video_timelapse_exposure_ev";
    public final static String KEY_MODE_VIDEO_TIMELAPSE_INTERVAL = "key_mode_video_timelapse_interval";
    public final static String KEY_MODE_VIDEO_TIMELAPSE_CODEC = "key_mode_video_timelapse_codec";
    public final static String KEY_MODE_VIDEO_TIMELAPSE_METRY = "key_mode_video_timelapse_spot_metering";

    /**
     * This work-mode name sits apart from the other WORK_MODE_* names, but line and workToString
     * treat it as code 22 like the rest.
     */
    public final static String WORK_MODE_VIDEO_TIMELAPSE = "LPSE_REC";

    /**
     * Maps a device work-mode name to its integer code; any name not listed gives -1. In each code
     * the tens digit matches a MASTER_MODE_* value: "LOOP_REC" gives 21, and 21 / 10 = 2 =
     * MASTER_MODE_VIDEO.
     */
    public static int line(String workname) {
        // A switch on a String throws NullPointerException when workname is null, so callers must
        // pass a non-null name.
        switch (workname) {
            // The WORK_MODE_* case labels are declared later in the class, which Java allows here
            // because they are compile-time constant expressions.
            case WORK_MODE_PHOTO_SINGLE:
                return 0;
            case WORK_MODE_PHOTO_TIMER:
                return 1;
            case WORK_MODE_MULTI_PHOTO:
                return 10;
            case WORK_MODE_MULTI_TIMELAPSE:
                return 11;
            case WORK_MODE_VIDEO_NORMAL:
                return 20;
            case WORK_MODE_VIDEO_LOOP:
                return 21;
            case WORK_MODE_VIDEO_TIMELAPSE:
                return 22;
            case WORK_MODE_VIDEO_PHOTO:
                return 23;
            case WORK_MODE_VIDEO_SLOW:
                return 24;
            // An unknown name, or one that differs only in case, such as "loop_rec", lands here,
            // because String switch matching is exact.
            default:
                return -1;

        }
    }

    /**
     * Reverses line: workToString(line(name)) returns name for every name that line knows, e.g. 22
     * gives "LPSE_REC" and line("LPSE_REC") gives 22 again.
     */
    public static String workToString(int workmode)
    {
        switch (workmode)
        {
            case 0:
                return WORK_MODE_PHOTO_SINGLE;
            case 1:
                return WORK_MODE_PHOTO_TIMER;
            case 10:
                return WORK_MODE_MULTI_PHOTO;
            case 11:
                return WORK_MODE_MULTI_TIMELAPSE;
            case 20:
                return WORK_MODE_VIDEO_NORMAL;
            case 21:
                return WORK_MODE_VIDEO_LOOP;
            case 22:
                return WORK_MODE_VIDEO_TIMELAPSE;
            case 23:
                return WORK_MODE_VIDEO_PHOTO;
            case 24:
                return WORK_MODE_VIDEO_SLOW;
            // An unknown code yields an empty string instead of null, so the result can be used
            // without a null check, but callers must test for "" to spot bad codes.
            default:
                return "";
        }
    }

    /**
     * Gives a config parameter name its index from 0 to 12, and -1 for anything else. A null
     * argument throws NullPointerException, as with any String switch.
     */
    public static int ConfigToInt(String config) {
        switch (config) {
            // Every CONFIG_* alias of the same string maps to the same index;
            // CONFIG_PHOTO_RESOLUTION, CONFIG_VIDEO_PHOTO_MODE and MEDIAMODE all give 0 here.
            case CONFIG_MULTI_RESOLUTION:
                return 0;
            case CONFIG_MULTI_TIMELAPSE_INTERVAL:
                return 1;
            case CONFIG_VIDEO_LOOP_TYPE:
                return 2;
            case CONFIG_PHOTO_TIMER:
                return 3;
            case CONFIG_PHOTO_SCENE:
                return 4;
            case CONFIG_MULTI_BURST_RATE:
                return 5;
            case CONFIG_PHOTO_EXPOSURETIME:
                return 6;
            case CONFIG_PHOTO_VIDEO_ISO:
                return 7;
            case CONFIG_PHOTO_VIDEO_WB:
                return 8;
            case CONFIG_PHOTO_OUTPUT_FMT:
                return 9;
            case CONFIG_VIDEO_ENCODE_TYPE:
                return 10;
            case CONFIG_PHOTO_VIDEO_EXPEV:
                return 11;
            case CONFIG_PHOTO_VIDEO_METRY:
                return 12;
            // Names such as "VOLUME" or "ANTIFLICKER" are defined above but have no index, so they
            // fall through to -1.
            default:
                return -1;
        }
    }

    /**
     * The inverse of ConfigToInt: for each of the 13 indexed names,
     * IntToConfig(ConfigToInt(s)).equals(s) holds. For example, "PROTUNE_ISO" maps to 7 and 7 maps
     * back to "PROTUNE_ISO".
     */
    public static String IntToConfig(int index)
    {
        switch (index)
        {
            case 0:
                return CONFIG_MULTI_RESOLUTION;
            case 1:
                return CONFIG_MULTI_TIMELAPSE_INTERVAL;
            case 2:
                return CONFIG_VIDEO_LOOP_TYPE;
            case 3:
                return CONFIG_PHOTO_TIMER;
            case 4:
                return CONFIG_PHOTO_SCENE;
            case 5:
                return CONFIG_MULTI_BURST_RATE;
            case 6:
                return CONFIG_PHOTO_EXPOSURETIME;
            case 7:
                return CONFIG_PHOTO_VIDEO_ISO;
            case 8:
                return CONFIG_PHOTO_VIDEO_WB;
            case 9:
                return CONFIG_PHOTO_OUTPUT_FMT;
            case 10:
                return CONFIG_VIDEO_ENCODE_TYPE;
            case 11:
                return CONFIG_PHOTO_VIDEO_EXPEV;
            case 12:
                return CONFIG_PHOTO_VIDEO_METRY;
        }
        // Indices outside 0 to 12, including -1 from ConfigToInt, come back as an empty string,
        // not null.
        return "";
    }

    // user settings
    public final static String KEY_MODE_PHOTO_SINGLE_RESOLUTION = "key_mode_photo_single_resolution";
    /**
     * Each mode's keys follow "key_mode_<group>_<mode>_<setting>", and metering keys end in
     * "spot_metering" rather than "metry".
     */
    public final static String KEY_MODE_PHOTO_SINGLE_SCENE = "key_mode_photo_single_scene";
    public final static String KEY_MODE_PHOTO_SINGLE_FMT = "key_mode_photo_single_fmt";
    public final static String KEY_MODE_PHOTO_SINGLE_METRY = "key_mode_photo_single_spot_metering";
    public final static String KEY_MODE_PHOTO_SINGLE_EXPEV = "key_mode_photo_single_exposure_ev";
    public final static String KEY_MODE_PHOTO_SINGLE_WB = "key_mode_photo_single_wb";
    public final static String KEY_MODE_PHOTO_SINGLE_ISO = "key_mode_photo_single_iso";
    public final static String KEY_MODE_PHOTO_SINGLE_EXPOSURETIME = "key_mode_photo_single_exposuretime";


    /**
     * Only the timer photo mode has a "time" key, which parallels the DELAY_TIME parameter used by
     * CONFIG_PHOTO_TIMER.
     */
    public final static String KEY_MODE_PHOTO_TIMER_RESOLUTION = "key_mode_photo_timer_resolution";
    public final static String KEY_MODE_PHOTO_TIMER_SCENE = "key_mode_photo_timer_scene";
    public final static String KEY_MODE_PHOTO_TIMER_FMT = "key_mode_photo_timer_fmt";
    public final static String KEY_MODE_PHOTO_TIMER_TIME = "key_mode_photo_timer_time";
    public final static String KEY_MODE_PHOTO_TIMER_METRY = "key_mode_photo_timer_spot_metering";
    public final static String KEY_MODE_PHOTO_TIMER_EXPEV = "key_mode_photo_timer_exposure_ev";
    public final static String KEY_MODE_PHOTO_TIMER_WB = "key_mode_photo_timer_wb";
    public final static String KEY_MODE_PHOTO_TIMER_ISO = "key_mode_photo_timer_iso";
    public final static String KEY_MODE_PHOTO_TIMER_EXPOSURETIME = "key_mode_photo_timer_exposuretime";


    //multi
    public final static String KEY_MODE_MULTI_BURST_RESOLUTION = "key_mode_multi_burst_resolution";
    /**
     * Burst mode has a rate key but no exposure-time key, unlike the single, timer and
     * multi-timelapse modes.
     */
    public final static String KEY_MODE_MULTI_BURST_RATE = "key_mode_multi_burst_rate";
    public final static String KEY_MODE_MULTI_BURST_METRY = "key_mode_multi_burst_spot_metering";
    public final static String KEY_MODE_MULTI_BURST_EXPEV = "key_mode_multi_burst_exposure_ev";
    public final static String KEY_MODE_MULTI_BURST_WB = "key_mode_multi_burst_wb";
    public final static String KEY_MODE_MULTI_BURST_ISO = "key_mode_multi_burst_iso";


    /**
     * Multi-timelapse keys include both an interval and an exposure time, and so cover the most
     * settings of any multi mode.
     */
    public final static String KEY_MODE_MULTI_TIMELAPSE_RESOLUTION = "key_mode_multi_timelapse_resolution";
    public final static String KEY_MODE_MULTI_TIMELAPSE_WB = "key_mode_multi_timelapse_wb";
    public final static String KEY_MODE_MULTI_TIMELAPSE_EXPEV = "key_mode_multi_timelapse_exposure_ev";
    public final static String KEY_MODE_MULTI_TIMELAPSE_INTERVAL = "key_mode_multi_timelapse_interval";
    public final static String KEY_MODE_MULTI_TIMELAPSE_ISO = "key_mode_multi_timelapse_iso";
    public final static String KEY_MODE_MULTI_TIMELAPSE_EXPOSURETIME = "key_mode_multi_timelapse_exposuretime";
    public final static String KEY_MODE_MULTI_TIMELAPSE_METRY = "key_mode_multi_timelapse_spot_metering";


    //videomode


    public final static String KEY_MODE_VIDEO_LOOP_RESOLUTION = "key_mode_video_loop_resolution";
    /**
     * Loop recording alone has a loop-type key, which pairs with the LOOP_TYPE parameter name in
     * CONFIG_VIDEO_LOOP_TYPE.
     */
    public final static String KEY_MODE_VIDEO_LOOP_CODEC = "key_mode_video_loop_codec";
    public final static String KEY_MODE_VIDEO_LOOP_TYPE = "key_mode_video_loop_type";
    public final static String KEY_MODE_VIDEO_LOOP_METRY = "key_mode_video_loop_spot_metering";
    public final static String KEY_MODE_VIDEO_LOOP_EXPEV = "key_mode_video_loop_exposure_ev";

    public final static String KEY_MODE_VIDEO_LOOP_WB = "key_mode_video_loop_wb";
    public final static String KEY_MODE_VIDEO_LOOP_ISO = "key_mode_video_loop_iso";

    /**
     * Normal, loop, photo-during-record and slow video share the codec, metering, EV,
     * white-balance and ISO key set; only the extra keys differ.
     */
    public final static String KEY_MODE_VIDEO_NORMAL_RESOLUTION = "key_mode_video_normal_resolution";
    public final static String KEY_MODE_VIDEO_NORMAL_CODEC = "key_mode_video_normal_codec";
    public final static String KEY_MODE_VIDEO_NORMAL_METRY = "key_mode_video_normal_spot_metering";
    public final static String KEY_MODE_VIDEO_NORMAL_EXPEV = "key_mode_video_normal_exposure_ev";
    public final static String KEY_MODE_VIDEO_NORMAL_WB = "key_mode_video_normal_wb";
    public final static String KEY_MODE_VIDEO_NORMAL_ISO = "key_mode_video_normal_iso";

    /**
     * The photo-during-record mode carries a lapse interval and a photo mode key in place of a
     * resolution key.
     */
    public final static String KEY_MODE_VIDEO_PHOTO_LAPSE_INTERVAL = "key_mode_video_photo_lapse_interval";
    public final static String KEY_MODE_VIDEO_PHOTO_MODE = "key_mode_video_photo_mode";
    public final static String KEY_MODE_VIDEO_PHOTO_CODEC = "key_mode_video_photo_codec";
    public final static String KEY_MODE_VIDEO_PHOTO_METRY = "key_mode_video_photo_spot_metering";
    public final static String KEY_MODE_VIDEO_PHOTO_EXPEV = "key_mode_video_photo_exposure_ev";
    public final static String KEY_MODE_VIDEO_PHOTO_WB = "key_mode_video_photo_wb";
    public final static String KEY_MODE_VIDEO_PHOTO_ISO = "key_mode_video_photo_iso";


    public final static String KEY_MODE_VIDEO_SLOW_RESOLUTION = "key_mode_video_slow_resolution";
    public final static String KEY_MODE_VIDEO_SLOW_CODEC = "key_mode_video_slow_codec";
    public final static String KEY_MODE_VIDEO_SLOW_METRY = "key_mode_video_slow_spot_metering";
    public final static String KEY_MODE_VIDEO_SLOW_EXPEV = "key_mode_video_slow_exposure_ev";
    public final static String KEY_MODE_VIDEO_SLOW_WB = "key_mode_video_slow_wb";
    public final static String KEY_MODE_VIDEO_SLOW_ISO = "key_mode_video_slow_iso";


    //set
    public final static String KEY_PHOTO_RESOLUTION = "photo_resolution";
    /**
     * Unlike the per-mode keys, these settings keys carry no "key_mode_" prefix.
     */
    public final static String KEY_AUDIO_CODEC = "audio_codec";
    public final static String KEY_MODIFY_DV_NAME = "modify_dv_name";
    public final static String KEY_FORMAT_SD_CARD = "format_sd_card";
    public final static String KEY_MODIFY_SCREEN_BTIGHTNESS = "modify_screen_bright";
    public final static String KEY_SCREEN_BRIGHTNESS = "screen_brightness";
    public final static String KEY_DIS_CODEC = "dis_codec";
    public final static String KEY_LDC_CODEC = "ldc_codec";
    public final static String KEY_DELETE_ALL_FILES = "delete_all_files";
    public final static String KEY_RESTORE_SETTINGS = "restore_settings";
    public final static String KEY_DOWNLOAD_VIDEO = "download_video";
    public final static String KEY_PREVIEW_VIDEO = "preview_video";
    public final static String KEY_SCREEN_AUTO_SLEEP = "screen_auto_sleep";
    public final static String KEY_SOUND_PROMPT = "sound_prompt";
    public final static String KEY_SPOT_METERING = "spot_metering";
    public final static String KEY_EXPOSURE_EV = "exposure_ev";
    public final static String KEY_SYS_DORMANT = "sys_dormant";
    public final static String KEY_BOOT_ACTION = "boot_action";
    public final static String KEY_SET_DATETIME = "set_datetime";
    public final static String KEY_TIME_TAG = "time_tag";

    /**
     * MASTER_MODE_PHOTO, MULTI and VIDEO equal the tens digit of the codes returned by line.
     * MASTER_MODE_PLAY, 3, has no matching work mode there.
     */
    public final static int MASTER_MODE_MULTI = 1;
    public final static int MASTER_MODE_PHOTO = 0;
    public final static int MASTER_MODE_VIDEO = 2;
    public final static int MASTER_MODE_PLAY = 3;

    /**
     * These are the exact strings that line matches and workToString returns, so renaming one
     * changes what both methods accept and produce.
     */
    public final static String WORK_MODE_PHOTO_SINGLE = "SING_PHOTO";
    public final static String WORK_MODE_PHOTO_TIMER = "DLAY_PHOTO";
    public final static String WORK_MODE_MULTI_PHOTO = "PHOTO";
    public final static String WORK_MODE_MULTI_TIMELAPSE = "LPSE_PHOTO";
    public final static String WORK_MODE_VIDEO_NORMAL = "NORM_REC";
    public final static String WORK_MODE_VIDEO_LOOP = "LOOP_REC";
    public final static String WORK_MODE_VIDEO_PHOTO = "RECSNAP";
    public final static String WORK_MODE_VIDEO_SLOW = "SLOW_REC";

    // work state
    public final static String WORK_STATE_IDLE = "WORK_STATE_IDLE";
    /**
     * WORK_STATE_STARTED and WORK_STATE_STOPPED hold the same strings as STATEMNG_START and
     * STATEMNG_STOP, so a state and an event with the same text compare equal.
     */
    public final static String WORK_STATE_EMR = "WORK_STATE_EMR";
    public final static String WORK_STATE_STARTED = "STATEMNG_START";
    public final static String WORK_STATE_STOPPED = "STATEMNG_STOP";

    /**
     * ICGI_PATH is the root shared by CGI_PATH and CGI_PATH_REV.
     */
    public final static String ICGI_PATH = "/cgi-bin";
    public final static String CGI_PATH = "/cgi-bin/hi3510";
    /**
     * The query ends in "-type=", so a type name has to be appended. Joined to CGI_PATH it gives
     * "/cgi-bin/hi3510/getcommparam.cgi?&-type=".
     */
    public final static String CGI_PARAM_VALUE = "/getcommparam.cgi?&-type=";
    /**
     * Same shape as CGI_PARAM_VALUE but for the capability query, and it likewise needs a type
     * appended after "=".
     */
    public final static String CGI_PARAM_CAP = "/getcommparamcapability.cgi?&-type=";
    public final static String CGI_CMD_TRIGGER = "trigger";
    public final static String CGI_CMD_EMR = "emrbegin";
    public final static String CGI_CMD_START = "start";
    public final static String CGI_CMD_STOP = "stop";
    /**
     * The get form has no query string, while the set form ends in "-cmd=" and needs a command
     * value appended.
     */
    public final static String CGI_WORK_MODE_GET = "/workmodecmd.cgi";
    public final static String CGI_WORK_MODE_SET = "/workmodecmd.cgi?&-cmd=";

    /**
     * Holds the same uppercase style as the parameter names above, which sets it apart from the
     * lower-case setting keys.
     */
    public final static String SETTING_COMMON = "COMMON";

    /**
     * These event names appear in the same uppercase "MODULE_EVENT" form as the STATEMNG_*
     * constants below.
     */
    public final static String PDT_PARAM_CHANGE = "PDT_PARAM_CHANGE";
    public final static String STATEMNG_SETTING = "STATEMNG_SETTING";
    public final static String STATEMNG_TRIGGER = "STATEMNG_TRIGGER";
    public final static String STATEMNG_START = "STATEMNG_START";
    public final static String STATEMNG_STOP = "STATEMNG_STOP";
    public final static String STATEMNG_EMR_BEGIN = "STATEMNG_EMR_BEGIN";
    public final static String STATEMNG_EMR_END = "STATEMNG_EMR_END";
    public final static String STATEMNG_SWITCH_WORKMODE = "STATEMNG_SWITCH_WORKMODE";
    public final static String STATEMNG_CONNECT = "STATEMNG_CONNECT";
    public final static String STATEMNG_VO_SWITCH = "STATEMNG_VO_SWITCH";
    public final static String STATEMNG_FACTORY_RESET = "STATEMNG_FACTORY_RESET";
    public final static String STATEMNG_POWEROFF = "STATEMNG_POWEROFF";
    public final static String MD_MOTIONSTATE_CHANGE = "MD_MOTIONSTATE_CHANGE";
    public final static String GSENSORMNG_COLLISION = "GSENSORMNG_COLLISION";
    /**
     * RESULT is uppercase "SUCCESS" while HTTPRESULT is "Success". String.equals is
     * case-sensitive, so each must be compared against the right constant.
     */
    public final static String RESULT = "SUCCESS";

    /**
     * Live-view and SD-card state events follow the STATEMNG_ prefix used by the state events
     * above.
     */
    public final static String STATEMNG_LIVE_SWITCH = "STATEMNG_LIVE_SWITCH";
    public final static String STATEMNG_SD_AVAILABLE = "STATEMNG_SD_AVAILABLE";
    public final static String STATEMNG_SD_UNAVAILABLE = "STATEMNG_SD_UNAVAILABLE";
    public final static String STATEMNG_SD_FORMAT = "STATEMNG_SD_FORMAT";

    // storage events
    public final static String STORAGEMNG_DEV_CONNECTING = "STORAGEMNG_DEV_CONNECTING";
    /**
     * The storage event names keep the spelling "UNPLUGED", so matching has to use this constant
     * as written.
     */
    public final static String STORAGEMNG_DEV_UNPLUGED = "STORAGEMNG_DEV_UNPLUGED";
    public final static String STORAGEMNG_DEV_ERROR = "STORAGEMNG_DEV_ERROR";
    public final static String STORAGEMNG_MOUNTED = "STORAGEMNG_MOUNTED";
    public final static String STORAGEMNG_MOUNT_FAILED = "STORAGEMNG_MOUNT_FAILED";
    public final static String STORAGEMNG_FS_CHECKING = "STORAGEMNG_FS_CHECKING";
    public final static String STORAGEMNG_FS_CHECK_FAILED = "STORAGEMNG_FS_CHECK_FAILED";
    public final static String STORAGEMNG_FS_EXCEPTION = "STORAGEMNG_FS_EXCEPTION";

    /**
     * Several names here, such as GSR_PARKING, VOLUME and SCREEN_DORMANT, repeat the strings of
     * CONFIG_COMM_* constants and compare equal to them.
     */
    public final static String HDMI_PREVIEW = "HDMI_PREVIEW";
    public final static String HDMI_PLAYBACK = "HDMI_PLAYBACK";
    public final static String PARKING_REC = "PARKING_REC";
    public final static String MIRROR = "MIRROR";
    public final static String BACK_REC = "BACK_REC";
    public final static String LDC = "LDC";
    public final static String GSR_PARKING = "GSR_PARKING";
    /**
     * REC_SPLIT_TIME is the one mixed-case value in this group, so a comparison with an uppercase
     * form would not match.
     */
    public final static String REC_SPLIT_TIME = "Rec_Split_Time";
    public final static String LAPSE_SWITCH = "LAPSE_SWITCH";
    public final static String LAPSE_RECTIME = "LAPSE_RECTIME";

    public final static String LOW_POWER_PROTECT = "LOW_POWER_PROTECT";
    public final static String ANTIFLICKER = "ANTIFLICKER";
    public final static String GSR_SENSITIVITY = "GSR_SENSITIVITY";
    public final static String SCREEN_BRIGHTNESS = "SCREEN_BRIGHTNESS";
    public final static String KEYTONE = "KEYTONE";
    public final static String AUDIO = "AUDIO";
    public final static String OSD = "OSD";
    public final static String REC = "REC";
    public final static String PLAYBACK = "PLAYBACK";
    public final static String VOLUME = "VOLUME";
    public final static String PREVIEW_CAMID = "PREVIEW_CAMID";
    /**
     * PREVIEW_FRONT and PREVIEW_BACK are lower-case values, unlike the uppercase parameter names
     * around them.
     */
    public final static String PREVIEW_FRONT = "front";
    public final static String PREVIEW_BACK = "back";
    public final static String SCREEN_DORMANT = "SCREEN_DORMANT";
    public final static String BOOTSOUND = "BOOTSOUND";
    /**
     * FILP and FLIP both hold "FLIP", so code using either name sends or matches the same string.
     */
    public final static String FILP = "FLIP";
    public final static String FLIP = "FLIP";

    // record file name
    public final static String FILE_TYPE_EMR = "emr";
    /**
     * Front and back file types are split into emr, norm and photo, while FILE_TYPE_EMR carries no
     * side.
     */
    public final static String FILE_FRONT_EMR = "front_emr";
    public final static String FILE_BACK_EMR = "back_emr";
    public final static String FILE_FRONT_NORM = "front_norm";
    public final static String FILE_BACK_NORM = "back_norm";
    public final static String FILE_FRONT_PHOTO = "front_photo";
    public final static String FILE_BACK_PHOTO = "back_photo";

    /**
     * A single mutable map shared by the whole process. It starts empty, and anything written by
     * one caller is seen by all others until removed.
     */
    public static HashMap<String, Integer> fileDirCountMap = new HashMap<String, Integer>();

    /**
     * Names for USB storage, UVC and Wi-Fi access point, in the same uppercase form as the other
     * device strings.
     */
    public final static String USB_STORAGE = "USB_STORAGE";
    public final static String UVC = "UVC";
    public final static String WIFI_AP = "WIFI_AP";


    public final static String SENSOR_117 = "117";
    /**
     * MEDIAMODE and PHOTO_RES repeat the value of the CONFIG_*_RESOLUTION constants, so all of
     * them map to index 0 in ConfigToInt.
     */
    public final static String MEDIAMODE = "MEDIAMODE";
    public final static String PHOTO_RES = "MEDIAMODE";

    /**
     * ENTER_PLAYBACK, SUSPEND and EXIT_PLAYBACK are plain uppercase strings with no module prefix.
     */
    public final static String ENTER_PLAYBACK = "ENTER_PLAYBACK";
    public final static String SUSPEND = "SUSPEND";
    public final static String EXIT_PLAYBACK = "EXIT_PLAYBACK";

    /**
     * Holds the same value as CONFIG_VIDEO_ENCODE_TYPE, so ConfigToInt gives 10 for it as well.
     */
    public final static String ENC_PAYLOAD_TYPE = "ENC_PAYLOAD_TYPE";

    /**
     * Static and not explicitly initialised, so it starts false like isPlayBack. As static state,
     * it is shared by every caller in the process.
     */
    public static boolean isShowRec;
    /**
     * Process-wide flag; a change made anywhere is seen everywhere until it is reset.
     */
    public static boolean isPlayBack = false;

    /**
     * The fields default to empty strings, so a WifiInfo that is never filled in still yields
     * non-null values.
     */
    public static class WifiInfo {
        public String wifissid = "";
        public String wifikey = "";
        public String wifichannel = "";
    }

    /**
     * The field name capactiy is spelled this way, so any JSON or reflection mapping has to use
     * that exact name. A new instance reads 0 with both flags false.
     */
    public static class BatteryInfo {
        public int capactiy = 0;
        public boolean bCharging = false;
        public boolean bAC = false;
    }

    /**
     * The mode string defaults to "" and running to Boolean.FALSE, so a new instance reports an
     * idle, unnamed mode.
     */
    public static class DeviceWorkState {
        public String workmode = "";
        /**
         * Boxed Boolean rather than boolean, unlike emrrecord. Unboxing it in a condition would
         * throw if it were ever set to null.
         */
        public Boolean running = false;
        public String time = "";
        public boolean emrrecord;
    }

    /**
     * The SD_STATE_* values run from 0 to 3, and SD_STATE_OK shares the value 0 with SUCCESS.
     */
    public static final int SD_STATE_OK = 0;
    public static final int SD_STATE_FULL = 1;
    public static final int SD_STATE_NONE = 2;
    public static final int SD_STATE_ERROR = 3;

    //custom errno
    public static final int ERR_NO_SD = 0xA3018000;//错误码：无卡
    /**
     * Hex literals with the top bit set are negative as Java ints, so each ERR_* value here is
     * below zero and differs from SUCCESS and FAILURE. From ERR_NO_SD on, the codes rise by one,
     * ending at the A suffix.
     */
    public static final int ERR_RECORD_SPACE_FULL = 0xA0008001;//错误码：卡空间不足
    public static final int ERR_SD_FULL = 0xA3018001;//错误码：卡满
    public static final int ERR_SD_ERROR = 0xA3018002;//错误码：卡异常
    public static final int ERR_RECORD_NO_SPACE = 0xA3018003;//错误码：卡空间不足
    public static final int ERR_LOOP_NO_SPACE = 0xA3018004;//错误码：卡空间不足
    public static final int ERR_SANPSHOT_NO_SPACE = 0xA3018005;//错误码：内存不足
    public static final int ERR_GET_CHANNEL_STATE_FAIL = 0xA3018006;//错误码：获取通道状态失败
    public static final int ERR_CHANNEL_BUSY = 0xA3018007;//错误码：通道繁忙
    public static final int ERR_START_CHANNEL_FAIL = 0xA3018008;//错误码：启动通道失败
    public static final int ERR_STOP_CHANNEL_FAIL = 0xA3018009;//错误码：停止通道错误
    public static final int ERR_SNAPSHOT_PRARM_ERROR = 0xA301800A;//错误码：拍照参数错误


    /**
     * RTN_ERROR, FAILURE and NOTREC are all negative, so they cannot be confused with SUCCESS (0),
     * but they also overlap the sign of the ERR_* codes.
     */
    public static final int RTN_ERROR = -2222;
    public static final int SUCCESS = 0;
    public static final int FAILURE = -1;
    public static final int NOTREC = -2;
    public static final String HTTPRESULT = "Success";
    public static final String SVRFUNCRESULT = "SvrFuncResult";

    /**
     * A second CGI root beside CGI_PATH, also under ICGI_PATH.
     */
    public static final String CGI_PATH_REV = "/cgi-bin/hisnet";
    /**
     * Directory names for dash, VR and action cameras, kept as plain strings.
     */
    public static final String DATA_DIRECTORY_NAME_DASH = "DashCam";
    public static final String DATA_DIRECTORY_NAME_VR = "VRCam";
    public static final String DATA_DIRECTORY_NAME_ACTION = "ActionCam";

    public static class DeviceAttr {
        /**
         * The Java field is camel-cased, but the device JSON key is all lower case, so the
         * annotation carries the mapping.
         */
        @SerializedName("boardversion")
        public String boardVersion = "";

        public String name;

        @SerializedName("serialnum")
        public String serialNum;
        @SerializedName("softversion")
        public String softVersion;
        @SerializedName("hardversion")
        public String hardVersion;
        @SerializedName("type")
        public String type;
        @SerializedName("ver")
        public String ver;

        @SerializedName("8567")
        public String _8567;
        @SerializedName("photo")
        public String photo;
        @SerializedName("model")
        public String model;

        @SerializedName("product")
        public String product;

        /**
         * Null fields print as the text "null". product is printed without the surrounding quotes
         * the other fields get.
         */
        @Override
        public String toString() {
            return "DeviceAttr{" +
                    "boardVersion='" + boardVersion + '\'' +
                    ", name='" + name + '\'' +
                    ", serialNum='" + serialNum + '\'' +
                    ", softVersion='" + softVersion + '\'' +
                    ", hardVersion='" + hardVersion + '\'' +
                    ", type='" + type + '\'' +
                    ", ver='" + ver + '\'' +
                    ", _8567='" + _8567 + '\'' +
                    ", photo='" + photo + '\'' +
                    ", model='" + model + '\'' +
                    ", product=" + product +
                    '}';
        }
    }

    /**
     * Holds the outcome of a command, with every field starting at -1 until it is set.
     */
    public static class Result {

        /**
         * The -1 defaults equal FAILURE, so a Result left unfilled, or one Gson builds from JSON
         * missing a field, reads as a failure rather than as SUCCESS (0).
         */
        public Result() {
            this.returnCode = -1;
            this.errorCode = -1;
            cmd = -1;
        }

        public int returnCode;
        public int errorCode;
        public int cmd;
    }

}
