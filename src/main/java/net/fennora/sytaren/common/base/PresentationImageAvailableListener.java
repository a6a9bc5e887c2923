/*
 * Keeps one shared instance per display id that sizes a display from the capture config or mirror
 * dimensions, picks its density, and sends each captured RGBA frame to the split-screen mixer or
 * to that display's encoding data. requestPermission queues CreateVirtualDisplayRunnable on a
 * worker. That runnable calls createVirtualDisplayReal, and the return code it stores is what
 * getPermission and initVirtualDisplay report: 0 means ready, -1 means pending or cleared, and any
 * other negative value names the step that failed. The display comes from the outer listener's
 * onCreateSystemDisplay, or else from a DisplayManager presentation display, and both render into
 * the same ImageReader surface. Frames arrive on the image reader thread and are dropped once
 * release sets the quit flag. Teardown runs in two stages: _release detaches windows and marks
 * quit, then releaseOnPXCDisconnected frees the display and reader.
 */
package net.fennora.sytaren.common.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.os.Handler;
import android.view.Display;
import android.view.Surface;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.HardCodec;
import net.fennora.sytaren.common.MediaBitmapCache;
import net.fennora.sytaren.common.debug.DebugManager;
import net.fennora.sytaren.sdk.CarInfo;
import net.fennora.sytaren.sdk.ECSDKService;
import net.fennora.sytaren.sdk_communication.PXCForCar;
import net.fennora.sytaren.sdk_communication.PXCForRV;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.utils.CarDpiUtils;
import net.fennora.sytaren.utils.EncodeQuality;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.OrientationManager;
import net.fennora.sytaren.utils.Protocol;
import net.fennora.sytaren.utils.SpUtil;

public class PresentationImageAvailableListener implements IImageAvailableListener {

    public static final String TAG = "PresentationImageAvailableListener";

    private ImageReader mPresentationImageReader;
    private VirtualDisplay mPresentationVirtualDisplay;
    private Display mDisplay;

    /**
     * The service singleton is captured once per instance, but its mOutListener is read again at
     * each use because it can be null.
     */
    private final MediaProjectService sInstance = MediaProjectService.getInstance();
    private final int displayId;
    /**
     * Stays null until setOrientation is called, and getOrientation returns it unchanged, so
     * callers must handle null.
     */
    private Integer mOrientation = null;
    /**
     * getSize hands out this same mutable object; setSize copies coordinates into it rather than
     * replacing it.
     */
    private final Point mSize = new Point();

    private final CreateVirtualDisplayRunnable mCreateVirtualDisplayRunnable = new CreateVirtualDisplayRunnable();

    /**
     * Set by _release and cleared only at the end of a successful createVirtualDisplayReal; while
     * it is set, frames are dropped and a finishing runnable does not publish its result.
     */
    private final AtomicBoolean mQuit = new AtomicBoolean(false);

    private final PXCForCar mPxcForCar;
    private final PXCForRV mPxcForRV;

    private final ImageMixPresenter imageMixPresenter = ImageMixPresenter.getInstance();

    private PresentationImageAvailableListener(int displayId) {
        this.displayId = displayId;
        mPxcForCar = PXCService.getInstance(MainApplication.getInstance()).getPXCForCar();
        mPxcForRV = PXCService.getInstance(MainApplication.getInstance()).getPXCForRV();
    }

    /**
     * Only getInstance adds entries, and it is static synchronized, so concurrent callers asking
     * for the same id receive the same object.
     */
    private static final HashMap<Integer, PresentationImageAvailableListener> sImageInstances = new HashMap<>();

    public static synchronized PresentationImageAvailableListener getInstance(int displayId) {
        PresentationImageAvailableListener presentationImageAvailableListener = sImageInstances.get(displayId);
        if (presentationImageAvailableListener == null) {
            presentationImageAvailableListener = new PresentationImageAvailableListener(displayId);
            sImageInstances.put(displayId, presentationImageAvailableListener);
        }
        return presentationImageAvailableListener;
    }

    @Override
    public PermissionStatus getPermission() {
        // Only a stored 0 counts as granted; failure codes such as -3 or -8 are reported as
        // WAITING, not as a denial.
        if (mCreateVirtualDisplayRunnable.mResult == 0) {
            return PermissionStatus.GRANT;

        } else {
            return PermissionStatus.WAITING;
        }
    }

