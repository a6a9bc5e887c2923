/*
 * Turns each frame of a media-projection capture into data for the per-display encoder, with one
 * shared instance per display id. initVirtualDisplay sizes an RGBA ImageReader from the MCU config
 * or the capture request, computes a shared cover dpi, and creates the virtual display on the
 * reader's surface. onImageAvailable then runs on the image-reader thread for each frame: it may
 * skip the frame, may hand the raw image to the MCU cache, or may draw a tips, watermark or fps
 * overlay and scale it for a navi bar before calling setImage. The mQuit flag ties these together:
 * release sets it, and initVirtualDisplay clears it.
 */
package net.fennora.sytaren.common.base;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.os.Handler;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.view.Surface;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import net.fennora.sytaren.ActivityStackManager;
import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.HardCodec;
import net.fennora.sytaren.bridge.BuildConfigBridge;
import net.fennora.sytaren.carmanlib.R;
import net.fennora.sytaren.common.MediaBitmapCache;
import net.fennora.sytaren.common.debug.DebugManager;
import net.fennora.sytaren.sdk.ECSDKService;
import net.fennora.sytaren.sdk_communication.C2P.ECP_C2P_CLIENT_INFO;
import net.fennora.sytaren.sdk_communication.PXCForCar;
import net.fennora.sytaren.sdk_communication.PXCForMCULite;
import net.fennora.sytaren.sdk_communication.PXCForRV;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.utils.ChannelUtil;
import net.fennora.sytaren.utils.EncodeQuality;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.OrientationManager;
import net.fennora.sytaren.utils.Protocol;
import net.fennora.sytaren.utils.ScreenBrightnessUtils;
import net.fennora.sytaren.utils.SpUtil;

public class MediaProjectImageAvailableListener implements IImageAvailableListener, MediaProjectionKeeper.OnCaptureChangedListener {
    public static final String TAG = "MediaProjectImageAvailableListener";
    /**
     * Extra height passed to the navi-bar scaling calls; frames are scaled only while it is above
     * zero. initVirtualDisplay sets it to 64 for two channels and _release resets it to 0.
     */
    private int carNaviBarHeight = 0;
    /**
     * Static, so the last dpi computed by any instance is shared by all of them; it stays -1 until
     * initDisplayDpi first runs.
     */
    private static int dpi = -1;
    /**
     * Top of the tips text in frame pixels, as last drawn by addTextToBitmap; reset to 0 when tips
     * stop or on release.
     */
    private int TipsPositionY;
    /**
     * True while the next tips frame is the first of a run, so the 500 ms delay before drawing
     * text starts from that frame.
     */
    private boolean mFirstAddText;
    private long mStartAdd;
    private ImageReader mImageReader;
    private Integer mOrientation = null;
    /**
     * Final and changed in place by setSize, so getSize hands out this same live Point rather than
     * a snapshot.
     */
    private final Point mSize = new Point();
    /**
     * Keeps a second permission request from starting while one is pending; the request callback
     * clears it.
     */
    private final AtomicBoolean mRequestMediaProjectPermissionCalled = new AtomicBoolean(false);
    private static final MediaProjectService sInstance = MediaProjectService.getInstance();
    /**
     * Registry of instances keyed by display id, filled lazily by getInstance under the class
     * lock.
     */
    private static final HashMap<Integer, MediaProjectImageAvailableListener> sImageInstances = new HashMap<>();
    private final PXCForCar mPxcForCar;
    private final PXCForMCULite mPXCForMCULite;
    private final int mDisplayId;
    /**
     * Set by _release and cleared at the end of a successful initVirtualDisplay; frames are
     * dropped while it is set.
     */
    private final AtomicBoolean mQuit = new AtomicBoolean(false);

    public int getTipsPositionY() {
        return TipsPositionY;
    }

    @Override
    public PermissionStatus getPermission() {
        return MediaProjectionKeeper.get().getPermission();
    }

