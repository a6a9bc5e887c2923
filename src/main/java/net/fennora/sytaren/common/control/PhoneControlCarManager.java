/*
 * Runs phone-to-car control over a channel: it records the channel id and support flag, sends JSON
 * requests to the car and turns replies into CarDevice objects and listener callbacks. Every
 * request and reply is gated by support(), so onReceiveChannel must run first. Requests are
 * serialized to JSON, wrapped in an ECP_P2C_PHONE_CONTROL_CAR command and passed to the car
 * pairing. Replies are accepted only when their requestId matches the stored one, then routed by
 * intent: get-devices rebuilds the device map and fires the one-shot device-list callback, while
 * invoke-action fires a result or a notification to every registered listener. All callbacks are
 * posted to the main thread.
 */
package net.fennora.sytaren.common.control;

import android.app.Application;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.control.bean.Action;
import net.fennora.sytaren.common.control.bean.Property;
import net.fennora.sytaren.common.control.bean.RespMessage;
import net.fennora.sytaren.common.control.bean.Result;
import net.fennora.sytaren.common.control.request.ControlRequest;
import net.fennora.sytaren.common.control.request.GetDevices;
import net.fennora.sytaren.common.control.request.InvokeAction;
import net.fennora.sytaren.sdk_communication.P2C.ECP_P2C_PHONE_CONTROL_CAR;
import net.fennora.sytaren.sdk_communication.PXCBasePair;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.utils.GsonUtils;
import net.fennora.sytaren.utils.L;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PhoneControlCarManager {

    /**
     * Keyed by did and rebuilt from scratch on each get-devices reply; with duplicate dids the
     * later entry replaces the earlier one.
     */
    private final Map<String, CarDevice> mCarDeviceList = new HashMap<>();
    /**
     * Kept in registration order; the contains check in register stops duplicates.
     */
    private final List<CarDeviceControlCallback> mCarDeviceControlCallback = new ArrayList<>();
    /**
     * One-shot: cleared after delivering a device list, and overwritten by a newer requestDevices
     * call, so only the latest caller gets the reply.
     */
    private RequestDeviceCallback mRequestDeviceCallback;
    private boolean supportPhoneControlCar;
    /**
     * Sent in every request and compared with each reply's requestId.
     */
    private String requestId;

    private boolean support() {
        // A null or zero-length requestId disables sending and reply handling even when the flag
        // is true.
        return supportPhoneControlCar && requestId != null && requestId.length() > 0;
    }

    /**
     * 记录通道的 requestId 以及是否支持手机控车
     */
    public void onReceiveChannel(String channel, boolean supportPhoneControlCar) {
        L.d("PhoneControlCarManager", "onReceiveChannel() channel:" + channel + ", supportPhoneControlCar:" + supportPhoneControlCar);
        // Overwriting the id means replies still tagged with an earlier channel are rejected from
        // now on.
        this.requestId = channel;
        this.supportPhoneControlCar = supportPhoneControlCar;
    }

    /**
     * 请求手机控车支持的设备列表
     */
    public boolean requestDevices(RequestDeviceCallback callback) {
        if (support()) {
            // Stored before sending so the reply handler finds it when the device list arrives.
            this.mRequestDeviceCallback = callback;
            request(new GetDevices(requestId));
            // True only means the request was built and passed on; it does not promise a reply.
            return true;
        }
        L.e("PhoneControlCarManager", "requestDevices() not support requestId:" + requestId + ", supportPhoneControlCar" + supportPhoneControlCar);
        return false;
    }

    /**
     * 获取对应的设备信息
     */
    public CarDevice getDevice(String did) {
        // Null for an unknown did, or before any get-devices reply.
        return mCarDeviceList.get(did);
    }

    /**
     * 注册回调监听
     *
     * @param callback 回调
     */
    public void registerCarDeviceControlCallback(CarDeviceControlCallback callback) {
        if (!mCarDeviceControlCallback.contains(callback)) {
            mCarDeviceControlCallback.add(callback);
            L.d("PhoneControlCarManager", "registerCarDeviceControlCallback() callback: " + callback);
        }
    }

    /**
     * 注销回调监听
     */
    public void unRegisterCarDeviceControlCallback(CarDeviceControlCallback callback) {
        boolean ret = mCarDeviceControlCallback.remove(callback);
        L.d("PhoneControlCarManager", "unRegisterCarDeviceControlCallback() callback: " + callback + " ret: " + ret);
    }

    private void request(ControlRequest range) {
        Application application = MainApplication.getInstance();
        PXCBasePair pxcForCar = PXCService.getInstance(application).getPXCForCar();
        ECP_P2C_PHONE_CONTROL_CAR p2c = new ECP_P2C_PHONE_CONTROL_CAR(application);
        p2c.setControlCarJson(range.toJson());
        // The method returns nothing, so callers cannot learn whether the command actually went
        // out.
        pxcForCar.addSendCmdIfConnected(p2c);
    }

    /**
     * Package-private entry used by CarDevice; when unsupported the action is only logged and
     * dropped.
     */
    void invokeAction(Action action) {
        if (support()) {
            InvokeAction range = new InvokeAction(requestId);
            range.setAction(action);
            request(range);
        } else {
            L.w("PhoneControlCarManager", "invokeAction() not support requestId:" + requestId + ", supportPhoneControlCar" + supportPhoneControlCar);
        }
    }

    /**
     * 手机控车消息回调
     */
    private void onReceiveResp(String resp) {
        if (support()) {
            try {
                if (resp != null && resp.length() > 0) {
                    JSONObject jsonData = new JSONObject(resp);
                    String receiveRequestId = jsonData.optString("requestId");
                    // Replies from another channel id are logged and dropped; a missing or unknown
                    // intent matches no case and is ignored.
                    if (TextUtils.equals(requestId, receiveRequestId)) {
                        switch (jsonData.optString("intent")) {
                            case "get-devices":
                                onGetDevices(jsonData.optJSONArray("devices"));
                                break;
                            case "invoke-action":
                                onInvokeAction(jsonData);
                                break;
                        }
                    } else {
                        L.e("PhoneControlCarManager", String.format("onResp() requestId:%s receiveRequestId:%s different", requestId, receiveRequestId));
                    }
                } else {
                    L.e("PhoneControlCarManager", "onReceiveResp() resp: " + resp);
                }
            } catch (JSONException e) {
                // Malformed JSON is logged and no callback fires.
                L.e("PhoneControlCarManager", e);
            }
        }
    }

    private void onGetDevices(JSONArray deviceArray) {
        // The map is cleared before the array is checked, so a missing or empty devices list still
        // wipes the previous devices but fires no callback.
        mCarDeviceList.clear();
        if (deviceArray != null && deviceArray.length() > 0) {
            for (int idx = 0; idx < deviceArray.length(); idx++) {
                JSONObject jsonObject = deviceArray.optJSONObject(idx);
                if (jsonObject != null) {
                    String did = jsonObject.optString("did");
                    String name = jsonObject.optString("name");
                    JSONArray propertyArray = jsonObject.optJSONArray("properties");

                    List<Property> properties = new ArrayList<>();
                    if (propertyArray != null && propertyArray.length() > 0) {
                        for (int propertyIndex = 0; propertyIndex < propertyArray.length(); propertyIndex++) {
                            JSONObject data = propertyArray.optJSONObject(propertyIndex);
                            if (data != null) {
                                Property property = Property.parseJson(data);
                                // Property.parseJson returns null when siid or name is missing;
                                // such entries are skipped rather than dropping the whole device.
                                if (property != null) {
                                    properties.add(property);
                                }
                            }
                        }
                    }

                    CarDevice carDevice = new CarDevice(did, name, properties, this);
                    mCarDeviceList.put(did, carDevice);
                }
            }

            // A copy of the map is handed over, so later rebuilds do not change what the listener
            // holds; the callback is cleared inside the posted task.
            CBThreadPoolExecutor.runOnMainThread(() -> {
                if (mRequestDeviceCallback != null) {
                    mRequestDeviceCallback.onRequestDeviceList(new HashMap<>(mCarDeviceList));
                    mRequestDeviceCallback = null;
                }
            });
        } else {
            L.e("PhoneControlCarManager", "onGetDevicesResp() deviceArray null");
        }
    }

    private void onInvokeAction(JSONObject jsonObject) {
        JSONObject jResult = jsonObject.optJSONObject("result");
        JSONObject jAction = jsonObject.optJSONObject("action");
        // When both result and action are present, result wins and the action is ignored.
        if (jResult != null) {
            callbackInvokeResult(Result.parseJson(jResult));
        } else if (jAction != null) {
            callbackInvokeAction(Action.parseJson(jAction));
        } else {
            L.e("PhoneControlCarManager", "onInvokeAction() error json:" + jsonObject);
        }
    }

    private void callbackInvokeResult(Result result) {
        if (result == null) {
            L.e("PhoneControlCarManager", "onInvokeResult() return because result null");
            return;
        }

        // Only aiid 0x1001 results are reported; the result is matched back by did and siid and
        // silently dropped when either is unknown.
        if (result.getAiid() == 0x1001) {
            int status = result.getStatus();
            String description = result.getDescription();
            CarDevice carDevice = mCarDeviceList.get(result.getDid());
            if (carDevice != null) {
                Property property = carDevice.getProperty(result.getSiid());
                if (property != null) {
                    dispatchCallback(mCarDeviceControlCallback, callback ->
                            callback.onInvokeActionResp(carDevice, property, new RespMessage(status, description)));
                }
            }
        } else {
            L.e("PhoneControlCarManager", "onInvokeResult() aiid must == 0x1001" + GsonUtils.toJson(result));
        }
    }

    private void callbackInvokeAction(Action action) {
        if (action == null) {
            L.e("PhoneControlCarManager", "onInvokeAction() return because action null");
            return;
        }

        // Only aiid 0x2000 actions count as notifications; the property's data is updated before
        // listeners run, so property.getData() already holds data in the callback.
        if (action.getAiid() == 0x2000) {
            List<Object> data = action.getIn();
            CarDevice carDevice = mCarDeviceList.get(action.getDid());
            if (carDevice != null) {
                Property property = carDevice.onInvokeAction(action.getSiid(), data);
                if (property != null) {
                    dispatchCallback(mCarDeviceControlCallback, callback ->
                            callback.onInvokeActionNotify(carDevice, property, data));
                }
            }
        } else {
            L.e("PhoneControlCarManager", "onInvokeAction() aiid must == 0x2000");
        }
    }

    private interface Dispatcher<T> {
        void callback(T callback);
    }

    /**
     * Iterating a copy lets listeners register or unregister during dispatch; the copy is taken
     * when the task runs on the main thread, so listeners added after posting still receive it.
     */
    private static <T> void dispatchCallback(final List<T>  callback, Dispatcher<T> dispatcher) {
        CBThreadPoolExecutor.runOnMainThread(() -> {
            if (callback.size() > 0) {
                for (T item : new ArrayList<>(callback)) {
                    dispatcher.callback(item);
                }
            }
        });
    }
}