    @Override
    public void requestPermission() {
        // A run is queued only when none is in progress and the stored result is the cleared value
        // -1; after success or a failure code, calls do nothing until cancelCreateVirtualDisplay
        // or _release clears the result.
        if (!mCreateVirtualDisplayRunnable.mRunning.get() && mCreateVirtualDisplayRunnable.mResult == -1) {
            CBThreadPoolExecutor.getThreadPoolExecutor().executeImmediately(mCreateVirtualDisplayRunnable);
        }
        L.d(TAG, "requestPermission~!!");
    }

    @Override
    public Integer getOrientation() {
        return mOrientation;
    }

    @Override
    public void setSize(Point size) {
        mSize.set(size.x, size.y);
    }

    @Override
    public Point getSize() {
        return mSize;
    }

    @Override
    public void setOrientation(Integer orientation) {
        mOrientation = orientation;
    }

    @Override
    public synchronized void onImageAvailable(ImageReader reader) {
        // Frames from a reader that has since been replaced are ignored; when both are null the
        // check passes and the next test catches it.
        if (reader != mPresentationImageReader) {
            L.i(TAG, "ImageListener::onImageAvailable reader != mPresentationImageReader");
            return;
        }
        if (reader == null) {
            L.e(TAG, "image reader is null!");
            return;
        }
        Image image;
        try {
            // acquireLatestImage skips older queued frames, so only the newest one is handled; it
            // can throw if the reader is closed meanwhile, hence the catch.
            image = reader.acquireLatestImage();
        } catch (Throwable t) {
            L.e(TAG, t);
            return;
        }
        // Every early return below still goes through the finally block, which closes the acquired
        // image and frees its slot in the reader.
        try {
            if (mQuit.get()) {
                return;
            }
            if (image == null) {
                L.i(TAG, "image == null!");
                return;
            }
            IMediaProjectionListener outListener = sInstance.mOutListener;
            if (outListener != null && outListener.isStandardType()) {
                L.e(TAG, "mirror type is stand!");
                return;
            }

            ECSDKService ecsdkService = ECSDKService.getInstance();
            // 三方显示
            if (ecsdkService.showThirdAppImageToCar()) {
                L.i(TAG, "third app presentation is show");
                return;
            }

            // RGBA_8888 images have a single plane, so plane 0 holds every pixel.
            Image.Plane plane = (image.getPlanes())[0];
            ByteBuffer byteBuffer = (plane.getBuffer());
            if (null != byteBuffer) {
                int imageWidth = image.getWidth();
                int imageHeigth = image.getHeight();
                int pixelStride = plane.getPixelStride();
                int rowStride = plane.getRowStride();
                // Extra bytes at the end of each row; for example, width 1920, pixelStride 4 and
                // rowStride 7936 give 7936 - 7680 = 256 bytes, or 64 padding pixels per row.
                int rowPadding = rowStride - pixelStride * imageWidth;

                // IF SHOW CAR SCREEN.
                IMediaProjectionListener mediaProjectionListener = sInstance.mOutListener;
                // Frames are forwarded only after the outer listener reports this display
                // attached; until then each frame is logged and discarded.
                if (mediaProjectionListener != null && mediaProjectionListener.isDisplayAttached(displayId)) {
                    if (sInstance.getCurrentOverlayType() >= 3) {
                        L.e(TAG, "drop image because covering!");
                        return;
                    }
                    // While the image mix is showing, the frame becomes a bitmap for the mixer
                    // instead of going straight to the encoding data.
                    if (imageMixPresenter.isImageMixShowing()) {
                        Bitmap bitmap;
                        if (sInstance.showWaterPrint()) {
                            bitmap = MediaBitmapCache.addWaterPrintToBitMap(imageWidth, imageHeigth, rowPadding, pixelStride, byteBuffer);
                        } else {
                            // The bitmap is widened by rowPadding / pixelStride pixels so
                            // copyPixelsFromBuffer can take the padded rows in one copy; with 64
                            // padding pixels, a 1920-wide frame becomes a 1984-wide bitmap, and
                            // the 64 is passed to the mixer.
                            bitmap = MediaBitmapCache.getBitmapFromCache(MainApplication.getInstance().getResources().getDisplayMetrics(), imageWidth + rowPadding / pixelStride, imageHeigth);
                            bitmap.copyPixelsFromBuffer(byteBuffer);
                        }
                        try {
                            ImageMixPresenter.getInstance().setSpliteScreenImage(bitmap, rowPadding / pixelStride);
                        } finally {
                            // Returned to MediaBitmapCache in finally, so the bitmap goes back
                            // even when the mixer throws.
                            MediaBitmapCache.pushBackBitmaptoCache(bitmap);
                        }
                    } else if (sInstance.showWaterPrint()) {
                        // The overlay branches draw onto a bitmap and pass it with a null buffer;
                        // the plain branch below does the reverse.
                        Bitmap bitmap = MediaBitmapCache.addWaterPrintToBitMap(imageWidth, imageHeigth, rowPadding, pixelStride, byteBuffer);
                        try {
                            sInstance.getEncodingData(displayId).setImage(bitmap, null, imageWidth, imageHeigth, rowPadding, pixelStride,
                                    HardCodec.getInstance(displayId).getColorIndex(), false, displayId, "Presentation_add_print2");
                        } finally {
                            MediaBitmapCache.pushBackBitmaptoCache(bitmap);
                        }
                    } else if (DebugManager.get().showEncodeFps()) {
                        Bitmap bitmap = MediaBitmapCache.addShowFpsToBitMap(imageWidth, imageHeigth, rowPadding, pixelStride, byteBuffer);
                        try {
                            sInstance.getEncodingData(displayId).setImage(bitmap, null, imageWidth, imageHeigth, rowPadding, pixelStride,
                                    HardCodec.getInstance(displayId).getColorIndex(), false, displayId, "showEncodeFps");
                        } finally {
                            MediaBitmapCache.pushBackBitmaptoCache(bitmap);
                        }
                    } else {
                        Protocol.ReqConfigCapture config = MediaProjectService.getInstance().getReqConfigCapture(displayId);
                        int colorIndex = 0;
                        // HardCodec is asked for a color index only when there is no capture
                        // config or its wanted encoder is not 1; otherwise 0 is passed.
                        if (config == null || (config.getWantEncoder() != 1)) {
                            colorIndex = HardCodec.getInstance(displayId).tryGetColorIndex(sInstance.isUseSoftEncode());
                        }
                        // The raw buffer goes on with its stride data and no bitmap, and the image
                        // is closed in finally once setImage returns.
                        sInstance.getEncodingData(displayId).setImage(null, byteBuffer, imageWidth, imageHeigth, rowPadding, pixelStride, colorIndex, false, displayId, "Presentation");
                    }
                } else {
                    L.d(TAG, "Wait Presentation Show");
                }
            }
        } catch (Throwable t) {
            // Any other failure is logged rather than thrown, so the handler thread keeps
            // receiving frames.
            L.e(TAG, t);
        } finally {
            if (null != image) {
                try {
                    image.close();
                } catch (Throwable t) {
                    L.e(TAG, t);
                }
            }
        }
    }

