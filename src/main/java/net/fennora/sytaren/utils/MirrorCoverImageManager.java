/*
 * Builds the cover images sent to the car screen when phone mirroring cannot show content, and
 * schedules their sending. A lazily created singleton registers itself with MirrorImageChecker for
 * image-loss events, which it only logs. startMirrorFail queues one shared StartMirrorFailRunnable
 * on the pool executor. That runnable rechecks the mirror mode and visibility, renders an error
 * bitmap through fillMirrorFailBitmapForAndroid15, sends it as an overlay through FennoRaRVHelper,
 * and hands the bitmap back to MediaBitmapCache. fillFloatLockedBitmap draws an unlock prompt
 * instead, and both renderers size their bitmap from getDisplaySize and a DisplayMetrics built
 * from the cover dpi.
 */
package net.fennora.sytaren.utils;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.bridge.OpenMirrorAppBridge;
import net.fennora.sytaren.common.MediaBitmapCache;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.base.MediaProjectImageAvailableListener;
import net.fennora.sytaren.common.base.MediaProjectService;
import net.fennora.sytaren.common.base.MirrorImageChecker;
import net.fennora.sytaren.common.base.SplitMirrorManager;
import net.fennora.sytaren.ec.R;
import net.fennora.sytaren.ecsdk.StopOverlayRunnable;
import net.fennora.sytaren.sdk.ECSDKService;
import net.fennora.sytaren.sdk_communication.FennoRaRVHelper;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.theme.Theme;

public class MirrorCoverImageManager implements MirrorImageChecker.MirrorImageLossListener {
    private static final String TAG = "MirrorCoverImageManager";
    /**
     * Declared volatile so the double-checked locking in getInstance never hands other threads a
     * partly constructed instance.
     */
    private static volatile MirrorCoverImageManager instance;
    /**
     * One shared instance serves every call. Its sending flag, and the removals in
     * interruptMirrorFail and stopMirrorFail, therefore refer to the same object that
     * startMirrorFail queued.
     */
    private static final StartMirrorFailRunnable startMirrorFailRunnable = new StartMirrorFailRunnable();
    /**
     * Built with the same Integer.MAX_VALUE value that the fail runnable passes to startOverLay
     * and sendImg.
     */
    private static final StopOverlayRunnable stopOverlayRunnable = new StopOverlayRunnable(Integer.MAX_VALUE);

    private MirrorCoverImageManager() {
        // The only constructor registers the listener, so the first getInstance call is what
        // subscribes this manager to image-loss callbacks.
        MirrorImageChecker.getChecker().registerMirrorLossListener(this);
    }

    public static MirrorCoverImageManager getInstance() {
        if (instance == null) {
            synchronized (MirrorCoverImageManager.class) {
                // The second null check inside the lock covers two threads that both saw null.
                // Without it, both would create an instance and register two listeners.
                if (instance == null) {
                    instance = new MirrorCoverImageManager();
                }
            }
        }
        return instance;
    }

    /**
     * Nothing is queued while the phone screen is off or locked, or unless the car link reports it
     * is connecting. The runnable repeats its mirror-mode checks when it runs on the pool thread.
     */
    public void startMirrorFail() {
        if (ScreenBrightnessUtils.isScreenOffOrLocked()) {
            L.d(TAG, "skip send fail when locked");
            return;
        }
        if (PXCService.getInstance(MainApplication.getInstance()).getPXCForCar().isConnecting()) {
            CBThreadPoolExecutor.getThreadPoolExecutor().execute(startMirrorFailRunnable);
        }
    }

    /**
     * Passes the shared runnable to removeExecuteDelay under the same connection check as
     * startMirrorFail, and queues nothing new.
     */
    public void interruptMirrorFail() {
        if (PXCService.getInstance(MainApplication.getInstance()).getPXCForCar().isConnecting()) {
            CBThreadPoolExecutor.getThreadPoolExecutor().removeExecuteDelay(startMirrorFailRunnable);
        }
    }

    /**
     * Removes the pending fail runnable first and then queues the overlay stop, both only while
     * the car link is connecting.
     */
    public void stopMirrorFail() {
        if (PXCService.getInstance(MainApplication.getInstance()).getPXCForCar().isConnecting()) {
            CBThreadPoolExecutor.getThreadPoolExecutor().removeExecuteDelay(startMirrorFailRunnable);
            CBThreadPoolExecutor.getThreadPoolExecutor().execute(stopOverlayRunnable);
        }
    }

