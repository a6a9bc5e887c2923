/*
 * Runs the phone side of a screen-projection link as one shared instance. It listens on TCP server
 * sockets for control and data connections. Each accepted socket goes to an execute thread, which
 * is kept in a map keyed by display id. Rendered frames are pushed into per-display image cachers.
 * The class chooses between true-mirror and split modes and reports the app's state to the
 * PXCForCar link as mode-tagged status commands. Reverse-control touches from the car are routed
 * to ReverseControlEventInput, using a control type worked out from the connection, accessibility
 * and foreground state.
 */
package net.fennora.sytaren.common.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Build;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Display;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.WindowManager;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.HardCodec;
import net.fennora.sytaren.bridge.BuildConfigBridge;
import net.fennora.sytaren.common.MediaBitmapCache;
import net.fennora.sytaren.sdk.ECSDKService;
import net.fennora.sytaren.sdk_communication.AbstractServerSocket;
import net.fennora.sytaren.sdk_communication.AbstractSocket;
import net.fennora.sytaren.sdk_communication.C2P.ECP_C2P_CLIENT_INFO;
import net.fennora.sytaren.sdk_communication.NetServerSocket;
import net.fennora.sytaren.sdk_communication.P2C.ECP_P2C_APPSTATUS_BACKGROUND;
import net.fennora.sytaren.sdk_communication.P2C.ECP_P2C_APPSTATUS_FOREGROUND;
import net.fennora.sytaren.sdk_communication.PXCForCar;
import net.fennora.sytaren.sdk_communication.PXCForMCULite;
import net.fennora.sytaren.sdk_communication.PXCForRV;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.sdk_communication.ParallelConnect;
import net.fennora.sytaren.sdk_communication.RemoveableRunnable;
import net.fennora.sytaren.utils.EcFps;
import net.fennora.sytaren.utils.EncodeQuality;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.OrientationManager;
import net.fennora.sytaren.utils.Protocol;
import net.fennora.sytaren.utils.ScreenUtils;
import net.fennora.sytaren.utils.SpUtil;
import net.fennora.sytaren.utils.SystemNotifyManager;
import net.fennora.sytaren.view.model.SoTimeout;

/**
 * Lazily created singleton. The private constructor reads MainApplication.getInstance() to fetch
 * the three PXC helpers, so the application object has to exist before the first getInstance call.
 */
public class MediaProjectService {
    public static int HOME_CARD_SIZE = 4;
    public static final String TAG = "MediaProjectService";
    private static MediaProjectService mMediaProjectService;
    public static Point HOME_CARD_GRID = new Point();
    /**
     * Shared stop flag for every accept loop (main and RV sockets alike); setting it stops all of
     * them at their next loop check, so releasing the main listener also ends the RV loops.
     */
    private final AtomicBoolean mQuitListen = new AtomicBoolean(false);
    /**
     * Virtual display size per display id, filled by setVirtualDisplaySize. RV touch mapping reads
     * the default display's entry. removeCtrlThread drops entries only for ids above 0.
     */
    private final Hashtable<Integer, Point> mVirtualDisplaySize = new Hashtable<>();
    /**
     * One double image cacher per display id, created on demand by getEncodingData. onScreenShot
     * writes into it, and removeCtrlThread discards it together with the control thread for ids
     * above 0.
     */
    private final Hashtable<Integer, MediaProjectServiceDoubleImageCacher> mEncodingDataMap = new Hashtable<>();
    /**
     * Atomic flag set only through setTrueMirrorFlag and kept apart from mTrueMirror; mTrueMirror,
     * not this flag, decides the mode sent to the car.
     */
    private final AtomicBoolean isTrueMirrorFlag = new AtomicBoolean();
    /**
     * At most one data thread per display id: the accept loop quits the old thread for an id
     * before putting a new one. Writers and snapshot readers lock on the map itself.
     */
    private final HashMap<Integer, MediaProjectServerDataExecuteThread> mDataExecuteThreads = new HashMap<>();
    /**
     * At most one control thread per display id, kept by addControlThread quitting the previous
     * one. The entry for display 0 survives removeCtrlThread.
     */
    private final HashMap<Integer, MediaProjectServerCtrlExecuteThread> mCtrlExecuteThreads = new HashMap<>();
    /**
     * Packages whose tips were closed, with no repeated entries. Entries are added by
     * closeThisPackageTips, and nothing in this class removes them.
     */
    private final List<String> mShowedTipsPackageNames = new ArrayList<>();
    private final AtomicBoolean isProjectionConnected = new AtomicBoolean(false);
    /**
     * Last frame clock time, written only through setFrameClockTimeMillis; the field is protected.
     */
    protected final AtomicLong frameClockTimeMillis = new AtomicLong(0);
    /**
     * The three PXC helpers are fetched once in the constructor and reused for every connection
     * check below.
     */
    private final PXCForRV mPxcForRv;
    private final PXCForCar mPxcForCar;
    private final PXCForMCULite mPXCForMCULite;
    /**
     * Outer callback. When it is null, most queries fall back to false, -1 or null, and state
     * messages to the car are not sent.
     */
    IMediaProjectionListener mOutListener;
    private EncodeQuality mEncodeQuality = EncodeQuality.HIGH;
    private EcFps mEcFps = EcFps.MIDDLE;
    /**
     * Main control and data listeners, opened by startListener. Each is reopened only when null or
     * closed, so repeated startListener calls do not bind the ports twice.
     */
    private ServerSocket mServerCtrlSocket;
    private ServerSocket mServerDataSocket;
    /**
     * Listener pair for the old RV protocol, opened by startOldRVStartListen and closed by
     * releaseOldRVListen.
     */
    private ServerSocket mServerCtrlSocketRV;
    private ServerSocket mServerDataSocketRV;
    private boolean isMovieMode;
    /**
     * Stopped and joined by quitTempDataThread; the field is not cleared afterwards.
     */
    private MCUMediaProjectServerDataTempThread mDataTempThread;
    /**
     * True mirror versus split mode. It is written by the synchronized methods startMirror,
     * setTrueMirror and resetMirrorFlag, and by the connect callback.
     */
    private boolean mTrueMirror;
    private HandlerThread mImageReaderThread;
    /**
     * Zero means no overlay. startOverLay sets it, while stopOverLay and stopAndCloseSocket reset
     * it to 0. Values above 2 make getControlType return 2, and a background status reports mode 1
     * only while it is 0.
     */
    private int mCurrentOverlayType;
    private boolean showTips;
    private boolean waterPrint;
    private IPhoneRomInterface iPhoneRomInterface;
    /**
     * Position of the car's small window. Null means none, which turns mode 3 into mode 2 in
     * sendCurrentStateToCar. It is cleared when the projection disconnects.
     */
    private ECP_P2C_APPSTATUS_BACKGROUND.MirrorOverlayPos mirrorOverlayPos = null;
    /**
     * Included in every status command sent to the car; it starts enabled.
     */
    private boolean enableAOAHid = true;
    /**
     * Stays null if building ReverseControlEventInput throws. processTouchEvent and
     * processTouchEventFormRV check for null before use.
     */
    private ReverseControlEventInput mEventInput;
    private boolean isUseSoftEncode;

    private MediaProjectService() {
        mPxcForRv = PXCService.getInstance(MainApplication.getInstance()).getPXCForRV();
        mPxcForCar = PXCService.getInstance(MainApplication.getInstance()).getPXCForCar();
        mPXCForMCULite = PXCService.getInstance(MainApplication.getInstance()).getPXCForMCULite();
        mTrueMirror = false;
        // removeWhenExecute returns false, so the callback stays registered and re-applies fixed
        // true mirror on every car connection, not just the first one.
        mPxcForCar.addConnectCallBack(new RemoveableRunnable() {
            @Override
            public void run() {
                // A car with fixed true mirror forces true-mirror mode, except in the build
                // variant that BuildConfigBridge flags here.
                if (mPxcForCar.isFixTrueMirror() && !BuildConfigBridge.getImpl().isVivo()) {
                    mTrueMirror = true;
                }
            }

            @Override
            public boolean removeWhenExecute() {
                return false;
            }
        });
        // Errors from the input injector are logged so the singleton is still created without
        // reverse control.
        try {
            mEventInput = new ReverseControlEventInput(this);
        } catch (Exception e) {
            L.e(TAG, e);
        }
        // Starts the image reader HandlerThread at creation, so its looper is usually ready before
        // the first capture.
        getImageReaderThread();
    }

    public EncodeQuality getEncodeQuality() {
        return mEncodeQuality;
    }