    @Override
    public void requestPermission() {
        // No request is made while a projection already exists, while one is pending, or while
        // there is no outer listener to ask. It is also refused when that listener reports a
        // foreground split-screen state.
        if (MediaProjectionKeeper.get().getMediaProjection() != null) {
            return;
        }
        if (mRequestMediaProjectPermissionCalled.get()) {
            L.d(TAG, "mRequestMediaProjectPermissionCalled!!");
            return;
        }
        final MediaProjectService projectService = sInstance;
        if (projectService.mOutListener == null) {
            L.d(TAG, "mActivityLifecycle is null!!");
            return;
        }

        if (projectService.mOutListener.isOnForeground() &&
                projectService.mOutListener.isSplitScreenType()) {
            L.e(TAG, "mirror type is covering!");
            return;
        }
        // The flag and the WAITING status are set before the request goes out, so a callback that
        // arrives at once still finds them set and can clear the flag.
        mRequestMediaProjectPermissionCalled.set(true);
        MediaProjectionKeeper.get().setPermissionStatus(PermissionStatus.WAITING);
        L.d(TAG, "mRequestMediaProjectPermissionCalled.set(true)");
        projectService.mOutListener.requestMediaProjection(new OnRequestMediaProjectionCallback() {
            @Override
            public void onReset() {
                mRequestMediaProjectPermissionCalled.set(false);
            }

            @Override
            public void onResult(MediaProjection result, int code) {
                L.d(TAG, "startMediaProjectionService result :" + result + " code:" + code);
                if (result == null) {
                    MediaProjectionKeeper.get().setPermissionStatus(PermissionStatus.CANCEL);
                } else {
                    MediaProjectionKeeper.get().setPermissionStatus(PermissionStatus.GRANT);
                }
                mRequestMediaProjectPermissionCalled.set(false);
            }
        });
    }

    public static int getCoverDpi() {
        return dpi;
    }

    /**
     * Works out the dpi in three stages, each able to replace the one before: a channel or
     * calculated base value, then the MCU config dpi while MCU lite is connecting, then a positive
     * SP_DPI debug setting.
     */
    private void initDisplayDpi() {
        PXCForCar pxcForCar = PXCService.getInstance(MainApplication.getInstance()).getPXCForCar();
        PXCForRV pxcForRV = PXCService.getInstance(MainApplication.getInstance()).getPXCForRV();

        final Protocol.ReqConfigCapture reqConfigCapture = MediaProjectService.getInstance().getReqConfigCapture();
        int videoHeight = 0;
        int videoWidth = 0;
        // Takes the size from the cached capture request if there is one, otherwise from the RV
        // mirror while it is connecting; with neither, both sides stay 0.
        if (reqConfigCapture != null) {
            final Point point = reqConfigCapture.getCacheVideoSize();
            videoWidth = point.x;
            videoHeight = point.y;
        } else {
            if (pxcForRV.isConnecting()) {
                videoHeight = pxcForRV.getMirrorHeight();
                videoWidth = pxcForRV.getMirrorWidth();
            }
        }
        Point videoSize = new Point(videoWidth, videoHeight);


        final int max = Math.max(videoSize.x, videoSize.y);
        final int min = Math.min(videoSize.x, videoSize.y);
        final boolean enableDpi;
        final int channelDpi;
        final String channel;
        if (pxcForCar.getClientInfo() != null) {
            enableDpi = pxcForCar.getClientInfo().enableDpi();
            channelDpi = pxcForCar.getClientInfo().getDPI();
            channel = pxcForCar.getClientInfo().getChannel();
        } else {
            enableDpi = false;
            channelDpi = 0;
            channel = "";
        }
        // Orders the sides so width is the shorter and height the longer, whatever the source
        // orientation.
        final int width = min;
        final int height = max;
        boolean isLand = OrientationManager.get().isMirrorLand();
        int resultDpi;
        // A client dpi that is enabled and positive is used as is, except at LOW quality, where it
        // is scaled by the LOW-to-MIDDLE height ratio. For example, 320 with heights of 480 and
        // 720 gives 320*480/720 = 213 after integer division.
        if (enableDpi && channelDpi > 0) {
            final EncodeQuality encodeQuality = MediaProjectService.getInstance().getEncodeQuality();
            if (encodeQuality == EncodeQuality.LOW) {
                resultDpi = (channelDpi * encodeQuality.height()) / EncodeQuality.MIDDLE.height();
            } else {
                resultDpi = channelDpi;
            }
        } else {
            int calculatedDpi = PresentationImageAvailableListener.calculateDpi(channel, width, height, isLand);
            // Without the enable flag, the client dpi still wins if it is within 20% of the
            // calculated one. With a calculated 320, a client 300 differs by 20/320 = 6.25% and is
            // kept; a client 200 differs by 37.5% and 320 is used.
            if (channelDpi > 0 && !(Math.abs(calculatedDpi - channelDpi) / (float) calculatedDpi > 0.2f)) {
                resultDpi = channelDpi;
            } else {
                resultDpi = calculatedDpi;
            }
        }

        //MCU
        MCUDataConfig mcuDataConfig = MCUMediaDataCache.getInstance().getDataConfig();
        if (mPXCForMCULite.isConnecting() && mcuDataConfig != null) {
            resultDpi = mcuDataConfig.dpi;
        }
        // for dpi debug
        int spDpi = SpUtil.getInt(MainApplication.getInstance(), "SP_DPI", 0);
        if (spDpi > 0) {
            L.d(TAG, "debug finalDpi=" + spDpi);
            resultDpi = spDpi;
        }

        MediaProjectImageAvailableListener.dpi = resultDpi;
        L.d(TAG, "finalDpi= coverDpi = " + MediaProjectImageAvailableListener.dpi);
    }


