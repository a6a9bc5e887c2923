/*
 * Runs one client control connection on its own thread over an AbstractSocket. receiveFirstCmd
 * reads and checks the opening header, then run() handles that command and loops reading
 * fixed-size headers, passing each to processRequest, whose handlers read the body and answer on
 * the same socket. A config-capture command verifies the client, settles size, encoder and codec
 * mode, and registers this thread with the shared MediaProjectService; a later start command
 * builds the encoder and asks the service to start mirroring. initImageReader,
 * requestSwitchMirrorMode, requestMapMode and initCodec share mConfigCapture, mImageListener and
 * the bitmap size, so the setup methods are synchronized. When the loop ends, run() tears down the
 * virtual display, codecs and image reader for the display id of the last accepted configuration.
 */
package net.fennora.sytaren.common.base;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.text.TextUtils;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Objects;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.HardCodec;
import net.fennora.sytaren.JNICodec;
import net.fennora.sytaren.bridge.BuildConfigBridge;
import net.fennora.sytaren.sdk.ECSDKService;
import net.fennora.sytaren.sdk_communication.AbstractSocket;
import net.fennora.sytaren.sdk_communication.PXCForCar;
import net.fennora.sytaren.sdk_communication.PXCForRV;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.utils.ChannelUtil;
import net.fennora.sytaren.utils.ClientVerify;
import net.fennora.sytaren.utils.CodecTypeUtil;
import net.fennora.sytaren.utils.DisplayMetricsUtil;
import net.fennora.sytaren.utils.EcFps;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.OrientationManager;
import net.fennora.sytaren.utils.Protocol;
import net.fennora.sytaren.utils.RSAUtil;
import net.fennora.sytaren.utils.SpUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends Thread directly; run() takes mFirstCmd as its first command, so receiveFirstCmd must
 * succeed before start() is called.
 */
public class MediaProjectServerCtrlExecuteThread extends Thread {
    public static final String TAG = "MediaCtrlExecute";
    /**
     * Loop flag for run(). quit() sets it from any thread, and it is read only at the top of each
     * loop pass, so the loop ends only after the current read returns.
     */
    private final AtomicBoolean mQuit = new AtomicBoolean(false);
    /**
     * Service singleton captured once when the class loads; every instance uses it for encode
     * mode, movie mode, frame rate and control-thread registration.
     */
    private final static MediaProjectService sInstance = MediaProjectService.getInstance();
    /**
     * One single-thread executor shared by every instance, so HardCodec releases queued by
     * finishing threads run one at a time and off the control thread.
     */
    private static final Executor mFinishThreadExecutor = Executors.newSingleThreadExecutor();
    /**
     * True only while run()'s finally block tears down resources, from before quit() until after
     * releaseImageReader(). Other classes in the package can read it.
     */
    final AtomicBoolean onReleased = new AtomicBoolean(false);
    /**
     * Static, so it records whether the last video size accepted by any instance was landscape.
     * handleConfigCapture compares it with a new request to decide whether the image reader must
     * be rebuilt.
     */
    private static boolean mMirrorLand = false;

    /**
     * client连接
     */
    private final AbstractSocket clientSocket;
    /**
     * pxc_car协议工具类
     */
    private final PXCForCar mPxcForCar;
    /**
     * pxc_rv协议工具类
     */
    private final PXCForRV mPxcForRV;
    /**
     * 客户端能力的封装
     */
    private Protocol.ReqConfigCapture mConfigCapture;
    /**
     * 客户端扩展能力的封装
     */
    private Protocol.ReqConfigCaptureExtend mConfigCaptureExtend;
    /**
     * 首个请求指令
     */
    private Protocol.ReqBase mFirstCmd;
    /**
     * Image 回调监听
     */
    private IImageAvailableListener mImageListener;
    /**
     * imageReader大小
     */
    private int mBitmapWidth;
    private int mBitmapHeight;
    /**
     * 编码器输入缓存队列的容量, 60帧以上时为1
     */
    private int mInputCacheMaxCount = 0;

    /**
     * Looks up the PXC singletons at construction. Only when the car link has no client info yet
     * does the socket get an 11000 ms read timeout; otherwise the socket keeps its existing
     * timeout, which run() logs.
     */
    MediaProjectServerCtrlExecuteThread(AbstractSocket socket) throws IOException {
        super("RV-Ctrl");
        clientSocket = socket;
        int timeout;
        if (PXCService.getInstance(MainApplication.getInstance()).getPXCForCar().getClientInfo() == null) {
            timeout = 11000;
            clientSocket.setSoTimeout(timeout);
        }
        mPxcForCar = PXCService.getInstance(MainApplication.getInstance()).getPXCForCar();
        mPxcForRV = PXCService.getInstance(MainApplication.getInstance()).getPXCForRV();
    }

    public Protocol.ReqConfigCapture getConfigCapture() {
        return mConfigCapture;
    }

    public Protocol.ReqConfigCaptureExtend getConfigCaptureExtend() {
        return mConfigCaptureExtend;
    }

    /**
     * Both values are the requested video size rounded down to a multiple of 16, set by
     * initImageReader or requestMapMode; they stay 0 until one of them succeeds far enough.
     */
    public int getBitmapWidth() {
        return mBitmapWidth;
    }

    public int getBitmapHeight() {
        return mBitmapHeight;
    }

    /**
     * Either 0 or 1, chosen by initCodec from the final frame rate.
     */
    public int getInputCacheMaxCount() {
        return mInputCacheMaxCount;
    }

