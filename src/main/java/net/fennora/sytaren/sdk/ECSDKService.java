/*
 * Central singleton that links client apps to screen capture: it keeps one binder callback per
 * package, pushes capture size, target surface, connection state and audio to them, and passes
 * captured frames to a ServiceListener. init supplies the listener and setCarInfo the virtual
 * display size. initImageReader then creates an ImageReader of that size, whose frames arrive on a
 * background "screenshot" thread in onImageAvailable and are passed on only when
 * showThirdAppImageToCar allows. releaseImageReader drops the reader, surface and car info;
 * release frees the audio memory and clears every callback.
 */
package net.fennora.sytaren.sdk;

import android.graphics.PixelFormat;
import android.media.Image;
import android.media.ImageReader;
import android.os.DeadObjectException;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.MemoryFile;
import android.os.ParcelFileDescriptor;
import android.os.Process;
import android.os.RemoteException;
import android.os.SharedMemory;
import android.system.OsConstants;
import android.text.TextUtils;
import android.view.Surface;

import java.io.FileDescriptor;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.fennora.sytaren.bridge.BuildConfigBridge;
import net.fennora.sytaren.utils.L;

public class ECSDKService implements ImageReader.OnImageAvailableListener {
    /**
     * Lazily created by getInstance; every caller shares this one instance.
     */
    private static ECSDKService mInstance;

    /**
     * Concurrent map; it is touched from binder threads and from the screenshot thread.
     */
    private final Map<String, IDataCallback> mCallbackMap = new ConcurrentHashMap<>();

    /**
     * Duplicate of the MemoryFile descriptor, made when sendMemoryFile creates the file and sent
     * to clients with each buffer.
     */
    private ParcelFileDescriptor dup;
    private MemoryFile mMemoryFile;

    /**
     * Audio region reused across sends, replaced by a larger one when needed and closed by
     * release.
     */
    private SharedMemory mSharedMemory;
    private Handler backgroundHandler;
    /**
     * Last value given to setConnectStatus; the binder stub's setCallback replays it to each newly
     * registered client.
     */
    private boolean mIsConnecting;
    private CarInfo mCarInfo;
    /**
     * Package last reported as foreground; isPresentationShow looks up its callback, and
     * showThirdAppImageToCar compares it with the listener's package.
     */
    private String mCurrentPackageName;
    private ImageReader mImageReader;
    /**
     * Surface of mImageReader, given to clients as the capture target; null before initImageReader
     * and after releaseImageReader.
     */
    private Surface mSurface;
    private ServiceListener mListener;

    private ECSDKService() {
    }

    public static ECSDKService getInstance() {
        if (mInstance == null) {
            synchronized (ECSDKService.class) {
                if (mInstance == null) {
                    mInstance = new ECSDKService();
                }
            }
        }
        return mInstance;
    }

    /**
     * @return 是否可执行新增第三方投射功能
     */
    private boolean enabled() {
        // Returns the inverse of the bridge's isSdk flag; when it is false, initImageReader,
        // sendCaptureConfig and releaseImageReader do nothing and showThirdAppImageToCar returns
        // false.
        return !BuildConfigBridge.getImpl().isSdk();
    }

    public void setCarInfo(CarInfo carInfo) {
        mCarInfo = carInfo;
    }

    public CarInfo getCarInfo() {
        return mCarInfo;
    }

    /**
     * 初始化投屏service
     */
    public void init(ServiceListener listener) {
        mListener = listener;
    }

    /**
     * 获取listener
     */
    public ServiceListener getServiceListener() {
        return mListener;
    }

    /**
     * 设置AIDL回调
     *
     * @param packageName 回调对应的包名
     * @param callback    AIDL回调接口
     */
    public void setAIDLCallback(String packageName, IDataCallback callback) {
        // A null callback unregisters the package; ConcurrentHashMap rejects null values, so this
        // check also keeps put from throwing.
        if (callback == null) {
            mCallbackMap.remove(packageName);
            return;
        }
        mCallbackMap.put(packageName, callback);
    }

