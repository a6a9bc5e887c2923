/*
 * Runs the phone side of a Bluetooth LE link to a HUD: it queues outgoing commands through one
 * WriteWrapper and rebuilds incoming notifications with one DataManager per characteristic UUID.
 * Decoded commands are sent by head byte to an IReceiveCallback on the main thread. The expected
 * order is onConnected, then onFoundBluetoothGatt, which starts the writer and schedules a
 * handshake; the handshake reply decides whether a license check runs or a delayed HTTP
 * verification fires. A WorkHandler thread owns the handshake and old-verification timers, and
 * onDisconnected releases the per-link state so the next connection starts at the default MTU.
 */
package net.fennora.sytaren.hud.protocol;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.fennora.sytaren.activate.sdk.LicenseCallback;
import net.fennora.sytaren.activate.sdk.LicenseManager;
import net.fennora.sytaren.activate.sdk.LicenseRequestData;
import net.fennora.sytaren.hud.protocol.b2p.EC_BTP_P2C_HUD;
import net.fennora.sytaren.hud.protocol.bean.AppMessage;
import net.fennora.sytaren.hud.protocol.bean.AppMessageConfig;
import net.fennora.sytaren.hud.protocol.bean.BleHandShakeInnerResponse;
import net.fennora.sytaren.hud.protocol.bean.BleHandShakeOldResponse;
import net.fennora.sytaren.hud.protocol.bean.BleHandShakeOuterResponse;
import net.fennora.sytaren.hud.protocol.bean.BleHandShakeResponse;
import net.fennora.sytaren.hud.protocol.bean.BuildNetStatusInfo;
import net.fennora.sytaren.hud.protocol.bean.CallInfo;
import net.fennora.sytaren.hud.protocol.bean.EC_BTP_P2C_EXTEND_CLIENT_INFO;
import net.fennora.sytaren.hud.protocol.bean.GpsInfo;
import net.fennora.sytaren.hud.protocol.bean.NaviInfo;
import net.fennora.sytaren.hud.protocol.bean.PhoneApInfo;
import net.fennora.sytaren.hud.protocol.bean.PhoneInfo;
import net.fennora.sytaren.hud.protocol.bean.VerifyResult;
import net.fennora.sytaren.hud.protocol.bean.WeatherInfo;
import net.fennora.sytaren.hud.protocol.callback.IReceiveCallback;
import net.fennora.sytaren.hud.protocol.callback.IVerifyCallback;
import net.fennora.sytaren.hud.protocol.inter.BleMessageCallback;
import net.fennora.sytaren.hud.protocol.utils.AppUtil;
import net.fennora.sytaren.hud.protocol.utils.ChannelUtils;
import net.fennora.sytaren.hud.protocol.utils.HudProtocolLogger;
import net.fennora.sytaren.hud.protocol.utils.IpUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Ble 协议统一管理类·
 * @hide
 */
public class HudProtocolManagerWrapper {

    /**
     * Message codes for WorkHandler; MSG_VERIFY_OLD and MSG_VERIFY_NEW are also the values stored
     * in mVerifyType, so their numbers must keep matching that field's documented 2 and 3.
     */
    private static final int MSG_SEND_HANDSHAKE = 1;
    private static final int MSG_VERIFY_OLD = 2;
    private static final int MSG_VERIFY_NEW = 3;
    /**
     * Records the addresses of devices that answered with a new-style handshake; its isNewProtocol
     * result is passed to every onBleHandShakeResponse callback.
     */
    private final ProtocolCompatibleHelper protocolCompatibleHelper;
    /**
     * 协议数据解压合并管理类
     */
    private final Map<UUID, DataManager> mDataManagerMap = new ConcurrentHashMap<>();
    /**
     * 蓝牙设备地址对应的验证结果
     */
    private final Map<String, Integer> mVerifyResult = new HashMap<>();
    /**
     * 上下文
     */
    private final Context mContext;
    /**
     * 连接上的蓝牙设备
     */
    private BluetoothDevice mConnectedDevice;
    /**
     * Set in onFoundBluetoothGatt and cleared in onDisconnected; here it is only used to request a
     * high connection priority.
     */
    private BluetoothGatt mBluetoothGatt;
    /**
     * 初始为标准吞吐量
     */
    private int mtu = 23;
    /**
     * 压缩后的最大长度
     */
    private int jpetToBleLength = 25;
    /**
     * 写入蓝牙流
     */
    private final WriteWrapper writeWrapper = new WriteWrapper();
    /**
     * 上一次验证方式 2-旧验证， 3-新验证
     */
    private int mVerifyType = MSG_VERIFY_NEW;
    /**
     * 上一次验证的UUID
     */
    private String uuid;
    /**
     * 是否需要进行验证
     */
    private boolean needVerify = true;
    /**
     * Becomes true when a 0x58 or 0x59 handshake reply is handled and is reset on disconnect; it
     * selects the navigation command layout in writeNaviInfo.
     */
    private boolean naviNewRule = false;