    /**
     * 处理电脑端发送的adb shell指令
     */
    private void handleExecuteShell(Protocol.ReqBase reqDataBase) {
        // The body length comes from the header as a short. A negative value gives an empty buffer
        // and no read, so the command string is then empty.
        short cmdLength = reqDataBase.getCmdLength();
        byte[] buff = new byte[Math.max(cmdLength, 0)];
        if (cmdLength > 0) {
            clientSocket.receiveData(buff, 0, cmdLength);
        }
        // Decoded with the platform default charset; the checks below ignore case but must match
        // the whole string.
        String cmd = new String(buff, 0, buff.length);
        L.v(TAG, "ServerCrtlExecuteThread:"
                + "cmd 0x" + Integer.toHexString(reqDataBase.getCmdType())
                + " length:0x" + Integer.toHexString(reqDataBase.getCmdLength())
                + " cmd=" + cmd);
        String response;
        // Only two property queries get answers built from Build fields; any other command is
        // acknowledged with OK. Every reply ends with a NUL character.
        if ("getprop ro.build.version.release".equalsIgnoreCase(cmd)) {
            response = Build.VERSION.SDK_INT + "\0";
        } else if ("getprop ro.product.model".equalsIgnoreCase(cmd)) {
            response = Build.MODEL + "\0";
        } else {
            response = "OK\0";
        }
        // The reply always goes out on 273, one above the 272 request, whatever the command text
        // was.
        clientSocket.sendData(TAG, (short) 273, response.getBytes());
    }

