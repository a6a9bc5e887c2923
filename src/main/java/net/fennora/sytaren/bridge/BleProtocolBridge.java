/*
 * Forwards every protocol callback to an implementation object that is located by reflection, so
 * callers can use one shared bridge whether or not an implementation class is present. getImpl
 * builds the single shared instance lazily, and its constructor looks up a class named after its
 * own runtime class with "Impl" added. Each override checks that the implementation exists and, if
 * so, delegates with the same arguments. When no implementation loads, every callback does nothing
 * and getBleChannel returns an empty string.
 */
package net.fennora.sytaren.bridge;

import android.util.Log;

import java.util.HashMap;

public class BleProtocolBridge implements BleProtocolBridgeInterface {
    private final static String TAG = "BleNewBridge";
    /**
     * Delegate built by the constructor; stays null when the implementation class cannot be found,
     * cast or instantiated, and each method checks it before use.
     */
    private BleProtocolBridgeInterface mImpl;

    /**
     * Shared instance handed out by getImpl and created on first request.
     */
    private static BleProtocolBridgeInterface sInstance;

    /**
     * Checks for null before and after taking the class lock, so only one thread constructs the
     * bridge and later calls skip the lock.
     */
    public static BleProtocolBridgeInterface getImpl() {
        if (sInstance == null) {
            synchronized (BleProtocolBridge.class) {
                if (sInstance == null) {
                    sInstance = new BleProtocolBridge();
                }
            }
        }
        return sInstance;
    }

    /**
     * Protected so that instances come from getImpl or from a subclass, whose own name then
     * decides which implementation class is loaded.
     */
    protected BleProtocolBridge() {
        // For this class the name becomes net.fennora.sytaren.bridge.BleProtocolBridgeImpl; a
        // subclass named X would look for XImpl instead.
        final String implName = String.format("%sImpl", getClass().getName());
        try {
            // The reflective instantiation needs a no-argument constructor reachable from here,
            // and the result must implement the bridge interface or the cast fails.
            mImpl = (BleProtocolBridgeInterface) Class.forName(implName).newInstance();
        } catch (Exception e) {
            // Any exception during lookup, instantiation or cast is only logged, leaving the
            // delegate null and turning the bridge into a no-op.
            Log.e(TAG, String.format("not support %s", implName));
        }
    }

    @Override
    public void init() {
        if (null != mImpl) {
            mImpl.init();
        }
    }

    @Override
    public void onReceiveSyncTime() {
        if (null != mImpl) {
            mImpl.onReceiveSyncTime();
        }
    }

    @Override
    public void onReceiveQueryWeather() {
        if (null != mImpl) {
            mImpl.onReceiveQueryWeather();
        }
    }

    @Override
    public void onReceiveQueryAltitude() {
        if (null != mImpl) {
            mImpl.onReceiveQueryAltitude();
        }
    }

    @Override
    public void onReceiveLocation() {
        if (null != mImpl) {
            mImpl.onReceiveLocation();
        }
    }

    @Override
    public void onReceiveVanReportSupportMode() {
        if (null != mImpl) {
            mImpl.onReceiveVanReportSupportMode();
        }
    }

    @Override
    public void onReceiveVan(HashMap<Byte, Integer> vanMap) {
        // The map is passed on as the same reference, not copied.
        if (null != mImpl) {
            mImpl.onReceiveVan(vanMap);
        }
    }

    @Override
    public void onReceiveConsumeOilHistory(String carHuid) {
        if (null != mImpl) {
            mImpl.onReceiveConsumeOilHistory(carHuid);
        }
    }

    @Override
    public void onReceiveAppMessageConfig(boolean supportSms, boolean supportQQ, boolean supportWechat, boolean supportWhatsApp) {
        if (null != mImpl) {
            mImpl.onReceiveAppMessageConfig(supportSms, supportQQ, supportWechat, supportWhatsApp);
        }
    }

    @Override
    public void onReceiveCallConfig(boolean support) {
        if (null != mImpl) {
            mImpl.onReceiveCallConfig(support);
        }
    }

    @Override
    public void onBleHandShakeResponse(String handshakeResponse, boolean belt) {
        if (null != mImpl) {
            mImpl.onBleHandShakeResponse(handshakeResponse, belt);
        }
    }

    @Override
    public void onBuildNetUsePhoneAp() {
        if (null != mImpl) {
            mImpl.onBuildNetUsePhoneAp();
        }
    }

    @Override
    public void onBuildNetUsePhoneAp(int useFrequency) {
        if (null != mImpl) {
            mImpl.onBuildNetUsePhoneAp(useFrequency);
        }
    }

    @Override
    public void onBuildNetNeedPhoneBuild(String data) {
        if (null != mImpl) {
            mImpl.onBuildNetNeedPhoneBuild(data);
        }
    }

    @Override
    public void onBuildNetSucceed(String data) {
        if (null != mImpl) {
            mImpl.onBuildNetSucceed(data);
        }
    }

    @Override
    public void onBuildNetAuthPending(String data) {
        if (null != mImpl) {
            mImpl.onBuildNetAuthPending(data);
        }
    }

    @Override
    public void onBuildNetAuthFail(String data) {
        if (null != mImpl) {
            mImpl.onBuildNetAuthFail(data);
        }
    }

    @Override
    public void onReceiveEcBtpNotifyCarNetInfo(String data) {
        if (null != mImpl) {
            mImpl.onReceiveEcBtpNotifyCarNetInfo(data);
        }
    }

    @Override
    public void onReceiveQueryTime() {
        if (null != mImpl) {
            mImpl.onReceiveQueryTime();
        }
    }

    @Override
    public void onReceiveQueryWeatherNew() {
        if (null != mImpl) {
            mImpl.onReceiveQueryWeatherNew();
        }
    }

    @Override
    public void onReceiveQueryGps() {
        if (null != mImpl) {
            mImpl.onReceiveQueryGps();
        }
    }

    @Override
    public void onReceiveNaviHud(boolean status, int naviIconVersion, int naviFunctionVersion) {
        if (null != mImpl) {
            mImpl.onReceiveNaviHud(status, naviIconVersion, naviFunctionVersion);
        }
    }

    @Override
    public void onDeviceConnected() {
        if (null != mImpl) {
            mImpl.onDeviceConnected();
        }
    }

    @Override
    public void onDeviceDisconnected() {
        if (null != mImpl) {
            mImpl.onDeviceDisconnected();
        }
    }

    @Override
    public void verifyResult(boolean result, String extra) {
        if (null != mImpl) {
            mImpl.verifyResult(result, extra);
        }
    }

    @Override
    public void onReceiveCreateVirtualView(String info) {
        if (null != mImpl) {
            mImpl.onReceiveCreateVirtualView(info);
        }
    }

    @Override
    public void onReceiveDestroyVirtualView() {
        if (null != mImpl) {
            mImpl.onReceiveDestroyVirtualView();
        }
    }

    @Override
    public String getBleChannel() {
        // Only this method returns a value, so it needs a fallback for the case with no delegate.
        if (null != mImpl) {
            return mImpl.getBleChannel();
        }
        // With no implementation loaded, callers get an empty channel rather than null.
        return "";
    }
}