    /**
     * 获取AIDL回调的Map
     */
    public Map<String, IDataCallback> getAIDLCallback() {
        // Returns the live map, not a copy, so callers see registrations change and can change
        // them.
        return mCallbackMap;
    }

    /**
     * 设置当前前台包名
     */
    public void setCurrentPackageName(String packageName) {
        mCurrentPackageName = packageName;
    }

    /**
     * 获取当前前台包名
     */
    public String getCurrentPackageName() {
        return mCurrentPackageName;
    }

    /**
     * 设置app状态
     */
    public void setAppStatus(String packageName, boolean isForeground) {
        // Only logs; the foreground package is tracked through setCurrentPackageName, which the
        // caller invokes separately.
        L.i("ECSDKService", "setAppStatus:" + packageName + ", foreground is:" + isForeground);
    }

    /**
     * 设置Presentation状态
     */
    public void setPresentationStatus(String packageName, boolean isShow) {
        L.i("ECSDKService", "setPresentationStatus:" + packageName + ", show is:" + isShow);
    }

    /**
     * 检测当前前台包名对应App的Presentation是否在前台显示
     *
     * @return true为显示，反之false
     */
    private boolean isPresentationShow() {
        // Example: before any app has reported itself foreground, mCurrentPackageName is null and
        // no frame is shown.
        if (TextUtils.isEmpty(mCurrentPackageName)) {
            // 前台包名为空，说明未启动过第三方App
            return false;
        }
        try {
            // Asks the foreground app's callback over binder; a package without a registered
            // callback counts as not presenting.
            IDataCallback callback = mCallbackMap.get(mCurrentPackageName);
            if (callback != null && callback.isPresentationShow()) {
                // 当前应用有投射
                return true;
            }
        } catch (RemoteException e) {
            e.printStackTrace();
            // A DeadObjectException means the client process is gone, so its callback is dropped;
            // other RemoteExceptions keep it and simply yield false.
            if (e instanceof DeadObjectException) {
                // 当前应用已死
                L.i("ECSDKService", "client:" + mCurrentPackageName + " is died");
                mCallbackMap.remove(mCurrentPackageName);
            }
        }

        // 当前应用无投射
        return false;
    }

    /**
     * 是否显示第三方应用的图片
     *
     * @return true表示显示，反之false
     */
    public boolean showThirdAppImageToCar() {
        if (!enabled()) {
            return false;
        }
        // With no listener, the neutral and package checks are skipped and only the presentation
        // query decides.
        if (mListener != null) {
            if (mListener.isNeutral()) {
                return false;
            }
            String enPackageName = mListener.getPackageName();
            String currentPackageName = getCurrentPackageName();
            // Example: when the listener's own package is the foreground one, the frame is
            // suppressed even if that app presents; TextUtils.equals also treats two nulls as
            // equal.
            if (TextUtils.equals(currentPackageName, enPackageName)) {
                // 前台应用为互联App，无需显示第三方
                return false;
            }
        }
        return isPresentationShow();
    }