    @Override
    public synchronized int initVirtualDisplay() {
        L.d(TAG, "initVirtualDisplay " + mCreateVirtualDisplayRunnable.mResult);
        // Reports the last stored result without starting a run, so callers poll it after
        // requestPermission.
        return mCreateVirtualDisplayRunnable.mResult;
    }

    public void cancelCreateVirtualDisplay() {
        // Resetting both fields re-arms requestPermission; a run already in progress still
        // finishes and may store its result unless mQuit has been set.
        mCreateVirtualDisplayRunnable.clear();
        mCreateVirtualDisplayRunnable.mRunning.set(false);
        L.d(TAG, "cancelCreateVirtualDisplay");
    }

    /**
     * Returns 0 on success, -3 when no size is known, -7 without a DisplayManager, -8 when the
     * virtual display is not created, and -9 when it has no Display; being synchronized, it cannot
     * swap the reader during a frame or a release.
     */
    public synchronized int createVirtualDisplayReal() {
        productType = mPxcForCar.getDisplayProductType(displayId);
        L.d(TAG, "createVirtualDisplayReal() displayId:" + displayId + ", productType:" + productType);

        int deviceHeight = 0;
        int deviceWidth = 0;
        // The size comes from the capture config's cached video size; otherwise it comes from the
        // mirror dimensions while connecting; if neither applies, both stay 0 and -3 is returned.
        Protocol.ReqConfigCapture config = sInstance.getReqConfigCapture(displayId);
        if (config != null) {
            Point size = config.getCacheVideoSize();
            deviceWidth = size.x;
            deviceHeight = size.y;
        } else {
            if (mPxcForRV.isConnecting()) {
                deviceHeight = mPxcForRV.getMirrorHeight();
                deviceWidth = mPxcForRV.getMirrorWidth();
            }
        }
        L.d(TAG, "createVirtualDisplayReal: deviceHeight =" + deviceHeight + " deviceWidth=" + deviceWidth);
        if (deviceHeight == 0 || deviceWidth == 0) {
            return -3;
        }

        // dpi
        Point point = new Point(deviceWidth, deviceHeight);
        // Long and short sides are taken regardless of orientation so the density tables match
        // either way round.
        int max = Math.max(point.x, point.y);
        int min = Math.min(point.x, point.y);
        String channel = "";

        boolean isLand = OrientationManager.calculateMirrorOrientation(deviceWidth, deviceHeight, displayId) == 1;
        // The home card size and grid statics are recomputed for every new display from
        // orientation and sides.
        MediaProjectService.HOME_CARD_SIZE = OrientationManager.calculateHomeCardSize(isLand, max, min);
        MediaProjectService.HOME_CARD_GRID = OrientationManager.calculateHomeCardGrid(isLand, max, min);
        boolean enableDpi = false;
        int clientInfoDpi = 0;
        if (mPxcForCar.getClientInfo() != null) {
            enableDpi = mPxcForCar.getClientInfo().enableDpi();
            clientInfoDpi = mPxcForCar.getClientInfo().getDPI();
            channel = mPxcForCar.getClientInfo().getChannel();
        }

        //后台配置的dpi，无效值不使用
        int configDpi = DpiConfigPresenter.getInstance().getDpi(channel);
        int calculateDpi = 0;
        int finalDpi = 0;

        // Density priority: a valid configured value for the channel comes first, then the
        // client's value when enabled, then the computed value.
        if (DpiConfigPresenter.getInstance().isDpiValid(configDpi)) {
            L.d(TAG, "use configDpi: " + configDpi + ", channel: " + channel);
            finalDpi = configDpi;
        } else if (enableDpi && clientInfoDpi > 0) {
            EncodeQuality encodeQuality = sInstance.getEncodeQuality();
            if (encodeQuality == EncodeQuality.LOW) {
                // Multiplying before dividing keeps the ratio of the two quality heights from
                // truncating to zero in integer math.
                finalDpi = clientInfoDpi * encodeQuality.height()/EncodeQuality.MIDDLE.height();
            } else {
                finalDpi = clientInfoDpi;
            }
        } else {
            calculateDpi = calculateDpi(channel, min, max, isLand);
            finalDpi = calculateDpi;

            if (clientInfoDpi > 0) {
                // Example: computed 240 and client 280 give 40 / 240 ≈ 0.17, so 280 is used; a
                // client value of 300 gives 0.25, so 240 stays.
                float deviation = Math.abs(calculateDpi - clientInfoDpi) / ((float) calculateDpi);
                // 偏差不超过20%时使用车机下发的dpi
                if (!(deviation > 0.2f)) {
                    finalDpi = clientInfoDpi;
                }
            }
        }

        // A positive SP_DPI value stored in preferences overrides every other source.
        int debugDpi = SpUtil.getInt(MainApplication.getInstance(), "SP_DPI", 0);
        if (debugDpi > 0) {
            L.d(TAG, " createVirtualDisplayReal debug finalDpi=" + debugDpi);
            finalDpi = debugDpi;
        }
        L.d(TAG, String.format("createVirtualDisplayReal: enableDpi:%s clientInfoDpi:%s calculateDpi:%s finalDpi:%s w:%s h:%s", enableDpi, clientInfoDpi, calculateDpi, finalDpi, deviceWidth, deviceHeight));

        // imageReader
        if (mPresentationImageReader != null) {
            // 之前的imageReader尺寸是否需要变化
            int width = mPresentationImageReader.getWidth();
            int height = mPresentationImageReader.getHeight();
            // A reader of matching size is reused; on any size change the reader, the fallback
            // virtual display and the display reference are all dropped so they are rebuilt on the
            // new surface.
            if (width != deviceWidth || height != deviceHeight) {
                L.d(TAG, "createVirtualDisplayReal: release old " + mPresentationImageReader);
                //销毁，然后进行新生imageReaer
                mPresentationImageReader.close();
                mPresentationImageReader = null;

                if (mPresentationVirtualDisplay != null) {
                    L.d(TAG, "createVirtualDisplayReal: release old " + mPresentationVirtualDisplay);
                    //销毁，然后进行新生VirtualDisplay
                    mPresentationVirtualDisplay.release();
                    mPresentationVirtualDisplay = null;
                }

                if (mDisplay != null) {
                    mDisplay = null;
                }
            }
        }

        if (mPresentationImageReader == null) {
            L.d(TAG, String.format("createVirtualDisplayReal: createVirtualDisplay width:%s height:%s dpi:%s isLand:%s homeCardSize:%s", deviceWidth, deviceHeight, finalDpi, isLand, MediaProjectService.HOME_CARD_SIZE));
            // Two buffers suit acquireLatestImage, and the handler on the image reader thread's
            // looper means onImageAvailable runs there.
            mPresentationImageReader = ImageReader.newInstance(deviceWidth, deviceHeight, PixelFormat.RGBA_8888, 2);
            mPresentationImageReader.setOnImageAvailableListener(this, new Handler(sInstance.getImageReaderThread().getLooper()));
        }

        if (mDisplay == null) {
            IMediaProjectionListener outListener = sInstance.mOutListener;
            if (outListener != null) {
                // The listener's Display is bound to the reader's surface, so its frames reach
                // onImageAvailable as well.
                mDisplay = outListener.onCreateSystemDisplay(displayId, deviceWidth, deviceHeight, finalDpi, mPresentationImageReader.getSurface());
            }
        }

        // 屏幕Display创建有可能失败或根本没做虚拟屏幕转发，这里补做
        if (mDisplay == null) {
            if (mPresentationVirtualDisplay == null) {
                Surface surface = mPresentationImageReader.getSurface();
                DisplayManager displayManager = (DisplayManager) MainApplication.getInstance().getSystemService(Context.DISPLAY_SERVICE);

                if (displayManager == null) return -7;
                // A presentation-flag display named after the display id, rendering into the same
                // reader surface.
                mPresentationVirtualDisplay =
                        displayManager.createVirtualDisplay("ext-display" + displayId, deviceWidth, deviceHeight, finalDpi,
                                surface, DisplayManager.VIRTUAL_DISPLAY_FLAG_PRESENTATION);
            }

            if (mPresentationVirtualDisplay == null) return -8;
            mDisplay = mPresentationVirtualDisplay.getDisplay();

            if (mDisplay == null) {
                return -9;
            }
        }
        // 投屏类型标记重置
        MediaProjectionKeeper.get().setProjectionType(0);

        // 通知mDisplay创建完成
        sInstance.setVirtualDisplaySize(displayId, new Point(deviceWidth, deviceHeight));
        sInstance.clearEncodingData("ready split");
        if (mPresentationImageReader != null) {
            mPresentationImageReader.discardFreeBuffers();
        }
        ImageMixPresenter.getInstance().setCarSize(deviceWidth, deviceHeight);

        // save car info
        CarInfo info = new CarInfo();
        info.setVirtualDisplaySize(new Point(deviceWidth, deviceHeight));
        info.setDpi(finalDpi);
        ECSDKService.getInstance().setCarInfo(info);
        OrientationManager.get().setMirrorSize(deviceWidth, deviceHeight);
        OrientationManager.get().setMirrorOrientation(OrientationManager.calculateMirrorOrientation(deviceWidth, deviceHeight, displayId),"PresetationImageAvailableListener-initVirtualDisplay()");
        ProjectionType channelMirrorType = mPxcForCar.getChannelMirrorType();
        // The projection screen type is inferred only when no channel mirror type is set or it is
        // TRUE_MIRROR.
        if (channelMirrorType == null || channelMirrorType == ProjectionType.TRUE_MIRROR) {
            mPxcForCar.inferProjectionScreenType();
        }
        // mDisplay and productType are read when the posted task runs on the main thread, not when
        // it is posted.
        CBThreadPoolExecutor.runOnMainThread(() -> {
            try {
                if (sInstance.mOutListener != null) {
                    sInstance.mOutListener.lightScreenAndDarkLater();

                    sInstance.mOutListener.onProjectionTypeChanged(mPxcForCar.getChannelMirrorType(), displayId);
                    sInstance.mOutListener.onAttachedDisplayToWindow(mDisplay, displayId, productType);
                }
            } catch (Exception e) {
                L.e(TAG, e);
            }

        });
        // Cleared last, so frames are handled and the runnable stores its result only after every
        // step above has finished.
        mQuit.set(false);
        return 0;
    }

