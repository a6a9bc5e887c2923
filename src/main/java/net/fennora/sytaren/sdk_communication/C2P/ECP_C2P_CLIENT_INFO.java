package net.fennora.sytaren.sdk_communication.C2P;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

import net.fennora.sytaren.common.base.ConnectType;
import net.fennora.sytaren.config.KeyConfig;
import net.fennora.sytaren.sdk_communication.IPxcCallback;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.sdk_communication.ReceiveCmdProcessor;
import net.fennora.sytaren.utils.ChannelUtil;
import net.fennora.sytaren.utils.Config;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.SpUtil;

/**
 * CLIENT_INFO, the first request of a head unit on the control pipe: a UTF-8 JSON object that
 * describes the car and what it supports. The keys are the names in the getters below (for
 * example "HUID", "channel", "flavor", "transportType", "supportScreenMirroring"); a missing
 * key reads as the default noted there, and "displayProductType" is an array indexed by display.
 * <p>
 * The car's flavor and channel must pass checkFlavor; then the host is asked
 * (IPxcCallback.onReceiveClientInfo, 0 = accept). An accepted car becomes the PXCForCar's client
 * info and gets the phone's own info back as the reply:
 * {"phoneType":"Android","packageName","versionName","versionCode","model","brand","sdkInt",
 * "pxcVersion"}. onReceiveClientInfoEnd follows once the reply is written.
 */
public class ECP_C2P_CLIENT_INFO extends ReceiveCmdProcessor {
    public static final int CMD = 0x00010010;

    /**
     * The newest PXC protocol version this phone side speaks.
     */
    public static final String PHONE_PXC_VERSION = "1.0.1";

    /**
     * Answer when the car's flavor or channel is refused.
     */
    private static final int ERROR_FLAVOR = -2147483642;
    /**
     * Answer when the request carries no readable JSON.
     */
    private static final int ERROR_CLIENT_INFO = -2147483644;

    private static final String TAG_LOG = "ECP_C2P_CLIENT_INFO";

    /**
     * Starts empty, so every getter returns its default until a request parses. A failed parse
     * leaves the previous object in place.
     */
    private JSONObject mJson = new JSONObject();

    public ECP_C2P_CLIENT_INFO(IPxcCallback callback) {
        super(callback);
    }

    @Override
    public int getCMD() {
        return CMD;
    }

    @Override
    protected int process() {
        // An absent or empty payload becomes "", which JSONObject rejects, so the answer is
        // ERROR_CLIENT_INFO. Only the first getByteDataLength bytes are decoded.
        String json = (mCmdBaseReqWithData.getByteData() != null && mCmdBaseReqWithData.getByteDataLength() > 0)
                ? new String(mCmdBaseReqWithData.getByteData(), 0, mCmdBaseReqWithData.getByteDataLength(), StandardCharsets.UTF_8) : "";
        L.d(TAG_LOG, "receive:" + json);
        try {
            mJson = new JSONObject(json);
        } catch (JSONException e) {
            mProcessException = e;
            return ERROR_CLIENT_INFO;
        }
        // The flavor is read as an int and turned back into text, so the parse in checkFlavor
        // succeeds here. A missing flavor is checked as "0".
        if (!checkFlavor(String.valueOf(getFlavor()), getChannel())) {
            L.e(TAG_LOG, "flavor refused: flavor=" + getFlavor() + ", channel=" + getChannel());
            mPxcCallback.onVerifyFlavorFailure(getChannel(), getFlavor());
            return ERROR_FLAVOR;
        }
        // The host decides. Any nonzero value becomes the answer unchanged, and nothing below is
        // stored for that car.
        int ret = mPxcCallback.onReceiveClientInfo(this);
        if (ret != 0) {
            return ret;
        }
        // Persisted only for an accepted car. A refused car leaves the stored flavor, transport
        // type and HUID as they were.
        ChannelUtil.initLinkChannel(mContext, getChannel());
        SpUtil.put(mContext, "sp_flavor", getFlavor());
        SpUtil.put(mContext, "transportType", getTransportType());
        SpUtil.setCarHuid(mContext, getHUID());
        PXCService pxcService = PXCService.getInstance(mContext);
        // The client info is set before inferProjectionScreenType is called.
        pxcService.getPXCForCar().setClientInfo(this);
        pxcService.setPXCType(PXCService.PXC_TYPE_DEFAULT);
        pxcService.getPXCForCar().inferProjectionScreenType();
        // The reply payload is set only on success. Error answers carry no phone info.
        mCmdResp.setByteData(buildReply(mContext).toString().getBytes(StandardCharsets.UTF_8));
        return 0;
    }

