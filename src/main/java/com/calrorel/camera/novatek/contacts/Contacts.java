package com.calrorel.camera.novatek.contacts;

import com.calrorel.gkdnavi.utils.WifiUtil;

/**
 * Novatek camera addresses. All of them are built from the camera's address
 * ({@link WifiUtil#getCameraIp()}: the Wi-Fi gateway, or the "dashcam.host" setting) by
 * {@link #init(String)}; commands are {@code http://<ip>/?custom=1&cmd=<n>[&par=<v>][&str=<s>]}.
 */
public class Contacts {

    /** "http://" + camera address */
    public static String BASE_HTTP_IP;
    /** command prefix, a command number follows */
    public static String BASE_URL;
    /** live stream while in movie mode (replaced by the camera's own link, cmd 2019) */
    public static String BASE_MOVIE_LIVE;
    /** MJPEG live stream while in photo mode (replaced by the camera's own link, cmd 2019) */
    public static String BASE_PHOTO_LIVE;

    /** 1001 take a photo */
    public static String URL_TAKE_PHOTO;
    /** 2001 record, par 1 start / 0 stop */
    public static String URL_MOVIE_RECORD;
    /** 2015 live view, par 1 start / 0 stop */
    public static String URL_MOVIE_LIVE_VIEW_START;
    /** 2016 seconds recorded so far, 0 when not recording */
    public static String URL_MOVIE_RECORDING_TIME;
    /** 2017 photo while recording */
    public static String URL_MOVIE_SNAPSHOT;
    /** 2019 live view links */
    public static String URL_GET_LIVE_VIEW_URL;
    /** 3001 mode, par 0 photo / 1 movie / 2 playback */
    public static String URL_CHANGE_MODE;
    /** 3002 supported commands */
    public static String URL_QUERY_CMD_LIST;
    /** 3003 Wi-Fi name, str */
    public static String URL_SET_SSID;
    /** 3004 Wi-Fi password, str */
    public static String URL_SET_PASSWORD;
    /** 3005 date, str yyyy-MM-dd */
    public static String URL_SET_DATE;
    /** 3006 time, str HH:mm:ss */
    public static String URL_SET_TIME;
    /** 3010 format the card, par 1 */
    public static String URL_FORMAT;
    /** 3011 factory reset */
    public static String URL_RESET;
    /** 3012 firmware version */
    public static String URL_GET_CAMERA_VERSION;
    /** 3013 start the firmware update */
    public static String URL_FIRMWARE_UPDATE;
    /** 3014 current value of every setting */
    public static String URL_QUERY_CUR_STATUS;
    /** 3015 file list */
    public static String URL_FILE_LIST;
    /** 3016 heartbeat */
    public static String URL_HEART_BEAT;
    /** 3018 reconnect Wi-Fi */
    public static String URL_RECONNECT_WIFI;
    /** 3019 battery level */
    public static String URL_BATTERY;
    /** 3024 card state */
    public static String URL_SD_STATUS;
    /** 3029 Wi-Fi name and password */
    public static String URL_GET_SSID_PASSWORD;
    /** 3031 every menu item with its options */
    public static String URL_QUERY_MENU;
    /** 4003 delete one file, str = camera path */
    public static String URL_DELETE_ONE_FILE;

    static {
        String ip;
        try {
            ip = WifiUtil.getInstance().getCameraIp();
        } catch (RuntimeException e) {
            // The module is not set up yet; the addresses are rebuilt when a camera is found.
            ip = "";
        }
        // Fills every field when the class loads, so none is null before a camera is found.
        init(ip);
    }

    /**
     * Rebuilds every address for the camera at ip (no scheme; may carry a port).
     */
    public static void init(String ip) {
        // Every field is replaced. Strings copied from these fields earlier keep the old address.
        BASE_HTTP_IP = "http://" + ip;
        BASE_URL = BASE_HTTP_IP + "/?custom=1&cmd=";
        int colon = ip.indexOf(':');
        String host = colon > 0 ? ip.substring(0, colon) : ip;
        BASE_MOVIE_LIVE = "rtsp://" + host + "/xxx.mov";
        BASE_PHOTO_LIVE = "http://" + host + ":8192";
        URL_TAKE_PHOTO = BASE_URL + "1001";
        // Fields ending in "&par=" or "&str=" need their value appended. The others are complete
        // commands.
        URL_MOVIE_RECORD = BASE_URL + "2001&par=";
        URL_MOVIE_LIVE_VIEW_START = BASE_URL + "2015&par=";
        URL_MOVIE_RECORDING_TIME = BASE_URL + "2016";
        URL_MOVIE_SNAPSHOT = BASE_URL + "2017";
        URL_GET_LIVE_VIEW_URL = BASE_URL + "2019";
        URL_CHANGE_MODE = BASE_URL + "3001&par=";
        URL_QUERY_CMD_LIST = BASE_URL + "3002";
        URL_SET_SSID = BASE_URL + "3003&str=";
        URL_SET_PASSWORD = BASE_URL + "3004&str=";
        URL_SET_DATE = BASE_URL + "3005&str=";
        URL_SET_TIME = BASE_URL + "3006&str=";
        URL_FORMAT = BASE_URL + "3010&par=";
        URL_RESET = BASE_URL + "3011";
        URL_GET_CAMERA_VERSION = BASE_URL + "3012";
        URL_FIRMWARE_UPDATE = BASE_URL + "3013";
        URL_QUERY_CUR_STATUS = BASE_URL + "3014";
        URL_FILE_LIST = BASE_URL + "3015";
        URL_HEART_BEAT = BASE_URL + "3016";
        URL_RECONNECT_WIFI = BASE_URL + "3018";
        URL_BATTERY = BASE_URL + "3019";
        URL_SD_STATUS = BASE_URL + "3024";
        URL_GET_SSID_PASSWORD = BASE_URL + "3029";
        URL_QUERY_MENU = BASE_URL + "3031";
        URL_DELETE_ONE_FILE = BASE_URL + "4003&str=";
    }
}
