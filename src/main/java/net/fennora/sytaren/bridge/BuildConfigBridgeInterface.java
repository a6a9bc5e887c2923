/*
 * Defines the contract the bridge layer uses to ask about the build variant, feature support, SDK
 * options, environment and permissions, without depending on how the app computes them. Most
 * methods are abstract. Three have defaults: the P2P scan permission hook runs its action
 * immediately, the projection type falls back to split screen, and getHttpPassword has a fallback
 * value.
 */
package net.fennora.sytaren.bridge;

import net.fennora.sytaren.common.base.ProjectionType;
import net.fennora.sytaren.common.debug.Environment;

public interface BuildConfigBridgeInterface {

    boolean isFord();

    boolean isMotoTool();

    boolean isMotoOrEasyRide();

    boolean isEasyRide();

    boolean support5_0EC();

    boolean isLHU();

    boolean isVivo();

    boolean supportCircleSlideSpeech();

    boolean locationNeedAddress();

    boolean supportTrueMirrorMode();

    boolean isMotorGy();

    boolean supportVmSystemNaviBar();

    boolean supportVirtualLauncher();

    boolean supportFrontMirror();

    boolean supportVerifyADB();

    boolean supportVmMainIcon();

    boolean isOnlySupportMirror();

    boolean isStand();

    boolean isNeutral();

    boolean isSdk();

    boolean isPipeSdk();

    boolean isCPlus();

    boolean isPxcFloatMirror();

    boolean supportBlueToothVoice();

    boolean verifyFlavor(Integer flavor, String pn);

    boolean verifyFlavorByServer();

    int getSdkSpeechEngine();

    int getSdkSupportFunction(int type);

    int getSdkSupportConnect(int type);

    boolean getSdkSupportThirdApp();

    boolean isSdkSupportStandardBluetoothEc();

    /**
     * BuildConfigBridgeImpl returns null here; BleRespBridgeImpl.init reads its URLs from this
     * result.
     */
    Environment getEnvironment();

    String getXProject();

    /**
     * @deprecated 不要再使用这个getBuildType了
     * */
    @Deprecated
    String getBuildType();

    String getBuildFlavor();

    String getBuildHash();

    /**
     * Implementations decide when, or whether, the runnable runs; BuildConfigBridgeImpl runs it
     * only after the Bluetooth permission group is granted.
     */
    void runOnConnectDevicePermissionGrant(Runnable runnable);

    /**
     * Default performs no permission check: a non-null runnable runs synchronously on the caller's
     * thread, and null is ignored.
     */
    default void runOnP2PScanPermissionGrant(Runnable runnable) {
        if (runnable != null) {
            runnable.run();
        }
    }

    default int getProjectionType(){
        // Fallback for implementations that do not choose a projection type; BuildConfigBridgeImpl
        // overrides it with a variant-based choice.
        return ProjectionType.SPLIT_SCREEN.value();
    }

    /**
     * http验证密码
     */
    default String getHttpPassword() {
        return "";
    }
}