    @Override
    public Integer getOrientation() {
        return mOrientation;
    }

    @Override
    public void setSize(Point size) {
        // Copies the values into the existing point instead of keeping the caller's object.
        mSize.set(size.x, size.y);
    }

    @Override
    public Point getSize() {
        return mSize;
    }

    public boolean isQuit() {
        return mQuit.get();
    }

    /**
     * Synchronized on the class so two threads asking for the same display id cannot create two
     * listeners.
     */
    public static synchronized MediaProjectImageAvailableListener getInstance(int displayId) {
        MediaProjectImageAvailableListener instance = sImageInstances.get(displayId);
        if (instance == null) {
            instance = new MediaProjectImageAvailableListener(displayId);
            sImageInstances.put(displayId, instance);
        }
        return instance;
    }

    private MediaProjectImageAvailableListener(int displayId) {
        mDisplayId = displayId;
        mPxcForCar = PXCService.getInstance(MainApplication.getInstance()).getPXCForCar();
        mPXCForMCULite = PXCService.getInstance(MainApplication.getInstance()).getPXCForMCULite();
        // Registers for capture-change callbacks for the lifetime of the instance; no unregister
        // appears here.
        MediaProjectionKeeper.get().addMediaProjectionListener(this);
    }

    @Override
    public synchronized void onImageAvailable(ImageReader reader) {
        // Ignore images from a reader that is no longer the current one
        if (reader != mImageReader) {
            L.i(TAG, "ImageListener::onImageAvailable reader != mImageReader");
            return;
        }

        if (reader == null) {
            L.e(TAG, "image reader is null!");
            return;
        }
        final Image image;

        // A failure to acquire the image is treated as fatal for the session: the service stops
        // and closes its socket.
        try {
            image = reader.acquireLatestImage();
        } catch (Throwable e) {
            L.e(TAG, e);
            sInstance.stopAndCloseSocket();
            return;
        }
        if (image == null) {
            L.i(TAG, "image == null!");
            return;
        }
        // Reaching here means an image arrived, which the checker records before any further
        // filtering.
        MirrorImageChecker.getChecker().checkImageLoss();
        // Every return inside this try, including the quit, buffer, MCU and skip exits, still
        // reaches the finally that closes the image, keeping the reader's two buffers free.
        try {
            if (mQuit.get()) {
                L.i(TAG, "mQuit is true!");
                return;
            }

            final Image.Plane plane = image.getPlanes()[0];
            final ByteBuffer buffer = plane.getBuffer();
            if (buffer == null) {
                L.i(TAG, "buffer is null!");
                return;
            }

            // The checker state is cleared only once a frame has a readable buffer.
            MirrorImageChecker.getChecker().removeCheckState();
            MirrorImageChecker.getChecker().tryRecoverVisibleCapture();
            // The MCU lite connection takes the raw image directly
            if (mPXCForMCULite.isConnecting()) {
                MCUMediaDataCache.getInstance().setImageData(image);
                return;
            }

            final int width = image.getWidth();
            final int height = image.getHeight();
            final int pixStride = plane.getPixelStride();
            // Bytes of padding at the end of each row. For example, width 1080 with pixel stride 4
            // and row stride 4352 gives 4352 - 4320 = 32.
            final int rowPadding = plane.getRowStride() - pixStride * width;
            // Any positive code means skip; the value says which check fired and is only logged.
            final int skipReason = skipThisImage();
            if (skipReason > 0) {
                L.d(TAG, "skip this img, " + skipReason);
                return;
            }

            boolean tips = shouldAddText();
            // While tips are wanted, the first frame of a run goes out without text, and later
            // frames within 500 ms of it fall through to the normal path below. After that, each
            // frame gets the text overlay and returns early.
            if (tips) {
                if (mFirstAddText) {
                    mStartAdd = System.currentTimeMillis();
                    mFirstAddText = false;
                    if (carNaviBarHeight > 0) {
                        Bitmap scaleNaviBarBitmap = MediaBitmapCache.getScaleNaviBarBitmap(width, height, rowPadding, pixStride, buffer, carNaviBarHeight);
                        sInstance.getEncodingData(mDisplayId).setImage(scaleNaviBarBitmap, null, width, height, rowPadding, pixStride, HardCodec.getInstance(mDisplayId).getColorIndex(), false, mDisplayId, "mirror-scaleNaviBar");
                    } else {
                        if (isUseSafeArea()) {
                            Bitmap bitMap = MediaBitmapCache.addBitMapToSafeArea(width, height, rowPadding, pixStride, buffer);
                            sInstance.getEncodingData(mDisplayId).setImage(bitMap, null, width, height, rowPadding, pixStride, HardCodec.getInstance(mDisplayId).getColorIndex(), false, mDisplayId, "mirror-scaleNaviBar");
                        } else {
                            sInstance.getEncodingData(mDisplayId).setImage(null, buffer, width, height, rowPadding, pixStride, HardCodec.getInstance(mDisplayId).getColorIndex(), false, mDisplayId, "mirror");
                        }
                    }
                } else {
                    long curTime = System.currentTimeMillis();
                    if (curTime - mStartAdd > 500) {
                        Bitmap bitmap = addTextToBitmap(width, height, rowPadding, pixStride, buffer);
                        if (mQuit.get()) {
                            L.e(TAG, "quit");
                            MediaBitmapCache.pushBackBitmaptoCache(bitmap);
                            return;
                        }
                        // With a navi-bar height, the text bitmap is given back to the cache and a
                        // scaled bitmap built from it is sent.
                        if (carNaviBarHeight > 0) {
                            MediaBitmapCache.pushBackBitmaptoCache(bitmap);
                            Bitmap scaleNaviBarBitmap = MediaBitmapCache.getScaleNaviBarBitmap(bitmap, carNaviBarHeight);
                            sInstance.getEncodingData(mDisplayId).setImage(scaleNaviBarBitmap, null, width, height, rowPadding, pixStride, HardCodec.getInstance(mDisplayId).getColorIndex(), false, mDisplayId, "mirror_add_text-scaleNaviBar");
                        } else {
                            // The finally returns the overlay bitmap to the cache even if setImage
                            // throws.
                            try {
                                if (isUseSafeArea()) {
                                    bitmap = MediaBitmapCache.addBitMapToSafeArea(bitmap, width * 1.0f / height, rowPadding);
                                }
                                sInstance.getEncodingData(mDisplayId).setImage(bitmap, null, width, height, rowPadding, pixStride, HardCodec.getInstance(mDisplayId).getColorIndex(), false, mDisplayId, "mirror_add_text");
                            } finally {
                                MediaBitmapCache.pushBackBitmaptoCache(bitmap);
                            }
                        }
                        return;
                    }
                }
            } else {
                // Leaving tips mode re-arms the first-frame delay and clears the stored text
                // position.
                mFirstAddText = true;
                TipsPositionY = 0;
            }

            if (!mQuit.get()) {
                // The watermark overlay comes before the fps overlay. With neither, the frame goes
                // out as raw buffer data, or scaled when a navi-bar height is set.
                if (sInstance.showWaterPrint()) {
                    Bitmap bitmap = MediaBitmapCache.addWaterPrintToBitMap(width, height, rowPadding, pixStride, buffer);
                    // The null check matters only here; if the watermark bitmap is null, the
                    // non-scaled branch passes null to setImage.
                    if (carNaviBarHeight > 0 && bitmap != null) {
                        MediaBitmapCache.pushBackBitmaptoCache(bitmap);
                        Bitmap scaleNaviBarBitmap = MediaBitmapCache.getScaleNaviBarBitmap(bitmap, carNaviBarHeight);
                        sInstance.getEncodingData(mDisplayId).setImage(scaleNaviBarBitmap, null, width, height, rowPadding, pixStride, HardCodec.getInstance(mDisplayId).getColorIndex(), false, mDisplayId, "mirror_add_print-scaleNaviBar");
                    } else {
                        try {
                            if (isUseSafeArea() && bitmap != null) {
                                bitmap = MediaBitmapCache.addBitMapToSafeArea(bitmap, width * 1.0f / height, rowPadding);
                            }
                            sInstance.getEncodingData(mDisplayId).setImage(bitmap, null, width, height, rowPadding, pixStride, HardCodec.getInstance(mDisplayId).getColorIndex(), false, mDisplayId, "mirror_add_print");
                        } finally {
                            MediaBitmapCache.pushBackBitmaptoCache(bitmap);
                        }
                    }

                } else if (DebugManager.get().showEncodeFps()) {
                    Bitmap bitmap = MediaBitmapCache.addShowFpsToBitMap(width, height, rowPadding, pixStride, buffer);
                    if (carNaviBarHeight > 0) {
                        MediaBitmapCache.pushBackBitmaptoCache(bitmap);
                        Bitmap scaleNaviBarBitmap = MediaBitmapCache.getScaleNaviBarBitmap(bitmap, carNaviBarHeight);
                        sInstance.getEncodingData(mDisplayId).setImage(scaleNaviBarBitmap, null, width, height, rowPadding, pixStride, HardCodec.getInstance(mDisplayId).getColorIndex(), false, mDisplayId, "showEncodeFps-scaleNaviBar");
                    } else {
                        try {
                            if (isUseSafeArea()) {
                                bitmap = MediaBitmapCache.addBitMapToSafeArea(bitmap, width * 1.0f / height, rowPadding);
                            }
                            sInstance.getEncodingData(mDisplayId).setImage(bitmap, null, width, height, rowPadding, pixStride, HardCodec.getInstance(mDisplayId).getColorIndex(), false, mDisplayId, "showEncodeFps");
                        } finally {
                            MediaBitmapCache.pushBackBitmaptoCache(bitmap);
                        }
                    }
                } else {
                    if (carNaviBarHeight > 0) {
                        Bitmap scaleNaviBarBitmap = MediaBitmapCache.getScaleNaviBarBitmap(width, height, rowPadding, pixStride, buffer, carNaviBarHeight);
                        sInstance.getEncodingData(mDisplayId).setImage(scaleNaviBarBitmap, null, width, height, rowPadding, pixStride, HardCodec.getInstance(mDisplayId).getColorIndex(), false, mDisplayId, "mirror2-scaleNaviBar");
                    } else {
                        if (isUseSafeArea()) {
                            final Bitmap bitMap = MediaBitmapCache.addBitMapToSafeArea(width, height, rowPadding, pixStride, buffer);
                            sInstance.getEncodingData(mDisplayId).setImage(bitMap, null, width, height, rowPadding, pixStride, HardCodec.getInstance(mDisplayId).getColorIndex(), false, mDisplayId, "mirror2");
                        } else {
                            sInstance.getEncodingData(mDisplayId).setImage(null, buffer, width, height, rowPadding, pixStride, HardCodec.getInstance(mDisplayId).getColorIndex(), false, mDisplayId, "mirror2");
                        }
                    }
                }
            } else {
                L.v(TAG, "skip by quit!");
            }
        } catch (Throwable e) {
            L.e(TAG, e);
        } finally {
            try {
                if (image != null) {
                    image.close();
                }
            } catch (Throwable throwable) {
                L.e(TAG, throwable);
            }
        }
    }