    /**
     * Later channel matches override earlier ones, so the last matching check wins. When none
     * applies, the code tries CarDpiUtils, then fixed resolutions, then round screens, then an
     * area formula: landscape 1024x600 has ratio 0.586 and step 12, its area 614400 first fits
     * 960x640 after four steps, so it gives 200 + 4 * 12 = 248.
     */
    public static int calculateDpi(String channel, int min, int max, boolean isLand) {
        L.d(TAG, "calculateDpi: min=" + min + " ,max=" + max + " ,isLand=" + isLand + " ,channel=" + channel);
        int finalDpi = -1;

        if (PXCForCar.isBXDQ08Project(channel) && !isLand) {
            finalDpi = 160;
        }

        if (PXCForCar.isBXDQ56Project(channel)) {
            finalDpi = 160;
        }

        if (channel.equals("47701")) {
            L.d(TAG, "calculateDpi: 360");
            finalDpi = 360;
        }

        if (channel.equals("29132")) {
            L.d(TAG, "calculateDpi: 480");
            finalDpi = 480;
        }

        if (channel.equals("30802")) {
            L.d(TAG, "calculateDpi: channel=30802, return 184");
            finalDpi = 184;
        }

        if (channel.equals("9995")) {
            L.d(TAG, "calculateDpi: 296");
            finalDpi = 296;
        }

        if (channel.equals("346")) {
            L.d(TAG, "calculateDpi: 240");
            finalDpi = 240;
        }
        if (channel.equals("349")) {
            L.d(TAG, "calculateDpi: 260");
            finalDpi = 260;
        }

        if (channel.equals("44001")) {
            L.d(TAG, "calculateDpi: 180");
            finalDpi = 180;
        }

        if (channel.equals("39907")) {
            L.d(TAG, "calculateDpi: 216");
            finalDpi = 216;
        }

        // CarDpiUtils is consulted only when no hard-coded channel matched, and its value is used
        // unless it is -1.
        if (finalDpi == -1) {
            finalDpi = CarDpiUtils.getDpiFromChannel(channel);
            L.d(TAG, "getDpiFromChannel: " + finalDpi);
        }

        if (finalDpi != -1) {
            L.d(TAG, "calculateDpi: fix by channel -》 finalDpi = " + finalDpi);
            return finalDpi;
        }

        // 1024x592 gets 240 in either orientation; the other fixed sizes depend on isLand.
        if (max == 1024 && min == 592) {
            finalDpi = 240;
        }


        if (isLand) {
            if (max == 1920 && min == 720) {
                finalDpi = 320;
            }

            if (max == 1280 && min == 720) {
                finalDpi = 288;
            }

            if (max == 1920 && min == 1072) {
                finalDpi = 320;
            }

            if (max == 800 && min == 480) {
                finalDpi = 192;
            }


        } else {
            if (max == 1600 && min == 1392) {
                finalDpi = 320;
            }
        }

        if (finalDpi != -1) {
            L.d(TAG, "calculateDpi: fix by max min  -》 finalDpi = " + finalDpi);
            return finalDpi;
        }

        //屏幕是否为圆屏
        if (OrientationManager.isScreenCircle()) {
            Protocol.ViewAreaConfig config = MediaProjectService.getInstance().getViewAreaConfig();
            if (config != null && config.getScreenPhysicsSize() != null) {
                Protocol.ReqConfigCaptureExtend extend = MediaProjectService.getInstance().getReqConfigCaptureExtend();
                if (extend != null && extend.getViewAreaConfig() != null) {
                    // The first view area's width is divided by the physical width and cast to
                    // int; when the physical sizes are not positive, the safe area's sides replace
                    // max and min.
                    if (extend.getViewAreaConfig().getViewAreas() != null && extend.getViewAreaConfig().getViewAreas().size() > 0) {
                        //计算dpi公式： dpi = viewArea.width / screenPhysicsSize.physWidth
                        Protocol.ViewArea viewArea = extend.getViewAreaConfig().getViewAreas().get(0);
                        Protocol.ScreenPhysicsSize screenPhysicsSize = extend.getViewAreaConfig().getScreenPhysicsSize();
                        L.d(TAG, String.format("calculateDpi: viewArea = %s   screenPhysicsSize = %s", viewArea.toString(), screenPhysicsSize));
                        if (screenPhysicsSize != null) {
                            if (screenPhysicsSize.getPhysWidth() > 0 && screenPhysicsSize.getPhysHeight() > 0) {
                                double dpi = viewArea.getWidth() / screenPhysicsSize.getPhysWidth();
                                L.d(TAG, "calculateDpi: dpi = " + dpi);
                                return (int) dpi;
                            }
                        }
                        if (viewArea.getSafeArea() != null) {
                            max = Math.max(viewArea.getSafeArea().getHeight(), viewArea.getSafeArea().getWidth());
                            min = Math.min(viewArea.getSafeArea().getHeight(), viewArea.getSafeArea().getWidth());
                        }
                    }
                }

            }
            // Round screens never reach the area formula below.
            return calculateScreenCircleDpi(channel, min, max);
        }

        // Step choice: landscape below 0.5 without a virtual map gives 8, other landscape gives
        // 12, portrait at 0.85 or above gives 4, and other portrait gives 8.
        float ratio = (float) min / max;

        int step;
        if (isLand) {
            if (ratio < 0.5f && !PXCService.getInstance(MainApplication.getInstance()).getPXCForCar().isVirtualMap()) {
                step = 8;
            } else {
                step = 12;
            }
        } else if (ratio >= 0.85f) {
            step = 4;
        } else {
            step = 8;
        }
        finalDpi = calculateDpi(min * max, 800, 480, 200, step);
        return finalDpi;
    }

