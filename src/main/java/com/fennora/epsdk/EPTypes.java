/*
 * Declares the shared constants, enums and plain data holders that carry status codes, startup
 * settings, input events, screen geometry, audio formats, client details and file-transfer
 * progress through the SDK. Every holder exposes public mutable fields and checks none of its
 * inputs. Each enum wraps a fixed int that callers read through getValue(). EPMirrorConfig is the
 * one type with logic: it turns flat pixel arguments into an EPVideoView made of two EPVideoArea
 * objects, and marks an area as present only when the area has a non-zero size.
 */
package com.fennora.epsdk;

public class EPTypes {
    public static final int EP_OK = 0x00;
    /**
     * Error codes are negative offsets from EP_OK, running from -1 here down to -8 for
     * EP_ERR_PERMISSION_DENIED. This makes every error code shown less than EP_OK.
     */
    public static final int EP_ERR_INVAL_OP = EP_OK - 1;
    public static final int EP_ERR_INVAL_PARAM = EP_OK - 2;
    public static final int EP_ERR_OP_FAIL = EP_OK - 3;
    public static final int EP_ERR_AUTH_FAIL = EP_OK - 4;
    public static final int EP_ERR_APP_NOT_STARTED = EP_OK - 5;
    public static final int EP_ERR_APP_AUTH_FAIL = EP_OK - 6;
    public static final int EP_ERR_APP_AUTH_PENDING = EP_OK - 7;
    public static final int EP_ERR_PERMISSION_DENIED = EP_OK - 8;

    /**
     * Startup settings holder. workSpace has no initializer, so it stays null until assigned,
     * while the four system strings start as empty strings rather than null.
     */
    public static class EPSDKConfig {
        public String workSpace;
        public int i2cSerialNumber = 0;
        public boolean mdnsServer = false;
        public int productType = EPProductType.EP_PRODUCT_TYPE_DEFAULT;
        public String systemName = "";
        public String systemModel = "";
        public String systemVersion = "";
        public String systemBrand = "";
        /**
         * Holds a bit set built by OR-ing EPConnectType flags, so AOA plus WIFI gives 1 | 2 = 3,
         * and the default 0 has no connection bit set. The field is a long while the flags are
         * ints, so the flags widen when stored.
         */
        public long supportConnectType = 0;
        /**
         * The default holds an empty package name and flavor 0, so fennoRaConfig is never null
         * unless it is reassigned.
         */
        public EPFennoRaConfig fennoRaConfig = new EPFennoRaConfig("", 0);
    };

    /**
     * Each flag is a distinct power of two (1 and 2), so the two flags can be combined without
     * overlap.
     */
    public static class EPConnectType {
        public static final int EP_CONNECT_TYPE_AOA = 1;
        public static final int EP_CONNECT_TYPE_WIFI = 1<<1;
    }

    /**
     * DEFAULT is 0 and the other product types are the single bits 1, 2 and 4, so a combined value
     * such as CARPLAY | ANDROID_SYSTEM = 5 can be split back into its bits.
     */
    public static class EPProductType {
        public static final int EP_PRODUCT_TYPE_DEFAULT = 0;
        public static final int EP_PRODUCT_TYPE_REVERSE_CARPLAY = 1;
        public static final int EP_PRODUCT_TYPE_REVERSE_ANDROID_AUTO = 1<<1;
        public static final int EP_PRODUCT_TYPE_REVERSE_ANDROID_SYSTEM = 1<<2;
    }

    public static class EPFennoRaConfig {
        public String packageName;
        public long flavor;

        /**
         * Stores both arguments exactly as given, with no null check on the name.
         */
        public EPFennoRaConfig(String name, long flavor) {
            this.packageName = name;
            this.flavor = flavor;
        }
    };

    /**
     * Levels rise from ALL at 0 to OFF at 6 in declaration order, so each level's getValue()
     * equals its ordinal().
     */
    public enum EPLogLevel {
        EP_LOG_LEVEL_ALL(0),
        EP_LOG_LEVEL_DEBUG(1),
        EP_LOG_LEVEL_INFO(2),
        EP_LOG_LEVEL_WARN(3),
        EP_LOG_LEVEL_ERROR(4),
        EP_LOG_LEVEL_FATAL(5),
        EP_LOG_LEVEL_OFF(6);

        /**
         * The initializer to 0 has no effect, because the constructor overwrites it for every
         * constant.
         */
        private int value = 0;

        EPLogLevel(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }
    }

    /**
     * Module flags are single bits, so OR-ing SDK and JADBD gives a mask of 3.
     */
    public static class EPLogModule {
        public static final int EP_LOG_MODULE_SDK = 1;
        public static final int EP_LOG_MODULE_JADBD = 1 << 1;
    }