    private boolean isUseSafeArea() {
        return false;
    }

    /**
     * Tips are shown only when every gate passes: not the Ni product, tips enabled, true mirror,
     * not virtual map type, and no HID control over transport type 1. The last step requires
     * control type -1 and tips not closed.
     */
    private boolean shouldAddText() {
        if (sInstance.isNiProduct()) {
            return false;
        }
        if (!sInstance.isShowTips()) {
            return false;
        }
        if (!sInstance.isTrueMirror()) {
            return false;
        }
        if (sInstance.mOutListener != null && sInstance.mOutListener.isVirtualMapType()) {
            return false;
        }
        final ECP_C2P_CLIENT_INFO clientInfo = mPxcForCar.getClientInfo();
        if (mPxcForCar.isConnecting() && clientInfo != null && clientInfo.isSupportHID() && 1 == clientInfo.getTransportType()) {
            return false;
        }
        // Read from shared preferences on each frame, so a change to the setting applies to the
        // next frame.
        final boolean isForceAccessibility = SpUtil.getBoolean(MainApplication.getInstance(), "sp_accessibility_control", false);
        if (clientInfo != null) {
            if (mPxcForCar.supportBleHid() && sInstance.mOutListener != null
                    && sInstance.mOutListener.isBleControlEnable()) {
                return false;
            }
            // Over wifi with forced accessibility, the answer depends only on whether
            // accessibility is off. This return comes before the tips-closed and control-type
            // checks.
            if (isForceAccessibility && clientInfo.isWifiTransportType()) {
                return sInstance.mOutListener != null
                        && !sInstance.mOutListener.isAccessibilityEnable();
            }
        }

        if (sInstance.isTipsClosed()) {
            return false;
        }
        return sInstance.getControlType() == -1;
    }

