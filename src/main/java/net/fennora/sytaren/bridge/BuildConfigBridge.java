/*
 * Supplies build settings and feature flags through one lazily created instance that implements
 * the same interface it forwards to. The private constructor tries to load a class by a formatted
 * name and use an instance of it as the delegate; if that fails, the delegate stays null and each
 * query returns its own fixed default. Static setters choose the environment type and an optional
 * true-mirror override. They only affect the environment if they run before the first
 * getEnvironment call, which builds the Environment once from decoded build data or, failing that,
 * from system properties.
 */
package net.fennora.sytaren.bridge;

import net.fennora.sytaren.common.base.ProjectionType;
import net.fennora.sytaren.common.debug.Environment;
import net.fennora.sytaren.common.debug.EnvironmentType;
import net.fennora.sytaren.sdk_communication.EcSdkManager;
import net.fennora.sytaren.utils.Base64Encoder;

public class BuildConfigBridge implements BuildConfigBridgeInterface {

    /**
     * Created on the first getImpl call; all callers share this instance and its cached
     * environment.
     */
    private static BuildConfigBridgeInterface sInstance;
    /**
     * Set only by the constructor; while it is null, every query below returns its own default
     * instead of forwarding.
     */
    private BuildConfigBridgeInterface mImpl;

    /**
     * The unlocked null check avoids the lock once the instance exists, and the second check
     * inside the lock stops two threads that both saw null from each creating an instance.
     */
    public static BuildConfigBridgeInterface getImpl() {
        if (sInstance == null) {
            synchronized (BuildConfigBridge.class) {
                if (sInstance == null) {
                    sInstance = new BuildConfigBridge();
                }
            }
        }
        return sInstance;
    }

    private BuildConfigBridge() {
        String className = String.format("", getClass().getName());
        // Any exception here is swallowed so the bridge still works on defaults: a missing class,
        // a failed instantiation, or a class that does not implement the interface.
        try {
            final Class implClz = Class.forName(className);
            mImpl = (BuildConfigBridgeInterface) implClz.newInstance();
        } catch (Exception ignored) {
        }
    }

    /**
     * Built by getEnvironment on first use and reused afterwards, so changing environmentType
     * later does not alter it.
     */
    private Environment environment;
    /**
     * Static, so it applies to the single instance; stays ONLINE if neither setter is ever called.
     */
    private static EnvironmentType environmentType = EnvironmentType.ONLINE;
    /**
     * Null means no override, and supportTrueMirrorMode then asks the delegate.
     */
    private static Boolean config_SupportTrueMirror = null;

    public static void setEnvironmentType(EnvironmentType type) {
        BuildConfigBridge.environmentType = type;
    }

    /**
     * The config must not be null, since its fields are read directly; call this before the first
     * getEnvironment call for the environment choice to take effect.
     */
    public static void setConfig(EcSdkManager.Config config) {
        //是否沙箱  环境
        setEnvironmentType(config.enableTestChannel ? EnvironmentType.SANDBOX : EnvironmentType.ONLINE);

        config_SupportTrueMirror = config.enableMirrorProjection;
    }

    @Override
    public synchronized Environment getEnvironment() {
        if (environment == null) {
            switch (environmentType) {
                case SANDBOX:
                    environment = new Environment(environmentJson(Base64Encoder.decode(BuildConfigBridge.SANDBOX)));
                    break;
                case PRE_ONLINE:
                    environment = new Environment(environmentJson(Base64Encoder.decode(BuildConfigBridge.PRE_ONLINE)));
                    break;
                default:
                    environment = new Environment(environmentJson(Base64Encoder.decode(BuildConfigBridge.ONLINE)));
                    break;
            }
        }
        return environment;
    }

