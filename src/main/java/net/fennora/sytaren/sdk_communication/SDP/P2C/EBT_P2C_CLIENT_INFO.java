package net.fennora.sytaren.sdk_communication.SDP.P2C;

import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import net.fennora.sytaren.sdk_communication.SendCmdProcessor;
import net.fennora.sytaren.utils.L;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The phone introduces itself on the RFCOMM build-net channel. Payload:
 * {"phoneType":"Android","phoneID":"...","phoneName":"...","packageName":"...",
 * "netInfo":[{"name":"wlan0","ipv4":"...","mask":"255.255.255.0"}]}.
 */
public class EBT_P2C_CLIENT_INFO extends SendCmdProcessor {

    public static final String TAG = "EBT_P2C_CLIENT_INFO";
    public static final int CMD = 0x00020010;

    private String phoneID;
    private String phoneName;
    private String packageName;
    private final List<ClientNetInfo> netInfos = new ArrayList<>();

    public EBT_P2C_CLIENT_INFO(Context context) {
        super(context);
    }

    public void setPhoneID(String phoneID) {
        this.phoneID = phoneID;
    }

    public void setPhoneName(String phoneName) {
        this.phoneName = phoneName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void addNetInfo(ClientNetInfo netInfo) {
        // Entries keep their order and their duplicates in the netInfo array.
        netInfos.add(netInfo);
    }

    @Override
    protected int preRequest() {
        // Built at send time from the current fields, so the setters must run before the send.
        JSONObject json = new JSONObject();
        try {
            json.put("phoneType", "Android");
            // org.json drops a key whose value is null, so an unset field is left out of the
            // payload rather than sent as null.
            json.put("phoneID", phoneID);
            json.put("phoneName", phoneName);
            json.put("packageName", packageName);
            JSONArray array = new JSONArray();
            // With no entries the payload holds "netInfo":[].
            for (ClientNetInfo info : netInfos) {
                JSONObject item = new JSONObject();
                item.put("name", info.name);
                item.put("ipv4", info.addressIpV4);
                item.put("mask", info.mask);
                array.put(item);
            }
            json.put("netInfo", array);
        } catch (JSONException e) {
            L.e(TAG, e);
        }
        mCmdBaseReq.setByteData(json.toString().getBytes(StandardCharsets.UTF_8));
        return 0;
    }

    @Override
    public int getCMD() {
        return CMD;
    }

    /**
     * One usable IPv4 address of the phone.
     */
    public static class ClientNetInfo {
        private String name;
        private String addressIpV4;
        private String mask;

        public void setName(String name) {
            this.name = name;
        }

        public void setAddressIpV4(String addressIpV4) {
            this.addressIpV4 = addressIpV4;
        }

        public void setMask(String mask) {
            this.mask = mask;
        }
    }
}