    /**
     * Values run 0 to 4 in declaration order and match the ordinals, with UP at 0 rather than
     * DOWN.
     */
    public enum EPBtnEventType {
        EP_BTN_TYPE_UP(0),
        EP_BTN_TYPE_DOWN(1),
        EP_BTN_TYPE_CLICK(2),
        EP_BTN_TYPE_DOUBLE_CLICK(3),
        EP_BTN_TYPE_LONG_PRESS(4);

        private int value;

        EPBtnEventType(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }
    }

    /**
     * Codes are sparse hex values with gaps between them; for example PLAY_PAUSE is 0x1047 while
     * STOP is 0x1044. This means ordinal() does not match the code, so convert with getValue(). No
     * lookup from an int back to a constant is defined here.
     */
    public enum EPBtnCode {
        EP_BTN_TALKIE(0x1010),
        EP_BTN_TALKIE_GROUP_MUTE(0x1011),
        EP_BTN_TALKIE_GROUP_CANCEL_MUTE(0x1012),
        EP_BTN_TALKIE_GROUP_SWITCH_MUTE(0x1013),
        EP_BTN_NAVIGATION(0x1020),
        EP_BTN_VOICE_ASSISTANT(0x1030),
        EP_BTN_MUSIC_PLAY(0x1040),
        EP_BTN_MUSIC_NEXT(0x1041),
        EP_BTN_MUSIC_PREVIOUS(0x1042),
        EP_BTN_MUSIC_PAUSE(0x1043),
        EP_BTN_MUSIC_STOP(0x1044),
        EP_BTN_MUSIC_PLAY_PAUSE(0x1047),
        EP_BTN_VOLUME_UP(0x1050),
        EP_BTN_VOLUME_DOWN(0x1051),
        EP_BTN_TOPLEFT(0x1060),
        EP_BTN_TOPRIGHT(0x1061),
        EP_BTN_BOTTOMLEFT(0x1062),
        EP_BTN_BOTTOMRIGHT(0x1063),
        EP_BTN_MODE(0x1070),
        EP_BTN_APP_BACK(0x1080),
        EP_BTN_ENFORCE_LANDSCAPE(0x1090),
        EP_BTN_CANCEL_LANDSCAPE(0x1091),
        EP_BTN_ENFORCE_OR_CANCEL_LANDSCAPE(0x1092),
        EP_BTN_FOCUS_BACKWARD(0x1101),
        EP_BTN_FOCUS_FORWARD(0x1102),
        EP_BTN_FOCUS_LEFT(0x1103),
        EP_BTN_FOCUS_RIGHT(0x1104),
        EP_BTN_FOCUS_UP(0x1105),
        EP_BTN_FOCUS_DOWN(0x1106),
        EP_BTN_FOCUS_ENTER(0x1107),
        EP_BTN_KEY_PARALLEL_WORLD_MENU(0x1200),
        EP_BTN_KEY_PARALLEL_WORLD_HOME(0x1201),
        EP_BTN_KEY_PARALLEL_WORLD_BACK(0x1202),
        EP_BTN_KEY_TELEPHONY_ANSWER(0x1300),
        EP_BTN_KEY_TELEPHONY_HANGUP(0x1301),
        EP_BTN_KEY_TELEPHONY_MUTE(0x1302);

        private int value;

        EPBtnCode(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }
    }

    /**
     * Values 0 to 2 match the declaration order, with UP at 0.
     */
    public enum EPTouchEventType {
        EP_TOUCH_TYPE_UP(0),
        EP_TOUCH_TYPE_DOWN(1),
        EP_TOUCH_TYPE_MOVE(2);

        private int value;

        EPTouchEventType(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }
    }

    /**
     * UNKNOWN takes 0, so an unset direction code maps to it.
     */
    public enum EPScreenDirection {
        EP_SCREEN_DIRECTION_UNKNOWN(0),
        EP_SCREEN_DIRECTION_HORIZONTAL(1),
        EP_SCREEN_DIRECTION_VERTICAL(2);

        private int value;

        EPScreenDirection(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }
    }

    /**
     * present separates a set rectangle from the all-zero default. The no-arg constructor leaves
     * present false, while the four-argument constructor sets it to true for any values, including
     * a zero width.
     */
    public static class EPVideoArea {
        public boolean present = false;
        public int originXPixels = 0;
        public int originYPixels = 0;
        public int widthPixels = 0;
        public int heightPixels = 0;

        public EPVideoArea() {}
        public EPVideoArea(int xPixels, int yPixels, int wPixels, int hPixels) {
            present = true;
            originXPixels = xPixels;
            originYPixels = yPixels;
            widthPixels = wPixels;
            heightPixels = hPixels;
        }