    /**
     * Gives a fixed 140 for every round screen; the channel and sides passed in do not change it.
     */
    private static int calculateScreenCircleDpi(String channel, int min, int max) {
        return 140;
    }

    /**
     * Each recursion grows the base rectangle by 40 pixels per side and adds step to the density
     * until the area fits, so depth grows with screen size.
     */
    private static int calculateDpi(int area, int baseWidth, int baseHeight, int baseDpi, int step) {
        if (area <= baseWidth * baseHeight) {
            return baseDpi;
        } else {
            return calculateDpi(area, baseWidth + 40, baseHeight + 40, baseDpi + step, step);
        }
    }

    @Override
    public synchronized void release() {
        // Full teardown runs for any non-zero display id, or for display 0 when not connecting;
        // otherwise only _release runs.
        release(displayId != 0 || !mPxcForCar.isConnecting(), false);
    }

    public synchronized void release(boolean exitReason, boolean destroyed) {
        _release();
        if (exitReason) {
            releaseOnPXCDisconnected(destroyed);
        }
    }

    private synchronized void _release() {

        // Once quit is set, this is a no-op until a successful creation clears it, though release
        // can still go on to releaseOnPXCDisconnected.
        if (mQuit.get()) {
            L.w(TAG, "_release() return because quit.");
            return;
        }

        // Only display 0 releases the image mixer and switches the projection type back to
        // STANDARD.
        if (displayId == 0) {
            ImageMixPresenter.getInstance().release();
        }


        long s = System.currentTimeMillis();
        if (mPresentationImageReader != null) {
            mPresentationImageReader.discardFreeBuffers();
        }

        // Window detach is posted without waiting, unlike the display release in
        // releaseOnPXCDisconnected.
        CBThreadPoolExecutor.runOnMainThread(() -> {
            // close all windows.
            if (sInstance.mOutListener != null) {
                sInstance.mOutListener.onDetachedDisplayFromWindow(displayId);
                if (displayId == 0 && sInstance.mOutListener != null) {
                    //改变投屏类型成普通投屏
                    sInstance.mOutListener.onProjectionTypeChanged(ProjectionType.STANDARD, displayId);
                }
            }
        });
        // Quit is set before the result is cleared, so a runnable finishing afterwards keeps the
        // cleared -1.
        mQuit.set(true);
        mCreateVirtualDisplayRunnable.clear();
        L.ps(TAG, "_release() cost:" + (System.currentTimeMillis() - s));
    }