    public void setEncodeQuality(EncodeQuality encodeQuality) {
        mEncodeQuality = encodeQuality;
    }

    public boolean isUseSoftEncode() {
        return isUseSoftEncode;
    }

    void setUseSoftEncode(boolean softEncode) {
        isUseSoftEncode = softEncode;
    }

    boolean isMovieMode() {
        return isMovieMode;
    }

    void setMovieMode(boolean movieMode) {
        this.isMovieMode = movieMode;
        L.d(TAG, "setMovieMode:" + movieMode);
    }

    void setEcFps(EcFps ecFps) {
        mEcFps = ecFps;
    }

    public EcFps getEcFps() {
        return mEcFps;
    }

    /**
     * current screen is mirror mode
     *
     * @return mirror or split screen
     */
    public boolean isTrueMirrorFlag() {
        return isTrueMirrorFlag.get();
    }

    void setTrueMirrorFlag(boolean isTrueMirrorFlag) {
        this.isTrueMirrorFlag.set(isTrueMirrorFlag);
    }

    public void setFrameClockTimeMillis(long curFrameClockTimeMillis) {
        this.frameClockTimeMillis.set(curFrameClockTimeMillis);
    }

    public Point getVirtualDisplaySize(int displayId) {
        return mVirtualDisplaySize.get(displayId);
    }

    public void setVirtualDisplaySize(int displayId, Point virtualDisplaySize) {
        mVirtualDisplaySize.put(displayId, virtualDisplaySize);
    }

    /**
     * Both the ROM interface must report system support and canUseSystemVirtualDisplay must pass;
     * a missing ROM interface gives false.
     */
    public boolean getUseSystemVirtualDisplayFlag() {
        return (iPhoneRomInterface != null && iPhoneRomInterface.isCurrentRomSupportSystem()) && canUseSystemVirtualDisplay();
    }

    public boolean isConnectToSystem() {
        return iPhoneRomInterface != null && iPhoneRomInterface.isConnectedToSystem();
    }

    /**
     * Forwards the capture-config event to the listener. In builds that are not isPipeSdk(), it
     * also raises the connected notification.
     */
    void onReceiveConfigCaptureByEC5_0() {
        if (mOutListener != null) {
            mOutListener.onReceiveConfigCaptureByEC5_0();
        }
        if (!(BuildConfigBridge.getImpl().isPipeSdk())) {
            SystemNotifyManager.getInstance().onProjectionConnected();
        }
    }

    /**
     * Records the new state before notifying, so listener callbacks that query
     * isProjectionConnected already see it.
     */
    void onProjectionStatusChanged(boolean connect) {
        isProjectionConnected.set(connect);
        if (mOutListener != null) {
            mOutListener.onProjectionConnectStatusChange(connect);
        }
        if (!connect) {
            // Dropping the overlay position on disconnect keeps a stale small-window position out
            // of the next connection's mode 3 report.
            mirrorOverlayPos = null;
        }
        if (!(BuildConfigBridge.getImpl().isPipeSdk())) {
            if (connect) {
                SystemNotifyManager.getInstance().onProjectionConnected();
            } else {
                SystemNotifyManager.getInstance().onProjectionDisconnected();
            }
        }
        // Clears tracked touch points on both connect and disconnect, so a gesture cut by a link
        // change leaves no pointer held down.
        mEventInput.resetAllPoint();
    }

    void onQueryMCUWeather() {
        if (mOutListener != null) {
            mOutListener.onQueryMCUWeather();
        }
    }

    void onQueryMCUGps() {
        if (mOutListener != null) {
            mOutListener.onQueryMCUGps();
        }
    }

    public boolean isProjectionConnected() {
        // isLHU() builds always report connected, whatever the atomic flag holds.
        if (BuildConfigBridge.getImpl().isLHU()) {
            return true;
        }
        return isProjectionConnected.get();
    }

    /**
     * Checks run in order and the first decisive one wins. In the flagged build variant, a system
     * connection is enough. Otherwise the car link must be connecting, have client info, not be a
     * Ni product and show the card, and only then is the system connection checked. Example:
     * connecting, client info present, not Ni, card shown but no system connection gives false at
     * the last step.
     */
    public boolean canUseSystemVirtualDisplay() {
        if (BuildConfigBridge.getImpl().isVivo() && isConnectToSystem()) {
            return true;
        }
        if (!mPxcForCar.isConnecting()) {
            return false;
        }
        if (mPxcForCar.getClientInfo() == null) {
            return false;
        }
        if (mPxcForCar.isNiProduct()) {
            return false;
        }
        if (!mPxcForCar.isIsShowJoviCard()) {
            return false;
        }
        if (isConnectToSystem()) {
            return true;
        }
        return false;
    }

    /**
     * Integer.MAX_VALUE is the "not found" sentinel and is mapped back to 0 on return. Only a
     * non-null thread under key 0 can replace it.
     */
    public int getDefaultDisplayId() {
        int defaultDisplayId = Integer.MAX_VALUE;
        synchronized (mCtrlExecuteThreads) {
            for (int displayId : mCtrlExecuteThreads.keySet()) {
                MediaProjectServerCtrlExecuteThread ctrlExecuteThread = mCtrlExecuteThreads.get(displayId);
                if (ctrlExecuteThread != null) {
                    if (displayId == 0 && displayId < defaultDisplayId) {
                        defaultDisplayId = displayId;
                    }
                }
            }
        }
        return defaultDisplayId == Integer.MAX_VALUE ? 0 : defaultDisplayId;
    }

    public Protocol.ReqConfigCapture getReqConfigCapture() {
        // Convenience overload that always asks display 0.
        return getReqConfigCapture(0);
    }

    public Protocol.ReqConfigCapture getReqConfigCapture(int displayId) {
        // Returns null when no control thread is registered for the display id.
        MediaProjectServerCtrlExecuteThread executeThread = mCtrlExecuteThreads.get(displayId);
        if (executeThread != null) {
            return executeThread.getConfigCapture();
        }
        return null;
    }

    public Protocol.ReqConfigCaptureExtend getReqConfigCaptureExtend() {
        // Extended config is always read from display 0's control thread.
        MediaProjectServerCtrlExecuteThread executeThread = mCtrlExecuteThreads.get(0);
        if (executeThread != null) {
            return executeThread.getConfigCaptureExtend();
        }
        return null;
    }

    public Protocol.ViewAreaConfig getViewAreaConfig() {
        // mcu
        PXCService pxcService = PXCService.getInstance(MainApplication.getInstance());
        // MCU-lite connections have no view area configuration, so null is returned before the
        // control thread is consulted.
        if (pxcService.isMCULiteType()) {
            return null;
        } else {
            Protocol.ReqConfigCaptureExtend reqConfig = getReqConfigCaptureExtend();
            if (reqConfig != null) {
                return reqConfig.getViewAreaConfig();
            }
        }
        return null;
    }

    /**
     * Removes only the map entry; it does not stop the thread, unlike quitDataThread.
     */
    public void removeDataThread(int displayId) {
        synchronized (mDataExecuteThreads) {
            mDataExecuteThreads.remove(displayId);
        }
    }

    public void removeCtrlThread(int displayId) {
        // Ids of 0 and below keep their control thread, virtual display size and cacher. Larger
        // ids lose all three, so a new thread for that id starts with fresh state.
        if (displayId > 0) {
            // default thread not release
            synchronized (mCtrlExecuteThreads) {
                mCtrlExecuteThreads.remove(displayId);
            }
            mVirtualDisplaySize.remove(displayId);
            mEncodingDataMap.remove(displayId);
            L.ps(TAG, "removeCtrlThread " + displayId);
        } else {
            L.d(TAG, "keep thread " + displayId);
        }
    }

    public MediaProjectServerDataExecuteThread getDataExecuteThread(int displayId) {
        // Reads the map directly and returns null when nothing is registered.
        return mDataExecuteThreads.get(displayId);
    }

    public MediaProjectServerCtrlExecuteThread getCtrlExecuteThread(int displayId) {
        return mCtrlExecuteThreads.get(displayId);
    }

