/*
 * Decides whether a connecting head unit is accepted, refused or left pending. It draws on
 * in-memory refusal lists, a car name and UUID set beforehand, and a JSON array of agreed units
 * persisted through SpUtil. checkHUID is the entry point. agree appends to the persisted array,
 * and refuse adds to the in-memory lists. setCarUUID and setCarHUName must run before checkHUID
 * for identity matches to succeed. The refusal lists are static and last only for the process;
 * changes to them synchronize on the list itself.
 */
package net.fennora.sytaren.utils;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import net.fennora.sytaren.bridge.BuildConfigBridge;
import net.fennora.sytaren.sdk_communication.PXCForCar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClientVerify {

    /**
     * Raw HUIDs refused in this process; addRefuseList keeps each entry unique.
     */
    private static final List<String> mRefuseConnectHUIDs = new ArrayList<>();
    /**
     * Holds the values mConnectedAddress had whenever refuse was called.
     */
    private static final List<String> mRefuseWlans = new ArrayList<>();
    private static String mUUID;
    private static String mUUName;
    public static String mConnectedAddress;
    public final static String SP_KEY_HUID = "SP_KEY_HUID";

    public static final String SP_KEY_WIFI_CONNECTED_INFOS = "WIFI_CONNECTED_INFOS";
    public static final String SP_KEY_WIFI_DIRECT_MAC = "wifi_direct_mac_address";
    public static final String SP_KEY_BLE_HUID = "SP_KEY_BLE_HUID";

    /**
     * Returns 1 to accept, -1 to refuse and 0 to leave pending, testing in this order: LHU build,
     * exact refusal, name match, saved HUID, then one-shot UUID. For example, huid "AB" against a
     * saved "ab" returns 1 without calling agree. A null or empty huid that reaches the HUID
     * branch gets -1.
     */
    public static int checkHUID(Context context, String huid, String uuid, String huname) {
        if (BuildConfigBridge.getImpl().isLHU()) {
            return 1;
        }
        if (isRefuse(huid)) {
            L.d("ClientVerify", "refuse " + huid);
            return -1; // refuse
        }
        // An empty or null huname never matches, so an unset mUUName cannot grant acceptance.
        if (huname != null && huname.length() > 0 && huname.equals(mUUName)) {
            L.v("ClientVerify", "checkHUID agree mUUName:" + mUUName);
            agree(context, uuid, huid);
            return 1;
        }
        if (huid != null && !huid.isEmpty()) {
            String connectedInfos = SpUtil.getString(context, SP_KEY_WIFI_CONNECTED_INFOS, "");
            if (!connectedInfos.isEmpty()) {
                try {
                    JSONArray infos = new JSONArray(connectedInfos);
                    for (int i = 0; i < infos.length(); i++) {
                        JSONObject info = infos.getJSONObject(i);
                        L.d("ClientVerify", "connectedInfo " + huid + "   info=" + info.toString());
                        String huidSaved = info.optString("HUID");
                        if (huid.equalsIgnoreCase(huidSaved)) {
                            return 1;
                        }
                    }
                } catch (Throwable t) {
                    L.e("ClientVerify", t);
                }
                L.d("ClientVerify", "connectedInfo not find!");
            }
            if (mUUID != null && mUUID.length() > 0 && mUUID.equalsIgnoreCase(uuid)) {
                L.v("ClientVerify", "checkHUID agree mUUID:" + mUUID);
                // Clearing mUUID makes the UUID grant a single acceptance. Later calls must match
                // the saved array instead.
                mUUID = null;
                agree(context, uuid, huid);
                return 1;
            }
            return 0; // hang up
        }
        return -1;
    }

    /**
     * Exact, case-sensitive lookup on raw HUIDs, unlike isInRefuseList.
     */
    public static boolean isRefuse(String huid) {
        return mRefuseConnectHUIDs.contains(huid);
    }

    /**
     * Compares huid against the MD5 of each stored HUID, ignoring case, so callers pass the hashed
     * form.
     */
    public static boolean isInRefuseList(String huid) {
        for (String oriHuid : mRefuseConnectHUIDs) {
            if (huid.equalsIgnoreCase(MD5Utils.Md5(oriHuid))) {
                return true;
            }
        }
        return false;
    }

    public static void addRefuseList(String huid) {
        L.d("ClientVerify", "addRefuseList: " + huid);
        synchronized (mRefuseConnectHUIDs) {
            if (!mRefuseConnectHUIDs.contains(huid)) {
                mRefuseConnectHUIDs.add(huid);
            }
        }
    }

    public static void removeRefuseList(String huid) {
        L.d("ClientVerify", "removeRefuseList: " + huid);
        synchronized (mRefuseConnectHUIDs) {
            mRefuseConnectHUIDs.remove(huid);
        }
    }

    /**
     * True only when both the HUID list and the address list are empty.
     */
    public static boolean refuseListIsEmpty() {
        return mRefuseConnectHUIDs.isEmpty() && mRefuseWlans.isEmpty();
    }

    public static void clearRefuseList() {
        L.d("ClientVerify", "clear Refuse List");
        synchronized (mRefuseConnectHUIDs) {
            mRefuseConnectHUIDs.clear();
        }
        synchronized (mRefuseWlans) {
            mRefuseWlans.clear();
        }
    }

    public static void savePXCVersion(Context context, String version) {
        SpUtil.put(context, "PXC_VERSION", version);
    }

    public static void saveHUID(Context context, String huid) {
        SpUtil.put(context, SP_KEY_HUID, huid);
    }

    /**
     * context and huname are only logged. An address is recorded only if mConnectedAddress is set
     * at call time.
     */
    public static void refuse(Context context, String huname, String huid) {
        L.ps("ClientVerify", "refuse() huname:" + huname + ", huid:" + huid);
        addRefuseList(huid);
        if (!TextUtils.isEmpty(mConnectedAddress)) {
            synchronized (mRefuseWlans) {
                if (!mRefuseWlans.contains(mConnectedAddress)) {
                    mRefuseWlans.add(mConnectedAddress);
                }
            }
        }
    }

    public static boolean isInRefuseWlanList(String address) {
        if (TextUtils.isEmpty(address)) {
            return false;
        }
        final List<String> refuseWlans = mRefuseWlans;
        L.d("ClientVerify", "mRefuseWlans is: " + refuseWlans + ", check: " + address);
        return refuseWlans.contains(address);
    }

    /**
     * Appends an {HUID, HUName} entry unless a case-insensitive HUID match already exists. For
     * example, stored [{"HUID":"x"}] plus agree for "y" writes two entries back. Malformed stored
     * JSON is caught and nothing is written.
     */
    public static void agree(Context context, String huname, String huid) {
        L.ps("ClientVerify", "agree() huname:" + huname + ", huid:" + huid);
        try {
            String connectedInfos = SpUtil.getString(context, SP_KEY_WIFI_CONNECTED_INFOS, "");
            List<JSONObject> infos = null;
            if (!connectedInfos.isEmpty()) {
                infos = new ArrayList<>();
                JSONArray connectedJsonInfos = new JSONArray(connectedInfos);
                for (int i = 0; i < connectedJsonInfos.length(); i++) {
                    infos.add(connectedJsonInfos.getJSONObject(i));
                }
            }
            if (infos == null) {
                infos = new ArrayList<>();
            } else {
                for (JSONObject info : infos) {
                    String connectedHUID = info.optString("HUID");
                    if (connectedHUID.equalsIgnoreCase(huid)) {
                        return;
                    }
                }
            }
            JSONObject object = new JSONObject();
            object.put("HUID", huid);
            object.put("HUName", huname);
            infos.add(object);
            SpUtil.put(context, SP_KEY_WIFI_CONNECTED_INFOS, infos.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void setCarUUID(String uuid) {
        mUUID = uuid;
    }

    public static void setCarHUName(String huname) {
        mUUName = huname;
    }

    /**
     * Removes persisted agreements and the saved Wi-Fi Direct address but leaves the in-memory
     * refusal lists.
     */
    public static void removeAllHUIDsFromSP(Context context) {
        SpUtil.remove(context, SP_KEY_WIFI_CONNECTED_INFOS);
        SpUtil.remove(context, SP_KEY_WIFI_DIRECT_MAC);
    }

    /**
     * Resets the identities checkHUID matches against; refusal lists and persisted data are kept.
     */
    public static void clearCache() {
        mUUName = null;
        mUUID = null;
    }

    /**
     * Returns without saving for any transport type other than 2 or 6.
     */
    public static void saveWifiDirectAddress(Context context) {
        int transportType = PXCForCar.getTransportType();
        if (transportType != 2 && transportType != 6) {
            return;
        }
        if (!TextUtils.isEmpty(mConnectedAddress)) {
            L.d("ClientVerify", "save connected wifi direct mac address:" + mConnectedAddress);
            SpUtil.put(context, SP_KEY_WIFI_DIRECT_MAC, mConnectedAddress);
        } else {
            L.w("ClientVerify", "connected wifi direct mac address is null");
        }
    }
}