    private synchronized void releaseOnPXCDisconnected(boolean destroyed) {
        long s = System.currentTimeMillis();
        try {
            // release virtual display.
            if (mPresentationVirtualDisplay != null) {
                L.d(TAG,
                        String.format("mPresentationVirtualDisplay(%s) release()",
                                mPresentationVirtualDisplay.getDisplay().getDisplayId()));
                mPresentationVirtualDisplay.release();
                mPresentationVirtualDisplay = null;
            }
        } catch (Throwable t) {
            L.e(TAG, t);
        }
        // Only the reference is dropped here; a listener-made Display is released through
        // onReleaseSystemDisplay below.
        if (mDisplay != null) {
            L.d(TAG,
                    String.format("mDisplay(%s) set null", mDisplay.getDisplayId()));
            mDisplay = null;
        }
        try {
            // release image reader.
            if (mPresentationImageReader != null) {
                L.d(TAG, mPresentationImageReader + " close()");
                mPresentationImageReader.close();
                mPresentationImageReader = null;
            }
        } catch (Throwable t) {
            L.e(TAG, t);
        }
        // close all windows.
        final CountDownLatch latch = new CountDownLatch(1);

        Runnable r = () -> {
            if (sInstance.mOutListener != null) {
                try {
                    sInstance.mOutListener.onReleaseSystemDisplay(displayId);
                } catch (Exception e) {
                    L.e(TAG, e);
                }
                if (destroyed) {
                    sInstance.mOutListener.onCarOrientationChanged(displayId);
                }
            }
            latch.countDown();
        };

        // On the main thread the task runs inline, since waiting there would block the task
        // itself; otherwise it is posted and awaited for up to 1000 ms, after which teardown
        // carries on regardless.
        if (CBThreadPoolExecutor.onMainThread()) {
            r.run();
        } else {
            CBThreadPoolExecutor.runOnMainThread(r);
            synchronized (latch) {
                try {
                    latch.await(1000, TimeUnit.MILLISECONDS);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        long e = System.currentTimeMillis();
        L.e(TAG, "releaseOnPXCDisconnected() cost:" + (e - s));
    }

    /**
     * Written by each createVirtualDisplayReal call and passed to onAttachedDisplayToWindow.
     */
    private int productType;

    private class CreateVirtualDisplayRunnable implements Runnable {

        AtomicBoolean mRunning = new AtomicBoolean(false);
        int mResult = -1;

        @Override
        public void run() {
            mRunning.set(true);

            try {
                // Reset at the start so getPermission reports WAITING while the run is in
                // progress.
                mResult = -1;
                long s = System.currentTimeMillis();
                int result = createVirtualDisplayReal();
                // If release set quit during the run, the result is dropped and -1 remains, so a
                // later requestPermission can retry.
                if (!mQuit.get()) {
                    mResult = result;
                }
                long e = System.currentTimeMillis();
                L.d(TAG, "CreateVirtualDisplayRunnable " + mResult + " cost " + (e - s));

            } finally {
                // Cleared in finally so a throw from createVirtualDisplayReal does not block
                // future requests.
                mRunning.set(false);
            }
        }

        public void clear() {
            mResult = -1;
        }
    }
}