    public HandlerThread getImageReaderThread() {
        // Recreates the thread when it is missing or its looper is not yet available. It then
        // polls up to 5 times at 100 ms, so the returned thread may still lack a looper after
        // about 500 ms. An interrupted sleep does not use up one of the 5 tries.
        if (mImageReaderThread == null || mImageReaderThread.getLooper() == null) {
            mImageReaderThread = new HandlerThread("ImageReaderHandler");
            // Uncaught exceptions on this thread go to the shared pool handler instead of the
            // default one.
            mImageReaderThread.setUncaughtExceptionHandler(CBThreadPoolExecutor.sThreadUncaughtExceptionHandler);
            mImageReaderThread.start();
            int maxWait = 5;
            while (mImageReaderThread.getLooper() == null && maxWait > 0) {
                try {
                    Thread.sleep(100);
                    maxWait--;
                    L.d(TAG, "waiting for looper");
                } catch (InterruptedException e) {
                    L.e(TAG, e);
                }
            }
        }
        return mImageReaderThread;
    }


    public void setShowTips(boolean showTips) {
        this.showTips = showTips;
    }

    public boolean isShowTips() {
        return showTips;
    }

    public void setShowWaterPrint(boolean waterPrint) {
        this.waterPrint = waterPrint;
    }

    public boolean showWaterPrint() {
        return waterPrint;
    }

    /**
     * Reads mTrueMirror, which drives the mode sent to the car; isTrueMirrorFlag reads the
     * separate atomic flag.
     */
    public boolean isTrueMirror() {
        return mTrueMirror;
    }

    public void setPhoneRomInterface(IPhoneRomInterface phoneRomInterface) {
        // Null is ignored, so once a ROM interface is installed it can be replaced but not
        // cleared.
        if (phoneRomInterface != null) {
            this.iPhoneRomInterface = phoneRomInterface;
        }
    }

    private int getBitmapWidth(int displayId) {
        // Returns 0 when the display has no control thread. dispatchTouchEventForRV reads 0 as
        // "size unknown".
        MediaProjectServerCtrlExecuteThread ctrlExecuteThread = mCtrlExecuteThreads.get(displayId);
        if (ctrlExecuteThread != null) {
            return ctrlExecuteThread.getBitmapWidth();
        }
        return 0;
    }

    private int getBitmapHeight(int displayId) {
        MediaProjectServerCtrlExecuteThread ctrlExecuteThread = mCtrlExecuteThreads.get(displayId);
        if (ctrlExecuteThread != null) {
            return ctrlExecuteThread.getBitmapHeight();
        }
        return 0;
    }

    public void setImageCoverData(Bitmap bitmap) {
        // A cover image goes through the normal frame path to every display, with rotation 0,
        // rescaling on and the tag "cover".
        if (bitmap != null) {
            onScreenShot(bitmap, 0, true, "cover");
        }
    }

    public int getCurrentOverlayType() {
        return mCurrentOverlayType;
    }

    /**
     * 获取当前前台包名的 tips是否需要关闭
     *
     * @return true不显示，false显示
     */
    boolean isTipsClosed() {
        // The foreground package counts as having closed tips when it is in
        // mShowedTipsPackageNames.
        String currentPackage = mOutListener != null ? mOutListener.getForegroundPackageName() : "";
        return mShowedTipsPackageNames.contains(currentPackage);
    }

    /***
     * tips不再显示
     */
    void closeThisPackageTips() {
        String currentPackage = mOutListener != null ? mOutListener.getForegroundPackageName() : "";
        // The contains check keeps each package in the list only once.
        if (!mShowedTipsPackageNames.contains(currentPackage)) {
            mShowedTipsPackageNames.add(currentPackage);
        }
    }

    /**
     * 设置是否开启AOA数据通道,默认开启
     */
    public void setEnableAOAHid(boolean enable) {
        this.enableAOAHid = enable;
        // Only stores the flag. The next status sent to the car carries it.
        L.cd(TAG, "setEnableAOAHid:" + enable);
    }

    /**
     * 设置车机小视窗位置，P->C
     */
    public void setMirrorOverlayPosition(Point position, Rect positionSize, Point displayPosition, Rect displaySize) {
        // Both the window position and its size are required; if either is missing the overlay is
        // cleared. The display part is optional and becomes null when either of its inputs is
        // null. Example: position (10,20) with a Rect(0,0,300,200) gives
        // MirrorOverlayPos(10,20,300,200, display part). The state is then resent at once so the
        // car sees the change.
        if (position != null && positionSize != null) {
            ECP_P2C_APPSTATUS_BACKGROUND.MirrorOverlayPos overlayDisplayPos = (displayPosition == null || displaySize == null)
                    ? null : new ECP_P2C_APPSTATUS_BACKGROUND.MirrorOverlayPos(displayPosition.x, displayPosition.y, displaySize.width(), displaySize.height());
            mirrorOverlayPos = new ECP_P2C_APPSTATUS_BACKGROUND.MirrorOverlayPos(position.x, position.y, positionSize.width(), positionSize.height(), overlayDisplayPos);
        } else {
            mirrorOverlayPos = null;
        }
        sendCurrentStateToCar();
    }

    public void sendCurrentStateToCar() {
        // Uses the current mTrueMirror value.
        sendCurrentStateToCar(isTrueMirror());
    }

    public void sendCurrentStateToCar(boolean trueMirror) {
        // Nothing is sent without a listener, while the car link is not connecting, or while the
        // listener says it sends the mirror state itself.
        if (mOutListener != null) {
            Application mainApplication = MainApplication.getInstance();
            PXCForCar pxcForCar = PXCService.getInstance(mainApplication).getPXCForCar();
            if (pxcForCar.isConnecting() && !mOutListener.isSendCurrentMirrorStateBySelf()) {
                ECP_P2C_APPSTATUS_BACKGROUND status = null;
                // In the foreground, mode 1 means true mirror. Otherwise mode 2 is used without an
                // overlay position and mode 3 with one.
                if (mOutListener.isOnForeground()) {
                    status = new ECP_P2C_APPSTATUS_FOREGROUND(mainApplication
                            , isAccessibilityEnable(mainApplication)
                            , enableAOAHid, mirrorOverlayPos);
                    if (trueMirror) {
                        status.setMode(1);
                    } else {
                        if (mirrorOverlayPos == null) {
                            status.setMode(2);
                        } else {
                            status.setMode(3);
                        }
                    }
                } else {
                    status = new ECP_P2C_APPSTATUS_BACKGROUND(mainApplication
                            , isAccessibilityEnable(mainApplication)
                            , enableAOAHid, mirrorOverlayPos);
                    // In the background the checks run in order. Mode 1 needs true mirror, no
                    // third-app image and no overlay. Fixed true mirror with no overlay gives mode
                    // 1, or mode 2 in the flagged build variant. A split request from the listener
                    // or a missing overlay position gives mode 2. Everything else gives mode 3.
                    if (trueMirror && !ECSDKService.getInstance().showThirdAppImageToCar() && mCurrentOverlayType == 0) {
                        status.setMode(1);
                    } else if (pxcForCar.isFixTrueMirror() && mCurrentOverlayType == 0) {
                        if (BuildConfigBridge.getImpl().isVivo()) {
                            status.setMode(2);
                        } else {
                            status.setMode(1);
                        }
                    } else if (mOutListener.isSendMirrorModeSplit() || mirrorOverlayPos == null) {
                        status.setMode(2);
                    } else {
                        // While split mirroring is active, the status is rebuilt to carry the
                        // display orientation; mode 3 is then set on whichever object is current.
                        if (SplitMirrorManager.getInstance().onMirroring()) {
                            status = new ECP_P2C_APPSTATUS_BACKGROUND(mainApplication
                                    , isAccessibilityEnable(mainApplication)
                                    , enableAOAHid, mirrorOverlayPos
                                    , SplitMirrorManager.getInstance().getDisplayOrientation());
                        }
                        status.setMode(3);
                    }
                }
                // The command is queued only if the car link is still connected.
                pxcForCar.addSendCmdIfConnected(status);
            }
        }
    }

    public void sendCurrentStateToCarBySelf(boolean trueMirror, boolean foregroundState) {
        // An orientation of -1 is passed when no orientation is forced.
        sendCurrentStateToCarBySelf(trueMirror, foregroundState, -1);
    }

    public void sendCurrentStateToCarBySelf(boolean trueMirror, boolean foregroundState, int orientation) {
        // Unlike sendCurrentStateToCar, there is no listener or connection check here, the overlay
        // position is always null, and only modes 1 and 2 are used.
        Application mainApplication = MainApplication.getInstance();
        ECP_P2C_APPSTATUS_BACKGROUND status = null;
        if (foregroundState) {
            status = new ECP_P2C_APPSTATUS_FOREGROUND(mainApplication
                    , isAccessibilityEnable(mainApplication)
                    , enableAOAHid, null, orientation);
        } else {
            status = new ECP_P2C_APPSTATUS_BACKGROUND(mainApplication
                    , isAccessibilityEnable(mainApplication)
                    , enableAOAHid, null, orientation);
        }
        status.setMode(trueMirror ? 1 : 2);
        mPxcForCar.addSendCmdIfConnected(status);

        L.d(TAG, "sendCurrentStateToCarBySelf trueMirror = " + trueMirror + ", foregroundState = " + foregroundState + ", forceOrientation =" + orientation);
    }

