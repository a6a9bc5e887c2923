/*
 * Decides whether the device should use hardware or software codec mode. A mode saved by
 * setHardCoded wins. Otherwise isHardCoded checks the device's brand and model against a
 * server-supplied list, then a local list, and chooses soft on any match. init fills those lists:
 * it loads the local list and the last saved server list, then requests a fresh server list that
 * replaces and persists the saved one.
 */
package net.fennora.sytaren.utils;

import android.content.Context;
import android.os.Build;

import net.fennora.sytaren.common.httpapi.HttpApiBase;
import net.fennora.sytaren.common.httpapi.HttpSoftCode;
import net.fennora.sytaren.common.httpapi.model.SoftCodeModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CodecTypeUtil {
    /**
     * Both hold a JSON array of brand/model entries parsed by containsPhone; null or empty matches
     * no device.
     */
    private static String localSoftCodeJsonText;
    private static String softCodeJsonText;
    public static final int CODEC_MODE_DEFAULT = -1;
    public static final int CODEC_MODE_HARD = 1;
    public static final int CODEC_MODE_SOFT = 2;
    private static final String PHONE_BRAND = Build.BRAND;
    private static final String PHONE_MODEL = Build.MODEL;
    /**
     * Cached copy of the saved preference; stays CODEC_MODE_DEFAULT until a non-default value is
     * saved or read.
     */
    private static int mCodecMode = CODEC_MODE_DEFAULT;

    public static boolean isHardCoded(Context context) {
        int mode = getCodecMode(context);
        if (mode == CODEC_MODE_DEFAULT) {
            // The derived mode is not cached, so each call rechecks the lists, and a server list
            // that arrives later can change the answer.
            if (containsPhone(softCodeJsonText)) {
                L.d("CodecTypeUtil", "soft mode by server");
                mode = CODEC_MODE_SOFT;
            } else if (containsPhone(localSoftCodeJsonText)) {
                L.d("CodecTypeUtil", "soft mode by local");
                mode = CODEC_MODE_SOFT;
            } else {
                mode = CODEC_MODE_HARD;
            }
        }
        return mode == CODEC_MODE_HARD;
    }

    public static void setHardCoded(Context context, boolean hardCoded) {
        int mode = hardCoded ? CODEC_MODE_HARD : CODEC_MODE_SOFT;
        mCodecMode = mode;
        // Once persisted, the choice survives restarts and overrides both device lists in
        // isHardCoded.
        SpUtil.put(context, "CODED_MODE", mode);
    }

    public static int getCodecMode(Context context) {
        // While nothing has been saved, the read returns the default again, so it repeats on every
        // call.
        if (mCodecMode == CODEC_MODE_DEFAULT) {
            mCodecMode = SpUtil.getInt(context, "CODED_MODE", CODEC_MODE_DEFAULT);
        }
        return mCodecMode;
    }

    public static boolean useFixBitrate() {
        return containsPhone(Base64Encoder.decode(""));
    }

    /**
     * Matches when an entry's brand equals Build.BRAND and one of its model strings equals
     * Build.MODEL, ignoring case; e.g. [{"brand":"x","model":["a","b"]}] matches brand X, model B.
     * Invalid JSON is logged and yields false.
     */
    private static boolean containsPhone(String text) {
        if (text != null && text.length() > 0) {
            try {
                JSONArray brandArray = new JSONArray(text);
                for (int i = 0; i < brandArray.length(); i++) {
                    JSONObject jsonObject = brandArray.optJSONObject(i);
                    String brand;
                    if (jsonObject != null && PHONE_BRAND.equalsIgnoreCase(brand = jsonObject.optString("brand"))) {
                        JSONArray jsonArray = jsonObject.optJSONArray("model");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            for (int j = 0; j < jsonArray.length(); j++) {
                                String phoenModel = jsonArray.optString(j);
                                if (PHONE_MODEL.equalsIgnoreCase(phoenModel)) {
                                    return true;
                                }
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                L.e("CodecTypeUtil", e);
            }
        }
        return false;
    }

    public static void init( final Context context, boolean shouldReturn) {
        localSoftCodeJsonText = Base64Encoder.decode("");
        L.e("CodecTypeUtil", "brand: " + PHONE_BRAND + ", model: " +
                PHONE_MODEL + ", useLocalConfig: "+ shouldReturn);
        // With shouldReturn true only the local list applies, and softCodeJsonText keeps its prior
        // value, which is null on first run.
        if (shouldReturn) {
            return;
        }
        // The saved server list is used at once, so checks made before the request finishes still
        // see it.
        softCodeJsonText = SpUtil.getString(context, "sp_key_soft_code", null);
        HttpSoftCode httpSoftCode = new HttpSoftCode();
        httpSoftCode.setOnJsonHttpResponseListener(new HttpApiBase.JsonHttpResponseListener<SoftCodeModel>() {
            @Override
            public void onSuccess(SoftCodeModel softCodeModel, String result) {
                if (result != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        JSONArray jsonArray = jsonObject.optJSONArray("device_list");
                        if (jsonArray != null) {
                            // Only the device_list array is kept, in the form containsPhone
                            // parses; a response without it leaves the saved list unchanged.
                            softCodeJsonText = jsonArray.toString();
                            SpUtil.put(context, "sp_key_soft_code", softCodeJsonText);
                        } else {
                            L.e("CodecTypeUtil", "get device_list error");
                        }
                    } catch (Exception e) {
                        L.e("CodecTypeUtil", e);
                    }
                }
            }

            // A failed request keeps whichever list was loaded from preferences.
            @Override
            public void onFailure(Throwable errorResponse, String responseString) {
            }
        });
        httpSoftCode.post();
    }
}