    @Override
    public int handleCmd() throws Exception {
        // onReceiveClientInfoEnd runs only for an accepted car (0), and only after super.handleCmd
        // has returned.
        int rst = super.handleCmd();
        if (rst == 0) {
            mPxcCallback.onReceiveClientInfoEnd(this);
        }
        return rst;
    }

    /**
     * Fills what it can. If the package lookup fails, versionName and versionCode are left out. A
     * JSONException leaves a partial object instead of failing the request.
     */
    private static JSONObject buildReply(Context context) {
        JSONObject reply = new JSONObject();
        try {
            reply.put("phoneType", "Android");
            reply.put("packageName", context.getPackageName());
            try {
                PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                reply.put("versionName", info.versionName);
                reply.put("versionCode", info.versionCode);
            } catch (Exception e) {
                L.e(TAG_LOG, "no package info: " + e);
            }
            reply.put("model", Build.MODEL);
            reply.put("brand", Build.BRAND);
            reply.put("sdkInt", Build.VERSION.SDK_INT);
            reply.put("pxcVersion", PHONE_PXC_VERSION);
        } catch (JSONException e) {
            L.e(TAG_LOG, e);
        }
        return reply;
    }

    /**
     * Whether a car of this flavor and channel may connect. SDK builds check them against the
     * SDK key's configuration (an expired or invalid key refuses every car); app builds follow
     * the dispatcher rule of KeyConfig.
     */
    public static boolean checkFlavor(String flavor, String channel) {
        // A non-numeric flavor refuses the car. SDK builds also refuse a null channel. App builds
        // look at neither value beyond this parse.
        int flavorType;
        try {
            flavorType = Integer.parseInt(flavor);
        } catch (NumberFormatException e) {
            L.e(TAG_LOG, "checkFlavor() bad flavor: " + flavor);
            return false;
        }
        if (Config.isSdk()) {
            return channel != null && KeyConfig.get().verifyFlavor(flavorType, channel);
        }
        return KeyConfig.get().verifyFlavorByDispatcher();
    }

    /**
     * For a QR action code (the car's supportConnect bits): the car's hotspot also gives the
     * phone internet access.
     */
    public static boolean supportApModeAccessInternet(int action) {
        // Bit 0x200. For example, action 0x208 passes both this test and supportWifiP2pMode (bit
        // 8).
        return (action & 0x200) == 0x200;
    }

    /**
     * For a QR action code: the car connects over Wi-Fi Direct.
     */
    public static boolean supportWifiP2pMode(int action) {
        return (action & 8) == 8;
    }

    /**
     * "HUID": unique id of the head unit; "" when missing.
     */
    public String getHUID() {
        return mJson.optString("HUID", "");
    }

    /**
     * "HUName": name shown to the user; "" when missing.
     */
    public String getHUName() {
        return mJson.optString("HUName", "");
    }

    /**
     * "UUID": id of the car used for activation; "" when missing.
     */
    public String getUUID() {
        return mJson.optString("UUID", "");
    }

    /**
     * "channel": customer channel number of the car software; "" when missing.
     */
    public String getChannel() {
        return mJson.optString("channel", "");
    }

    /**
     * "PXCVersion": PXC protocol version of the car, x.y.z; "" when missing.
     */
    public String getPxCVersion() {
        return mJson.optString("PXCVersion", "");
    }

    /**
     * "carVersion": software version of the car; "" when missing.
     */
    public String getCarVersion() {
        return mJson.optString("carVersion", "");
    }

    /**
     * "carBrand"; "" when missing.
     */
    public String getCarBrand() {
        return mJson.optString("carBrand", "");
    }

    /**
     * "carModel"; "" when missing.
     */
    public String getCarModel() {
        return mJson.optString("carModel", "");
    }

    /**
     * "carConfig"; "" when missing.
     */
    public String getCarConfig() {
        return mJson.optString("carConfig", "");
    }

    /**
     * "transportType": 0 USB (adb), 1 USB (AOA), 2 Wi-Fi (same network or the car's hotspot), 6 Wi-Fi Direct.
     */
    public int getTransportType() {
        // A missing key gives -1, which isWifiTransportType counts as not Wi-Fi.
        return mJson.optInt("transportType", -1);
    }

    /**
     * "flavor": the car software's build kind: 2 factory, 3 free version, 16 C+.
     */
    public int getFlavor() {
        return mJson.optInt("flavor", 0);
    }

    /**
     * "supportConnect": ways the car can connect, bits as in PXCForCar.supportUsbConnect/supportWifiConnect/...; -1 all.
     */
    public int getSupportConnect() {
        // -1 has every bit set, so a missing key passes every bit test.
        return mJson.optInt("supportConnect", -1);
    }