    public static Display getDefaultDisplay() {
        // Looks up the window manager from the application context on every call; the result is
        // not cached.
        WindowManager wm = (WindowManager) MainApplication.getInstance().getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay();
    }

    /**
     * 渲染到所有显示设备
     */
    public void onScreenShot(Bitmap bitmap, int rotation, boolean reScale, String coverString) {
        // 取出所有ctrl 线程，视频流分发到每个线程
        ArrayList<Integer> copyDisplayIdList = new ArrayList<Integer>(mCtrlExecuteThreads.keySet());
        // The key list is a copy, so control threads added or removed during the loop do not
        // affect it. Each display gets a bitmap resized to its own control thread's size.
        for (int displayId : copyDisplayIdList) {
            MediaProjectServerCtrlExecuteThread ctrlExecuteThread = mCtrlExecuteThreads.get(displayId);
            if (ctrlExecuteThread != null) {
                int dstWidth = ctrlExecuteThread.getBitmapWidth();
                int dstHeight = ctrlExecuteThread.getBitmapHeight();
                // Displays whose control thread has no size yet (width or height 0) are skipped
                // and the size is logged.
                if (bitmap != null && dstWidth > 0 && dstHeight > 0) {
                    Bitmap newFrameBitmap = MediaBitmapCache.getResizedBitmap(bitmap, dstWidth, dstHeight, rotation);
                    try {
                        MediaProjectServiceDoubleImageCacher imageCacherEntry = getEncodingData(displayId);
                        imageCacherEntry.setImage(newFrameBitmap, null, newFrameBitmap.getWidth(), newFrameBitmap.getHeight()
                                , 0, newFrameBitmap.getHeight(), HardCodec.getInstance(displayId).getColorIndex(), reScale, displayId, coverString);
                    } finally {
                        // A resized copy goes back to the bitmap cache, in a finally block so this
                        // happens even if setImage throws. The caller's bitmap is never returned
                        // to the cache, because getResizedBitmap may hand it back unchanged.
                        if (newFrameBitmap != bitmap) {
                            MediaBitmapCache.pushBackBitmaptoCache(newFrameBitmap);
                        }
                    }
                } else {
                    if (bitmap == null) {
                        L.e(TAG, "bitmap is null");
                    } else {
                        L.e(TAG, "image size =" + dstWidth + "*" + dstHeight);
                    }
                }
            }
        }
    }

    public boolean canUseTrueMirror() {
        // True mirror is possible through the system virtual display or through an existing
        // MediaProjection.
        if (getInstance().canUseSystemVirtualDisplay()) {
            return true;
        }
        return MediaProjectImageAvailableListener.getMediaProjection() != null;
    }

    public synchronized int startMirror(MediaProjectServerCtrlExecuteThread ctrlExecuteThread, Protocol.ReqConfigCapture reqConfigCapture) {
        // Returns -1 when either argument is null. Otherwise it returns what the control thread's
        // switch request returns.
        if (ctrlExecuteThread != null && reqConfigCapture != null) {
            int displayId = reqConfigCapture.getDisplayId();
            L.d(TAG, "startMirror() displayId:" + displayId + ", productType:" + mPxcForCar.getDisplayProductType(displayId));
            // A fixed-true-mirror car upgrades mTrueMirror before the switch request, so the
            // thread is always asked for true mirror then.
            if (mPxcForCar.isFixTrueMirror() && !BuildConfigBridge.getImpl().isVivo()) {
                mTrueMirror = true;
            }
            return ctrlExecuteThread.requestSwitchMirrorMode(mTrueMirror, reqConfigCapture);
        } else {
            L.e(TAG, "ctrlExecuteThread is " + ctrlExecuteThread + " reqConfigCapture is " + reqConfigCapture);
        }
        return -1;
    }

    public synchronized void setTrueMirror(boolean trueMirror) {
        L.ps(TAG, "start setMirror:" + trueMirror);
        // A car with fixed true mirror refuses a switch to split, and no state is sent.
        if (mPxcForCar.isFixTrueMirror() && !trueMirror) {
            L.e(TAG, "skip split mirror by fix true mirror");
            return;
        }
        PXCService pxcService = PXCService.getInstance(MainApplication.getInstance());
        // On an active MCU-lite connection, the MCU reader is rebuilt for the new mode and the
        // mode is recorded directly. The finally block still sends the state if the listener
        // callback throws.
        if (pxcService.isMCULiteType() && mPXCForMCULite.isConnecting() && isProjectionConnected()) {
            //需要重新初始化 mcu reader
            MCUMediaDataCache.getInstance().initImageReader(trueMirror);
            try {
                mTrueMirror = trueMirror;
                if (mOutListener != null) {
                    mOutListener.onSetTrueMirror(trueMirror);
                }
            } finally {
                sendCurrentStateToCar(mTrueMirror);
            }
        } else {
            // Only a control thread whose config targets display 0 is switched. Threads without a
            // config are skipped.
            ArrayList<Integer> copyDisplayIdList = new ArrayList<Integer>(mCtrlExecuteThreads.keySet());
            for (int displayId : copyDisplayIdList) {
                MediaProjectServerCtrlExecuteThread ctrlExecuteThread = mCtrlExecuteThreads.get(displayId);
                if (ctrlExecuteThread != null) {
                    Protocol.ReqConfigCapture config = ctrlExecuteThread.getConfigCapture();
                    if (config == null) {
                        continue;
                    }
                    // 只处理主屏
                    if (config.getDisplayId() != 0) {
                        continue;
                    }
                    MediaProjectServerCtrlExecuteThread executeThread = mCtrlExecuteThreads.get(displayId);
                    L.d(TAG, "mTrueMirror: " + mTrueMirror + " trueMirror: " + trueMirror + ",displayId:" + displayId);
                    // When the thread has already quit, the wish is stored so a later startMirror
                    // uses it, and no switch is attempted.
                    if (executeThread == null || executeThread.isQuit()) {
                        L.d(TAG, "else trueMirror: " + trueMirror);
                        mTrueMirror = trueMirror;
                        continue;
                    }
                    try {
                        int result = executeThread.requestSwitchMirrorMode(trueMirror, config);
                        if (trueMirror) {
                            // A true-mirror request is recorded only when requestSwitchMirrorMode
                            // returns 113. A split request is recorded whatever the result.
                            if (result == 113) {
                                mTrueMirror = trueMirror;
                                if (mOutListener != null) {
                                    mOutListener.onSetTrueMirror(trueMirror);
                                }
                            }
                        } else {
                            mTrueMirror = trueMirror;
                            if (mOutListener != null) {
                                mOutListener.onSetTrueMirror(trueMirror);
                            }
                        }
                        L.d(TAG, "setTrueMirror 0x" + Integer.toHexString(result));
                    } finally {
                        // The state is sent in a finally block, so the car hears the mode still in
                        // effect even when the switch request throws.
                        sendCurrentStateToCar(mTrueMirror);
                    }
                }
            }
            // With no control threads, the mode is only stored for the next startMirror.
            if (copyDisplayIdList.isEmpty()) {
                L.e(TAG, "CtrlExecuteThread is null");
                mTrueMirror = trueMirror;
            }
        }

    }

    /**
     * Synchronized on the class, so concurrent first callers share one instance.
     */
    public synchronized static MediaProjectService getInstance() {
        if (mMediaProjectService == null) {
            mMediaProjectService = new MediaProjectService();
        }
        return mMediaProjectService;
    }

    /**
     * 启动通信
     * true所有ip,false只有本地ip
     */
    public boolean startListener(boolean localHost) {
        // Delegates with no socket timeout.
        return startListener(localHost, null);
    }

