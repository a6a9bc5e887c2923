package net.fennora.sytaren.utils;

import android.content.Context;
import android.text.TextUtils;

import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.httpapi.HttpApiBase;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the user's extra info (a JSON text the server stores per account) in step with the server:
 * syncExtraUserInfo fetches it after login, upload sends the local copy back.
 */
public class ExtraUserInfoHelper {
    private static final String TAG = "ExtraUserInfoHelper";
    /**
     * Both the fetch and the upload use this key, so the local copy is the one the server last
     * sent or the user last changed.
     */
    static final String SP_KEY = "extra_user_info";

    static class GetExtraUserInfo extends HttpApiBase<Object, ExtraUserInfoResponse> {
        @Override
        public String getApiName() {
            return "get-extra-user-info";
        }

        @Override
        protected Class<ExtraUserInfoResponse> getClazz() {
            return ExtraUserInfoResponse.class;
        }
    }

    static class SaveExtraUserInfo extends HttpApiBase<Object, Object> {
        @Override
        public String getApiName() {
            return "save-extra-user-info";
        }

        @Override
        protected Class<Object> getClazz() {
            return Object.class;
        }
    }

    public void syncExtraUserInfo() {
        GetExtraUserInfo api = new GetExtraUserInfo();
        // An empty JSON object as the body; the request carries no parameters.
        api.setBody(new JSONObject());
        api.setOnJsonHttpResponseListener(new HttpApiBase.JsonHttpResponseListener<ExtraUserInfoResponse>() {
            @Override
            public void onSuccess(ExtraUserInfoResponse response, String raw) {
                // A response without extra_info leaves the stored copy as it was instead of
                // clearing it.
                if (response != null && response.getExtra_info() != null) {
                    SpUtil.put(MainApplication.getInstance(), SP_KEY, response.getExtra_info());
                }
            }

            @Override
            public void onFailure(Throwable error, String raw) {
                // A failure is only logged, and the local copy stays unchanged.
                L.e(TAG, "syncExtraUserInfo onFailure: " + error);
            }
        });
        api.post();
    }

    public void upload(Context context) {
        String extraInfo = SpUtil.getString(context, SP_KEY, "");
        // Nothing stored means nothing is sent, so an empty text never overwrites the server's
        // copy.
        if (TextUtils.isEmpty(extraInfo)) return;
        try {
            JSONObject body = new JSONObject();
            // The stored text goes as a JSON string value, not as a nested object.
            body.put("extra_info", extraInfo);
            SaveExtraUserInfo api = new SaveExtraUserInfo();
            api.setBody(body);
            api.setOnJsonHttpResponseListener(new HttpApiBase.JsonHttpResponseListener<Object>() {
                @Override
                public void onSuccess(Object response, String raw) {
                    L.d(TAG, "upload onSuccess");
                }

                @Override
                public void onFailure(Throwable error, String raw) {
                    L.e(TAG, "upload onFailure: " + error);
                }
            });
            api.post();
        } catch (JSONException e) {
            L.e(TAG, "upload: " + e);
        }
    }
}