    @Override
    public void onImageLoss() {
        String message;
        if (ScreenBrightnessUtils.isScreenOffOrLocked()) {
            message = "onImageLoss skip send fail when locked";
        } else if (!MirrorImageChecker.getChecker().isCapturedContentVisible()) {
            message = "onImageLoss skip send when isCapturedContentVisible false";
        } else {
            boolean isScreenOffOrLocked = ScreenBrightnessUtils.isScreenOffOrLocked();
            boolean isImageLoss = MirrorImageChecker.getChecker().isImageLoss();
            message = "isScreenOffOrLocked = " + isScreenOffOrLocked +
                    ", isCapturedContentVisible = " + MirrorImageChecker.getChecker().isCapturedContentVisible() +
                    ", isImageLoss = " + isImageLoss;
        }
        L.d(TAG, message);
    }

    /**
     * Renders errorMessage as wrapped, centred text. A normal mirror gets white 16sp text on
     * black; a floating mirror gets 14sp text in the floating theme's text and mask colours. The
     * bitmap comes from MediaBitmapCache.
     */
    public static Bitmap fillMirrorFailBitmapForAndroid15(String errorMessage) {
        int dpi = MediaProjectImageAvailableListener.getCoverDpi();
        Context context = MainApplication.getInstance();
        Point displaySize = new Point();
        Application application = MainApplication.getInstance();
        int screenWidth = ScreenUtils.getScreenWidth(application);
        int screenHeight = ScreenUtils.getScreenHeight(application);
        displaySize.x = screenWidth;
        displaySize.y = screenHeight;

        final int minSide = Math.min(displaySize.x, displaySize.y);
        final int maxSide = Math.max(displaySize.x, displaySize.y);
        // ratio is the phone's short side over its long side, so it is at most 1. For a 1080x2400
        // phone it is 0.45.
        final float ratio = 1.0f * minSide / maxSide;

        Protocol.ReqConfigCapture reqConfigCapture = MediaProjectService.getInstance().getReqConfigCapture();
        if (reqConfigCapture != null) {
            short remoteWidth = reqConfigCapture.getDeviceWidth();
            short remoteHeight = reqConfigCapture.getDeviceHeight();
            float w = remoteWidth;
            float h = remoteHeight;
            displaySize.x = remoteWidth;
            displaySize.y = remoteHeight;
            // With ratio 0.45, a 1920x720 remote gives r of about 2.67, so width has priority and
            // a floating mirror narrows displaySize.x to roughly 324. A 720x1920 remote gives r of
            // 0.375, which widens displaySize.y to roughly 1600.
            final float r = w * 1.0f / h;
            boolean isWidthPriority = !(r < ratio);
            if (OpenMirrorAppBridge.getImpl().isFloatMirror()) { // 悬浮窗，保证刷新比例和车机比例原始比例一直，且分辨率居中向外扩展
                if (isWidthPriority) {
                    displaySize.x = (int) (h * ratio);
                } else {
                    displaySize.y = (int) (w / ratio);
                }
            }
        }
        // The bitmap is sized from getDisplaySize, which applies no aspect adjustment. The
        // adjusted displaySize above only sets the text wrap width below.
        Point size = getDisplaySize();
        DisplayMetrics metrics = new DisplayMetrics();
        metrics.setTo(context.getResources().getDisplayMetrics());
        metrics.widthPixels = size.x;
        metrics.heightPixels = size.y;
        metrics.densityDpi = dpi;
        // Density follows Android's 160 dpi baseline, so a cover dpi of 320 gives density 2.0.
        // xdpi and ydpi become dpi divided by root 2, about 226.3 for 320. Setting scaledDensity
        // equal to density makes sp sizes ignore the user's font scale.
        metrics.density = dpi / 160.0f;
        metrics.xdpi = (float) Math.sqrt(Math.pow(dpi, 2) / 2);
        metrics.ydpi = (float) Math.sqrt(Math.pow(dpi, 2) / 2);
        metrics.scaledDensity = metrics.density;


        // StartMirrorFailRunnable pushes this bitmap back to the cache after sending it.
        Bitmap bitmap = MediaBitmapCache.getBitmapFromCache(metrics, metrics.widthPixels, metrics.heightPixels);
        Canvas canvas = new Canvas(bitmap);

        Theme theme = MirrorForceThemeUtil.getFloatMirrorDefaultTheme();
        canvas.drawColor(OpenMirrorAppBridge.getImpl().isFloatMirror() ? theme.color(R.color.c_nav_mask_bg) : Color.BLACK);
        TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setColor(OpenMirrorAppBridge.getImpl().isFloatMirror() ? theme.color(R.color.c_t1): Color.WHITE);
        paint.setAntiAlias(true);
        int size_sp = OpenMirrorAppBridge.getImpl().isFloatMirror() ? 14 : 16;
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size_sp, metrics));

        Layout.Alignment align = Layout.Alignment.ALIGN_CENTER;
        // If displaySize.x is zero, the wrap width falls back to the bitmap width.
        int width = displaySize.x != 0 ? displaySize.x : bitmap.getWidth();
        int margin = (int) (OpenMirrorAppBridge.getImpl().isFloatMirror() ? TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20, metrics) : TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 32, metrics));
        // The wrap width is the width minus a margin on each side. At density 2.0 a floating
        // mirror uses 20sp margins of 40px each, so a 324px width leaves 244px.
        int w = (width - margin - margin);
        StaticLayout myStaticLayout = new StaticLayout(errorMessage, paint, w, align, 1.2F, 0.0F, false);
        // Centres the laid-out text block in the bitmap, then lifts it 20 pixels above centre.
        // That offset is in raw pixels and does not scale with density.
        canvas.translate((bitmap.getWidth() - myStaticLayout.getWidth()) / 2.0f,
                (bitmap.getHeight() - myStaticLayout.getHeight()) / 2.0f - 20);
        myStaticLayout.draw(canvas);

        return bitmap;
    }

    /**
     * Draws the floating-mirror unlock prompt, with the localized unlock text centred above a lock
     * icon on the floating theme's mask colour, at 12sp.
     */
    public static Bitmap fillFloatLockedBitmap() {
        int dpi = MediaProjectImageAvailableListener.getCoverDpi();
        Context context = MainApplication.getInstance();
        Point displaySize = getDisplaySize();
        DisplayMetrics metrics = new DisplayMetrics();
        metrics.setTo(context.getResources().getDisplayMetrics());
        metrics.widthPixels = displaySize.x;
        metrics.heightPixels = displaySize.y;
        metrics.densityDpi = dpi;
        metrics.density = dpi / 160.0f;
        metrics.xdpi = (float) Math.sqrt(Math.pow(dpi, 2) / 2);
        metrics.ydpi = (float) Math.sqrt(Math.pow(dpi, 2) / 2);
        metrics.scaledDensity = metrics.density;

        Theme theme = MirrorForceThemeUtil.getFloatMirrorDefaultTheme();

        Bitmap bitmap = MediaBitmapCache.getBitmapFromCache(metrics, metrics.widthPixels, metrics.heightPixels);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(theme.color(R.color.c_nav_mask_bg));
        TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setColor(theme.color(R.color.c_t1));
        paint.setAntiAlias(true);
        int size_sp = 12;
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size_sp, metrics));

        // The icon edge and the gap are in sp under the custom metrics. At density 2.0 they come
        // to 180px and 36px.
        int lockWH = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 90, metrics);
        int lockM = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, metrics);
        String text = context.getString(R.string.please_unlock_phone_first);
        Rect textRect = new Rect();
        paint.getTextBounds(text, 0, text.length(), textRect);
        // Top of the text-and-icon block, taken as half the height left after the gap and icon. On
        // a 720px-high bitmap at density 2.0 this is (720-36-180)/2 = 252. drawText treats this
        // value as the baseline, so the glyphs rise above it.
        int llTranslatePoint = (bitmap.getHeight() - lockM - lockWH) / 2;

        // Centring uses the width of the measured glyph bounds, not the advance width.
        int textX = (bitmap.getWidth() - textRect.width()) / 2;
        int textY = llTranslatePoint;
        canvas.drawText(text, textX, textY, paint);

        int lockX = (bitmap.getWidth() - lockWH) / 2;
        // The icon starts below the baseline by the text bounds height plus the gap, for example
        // 252 + textHeight + 36.
        int lockY = llTranslatePoint + textRect.height() + lockM;
        // The drawable is converted to a bitmap on each call. A null source rect scales the whole
        // image into the square destination.
        canvas.drawBitmap(ImageUtils.drawableToBitmap(theme.drawable(context, R.drawable.theme_ivi_float_img_lock)), null, new Rect(lockX, lockY, lockX + lockWH, lockY + lockWH), paint);

        return bitmap;
    }

    /**
     * Returns the remote device size from the capture config when one exists, else the phone
     * screen size.
     */
    private static Point getDisplaySize() {
        Point displaySize = new Point();
        Application application = MainApplication.getInstance();
        int screenWidth = ScreenUtils.getScreenWidth(application);
        int screenHeight = ScreenUtils.getScreenHeight(application);
        displaySize.x = screenWidth;
        displaySize.y = screenHeight;

        Protocol.ReqConfigCapture reqConfigCapture = MediaProjectService.getInstance().getReqConfigCapture();
        if (reqConfigCapture != null) {
            short remoteWidth = reqConfigCapture.getDeviceWidth();
            short remoteHeight = reqConfigCapture.getDeviceHeight();
            displaySize.x = remoteWidth;
            displaySize.y = remoteHeight;
        }
        return displaySize;
    }

    private static class StartMirrorFailRunnable implements Runnable {
        /**
         * Stops a second run from overlapping one in progress on the shared instance. The finally
         * block clears it even if rendering or sending throws.
         */
        boolean sending = false;
        @Override
        public void run() {
            // Sends only while a true mirror or a split mirror is active, and never while a
            // third-party app image is being shown to the car.
            if (!MediaProjectService.getInstance().isTrueMirror() && !SplitMirrorManager.getInstance().onMirroring()) {
                L.d(TAG, "skip not true mirror");
                return;
            }
            if (ECSDKService.getInstance().showThirdAppImageToCar()) {
                L.v(TAG, "third app show, skip send lock bitmap");
                return;
            }

            if (sending) {
                return;
            }

            sending = true;

            try {
                boolean isScreenOffOrLocked = ScreenBrightnessUtils.isScreenOffOrLocked();
                boolean isImageLoss = MirrorImageChecker.getChecker().isImageLoss();
                boolean isCapturedContentVisible = MirrorImageChecker.getChecker().isCapturedContentVisible();
                L.d(TAG, "isScreenOffOrLocked = " + isScreenOffOrLocked + ", isCapturedContentVisible = " + isCapturedContentVisible + ", isImageLoss = " + isImageLoss);
                String errMsg;
                if (!isCapturedContentVisible) {  // 截取内容不可见时，提示用户
                    errMsg = MainApplication.getInstance().getString(R.string.fennora_mirror_fail_for_single_app);
                } else {
                    // An empty message means the content is visible, so the isEmpty check below
                    // sends nothing.
                    errMsg = "";
                }

                if (!TextUtils.isEmpty(errMsg)) {
                    Bitmap bitmap = fillMirrorFailBitmapForAndroid15(errMsg);
                    L.d(TAG, "send StartMirrorFailRunnable");
                    // Starts the overlay and sends the image under the same Integer.MAX_VALUE id.
                    // The cache is destroyed before the sent bitmap is pushed back, so the push
                    // lands in the cleared cache.
                    FennoRaRVHelper.getInstance().startOverLay(Integer.MAX_VALUE);
                    FennoRaRVHelper.getInstance().sendImg(Integer.MAX_VALUE, bitmap);
                    MediaBitmapCache.destroy();
                    MediaBitmapCache.pushBackBitmaptoCache(bitmap);
                }
            } finally {
                sending = false;
            }
        }
    }

    /**
     * Runs after connecting. When captured content is not visible, it sends the fail cover for a
     * true mirror, but not while split mirroring is active. instanceof is false for null, so a
     * null manager skips the split check instead of throwing.
     */
    public void whenEayConnected() {
        if (!MirrorImageChecker.getChecker().isCapturedContentVisible()) {
            if (SplitMirrorManager.getInstance() instanceof SplitMirrorManager
                    && SplitMirrorManager.getInstance().onMirroring()) {
                L.d(TAG, "skip SplitMirrorManager isCapturedContentVisible false");
                return;
            }

            if (MediaProjectService.getInstance().isTrueMirror()) { // 真投
                startMirrorFail();
            }
        }
    }
}