    /**
     * Returns 0 to keep the frame, or one of 0x40, 1, 2, 4, 8, 16 for the first check that fires.
     * The order matters: once encoding data exists for this display, the foreground, quit and
     * overlay checks are never reached.
     */
    private int skipThisImage() {
        if (ECSDKService.getInstance().showThirdAppImageToCar()) {
            L.i(TAG, "third app presentation is show");
            return 0x40;
        }

        if (!sInstance.isTrueMirror() && !BuildConfigBridge.getImpl().isPxcFloatMirror()) return 1;
        if (ScreenBrightnessUtils.isScreenOffOrLocked()) return 1 << 2;
        if (sInstance.getEncodingData(mDisplayId) != null) return 0;
        // Skips while the outer listener is in the foreground, except on DA products.
        if (sInstance.mOutListener != null && sInstance.mOutListener.isOnForeground()) {
            if (!mPxcForCar.isDAProduct()) {
                return 1 << 1;
            }
        }
        if (mQuit.get()) {
            L.e(TAG, "quit !");
            return 1 << 3;
        }

        if (sInstance.getCurrentOverlayType() > 0) {
            L.e(TAG, "Image Cover !");
            return (1 << 4);
        }
        return 0;
    }

    /**
     * Draws the tips string over a copy of the frame and returns a cache bitmap, which the caller
     * must push back to the cache.
     */
    private Bitmap addTextToBitmap(int width, int height, int rowPadding, int pixStride, ByteBuffer buffer) {
        final DisplayMetrics dm = MainApplication.getInstance().getResources().getDisplayMetrics();
        Bitmap src;
        if (sInstance.showWaterPrint()) {
            src = MediaBitmapCache.addWaterPrintToBitMap(width, height, rowPadding, pixStride, buffer);
        } else {
            // The bitmap is made as wide as a full padded row, so copyPixelsFromBuffer fills it
            // with the buffer's exact layout. With the 1080, 32-byte example, that is 1080 + 32/4
            // = 1088 pixels.
            src = MediaBitmapCache.getBitmapFromCache(dm, width + rowPadding / pixStride, height);
        }
        // duplicate() gives an independent position, so the copy does not move the buffer that the
        // callers go on reading.
        src.copyPixelsFromBuffer(buffer.duplicate());
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Canvas c = new Canvas(src);
        final float scale = dm.density;
        String content = MainApplication.getInstance().getString(R.string.please_operation_phone);
        TextPaint textPaint = new TextPaint();
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(8 * scale);
        StaticLayout staticLayout = new StaticLayout(content, textPaint, width, Layout.Alignment.ALIGN_CENTER, 1.0F, 0.0F, false);
        // The dark band starts four text heights above the bottom and the text 2.5 heights above
        // it. For a 1920-high bitmap and a 30-px layout, the band starts at 1800 and the text at
        // 1845.
        final int y = (int) (src.getHeight() - staticLayout.getHeight() * 2.5f);
        paint.setColor(Color.argb(178, 0, 0, 0));
        c.drawRect(0, src.getHeight() - staticLayout.getHeight() * 4, src.getWidth(), src.getHeight(), paint);
        TipsPositionY = y;
        c.translate(0, y);
        staticLayout.draw(c);
        return src;
    }