    /**
     * "productType": ConnectType value of the car product (1 NI, 4 light vehicle engine, 8 standard, 16 DA...).
     */
    public int getProductType() {
        return mJson.optInt("productType", 0);
    }

    /**
     * "supportSpeechEngine": 1 when the car runs its own speech engine.
     */
    public int getSupportSpeechEngine() {
        return mJson.optInt("supportSpeechEngine", 0);
    }

    /**
     * "disablePageInRVMap": pages not shown over the rear-view map: bit 1 call, bit 2 other.
     */
    public int getDisablePageInRVMap() {
        return mJson.optInt("disablePageInRVMap", 0);
    }

    /**
     * "bluetoothPolicy": bit 1 / bit 2 Bluetooth policies of the car.
     */
    public int getBluetoothPolicy() {
        return mJson.optInt("bluetoothPolicy", 0);
    }

    /**
     * "mirrorMode": 2 when the car only takes the true mirror.
     */
    public int getMirrorMode() {
        return mJson.optInt("mirrorMode", 0);
    }

    /**
     * "socketTimeoutPeriodWifi": read timeout in seconds for the reverse pipe over Wi-Fi; 0 keeps the default.
     */
    public int getSocketTimeoutPeriodWifi() {
        return mJson.optInt("socketTimeoutPeriodWifi", 0);
    }

    /**
     * "screenShape": 2 for a round screen.
     */
    public int getScreenShape() {
        return mJson.optInt("screenShape", 0);
    }

    /**
     * "screenType": screen orientation type of the car; 0 unknown.
     */
    public int getScreenType() {
        return mJson.optInt("screenType", 0);
    }

    /**
     * "steeringMode": steering side / wheel-key mode; -1 unknown.
     */
    public int getSteeringMode() {
        return mJson.optInt("steeringMode", -1);
    }

    /**
     * These three capabilities read as true when the key is missing. Every other flag below
     * defaults to false.
     */
    public boolean isSupportScreenMirroring() {
        return mJson.optBoolean("supportScreenMirroring", true);
    }

    public boolean isSupportThirdPartyApp() {
        return mJson.optBoolean("supportThirdPartyApp", true);
    }

    public boolean isSupportScreenTouch() {
        return mJson.optBoolean("supportScreenTouch", true);
    }

    public boolean isSupportMic() {
        return mJson.optBoolean("supportMic", false);
    }

    public boolean isSupportEchoCancellation() {
        return mJson.optBoolean("supportEchoCancellation", false);
    }

    public boolean isSupportEchoCancellationViaPhone() {
        return mJson.optBoolean("supportEchoCancellationViaPhone", false);
    }

    public boolean echoCancellationViaPhoneLeftIsMicData() {
        return mJson.optBoolean("echoCancellationViaPhoneLeftIsMicData", false);
    }

    public boolean isSupportFloatingMirror() {
        return mJson.optBoolean("supportFloatingMirror", false);
    }

    public boolean isSupportVmFloatingMirror() {
        return mJson.optBoolean("supportVmFloatingMirror", false);
    }

    public boolean isSupportLandscapeAdaptive() {
        return mJson.optBoolean("supportLandscapeAdaptive", false);
    }

    public boolean isSupportSpeechWake() {
        return mJson.optBoolean("supportSpeechWake", false);
    }

    public boolean isSupportSpeechVrShowText() {
        return mJson.optBoolean("supportSpeechVrShowText", false);
    }

    public boolean isDisableVR() {
        return mJson.optBoolean("disableVR", false);
    }

    public boolean isDisableShowCallInfo() {
        return mJson.optBoolean("disableShowCallInfo", false);
    }

    public boolean isSupportBTCall() {
        return mJson.optBoolean("supportBTCall", false);
    }

    public boolean isSupportBtMusic() {
        return mJson.optBoolean("supportBtMusic", false);
    }

    public boolean isSupportBtAutoPair() {
        return mJson.optBoolean("supportBtAutoPair", false);
    }

    public boolean ismSupportBTSetting() {
        return mJson.optBoolean("supportBTSetting", false);
    }

    public boolean supportBackDesktop() {
        return mJson.optBoolean("supportBackDesktop", false);
    }

    public boolean supportBackDesktopNew() {
        return mJson.optBoolean("supportBackDesktopNew", false);
    }

    public boolean supportBleHid() {
        return mJson.optBoolean("supportBleHid", false);
    }

    public boolean isSupportHID() {
        return mJson.optBoolean("supportHID", false);
    }

    public boolean isSupportPhoneControlMirror() {
        return mJson.optBoolean("supportPhoneControlMirror", false);
    }

