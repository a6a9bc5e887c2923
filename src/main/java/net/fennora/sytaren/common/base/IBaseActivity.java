package net.fennora.sytaren.common.base;

import android.accessibilityservice.AccessibilityService;
import android.view.Display;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import net.fennora.sytaren.sdk_communication.C2P.ECP_C2P_CLIENT_INFO;

/**
 * What the vehicle link asks of the phone app's side: displays and projection, car keys, settings,
 * pages and the screen; implemented by {@link IBaseActivityImpl}, the projection's listener.
 */
public interface IBaseActivity extends IMediaProjectionListener {
    /**
     * stackId picks the split-screen layer stack to clear.
     */
    void clearSplitScreenLayerStack(int stackId);

    void dispatchTouchEventFromCar(MotionEvent event, int displayId);

    void exitVM();

    AccessibilityService getAccessibilityService();

    View getDisplayRootView(int displayId);

    String getForegroundPackageName();

    boolean isAccessibilityEnable();

    boolean isDisplayAttached(int displayId);

    boolean isKeyboardShowed();

    boolean isOnForeground();

    boolean isSplitScreenType();

    boolean isStandardType();

    boolean isStop();

    boolean isVirtualMapType();

    void lightScreen();

    /**
     * Lights the screen and lets it darken again later.
     */
    void lightScreenAndDarkLater();

    /**
     * Pairs with onDetachedDisplayFromWindow for the same displayId.
     */
    void onAttachedDisplayToWindow(Display display, int displayId, int type);

    void onCarBackPressed(int displayId);

    void onCarHomePressed(int displayId);

    void onCarOrientationChanged(int mode);

    /**
     * Creates a display of the given size and density that draws into surface. Pairs with
     * onReleaseSystemDisplay for the same displayId.
     */
    Display onCreateSystemDisplay(int displayId, int width, int height, int densityDpi, Surface surface);

    void onDetachedDisplayFromWindow(int displayId);

    void onFennoRaLayerContainerShow();

    void onOldEasyConnected(boolean isOldFennoRa);

    void onProjectionConnectStatusChange(boolean connected);

    void onProjectionDataStartTransfer();

    /**
     * reason says which check stopped the video stream.
     */
    void onProjectionDataStopTransfer(ProjectionStopReason reason);

    void onProjectionOverlayStartTransfer(int disposeStatus);

    void onProjectionTypeChanged(ProjectionType type, int displayId);

    void onReceiveClientInfo(ECP_C2P_CLIENT_INFO clientInfo);

    void onReleaseSystemDisplay(int displayId);

    void onSetTrueMirror(boolean trueMirror);

    void onSettingChange(String name, int value);

    void openPage(int pageId);

    void refreshConnectState();

    void requestMediaProjection(OnRequestMediaProjectionCallback callback);

    /**
     * Runs the task after the activity's resume has finished.
     */
    void runOnResumeFinish(Runnable runnable);

    /**
     * Asks the user to authorise the head unit with this name and id.
     */
    void showAuthDialog(String HUName, String HUID);

    void stopVRFromPXC(boolean isHUD);

    void switchForegroundIfOnBackground();

    String toString();
}
