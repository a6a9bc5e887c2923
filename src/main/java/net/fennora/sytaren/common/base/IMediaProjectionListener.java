/*
 * Callbacks through which the projection core asks the host app about foreground state, encoder
 * settings and accessibility. They also report displays, projection type changes, car input and
 * connection status to the host. Methods with a default body are optional and return neutral
 * values such as false, 0, 1.0f, an empty string or null. The remaining methods must be
 * implemented.
 */
package net.fennora.sytaren.common.base;

import android.accessibilityservice.AccessibilityService;
import android.media.MediaCodecInfo;
import android.view.Display;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;

import java.net.InetAddress;
import java.util.Map;

/**
 * mirror projection listener
 */
public interface IMediaProjectionListener {
    /**
     * Deprecated. The default returns an empty string, not a package name.
     */
    @Deprecated
    default String getForegroundPackageName() {
        return "";
    }

    boolean isOnForeground();

    void switchForegroundIfOnBackground();

    /**
     * The default of 1.0f means no scaling for any display size.
     */
    default float getOutRvScaleRatio(int displayWidth, int displayHeight) {
        return 1.0f;
    }

    boolean isStandardType();

    boolean isSplitScreenType();

    boolean isVirtualMapType();

    Display onCreateSystemDisplay(int i, int i2, int i3, int i4, Surface surface);

    void onReleaseSystemDisplay(int displayId);

    /**
     * BleImageAvailableListener calls this on the main thread with
     * ProjectionType.VIRTUAL_MAP.value() as the type. On release it pairs it with
     * onDetachedDisplayFromWindow, passing the same display id.
     */
    void onAttachedDisplayToWindow(Display display, int displayId, int type);

    void onDetachedDisplayFromWindow(int displayId);

    default void onProjectionOverlayStartTransfer(int destHeight) {
    }

    default void lightScreen() {
    }

    default void onProjectionDataStartTransfer() {
    }

    // 获取当前编码器的类型
    default String getEncodeName() {
        return null;
    }

    default Map<String, Object> getEncodeParams(MediaCodecInfo info) {
        return null;
    }

    default boolean isKeyboardShowed() {
        return false;
    }

    default void lightScreenAndDarkLater() {
    }

    default boolean isSendCurrentMirrorStateBySelf() {
        return false;
    }

    // send mirror mode is split or not split
    default boolean isSendMirrorModeSplit() {
        return false;
    }

    default void onProjectionDataStopTransfer(ProjectionStopReason reason) {
    }

    void showAuthDialog(String currentName, String connectStatus);

    default boolean isAccessibilityEnable() {
        return false;
    }

    default void requestMediaProjection(OnRequestMediaProjectionCallback callback) {
    }

    default AccessibilityService getAccessibilityService() {
        return null;
    }

    default void onQueryMCUGps() {
    }

    default void onQueryMCUWeather() {
    }

    default void onReceiveConfigCaptureByEC5_0() {
        //ignored
    }

    default void onSystemProjectionStop() {
        //ignored
    }

    default void onSystemProjectionNoData() {
        //ignored
    }

    View getDisplayRootView(int displayId);

    /**
     * Returns 0 unless the host supplies a frame rate.
     */
    default int getEncodeFps() {
        return 0;
    }

    boolean isDisplayAttached(int displayId);

    default boolean isBleControlEnable() {
        return false;
    }

    /**
     * BleImageAvailableListener sends VIRTUAL_MAP after attaching its display and STANDARD on
     * release, each with an extra of 0.
     */
    void onProjectionTypeChanged(ProjectionType projectionType, int extra);

    void dispatchTouchEventFromCar(MotionEvent event, int displayId);

    void onCarOrientationChanged(int orientation);

    default void onFindSocketAddress(InetAddress localAddr, InetAddress carAddr) {
    }

    void onCarBackPressed(int displayId);

    void onProjectionConnectStatusChange(boolean status);

    default void clearSplitScreenLayerStack(int layerStack) {
    }

    default void onSetTrueMirror(boolean enable) {
    }
}