        @Override
        public String toString() {
            return "present=" + present +
                    ", originXPixels=" + originXPixels +
                    ", originYPixels=" + originYPixels +
                    ", widthPixels=" + widthPixels +
                    ", heightPixels=" + heightPixels;
        }
    }

    public static class EPVideoView {
        /**
         * Both areas start as non-null absent rectangles, so readers can reach their fields
         * without a null check unless the fields are reassigned.
         */
        public EPVideoArea viewArea = new EPVideoArea();
        public EPVideoArea safeArea = new EPVideoArea();

        public EPVideoView() {}

        @Override
        public String toString() {
            return "viewArea=" + viewArea +
                    ", safeArea=" + safeArea;
        }
    }

    /**
     * Display description used to build mirroring geometry. The pixel size is kept separate from
     * the physical size, and the view and safe rectangles are nested in viewConfig.
     */
    public static class EPMirrorConfig {
        public int displayId;
        public int width;
        public int height;
        public EPScreenDirection screenDirection;
        public EPVideoView viewConfig;
        public double screenPhysicsWidth;
        public double screenPhysicsHeight;

        /**
         * The view and safe rectangles arrive as eight flat ints and are copied into a newly made
         * EPVideoView, so no two configs share area objects.
         */
        public EPMirrorConfig(int displayId, int width, int height,
                              EPScreenDirection screenDirection, double screenPhysicsWidth, double screenPhysicsHeight,
                              int viewXPixels, int viewYPixels, int viewWPixels, int viewHPixels,
                              int safeXPixels, int safeYPixels, int safeWPixels, int safeHPixels) {
            this.displayId = displayId;
            this.width = width;
            this.height = height;
            this.screenDirection = screenDirection;
            this.viewConfig = new EPVideoView();
            this.screenPhysicsWidth = screenPhysicsWidth;
            this.screenPhysicsHeight = screenPhysicsHeight;

            // The view area is recorded only when both its width and height are non-zero. For
            // example, arguments (10, 20, 1920, 0) leave viewArea absent with all-zero fields, and
            // the origin (10, 20) is dropped too. Negative sizes pass this test.
            if (viewWPixels != 0 && viewHPixels != 0) {
                viewConfig.viewArea.present =  true;
                viewConfig.viewArea.originXPixels = viewXPixels;
                viewConfig.viewArea.originYPixels = viewYPixels;
                viewConfig.viewArea.widthPixels = viewWPixels;
                viewConfig.viewArea.heightPixels = viewHPixels;
            }

            // The safe area follows the same rule: a zero safe width or height keeps safeArea at
            // its absent default.
            if (safeWPixels != 0 && safeHPixels != 0) {
                viewConfig.safeArea.present =  true;
                viewConfig.safeArea.originXPixels = safeXPixels;
                viewConfig.safeArea.originYPixels = safeYPixels;
                viewConfig.safeArea.widthPixels = safeWPixels;
                viewConfig.safeArea.heightPixels = safeHPixels;
            }
        }

        @Override
        public String toString() {
            return "displayId=" + displayId +
                    " width=" + width +
                    ", height=" + height +
                    ", screenDirection=" + screenDirection +
                    ", viewConfig=" + viewConfig +
                    ", screenPhysicsWidth=" + screenPhysicsWidth +
                    ", screenPhysicsHeight=" + screenPhysicsHeight;
        }
    }

    /**
     * Single touch sample. type is a plain int rather than EPTouchEventType.
     */
    public static class EPTouchEventData {

        public int type;
        public int pointX;
        public int pointY;
        public int slot;


        /**
         * slot is always set to 0 here; any other slot must be assigned to the field afterward.
         * toString() does not print slot.
         */
        public EPTouchEventData(int type, int pointX, int pointY) {
            this.type = type;
            this.pointX = pointX;
            this.pointY = pointY;
            this.slot = 0;
        }

        @Override
        public String toString() {
            return  "type="+type+
                    " x="+pointX+
                    ", y="+pointY;
        }
    }

    /**
     * Each audio type is one bit (1, 2, 4, 8), so a mask such as TTS | MUSIC = 9 can name several
     * streams at once.
     */
    public enum EPAudioType {
        EP_AUDIO_TYPE_TTS(1 << 0),
        EP_AUDIO_TYPE_VR(1 << 1),
        EP_AUDIO_TYPE_TALKIE(1 << 2),
        EP_AUDIO_TYPE_MUSIC(1 << 3);

        private int value;

        EPAudioType(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }
    }