    /**
     * 如果接入方有数据回调，则向接入方发送语音数据
     *
     * @param data 语音数据
     */
    public void sendAudioData(byte[] data) {
        if (data == null) {
            // data不能为空
            return;
        }
        // A RemoteException from one client is caught so the remaining clients still get the data.
        for (IDataCallback iDataCallback : mCallbackMap.values()) {
            try {
                // Only clients that opt in through isReceiveAudioData get audio; each is sent the
                // same SharedMemory, written again with the same bytes.
                if (iDataCallback != null && iDataCallback.isReceiveAudioData()) {
                    sendSharedMemory(iDataCallback, data);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 通过SharedMemory 发送语音数据
     *
     * @param iDataCallback 数据回调
     * @param data          语音数据
     */
    private void sendSharedMemory(IDataCallback iDataCallback, byte[] data) {
        try {
            // The region is reused, and replaced by a larger one when a later buffer does not fit.
            if (mSharedMemory != null && mSharedMemory.getSize() < data.length) {
                mSharedMemory.close();
                mSharedMemory = null;
            }
            if (mSharedMemory == null) {
                // Example: a first 3200-byte buffer creates a 3200-byte region; a later 1600-byte
                // buffer reuses it, while a 6400-byte one replaces it.
                mSharedMemory = SharedMemory.create("EC_SDK_AUDIO_DATA", data.length);
                // Limits the region to read and write access, which the mapReadWrite call below
                // needs.
                mSharedMemory.setProtect(OsConstants.PROT_READ | OsConstants.PROT_WRITE);
            }
            // Writes the bytes from offset 0 of a new read-write mapping.
            mSharedMemory.mapReadWrite().put(data);

            // 向接入方发送语音数据
            iDataCallback.sendSharedMemory(mSharedMemory);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 通过MemoryFile 发送语音数据
     *
     * @param iDataCallback 数据回调
     * @param data          语音数据
     */
    private void sendMemoryFile(IDataCallback iDataCallback, byte[] data) {
        // One MemoryFile, sized to the first buffer, is created on first use, and its descriptor
        // is duplicated by calling MemoryFile's getFileDescriptor through reflection; later calls
        // rewrite the same file.
        try {
            if (mMemoryFile == null) {
                L.i("ECSDKService", "mMemoryFile is null, create new object");
                mMemoryFile = new MemoryFile("EC_SDK_AUDIO_DATA", data.length);
                Method method = MemoryFile.class.getDeclaredMethod("getFileDescriptor");
                FileDescriptor fd = (FileDescriptor) method.invoke(mMemoryFile);
                L.i("ECSDKService", "fd:" + fd);
                dup = ParcelFileDescriptor.dup(fd);
            } else {
                L.i("ECSDKService", "mMemoryFile is not null");
            }
            mMemoryFile.writeBytes(data, 0, 0, data.length);

            if (dup == null) {
                L.w("ECSDKService", "dup is null");
                return;
            }
            // 向接入方发送语音数据
            iDataCallback.sendMemoryFile(dup, data.length);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 释放所有资源
     */
    public void release() {
        if (mMemoryFile != null) {
            mMemoryFile.close();
            mMemoryFile = null;
        }
        if (mSharedMemory != null) {
            mSharedMemory.close();
            mSharedMemory = null;
        }
        // Clearing the map unregisters every client, so no audio, capture config or connection
        // updates reach them until they call setCallback again.
        mCallbackMap.clear();
    }

    /**
     * Synchronized like releaseImageReader and onImageAvailable, so creating the reader, closing
     * it and handling a frame never interleave.
     */
    public synchronized void initImageReader() {
        if (!enabled()) {
            return;
        }
        // NEUTRAL 模式下取消第三方应用投屏
        if (mListener != null && mListener.isNeutral()) {
            return;
        }
        // 判断车机信息是否空
        if (mCarInfo == null) {
            L.e("ECSDKService", "mCarInfo is null");
            return;
        }

        // A second call keeps the existing reader and does not resend the capture config.
        if (mImageReader != null) {
            L.i("ECSDKService", "third app ImageReader is created:" + mImageReader);
            return;
        } else {
            L.d("ECSDKService", "create third app ImageReader:" + mCarInfo);
        }
        // RGBA_8888 takes 4 bytes per pixel, so a 1920x720 display needs 1920*720*4 = 5,529,600
        // bytes per image, with at most 2 images acquired at once.
        mImageReader = ImageReader.newInstance(mCarInfo.getVirtualDisplayWidth(), mCarInfo.getVirtualDisplayHeight(),
                PixelFormat.RGBA_8888, 2);
        // Frames are delivered on the screenshot thread, not on the caller's thread.
        mImageReader.setOnImageAvailableListener(this, getBackgroundHandler());

        mSurface = mImageReader.getSurface();

        // 向接入方发送车机分辨率大小
        sendCaptureConfig();
    }

    /**
     * Sends the size and surface to every client registered now; clients that register later get
     * the same data from the binder stub's setCallback.
     */
    private void sendCaptureConfig() {
        if (!enabled()) {
            return;
        }
        if (mCarInfo == null) {
            L.e("ECSDKService", "mCarInfo is null");
            return;
        }
        for (IDataCallback iDataCallback : mCallbackMap.values()) {
            try {
                if (iDataCallback != null) {
                    iDataCallback.sendCaptureConfig(mCarInfo.getVirtualDisplayWidth(),
                            mCarInfo.getVirtualDisplayHeight(), mSurface);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public synchronized void releaseImageReader() {

        if (!enabled()) {
            return;
        }

        try {
            if (mImageReader != null) {
                mImageReader.close();
                mImageReader = null;
            }
        } catch (Exception e) {
            L.e("ECSDKService", e );
        }

        // With car info cleared, initImageReader creates no reader until setCarInfo is called
        // again.
        mSurface = null;
        mCarInfo = null;
    }

    /**
     * 获取ImageReader的Surface
     */
    public Surface getSurface() {
        return mSurface;
    }

    /**
     * Created on first use and kept for the life of the singleton, so later readers reuse the same
     * thread; it is reached only from the synchronized initImageReader.
     */
    private Handler getBackgroundHandler() {
        if (backgroundHandler == null) {
            HandlerThread screenshotThread = new HandlerThread(
                    "screenshot", Process.THREAD_PRIORITY_BACKGROUND);
            screenshotThread.start();
            backgroundHandler = new Handler(screenshotThread.getLooper());
        }
        return backgroundHandler;
    }

    /**
     * 设置连接状态
     */
    public void setConnectStatus(boolean isConnecting) {
        // Stored first so clients that register afterwards get the new state, then pushed to every
        // current client; one client's binder failure does not stop the rest.
        this.mIsConnecting = isConnecting;
        for (IDataCallback iDataCallback : mCallbackMap.values()) {
            try {
                if (iDataCallback != null) {
                    iDataCallback.onConnectStatusChange(isConnecting);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public boolean isConnecting() {
        return mIsConnecting;
    }

    @Override
    public synchronized void onImageAvailable(ImageReader imageReader) {
        Image image = null;
        try {
            // Each image is acquired even when it will be skipped, so the finally block keeps
            // returning buffers to the reader.
            image = imageReader.acquireNextImage();

            // This check may make a binder call to the foreground client on every frame.
            if(showThirdAppImageToCar()){
                int width = image.getWidth();
                int height = image.getHeight();
                L.v("ECSDKService", "width:" + width +
                        ",height:" + height);
                final Image.Plane[] planes = image.getPlanes();
                final ByteBuffer buffer = planes[0].getBuffer();
                int pixelStride = planes[0].getPixelStride();
                int rowStride = planes[0].getRowStride();
                // Example: width 1280, pixelStride 4 and rowStride 5184 give rowPadding 5184 -
                // 5120 = 64 bytes at the end of each row.
                int rowPadding = rowStride - pixelStride * width;

                if (mListener != null) {
                    // The buffer is valid only until image.close in the finally block, so the
                    // listener must copy or consume it before returning.
                    mListener.sendImage(buffer, width, height, rowPadding, pixelStride);
                } else {
                    L.w("ECSDKService", "listener is null");
                }
            } else {
                L.d("ECSDKService","skip current image");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (image != null) {
                image.close();
            }
        }
    }

    /**
     * Implemented by the host side: it supplies the neutral flag and the own package name that
     * gate capture, receives frames, and takes the audio and microphone calls forwarded from the
     * binder stub.
     */
    public interface ServiceListener {
        void sendImage(ByteBuffer buffer, int w, int h, int rowPadding, int pixelStride);

        void postInvalidate();

        /**
         * 当前是否是 NEUTRAL 模式
         */
        boolean isNeutral();

        String getPackageName();

        boolean isAppRunningOnTop();

        void start(int format, int samplingRate, int env);

        void process(byte[] data, int length);

        void stop();

        void startCarMICRecord(boolean isStart);
    }
}