    @Override
    public synchronized int initVirtualDisplay() {
        if (MediaProjectionKeeper.get().getMediaProjection() == null) {
            L.e(TAG, "init with null projection service");
            return -1;
        }
        if (sInstance.mOutListener == null) {
            L.e(TAG, "init with null mCurrentActivity");
            return -2;
        }
        if (ChannelUtil.isJSBD28Channel() || ChannelUtil.isJSBD30Channel()) {
            carNaviBarHeight = 64;
        }

        int videoHeight = 0;
        int videoWidth = 0;
        // While MCU lite is connecting, the size comes from the MCU config; otherwise it comes
        // from this display's capture request.
        if (mPXCForMCULite != null && mPXCForMCULite.isConnecting()) {
            MCUDataConfig mcuDataConfig = MCUMediaDataCache.getInstance().getDataConfig();
            if (mcuDataConfig != null) {
                videoWidth = mcuDataConfig.width;
                videoHeight = mcuDataConfig.height;
            }
        }

        if (mPXCForMCULite.isConnecting()) {
            MCUDataConfig mcuDataConfig = MCUMediaDataCache.getInstance().getDataConfig();
            if (mcuDataConfig != null) {
                videoWidth = mcuDataConfig.width;
                videoHeight = mcuDataConfig.height;
            }

        } else {
            final Protocol.ReqConfigCapture reqConfigCapture = sInstance.getReqConfigCapture(mDisplayId);
            if (reqConfigCapture != null) {
                final Point point = reqConfigCapture.getDeviceVideoSize();
                videoWidth = point.x;
                videoHeight = point.y;
            }
        }

        // A zero side from either source aborts here, before any reader or display is created.
        if (videoHeight == 0 || videoWidth == 0) {
            return -3;
        }
        final int displayWidth = videoWidth;
        final int displayHeight = videoHeight;

        // The virtual display is created at the phone's own densityDpi. The dpi computed by
        // initDisplayDpi is only stored for getCoverDpi.
        int densityDpi = MainApplication.getInstance().getResources().getDisplayMetrics().densityDpi;
        initDisplayDpi();
        L.d(TAG, String.format("initVirtualDisplay() displayId:%s, size(%s*%s), densityDpi:%s , coverDpi ",
                mDisplayId, displayWidth, displayHeight, densityDpi, dpi));

        // Encoding data is cleared before the new display starts, so skipThisImage runs its full
        // set of checks again until new data exists.
        sInstance.clearEncodingData("ready mirror");
        MediaProjectionKeeper projectionKeeper = MediaProjectionKeeper.get();
        final VirtualDisplay virtualDisplay;
        try {
            final Surface surface = createSurface(displayWidth, displayHeight);
            virtualDisplay = projectionKeeper.createVirtualDisplay(displayWidth, displayHeight, densityDpi, surface, DisplayManager.VIRTUAL_DISPLAY_FLAG_PRESENTATION);
            L.d(TAG, "initVirtualDisplay() mVirtualDisplay:" + virtualDisplay);
            if (virtualDisplay == null) {
                L.e(TAG, "sMediaProjection null");
                MediaProjectionKeeper.get().setMediaProjection(null);
                return -4;
            }
        } catch (SecurityException e) {
            L.e(TAG, e);

            if (mPxcForCar.isEcTrueMirror() && mPxcForCar.supportFloatingMirror()) {
                MediaProjectionKeeper.get().setMediaProjection(null);
                return -4;
            }
            L.d(TAG, "initVirtualDisplay() Invalid media projection switch split");
            MediaProjection mProjectionService = MediaProjectionKeeper.get().getMediaProjection();
            if (mProjectionService != null) {
                mProjectionService.stop();
            }
            MediaProjectionKeeper.get().setMediaProjection(null);
            MediaProjectService.getInstance().setTrueMirror(false);
            return 0;
        }


        // Both callbacks are posted to the main thread, so they may run after this method has
        // returned.
        if (mPxcForCar.isMirrorMode()) {
            CBThreadPoolExecutor.runOnMainThread(() -> OrientationManager.get().setMirrorOrientation(OrientationManager.calculateMirrorOrientation(displayWidth, displayHeight, mDisplayId), "MediaProjectImageAvailableListener-initVirtualDisplay()"));
        }
        CBThreadPoolExecutor.runOnMainThread(() -> sInstance.mOutListener.onProjectionTypeChanged(ProjectionType.TRUE_MIRROR, mDisplayId));
        // Cleared last, so frames are accepted only once the display exists.
        mQuit.set(false);

        return 0;
    }

