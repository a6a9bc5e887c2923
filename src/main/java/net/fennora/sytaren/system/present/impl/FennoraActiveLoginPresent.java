package net.fennora.sytaren.system.present.impl;

import android.content.Context;

import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.common.HttpResponseCallback;
import net.fennora.sytaren.common.httpapi.HttpApiBase;
import net.fennora.sytaren.common.httpapi.HttpPsnDeviceApiBase;
import net.fennora.sytaren.common.httpapi.response.AcquireRightResponse;
import net.fennora.sytaren.common.httpapi.response.GetDeviceFunctionResponse;
import net.fennora.sytaren.common.httpapi.response.OrderListResponse;
import net.fennora.sytaren.system.view.sub_inter.ILoginView;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.SpUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activation of the Fennora service by phone, on the licence (PSN) server: the SMS code comes from
 * the login flow, then the phone, code and memo are sent with this device's id; the status page
 * reads the device's activation (phone, remark, expiry) back from the same server.
 */
public class FennoraActiveLoginPresent extends LoginPresent {
    private static final String TAG = "FennoraActiveLoginPresent";
    /**
     * Key under which the phone of the last successful activation is stored.
     */
    public static final String SP_ACTIVE_PHONE_NUM = "fennora_active_phone_num";

    public interface OnFennoraActiveListener {
        void success(JSONObject obj);

        void failure(int errorCode);
    }

    /** Only the device info answer is used; the other licence callbacks don't concern this page. */
    private abstract static class DeviceInfoCallback implements HttpResponseCallback {
        @Override
        public void onRequestAcquireRight(AcquireRightResponse response, String message) {
        }

        @Override
        public void onGetrequestOrderList(OrderListResponse response, String message) {
        }

        @Override
        public void onGetDeviceFunctions(GetDeviceFunctionResponse response, String message) {
        }

        @Override
        public void onAcquireRightResponse(AcquireRightResponse response, String message) {
        }

        @Override
        public void onSuccess(int code, String message) {
        }

        @Override
        public void onError(int code, String message) {
        }

        @Override
        public abstract void onGetDeviceInfo(int code, String message);
    }

    private final ILoginView view;
    private final Context context;

    public FennoraActiveLoginPresent(ILoginView view, Context context) {
        super(view, context);
        this.view = view;
        this.context = context;
    }

    public void getRegularExpression() {
        getRegularExpression(false);
    }

    /**
     * The body sent is
     * {"action_name":"active","data":{device_id,use_phone_num,verify_code,remark}}.
     */
    public void clickBtnLogin(String vertifyCode, String memo) {
        final String phone = view.getPhoneNum();
        JSONObject body = new JSONObject();
        try {
            JSONObject data = new JSONObject();
            data.put("device_id", SpUtil.getPSNActivateDeviceId());
            data.put("use_phone_num", phone);
            data.put("verify_code", vertifyCode);
            data.put("remark", memo);
            body.put("action_name", "active");
            body.put("data", data);
        } catch (JSONException e) {
            L.e(TAG, e);
            // Returns before the progress is shown, so the button stays enabled.
            return;
        }
        view.showProgress();
        view.setLoginBtnNotClick();
        HttpPsnDeviceApiBase api = new HttpPsnDeviceApiBase(null);
        api.setBody(body);
        // Both outcomes hide the progress and enable the button again; only the flag to
        // saveLoginResponse differs.
        api.setOnJsonHttpResponseListener(new HttpApiBase.JsonHttpResponseListener<Object>() {
            @Override
            public void onSuccess(Object result, String raw) {
                // Stored before the hop to the main thread, so the phone is saved even if the page
                // is gone by then.
                SpUtil.put(context, SP_ACTIVE_PHONE_NUM, phone);
                // The answer may arrive off the main thread; the view is only touched on it.
                CBThreadPoolExecutor.runOnMainThread(() -> {
                    view.hideProgress();
                    view.setLoginBtnCanClick();
                    view.saveLoginResponse(true);
                });
            }

            @Override
            public void onFailure(Throwable error, String raw) {
                L.e(TAG, "active onFailure: " + error);
                CBThreadPoolExecutor.runOnMainThread(() -> {
                    view.hideProgress();
                    view.setLoginBtnCanClick();
                    view.saveLoginResponse(false);
                });
            }
        });
        api.post();
    }

    public void getActiveStatus(final OnFennoraActiveListener listener) {
        new HttpPsnDeviceApiBase(new DeviceInfoCallback() {
            @Override
            public void onGetDeviceInfo(int code, String message) {
                JSONObject obj = null;
                // Only a code of 0 with a JSON text answer counts as success.
                if (code == 0) {
                    try {
                        obj = new JSONObject(message);
                    } catch (JSONException e) {
                        L.e(TAG, "getActiveStatus: " + e);
                    }
                }
                final JSONObject status = obj;
                CBThreadPoolExecutor.runOnMainThread(() -> {
                    if (status != null) {
                        listener.success(status);
                    } else {
                        // A code of 0 whose answer is not valid JSON is reported as -1, so failure
                        // never gets 0.
                        listener.failure(code == 0 ? -1 : code);
                    }
                });
            }
        }).getDeviceInfo();
    }
}
