/*
 * Parses the query string of a QR code URL into fixed fields with parseResult, and isIOSQr
 * classifies the result from its action, name, ssid and pwd.
 */
package net.fennora.sytaren.common.base;

import java.net.URL;
import java.net.URLDecoder;
import java.util.HashMap;

import net.fennora.sytaren.sdk_communication.C2P.ECP_C2P_CLIENT_INFO;
import net.fennora.sytaren.utils.L;

public class QrResult {
    private String channel;
    private String modelId;
    private String name;
    private String sn;
    private String action;
    private String mac;
    private String qrTag;
    private String ssid;
    private String pwd;

    public String getChannel() {
        return channel;
    }

    public String getModelId() {
        return modelId;
    }

    public String getSn() {
        return sn;
    }

    public String getAction() {
        return action;
    }

    public String getName() {
        return name;
    }

    public String getMac() {
        return mac;
    }

    public String getQrTag() {
        return qrTag;
    }


    public String getSsid() {
        return ssid;
    }

    public String getPwd() {
        return pwd;
    }

    /**
     * Returns null when the string is not a valid URL or anything else throws, including a URL
     * without a query, where getQuery is null. Pairs without '=' are skipped, and each pair is
     * split at its first '=', so 'x=a=b' gives key x and value 'a=b'. Only the value is
     * URL-decoded as UTF-8, a repeated key keeps its last value, and keys are case-sensitive, so
     * 'modelid' and 'qrtag' must be lower case.
     */
    public static QrResult parseResult(String url){
        QrResult result = null;
        try{
            URL newUrl =  new URL(url);
            String query = newUrl.getQuery();
            String[] parmStrArr = query.split("&");
            HashMap<String, String> parmArr = new HashMap<>();
            for(String parmStr : parmStrArr){
                int index = parmStr.indexOf("=");
                if(index == -1) continue;
                String key = parmStr.substring(0, index);
                String value = URLDecoder.decode(parmStr.substring(index + 1), "UTF-8");
                if(value != null)
                    parmArr.put(key, value);
            }
            result = new QrResult();
            result.channel = parmArr.get("channel");
            result.modelId = parmArr.get("modelid");
            result.sn = parmArr.get("sn");
            result.action = parmArr.get("action");
            result.name = parmArr.get("name");
            result.mac = parmArr.get("mac");
            result.ssid = parmArr.get("ssid");
            result.pwd = parmArr.get("pwd");
            result.qrTag = parmArr.get("qrtag");
        }catch (Exception e){
            L.e("QrResult", e);
        }
        return result;
    }

    public boolean isIOSQr() {
        // A 'wifi' action, in any case, counts only when name is empty and ssid and pwd are both
        // non-empty. Any other action must parse as a positive int, and then it is true only when
        // the client-info checks report neither AP-mode internet nor Wi-Fi P2P support. A missing,
        // non-numeric, zero or negative action gives false.
        if(action != null && action.length() > 0) {
            if(action.equalsIgnoreCase("wifi")) {
                if(name != null && name.length() > 0) return false;
                if(ssid == null || ssid.length() == 0) return false;
                if(pwd == null || pwd.length() == 0) return false;
                return true;
            }
            int actionInt = -1;
            try { actionInt = Integer.parseInt(action);
            } catch (NumberFormatException e) { L.e("QrResult", "convert action error action: " + action); }
            if(actionInt > 0)
                return !ECP_C2P_CLIENT_INFO.supportApModeAccessInternet(actionInt)
                        && !ECP_C2P_CLIENT_INFO.supportWifiP2pMode(actionInt);
        }
        return false;
    }
}