    /**
     * The fifteen format codes run from 0 to 14 in declaration order, so getValue() equals
     * ordinal() for each one.
     */
    public enum EPAudioFormatType
    {
        EC_AUDIO_FORMAT_U8(0),
        EC_AUDIO_FORMAT_S8(1),
        EC_AUDIO_FORMAT_U16_LE(2),
        EC_AUDIO_FORMAT_S16_LE(3),
        EC_AUDIO_FORMAT_U16_BE(4),
        EC_AUDIO_FORMAT_S16_BE(5),
        EC_AUDIO_FORMAT_U24_LE(6),
        EC_AUDIO_FORMAT_S24_LE(7),
        EC_AUDIO_FORMAT_U24_BE(8),
        EC_AUDIO_FORMAT_S24_BE(9),
        EC_AUDIO_FORMAT_U32_LE(10),
        EC_AUDIO_FORMAT_S32_LE(11),
        EC_AUDIO_FORMAT_U32_BE(12),
        EC_AUDIO_FORMAT_S32_BE(13),
        EC_AUDIO_FROMAT_F32(14);

        private int value;

        EPAudioFormatType(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }
    }

    public static class EPAudioInfo {
        public int sampleRate;//采样率
        public int channel;//声道数
        public EPAudioFormatType format;//位深

        /**
         * Stores the rate, channel count and format exactly as passed. A null format is kept and
         * prints as "null" in toString().
         */
        public EPAudioInfo(int rate, int channel, EPAudioFormatType format) {
            this.sampleRate = rate;
            this.channel = channel;
            this.format = format;
        }

        @Override
        public String toString() {
            return  "sampleRate="+ sampleRate +
                    ",channel="+ channel +
                    ",format="+ format;
        }
    }



    /**
     * Plain holder for a connected client's reported details. The constructor copies each argument
     * into its field without checks.
     */
    public static class EPClientInfo {
        public String ip;
        public String sdkVersion;
        public String wakeupWord;
        public boolean supportMic;
        public boolean supportBackDesktop;

        public EPClientInfo(String ip, String sdkVersion, String wakeupWord, boolean supportMic, boolean supportBackDesktop) {
            this.ip = ip;
            this.sdkVersion = sdkVersion;
            this.wakeupWord = wakeupWord;
            this.supportMic = supportMic;
            this.supportBackDesktop = supportBackDesktop;
        }

        @Override
        public String toString() {
            return  "EPClientInfo: ip="+ ip +
                    ", sdkVersion="+ sdkVersion +
                    ", wakeupWord="+ wakeupWord +
                    ", supportMic="+ supportMic +
                    ", supportBackDesktop="+ supportBackDesktop;
        }
    }

    public static class EPFTPClientInfo {
        public int speed;
        public String typeFilter;

        /**
         * Stores the speed and type filter without checks. A null typeFilter prints as "null".
         */
        public EPFTPClientInfo(int speed, String typeFilter) {
            this.speed = speed;
            this.typeFilter = typeFilter;
        }

        @Override
        public String toString() {
            return  "EPFTPClientInfo: speed="+ speed +
                    ", typeFilter="+ typeFilter;
        }
    }

    /**
     * Codes 0x00 to 0x07 form a contiguous block, while TRANSFERRING stands apart at 0xFF00
     * (65280). Its ordinal is therefore 8 but its value is 65280, so use getValue() when matching
     * an int status.
     */
    public enum EPFTPTransportStatus {
        EP_FTP_TRANSPORT_STATUS_SUCCESS(0x00),
        EP_FTP_TRANSPORT_STATUS_FILE_NO_EXSIT(0x01),
        EP_FTP_TRANSPORT_STATUS_FILE_EXISTS(0x02),
        EP_FTP_TRANSPORT_STATUS_SPACE_NOT_ENOUGH(0x03),
        EP_FTP_TRANSPORT_STATUS_PERMISSION_DENIED(0x04),
        EP_FTP_TRANSPORT_STATUS_TRANSPORT_BUSY(0x05),
        EP_FTP_TRANSPORT_STATUS_BREAKPOINT_CONTINUATION(0x06),
        EP_FTP_TRANSPORT_STATUS_FAILED(0x07),
        EP_FTP_TRANSPORT_STATUS_TRANSFERRING(0xFF00);

        private int value;

        EPFTPTransportStatus(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }
    }

    /**
     * status is a raw int, so compare it against EPFTPTransportStatus.getValue() results; for
     * example, a status of 65280 corresponds to TRANSFERRING.
     */
    public static class EPFTPTransportInfo {
        public int status;
        public String file;
        public long fileSize;
        public int progress;
        public int speed;

        public EPFTPTransportInfo(int status, String file, long fileSize, int progress, int speed) {
            this.status = status;
            this.file = file;
            this.fileSize = fileSize;
            this.progress = progress;
            this.speed = speed;
        }

        @Override
        public String toString() {
            return  "EPFTPTransportInfo: status="+ status +
                    ", file="+ file +
                    ", fileSize="+ fileSize +
                    ", progress="+ progress +
                    ", speed="+ speed;
        }
    }
}
