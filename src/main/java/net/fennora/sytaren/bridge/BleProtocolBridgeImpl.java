/*
 * Handles messages from a connected car device and turns each one into work for the app's data,
 * navigation, networking, permission and statistics helpers. The handshake response is the central
 * step: it records the device's channel and identifier, reads a bitmask of supported functions,
 * and decides whether network building over the phone is allowed. Connection state is kept in
 * instance fields shared across callbacks: onDeviceConnected stamps the connect time, the
 * handshake fills the channel and identifier, and onDeviceDisconnected reports them and clears the
 * per-connection flags. Query messages are answered by reading current location, time or weather
 * and sending the result back through the response bridge.
 */
package net.fennora.sytaren.bridge;

import android.text.TextUtils;

import java.util.Calendar;
import java.util.HashMap;

import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.MobclickAgent;
import net.fennora.sytaren.baidumap.BMapDataController;
import net.fennora.sytaren.baidumap.BaiduMapEntryHelper;
import net.fennora.sytaren.ble.BleDispatcher;
import net.fennora.sytaren.ble.controller.BleDataController;
import net.fennora.sytaren.ble.wrapper.WeatherInfoWrapper;
import net.fennora.sytaren.ble_net.BleNetHelper;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.field.NewMotion;
import net.fennora.sytaren.config.KeyConfig;
import net.fennora.sytaren.navi.hud.HUDManager;
import net.fennora.sytaren.navi.location.LocationProviderProxy;
import net.fennora.sytaren.navi.map_license.MapLicenseManager;
import net.fennora.sytaren.navi.model.LocationInfo;
import net.fennora.sytaren.navi.presenter.NaviDataManager;
import net.fennora.sytaren.navi.utils.WeatherPresenter;
import net.fennora.sytaren.permission.CheckingPermission;
import net.fennora.sytaren.permission.CheckingPermissionEntityUtils;
import net.fennora.sytaren.permission.CheckingReadNotificationPermission;
import net.fennora.sytaren.utils.BleConnectHelper;
import net.fennora.sytaren.utils.Config;
import net.fennora.sytaren.utils.ConnectHelper;
import net.fennora.sytaren.utils.ConnectStatisticsUtil;
import net.fennora.sytaren.utils.GsonUtils;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.NetUtils;
import net.fennora.sytaren.utils.PermissionCheck;
import net.fennora.sytaren.utils.SlaverOpenHelper;
import net.fennora.sytaren.utils.SpUtil;
import net.fennora.sytaren.utils.SystemStatusMsgManager;
import net.fennora.sytaren.utils.WifiHotspotUtils;
import net.fennora.sytaren.weather.OnWeatherResultListener;
import net.fennora.sytaren.weather.entity.Lives;
import net.fennora.sytaren.weather.entity.WeatherInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class BleProtocolBridgeImpl implements BleProtocolBridgeInterface {
    /**
     * Identifier taken from the handshake "uuid" field; cleared on an empty handshake and passed
     * to the disconnect statistics.
     */
    private String carHuid;
    /**
     * Empty until a handshake supplies one, and returned by getBleChannel.
     */
    private String connectChannel = "";//蓝牙连接的手机类型
    /**
     * Milliseconds since the epoch at the last onDeviceConnected, used to report the connection's
     * duration on disconnect.
     */
    private long connectTime;
    /**
     * Ensures the notification permission is asked for at most once per connection;
     * onDeviceDisconnected resets it.
     */
    private boolean notificationPermissionRequested = false;

    @Override
    public void init() {
        L.d("BleProtocolBridgeImpl", "init : ");
    }

    @Override
    public void onReceiveSyncTime() {
        L.d("BleProtocolBridgeImpl", "onReceiveSyncTime: ");
        BleDataController.get().commandSyncTime();
    }

    @Override
    public void onReceiveQueryWeather() {
        L.d("BleProtocolBridgeImpl", "onReceiveQueryWeather: ");
        BleDataController.get().commandWeather();
    }

    @Override
    public void onReceiveQueryAltitude() {
        L.d("BleProtocolBridgeImpl", "onReceiveQueryAltitude: ");
        BleDataController.get().commandAltitude();
    }

    @Override
    public void onReceiveLocation() {
        L.d("BleProtocolBridgeImpl", "onReceiveLocation: ");
        BleDataController.get().commandLocation();
    }

    @Override
    public void onReceiveVanReportSupportMode() {
        L.d("BleProtocolBridgeImpl", "onReceiveVanReportSupportMode: ");
        BleDataController.get().onReceiveVanReportSupportMode();
    }

    @Override
    public void onReceiveVan(HashMap<Byte, Integer> vanMap) {
        // Unlike most handlers here, this one forwards without logging.
        BleDataController.get().commandVan(vanMap);
    }

    @Override
    public void onReceiveConsumeOilHistory(String carHuid) {
        BleDataController.get().commandConsumeOilHistory(carHuid);
    }

    @Override
    public void onReceiveAppMessageConfig(boolean supportSms, boolean supportQQ, boolean supportWechat, boolean supportWhatsApp) {
        L.d("BleProtocolBridgeImpl", "onReceiveAppMessageConfig: " +
                "supportSms = " + supportSms +
                ", supportQQ = " + supportQQ +
                ", supportWechat = " + supportWechat +
                ", supportWhatsApp = " + supportWhatsApp);
        // Only the first three flags are stored; the fourth flag is logged and then ignored.
        SystemStatusMsgManager.getInstance().setSupportBleMsgType(supportSms, supportQQ, supportWechat);

        // 检查读取通知栏权限, 只请求一次
        if (!notificationPermissionRequested && (supportSms || supportQQ || supportWechat)) {
            // The permission helper may return a different checker type, and in that case the flag
            // stays false so a later config message tries again.
            CheckingPermission checkingPermission = CheckingPermissionEntityUtils.getCheckingPermissionFromType(MainApplication.getInstance(), PermissionCheck.PERMISSION_READ_NOTIFICATION);
            if (checkingPermission instanceof CheckingReadNotificationPermission) {
                // The flag is set before the grant check, so even an already-granted permission
                // counts as the one request for this connection.
                notificationPermissionRequested = true;
                ((CheckingReadNotificationPermission) checkingPermission).setJumpWeChat(false);
                CheckingPermission.PermissionState state = checkingPermission.checkPermission();
                boolean notificationPermission = (state == CheckingPermission.PermissionState.STATE_GRANT);
                L.d("BleProtocolBridgeImpl", "onReceiveAppMessageConfig: is NotificationPermission Grant = " + notificationPermission);
                if (!notificationPermission) {
                    // Runs the permission request only when the check did not report STATE_GRANT.
                    PermissionCheck.checkFennoRaPermissions(checkingPermission, null);
                }
            }
        }
    }

    @Override
    public void onReceiveCallConfig(boolean support) {
        // The support flag is only received here; nothing else acts on it.
        L.d("BleProtocolBridgeImpl", "onReceiveCallConfig: ");
    }

    @Override
    public void onBleHandShakeResponse(String handshakeResponse, boolean belt) {
        L.d("BleProtocolBridgeImpl", "onBleHandShakeResponse() bleHandShakeResponse:" + handshakeResponse + ", isNewProtocol:" + belt);
        // The helper always sees the raw response, including an empty one, before any parsing
        // happens here.
        BleConnectHelper.get().onBleHandShakeResponse(handshakeResponse, belt);
        if (KeyConfig.get().supportTrueBle()) {
            // 设置支持手机与车机直接进行蓝牙连接
            BleConnectHelper.get().setSupportBleConnect(true);
        }
        // Stays true on the empty-response path, but only the non-empty path passes it to
        // WifiHotspotUtils.
        boolean supportBuildNet = true;
        String uuid = "";
        // An empty response clears the stored channel and identifier and turns on HUD sending for
        // whichever map controllers are enabled, without waiting for a navigation HUD message.
        if (TextUtils.isEmpty(handshakeResponse)) {
            carHuid = "";
            connectChannel = "";
            if (NaviBridge.getImpl().enableNavi()) {
                NaviDataManager.get().setCanStartSendBleHudInfo(true);
            }
            if (NaviBridge.getImpl().enableBaidu()) {
                BMapDataController.get().setCanStartSendBleHudInfo(true);
            }
            if (Config.isMotoOrEasyRide() && !belt) {// 旧协议同步时间
                // Schedules the time sync 5000 ms later on the main thread, and only for an
                // old-protocol handshake on those builds.
                CBThreadPoolExecutor.runOnMainThread(() -> BleRespBridge.getImpl().sendSyncTimeOld(), 5 * 1000);
            }
        } else {
            boolean supportPhoneBuildNetUseBle = false;
            try {
                // If the text is not valid JSON, this line throws before connectChannel and
                // carHuid are assigned, so both keep their values from an earlier handshake.
                JSONObject jsonObject = new JSONObject(handshakeResponse);
                // optInt gives 0 when the field is missing, which clears every feature bit below.
                int supportFunction = jsonObject.optInt("supportFunction");
                connectChannel = jsonObject.optString("channel");
                String flavor = jsonObject.optString("flavor");
                String carConfig = jsonObject.optString("carConfig");
                String carBrand = jsonObject.optString("carBrand");
                String carModel = jsonObject.optString("carModel");
                int blesdk = jsonObject.optInt("blesdk");
                uuid = jsonObject.optString("uuid");
                // The literal "(null)" in any letter case counts as no identifier, the same as an
                // empty string.
                if (!TextUtils.isEmpty(uuid) && uuid.equalsIgnoreCase("(null)")) {
                    uuid = "";
                }
                carHuid = uuid;
                // 校验蓝牙协议是否高级蓝牙
                boolean isAdvanceBle = blesdk == 1;
                // An advanced-protocol device (blesdk == 1) whose flavor fails the check is
                // disconnected, and the early return skips the client-info commands, the map
                // license notification and the statistics.
                if (flavor != null && !flavor.isEmpty() && isAdvanceBle && !SlaverOpenHelper.checkFlavor(Integer.valueOf(flavor), connectChannel)) {
                    L.d("BleProtocolBridgeImpl", "check flavor error");
                    BleDispatcher.get().disconnectHudDevice(true);
                    return;
                }
                if (!TextUtils.isEmpty(uuid)) {
                    SpUtil.setCarHuid(MainApplication.getInstance(), uuid);
                }
                if (null != carModel && !carModel.isEmpty() && Config.isNeutral()) {
                    new ConnectHelper().getAppIconId(carConfig, carBrand, carModel);
                }
                WifiHotspotUtils.onHandShakeResponse(MainApplication.getInstance(), connectChannel);
                // Example: supportFunction 10 (0x0A) has bit 0x02 set, so phone building over BLE
                // is true; bit 0x04 is clear, so no AP is built on app start; bit 0x08 is set, so
                // supportBuildNet stays true.
                supportPhoneBuildNetUseBle = (supportFunction & 0x02) == 0x02;
                BleNetHelper.get().setNeedBuildApOnAppStart((supportFunction & 0x04) == 0x04);
                if ((supportFunction & 0x08) != 0x08) {
                    supportBuildNet = false;
                }
            } catch (JSONException e) {
                L.e("BleProtocolBridgeImpl", "onBleHandShakeResponse: error " + e.getMessage());
                // On a parse failure, network building is reported as unsupported and
                // supportPhoneBuildNetUseBle stays false for commandClientInfo.
                supportBuildNet = false;
            }
            WifiHotspotUtils.setSupportIP(supportBuildNet);
            BleNetHelper.get().commandClientInfo(supportPhoneBuildNetUseBle);
            BleDataController.get().onBleHandShakeResponse(handshakeResponse);
        }

        // 通知地图建网获取client info结束;
        MapLicenseManager.getManager().onReceiveClientInfoEnd(connectChannel, uuid);
        // 百度地图client info scheme 方式设置getMapInfo,
        BaiduMapEntryHelper.getInstance().onReceiveClientInfoEnd();
        // Reached on both handshake paths; uuid is empty unless the JSON supplied one.
        if (!TextUtils.isEmpty(connectChannel)) {
            String ble = WifiHotspotUtils.getChannel();
            L.d("BleProtocolBridgeImpl", "isBleFord = " + ble);
            // The connect event is sent unless the hotspot utility's channel equals one of these
            // three codes.
            if (!"43501".equals(ble) && !"43503".equals(ble) && !"47501".equals(ble)) {
                HashMap<String, String> map = new HashMap<>();
                map.put("connect_channel", connectChannel);// 蓝牙连接手机类型
                // Records the hour of day in 24-hour form, 0 to 23, as the connection time.
                map.put("Connection_Time", String.valueOf(Calendar.getInstance().get(Calendar.HOUR_OF_DAY)));// 连接时间
                MobclickAgent.onAction(NewMotion.HOME_CAR_MACHINE_CONNECT, map);
            }
        }
    }

    @Override
    public void onReceiveQueryGps() {
        L.d("BleProtocolBridgeImpl", "onReceiveQueryGps: ");
        LocationInfo locationInfo = LocationProviderProxy.get().getCurrentLocation();
        // With no current location, latitude and longitude are both sent as 0 while altitude and
        // address are still read.
        double lat = 0;
        double lon = 0;
        if (null != locationInfo) {
            lon = locationInfo.longitude;
            lat = locationInfo.latitude;
        } else {
            L.e("BleProtocolBridgeImpl", "sendGps: locationInfo is null");
        }
        double altitude = LocationProviderProxy.get().getNearestAltitude();
        String address = LocationProviderProxy.get().getAddress();
        L.d("BleProtocolBridgeImpl", String.format("sendGps  lat = %s  lat = %s  altitude = %s", lat, lon, altitude));
        // The response takes altitude first, then longitude before latitude.
        BleRespBridge.getImpl().sendGPS(altitude, lon, lat, address);
    }

    @Override
    public void onReceiveNaviHud(boolean status, int naviIconVersion, int naviFunctionVersion) {
        L.d("BleProtocolBridgeImpl", String.format("ble onReceiveNaviHud: hudOpened = %s  maxNaviIcon = %s supportFunction = %s ", status, naviIconVersion, naviFunctionVersion));

        if (NaviBridge.getImpl().enableNavi()) {
            // The status flag turns HUD sending on or off for each enabled map controller; a
            // controller that is disabled is only logged.
            NaviDataManager.get().setCanStartSendBleHudInfo(status);
        } else {
            L.e("BleProtocolBridgeImpl", "not support Amap");
        }
        if (NaviBridge.getImpl().enableBaidu()) {
            BMapDataController.get().setCanStartSendBleHudInfo(status);
        } else {
            L.e("BleProtocolBridgeImpl", "not support Bmap");
        }
        // Stored in static HUDManager fields, so the versions apply across the app until the next
        // navigation HUD message changes them.
        HUDManager.maxNaviIcon = naviIconVersion;
        HUDManager.supportFunction = naviFunctionVersion;
    }

    @Override
    public void onReceiveQueryTime() {
        L.d("BleProtocolBridgeImpl", "onReceiveQueryTime: ");
        BleRespBridge.getImpl().sendTime();
    }

    @Override
    public void onReceiveQueryWeatherNew() {
        L.d("BleProtocolBridgeImpl", "onRaceiveQueryWeatherNew: ");
        sendWeatherLive();
    }

    @Override
    public void onDeviceConnected() {
        L.d("BleProtocolBridgeImpl", "onDeviceConnected: ");
        // The connect time is taken here, so a disconnect without a preceding connect reports with
        // the previous connection's time, or 0 if none.
        connectTime = System.currentTimeMillis();
        if (NaviBridge.getImpl().enableNavi()) {
            // HUD sending stays off after a new connection until a handshake with an empty
            // response or a navigation HUD message with status true turns it on.
            NaviDataManager.get().setCanStartSendBleHudInfo(false);
        } else {
            L.e("BleProtocolBridgeImpl", "not support Amap");
        }
        if (NaviBridge.getImpl().enableBaidu()) {
            BMapDataController.get().setCanStartSendBleHudInfo(false);
        } else {
            L.e("BleProtocolBridgeImpl", "not support Bmap");
        }
    }

    @Override
    public void onDeviceDisconnected() {
        L.d("BleProtocolBridgeImpl", "onDeviceDisconnected: ");
        // Uses the channel and identifier from the last handshake; neither is cleared here.
        ConnectStatisticsUtil.uploadDisconnect(connectTime, connectChannel, carHuid);
        SystemStatusMsgManager.getInstance().setSupportBleMsgType(false, false, false);
        // Together with the cleared message types, this lets the next connection ask for the
        // notification permission again.
        notificationPermissionRequested = false;
    }

    @Override
    public void verifyResult(boolean result, String extra) {
        L.d("BleProtocolBridgeImpl", "verifyResult:  success  = " + result);
        // With no open network the result is dropped entirely: a failed result does not disconnect
        // and the data controller is not told.
        if (!NetUtils.isOpenNetWork(MainApplication.getInstance())) {
            return;
        }
        if (!result) {
            // A failed result disconnects the device first, and the controller is still given the
            // result afterwards.
            BleDispatcher.get().disconnectHudDevice(true);
        }
        BleDataController.get().verifyResult(result, extra);
    }

    public void sendWeatherLive() {
        L.d("BleProtocolBridgeImpl", "sendWeatherLive()");
        final String districtCode = WeatherPresenter.getPresenter().getCityCode();
        // Without a city code, no weather request is made and nothing is sent back.
        if (TextUtils.isEmpty(districtCode)) {
            L.e("BleProtocolBridgeImpl", "sendWeatherLive districtCode is null");
            return;
        }
        // Passing true and the district code asks the presenter for weather; the listener below
        // decides what is sent.
        WeatherPresenter.getPresenter().getWeatherInfo(true, districtCode, new OnWeatherResultListener() {
            @Override
            public void onWeatherResult(WeatherInfo weatherInfo) {
                // Nothing is sent when the result or its live section is missing.
                if (null != weatherInfo) {
                    Lives live = weatherInfo.getLives();
                    if (null != live) {
                        L.d("BleProtocolBridgeImpl", "live  成功");
                        WeatherInfoWrapper mWeatherInfo = new WeatherInfoWrapper("AMAP");
                        mWeatherInfo.setArea(districtCode);
                        mWeatherInfo.setWeather(live.getWeather());
                        mWeatherInfo.setWindPower(live.getWindPower());
                        mWeatherInfo.setWindDirection(live.getWindDirection());
                        // Temperature and humidity arrive as strings and are parsed as whole
                        // numbers before sending.
                        mWeatherInfo.setTemperature(Integer.parseInt(live.getTemperature()));
                        mWeatherInfo.setHumidity(Integer.parseInt(live.getHumidity()));
                        L.d("BleProtocolBridgeImpl", "onWeatherLiveSearched: wrapper = " + GsonUtils.toJson(mWeatherInfo));
                        // The area sent is the requested district code, not a value read from the
                        // weather result.
                        BleRespBridge.getImpl().sendWeather(districtCode, mWeatherInfo.getWeather(), mWeatherInfo.getWindPower(), mWeatherInfo.getWindDirection(),
                                mWeatherInfo.getTemperature(), mWeatherInfo.getHumidity());
                    }
                }
            }
        });
    }

    @Override
    public String getBleChannel() {
        return connectChannel;
    }

    @Override
    public void onBuildNetUsePhoneAp() {
        L.d("BleProtocolBridgeImpl", "onBuildNetUsePhoneAp: ");
        BleNetHelper.get().buildNetUsePhoneAp();
    }

    @Override
    public void onBuildNetUsePhoneAp(int frequency) {
        // Stores the frequency before starting the same build that the no-argument overload
        // starts.
        WifiHotspotUtils.setPhoneApFrequency(frequency);
        BleNetHelper.get().buildNetUsePhoneAp();
    }

    @Override
    public void onBuildNetNeedPhoneBuild(String data) {
        L.d("BleProtocolBridgeImpl", "onBuildNetNeedPhoneBuild: ");
        BleNetHelper.get().buildNetNeedPhoneBuild(data);
    }

    @Override
    public void onBuildNetSucceed(String data) {
        L.d("BleProtocolBridgeImpl", "onBuildNetSucceed: ");
        // The data argument is received but not passed on, as in the two auth handlers below.
        BleNetHelper.get().buildNetSucceed();
    }

    @Override
    public void onBuildNetAuthPending(String data) {
        L.d("BleProtocolBridgeImpl", "onBuildNetAuthPending: ");
        BleNetHelper.get().buildNetAuthPending();
    }

    @Override
    public void onBuildNetAuthFail(String data) {
        L.d("BleProtocolBridgeImpl", "onBuildNetAuthFail: ");
        BleNetHelper.get().buildNetAuthFail();
    }

    @Override
    public void onReceiveEcBtpNotifyCarNetInfo(String data) {
        L.d("BleProtocolBridgeImpl", "onReceiveEcBtpNotifyCarNetInfo: " + "carNetInfo = " + data);
        // Runs off the calling thread, and resets the network helper before it handles the new car
        // network info.
        CBThreadPoolExecutor.runOnSubThread(() -> {
            BleNetHelper.get().reset();
            BleNetHelper.get().notifyCarNetInfo(data);
        });
    }
}
