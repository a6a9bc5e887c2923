/*
 * Holds one configuration entry as a key, an untyped value, optional children and optional flavor
 * and channel lists, along with the key names and integer codes used in such entries. The @IntDef
 * annotations have source retention, so they only guide lint and any int still compiles and runs.
 */
package net.fennora.sytaren.common.httpapi;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

@Deprecated
public class SDKConfigParams {
    // connect type
    public static final String KEY_CONNECT_TYPE = "connectType";
    /**
     * Connection type codes run from 1 to 5.
     */
    public static final int SUPPORT_USB_CONNECT = 1;
    public static final int SUPPORT_AP_CONNECT = 2;
    public static final int SUPPORT_BLE_CONNECT = 3;
    public static final int SUPPORT_WLAN_CONNECT = 4;
    public static final int SUPPORT_SCAN_CONNECT = 5;
    /**
     * Marks int parameters or fields that should take one of the connect type codes above.
     */
    @IntDef(value = {
            SUPPORT_USB_CONNECT,
            SUPPORT_AP_CONNECT,
            SUPPORT_BLE_CONNECT,
            SUPPORT_WLAN_CONNECT,
            SUPPORT_SCAN_CONNECT
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface ResponseConnectType {}

    // Naivation function mode
    public static final String KEY_SUPPORT_NAVI_MODE = "supportNaviMode";
    /**
     * Navigation mode codes; -1 is the default when no mode applies.
     */
    public static final int SUPPORT_NAVI_MODE_MOTO_MAIN = 201;
    public static final int SUPPORT_NAVI_MODE_MOTO_ONLY = 101;
    public static final int SUPPORT_NAVI_MODE_DEFAULT = -1;
    /**
     * Marks ints that should take one of the three navigation mode codes.
     */
    @IntDef(value = {
            SUPPORT_NAVI_MODE_MOTO_MAIN,
            SUPPORT_NAVI_MODE_MOTO_ONLY,
            SUPPORT_NAVI_MODE_DEFAULT
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface responseNaviMode {}

    // is voice supported
    public static final String KEY_IS_SUPPORT_VOICE = "isSupportVoice";
    // phone speech of microphone
    public static final String KEY_SPEECH_PHONE_SPEECH = "supportPhoneSpeech";
    // is Mapbox
    public static final String KEY_IS_SUPPORT_MAPBOX = "isSupportMapbox";
    // is Spotify
    public static final String KEY_IS_SUPPORT_SPOTIFY = "isSupportSpotify";
    // is Amap PSN
    public static final String KEY_IS_CHECK_AMAP_PSN = "supportAmapPSN";
    // is Mapbox PSN
    public static final String KEY_IS_CHECK_MAPBOX_PSN = "isCheckMapboxPSN";
    // youtube
    public static final String KEY_IS_SUPPORT_YOUTUBE = "isSupportYoutube";
    // track group
    public static final String KEY_IS_SUPPORT_TRACK_GROUP = "isSupportTrackGroup";
    // anti disconnection
    public static final String KEY_ANTI_DISCONNECTION = "antiDisconnection";

    /* SDK Talkie Project */
    public static final String KEY_TALKIE_PROJECT = "talkieProject";
    public static final String KEY_SUPPORT_SPEECH_FUNCTION = "supportSpeechFunction";

    /**
     * Two spellings of the verify flavor key are defined, "isSupportVerifyFlavor" and
     * "supportVerifyFlavor"; code reading entries must check whichever one the data uses.
     */
    public static final String KEY_SUPPORT_VERIFY_FLAVOR = "isSupportVerifyFlavor";
    public static final String KEY_SUPPORT_VERIFY_FLAVOR_2 = "supportVerifyFlavor";
    /**
     * Same text as KEY_CHANNELS below, so either constant matches a "channels" entry.
     */
    public static final String KEY_CHANNEL = "channels";
    public static final String KEY_IS_EXPIRED = "isExpired";
    public static final String KEY_IS_VALID = "isValid";
    public static final String KEY_SUPPORT_HUD = "supportHUD";

    private String key;
    /**
     * Its runtime type depends on the key, so callers must cast it themselves.
     */
    private Object value;
    /**
     * Elements are untyped as well.
     */
    private List<Object> children;
    private List<String> flavors;
    private List<String> channels;

    public String getKey() {
        return key;
    }
    public void setKey(String key) {
        this.key = key;
    }
    public Object getValue() {
        return this.value;
    }
    public void setValue(Object value) {
        this.value = value;
    }
    public List<Object> getChildren() {
        return children;
    }
    public void setChildren(List<Object> children) {
        this.children = children;
    }

    public List<String> getFlavors() {
        return flavors;
    }

    public void setFlavors(List<String> flavors) {
        this.flavors = flavors;
    }

    public List<String> getChannels() {
        return channels;
    }

    public void setChannels(List<String> channels) {
        this.channels = channels;
    }

    /**
     * Key names for the flavor and channel lists held in the fields above.
     */
    public static final String KEY_FLAVORS = "flavors";
    public static final String KEY_CHANNELS = "channels";

    @Override
    public String toString() {
        // Null fields print as "null" and lists print through their own toString.
        return "SDKConfigParams{" +
                "key='" + key + '\'' +
                ", value=" + value +
                ", children=" + children +
                ", flavors=" + flavors +
                ", channels=" + channels +
                '}';
    }
}