    /**
     * The given environment's JSON, or, where the build gives none, a setting: the system property
     * "fennora.environment.<type>" (online, pre_online, sandbox) or "fennora.environment" holds
     * the environment's JSON (the keys Environment reads). Without one, every server URL is the
     * property "fennora.server", by default this machine.
     */
    private static String environmentJson(String given) {
        if (given != null && !given.isEmpty()) {
            return given;
        }
        EnvironmentType type = environmentType;
        // Example: with type SANDBOX the key is fennora.environment.sandbox, and
        // fennora.environment is read only when that key is unset. Locale.ROOT keeps the
        // lowercasing independent of the device locale.
        String json = System.getProperty("fennora.environment." + type.name().toLowerCase(java.util.Locale.ROOT),
                System.getProperty("fennora.environment"));
        // An empty property value counts as unset and falls through to the generated JSON.
        if (json != null && !json.isEmpty()) {
            return json;
        }
        String server = System.getProperty("fennora.server", "http://127.0.0.1:8080");
        org.json.JSONObject env = new org.json.JSONObject();
        try {
            env.put("type", type.value());
            for (String key : new String[]{"url", "url_talkie_api", "url_talkie", "url_hitalkie", "url_h5_talkie",
                    "url_h5", "url_page", "url_pay", "url_xmly_redirect", "url_help", "url_japi", "url_mapbox",
                    "url_activate", "url_free_activate"}) {
                env.put(key, server);
            }
        } catch (org.json.JSONException e) {
            // Rethrown unchecked, so neither this method nor getEnvironment declares a checked
            // exception.
            throw new IllegalStateException(e);
        }
        return env.toString();
    }

    // sdk正式环境
    private static final String ONLINE =
            "";
    // sdk预发环境
    private static final String PRE_ONLINE =
            "";
    // sdk沙箱环境
    private static final String SANDBOX =
            "";

    private static final String buildFlavor = "";

    /**
     * From here on, each query asks the delegate when one was loaded and otherwise returns a fixed
     * default.
     */
    @Override
    public String getBuildFlavor() {
        return mImpl != null ? mImpl.getBuildFlavor() : buildFlavor;
    }

    @Override
    public String getHttpPassword() {
        return mImpl != null ? mImpl.getHttpPassword() : "";
    }

    @Override
    @Deprecated
    public String getBuildType() {
        // Reads the cached environment without building it, so before the first getEnvironment
        // call this reports ONLINE, whatever environmentType holds.
        return environment != null ? environment.getType().toString() : EnvironmentType.ONLINE.toString();
    }

    @Override
    public String getBuildHash() {
        return mImpl != null ? mImpl.getBuildHash() : "";
    }

    @Override
    public boolean support5_0EC() {
        return mImpl != null ? mImpl.support5_0EC() : false;
    }

    @Override
    public boolean isStand() {
        return mImpl != null ? mImpl.isStand() : false;
    }

    @Override
    public boolean isNeutral() {
        return mImpl != null ? mImpl.isNeutral() : false;
    }

    @Override
    public boolean isFord() {
        return mImpl != null ? mImpl.isFord() : false;
    }

    @Override
    public boolean isCPlus() {
        return mImpl != null ? mImpl.isCPlus() : false;
    }

    @Override
    public boolean isVivo() {
        return mImpl != null ? mImpl.isVivo() : false;
    }

    @Override
    public boolean isLHU() {
        return mImpl != null ? mImpl.isLHU() : false;
    }

    @Override
    public boolean isEasyRide() {
        return mImpl != null ? mImpl.isEasyRide() : false;
    }

    @Override
    public boolean isMotorGy() {
        return mImpl != null ? mImpl.isMotorGy() : false;
    }

    @Override
    public boolean isMotoOrEasyRide() {
        return mImpl != null ? mImpl.isMotoOrEasyRide() : false;
    }

    @Override
    public boolean isMotoTool() {
        return mImpl != null ? mImpl.isMotoTool() : false;
    }

    @Override
    public boolean isSdk() {
        return mImpl != null ? mImpl.isSdk() : false;
    }

