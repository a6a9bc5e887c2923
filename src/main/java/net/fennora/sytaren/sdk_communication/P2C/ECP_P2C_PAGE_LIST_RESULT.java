/*
 * Builds the payload for command 0x20320: a JSON object whose "list" holds one entry per page
 * shortcut and whose "cnt" holds how many entries ended up in that list. Callers fill Shortcut
 * objects through their setters and pass the list to the constructor. When the request is
 * prepared, preRequest converts each shortcut with convertJson and stores the serialized text as
 * the request bytes. The class also holds the install-state and page-type code tables used in
 * those entries, and formatStatus turns an install state into a label for logs.
 */
package net.fennora.sytaren.sdk_communication.P2C;

import android.content.Context;

import java.util.List;
import java.util.Locale;

import net.fennora.sytaren.sdk_communication.SendCmdProcessor;
import net.fennora.sytaren.utils.L;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ECP_P2C_PAGE_LIST_RESULT extends SendCmdProcessor {
    public static final int CMD = 0x20320;
    public static final String TAG = "ECP_P2C_PAGE_LIST_RESULT";
    /**
     * Stored by reference as given and read only when preRequest runs, so changes made to the list
     * before then are what gets sent.
     */
    private final List<Shortcut> shortcuts;

    public ECP_P2C_PAGE_LIST_RESULT(Context context, List<Shortcut> shortcuts) {
        super(context);
        this.shortcuts = shortcuts;
    }


    @Override
    protected int preRequest() {
        JSONObject jsonObject = new JSONObject();
        try {
            JSONArray jsonArray = new JSONArray();
            for (Shortcut shortcut : shortcuts) {
                JSONObject jsonObject1 = shortcut.convertJson();
                // An entry whose convertJson returns null is left out, so cnt always equals the
                // list length; with three shortcuts and one failed conversion, cnt is 2.
                if (jsonObject1 != null) {
                    jsonArray.put(jsonObject1);
                }
            }
            jsonObject.put("cnt", jsonArray.length());
            jsonObject.put("list", jsonArray);
            L.d_tolong(TAG, "requestBody: " + jsonObject);
        } catch (JSONException e) {
            L.e(TAG, e);
        }
        // getBytes uses the platform default charset.
        mCmdBaseReq.setByteData(jsonObject.toString().getBytes());
        return 0;
    }

    /**
     * One page entry. sequence defaults to Integer.MAX_VALUE and installState to
     * ECP_PAGE_INSTALL_STATE_DEFAULT when their setters are not called; the other ints default to
     * 0 and the strings to null.
     */
    public static class Shortcut {
        int sequence = Integer.MAX_VALUE;
        String name;
        String icon_md5;
        int installState = ECP_PAGE_INSTALL_STATE_DEFAULT;
        int type;
        int page;
        int packageSize;
        public void setPage(int page) {
            this.page = page;
        }

        public void setSequence(int sequence) {
            this.sequence = sequence;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setIcon_md5(String icon_md5) {
            this.icon_md5 = icon_md5;
        }

        public void setInstallState(int installState) {
            this.installState = installState;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }

        public void setPackageSize(int packageSize) {
            this.packageSize = packageSize;
        }

        /**
         * Writes all seven fields under keys named after the fields. org.json removes a key whose
         * value is null, so an unset name or icon_md5 is absent from the object rather than
         * written as null. Returns null only when a put throws.
         */
        JSONObject convertJson() {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("page", page);
                jsonObject.put("sequence", sequence);
                jsonObject.put("name", name);
                jsonObject.put("icon_md5", icon_md5);
                jsonObject.put("installState", installState);
                jsonObject.put("type", type);
                jsonObject.put("packageSize", packageSize);
                return jsonObject;
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Log format: installState appears both as its label and as a number, and type is printed
         * in hex. For example, type ECP_PAGE_TYPE_NEWS (0x0010) prints as 10. Locale.getDefault
         * can change how the digits are rendered.
         */
        @Override
        public String toString() {
            return String.format(Locale.getDefault(),
                    "{%6s, %s, %20s(%6d), %4X, %4sM, %10s, %s}", page, icon_md5,
                    formatStatus(installState), installState, type, packageSize, sequence, name);
        }
    }

    /**
     * Maps one install-state code to its label. A value with no case falls to "DEFAULT", including
     * ECP_PAGE_INSTALL_STATE_DOWNLOADED (14) and any OR of the start flags such as 0x1000 |
     * 0x4000.
     */
    public static String formatStatus(int installState) {
        switch (installState) {
            case ECP_PAGE_INSTALL_STATE_DOWNLOADING:
                return "DOWNLOADING";
            case ECP_PAGE_INSTALL_STATE_TO_BE_INSTALLED:
                return "TO_BE_INSTALLED";
            case ECP_PAGE_INSTALL_STATE_INSTALLING:
                return "INSTALLING";
            case ECP_PAGE_INSTALL_STATE_INSTALLED:
                return "INSTALLED";
            case ECP_PAGE_INSTALL_STATE_INSTALL_FAIL:
                return "INSTALL_FAIL";
            case ECP_PAGE_INSTALL_STATE_CAN_UPDATE:
                return "CAN_UPDATE";
            case ECP_PAGE_INSTALL_STATE_UPDATING:
                return "UPDATING";
            case ECP_PAGE_INSTALL_STATE_UPDATE_FAIL:
                return "UPDATE_FAIL";
            case ECP_PAGE_INSTALL_STATE_UNINSTALLING:
                return "UNINSTALLING";
            case ECP_PAGE_INSTALL_STATE_UNINSTALLING_FAIL:
                return "UNINSTALLING_FAIL";
            case ECP_PAGE_INSTALL_STATE_LOCAL_UNINSTALLED:
                return "LOCAL_UNINSTALLED";
            case ECP_PAGE_INSTALL_STATE_UNINSTALLED:
                return "UNINSTALLED";
            case ECP_PAGE_INSTALL_STATE_PHONE_NO_ENOUGH_SPACE:
                return "NO_ENOUGH_SPACE";
            case ECP_PAGE_INSTALL_STATE_PAGE_STARTED:
                return "STARTED";
            case ECP_PAGE_INSTALL_STATE_PAGE_STARTING:
                return "STARTING";
            case ECP_PAGE_INSTALL_STATE_PAGE_NOT_STARTED:
                return "NOT_STARTED";
            case ECP_PAGE_INSTALL_STATE_DEFAULT:
            default:
                return "DEFAULT";
        }
    }


    /**
     * Install states 0 to 14 are sequential codes. The three page-start states are separate bits
     * from 0x1000 upward, clear of that low range.
     */
    public static final int ECP_PAGE_INSTALL_STATE_DEFAULT = 0;
    public static final int ECP_PAGE_INSTALL_STATE_UNINSTALLED = 1;
    public static final int ECP_PAGE_INSTALL_STATE_INSTALLING = 2;
    public static final int ECP_PAGE_INSTALL_STATE_INSTALLED = 3;
    public static final int ECP_PAGE_INSTALL_STATE_INSTALL_FAIL = 4;
    public static final int ECP_PAGE_INSTALL_STATE_CAN_UPDATE = 5;
    public static final int ECP_PAGE_INSTALL_STATE_UPDATING = 6;
    public static final int ECP_PAGE_INSTALL_STATE_UPDATE_FAIL = 7;
    public static final int ECP_PAGE_INSTALL_STATE_UNINSTALLING = 8;
    public static final int ECP_PAGE_INSTALL_STATE_UNINSTALLING_FAIL = 9;
    public static final int ECP_PAGE_INSTALL_STATE_DOWNLOADING = 10;
    public static final int ECP_PAGE_INSTALL_STATE_LOCAL_UNINSTALLED = 11;
    public static final int ECP_PAGE_INSTALL_STATE_TO_BE_INSTALLED = 12;
    public static final int ECP_PAGE_INSTALL_STATE_PHONE_NO_ENOUGH_SPACE = 13;
    public static final int ECP_PAGE_INSTALL_STATE_DOWNLOADED = 14;
    public static final int ECP_PAGE_INSTALL_STATE_PAGE_NOT_STARTED = 0x1000;
    public static final int ECP_PAGE_INSTALL_STATE_PAGE_STARTING = 0x2000;
    public static final int ECP_PAGE_INSTALL_STATE_PAGE_STARTED = 0x4000;

    /**
     * Each page type is a single bit, so one value can carry several: MUSIC | VIDEO is 0x0003, and
     * DEFAULT is no bit set.
     */
    public static final int ECP_PAGE_TYPE_DEFAULT = 0x0000;
    public static final int ECP_PAGE_TYPE_MUSIC = 0x0001;
    public static final int ECP_PAGE_TYPE_VIDEO = 0x0002;
    public static final int ECP_PAGE_TYPE_TOOL = 0x0004;
    public static final int ECP_PAGE_TYPE_NAVI = 0x0008;
    public static final int ECP_PAGE_TYPE_NEWS = 0x0010;
    public static final int ECP_PAGE_TYPE_GAME = 0x0020;
    public static final int ECP_PAGE_TYPE_EXPERIENCE = 0x0040;
    public static final int ECP_PAGE_TYPE_RECOMMEND = 0x0080;
    public static final int ECP_PAGE_TYPE_ROM = 0x0100;
    public static final int ECP_PAGE_TYPE_NATIVE_APP = 0x0200;
    public static final int ECP_PAGE_TYPE_PARALLEL_WORLD_APP = 0x0400;
    public static final int ECP_PAGE_TYPE_MIRROR_THIRD_APP = 0x0800;
    public static final int ECP_PAGE_TYPE_PRE_INSTALL = 0x1000;
    public static final int ECP_PAGE_TYPE_360_DOWNLOAD = 0x2000;
    public static final int ECP_PAGE_TYPE_LOCAL_DOWNLOAD = 0x4000;

    @Override
    public int getCMD() {
        return CMD;
    }
}