    /**
     * Runs MSG_SEND_HANDSHAKE and MSG_VERIFY_OLD on its own looper thread, so delayed timers can
     * be cancelled by removeMessages from any thread.
     */
    private WorkHandler handler;
    private Handler bleHandle;
    /**
     * Time window in milliseconds for a new-protocol reply: the handshake goes out at 1000 ms and
     * old verification fires at 1000 + 5000 = 6000 ms unless a new-style reply removes it first.
     */
    private final int protocolDistinctionDelay = 5000;
    /**
     * 指示蓝牙透传消息回调
     */
    private BleMessageCallback mBleMessageCallback;
    /**
     * 监听网络状态变化
     */
    private StateReceiver mReceiver;
    /**
     * 回调
     */
    private IReceiveCallback mReceiveCallback;
    /**
     * 主线程 Handler
     */
    static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());
    /**
     * 是否是新版协议的 指令0x63
     */
    private boolean mAppMessageNew = false;
    /**
     * Function bits taken from the last 0x14 reply and reset to 0 on each connect; until a 0x14
     * reply arrives, writeNaviInfo treats destination info as unsupported.
     */
    private int hudSupportFunction = 0;

    /**
     * Keeps the application context, registers the connectivity receiver and starts two named
     * HandlerThreads before any callback can arrive.
     */
    public HudProtocolManagerWrapper(Context context) {
        mContext = context.getApplicationContext();
        protocolCompatibleHelper = new ProtocolCompatibleHelper(context);
        registerReceiver();
        HandlerThread thread = new HandlerThread("ProtocolManagerWrapper");
        HandlerThread bleThread = new HandlerThread("BleProtocolManagerWrapper");
        // Each HandlerThread must be started before getLooper is called, because getLooper returns
        // null for a thread that is not alive.
        thread.start();
        bleThread.start();
        bleHandle = new Handler(bleThread.getLooper());
        handler = new WorkHandler(thread.getLooper());
    }

    /**
     * Controls whether a fired MSG_VERIFY_OLD calls verifyOld and whether connectivity changes
     * reschedule it; the handshake and navi callbacks in MSG_VERIFY_OLD still fire when this is
     * false.
     */
    public void needVerifyBle(boolean needVerifyBle) {
        HudProtocolLogger.d("  needVerifyBle  needVerify = " + needVerifyBle);
        this.needVerify = needVerifyBle;
    }

    /**
     * The null check means repeated calls register the receiver only once.
     */
    private void registerReceiver() {
        if (mReceiver == null) {
            mReceiver = new StateReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            mContext.registerReceiver(mReceiver, intentFilter);
        }
    }

    /**
     * Clears both write-wait flags so a writer left waiting by the previous link cannot block the
     * new one; writing itself does not start until onFoundBluetoothGatt.
     */
    void onConnected(BluetoothDevice device, List<UUID> uuidList, IVerifyCallback verifyCallback) {
        writeWrapper.setIsWaitingWriteFinish(false);
        writeWrapper.setIsVirtualWaitingWriteFinish(false);
        // Takes the first UUID from the list, or "" when the list is empty or its first entry is
        // null; verifyOld sends this value, e.g. a list of [null, X] yields "".
        uuid = uuidList.size() > 0 && uuidList.get(0) != null ? uuidList.get(0).toString() : "";
        mConnectedDevice = device;
        hudSupportFunction = 0;
        writeWrapper.setConnectedDevice(mConnectedDevice);
        HudProtocolLogger.e("mConnectedDevice = " + mConnectedDevice);
        // Lets the compatibility helper look up whether this address was cached earlier as a
        // new-protocol device.
        this.protocolCompatibleHelper.onConnected(device.getAddress());
    }

    /**
     * 旧验证
     *
     * @param device 设备
     */
    public void verifyOld(final BluetoothDevice device) {
        // Builds {"context":{"uuid":...,"mac":...}} and requests "hud" through
        // HttpUrlConnectionApi; the outcome is stored per address in mVerifyResult (0 on success,
        // the failure code otherwise) and reported through mReceiveCallback.
        HudProtocolLogger.d("verifyOld ");
        JSONObject params = new JSONObject();
        try {
            JSONObject context = new JSONObject();
            context.put("uuid", uuid);
            context.put("mac", device.getAddress());
            params.put("context", context);

        } catch (JSONException e) {
            // A JSON failure is only logged; the request is still sent with whatever params holds
            // at that point.
            e.printStackTrace();
        }
        HttpUrlConnectionApi.HttpUrlCallback callback = new HttpUrlConnectionApi.HttpUrlCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                HudProtocolLogger.d(" verifyOld onSuccess");
                mVerifyResult.put(device.getAddress(), 0);
                if (mReceiveCallback != null) {
                    mReceiveCallback.verifyResult(true, null);
                }
            }

            @Override
            public void onFailure(int code, String message, Throwable throwable) {
                HudProtocolLogger.e(" verifyOld onFailure message = " + message);
                mVerifyResult.put(device.getAddress(), code);
                if (mReceiveCallback != null) {
                    mReceiveCallback.verifyResult(false, message);
                }
            }
        };
        HttpUrlConnectionApi api = new HttpUrlConnectionApi(mContext);
        api.setUrlCallback(callback);
        api.request("hud", params);
    }

    /**
     * License byte 0 marks a pass and 1 a failure, as the license callbacks use it; the message is
     * attached only when non-empty, and a null characteristic drops the result without writing.
     */
    private void sendVerifyResult(BluetoothGattCharacteristic characteristic, byte license, String message) {
        VerifyResult result = new VerifyResult();
        result.setLicense(license);
        if (!TextUtils.isEmpty(message)) {
            result.setMsg(message);
        }
        if (characteristic != null) {
            writeWrapper.putCommand(characteristic, CommandParser.createVerifyResultCommand(result),
                    getDataManager(characteristic));
        }
    }

    /**
     * Sends the phone's Bluetooth name and its network interface configurations; a null
     * characteristic is only logged.
     */
    public void sendClientInfo(BluetoothGattCharacteristic characteristic) {
        EC_BTP_P2C_EXTEND_CLIENT_INFO extendClientInfo = new EC_BTP_P2C_EXTEND_CLIENT_INFO();
        if (characteristic != null) {
            extendClientInfo.setPhoneName(AppUtil.getBluetoothName());
            extendClientInfo.setClientNetInfos(IpUtils.getIfConfigs());
            writeWrapper.putCommand(characteristic, CommandParser.createClientInfoCommand(extendClientInfo),
                    getDataManager(characteristic));
        } else {
            HudProtocolLogger.e("characteristic null");
        }
    }

    /**
     * 开始握手
     *
     * @param characteristic 写入特征描述
     */
    protected void sendBleHandShake(final BluetoothGattCharacteristic characteristic) {
        // Both timers are removed before they are rescheduled, so calling this again restarts them
        // rather than queueing duplicates: the handshake is written after 1000 ms and old
        // verification follows 5000 ms later unless a new-protocol reply cancels it.
        HudProtocolLogger.d("sendBleHandShake");
        handler.removeMessages(MSG_SEND_HANDSHAKE);
        Message message = handler.obtainMessage(MSG_SEND_HANDSHAKE, characteristic);
        handler.sendMessageDelayed(message, 1000);
        handler.removeMessages(MSG_VERIFY_OLD);
        handler.sendEmptyMessageDelayed(MSG_VERIFY_OLD, protocolDistinctionDelay + 1000);
    }

    /**
     * 握手回复
     *
     * @param characteristic   回复的特征描述
     * @param bleHandShakeResponse 握手信息结果
     */
    public void onBleHandShakeResponse(final BluetoothGattCharacteristic characteristic, BleHandShakeResponse bleHandShakeResponse) {
        // Any non-null reply sets mVerifyType to new, so later connectivity changes stop
        // rescheduling old verification; each branch below requires both the head byte and the
        // matching response subclass.
        HudProtocolLogger.e("onBleHandShakeResponse " + new Gson().toJson(bleHandShakeResponse));
        if (bleHandShakeResponse != null) {
            mVerifyType = MSG_VERIFY_NEW;
            //当连接为0x30时，需要判断是否是JPET或BLE协议，0为Ble协议
            if (0x30 == bleHandShakeResponse.getResponseHead()) {
                if (bleHandShakeResponse instanceof BleHandShakeOldResponse) {
                    BleHandShakeOldResponse bleHandShakeOldResponse = (BleHandShakeOldResponse) bleHandShakeResponse;
                    //是 Ble JPET
                    if (bleHandShakeOldResponse.getSupportFunction() != 0) {
                        handler.removeMessages(MSG_VERIFY_OLD);
                        if (mConnectedDevice != null) {
                            protocolCompatibleHelper.cacheNewProtocolDevice(mConnectedDevice.getAddress());
                        }
                    }
                    //蓝牙组网
                    if (bleHandShakeOldResponse.supportBuildNet() && mReceiveCallback != null) {
                        HudProtocolLogger.e("onBleHandShakeResponse 0x30 ble net");
                        mReceiveCallback.onBleHandShakeResponse(new Gson().toJson(bleHandShakeResponse), protocolCompatibleHelper.isNewProtocol());
                        return;
                    }

                }
            } else if (0x58 == bleHandShakeResponse.getResponseHead()) {
                if (bleHandShakeResponse instanceof BleHandShakeOuterResponse) {
                    handler.removeMessages(MSG_VERIFY_OLD);
                    naviNewRule = true;
                    if (mConnectedDevice != null) {
                        protocolCompatibleHelper.cacheNewProtocolDevice(mConnectedDevice.getAddress());
                    }
                    checkLicense(characteristic, bleHandShakeResponse);
                    if (mReceiveCallback != null) {
                        HudProtocolLogger.e("onBleHandShakeResponse 0x58");
                        mReceiveCallback.onBleHandShakeResponse(new Gson().toJson(bleHandShakeResponse), protocolCompatibleHelper.isNewProtocol());
                        return;
                    }
                }
            } else if (0x59 == bleHandShakeResponse.getResponseHead()) {
                // A 0x59 reply starts a license check only when blesdk is 1; otherwise the
                // callback is informed without a verify result being written.
                if (bleHandShakeResponse instanceof BleHandShakeInnerResponse) {
                    handler.removeMessages(MSG_VERIFY_OLD);
                    naviNewRule = true;
                    if (mConnectedDevice != null) {
                        protocolCompatibleHelper.cacheNewProtocolDevice(mConnectedDevice.getAddress());
                    }
                    if (((BleHandShakeInnerResponse) bleHandShakeResponse).getBlesdk() == 1) {
                        checkLicense(characteristic, bleHandShakeResponse);
                    }
                    if (mReceiveCallback != null) {
                        HudProtocolLogger.e("onBleHandShakeResponse 0x59");
                        mReceiveCallback.onBleHandShakeResponse(new Gson().toJson(bleHandShakeResponse), protocolCompatibleHelper.isNewProtocol());
                    }
                }
            }
        }

    }

    /**
     * Builds the request and calls LicenseManager on a new thread rather than on the calling
     * thread, which is the main thread when the reply came through mDataCallback.
     */
    private void checkLicense(BluetoothGattCharacteristic characteristic, BleHandShakeResponse response) {
        new Thread(() -> {
            LicenseRequestData requestData = getLicenseRequestData(characteristic, response);
            LicenseManager.getInstance().checkLicense(requestData, new LicenseCallbackImpl(characteristic, response));
        }).start();
    }

    /**
     * 实现License校验回调
     */
    private class LicenseCallbackImpl implements LicenseCallback {
        /**
         * Holds the characteristic and response the handshake arrived on, so the verify result is
         * written back to that same characteristic.
         */
        private final BluetoothGattCharacteristic mGattCharacteristic;
        private final BleHandShakeResponse mBleHandShakeResponse;

        LicenseCallbackImpl(BluetoothGattCharacteristic characteristic, BleHandShakeResponse bleHandShakeResponse) {
            this.mGattCharacteristic = characteristic;
            this.mBleHandShakeResponse = bleHandShakeResponse;
        }

        @Override
        public void onLicenseSuccess() {
            // Writes license 0, lets the writer pass commands and reports success; for an inner
            // reply with blesdk other than 1 and wpn 1 it also sends the client info.
            HudProtocolLogger.d("onSendVerifySuccess ");
            sendVerifyResult(mGattCharacteristic, (byte) 0, null);
            writeWrapper.setAllowPass(true);
            if (mReceiveCallback != null) {
                mReceiveCallback.verifyResult(true, null);
            }

            if (mBleHandShakeResponse instanceof BleHandShakeInnerResponse) {
                BleHandShakeInnerResponse bleHandShakeInnerResponse = (BleHandShakeInnerResponse) mBleHandShakeResponse;
                //非blesdk 并且 支持WPN 发送客户端信息
                if (bleHandShakeInnerResponse.getBlesdk() != 1 && bleHandShakeInnerResponse.getWpn() == 1) {
                    sendClientInfo(mGattCharacteristic);
                }
            }
        }

        @Override
        public void onLicenseFailed(boolean isNoLicense_MustExit) {
            // This failure variant writes license 0, sets allowPass to true and reports success,
            // the same outcome as onLicenseSuccess but without the client info step.
            HudProtocolLogger.d("onLicenseFailed, hasLocalLicense: " + isNoLicense_MustExit);
            sendVerifyResult(mGattCharacteristic, (byte) 0, null);
            writeWrapper.setAllowPass(true);
            if (mReceiveCallback != null) {
                mReceiveCallback.verifyResult(true, null);
            }
        }

        @Override
        public void onLicenseFailed(String errTag, String errMsg, String tag, String msg) {
            // Writes license 1 with errMsg, stops the writer from passing commands and reports the
            // failure text as tag + "+" + msg.
            HudProtocolLogger.d("onSendVerifyFail ");
            sendVerifyResult(mGattCharacteristic, (byte) 1, errMsg);
            writeWrapper.setAllowPass(false);
            if (mReceiveCallback != null) {
                mReceiveCallback.verifyResult(false, tag + "+" + msg);
            }
        }
    }



    /**
     * Maps the build-net status to one callback: -2 auth failed, -1 auth pending, 0 succeeded, 1
     * phone must build, 2 use phone AP; any other status is ignored.
     */
    public void handleBuildType(BuildNetStatusInfo netInfo) {

        if (mReceiveCallback == null) {
            HudProtocolLogger.e("mReceiveCallback = null");
            return;
        }
        if (netInfo == null) {
            HudProtocolLogger.e("info is null");
            return;
        }
        HudProtocolLogger.d("handleBuildType  info " + new Gson().toJson(netInfo));

        switch (netInfo.getStatus()) {
            case -2:
                mReceiveCallback.onBuildNetAuthFail(new Gson().toJson(netInfo));
                break;
            case 0:
                //组网成功
                mReceiveCallback.onBuildNetSucceed(new Gson().toJson(netInfo));
                break;
            case 1://需要手机连接wifi
                mReceiveCallback.onBuildNetNeedPhoneBuild(new Gson().toJson(netInfo));
                break;
            case 2://使用Phone Ap 组网
                // A phone AP frequency of 0 selects the callback without a frequency argument, so
                // 0 never reaches the caller as a frequency.
                if (netInfo.getPhoneApFrequency() != 0) {
                    mReceiveCallback.onBuildNetUsePhoneAp(netInfo.getPhoneApFrequency());
                } else {
                    mReceiveCallback.onBuildNetUsePhoneAp();
                }
                break;
            case -1://正在认证中
                mReceiveCallback.onBuildNetAuthPending(new Gson().toJson(netInfo));
                break;
            default:
                break;
        }
    }


    /**
     * Builds the license request; channel comes from the key for an outer reply (and is written
     * back onto it), from the numeric channel for an inner reply, and stays null for any other
     * reply.
     */
    private LicenseRequestData getLicenseRequestData(BluetoothGattCharacteristic characteristic, BleHandShakeResponse bleHandShakeResponse) {

        LicenseRequestData requestData = new LicenseRequestData();

        // This local uuid is the handshake's own uuid and shadows the service UUID field used by
        // verifyOld.
        String uuid = bleHandShakeResponse.getUuid();
        String channel = null;
        if (bleHandShakeResponse instanceof BleHandShakeOuterResponse) {
            BleHandShakeOuterResponse bleHandShakeOuterResponse = (BleHandShakeOuterResponse) bleHandShakeResponse;
            channel = ChannelUtils.getChannel(bleHandShakeOuterResponse.getKey());
            bleHandShakeOuterResponse.setChannel(channel);
        }
        if (bleHandShakeResponse instanceof BleHandShakeInnerResponse) {
            BleHandShakeInnerResponse bleHandShakeInnerResponse = (BleHandShakeInnerResponse) bleHandShakeResponse;
            channel = String.valueOf(bleHandShakeInnerResponse.getChannel());
            // As a side effect, an inner reply with blesdk other than 1 and wpn 1 sends the client
            // info here, before the license check starts.
            if (bleHandShakeInnerResponse.getBlesdk() != 1 && bleHandShakeInnerResponse.getWpn() == 1) {
                sendClientInfo(characteristic);
            }
        }

        // Request type is fixed at 2; url and imei come from HttpConstant.
        requestData.setType(2);
        requestData.setChannel(channel);
        requestData.setUuid(uuid);
        requestData.setUrl(HttpConstant.getUrl());
        requestData.setImei(HttpConstant.getImei(mContext));
        return requestData;
    }


    /**
     * Resets link state: write flags, device, GATT, new navigation rule and MTU back to 23, which
     * is the default BLE ATT MTU.
     */
    void onDisconnected() {
        HudProtocolLogger.d("onDisconnected");
        writeWrapper.setIsWaitingWriteFinish(false);
        writeWrapper.setIsVirtualWaitingWriteFinish(false);
        mConnectedDevice = null;
        mBluetoothGatt = null;
        naviNewRule = false;
        mtu = 23;
        // Each DataManager is released before the map is cleared, so the next connection creates
        // fresh ones that start at the reset MTU.
        for (DataManager value : mDataManagerMap.values()) {
            value.release();
        }

        mDataManagerMap.clear();
        writeWrapper.clear();
        mVerifyResult.clear();
        // A pending old-verification timer is cancelled so it cannot run verifyOld against a link
        // that is gone.
        if (handler != null) {
            handler.removeMessages(MSG_VERIFY_OLD);
        }
    }

    /**
     * The order matters: the writer gets the GATT and is started on the characteristic before the
     * handshake is scheduled, so the handshake command has a running writer to go through.
     */
    void onFoundBluetoothGatt(BluetoothGatt mGatt, BluetoothGattCharacteristic characteristic, boolean needEncode) {
        mBluetoothGatt = mGatt;
        writeWrapper.setBluetoothGatt(mGatt);
        writeWrapper.start(characteristic);
        //压缩后长度大于125时，请求高连接优先级
        if (jpetToBleLength > 125) {
            try {
                Log.d("HudProtocolManagerWrapper", "requestConnectionPriority CONNECTION_PRIORITY_HIGH");
                mBluetoothGatt.requestConnectionPriority(BluetoothGatt.CONNECTION_PRIORITY_HIGH);
            } catch (Exception e) {
                Log.e("HudProtocolManagerWrapper", String.valueOf(e.getMessage()));
            }
        }
        // needEncode is a static field of Command, so this setting applies to every command built
        // after this point, not only to this link.
        Command.needEncode = needEncode;
        sendBleHandShake(characteristic);
    }

    /**
     * Clears the waiting flag and signals the writer so it can send the next queued chunk for this
     * characteristic.
     */
    void onCharacteristicWrite(BluetoothGattCharacteristic characteristic) {
        writeWrapper.setIsWaitingWriteFinish(false);
        writeWrapper.singalWriteFinish(characteristic);
    }

    /**
     * @param characteristic  特征描述
     * @param supportNewAESEncode 是否需要解密
     */
    void onCharacteristicChanged(BluetoothGattCharacteristic characteristic, boolean supportNewAESEncode) {
        // needDecode is set before onReceive so the flag applies to this packet; complete commands
        // come back through mDataCallback.
        DataManager dataManager = getDataManager(characteristic);
        dataManager.needDecode = supportNewAESEncode;
        dataManager.onReceive(characteristic.getValue());
    }

    /**
     * Pushes the new MTU to existing DataManagers and the writer; DataManagers created later get
     * it from getDataManager. A 0x58 reply carrying an MTU above 0 also calls this.
     */
    void onMtuChanged(int newMtu) {
        mtu = newMtu;
        for (DataManager value : mDataManagerMap.values()) {
            value.setBleToJpetLength(jpetToBleLength);
            value.setMtu(newMtu);
        }
        writeWrapper.setMtu(newMtu);
    }

    public void setReceiveCallback(IReceiveCallback receiveCallback) {
        mReceiveCallback = receiveCallback;
    }

    /**
     * Destination info support is read from hudSupportFunction, which stays 0 until the HUD sends
     * a 0x14 reply.
     */
    void writeNaviInfo(BluetoothGattCharacteristic characteristic, NaviInfo naviInfo) {
        //支持导航目的地信息
        boolean supportNaviDestinationInfo = EC_BTP_P2C_HUD.isSupportNaviDestination(hudSupportFunction);
        writeWrapper.putCommand(characteristic, CommandParser.createNaviInfoCommand(naviInfo, naviNewRule, supportNaviDestinationInfo), getDataManager(characteristic));
    }

    void writeNaviEnd(BluetoothGattCharacteristic characteristic) {
        writeWrapper.putCommand(characteristic, CommandParser.createNaviEndCommand(), getDataManager(characteristic));
    }

    /**
     * The format follows the last app-message config received: 0x63 selects the new command, 0x22
     * the old one, and the old one is used before either arrives.
     */
    void writeAppMessage(BluetoothGattCharacteristic characteristic, AppMessage appMessage) {
        if (mAppMessageNew) {
            writeWrapper.putCommand(characteristic, CommandParser.createAppMessageCommandNew(appMessage), getDataManager(characteristic));
        } else {
            writeWrapper.putCommand(characteristic, CommandParser.createAppMessageCommand(appMessage), getDataManager(characteristic));
        }
    }

    void writeWeatherInfo(BluetoothGattCharacteristic characteristic, WeatherInfo weatherInfo) {
        writeWrapper.putCommand(characteristic, CommandParser.createWeatherInfoCommand(weatherInfo), getDataManager(characteristic));
    }

    void writeAltitude(BluetoothGattCharacteristic characteristic, int altitude) {
        writeWrapper.putCommand(characteristic, CommandParser.createAltitudeCommand(altitude), getDataManager(characteristic));
    }

    void writeCallInfo(BluetoothGattCharacteristic characteristic, CallInfo callInfo) {
        writeWrapper.putCommand(characteristic, CommandParser.createCallInfoCommand(callInfo), getDataManager(characteristic));
    }

    void writeTime(BluetoothGattCharacteristic characteristic, String time) {
        writeWrapper.putCommand(characteristic, CommandParser.createTimeCommand(time), getDataManager(characteristic));
    }

    /**
     * Raw bytes go to putTransparentProtocol without CommandParser framing.
     */
    void writeTransparentProtocol(BluetoothGattCharacteristic characteristic, byte[] transparentProtocol) {
        writeWrapper.putTransparentProtocol(characteristic, transparentProtocol, getDataManager(characteristic));
    }

    /**
     * 透传虚拟命令
     */
    void writeVirtual2(BluetoothGattCharacteristic btDev, byte[] transparentProtocol) {
        // Bytes go to the writer's separate virtual command path, whose wait flag is read by
        // isCanSendVirtualCommand.
        writeWrapper.putVirtualCommand2(btDev, transparentProtocol, getDataManager(btDev));
    }

    /**
     * The value is kept here for the connection priority check and forwarded to the writer;
     * existing DataManagers receive it only on the next onMtuChanged.
     */
    void setBleToJpetLength(int bleToJpetLength) {
        this.jpetToBleLength = bleToJpetLength;
        writeWrapper.setBleToJpetLength(this.jpetToBleLength);
    }

    void writeWeatherInfoNew(BluetoothGattCharacteristic characteristic, WeatherInfo weatherInfo) {
        writeWrapper.putCommand(characteristic, CommandParser.createWeatherInfoNewCommand(weatherInfo), getDataManager(characteristic));
    }

    void writeGPS(BluetoothGattCharacteristic characteristic, GpsInfo gpsInfo) {
        writeWrapper.putCommand(characteristic, CommandParser.createGPSCommand(gpsInfo), getDataManager(characteristic));
    }

    /**
     * Returns the writer's virtual waiting flag as it stands.
     */
    public boolean isCanSendVirtualCommand() {
        return writeWrapper.isVirtualWaitingWriteFinish();
    }

    public void setBleMessageCallback(BleMessageCallback bleMessageCallback) {
        mBleMessageCallback = bleMessageCallback;
        writeWrapper.setBleMessageCallback(mBleMessageCallback);
    }

    void stopWrite() {
        writeWrapper.stopWrite();
    }

    /**
     * Every received command is handled on the main thread; mReceiveCallback is checked inside the
     * posted runnable, so commands are skipped while it is null, and unknown heads are ignored.
     */
    private final DataManager.Callback mDataCallback = new DataManager.Callback() {
        @Override
        public void onReceiveCommand(final BluetoothGattCharacteristic characteristic, final int head, final byte[] data) {
            MAIN_HANDLER.post(() -> {
                if (mReceiveCallback != null) {

                    HudProtocolLogger.d("onReceiveCommand:" + head);
                    switch (head) {
                        case 0x02:
                            mReceiveCallback.onReceiveQueryWeather();
                            break;
                        case 0x03:
                            mReceiveCallback.onReceiveLocation();
                            break;
                        case 0x04:
                            mReceiveCallback.onReceiveTheme();
                            break;
                        case 0x05:
                            mReceiveCallback.onReceiveGuide();
                            break;
                        case 0x08:
                            mReceiveCallback.onReceiveCompass();
                            break;
                        case 0x23:
                            mReceiveCallback.onReceiveKeyboard();
                            break;
                        case 0x35:
                            mReceiveCallback.onReceiveConsumeOilHistory(CommandCompatibleReceiveParser.getOilHistoryInfo(data));
                            break;
                        case 0x31:
                            mReceiveCallback.onReceiveVanReportSupportMode();
                            break;
                        case 0x32:
                            mReceiveCallback.onReceiveVanRealtime(CommandCompatibleReceiveParser.getVanRealtimeOrNoneRealTimeData(data));
                            break;
                        case 0x33:
                            mReceiveCallback.onReceiveVanNonRealtime(CommandCompatibleReceiveParser.getVanRealtimeOrNoneRealTimeData(data));
                            break;
                        case 0x34:
                            mReceiveCallback.onReceiveVanCustomize();
                            break;
                        case 0x52:
                            mReceiveCallback.onReceiveEcBtpNotifyApInfo();
                            break;
                        case 0x53:
                            mReceiveCallback.onReceiveEcBtpNotifyCarNetInfo(CommandCompatibleReceiveParser.getCarNetInfo(data));
                            break;
                        case 0x50:
                            // A build-net reply carries JSON text; it is logged as UTF-8 and then
                            // mapped to a build-net callback.
                            HudProtocolLogger.d("Command.COMMAND_EC_BTP_REQUEST_BUILD_NET:" + new String(data, StandardCharsets.UTF_8));
                            handleBuildType(CommandCompatibleReceiveParser.getBuildNetInfo(data));
                            break;
                        case 0x01:
                            mReceiveCallback.onReceiveSyncTime();
                            break;
                        case 0x30://老版握手消息
                            // The old handshake reply goes through onBleHandShakeResponse, which
                            // may cancel old verification.
                            BleHandShakeResponse bleHandShakeResponse = CommandReceiveParser.parseHandShakeOlder(data);
                            onBleHandShakeResponse(characteristic, bleHandShakeResponse);
                            break;
                        case 0x14:
                            Map<String, Integer> temp = CommandReceiveParser.parseNaviHud(data);
                            HudProtocolLogger.d("COMMAND_NAVI_HUD  temp= " + new Gson().toJson(temp));
                            // Missing keys read as 0 through optInteger, so hudOpened is true only
                            // when the value is exactly 1, e.g. {"hudOpened":2} gives false.
                            boolean hudOpened = optInteger(temp.get("hudOpened")) == 1;
                            int maxNaviIcon = optInteger(temp.get("maxNaviIcon"));
                            hudSupportFunction = optInteger(temp.get("function"));
                            if (mReceiveCallback != null) {
                                mReceiveCallback.onReceiveNaviHud(hudOpened, maxNaviIcon, hudSupportFunction);
                            }
                            break;
                        case 0x58://新版握手消息回复
                            BleHandShakeResponse outMessage = CommandReceiveParser.parseHandShakeOuter(data);
                            // The MTU from the reply is applied before the handshake is handled,
                            // so the verify result and later writes use the new size.
                            if (outMessage.getMtu() > 0) {
                                onMtuChanged(outMessage.getMtu());
                            }
                            if (outMessage instanceof BleHandShakeOuterResponse) {
                                BleHandShakeOuterResponse handShakeOuterResponse = (BleHandShakeOuterResponse) outMessage;
                                // The channel is computed from the key here so the JSON passed to
                                // the callback already contains it.
                                String channel = ChannelUtils.getChannel(handShakeOuterResponse.getKey());
                                handShakeOuterResponse.setChannel(channel);
                            }
                            onBleHandShakeResponse(characteristic, outMessage);
                            break;
                        case 0x59://新版握手消息回复
                            BleHandShakeResponse innerHandShakeResponse = CommandReceiveParser.parseHandShakeInner(data);
                            onBleHandShakeResponse(characteristic, innerHandShakeResponse);
                            break;
                        case 0x55:
                            mReceiveCallback.onReceiveQueryTime();
                            break;
                        case 0x56:
                            mReceiveCallback.onReceiveQueryWeatherNew();
                            break;
                        case 0x63:
                            // The format flag changes only when parsing succeeds; a null parse
                            // keeps the previous app-message format.
                            AppMessageConfig appMessageConfigNew = CommandReceiveParser.parseAppMessageConfig(data, true);
                            if (appMessageConfigNew != null) {
                                mAppMessageNew = true;
                                mReceiveCallback.onReceiveAppMessageConfig(appMessageConfigNew);
                            }
                            break;
                        case 0x22:
                            AppMessageConfig appMessageConfig = CommandReceiveParser.parseAppMessageConfig(data, false);
                            if (appMessageConfig != null) {
                                mAppMessageNew = false;
                                mReceiveCallback.onReceiveAppMessageConfig(appMessageConfig);
                            }
                            break;
                        case 0x07:
                            mReceiveCallback.onReceiveQueryAltitude();
                            break;
                        case 0x64:
                            HudProtocolLogger.d("Command.COMMAND_CREATE_VIRTUAL_VIEW");
                            // The create-virtual-view payload is decoded as UTF-8 text before it
                            // is passed on.
                            mReceiveCallback.onReceiveCreateVirtualView(new String(data, 0, data.length, StandardCharsets.UTF_8));
                            break;
                        case 0x65:
                            HudProtocolLogger.d("Command.COMMAND_DESTROY_VIRTUAL_VIEW");
                            mReceiveCallback.onReceiveDestroyVirtualView();
                            break;
                        case 0x57:
                            mReceiveCallback.onReceiveQueryGps();

                            break;
                        case 0x20:
                            mReceiveCallback.onReceiveCallConfig(CommandReceiveParser.parseCallConfig(data));
                            break;
                        default:
                    }
                }

            });
        }
    };

    /**
     * When connectivity changes while connected, old verification has been chosen and verification
     * is needed, it is retried 5000 ms later; removing first keeps repeated broadcasts from
     * stacking attempts.
     */
    private class StateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                if (mConnectedDevice != null) {
                    if (mVerifyType == MSG_VERIFY_OLD && needVerify) {
                        handler.removeMessages(MSG_VERIFY_OLD);
                        handler.sendEmptyMessageDelayed(MSG_VERIFY_OLD, protocolDistinctionDelay);
                    }
                }
            }
        }
    }

    /**
     * Synchronized because the main thread, the work thread and callers of the write methods all
     * reach it; it creates one DataManager per characteristic UUID with the shared callback and
     * the current MTU, and returns the existing one on later calls.
     */
    private synchronized DataManager getDataManager(BluetoothGattCharacteristic btDev) {
        UUID uuid = btDev.getUuid();
        DataManager dataManager = mDataManagerMap.get(uuid);
        if (dataManager == null) {
            dataManager = new DataManager(btDev);
            dataManager.setCallback(mDataCallback);
            dataManager.setMtu(mtu);
        }
        mDataManagerMap.put(uuid, dataManager);
        return dataManager;
    }

    /**
     * Treats a missing map entry as 0.
     */
    private int optInteger(Integer value) {
        return value == null ? 0 : value;
    }

    private class WorkHandler extends Handler {

        WorkHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Runs on the work thread, so the handshake write and old verification never run on
            // the main thread.
            switch (msg.what) {
                case MSG_SEND_HANDSHAKE:
                    if (msg.obj instanceof BluetoothGattCharacteristic) {
                        BluetoothGattCharacteristic btDev = (BluetoothGattCharacteristic) msg.obj;
                        boolean isWriting = writeWrapper.isWaitingWriteFinish();
                        HudProtocolLogger.d("handleMessage isWaitingWriteFinish ：" + isWriting);
                        // A write still marked as waiting is cleared so the handshake is not held
                        // behind an unacknowledged write.
                        if (isWriting) {
                            writeWrapper.setIsWaitingWriteFinish(false);
                        }
                        PhoneInfo phoneInfo = new PhoneInfo();
                        // The handshake identifies the phone by the value from
                        // HttpConstant.getImei.
                        phoneInfo.setPhoneID(HttpConstant.getImei(mContext));
                        HudProtocolLogger.d("handleMessage phoneInfo ： " + new Gson().toJson(phoneInfo));
                        writeWrapper.putCommand(btDev, CommandParser.createHandShakeCommand(phoneInfo), getDataManager(btDev));

                    }
                    break;
                // Reached only when no new-protocol reply removed the timer; mVerifyType becomes
                // old so later connectivity changes retry verification.
                case MSG_VERIFY_OLD:
                    HudProtocolLogger.d("  handleMessage  needVerify = " + needVerify);
                    if (mConnectedDevice != null) {
                        if (needVerify) {
                            mVerifyType = MSG_VERIFY_OLD;
                            verifyOld(mConnectedDevice);
                        }
                        // The null handshake and fixed navi values are reported even when
                        // needVerify is false, so the caller always hears back after the timeout.
                        if (mReceiveCallback != null) {
                            HudProtocolLogger.d("  handleMessage  needVerify = " + needVerify);
                            mReceiveCallback.onBleHandShakeResponse(null,protocolCompatibleHelper.isNewProtocol());
                            mReceiveCallback.onReceiveNaviHud(true, 53, 0);
                        }
                    } else {
                        HudProtocolLogger.e("verifyOldRunnable connectedDevice null");
                    }
                    break;
                default:
            }
        }
    }

    /**
     *  以下是兼容协议的蓝牙写命令
     */
    public void writeSyncTime(BluetoothGattCharacteristic blueDevice) {
        // Sends local time as UTC milliseconds plus the zone offset at this instant, including
        // daylight saving; at UTC+8 the offset adds 28,800,000 ms.
        TimeZone timeZone = TimeZone.getDefault();
        writeWrapper.putCommand(blueDevice,
                CommandCompatibleParser.createSyncTime(System.currentTimeMillis() + timeZone.getOffset(System.currentTimeMillis())),
                getDataManager(blueDevice));
    }

    /**
     * Nothing is written when supportBle is false.
     */
    public void writeBuildNetRequest(BluetoothGattCharacteristic blueDevice,boolean supportBle) {
        if (supportBle){
            writeWrapper.putCommand(blueDevice, CommandCompatibleParser.createBuildNet(), getDataManager(blueDevice));
        }
    }

    public void writeLocation(BluetoothGattCharacteristic blueDevice, Location location) {
        writeWrapper.putCommand(blueDevice,
                CommandCompatibleParser.createLocation(location), getDataManager(blueDevice)
        );
    }

    public void writeTheme(BluetoothGattCharacteristic blueDevice, int theme) {
        writeWrapper.putCommand(blueDevice,
                CommandCompatibleParser.createTheme(theme), getDataManager(blueDevice)
        );
    }

    public void writeGuide(BluetoothGattCharacteristic blueDevice) {
        writeWrapper.putCommand(blueDevice,
                CommandCompatibleParser.createGuide(), getDataManager(blueDevice)
        );
    }

    public void writeCompass(BluetoothGattCharacteristic blueDevice, int degree) {
        writeWrapper.putCommand(blueDevice,
                CommandCompatibleParser.createCompass(degree), getDataManager(blueDevice)
        );
    }

    public void writeKeyboard(BluetoothGattCharacteristic blueDevice) {
        writeWrapper.putCommand(blueDevice,
                CommandCompatibleParser.createKeyboard(), getDataManager(blueDevice)
        );
    }

    public void writeConsumeOilHistory(BluetoothGattCharacteristic blueDevice) {
    }

    public void writeVanReportSupportMode(BluetoothGattCharacteristic blueDevice, byte[] bytes) {
        writeWrapper.putCommand(blueDevice,
                CommandCompatibleParser.createVanReportSupportMode(bytes), getDataManager(blueDevice)
        );
    }

    public void writeVanRealtime(BluetoothGattCharacteristic blueDevice) {
    }

    public void writeVanNonRealtime(BluetoothGattCharacteristic blueDevice) {
    }

    public void writeVanCustomize(BluetoothGattCharacteristic blueDevice) {
    }

    public void writeEcBtpRequestBuildNet(BluetoothGattCharacteristic blueDevice, String ssid, String password, String ip, String gateway) {
        // The AP details are serialized to JSON and sent as UTF-8 bytes inside the notify-AP
        // command.
        PhoneApInfo phoneApInfo = new PhoneApInfo(ssid, password,ip,gateway);
        HudProtocolLogger.d("writeEcBtpRequestBuildNet   apInfo = " + new Gson().toJson(phoneApInfo));
        byte[] bytes = new Gson().toJson(phoneApInfo).getBytes(StandardCharsets.UTF_8);
        writeWrapper.putCommand(blueDevice, CommandCompatibleParser.createNotifyApInfo(bytes), getDataManager(blueDevice));
    }

    public void writeEcBtpRequestBuildNet(BluetoothGattCharacteristic blueDevice, String ssid, String password, String ip, String gateway, String dns) {
        // Same as the overload above, with a dns field added to the JSON.
        PhoneApInfo phoneApInfo = new PhoneApInfo(ssid, password,ip,gateway,dns);
        HudProtocolLogger.d("writeEcBtpRequestBuildNet   apInfo = " + new Gson().toJson(phoneApInfo));
        byte[] bytes = new Gson().toJson(phoneApInfo).getBytes(StandardCharsets.UTF_8);
        writeWrapper.putCommand(blueDevice, CommandCompatibleParser.createNotifyApInfo(bytes), getDataManager(blueDevice));
    }

    public void writeEcBtpNotifyApInfo(BluetoothGattCharacteristic blueDevice) {
    }

    public void writeEcBtpNotifyCarNetInfo(BluetoothGattCharacteristic blueDevice) {
    }

    /**
     * Writes the build-net-finish notice as a fixed command with no arguments.
     */
    public void writeEcBtpNotifyBuildNetFinish(BluetoothGattCharacteristic blueDevice) {
        writeWrapper.putCommand(blueDevice,
                CommandCompatibleParser.createNotifyBuildNetFinish(), getDataManager(blueDevice)
        );
    }

    /**
     * True from onConnected until onDisconnected, since only those two methods set the device
     * field.
     */
    public boolean isConnected() {
        return mConnectedDevice != null;
    }
}
