/*
 * Registers this device with the backend wechat-device API and with one remote QR endpoint, and
 * keeps the resulting device id and QR value in shared preferences. Three of the four senders
 * first check network and login. They then build a JSON body with an action_name, attach a
 * listener and post through HttpApiBase. After a successful call, binding stores the caller's own
 * id and QR, while QR generation stores what the response returns and posts the string event
 * event_get_qr_success on the default EventBus. The private overload skips HttpApiBase and makes a
 * blocking OkHttp GET itself, and updataDeviceToken posts a typed request object with no checks.
 */
package net.fennora.sytaren.common.httpapi.api;

import android.content.Context;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import net.fennora.sytaren.common.httpapi.HttpApiBase;
import net.fennora.sytaren.common.httpapi.request.WeChatDeviceBindRequest;
import net.fennora.sytaren.common.httpapi.response.WeChatDeviceBindResponse;
import net.fennora.sytaren.common.httpapi.response.WeChatDeviceQrCodeResponse;
import net.fennora.sytaren.config.KeyConfig;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.NetUtils;
import net.fennora.sytaren.utils.SpUtil;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class WeChatDeviceBindHttp extends HttpApiBase<WeChatDeviceBindRequest, WeChatDeviceQrCodeResponse> {
    /**
     * Preference key for the device id; bindWeChatDeviceId and both generateNewDevice overloads
     * overwrite it, so the last successful call wins.
     */
    public static final String SP_WECHAT_DEVICE_ID = "SP_WECHAT_DEVICE_ID";
    /**
     * Preference key for the QR value, written together with the device id; the private overload
     * stores the response's qrticket here.
     */
    public static final String SP_WECHAT_DEVICE_QR_URL = "SP_WECHAT_DEVICE_QR_URL";

    @Override
    public Class<WeChatDeviceQrCodeResponse> getClazz() {
        return WeChatDeviceQrCodeResponse.class;
    }

    @Override
    public String getApiName() {
        // Also used as the prefix in this class's success and failure log lines.
        return "wechat-device";
    }


    /**
     * 绑定微信设备
     */
    public static void bindWeChatDeviceId(Context context, String qrCode, String deviceId, String deviceToken) {
        // Each guard logs and returns before any request is built, so being offline, logged out or
        // passing a null or empty id, QR or token produces no callback and no preference change.
        if (!NetUtils.isOpenNetWork(context)) {
            L.e("HttpApiBase", "bindWeChatDeviceId：OpenNetWork first");
            return;
        }
        if(!SpUtil.isOnLogin(context)) {
            L.e("HttpApiBase", "bindWeChatDeviceId：Login first");
            return;
        }
        if(deviceId == null || (deviceId.isEmpty())) {
            L.e("HttpApiBase", "bindWeChatDeviceId：deviceId is null");
            return;
        }
        if(qrCode == null || (qrCode.isEmpty())) {
            L.e("HttpApiBase", "bindWeChatDeviceId：qrCode is null");
            return;
        }

        if(deviceToken == null || (deviceToken.isEmpty())) {
            L.e("HttpApiBase", "bindWeChatDeviceId：umeng_device_token is null");
            return;
        }

        WeChatDeviceBindHttp api = new WeChatDeviceBindHttp();


        // Resulting body:
        // {"action_name":"binding","data":{"device_token":…,"device_id":…,"qr_code_url":…}}; data
        // is attached before it is filled, which works because body keeps the reference, so later
        // puts show up in it.
        JSONObject body = new JSONObject();
        try {
            body.put("action_name","binding");

            JSONObject data = new JSONObject();
            body.put("data",data);

            data.put("device_token", deviceToken);
            data.put("device_id", deviceId);
            data.put("qr_code_url", qrCode);

            api.setBody(body);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        L.d("HttpApiBase","bindWeChatDeviceId " + deviceId);

        api.setOnJsonHttpResponseListener(new JsonHttpResponseListener<WeChatDeviceBindResponse>() {
            @Override
            public void onSuccess(WeChatDeviceBindResponse response, String rawJsonData) {
                L.d("HttpApiBase",String.format("%s bindWeChatDeviceId onSuccess:%s",api.getApiName(),rawJsonData));

                // The stored values are the arguments passed in, not fields read from the
                // response, and they are written only on success.
                SpUtil.put(context, SP_WECHAT_DEVICE_ID,deviceId);
                SpUtil.put(context, SP_WECHAT_DEVICE_QR_URL,qrCode);

                L.d("HttpApiBase","qrCode ===  " + qrCode);
            }

            @Override
            public void onFailure(Throwable e, String rawJsonData) {
                L.d("HttpApiBase",String.format("%s bindWeChatDeviceId onFailure:%s",api.getApiName(),rawJsonData));
            }
        });

        // This method sends with asyncPost, while the other HttpApiBase callers here use post.
        api.asyncPost();

    }

    /**
     * 动态生成新设备
     */
    public static void generateNewDevice(Context context,String access_token) {
        if (!NetUtils.isOpenNetWork(context)) {
            L.e("HttpApiBase", "generateNewDevice：OpenNetWork first");
            return;
        }
        if(!SpUtil.isOnLogin(context)) {
            L.e("HttpApiBase", "generateNewDevice：Login first");
            return;
        }

        WeChatDeviceBindHttp api = new WeChatDeviceBindHttp();

        JSONObject body = new JSONObject();
        try {
            // The QR request body carries only action_name, with no data object.
            body.put("action_name","get-qr-code-url");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        api.setBody(body);

        L.d("HttpApiBase","get-qr-code-url ");

        api.setOnJsonHttpResponseListener(new JsonHttpResponseListener<WeChatDeviceQrCodeResponse>() {
            @Override
            public void onSuccess(WeChatDeviceQrCodeResponse response, String rawJsonData) {

                String deviceId = response.getDevice_id();
                String qrCode = response.getQr_code_url();

                L.d("HttpApiBase",String.format("deviceId:%s  onSuccess:%s",deviceId,qrCode));

                // Each field is stored only when non-null, independently of the other; the event
                // fires after the QR is stored but before the device id is, so a subscriber
                // reading SP_WECHAT_DEVICE_ID during delivery may still see the previous id.
                if (qrCode != null) {
                    SpUtil.put(context, SP_WECHAT_DEVICE_QR_URL,qrCode);

                    EventBus.getDefault().post("event_get_qr_success");
                }


                if (deviceId != null) {
                    SpUtil.put(context, SP_WECHAT_DEVICE_ID,deviceId);
                }
            }

            @Override
            public void onFailure(Throwable e, String rawJsonData) {
                L.d("HttpApiBase",String.format("%s get_access_token onFailure:%s",api.getApiName(),rawJsonData));
            }
        });
        api.post();
    }

    private static void generateNewDevice(Context context,String access_token,String umeng_device_token) {
        if (!NetUtils.isOpenNetWork(context)) {
            L.e("HttpApiBase", "generateNewDevice：OpenNetWork first");
            return;
        }
        if(!SpUtil.isOnLogin(context)) {
            L.e("HttpApiBase", "generateNewDevice：Login first");
            return;
        }

        String weChatProductId = KeyConfig.get().getWeChatProductId();

        // Besides the network and login checks, this overload needs a configured product id; the
        // URL below reads it from KeyConfig again.
        if(weChatProductId == null || (weChatProductId.isEmpty())) {
            L.e("HttpApiBase", "generateNewDevice：weChatProductId is null");
            return;
        }


        // A new client per call, with 10-second connect, write and read timeouts.
        final OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .build();

        // Request.Builder defaults to GET, so access_token and product_id travel only as query
        // parameters.
        String postUrl = "https://api.weixin.qq.com/device/getqrcode?access_token=" + access_token + "&product_id=" + KeyConfig.get().getWeChatProductId();
        final Request request = new Request.Builder()
                .url(postUrl)
                .build();
        Call call = client.newCall(request);

        try {
            // execute blocks the calling thread until a response arrives or a timeout raises
            // IOException.
            Response response = call.execute();
            ResponseBody responseBody = response.body();

            // A missing body becomes an empty string, which makes new JSONObject throw
            // JSONException; that is caught below and nothing is stored.
            String body = responseBody == null ? "" : responseBody.string();

            L.d("HttpApiBase","response："+body);

            JSONObject jsonObject = new JSONObject(body);

            if (jsonObject.has("base_resp")) {
                JSONObject resp = jsonObject.getJSONObject("base_resp");

                if (resp.has("errcode")) {
                    Integer errcode =  resp.getInt("errcode");
                    // Only errcode 0 counts as success; deviceid and qrticket are then read from
                    // the top level, and if either is absent getString throws before anything is
                    // stored.
                    if (errcode != null && errcode == 0) {
                        String deviceId =  jsonObject.getString("deviceid");
                        String qrCode =  jsonObject.getString("qrticket");

                        L.d("HttpApiBase","qrticket == " + qrCode);

                        SpUtil.put(context, SP_WECHAT_DEVICE_ID,deviceId);
                        SpUtil.put(context, SP_WECHAT_DEVICE_QR_URL,qrCode);

                        EventBus.getDefault().post("event_get_qr_success");
                    }
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }



    /**
     * Unlike the other senders, this one runs no network or login check and builds a
     * WeChatDeviceBindRequest instead of a JSONObject; it tags the token with the user id,
     * device_type android and the app's package name.
     */
    public static void updataDeviceToken(Context context ,String deviceToken) {

        WeChatDeviceBindHttp api = new WeChatDeviceBindHttp();

        WeChatDeviceBindRequest bindRequest = new WeChatDeviceBindRequest();

        bindRequest.setAction_name("update_device_token");

        WeChatDeviceBindRequest.Data data =  new WeChatDeviceBindRequest.Data();

        data.setDevice_token(deviceToken);
        data.setUser_id(getUserId(context));
        data.setDevice_type("android");
        data.setPackage_name(context.getPackageName());

        bindRequest.setData(data);

        api.setBody(bindRequest);

        // The listener only logs; a token update persists nothing locally.
        api.setOnJsonHttpResponseListener(new JsonHttpResponseListener() {

            @Override
            public void onSuccess(Object response, String rawJsonData) {
                L.d("HttpApiBase","onSuccess() rawJsonData == " + rawJsonData);
            }

            @Override
            public void onFailure(Throwable e, String rawJsonData) {
                L.d("HttpApiBase","onFailure()  rawJsonData == " + rawJsonData);
            }
        });
        api.post();
    }
}