    public boolean supportDownloadScreenEvt() {
        return mJson.optBoolean("supportDownloadScreenEvt", false);
    }

    public boolean isSupportPhoneControlCar() {
        return mJson.optBoolean("supportPhoneControlCar", false);
    }

    public boolean isSupportCarInput() {
        return mJson.optBoolean("supportCarInput", false);
    }

    public boolean isSupportTwinsSpace() {
        return mJson.optBoolean("supportTwinsSpace", false);
    }

    public boolean isSupportMediaTransportViaEC() {
        return mJson.optBoolean("supportMediaTransportViaEC", false);
    }

    public boolean supportPhoneSignal() {
        return mJson.optBoolean("supportPhoneSignal", false);
    }

    public boolean enableSockServerAuth() {
        return mJson.optBoolean("enableSockServerAuth", false);
    }

    public boolean isAppCheckLicense() {
        return mJson.optBoolean("appCheckLicense", false);
    }

    public boolean isSupportPersonalizedTheme() {
        return mJson.optBoolean("supportPersonalizedTheme", false);
    }

    public boolean isSupportPersonalizedWallpaper() {
        return mJson.optBoolean("supportPersonalizedWallpaper", false);
    }

    public boolean isSupportPersonalizedSound() {
        return mJson.optBoolean("supportPersonalizedSound", false);
    }

    public boolean isSupportPersonalizedAIPet() {
        return mJson.optBoolean("supportPersonalizedAIPet", false);
    }

    public boolean isSupportPersonalizedSmallScreenWindow() {
        return mJson.optBoolean("supportPersonalizedSmallScreenWindow", false);
    }

    /**
     * "enableDpi": the car wants the virtual display to use its "DPI" value.
     */
    public boolean enableDpi() {
        return mJson.optBoolean("enableDpi", false);
    }

    /**
     * "DPI": screen density the car asks for; 0 when not given.
     */
    public int getDPI() {
        return mJson.optInt("DPI", 0);
    }

    /**
     * Over Wi-Fi or Wi-Fi Direct rather than USB.
     */
    public boolean isWifiTransportType() {
        // Only 2 and 6 count. USB (0, 1) and a missing type (-1) give false.
        int type = getTransportType();
        return type == 2 || type == 6;
    }

    public boolean isFreeVersion() {
        return getFlavor() == 3;
    }

    /**
     * "displayProductType": product type of the given display of the car (3 for a display that
     * only shows the phone's own picture); 0 when not given.
     */
    public int getDisplayProductType(int displayNum) {
        JSONArray types = mJson.optJSONArray("displayProductType");
        // A missing array or an out-of-range index gives 0. A non-numeric entry also reads as 0.
        if (types == null || displayNum < 0 || displayNum >= types.length()) {
            return 0;
        }
        return types.optInt(displayNum, 0);
    }

    public ConnectType calculateCarConnectType() {
        return ConnectType.convertType(getProductType());
    }

    /**
     * True when the car speaks a newer PXC protocol than this phone side (the phone app is too
     * old for it).
     */
    public boolean comparePxcVersion() {
        String carVersion = getPxCVersion();
        try {
            // The empty check is needed because "" splits to one empty part, which fails to parse.
            // Example: car "1.1" against "1.0.1" is 1 > 0 in the second part, so it returns true.
            return carVersion.length() > 0 && compareVersion(carVersion, PHONE_PXC_VERSION) > 0;
        } catch (NumberFormatException e) {
            L.e(TAG_LOG, "comparePxcVersion() bad car version " + carVersion);
            return false;
        }
    }

    /**
     * True when version is at least minVersion (dotted numbers, e.g. 1.0.1); false when either
     * is not a version.
     */
    public boolean comparePxcVersion(String version, String minVersion) {
        try {
            return compareVersion(version, minVersion) >= 0;
        } catch (NumberFormatException e) {
            L.e(TAG_LOG, "comparePxcVersion() " + version + " / " + minVersion);
            return false;
        }
    }

    /**
     * Compares part by part as numbers, so "1.10" is newer than "1.9". Missing parts count as 0,
     * so "1.0" equals "1.0.0". A non-numeric part throws NumberFormatException.
     */
    private static int compareVersion(String a, String b) {
        String[] pa = a.trim().split("\\.");
        String[] pb = b.trim().split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            int va = i < pa.length ? Integer.parseInt(pa[i]) : 0;
            int vb = i < pb.length ? Integer.parseInt(pb[i]) : 0;
            if (va != vb) {
                return Integer.compare(va, vb);
            }
        }
        return 0;
    }

    @Override
    public String toString() {
        return super.toString() + " " + mJson;
    }
}
