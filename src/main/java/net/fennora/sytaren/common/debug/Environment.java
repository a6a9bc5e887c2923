/*
 * Builds an environment description from a JSON string: an integer type converted through
 * EnvironmentType and a set of service URLs. Missing keys give 0 for the type and empty strings
 * for URLs, while malformed JSON makes the constructor fail with a RuntimeException. Several
 * getters also set the static Base64Encoder.aesEncode flag, most to true and the talkie ones to
 * false, while the rest leave it alone. The flag's value after a series of calls therefore depends
 * on which of these getters ran last.
 */
package net.fennora.sytaren.common.debug;

import net.fennora.sytaren.utils.Base64Encoder;

import org.json.JSONException;
import org.json.JSONObject;

public class Environment {

    private int type;
    private String url;
    private String url_kymco;
    private String url_kymco_tsp;
    private String url_talkie_api;
    private String url_kymco_mqtt;
    private String url_hitalkie;
    private String url_talkie;
    private String url_h5;
    private String url_h5_talkie;
    private String url_page;
    private String url_cms;
    private String url_pay;
    private String url_ota;
    private String url_xmly_redirect;
    private String url_help;
    private String url_japi;
    private String url_jpsn;
    private String url_mapbox;
    private String url_activate;
    private String url_free_activate;

    private Environment() {
    }

    public Environment(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            // optInt and optString do not throw for absent keys; only parsing the text can raise
            // JSONException.
            type = jsonObject.optInt("type");
            url = jsonObject.optString("url");
            url_kymco = jsonObject.optString("");
            url_kymco_tsp = jsonObject.optString("");
            url_kymco_mqtt = jsonObject.optString("");
            url_talkie_api = jsonObject.optString("url_talkie_api");
            url_talkie = jsonObject.optString("url_talkie");
            url_hitalkie = jsonObject.optString("url_hitalkie");
            url_h5_talkie = jsonObject.optString("url_h5_talkie");
            url_h5 = jsonObject.optString("url_h5");
            url_cms = jsonObject.optString("");
            url_ota = jsonObject.optString("");
            url_page = jsonObject.optString("url_page");
            url_pay = jsonObject.optString("url_pay");
            url_xmly_redirect = jsonObject.optString("url_xmly_redirect");
            url_help = jsonObject.optString("url_help");
            url_japi = jsonObject.optString("url_japi");
            url_jpsn = jsonObject.optString("");
            url_mapbox = jsonObject.optString("url_mapbox");
            url_activate = jsonObject.optString("url_activate");
            url_free_activate = jsonObject.optString("url_free_activate");
        } catch (JSONException e) {
            // Wrapping the exception as a RuntimeException keeps the constructor free of a throws
            // clause, so bad input shows up as an unchecked failure.
            throw new RuntimeException(e);
        }
    }

    public EnvironmentType getType() {
        // Maps the stored integer through EnvironmentType.convert on each call, and toString below
        // relies on it.
        return EnvironmentType.convert(type);
    }

    public String getUrl() {
        // Sets the shared flag to true before returning the URL. The Kymco, Kymco TSP, page, CMS,
        // OTA, pay and redirect getters do the same.
        Base64Encoder.aesEncode = true;
        return url;
    }

    public String getUrlKymco() {
        Base64Encoder.aesEncode = true;
        return url_kymco;
    }

    public String getUrlKymcoTsp() {
        Base64Encoder.aesEncode = true;
        return url_kymco_tsp;
    }

    /**
     * Leaves Base64Encoder.aesEncode unchanged, as do the H5, help, japi, psn, Mapbox and
     * activation getters.
     */
    public String getUrlKymcoMqtt(){
        return url_kymco_mqtt;
    }

    public String getUrlTalkieApi() {
        // Sets the shared flag to false, as do getUrlHiTalkieApi and getUrlTalkie, so a later
        // true-setting getter reverses it.
        Base64Encoder.aesEncode = false;
        return url_talkie_api;
    }

    public String getUrlHiTalkieApi() {
        Base64Encoder.aesEncode = false;
        return url_hitalkie;
    }

    public String getUrlTalkie() {
        Base64Encoder.aesEncode = false;
        return url_talkie;
    }

    public String getUrlH5Talkie() {
        return url_h5_talkie;
    }

    public String getUrlH5() {return url_h5; }

    public String getUrlPage() {
        Base64Encoder.aesEncode = true;
        return url_page;
    }

    public String getUrlCms() {
        Base64Encoder.aesEncode = true;
        return url_cms;
    }

    public String getUrlOta() {
        Base64Encoder.aesEncode = true;
        return url_ota;
    }

    public String getUrlPay() {
        Base64Encoder.aesEncode = true;
        return url_pay;
    }

    public String getUrlXmlyRedirect() {
        Base64Encoder.aesEncode = true;
        return url_xmly_redirect;
    }

    public String getUrlHelp() {
        return url_help;
    }

    public String getUrl_japi() {
        return url_japi;
    }

    public String getUrl_psn() {
        return url_jpsn;
    }

    public String getUrlMapbox() { return url_mapbox; }

    public String getUrlActivate() {
        return url_activate;
    }

    public String getUrlFreeActivate() {
        return url_free_activate;
    }

    @Override
    public String toString() {
        // Renders the environment as its EnvironmentType's string only, leaving the URLs out.
        return getType().toString();
    }
}