    /**
     * Reuses an existing reader, which keeps its first width and height. A new reader holds up to
     * two RGBA images, and its callbacks run on the service's image-reader thread.
     */
    private Surface createSurface(final int width, final int height) {
        try {
            if (mImageReader == null) {
                mImageReader = ImageReader.newInstance(width, height, PixelFormat.RGBA_8888, 2);
            }
            mImageReader.setOnImageAvailableListener(this, new Handler(sInstance.getImageReaderThread().getLooper()));
            return mImageReader.getSurface();
        } catch (Exception e) {
            throw new SecurityException(e);
        }
    }

    @Override
    public void release() {
        boolean isMcuOrCarConnected;
        isMcuOrCarConnected = mPxcForCar.isConnecting() || mPXCForMCULite.isConnecting();
        // Keeps the virtual display only for display 0 while the car or MCU is connecting. Any
        // other display id, or display 0 with neither connected, also releases it.
        release(mDisplayId != 0 || !isMcuOrCarConnected);
    }

    public void release(boolean releaseVD) {
        _release();
        if (releaseVD) {
            MediaProjectionKeeper.get().releaseVirtualDisplay();
        }
    }

    /**
     * Returns early once mQuit is set, so a second release does nothing until initVirtualDisplay
     * runs again.
     */
    private synchronized void _release() {
        if (mQuit.get()) {
            L.w(TAG, "_release() return because quit.");
            return;
        }
        long start = System.currentTimeMillis();
        carNaviBarHeight = 0;
        MediaBitmapCache.releaseBgBitmap();
        closeImageReader();
        // A cancelled permission is reset to null on release, while other statuses are left as
        // they are.
        if (MediaProjectionKeeper.get().getPermissionStatus() == PermissionStatus.CANCEL) {
            MediaProjectionKeeper.get().setPermissionStatus(null);
        }
        TipsPositionY = 0;
        // Set after the reader is closed. Because this method and onImageAvailable share the
        // instance lock, no frame is being handled while this runs.
        mQuit.set(true);
        L.d(TAG, "_release() cost:" +(System.currentTimeMillis() - start));
    }