    /**
     * 处理PC端的该命令,PC端下发协商参数,然后回复配置情况
     *
     * @return 是否成功读取了请求
     */
    private boolean handleConfigCapture(Protocol.ReqBase reqDataBase) {
        // The whole body is read before anything else; a non-zero status skips verification and
        // goes to the error branch at the end.
        short cmdLength = reqDataBase.getCmdLength();
        byte[] reqConfigCaptureBytes = new byte[cmdLength];
        int status;
        if ((status = clientSocket.receiveData(reqConfigCaptureBytes, 0, cmdLength)) == 0) {
            // A fresh configuration clears earlier extension data and turns movie mode off; a
            // following command 96 can set them again.
            mConfigCaptureExtend = null;
            sInstance.setMovieMode(false);
            Protocol.ReqConfigCapture configCapture = new Protocol.ReqConfigCapture(reqConfigCaptureBytes, sInstance.mOutListener);
            L.cd(TAG, "ServerCrtlExecuteThread:"
                    + "cmd " + String.format("0x%04X", reqDataBase.getCmdType())
                    + " length:0x" + Integer.toHexString(reqDataBase.getCmdLength())
                    + " config:" + configCapture
                    + ",pxc connecting:" + mPxcForCar.isConnecting());

            // Three outcomes. A client without HUID on an unconnected car link, when support5_0EC
            // is on, takes the probe path below. The isGWM05Channel channel skips checks. All
            // others must decrypt their HUID and get 1 from ClientVerify.checkHUID.
            if (TextUtils.isEmpty(configCapture.getEncryptedHUID())
                    && !mPxcForCar.isConnecting()
                    && BuildConfigBridge.getImpl().support5_0EC()) {
                // 兼容5.0車机, 其不传 HUID
                // 主动执行一次 ec 连接, 进而探测投屏展示类型
                mPxcForCar.inferProjectionScreenType();

                try {
                    MediaProjectService.getInstance().onReceiveConfigCaptureByEC5_0();
                    Thread.sleep(300);
                } catch (InterruptedException ignore) {
                }

                // 判断是否需要换向
                Point re = configCapture.getDeviceVideoSize();
                if (re != null) {
                    int newOrientation = OrientationManager.calculateMirrorOrientation(re.x, re.y, configCapture.getDisplayId());
                    // If the car link wants another connect type for this orientation, the client
                    // gets NeedChangeOrientation on 32515 and the configuration is dropped:
                    // mConfigCapture is unchanged and no 17 reply is sent.
                    if (mPxcForCar.needSwitchConnectType(newOrientation, "handleConfigCapture()")) {
                        clientSocket.sendData(TAG, (short) 32515, "NeedChangeOrientation".getBytes(StandardCharsets.UTF_8));
                        L.d(TAG, "response NeedChangeOrientation");
                        return true;
                    }
                }

                // With the stored setting on, an empty HUID is refused after a 1 s delay. With it
                // off, projection goes on unverified and only an error is logged.
                if (SpUtil.getBoolean(MainApplication.getInstance(), "client_settings_switch_inner_project_verify", false)) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException ignore) {
                    }
                    clientSocket.sendData(TAG, (short) 32515, "VerifyFail".getBytes(StandardCharsets.UTF_8));
                    L.d(TAG, "response VerifyFail--Empty HUID");
                    return true;
                } else {
                    L.e(TAG, "run with empty HUID!!");
                }
            } else if (ChannelUtil.isGWM05Channel()) {
                // 该渠道直接信任车机
            } else {
                String encryptedHUID = configCapture.getEncryptedHUID();
                String rawHUID = RSAUtil.decryptHuid(MainApplication.getInstance(), encryptedHUID);
                int authPass = ClientVerify.checkHUID(MainApplication.getInstance(), rawHUID, rawHUID, "");
                L.d(TAG, "authPass is:" + authPass);
                // Any result other than 1 fails. Like the other refusals, it replies after 1 s and
                // returns true without storing the configuration or registering the thread.
                if (authPass != 1) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException ignore) {
                    }
                    clientSocket.sendData(TAG, (short) 32515, "VerifyFail".getBytes(StandardCharsets.UTF_8));
                    return true;
                }
            }
            // 向车机回传的 PXC 数据
            Protocol.RlyConfigCapture wantConfig = new Protocol.RlyConfigCapture();
            wantConfig.setSupportExtendProtocol(configCapture.getSupportExtendProtocol());

            // The display's target encoder is primed only when an outside listener is set.
            IMediaProjectionListener out = MediaProjectService.getInstance().mOutListener;
            if (out != null) {
                HardCodec.getInstance(configCapture.getDisplayId()).initTargetEncoder(out);
            }

            final Point re = configCapture.getDeviceVideoSize();
            // Masking with 0xfffffff0 rounds down to a multiple of 16, e.g. 1080 becomes 1072 and
            // 1920 stays 1920; these are the capture sizes sent back to the client.
            final int carWidth = (re.x & 0xfffffff0);
            final int carHeight = (re.y & 0xfffffff0);
            // 需捕获的显示区域
            wantConfig.setCaptureWidth((short) carWidth);
            wantConfig.setCaptureHeight((short) carHeight);
            // Encoder values 1, 2 and 4 are echoed back, and 4 also forces soft encoding and
            // stores the hard-coded flag as false. Any other value leaves the reply's encoder
            // unset.
            if (configCapture.getWantEncoder() == 1) {
                wantConfig.setEncoder(1);
            } else if (configCapture.getWantEncoder() == 2) {
                wantConfig.setEncoder(2);
            } else if (configCapture.getWantEncoder() == 4) {
                wantConfig.setEncoder(4);
                sInstance.setUseSoftEncode(true);
                CodecTypeUtil.setHardCoded(MainApplication.getInstance(), false);
            }

            // 统一编解码方式
            int codecMode;
            // A stored codec mode of -1 lets the client decide: bit 4 of capScreenMode forces soft
            // encoding, otherwise the stored hard-coded flag decides. Any other stored mode wins,
            // with 2 meaning soft. This runs after the encoder choice above, so it has the final
            // say, e.g. wantEncoder 4 with stored mode 1 ends with soft encoding off.
            if ((codecMode = CodecTypeUtil.getCodecMode(MainApplication.getInstance())) == -1) {
                int screenMode = configCapture.capScreenMode();
                if ((screenMode & 4) == 4) {
                    sInstance.setUseSoftEncode(true);
                    CodecTypeUtil.setHardCoded(MainApplication.getInstance(), false);
                } else {
                    sInstance.setUseSoftEncode(!CodecTypeUtil.isHardCoded(MainApplication.getInstance()));
                }
            } else {
                sInstance.setUseSoftEncode(codecMode == 2);
            }
            // The frame-rate preference is copied into the service, where calculateFinalFps falls
            // back to it.
            EcFps ecFps = SpUtil.getEcFps();
            sInstance.setEcFps(ecFps);
            L.d(TAG, "settingCodecMode:" + codecMode
                    + ", isUseSoftEncode: " + sInstance.isUseSoftEncode()
                    + ", ecFps:" + ecFps);

            final int displayId = configCapture.getDisplayId();
            // 处理换向前必要的资源清理
            final Integer oldOri = PresentationImageAvailableListener.getInstance(displayId).getOrientation();
            final int newOri = configCapture.getOrientation();
            if (oldOri != null) {
                L.d(TAG, "oldOrientation: " + oldOri + ", newOrientation: " + newOri);

                // 横竖屏或大小与之前不同时, 释放掉ImageReader对象
                boolean newIsLand = configCapture.getDeviceWidth() > configCapture.getDeviceHeight();
                // When both orientations are 0, the reader is rebuilt only if the landscape flag
                // or the video size changed, e.g. 1920x720 after 1280x720 releases both listeners
                // and waits 200 ms. A changed orientation releases them without the wait.
                if (oldOri == 0 && newOri == 0) {
                    Point oldSize = PresentationImageAvailableListener.getInstance(displayId).getSize();
                    L.d(TAG, "oldIsLand: " + mMirrorLand + ", newIsLand: " + newIsLand);
                    L.d(TAG, "oldSize: " + oldSize + ", newSize: " + re);
                    if (mMirrorLand != newIsLand || !Objects.equals(oldSize, re)) {
                        PresentationImageAvailableListener.getInstance(displayId).release(true, true);
                        MediaProjectImageAvailableListener.getInstance(displayId).release(true);
                        try {
                            Thread.sleep(200);
                        } catch (InterruptedException ignore) {
                        }
                    }
                }
                // 换横竖屏
                else if (oldOri != newOri) {
                    PresentationImageAvailableListener.getInstance(displayId).release(true, true);
                    MediaProjectImageAvailableListener.getInstance(displayId).release(true);
                }
            }

            // 换向结束，更新横竖屏记录
            mConfigCapture = configCapture;
            sInstance.addControlThread(mConfigCapture.getDisplayId(), this);

            L.d(TAG, "response:" + wantConfig);
            // The reply goes out on 17 before mMirrorLand is updated from the requested, unrounded
            // video size, so the next configuration compares against this one.
            clientSocket.sendData(TAG, (short) 17, wantConfig.toByteArray());
            mMirrorLand = re.x > re.y;
        } else {
            // A failed read is answered with 32513 after 1 s and returns false. processRequest
            // does not look at the return value, so the loop keeps running.
            L.d(TAG, "read reqConfigCaptureBytes error:" + status);
            try {
                Thread.sleep(1000);
            } catch (InterruptedException ignore) {
            }
            clientSocket.sendData(TAG, (short) 32513, null);
            return false;
        }
        return true;
    }

    /**
     * 处理PC额外支持的功能
     */
    private void handleConfigCaptureExtend(Protocol.ReqBase reqDataBase) {
        // Same read-then-reply pattern as handleConfigCapture. A read failure is answered at once
        // with 32513 and keeps the previous extension data.
        short cmdLength = reqDataBase.getCmdLength();
        byte[] reqConfigCaptureBytes = new byte[cmdLength];
        int status;
        if ((status = clientSocket.receiveData(reqConfigCaptureBytes, 0, cmdLength)) == 0) {
            mConfigCaptureExtend = new Protocol.ReqConfigCaptureExtend(reqConfigCaptureBytes);
            L.d(TAG, "handleConfigCaptureExtend:"
                    + "cmd 0x" + Integer.toHexString(reqDataBase.getCmdType())
                    + " length:" + Integer.toHexString(reqDataBase.getCmdLength())
                    + " configCaptureExtend:" + mConfigCaptureExtend
                    + ",pxc connecting:" + mPxcForCar.isConnecting());
            // The reply is a JSON object with viewAreaConfig state 0, present only if the request
            // had a view-area config, plus supportFunction echoed back, e.g.
            // {"viewAreaConfig":{"state":0},"supportFunction":1}.
            JSONObject response = new JSONObject();
            if (mConfigCaptureExtend.getViewAreaConfig() != null) {
                try {
                    JSONObject object = new JSONObject();
                    object.put("state", 0);//0:success else fail
                    response.put("viewAreaConfig", object);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            try {
                int supportFunction = mConfigCaptureExtend.getSupportFunction();
                response.put("supportFunction", supportFunction);
                // Bit 1 of the supported functions turns movie mode on, and a clear bit turns it
                // off. Movie mode later disables the 60 fps path in initCodec and
                // calculateFinalFps.
                sInstance.setMovieMode((supportFunction & 1) == 1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            L.d(TAG, "response: " + response);
            // Sent on 97 as UTF-8 JSON text.
            clientSocket.sendData(TAG, (short) 97, response.toString().getBytes(StandardCharsets.UTF_8));
        } else {
            L.d(TAG, "handleConfigCaptureExtend reqConfigCaptureBytes error:" + status);
            clientSocket.sendData(TAG, (short) 32513, null);
        }
    }

    /**
     * 初始化ImageReader对象
     *
     * @param trueMirror 是否为真镜像
     */
    private synchronized int initImageReader(boolean trueMirror, Protocol.ReqConfigCapture reqConfigCapture) {
        // Returns 113 when the reader is ready or permission is pending, 32517 on virtual display
        // failure, 32518 when permission was cancelled, 32515 when true mirror is refused, and -1
        // for a zero size. The mode flag is set on the service first, even when the call fails.
        sInstance.setTrueMirrorFlag(trueMirror);
        int result;
        int carWidth = 0;
        int carHeight = 0;
        int orientation = 0;
        int displayId = 0;
        // A listener of the other mode is released before a new one is made. In the
        // non-true-mirror mode, an existing listener of the right kind returns 113 at once,
        // without reading the size or checking permission again.
        L.d(TAG, "initImageReader() trueMirror:" + trueMirror + ", mImageListener:" + mImageListener);
        // 如果请求需要切换模式需要判断之前的模式
        if (trueMirror) {
            if (!(mImageListener instanceof MediaProjectImageAvailableListener)) {
                // 1.切换为真镜像 当最初使用inner_prj or rom_proj时释放
                releaseImageReader();
            }
        } else { // 2.切换为inner_prj or rom_proj 当最初使用真镜像时释放
            if (BuildConfigBridge.getImpl().isVivo()) {
                if (mImageListener instanceof RomSystemImageAvailableListener) {
                    return result = 113;
                } else {
                    releaseImageReader();
                }
            } else {
                if (mImageListener instanceof PresentationImageAvailableListener) {
                    return result = 113;
                } else if (mImageListener != null) {
                    releaseImageReader();
                }

            }
        }

        // Without a configuration the size stays 0 and the method ends with -1.
        if (reqConfigCapture != null) {
            Point re = reqConfigCapture.getDeviceVideoSize();
            carWidth = re.x;
            carHeight = re.y;
            displayId = reqConfigCapture.getDisplayId();
            orientation = reqConfigCapture.getOrientation();
        }
        if (carHeight != 0 && carWidth != 0) {
            L.d(TAG, "trueMirror: " + trueMirror + " mImageListener: " + mImageListener);

            // Listeners are per-display singletons, except the isVivo() one, which takes no
            // display id. Orientation and size are set only when a new listener is picked, so a
            // kept listener keeps its earlier values.
            if (mImageListener == null) {
                if (trueMirror) {
                    mImageListener = MediaProjectImageAvailableListener.getInstance(displayId);
                } else if (BuildConfigBridge.getImpl().isVivo()) {
                    mImageListener = RomSystemImageAvailableListener.getInstance();
                } else {
                    mImageListener = PresentationImageAvailableListener.getInstance(displayId);
                }
                mImageListener.setOrientation(orientation);
                mImageListener.setSize(new Point(carWidth, carHeight));
                L.d(TAG, "create new image reader:" + mImageListener + ", " + displayId);
            }

            IImageAvailableListener.PermissionStatus permission = mImageListener.getPermission();
            L.d(TAG, "mImageListener:" + mImageListener + ", permission:" + permission);
            // With permission granted, the bitmap size is rounded down to a multiple of 16 and the
            // virtual display is started. Only a return of 0 also initialises the SDK image
            // reader.
            if (permission == IImageAvailableListener.PermissionStatus.GRANT) {
                try {
                    mBitmapWidth = (carWidth & 0xfffffff0);
                    mBitmapHeight = (carHeight & 0xfffffff0);
                    int ret = mImageListener.initVirtualDisplay();
                    if (ret == 0) {
                        ECSDKService.getInstance().initImageReader();
                        return result = 113;// 表示init完成
                    } else {
                        L.e(TAG, "initVirtualDisplay " + ret);
                        return result = 32517;
                    }
                } catch (Throwable e) {
                    L.e(TAG, e);
                    return result = 32517;
                }
            } else if (permission == IImageAvailableListener.PermissionStatus.CANCEL) {
                return result = 32518;
            } else {
                // While permission is pending, the request is sent anyway. The non-true-mirror
                // mode records the size and reports 113. True mirror reports 113 only if the
                // service allows it, and records no size.
                mImageListener.requestPermission();
                if (!trueMirror) {
                    mBitmapWidth = (carWidth & 0xfffffff0);
                    mBitmapHeight = (carHeight & 0xfffffff0);
                    result = 113;
                } else {
                    if (!MediaProjectService.getInstance().canUseTrueMirror()) {
                        return result = 32515;
                    } else {
                        result = 113;
                    }
                }
                return result;
            }
        } else {
            L.e(TAG, "deviceHeight =" + carHeight + " deviceWidth=" + carWidth);
            result = -1;
        }
        return result;
    }

    /**
     * 释放掉内部的ImageReader
     */
    public synchronized void releaseImageReader() {
        // An error in the listener's own release is logged and does not stop the shared cleanup
        // below.
        try {
            if (mImageListener != null) {
                mImageListener.release();
                mImageListener = null;
            }
        } catch (Throwable e) {
            L.e(TAG, e);
        }
        int displayId = 0;
        if (mConfigCapture != null) {
            displayId = mConfigCapture.getDisplayId();
        }
        // Shared per-display resources are torn down only when the car link is not connecting or
        // the display id is above 0. For display 0 on a live car link, only this thread's listener
        // is dropped and the thread stays registered.
        boolean disconnect = !mPxcForCar.isConnecting() || displayId > 0;
        L.d(TAG, Thread.currentThread().getName() + " -> releaseImageReader:" + mImageListener + ",disconnect " + disconnect);
        if (disconnect) {
            ECSDKService.getInstance().releaseImageReader();
            PresentationImageAvailableListener.getInstance(displayId).release(true, false);
            MediaProjectImageAvailableListener.getInstance(displayId).release(true);
            if (mConfigCapture != null) {
                sInstance.removeCtrlThread(mConfigCapture.getDisplayId());
            }
        }
    }

    /**
     * 屏幕坐标传递
     */
    private void handleScreenEvent(Protocol.ReqBase reqDataBase, Protocol.ReqConfigCapture configCapture)
            throws InvocationTargetException, IllegalAccessException {
        // The control type decides how a touch is used. It is the service's value, forced to -1
        // while the car shows a virtual map or when this display's product type is 3.
        short cmdLength = reqDataBase.getCmdLength();
        byte[] reqScreenEventBytes = new byte[cmdLength];
        int orientation = OrientationManager.get().getMirrorOrientation();
        int status;
        int controlType = sInstance.getControlType();
        if (mPxcForCar.isVirtualMap()) {
            // 当前层显示的是导航时, 仅处理提示点击
            controlType = -1;
        }

        int displayId = 0;
        if (mConfigCapture != null) {
            displayId = mConfigCapture.getDisplayId();
            if (mPxcForCar.getDisplayProductType(displayId) == 3) {
                controlType = -1;
            }
        }
        // The body is read in full before any early return below, so the next header read starts
        // at the right place in the stream.
        if ((status = clientSocket.receiveData(reqScreenEventBytes, 0, cmdLength)) == 0) {
            // The display's image cacher, if any, is told about every touch before the touch is
            // dispatched.
            MediaProjectServiceDoubleImageCacher cacher = sInstance.getEncodingData(displayId);
            if (cacher != null) {
                cacher.onReceiveTouchEvent();               // 通知缓存有触控操作
            }
            Protocol.ReqScreenEvent screenEvent = new Protocol.ReqScreenEvent(reqScreenEventBytes, 0);
            L.v(TAG, "handleScreenEvent: controlType:" + controlType + ", mirrorOrientation:" + OrientationManager.formatMirrorOrientation(orientation) + ", screenEvent=" + screenEvent);
            switch (controlType) {
                case 0:
                    if (configCapture == null) {
                        L.e(TAG, "3.ReqConfigCapture is null!");
                        return;
                    }
                    // Type 0 maps coordinates against the virtual display size when the system
                    // virtual display is used outside true mirror, and against the phone display
                    // size otherwise, with OrientationManager's mirror orientation.
                    if (sInstance.canUseSystemVirtualDisplay() && !sInstance.isTrueMirror()) {
                        sInstance.processTouchEvent(configCapture, screenEvent, sInstance.getVirtualDisplaySize(displayId), orientation, controlType, displayId);
                    } else {
                        sInstance.processTouchEvent(configCapture, screenEvent, DisplayMetricsUtil.getPhoneDisplaySize(MainApplication.getInstance()), orientation, controlType, displayId);
                    }
                    break;
                case 1:
                case 3:
                    /*rv 图层开启, 则不执行控制*/
                    if (!mPxcForRV.isStartImageCover() && sInstance.getCurrentOverlayType() == 0) {
                        // Types 1 and 3 are ignored while an RV image cover or an overlay is
                        // shown. Otherwise the orientation argument is 1 when the default display
                        // is rotated 90 or 270 degrees and 2 otherwise, e.g. a phone held in
                        // landscape passes 1.
                        int sysTime = 2;
                        Display display = (((WindowManager) MainApplication.getInstance().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay());
                        int rotation = display.getRotation();
                        if (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) {
                            sysTime = 1;
                        }
                        if (configCapture == null) {
                            L.e(TAG, "4.ReqConfigCapture is null!");
                            return;
                        }
                        sInstance.processTouchEvent(configCapture, screenEvent, DisplayMetricsUtil.getPhoneDisplaySize(MainApplication.getInstance()), sysTime, controlType, displayId);
                    } else {
                        L.d(TAG, "rv image coving");
                    }
                    break;
                case -1:
                    // Type -1 only handles taps on the bottom tip. A tip top of 0 or less means
                    // nothing to handle; a tap whose pointY is greater than that top closes the
                    // tip for the current package.
                    int topCoordinate = MediaProjectImageAvailableListener.getInstance(displayId).getTipsPositionY();
                    if (topCoordinate <= 0) {
                        //不需要处理
                    } else if (mImageListener != null && sInstance.isShowTips()) {
                        L.d(TAG, "click bottom tip");
                        if (screenEvent.pointY > topCoordinate) {
                            sInstance.closeThisPackageTips();
                        }
                    }
                    break;
                // Type 2 drops the touch and only logs the listener state.
                case 2:
                    if (sInstance.mOutListener != null) {
                        L.d(TAG, "inner image coving ,"
                                + sInstance.mOutListener.isOnForeground() + ","
                                + sInstance.mOutListener.isStandardType() + ","
                                + sInstance.getCurrentOverlayType());
                    }
                    break;
                default:
                    L.e(TAG, "controlType:" + controlType);
                    break;
            }
        } else {
            L.e(TAG, "receiveData fail!");
        }
    }

    /**
     * 接收并校验首个请求指令
     *
     * @return 首个指令是否有效
     */
    public boolean receiveFirstCmd() {
        // Reads only the fixed-size header. Any body stays on the socket for the handler that
        // run() calls with the stored header.
        Protocol.ReqBase dataBase = new Protocol.ReqBase();
        int length = Protocol.ReqBase.size();
        byte[] data = new byte[length];
        try {
            int status = clientSocket.receiveData(data, 0, length);
            L.d(TAG, "receiveFirstCmd status:" + status);
            if (status == 0) {
                dataBase.byteArrayToFields(data);
                short cmdLength = dataBase.getCmdLength();
                L.d(TAG, "receive <<<<<<<<<<<< first cmd status ok"
                        + ", cmd " + String.format("0x%04X", dataBase.getCmdType())
                        + " body length:0x" + cmdLength);
                // 第一个请求只能是 0x10 或者 0x30
                if (dataBase.getCmdType() != 16 && dataBase.getCmdType() != 48) {
                    return false;
                } else {
                    L.v(TAG, "receive <<<<<<<<<<<< first cmd "
                            + String.format("0x%04X", dataBase.getCmdType())
                            + " body length:0x" + Integer.toHexString(cmdLength));
                }
                // Stored for run(), which handles it before entering the loop. If it is null
                // there, the first dispatch throws and the thread goes straight to cleanup.
                mFirstCmd = dataBase;
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            // Any exception while reading counts as an invalid first command.
            L.e(TAG, e);
            return false;
        }
    }

    @Override
    public void run() {
        // One header object and one buffer are reused for every command in the loop.
        Protocol.ReqBase reqDataBase = new Protocol.ReqBase();
        int length = Protocol.ReqBase.size();
        byte[] reqDataBytes = new byte[length];

        long start;
        // The heartbeat flag is only logged here.
        boolean supportHeartBeat = mPxcForCar.isConnecting() && mPxcForCar.isCtrlSupportHeartBeat();
        L.d(TAG, "run() ---->>>> supportHeartBeat:" + supportHeartBeat + ", timeout:" + clientSocket.getSoTimeout());
        try {
            // 根据 !mQuit.get() 循环处理指令
            processRequest(mFirstCmd);
            // The display id is read once, after the first command has had the chance to store a
            // configuration, and is used only in the loop's log lines.
            int displayId = 0;
            if (mConfigCapture != null) {
                displayId = mConfigCapture.getDisplayId();
            }
            while (!mQuit.get()) {
                try {
                    start = System.currentTimeMillis();
                    int status;
                    // Statuses -5, -4 and -3 end the loop as fatal. -2 is a read timeout and also
                    // tells the outside listener that control timed out. Any other non-zero value
                    // ends the loop, and only 0 goes on to parse and dispatch.
                    if ((status = clientSocket.receiveData(reqDataBytes, 0, length)) == -5 || status == -4 || status == -3) {
                        L.panic(TAG, null, displayId + " ServerCtrlExecuteThread status:" + status);
                        break;
                    } else if (status == -2) {
                        L.d(TAG, "ServerCtrlExecuteThread SOCKET_TIMEOUT 0, cost:" + (System.currentTimeMillis() - start));
                        IMediaProjectionListener out = sInstance.mOutListener;
                        if (out != null) {
                            out.onProjectionDataStopTransfer(ProjectionStopReason.TIMEOUT_CONTROL);
                        }
                        break;
                    } else if (status != 0) {
                        L.d(TAG, "not support status:0x" + Integer.toHexString(status));
                        break;
                    }
                    reqDataBase.byteArrayToFields(reqDataBytes);
                    L.v(TAG, "receive <<<<<<<<<<<< " + displayId
                            + " cmd " + String.format("0x%04X", reqDataBase.getCmdType())
                            + " body length:0x" + Integer.toHexString(reqDataBase.getCmdLength()));

                    // 根据当前指令处理
                    processRequest(reqDataBase);
                } catch (Throwable ex) {
                    // Any throwable from a single command ends the loop instead of skipping that
                    // command.
                    L.panic(TAG, ex, "");
                    break;
                }
            }
        } catch (Throwable t) {
            L.panic(TAG, t, null);
        } finally {
            // Cleanup order: cancel a pending virtual display, flag the teardown, quit to close
            // the socket, queue the hard codec release, release the soft codec, clear DA
            // split-screen data, and last release the image reader, which may unregister this
            // thread.
            start = System.currentTimeMillis();
            int displayId = 0;
            if (mConfigCapture != null) {
                displayId = mConfigCapture.getDisplayId();
            }
            PresentationImageAvailableListener.getInstance(displayId).cancelCreateVirtualDisplay();
            onReleased.set(true);
            quit();
            // A final copy is needed for the lambda. The release runs later on the shared
            // executor, so it can finish after this block.
            int finalDisplayId = displayId;
            mFinishThreadExecutor.execute(() -> HardCodec.getInstance(finalDisplayId).release());
            JNICodec.release(displayId);
            // Only isDAProduct() links clear the service's encoding data and the listener's
            // split-screen layer stack for this display.
            if (mPxcForCar.isDAProduct()) {
                sInstance.clearEncodingData("ctrl exit");
                IMediaProjectionListener out = sInstance.mOutListener;
                if (out != null) {
                    out.clearSplitScreenLayerStack(displayId);
                }
            }
            releaseImageReader();
            onReleased.set(false);
            L.d(TAG, "run() finally cost:" + (System.currentTimeMillis() - start));
        }
    }

    /**
     * Routes a header by command type. Handlers read their own body; 48, 64 and 112 reply without
     * reading one.
     */
    private void processRequest(Protocol.ReqBase reqDataBase) throws InvocationTargetException, IllegalAccessException {
        switch (reqDataBase.getCmdType()) {
            case 16:
                handleConfigCapture(reqDataBase);
                break;
            case 48:
                sendAndGetAck(48);
                break;
            case 112:
                // Command 112 needs an earlier accepted configuration; without one it is only
                // logged and nothing is sent back.
                if (mConfigCapture != null) {
                    HardCodec encoder;
                    // An encoder left from an earlier start is released first, hard or soft
                    // according to the current encode mode, so initCodec builds a fresh one.
                    if (!sInstance.isUseSoftEncode()) {
                        HardCodec coder = HardCodec.getInstance(mConfigCapture.getDisplayId());
                        if ((encoder = coder.getEncoder()) != null) {
                            encoder.release();
                        } else {
                            L.d(TAG, "encoder is null");
                        }
                    } else {
                        if (JNICodec.isInited(mConfigCapture.getDisplayId())) {
                            JNICodec.release(mConfigCapture.getDisplayId());
                        }
                    }
                    if (initCodec(mConfigCapture)) {
                        // startMirror's code is mapped to the reply. 113 is passed on and, for
                        // display 0, the start callback runs on the main thread. 32515 is passed
                        // on, 32518 becomes 32515 with the text cancel, and anything else becomes
                        // 32517.
                        int s = sInstance.startMirror(this, mConfigCapture);
                        L.cd(TAG, "Protocol.REQ_RV_DATA_START " + String.format("0x%04X", s));
                        if (s == 113) {
                            clientSocket.sendData(TAG, (short) 113, null);
                            if (mConfigCapture != null && mConfigCapture.getDisplayId() == 0) {
                                CBThreadPoolExecutor.runOnMainThread(() -> {
                                    IMediaProjectionListener outListener = sInstance.mOutListener;
                                    if (outListener != null) {
                                        outListener.onProjectionDataStartTransfer();
                                    }
                                });
                            }
                        } else if (s == 32515) {
                            clientSocket.sendData(TAG, (short) 32515, null);
                        } else if (s == 32518) {
                            clientSocket.sendData(TAG, (short) 32515, "cancel".getBytes());
                        } else {
                            clientSocket.sendData(TAG, (short) 32517, null);
                        }
                    } else {
                        // A codec failure waits 1 s, answers 32513 and reports
                        // MEDIA_CODEC_INIT_ERROR on the main thread. The loop keeps running, and
                        // after a -3 hard failure initCodec will already have switched to soft
                        // encoding if JNI encoding is available.
                        L.d(TAG, "initCodec error!!!!");
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException ignore) {
                        }
                        clientSocket.sendData(TAG, (short) 32513, null);
                        CBThreadPoolExecutor.runOnMainThread(() -> {
                            IMediaProjectionListener outListener = sInstance.mOutListener;
                            if (outListener != null) {
                                outListener.onProjectionDataStopTransfer(ProjectionStopReason.MEDIA_CODEC_INIT_ERROR);
                            }
                        });
                    }
                } else {
                    L.e(TAG, "ReqConfigCapture is null");
                }
                break;
            // Command 64 is answered with 65 and no body.
            case 64:
                clientSocket.sendData(TAG, (short) 65, null);
                break;
            case 96:
                handleConfigCaptureExtend(reqDataBase);
                break;
            case 32:
                handleScreenEvent(reqDataBase, mConfigCapture);
                break;
            case 272:
                handleExecuteShell(reqDataBase);
                break;
            default:
                clientSocket.sendData(TAG, (short) 32514, null);
                L.e(TAG, "not support:0x" + Integer.toHexString(reqDataBase.getCmdType()));
                break;
        }
    }

    /**
     * Builds an 8-byte little-endian body of two ints, 5002 then 1, and sends it on cmd + 1, so 48
     * is answered on 49.
     */
    private void sendAndGetAck(int cmd) {
        ByteBuffer buffer = ByteBuffer.allocate(8);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        buffer.putInt(5002);
        buffer.putInt(1);
        clientSocket.sendData(TAG, (short) (cmd + 1), buffer.array());
    }

    /**
     * The force flag is ignored; this behaves exactly like quit().
     */
    public synchronized void quit(boolean force) {
        quit();
    }

    /**
     * Sets the flag so run() stops at its next check, and closes the socket. run() also calls this
     * from its finally block, so it can run more than once.
     */
    public synchronized void quit() {
        mQuit.set(true);
        if (clientSocket != null) {
            clientSocket.close();
        }
    }

    public boolean isQuit() {
        return mQuit.get();
    }

    /**
     * Clears any quit flag set before start, so run() begins its loop check with false.
     */
    @Override
    public synchronized void start() {
        mQuit.set(false);
        super.start();
    }

    @Override
    public String toString() {
        return "name:" + getName() + "\n"
                + "running:" + !mQuit.get() + "\n"
                + "socket:" + clientSocket + "\n" + "\n";
    }

    /**
     * @param trueMirror 是否为真镜像
     * @return initImageReader 的结果
     */
    int requestSwitchMirrorMode(boolean trueMirror, Protocol.ReqConfigCapture configCapture) {
        // A virtual display failure, 32517, ends this control thread; every result is returned
        // unchanged.
        int result = initImageReader(trueMirror, configCapture);
        if (result == 32517) {
            quit();
        }
        return result;
    }

    /**
     * A null or closed socket counts as the same address, so a finished thread always matches.
     */
    public boolean isSameClientAddress(AbstractSocket clientSocket) {
        if (this.clientSocket != null && !this.clientSocket.isClosed()) {
            return this.clientSocket.isSameClientAddress(clientSocket);
        } else {
            return true;
        }
    }

    /**
     * Without a connecting car link the rate is always 25. With one, outFps wins only when 60 fps
     * is supported, movie mode is off and outFps is positive. Otherwise a non-zero carFps is kept,
     * and 0 falls back to outFps if positive, else to the stored EcFps. E.g. connecting, no 60 fps
     * support, carFps 0 and outFps 0 gives EcFps.value().
     */
    private static int calculateFinalFps(int carFps, int outFps) {
        final boolean supportMaxFps60 = PXCService.getInstance(MainApplication.getInstance()).getPXCForCar().isSupportMaxFps60();
        if (PXCService.getInstance(MainApplication.getInstance()).getPXCForCar().isConnecting()) {
            if (!supportMaxFps60
                    || MediaProjectService.getInstance().isMovieMode()
                    || outFps <= 0) {
                if (carFps == 0) {
                    if (outFps > 0) {
                        carFps = outFps;
                    } else {
                        carFps = MediaProjectService.getInstance().getEcFps().value();
                    }
                }
            } else {
                carFps = outFps;
            }
        } else {
            carFps = 25;
        }
        return carFps;
    }

    /**
     * Only encoder types 2 and 4 build a codec; any other type returns true with nothing built,
     * and a null configuration returns false.
     */
    public synchronized boolean initCodec(Protocol.ReqConfigCapture configCapture) {
        if (configCapture == null) return false;
        if (configCapture.getWantEncoder() == 2 || configCapture.getWantEncoder() == 4) {
            // 需捕获的显示区域
            Point re = configCapture.getDeviceVideoSize();
            int carWidth = (re.x & 0xfffffff0);
            int carHeight = (re.y & 0xfffffff0);
            // The value from getBitRate() is held in maxCarFps and passed as the rate argument;
            // the JNI path uses 3_000_000 when it is 0.
            int maxCarFps = configCapture.getBitRate();
            boolean isFixBitrate = configCapture.useFixBitrate();
            int carFps = configCapture.getWantFps();
            // outFps is asked from the listener only when 60 fps is supported and movie mode is
            // off. Otherwise it stays 0, and calculateFinalFps keeps the client's wanted rate or
            // its fallback.
            boolean supportMaxFps60 = !sInstance.isMovieMode() && mPxcForCar.isSupportMaxFps60();
            int outFps = 0;
            IMediaProjectionListener out = sInstance.mOutListener;
            if (out != null) {
                if (supportMaxFps60) {
                    outFps = out.getEncodeFps();
                }
            }
            carFps = calculateFinalFps(carFps, outFps);
            // At 60 fps or more on isPipeSdk or isVivo builds, the input cache is 1; everywhere
            // else it is 0. E.g. a wanted 30 with outFps 60 on a supporting link gives 60, and a
            // cache of 1 on those builds.
            if (carFps >= 60 && (BuildConfigBridge.getImpl().isPipeSdk() || BuildConfigBridge.getImpl().isVivo())) {
                mInputCacheMaxCount = 1;
            } else {
                mInputCacheMaxCount = 0;
            }
            HardCodec coder = HardCodec.getInstance(configCapture.getDisplayId());
            // The rate goes to the display's HardCodec before either path runs, so it is set even
            // when soft encoding is used.
            coder.intFps(carFps);

            L.d(TAG, "initCodec: carFps=" + configCapture.getWantFps()
                    + ", outFps=" + outFps
                    + ", finalFps=" + carFps
                    + ", sInstance.mOutListener:" + sInstance.mOutListener);
            //本地编码宽高需要为16的倍数
            if (!sInstance.isUseSoftEncode() && configCapture.getWantEncoder() == 2) {
                // The hard path is taken only for type 2 outside soft mode; type 4, or soft mode,
                // goes to the JNI path.
                int result = coder.initCodec("video/avc",
                        (carWidth & 0xfffffff0),
                        (carHeight & 0xfffffff0),
                        maxCarFps,
                        carFps,
                        isFixBitrate,
                        sInstance.mOutListener);
                // A result of 0 or less fails. A -3 switches the service and the stored preference
                // to soft encoding when JNI encoding is supported, so the next 112 command uses
                // the JNI path, but this call still returns false.
                if (result <= 0) {
                    L.e(TAG, "initCodec fail!" + result);
                    if (result == -3) {
                        if (JNICodec.supportJNICodec()) {
                            sInstance.setUseSoftEncode(true);
                            CodecTypeUtil.setHardCoded(MainApplication.getInstance(), false);
                        }
                        L.e(TAG, "switch to soft encoder!");
                    }
                    return false;
                } else {
                    L.d(TAG, "init hard codec with:" + result);
                }
            } else if (!JNICodec.isInited(configCapture.getDisplayId())) {
                if (maxCarFps == 0) {
                    // 预设码率
                    maxCarFps = 3_000_000;
                }
                // The JNI encoder is created only when this display has none yet, and success is
                // judged afterwards by isInited rather than by the returned code.
                int result;
                if (configCapture.getWantEncoder() == 2) {
                    result = JNICodec.initEncoder(2,
                            (carWidth & 0xfffffff0),
                            (carHeight & 0xfffffff0),
                            (carWidth & 0xfffffff0),
                            1,
                            carFps,
                            maxCarFps,
                            configCapture.getEncodeThreadCnt(),
                            configCapture.getDisplayId());
                } else if (configCapture.getWantEncoder() == 4) {
                    result = JNICodec.initEncoder(4,
                            (carWidth & 0xfffffff0),
                            (carHeight & 0xfffffff0),
                            (carWidth & 0xfffffff0),
                            1,
                            carFps,
                            maxCarFps,
                            configCapture.getEncodeThreadCnt(),
                            configCapture.getDisplayId());
                } else {
                    result = -1;
                }
                L.d(TAG, "init code " + configCapture.getWantEncoder() + " encoder:" + result);
                if (!JNICodec.isInited(configCapture.getDisplayId())) {
                    L.e(TAG, "init soft encoder fail!" + result);
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Sets up the virtual display for map mode on displays whose product type is 3. It returns -1
     * without a configuration, -3 for other types, and otherwise the same 113, 32517 or 32518
     * results as initImageReader, always through the display's PresentationImageAvailableListener.
     * It leaves mImageListener unchanged, does not initialise the SDK image reader, and a pending
     * permission request reports 113.
     */
    public int requestMapMode(Protocol.ReqConfigCapture configCapture) {
        if (configCapture == null) {
            return -1;
        }

        if (mPxcForCar.getDisplayProductType(configCapture.getDisplayId()) != 3) {
            return -3;
        }

        int displayId = configCapture.getDisplayId();
        Point re = configCapture.getDeviceVideoSize();
        int carWidth = re.x;
        int carHeight = re.y;

        IImageAvailableListener listener2 = PresentationImageAvailableListener.getInstance(displayId);
        if (listener2.getPermission() == IImageAvailableListener.PermissionStatus.GRANT) {
            try {
                mBitmapWidth = (carWidth & 0xfffffff0);
                mBitmapHeight = (carHeight & 0xfffffff0);
                int ret = listener2.initVirtualDisplay();
                if (ret == 0) {
                    return 113;// 表示init完成
                } else {
                    L.e(TAG, "initVirtualDisplay " + ret);
                    return 32517;
                }
            } catch (Throwable e) {
                L.e(TAG, e);
                return 32517;
            }
        } else if (listener2.getPermission() == IImageAvailableListener.PermissionStatus.CANCEL) {
            return 32518;
        } else {
            listener2.requestPermission();
            mBitmapWidth = (carWidth & 0xfffffff0);
            mBitmapHeight = (carHeight & 0xfffffff0);
            return 113;
        }
    }
}