    @Override
    public boolean isPipeSdk() {
        // Unlike most flags here, this one defaults to true when there is no delegate.
        return mImpl != null ? mImpl.isPipeSdk() : true;
    }

    @Override
    public int getProjectionType() {
        // Without a delegate, the projection type is split-screen.
        return mImpl != null ? mImpl.getProjectionType() : ProjectionType.SPLIT_SCREEN.value();
    }

    @Override
    public boolean getSdkSupportThirdApp() {
        return mImpl != null ? mImpl.getSdkSupportThirdApp() : false;
    }

    @Override
    public int getSdkSpeechEngine() {
        // Without a delegate this returns -1, as does getSdkSupportConnect, while
        // getSdkSupportFunction returns 0.
        return mImpl != null ? mImpl.getSdkSpeechEngine() : -1;
    }

    @Override
    public boolean supportBlueToothVoice() {
        return mImpl != null ? mImpl.supportBlueToothVoice() : false;
    }

    @Override
    public int getSdkSupportConnect(int type) {
        return mImpl != null ? mImpl.getSdkSupportConnect(type) : -1;
    }

    @Override
    public int getSdkSupportFunction(int type) {
        return mImpl != null ? mImpl.getSdkSupportFunction(type) : 0;
    }

    @Override
    public boolean verifyFlavorByServer() {
        return mImpl != null ? mImpl.verifyFlavorByServer() : false;
    }

    @Override
    public boolean verifyFlavor(Integer flavorType, String flavor) {
        return mImpl != null ? mImpl.verifyFlavor(flavorType, flavor) : false;
    }

    @Override
    public boolean supportTrueMirrorMode() {
        // An override from setConfig wins over the delegate, even when it is false.
        if (config_SupportTrueMirror != null) {
            return config_SupportTrueMirror;
        }
        return mImpl != null ? mImpl.supportTrueMirrorMode() : false;
    }

    @Override
    public boolean isSdkSupportStandardBluetoothEc() {
        return mImpl != null ? mImpl.isSdkSupportStandardBluetoothEc() : false;
    }

    @Override
    public boolean isPxcFloatMirror() {
        return mImpl != null ? mImpl.isPxcFloatMirror() : false;
    }

    @Override
    public boolean supportVerifyADB() {
        return mImpl != null ? mImpl.supportVerifyADB() : false;
    }

    @Override
    public boolean supportVmSystemNaviBar() {
        return mImpl != null ? mImpl.supportVmSystemNaviBar() : false;
    }

    @Override
    public boolean supportVmMainIcon() {
        return mImpl != null ? mImpl.supportVmMainIcon() : false;
    }

    @Override
    public boolean supportVirtualLauncher() {
        return mImpl != null ? mImpl.supportVirtualLauncher() : false;
    }

    @Override
    public boolean supportFrontMirror() {
        return mImpl != null ? mImpl.supportFrontMirror() : false;
    }

    @Override
    public boolean isOnlySupportMirror() {
        return mImpl != null ? mImpl.isOnlySupportMirror() : false;
    }

    @Override
    public String getXProject() {
        return mImpl != null ? mImpl.getXProject() : "";
    }

    @Override
    public boolean supportCircleSlideSpeech() {
        // Defaults to true without a delegate, like isPipeSdk.
        return mImpl != null ? mImpl.supportCircleSlideSpeech() : true;
    }

    @Override
    public boolean locationNeedAddress() {
        return mImpl != null ? mImpl.locationNeedAddress() : false;
    }

    @Override
    public void runOnConnectDevicePermissionGrant(Runnable r) {
        // Without a delegate the runnable is never run, so callers relying on it get no callback.
        if (mImpl != null) {
            mImpl.runOnConnectDevicePermissionGrant(r);
        }
    }

    @Override
    public void runOnP2PScanPermissionGrant(Runnable r) {
        if (mImpl != null) {
            mImpl.runOnP2PScanPermissionGrant(r);
        }
    }
}