    public synchronized boolean startListener(boolean localHost, SoTimeout soTimeout) {
        L.cd(TAG, "startListener: " + localHost + ", soTimeout:" + soTimeout);
        try {
            // Clearing the shared quit flag first keeps the new accept loops from exiting at once
            // after an earlier releaseSocket.
            mQuitListen.set(false);
            if (mServerCtrlSocket == null || mServerCtrlSocket.isClosed()) {
                // Fixed port with a backlog of 1000. Each new listener gets its own accept thread.
                // If the data socket then fails to bind, the control socket stays open and false
                // is returned.
                mServerCtrlSocket = new ServerSocket(10921, 1000, localHost ? null : InetAddress.getLocalHost());
                new ServerCtrlThread(new NetServerSocket(mServerCtrlSocket, soTimeout)).start();
            }
            if (mServerDataSocket == null || mServerDataSocket.isClosed()) {
                // Same address rule as the line above, written with the condition reversed:
                // localHost true binds all interfaces through a null address.
                mServerDataSocket = new ServerSocket(10920, 1000, !localHost ? InetAddress.getLocalHost() : null);
                new ServerDataThread(new NetServerSocket(mServerDataSocket, soTimeout)).start();
            }
            return true;
        } catch (Throwable e) {
            L.e(TAG, e);
        }
        return false;
    }

    public void setMediaProjectListener(IMediaProjectionListener outListener) {
        mOutListener = outListener;
    }

    /**
     * old RV通信启动监听
     */
    public boolean startOldRVStartListen() {
        // RV listeners always bind to InetAddress.getLocalHost() and use no timeout. Clearing the
        // shared quit flag here also affects the main loops.
        L.cd(TAG, "startOldRVStartListen: ");
        try {
            mQuitListen.set(false);
            if (mServerCtrlSocketRV == null || mServerCtrlSocketRV.isClosed()) {
                mServerCtrlSocketRV = new ServerSocket(Protocol.RV_CTRL_PORT, 1000, InetAddress.getLocalHost());
                new ServerCtrlThread(new NetServerSocket(mServerCtrlSocketRV, null)).start();
            }
            if (mServerDataSocketRV == null || mServerDataSocketRV.isClosed()) {
                mServerDataSocketRV = new ServerSocket(Protocol.RV_DATA_PORT, 1000, InetAddress.getLocalHost());
                new ServerDataThread(new NetServerSocket(mServerDataSocketRV, null)).start();
            }
            return true;
        } catch (Throwable e) {
            L.e(TAG, e);
        }
        return false;
    }

    /**
     * 关闭Old rv 监听，并释放socket
     */
    public void releaseOldRVListen() {
        // Sockets are closed on a pool thread and the calls return at once. The shared quit flag
        // is not set, so the RV accept loops stop when their socket reports closed or accept
        // fails.
        L.d(TAG, "releaseOldRVListen");
        CBThreadPoolExecutor.getThreadPoolExecutor().execute(() -> {
            if (mServerCtrlSocketRV != null) {
                try {
                    mServerCtrlSocketRV.close();
                } catch (IOException e) {
                    L.e(TAG, e);
                }
                mServerCtrlSocketRV = null;
            }
            if (mServerDataSocketRV != null) {
                try {
                    mServerDataSocketRV.close();
                } catch (IOException e) {
                    L.e(TAG, e);
                }
                mServerDataSocketRV = null;
            }

        });
    }

    public void setActivitySize(Activity activity) {
        // A null activity is ignored. The injector gets the cutout, status bar and navigation bar
        // heights plus the full-screen state, all used when mapping touches.
        if (activity != null) {
            mEventInput.setActivitySize(ScreenUtils.getCutoutHeight(activity), ScreenUtils.getStatusHeight(activity),
                    ScreenUtils.getNavigationBarHeight(activity), ScreenUtils.isFullScreen(activity));
        }
    }