    private void closeImageReader() {
        try {
            if (mImageReader != null) {
                L.d(TAG, "closeImageReader() mImageReader:" + mImageReader);
                mImageReader.close();
                mImageReader = null;
            }
        } catch (Throwable e) {
            L.e(TAG, e);
        }
    }

    public static MediaProjection getMediaProjection() {
        return MediaProjectionKeeper.get().getMediaProjection();
    }

    @Override
    public void onCapturedContentVisibilityChanged(boolean isVisible) {
        L.d(TAG, "onCapturedContentVisibilityChanged: " + isVisible);
        // Loss of visibility is reported at once. Regained visibility is checked 50 ms later on
        // the main thread and reported only if the app is not started.
        if (!isVisible) {
            MirrorImageChecker.getChecker().setCapturedContentVisible(false, TAG);
        } else {
            CBThreadPoolExecutor.runOnMainThread(() -> {
                boolean appStarted = ActivityStackManager.getInstance().isAppStarted();
                L.d(TAG, "isAppStarted = " + appStarted);
                // Only mark the captured content visible while the app itself is not started
                if (!appStarted) MirrorImageChecker.getChecker().setCapturedContentVisible(true, TAG);
            }, 50);
        }
    }

    @Override
    public void onCapturedStop() {
        L.d(TAG, "onCapturedStop()");
    }

    @Override
    public void setOrientation(Integer mOrientation) {
        this.mOrientation = mOrientation;
    }

    private static MediaProjection sMediaProjection;

    /**
     * Starting the image check on a non-null projection and clearing it on null keeps the checker
     * in step with the stored projection.
     */
    public static synchronized void setMediaProjection(MediaProjection projection) {
        boolean pipeSdk = BuildConfigBridge.getImpl().isPipeSdk();
        sMediaProjection = projection;
        if (projection == null) {
            MirrorImageChecker.getChecker().removeCheckState();
        } else {
            MirrorImageChecker.getChecker().checkMirrorImage();
            L.d(TAG, "setMediaProjection: sMediaProjection not null, wait projection image!");
        }
        L.d(TAG, "isPipeSdk:" + pipeSdk + ", setMediaProjection() sMediaProjection: " + sMediaProjection);
    }
}