    private synchronized void quitDataThread(int displayId) {
        // The join waits at most 500 ms. The entry is removed even if the thread has not finished,
        // so a new thread for the same display can be registered at once.
        MediaProjectServerDataExecuteThread dataExecuteThread = mDataExecuteThreads.get(displayId);
        if (dataExecuteThread == null || dataExecuteThread.isQuit()) {
            L.ps(TAG, "quitDataThread mDataExecuteThread " + dataExecuteThread);
        } else {
            long startTime = System.currentTimeMillis();
            dataExecuteThread.quit();
            try {
                dataExecuteThread.join(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            L.ps(TAG, "quitDataThread cost:" + (System.currentTimeMillis() - startTime));
        }
        // The lock order is the service monitor first, then the map, the same as in
        // quitDataThread() and the accept loop.
        synchronized (mDataExecuteThreads) {
            mDataExecuteThreads.remove(displayId);
        }
    }

    public synchronized void quitDataThread() {
        // 依次quit 所有线程
        ArrayList<Integer> copyDisplayThreadIdList = new ArrayList<>();
        // Keys are copied under the map lock so that quitDataThread can remove entries while this
        // loop runs.
        synchronized (mDataExecuteThreads) {
            copyDisplayThreadIdList.addAll(mDataExecuteThreads.keySet());
        }
        for (Integer displayId : copyDisplayThreadIdList) {
            quitDataThread(displayId);
        }
    }

    public synchronized void quitTempDataThread() {
        // The thread is stopped and joined for at most 500 ms. The field keeps pointing at it, so
        // later calls take the already-quit branch.
        if (mDataTempThread == null || mDataTempThread.isQuit()) {
            L.d(TAG, "quitTempDataThread mDataTempThread " + mDataTempThread);
        } else {
            long startTime = System.currentTimeMillis();
            mDataTempThread.quit();
            try {
                mDataTempThread.join(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            L.d(TAG, "quitTempDataThread cost:" + (System.currentTimeMillis() - startTime));
        }
    }

    public void quitMCUPXCThread() {
        // Releases the MCU-lite link only while it is connecting.
        if (mPXCForMCULite.isConnecting()) {
            mPXCForMCULite.release();
            L.d(TAG, "quitMCUPXCThread");
        }
    }

    private synchronized void quitCtrlThread(int displayId, boolean mainScreen) {
        MediaProjectServerCtrlExecuteThread ctrlExecuteThread = mCtrlExecuteThreads.get(displayId);
        // The join waits at most 500 ms. mainScreen goes to the thread's quit. removeCtrlThread
        // then keeps display 0's entry.
        if (ctrlExecuteThread != null && !ctrlExecuteThread.isQuit()) {
            long startTime = System.currentTimeMillis();
            ctrlExecuteThread.quit(mainScreen);
            try {
                ctrlExecuteThread.join(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            L.d(TAG, "quitCtrlThread " + (System.currentTimeMillis() - startTime));
        }
        removeCtrlThread(displayId);
    }

    public synchronized void stopAndCloseSocket() {
        L.ps(TAG, "stopAndCloseSocket");
        // Teardown order: connected flag, data threads, temp thread, every control thread as a
        // main-screen quit, then the overlay reset. The listening sockets themselves are closed by
        // releaseSocket.
        ParallelConnect.INSTANCE.resetConnectedFlag();
        quitDataThread();
        quitTempDataThread();
        ArrayList<Integer> copyDisplayIdList;
        synchronized (mCtrlExecuteThreads) {
            copyDisplayIdList = new ArrayList<Integer>(mCtrlExecuteThreads.keySet());
        }
        L.d(TAG, "mCtrlExecuteThreads size = " + mCtrlExecuteThreads.size());
        for (int displayId : copyDisplayIdList) {
            quitCtrlThread(displayId, true);
        }
        mCurrentOverlayType = 0;
    }

    public int getControlType() {
        // Return values: -1 no control, 0 split-style injection, 1 old RV, 2 overlay of type above
        // 2, 3 accessibility. processTouchEvent handles 0, 1 and 3. Example: overlay type 0,
        // listener present, not split screen, RV connecting with transport 0 and RV control type 0
        // gives 1.
        if (getCurrentOverlayType() > 2) {
            return 2;
        } else {
            if (mOutListener != null) {
                if (mOutListener.isSplitScreenType()) {
                    return 0;
                } else {
                    ECP_C2P_CLIENT_INFO clientInfo = mPxcForCar.getClientInfo();
                    // The RV branch applies when the RV link is connecting and the car has no
                    // client info or reports transport type 0.
                    if ((mPxcForRv.isConnecting()) && ((clientInfo == null) || ((clientInfo != null) && clientInfo.getTransportType() == 0))) {
                        if (mPxcForRv.getControlType() == 0) {
                            // old rv
                            return 1;
                        }
                        // new rv or le , or split screen
                        if (isAccessibilityEnable(MainApplication.getInstance())) {
                            return 3;
                        } else {
                            if (!(mOutListener.isOnForeground())) {
                                return -1;
                            }
                            // 被第三方app输入框键盘遮挡，不能使用人机交互
                            if (mOutListener.isKeyboardShowed()) {
                                return -1;
                            } else {
                                return 0;
                            }
                        }
                    } else {
                        // Outside the RV branch, accessibility control needs both
                        // supportReverseControl and accessibility enabled. Otherwise foreground
                        // state and the keyboard decide.
                        if (supportReverseControl(clientInfo) && isAccessibilityEnable(MainApplication.getInstance())) {
                            return 3;
                        }
                        if (!mOutListener.isOnForeground()) {
                            // for third screen support
                            if (ECSDKService.getInstance().showThirdAppImageToCar()) {
                                return 0;
                            } else {
                                return -1;
                            }
                        } else {
                            // 被第三方app输入框键盘遮挡，不能使用人机交互
                            if (mOutListener.isKeyboardShowed()) {
                                return -1;
                            } else {
                                // same as split screen
                                return 0;
                            }
                        }
                    }
                }
            } else {
                return -1;
            }
        }
    }

    public void releaseSocket() {
        L.d(TAG, "releaseSocket()");
        // The quit flag is set on the caller's thread before the asynchronous close, so the accept
        // loops see it even before their sockets close.
        mQuitListen.set(true);
        CBThreadPoolExecutor.getThreadPoolExecutor().execute(() -> {
            if (mServerCtrlSocket != null) {
                try {
                    mServerCtrlSocket.close();
                } catch (IOException e) {
                    L.e(TAG, e);
                }
                mServerCtrlSocket = null;
            }
            if (mServerDataSocket != null) {
                try {
                    mServerDataSocket.close();
                } catch (IOException e) {
                    L.e(TAG, e);
                }
                mServerDataSocket = null;
            }
            // Per-connection threads are stopped only after both listeners are closed, so no new
            // connection can be accepted during teardown.
            stopAndCloseSocket();
        });
        // The image reader thread is quit at once, without waiting for the pool task.
        // getImageReaderThread creates a new one on next use.
        if (mImageReaderThread != null) {
            mImageReaderThread.quit();
            mImageReaderThread = null;
        }
    }

    public static boolean isDataReceiving() {
        // Checks the default display's data thread.
        return isDataReceiving(getInstance().getDefaultDisplayId());
    }

    public static boolean isCtrlReceiving() {
        return isCtrlReceiving(getInstance().getDefaultDisplayId());
    }

    public static boolean isDataReceiving(int displayId) {
        // True only when a data thread is registered for the id and has not quit.
        MediaProjectService service = getInstance();
        boolean receiving = false;
        MediaProjectServerDataExecuteThread mDataExecuteThread = service.mDataExecuteThreads.get(displayId);
        if (mDataExecuteThread != null && !mDataExecuteThread.isQuit()) {
            receiving = true;
        }
        L.d(TAG, "isDataReceiving: " + receiving);
        return receiving;
    }


    public static boolean isCtrlReceiving(int displayId) {
        // True only when a control thread is registered for the id and has not quit.
        boolean receiving = false;
        MediaProjectService service = getInstance();
        MediaProjectServerCtrlExecuteThread mCtrlExecuteThread = service.mCtrlExecuteThreads.get(displayId);
        if (mCtrlExecuteThread != null && !mCtrlExecuteThread.isQuit()) {
            receiving = true;
        }
        L.d(TAG, "isCtrlReceiving: " + receiving);
        return receiving;
    }

    public synchronized void resetMirrorFlag() {
        // Synchronized like the other writers of mTrueMirror; it sends nothing to the car.
        mTrueMirror = false;
    }

    public void stopOverLay() {
        // Every display with a control thread is told to skip its cover image. getEncodingData
        // creates a cacher for any display that lacks one.
        mCurrentOverlayType = 0;
        ArrayList<Integer> copyDisplayIdList = new ArrayList<Integer>(mCtrlExecuteThreads.keySet());
        for (int displayId : copyDisplayIdList) {
            getEncodingData(displayId).skipCoverImage();
        }
    }

    public MediaProjectServiceDoubleImageCacher getEncodingData(int displayId) {
        // Creates a cacher on first use for a display id; later calls return the same instance
        // until removeCtrlThread or no removal for display 0.
        if (!mEncodingDataMap.containsKey(displayId)) {
            synchronized (mEncodingDataMap) {
                mEncodingDataMap.put(displayId, new MediaProjectServiceDoubleImageCacher(this, displayId));
            }
        }
        return mEncodingDataMap.get(displayId);
    }

    public void startOverLay(int overlayType) {
        // The overlay type is stored before the listener hears about it, so getControlType and
        // status messages already use it.
        mCurrentOverlayType = overlayType;
        if (mOutListener != null) {
            mOutListener.onProjectionOverlayStartTransfer(overlayType);
        }
    }

    public void sendTouchBySystem(MotionEvent motionEvent) {
        // Both system-forwarding methods do nothing without a ROM interface.
        if (iPhoneRomInterface != null) {
            iPhoneRomInterface.sendTouchBySystem(motionEvent);
        }
    }

    public void addControlThread(int displayId, MediaProjectServerCtrlExecuteThread ctrlExecuteThread) {
        // Any running thread for the id is quit without the main-screen flag. For display 0 the
        // old entry survives removeCtrlThread, but the put below replaces it.
        quitCtrlThread(displayId, false);
        synchronized (mCtrlExecuteThreads) {
            mCtrlExecuteThreads.put(displayId, ctrlExecuteThread);
        }
        L.d(TAG, "add new control thread,displayId:" + displayId + ",cnt:" + mCtrlExecuteThreads.size());
    }

    public void releaseImageReader() {
        // Every control thread releases its image reader. Among data threads, only the MCU
        // subclass has a reader to release; others are just logged.
        ArrayList<Integer> copyDisplayIdList;
        synchronized (mCtrlExecuteThreads) {
            copyDisplayIdList = new ArrayList<>(mCtrlExecuteThreads.keySet());
        }
        for (int displayId : copyDisplayIdList) {
            MediaProjectServerCtrlExecuteThread ctrlExecuteThread = mCtrlExecuteThreads.get(displayId);
            if (ctrlExecuteThread != null) {
                ctrlExecuteThread.releaseImageReader();
            }
        }

        ArrayList<Integer> dataList;
        synchronized (mDataExecuteThreads) {
            dataList = new ArrayList<>(mDataExecuteThreads.keySet());
        }
        L.d(TAG, "releaseImageReader: " + dataList);
        for (int displayId : dataList) {
            MediaProjectServerDataExecuteThread dataExecuteThread = mDataExecuteThreads.get(displayId);
            if (dataExecuteThread instanceof MCUMediaProjectServerDataExecuteThread) {
                ((MCUMediaProjectServerDataExecuteThread) dataExecuteThread).releaseImageReader();
            } else {
                L.d(TAG, "thread: " + dataExecuteThread);
            }
        }
    }

    public void dispatchTouchEventForRV(int vX, int vY, int tX, int tY, int action, int metaState, int pointerId) {
        L.d(TAG, "dispatchTouchEventForRV: action:" + action + " x:" + tX + " y:" + tY);
        try {
            int defaultDisplayId = getDefaultDisplayId();
            // A zero source size is filled from the default display's bitmap size. Example: vX=0,
            // vY=0 with a 1280×720 bitmap gives vX=1280 and vY=720 before mapping.
            if ((vX == 0) || (vY == 0)) {
                vX = getBitmapWidth(defaultDisplayId);
                vY = getBitmapHeight(defaultDisplayId);
            }
            // With no usable size or no data thread, raw coordinates are injected on the default
            // display at pressure 1.0. Otherwise they are mapped by processTouchEventFormRV.
            if (vX == 0 || vY == 0 || !isDataReceiving()) {
                mEventInput.injectMotionEvent(InputDevice.SOURCE_TOUCHSCREEN, action, metaState,
                        SystemClock.uptimeMillis(), tX, tY, 1.0f, defaultDisplayId);
            } else {
                processTouchEventFormRV(InputDevice.SOURCE_TOUCHSCREEN, action, metaState, SystemClock.uptimeMillis(),
                        vX, vY, tX, tY, 1.0f, pointerId);
            }
        } catch (Exception e) {
            L.e(TAG, e);
        }
    }

    /**
     * 人机交互事件
     *
     * @param config     参数配置
     * @param screenEvent 手机屏幕事件
     * @param localSize  当前屏幕信息
     * @param rotation   屏幕方向
     * @param controlType 控制类型
     */
    void processTouchEvent(Protocol.ReqConfigCapture config, Protocol.ReqScreenEvent screenEvent
            , Point localSize, int rotation, int controlType, int pointerId)
            throws InvocationTargetException, IllegalAccessException {

        // Needs both the injector and the listener. Control types -1 and 2, and any other value,
        // only log.
        if (mEventInput != null && mOutListener != null) {
            switch (controlType) {
                case 1:
                    // old rv
                    mEventInput.injectMotionEventByRV(config, screenEvent
                            , localSize, rotation);
                    break;
                case 3:
                    // accessibility: new rv or le , or split screen
                    mEventInput.injectMotionEventAccessibility(config, screenEvent
                            , localSize, rotation);
                    break;
                case 0:
                    // When third-app images are shown, touches are always treated as split.
                    // Otherwise the listener's virtual-map or split-screen type decides, and a
                    // fixed-true-mirror car forces rotation 2.
                    boolean splitType = true;
                    if (!ECSDKService.getInstance().showThirdAppImageToCar()) {
                        splitType = mOutListener.isVirtualMapType() || mOutListener.isSplitScreenType();
                        if (mPxcForCar.isFixTrueMirror()) {
                            rotation = 2;
                        }
                    }
                    mEventInput.injectMotionEventSplit(config, screenEvent
                            , localSize, rotation, splitType, pointerId);
                    break;
                default:
                    L.e(TAG, "mEventInput is " + mEventInput + ",controlType is " + controlType);
                    break;
            }
        } else {
            L.e(TAG, "mEventInput is " + mEventInput + ",mCurrentActivity is " + mOutListener);
        }
    }

    private void processTouchEventFormRV(int inputDevice, int action, int metaState, long when, int vX, int vY, float x, float y, float pressure, int pointerId)
            throws InvocationTargetException, IllegalAccessException {
        L.d(TAG, "processTouchEventFormRV: ");
        // Maps (x, y) from the vX×vY source space into the default display's virtual display size
        // using the mirror orientation. The default display must already have a size recorded
        // through setVirtualDisplaySize.
        if (mEventInput != null) {
            PointF newPoint = new PointF();
            int screenOrientation = OrientationManager.get().getMirrorOrientation();
            Point virtualDisplaySize = getVirtualDisplaySize(getDefaultDisplayId());
            int dstWidth = virtualDisplaySize.x;
            int dstHeight = virtualDisplaySize.y;
            L.v(TAG, "rv use virtual display size " + virtualDisplaySize);
            StringBuilder debugLog = new StringBuilder();
            float result = ReverseControlEventInput.mapPoint(screenOrientation, (int) x, (int) y, vX, vY, dstWidth, dstHeight, newPoint, "rv", debugLog);
            debugLog.append(" action:").append(action)
                    .append(",slot:").append(pointerId);
            L.v(TAG, debugLog.toString());
            // A zero result from mapPoint means the point was not mapped, and no event is
            // injected. pointerId only appears in the log.
            if (result != 0.0f) {
                mEventInput.injectMotionEvent(inputDevice, action, metaState, when, newPoint.x, newPoint.y, pressure, getDefaultDisplayId());
            }
        }
    }

    /**
     * Lists every control and data thread, one per line, each taken under its own map's lock.
     */
    public String dump() {
        StringBuilder builder = new StringBuilder();
        synchronized (mCtrlExecuteThreads) {
            for (MediaProjectServerCtrlExecuteThread threadItem : mCtrlExecuteThreads.values()) {
                builder.append("ctrl:").append(threadItem).append('\n');
            }
        }
        synchronized (mDataExecuteThreads) {
            for (MediaProjectServerDataExecuteThread threadItem : mDataExecuteThreads.values()) {
                builder.append("data:").append(threadItem).append('\n');
            }
        }
        return builder.toString();
    }

    /**
     * 判断当前与车机通信的是否为内测版
     */
    public boolean isECTester() {
        // True only when the car's client info exists and its HUID equals the fixed test string.
        Application application = MainApplication.getInstance();
        PXCService pxcService = PXCService.getInstance(application);
        PXCForCar pxcForCar = pxcService.getPXCForCar();
        ECP_C2P_CLIENT_INFO info = pxcForCar.getClientInfo();
        return info != null && "mideto_sdk_test_uuid".equals(info.getHUID());
    }

    public boolean isSplitScreenMode() {
        // DA products need the car link connecting instead of a receiving data thread. isLHU()
        // builds always count as split. Other products need data receiving, no true mirror and
        // cover mode.
        if (isDAProduct()) {
            return !isTrueMirror() && mPxcForCar.isCoverMode() && mPxcForCar.isConnecting();
        }
        if (BuildConfigBridge.getImpl().isLHU()) {
            return true;
        }
        return isDataReceiving() && !isTrueMirror() && mPxcForCar.isCoverMode();
    }

    public boolean isDAProduct() {
        // These four methods only forward to the car link.
        return mPxcForCar.isDAProduct();
    }

    public boolean isNiProduct() {
        return mPxcForCar.isNiProduct();
    }

    public boolean isStandardProduct() {
        return mPxcForCar.isStandardProduct();
    }

    public boolean isFixTrueMirror() {
        return mPxcForCar.isFixTrueMirror();
    }

    public static boolean supportReverseControl(ECP_C2P_CLIENT_INFO clientInfo) {
        // Requires client info and the stored accessibility-control switch. Then Wi-Fi transport
        // is enough, or transport type 0 on an Android version above P. Example: switch on,
        // transport 0, API 30 gives true.
        if (clientInfo == null) {
            return false;
        }
        if (!SpUtil.getBoolean(MainApplication.getInstance(), "sp_accessibility_control", false)) {
            return false;
        }
        int currentTransportType = clientInfo.getTransportType();
        L.v(TAG, "transport type is:" + currentTransportType);
        if (clientInfo.isWifiTransportType()) {
            return true;
        }
        return currentTransportType == 0
                && Build.VERSION.SDK_INT > Build.VERSION_CODES.P;
    }

    public boolean isAccessibilityEnable(Context context) {
        // A usable system virtual display counts as accessibility being available. Otherwise the
        // listener decides, and without one the result is false.
        if (getInstance().canUseSystemVirtualDisplay()) {
            return true;
        }
        return mOutListener != null && mOutListener.isAccessibilityEnable();
    }

    public boolean showAccessiblyPremise(Context context) {
        // Returns false when accessibility is already on. Unlike supportReverseControl, transport
        // type 0 on an Android version above P gives true before the stored switch is checked.
        // Other transports need the switch and Wi-Fi.
        if (mOutListener == null) {
            return false;
        }
        if (isAccessibilityEnable(context)) {
            return false;
        }
        ECP_C2P_CLIENT_INFO clientInfo = mPxcForCar.getClientInfo();
        if (clientInfo == null) {
            return false;
        }
        if (clientInfo.getTransportType() == 0
                && Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            return true;
        }
        //current channel no support accessibility control
        if (!SpUtil.getBoolean(context, "sp_accessibility_control", false)) {
            L.i(TAG, "accessibility control is disable in current channel");
            return false;
        }
        return clientInfo.isWifiTransportType();
    }

    public void clearEncodingData(String tag) {
        // Each cacher is cleared but kept in the map, so later frames reuse the same instances.
        synchronized (mEncodingDataMap) {
            long sTime = System.currentTimeMillis();
            for (int displayId : mEncodingDataMap.keySet()) {
                MediaProjectServiceDoubleImageCacher entry = mEncodingDataMap.get(displayId);
                if (entry != null) {
                    entry.clear();
                }
            }
            L.d(TAG, "clearEncodingData() from:" + tag + ", cost:" + (System.currentTimeMillis() - sTime));
        }
    }

    public void sendKeyEventBySystem(int keyCode) {
        // Key events and recognized text are forwarded only when a ROM interface is installed.
        if (iPhoneRomInterface != null) {
            iPhoneRomInterface.sendKeyEventBySystem(keyCode);
        }
    }

    public void sendAsrTextToSystem(String asrText) {
        if (iPhoneRomInterface != null) {
            iPhoneRomInterface.sendAsrTextToSystem(asrText);
        }
    }

    /**
     * Accept loop for data connections. Each valid socket becomes the data thread for the display
     * id named in its first command. The loop ends on the shared quit flag, on a closed socket, or
     * on any Throwable from accept or setup.
     */
    class ServerDataThread extends Thread {
        AbstractServerSocket mServerSocket;

        ServerDataThread(AbstractServerSocket socket) {
            super("ServerDataThread");
            this.mServerSocket = socket;
            setUncaughtExceptionHandler(CBThreadPoolExecutor.sThreadUncaughtExceptionHandler);
        }

        @Override
        public void run() {
            L.d(TAG, "ServerDataThread: run： " + mQuitListen.get());
            while (!mQuitListen.get()) {
                if (mServerSocket == null || mServerSocket.isClosed()) {
                    break;
                }
                try {
                    AbstractSocket socket = mServerSocket.accept();
                    L.cd(MediaProjectService.TAG, "mDataExecuteThread ******************************* accept data:" + socket);
                    if (socket != null) {
                        // No-delay and keep-alive are set before the first command is read.
                        socket.setTcpNoDelay(true);
                        socket.setKeepAlive(true);
                        MediaProjectServerDataExecuteThread dataExecuteThread = null;
                        if (mDataExecuteThreads.size() > 0) {
                            synchronized (mDataExecuteThreads) {
                                // only the first existing thread is checked
                                for (int key : mDataExecuteThreads.keySet()) {
                                    dataExecuteThread = mDataExecuteThreads.get(key);
                                    break;
                                }
                            }
                        }
                        // A socket from the car or MCU-lite peer is always accepted, even if the
                        // existing data thread belongs to another address.
                        boolean isPXCForCarConnecting = mPxcForCar.isConnecting() && mPxcForCar.isSameClientAddress(socket);
                        boolean isPXCForMCULiteConnecting = mPXCForMCULite.isConnecting() && mPXCForMCULite.isSameClientAddress(socket);
                        L.d(MediaProjectService.TAG, "isPXCForCarConnecting: " + isPXCForCarConnecting + ", isPXCForMCULiteConnecting: " + isPXCForMCULiteConnecting);
                        // A socket is rejected only when a data thread exists, the socket comes
                        // from a different address, and neither PXC link matches it.
                        if (dataExecuteThread != null && !dataExecuteThread.isSameClientAddress(socket) && !isPXCForCarConnecting && !isPXCForMCULiteConnecting) {
                            L.e(MediaProjectService.TAG, "skip connect");
                            socket.close();
                            continue;
                        }
                        MediaProjectServerDataExecuteThread newDataExecuteThread;
                        // The MCU subclass is used when the MCU-lite peer matches, so
                        // releaseImageReader can later find it by type.
                        if (isPXCForMCULiteConnecting) {
                            newDataExecuteThread = new MCUMediaProjectServerDataExecuteThread(socket);
                        } else {
                            newDataExecuteThread = new MediaProjectServerDataExecuteThread(socket);
                        }
                        // The first command is read on this accept thread, which blocks further
                        // accepts until it returns. A socket that fails here is closed and never
                        // registered.
                        if (newDataExecuteThread.receiveFirstCmd()) {
                            // The old thread for the same display is quit before the new one
                            // starts. The map entry is written after start, so readers never see a
                            // thread that has not started.
                            quitDataThread(newDataExecuteThread.getDisplayId());
                            newDataExecuteThread.setPriority(Thread.MAX_PRIORITY);
                            newDataExecuteThread.start();
                            synchronized (mDataExecuteThreads) {
                                mDataExecuteThreads.put(newDataExecuteThread.getDisplayId(), newDataExecuteThread);
                            }
                            L.d(TAG, "start new data thread:" + newDataExecuteThread.getId() + ",cnt:" + mDataExecuteThreads.size());
                            // Device info is saved only after the data thread is running.
                            saveConnectedDeviceInfo(socket);
                        } else {
                            L.e(MediaProjectService.TAG, "invalid data connect");
                            socket.close();
                        }
                    }
                } catch (Throwable e) {
                    L.e(MediaProjectService.TAG, e);
                    break;
                }
            }
        }
    }

    /**
     * Accept loop for control connections. It optionally wraps sockets in TLS, waits briefly for a
     * releasing thread, filters peers and starts a control thread for each valid socket. It stops
     * on the same conditions as the data loop.
     */
    class ServerCtrlThread extends Thread {
        AbstractServerSocket mServerSocket;

        ServerCtrlThread(AbstractServerSocket socket) {
            super("MediaServerCtrlThread");
            this.mServerSocket = socket;
            L.d(TAG, "ServerCtrlThread: Constructor ");
            setUncaughtExceptionHandler(CBThreadPoolExecutor.sThreadUncaughtExceptionHandler);
        }

        @Override
        public void run() {
            L.d(TAG, "ServerCtrlThread: run " + mQuitListen.get());
            while (!mQuitListen.get()) {
                if (mServerSocket == null || mServerSocket.isClosed()) {
                    L.d(TAG, "mServerSocket is null or closed");
                    // With a closed socket this loop ends.
                    break;
                }
                try {
                    AbstractSocket socket = mServerSocket.accept();
                    PXCService pxcService = PXCService.getInstance(MainApplication.getInstance());
                    if (pxcService.isTLSEnable()) {
                        // Every accepted socket is wrapped for TLS when PXCService enables it,
                        // before any address check.
                        socket = socket.wrap(true);
                    }
                    L.cd(TAG, "mServerCtrlSocket ******************************* accept ctrl:" + socket);
                    if (socket != null) {
                        MediaProjectServerCtrlExecuteThread ctrlExecuteThread = null;
                        if (mCtrlExecuteThreads.size() > 0) {
                            synchronized (mCtrlExecuteThreads) {
                                for (int key : mCtrlExecuteThreads.keySet()) {
                                    // keep first
                                    ctrlExecuteThread = mCtrlExecuteThreads.get(key);
                                    break;
                                }
                            }
                        }
                        if (ctrlExecuteThread != null) {
                            L.d(TAG, "ctrlExecuteThread:" + ctrlExecuteThread.getId());
                            int waitReleaseCount;
                            // Waits up to 5 × 100 ms while the existing thread is still releasing,
                            // then goes on either way.
                            for (waitReleaseCount = 0; ctrlExecuteThread.onReleased.get() && waitReleaseCount < 5; waitReleaseCount++) {
                                try {
                                    Thread.sleep(100);
                                    L.d(MediaProjectService.TAG, "wait ctrlExecuteThread release sleep 100ms waitReleaseCount:" + waitReleaseCount);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        socket.setTcpNoDelay(true);
                        socket.setKeepAlive(true);
                        // Rejected only when a control thread exists, the socket does not come
                        // from the connecting car address, and the existing thread has a different
                        // address.
                        if (ctrlExecuteThread != null && (!mPxcForCar.isConnecting() || !mPxcForCar.isSameClientAddress(socket)) && !ctrlExecuteThread.isSameClientAddress(socket)) {
                            L.e(MediaProjectService.TAG, "skip connect");
                            socket.close();
                            continue;
                        }
                        MediaProjectServerCtrlExecuteThread newCtrlExecuteThread = new MediaProjectServerCtrlExecuteThread(socket);
                        // A socket that fails its first command is closed. A valid one is started,
                        // but this loop does not put it into mCtrlExecuteThreads.
                        if (newCtrlExecuteThread.receiveFirstCmd()) {
                            newCtrlExecuteThread.start();
                            L.d(TAG, "start new control thread:" + newCtrlExecuteThread.getId() + ",cnt:" + mCtrlExecuteThreads.size());
                        } else {
                            L.e(MediaProjectService.TAG, "invalid control connect");
                            socket.close();
                        }
                    }
                } catch (Throwable e) {
                    L.e(MediaProjectService.TAG, e);
                    break;
                }
            }
            // Logged on every loop exit, whether from the flag, a closed socket or an error.
            L.d(TAG, "quit while loop!");
        }
    }

    /**
     * Saves connected device information
     */
    private void saveConnectedDeviceInfo(AbstractSocket socket) {
        // Record successful connection attempt
        final ParallelConnect pc = ParallelConnect.INSTANCE;
        // The connection is recorded before any check, so it counts even when the save below
        // returns early.
        pc.onConnected();

        try {
            // The remote IP and the car's HUID are both required. A missing value logs and returns
            // without saving.
            String remoteIP = socket.getHostAddress();
            if (remoteIP == null || remoteIP.isEmpty()) {
                L.e(TAG, "saveConnectedDeviceInfo: remote IP is empty");
                return;
            }

            ECP_C2P_CLIENT_INFO clientInfo = mPxcForCar.getClientInfo();
            if (clientInfo == null) {
                L.e(TAG, "saveConnectedDeviceInfo: clientInfo is null");
                return;
            }

            String deviceName = clientInfo.getHUID();

            if (TextUtils.isEmpty(deviceName)) {
                L.e(TAG, "saveConnectedDeviceInfo: deviceName or macAddress is empty");
                return;
            }

            // Stores the pair under the HUID. Exceptions from lookup or save are logged and not
            // passed on.
            pc.saveDevice(deviceName, remoteIP);
        } catch (Exception e) {
            L.e(TAG, e, "Failed to save connected device info");
        }
    }
}
