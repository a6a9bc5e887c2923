/*
 * Keeps a pool of ARGB_8888 bitmaps matched by exact size and builds outgoing frames with it. Raw
 * pixel buffers are copied into pooled bitmaps, which are then letterboxed, watermarked, fitted
 * into the configured view and safe areas, shrunk above a navigation bar, stamped with frame-rate
 * text, or replaced by a locked-screen card. getBitmapFromCache marks a bitmap in use and
 * pushBackBitmaptoCache marks it free again, so a pooled bitmap a method returns stays reserved
 * until its caller pushes it back. Area-fitting methods read the first view area and a safe area
 * from MediaProjectService. recordSendFrameLength collects per-second frame counts and byte totals
 * that getFrameFps and the fps overlay read.
 */
package net.fennora.sytaren.common;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.DisplayMetrics;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import net.fennora.sytaren.bridge.BuildConfigBridge;
import net.fennora.sytaren.carmanlib.R;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.base.MediaProjectService;
import net.fennora.sytaren.common.debug.DebugManager;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.utils.FileStorageManager;
import net.fennora.sytaren.utils.FrameRecordUtil;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.Protocol;

/**
 * Decode后使用的bitmap的缓存池
 * .使用大小不一样的bitmap申请内存地址时会不一样。使用有一定数量的bitmap，提高效率
 */
public class MediaBitmapCache {

    /**
     * Maps each pooled bitmap to a state stamp. A positive value is the System.currentTimeMillis()
     * of the acquisition that still holds it. A negative value is that same stamp negated by
     * pushBackBitmaptoCache, marking the bitmap free.
     */
    private static HashMap<Bitmap, Long> _mBitMapCaches = new HashMap<>();
    /**
     * Decoded lazily from assets on the first addWaterPrintToBitMap call and reused until destroy
     * recycles it and sets it back to null.
     */
    private static Bitmap mWaterPrintBitmap;
    private static Paint paint = new Paint();

    static {
        paint.setColor(Color.parseColor("#ff00ffff"));
        paint.setStrokeWidth(30);
    }

    /**
     * Scales bm uniformly to fit w x h, centers it and clears the rest to black. more is
     * subtracted from the source width before the scale is computed, so those right-hand columns
     * do not count toward the fit and are drawn past the fitted content. A bm already of the
     * target size is returned itself, not a pooled bitmap; pushing it back only logs "not find".
     * Otherwise the result stays reserved until pushBackBitmaptoCache.
     */
    public static Bitmap getResizedBitmap(Bitmap bm, int w, int h, int more) {
        if (bm.getWidth() == w && bm.getHeight() == h) return bm;

        float originBmWidth = bm.getWidth() - more;
        float originBmHeight = bm.getHeight();

        Bitmap mutableBitmap = getBitmapFromCache(null, w, h);
        Canvas canvas = new Canvas(mutableBitmap);


        float scale_w = w / originBmWidth;
        float scale_h = h / originBmHeight;

        Matrix mat = new Matrix();

        // 居中绘制生效
        if (scale_w < scale_h) {
            // Width is the tighter fit. For example, a 1920x1080 source into 1280x1080 gives
            // scale_w 0.667 and scale_h 1.0, so the image becomes 1280x720 with top = (1080 - 720)
            // / 2 = 180.
            float top = (h - originBmHeight * scale_w) / 2;
            mat.postTranslate(0, top);
            // preScale prepends to the matrix, so scaling still happens before the translation and
            // the offset stays in destination pixels.
            mat.preScale(scale_w, scale_w);
        } else {
            // Height is the tighter fit, so the scaled width is centered horizontally instead.
            float left = (w - originBmWidth * scale_h) / 2;
            mat.postTranslate(left, 0);
            mat.preScale(scale_h, scale_h);
        }

        Paint p = new Paint();
        // A new Paint draws opaque black by default, which clears whatever the pooled bitmap held
        // from its previous use before the image is drawn over it.
        canvas.drawRect(new Rect(0, 0, w, h), p);

        p.setFilterBitmap(true);
        canvas.drawBitmap(bm, mat, p);

        return mutableBitmap;
    }

    /**
     * Scales bm by the width ratio alone and draws it at the top-left, with no centering or
     * clearing, so any area it does not cover keeps what the pooled bitmap held before. It follows
     * the same identity shortcut and reservation rules as getResizedBitmap.
     */
    public static Bitmap getResizedBitmapSameRate(Bitmap bm, int w, int h, int more) {
        if (bm.getWidth() == w && bm.getHeight() == h) return bm;
        float originBmWidth = bm.getWidth() - more;
        Bitmap mutableBitmap = MediaBitmapCache.getBitmapFromCache(null, w, h);
        Canvas canvas = new Canvas(mutableBitmap);
        float scale_w = w / originBmWidth;
        Matrix mat = new Matrix();
        mat.preScale(scale_w, scale_w);
        canvas.drawBitmap(bm, mat, null);
        return mutableBitmap;
    }

    public static Bitmap getResizedBitmap(Bitmap bm, int w, int h) {
        return getResizedBitmap(bm, w, h, 0);
    }

    /**
     * 根据bitMap的size 匹配从缓存中取出bitmap
     *
     * @param w w
     * @param h h
     * @return 从列表中返回合适的bitmap,如果新建适合当前使用的bitmap
     */
    public synchronized static Bitmap getBitmapFromCache(DisplayMetrics dm, int w, int h) {
        // Looks for a free entry (non-positive stamp) of exactly w x h and reserves the first one
        // found by overwriting its stamp with the current time. Iteration follows HashMap order,
        // so among several matches the pick is arbitrary.
        Bitmap return_bmp = null;
        //匹配可用的index
        for (Map.Entry<Bitmap, Long> entry : _mBitMapCaches.entrySet()) {
            if (entry.getValue() > 0) {
                continue;
            }
            if ((w == entry.getKey().getWidth() && h == entry.getKey().getHeight())) {
                // usable 标志
                return_bmp = entry.getKey();
                entry.setValue(System.currentTimeMillis());
                break;
            }
        }

        // On a miss, a new ARGB_8888 bitmap is created, using dm's density when given, and
        // registered already reserved. Eviction runs only on a hit, so the pool can grow past five
        // while sizes keep missing.
        if (null == return_bmp) {
            L.d("MediaBitmapCache", "w :" + w + " x h:" + h + " not match bitmap cache:" + _mBitMapCaches.size());
            if (null != dm) {
                return_bmp = Bitmap.createBitmap(dm, w, h, Bitmap.Config.ARGB_8888);
            } else {
                return_bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            }
            _mBitMapCaches.put(return_bmp, System.currentTimeMillis());
        } else {
            // 动态检测
            // 当列表中Bitmap总数超过5个时，开始回收很久没有用到的Bitmap
            if (_mBitMapCaches.size() > 5) {
                // Eviction example: with six entries, free stamps -1000 and -3000 give times 1000
                // and 3000, so the bitmap acquired at 1000 is removed and recycled. The bitmap
                // just reserved is now positive and is never chosen.
                Bitmap recycledBitmap = null;
                long maxUsedTime = Long.MAX_VALUE;
                // 遍历列表，找到可用Bitmap最久
                for (Map.Entry<Bitmap, Long> entry : _mBitMapCaches.entrySet()) {
                    if (entry.getValue() > 0)
                        continue;
                    // Negating gives back the time the entry was last acquired, so the smallest
                    // value marks the entry whose acquisition is oldest.
                    long time = entry.getValue() * -1;
                    if (time < maxUsedTime) {
                        recycledBitmap = entry.getKey();
                        maxUsedTime = time;
                    }
                }
                if (recycledBitmap != null) {
                    // Removal happens after the loop, so the map is not changed while it is being
                    // iterated.
                    _mBitMapCaches.remove(recycledBitmap);
                    recycledBitmap.recycle();
                    L.d("MediaBitmapCache", "recycle :" + recycledBitmap + ",useTime:" + maxUsedTime);
                }
            }
        }

        return return_bmp;
    }

    /**
     * 将Bitmap变回可用
     *
     * @param bitMap
     */
    public synchronized static void pushBackBitmaptoCache(Bitmap bitMap) {
        // Frees a reserved bitmap by negating its stamp. Pushing an already free bitmap leaves it
        // unchanged, and a bitmap not in the pool only logs an error.
        if (_mBitMapCaches.containsKey(bitMap)) {
            Long value = _mBitMapCaches.get(bitMap);
            if (null != value && value > 0) {
                value *= -1;
                _mBitMapCaches.put(bitMap, value);
            }
        } else {
            L.e("MediaBitmapCache", "not find:" + bitMap);
        }
    }

    /**
     * 为需要打水印的bitmap添加水印。
     */
    public static Bitmap addWaterPrintToBitMap(int w, int h, int paddingH, int pstride, ByteBuffer yData) {

        DisplayMetrics dm = MainApplication.getInstance().getResources().getDisplayMetrics();

        if (null == mWaterPrintBitmap) {
            InputStream is = null;
            try {
                is = MainApplication.getInstance().getResources().getAssets().open("mideto_print.png");
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                mWaterPrintBitmap = BitmapFactory.decodeStream(is);
            } catch (IOException e) {
                L.e("MediaBitmapCache", e);
                // A missing asset returns null without touching the pool; mWaterPrintBitmap stays
                // null, so the next call tries again.
                return null;
            } finally {
                if (null != is) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        // ignore
                    }
                }
            }
        }

        // decodeStream can return null for undecodable data, which also yields null here.
        if (null == mWaterPrintBitmap) {
            return null;
        }

        // The padding byte count is divided by pstride to get extra pixels per row. For example, w
        // 1080, paddingH 32 and pstride 4 give 1088, so the bitmap's row length matches the
        // buffer's row stride for copyPixelsFromBuffer.
        int actualWidth = w + (paddingH / pstride);

        Bitmap originBitmap = MediaBitmapCache.getBitmapFromCache(dm, actualWidth, h);
        // duplicate() shares the bytes but has its own position, so copying does not move yData's
        // position.
        originBitmap.copyPixelsFromBuffer(yData.duplicate());

        // 水印大小按照自适应的方案获取并进行-100安全绘制。
        int pWidth = mWaterPrintBitmap.getWidth();
        int pHeight = mWaterPrintBitmap.getHeight();
        // Sets the margin kept on each side: half of 75% of the height when landscape, otherwise
        // half of 20% of the width, capped at 100. For example, 1920x1080 gives min(100, 405) =
        // 100 and 720x1280 gives min(100, 72) = 72.
        int wpSize = Math.min(100, (int) (((w > h) ? h * 0.75 : w * (1 - 0.8)) / 2));

        // When w is at most twice the margin, no watermark is drawn and the filled bitmap is
        // returned as is.
        if (w > wpSize * 2) {
            // 过滤掉宽度不够的屏幕
            if (pWidth > w - wpSize * 2) {
                // Shrinks the watermark to the width left after margins, keeping its aspect ratio.
                // For example, a 1000x200 watermark with w 720 and margin 72 becomes 576x115.
                pHeight = (int) (pHeight * (((double) w - wpSize * 2) / (double) mWaterPrintBitmap.getWidth()));
                pWidth = w - wpSize * 2;
            }

            if (pHeight > h - wpSize * 2) {
                // Applies the same rule to height, scaling from the already adjusted size so the
                // ratio still holds.
                pWidth = (int) (pWidth * (((double) h - wpSize * 2) / (double) pHeight));
                pHeight = h - wpSize * 2;
            }

            // 左右居中，上下居中
            int left = (w - pWidth) / 2;

            Canvas canvas = new Canvas(originBitmap);
            Paint tempPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            Rect originRect = new Rect(0, 0, mWaterPrintBitmap.getWidth(), mWaterPrintBitmap.getHeight());
            // Centering uses w, not the padded width, so the padding columns are ignored. For
            // example, a 576x115 watermark in 720x1280 lands at left 72, top 582.
            Rect targetRect = new Rect(left, (h - pHeight) / 2, left + pWidth, pHeight + (h - pHeight) / 2);
            canvas.drawBitmap(mWaterPrintBitmap, originRect, targetRect, tempPaint);
            return originBitmap;
        }
        return originBitmap;
    }

    /**
     * 为展示的这个bitmap可视化区域 - 不进行变形缩放
     */
    public static Bitmap addBitMapToSafeArea(Bitmap originBitmap, float sWrOri, int paddingH) {

        // Fits an image of width/height ratio sWrOri into the first view area, then into the
        // config-level safe area, and draws a scaled copy into a new bitmap of the original's size
        // and config. Without a config or view area, the original is returned unchanged.
        Protocol.ViewAreaConfig viewAreaConfig = MediaProjectService.getInstance().getViewAreaConfig();

        if (null != viewAreaConfig) {
            Protocol.ViewArea sa = viewAreaConfig.getSafeArea();

            List<Protocol.ViewArea> vas = viewAreaConfig.getViewAreas();
            if (vas != null && vas.size() > 0) {
                Protocol.ViewArea va = vas.get(0);
                if (null != va) {
                    int left = va.getOriginX();
                    int top = va.getOriginY();
                    // Masking with 0xFFFFFFF0 rounds the view size down to a multiple of 16; for
                    // example, 1000 becomes 992.
                    int w = va.getWidth() & 0xFFFFFFF0;
                    int h = va.getHeight() & 0xFFFFFFF0;

                    // sWrBefore is the width the image would take at full view height.
                    float sWrBefore = sWrOri * h;
                    if (sWrBefore > w) {

                        // The image is too wide, so the height shrinks to fit the width and top
                        // moves down by the whole difference, aligning the image to the bottom
                        // rather than centering it.
                        int newH = (int) (w / sWrOri);
                        top += h - newH;
                        h = newH;

                    } else {

                        // The image fits in width, so it narrows to its aspect width and is
                        // centered. For example, a 1920x720 view with ratio 16/9 gives 1280 wide
                        // at left + 320.
                        int newW = (int) sWrBefore;
                        left += (w - newW) / 2;
                        w = newW;

                    }

                    if (null != sa) {
                        // Clamps the box to the safe area size and fits the image again inside it.
                        // The safe area origin and half the leftover space are added on top of the
                        // view-area offsets already applied.
                        w = Math.min(sa.getWidth(), w);
                        h = Math.min(sa.getHeight(), h);
                        sWrBefore = sWrOri * h;
                        float clampedW = w;
                        if (sWrBefore > clampedW) {
                            float clampedH = h;
                            h = (int) (clampedW / sWrOri);
                            left += sa.getOriginX();
                            top += (int) (sa.getOriginY() + ((clampedH - h) / 2));
                        } else {
                            w = (int) (sWrBefore);
                            left += (int) (sa.getOriginX() + ((clampedW * 1.0f - w) / 2));
                            top += sa.getOriginY();
                        }
                    }

                    // 使用原始bitmap的size创建新的bitmap
                    Bitmap dstBmp = Bitmap.createBitmap(
                            originBitmap.getWidth(), originBitmap.getHeight(),
                            originBitmap.getConfig()
                    );
                    // 构造新的bitmap
                    Canvas originCanvas = new Canvas(dstBmp);
                    // 居中就构造一个偏移
                    // x + 偏移
                    // y + 偏移
                    originCanvas.drawBitmap(Bitmap.createScaledBitmap(originBitmap, w, h, false), left, top, null);
                    L.d("MediaBitmapCache", "width = " + w + ",height = " + h + ", left = " + left + ", top = " + top);

                    // The result is a fresh allocation outside the pool, so it is never pushed
                    // back.
                    return dstBmp;
                }
            }
        }
        return originBitmap;
    }


    /**
     * Copies the raw buffer into a pooled bitmap widened by the row padding, frees that pool entry
     * at once, and fits it through the Bitmap overload. When no view area exists, that overload
     * returns the pooled bitmap itself, already marked free.
     */
    public static Bitmap addBitMapToSafeArea(int w, int h, int paddingH, int pstride, ByteBuffer yData) {

        DisplayMetrics dm = MainApplication.getInstance().getResources().getDisplayMetrics();
        Bitmap originBitmap = MediaBitmapCache.getBitmapFromCache(dm, w + (paddingH / pstride), h);
        originBitmap.eraseColor(Color.parseColor("#ffffff00"));
        originBitmap.copyPixelsFromBuffer(yData.duplicate());
        MediaBitmapCache.pushBackBitmaptoCache(originBitmap);
        return addBitMapToSafeArea(originBitmap);
    }
    /**
     * Fits like the three-argument overload, with three differences: the ratio comes from the
     * bitmap, view sizes are not rounded to 16, and a safe area replaces the box with its full
     * size instead of clamping it.
     */
    public static Bitmap addBitMapToSafeArea(Bitmap originBitmap) {
        Protocol.ViewAreaConfig viewAreaConfig = MediaProjectService.getInstance().getViewAreaConfig();
        if (null != viewAreaConfig) {
            Protocol.ViewArea sa = viewAreaConfig.getSafeArea();
            // 获取一次横竖屏的比例
            float sWrOri = (originBitmap.getWidth() * 1.0f) / originBitmap.getHeight();
            List<Protocol.ViewArea> vas = viewAreaConfig.getViewAreas();
            if (vas != null && vas.size() > 0) {
                Protocol.ViewArea va = vas.get(0);
                if (null != va) {
                    int top = va.getOriginY();
                    int left = va.getOriginX();
                    int w = va.getWidth();
                    int h = va.getHeight();
                    float sWrBefore = sWrOri * h;
                    if (sWrBefore > w) {
                        h = (int) (w / sWrOri);
                        // The compound assignment narrows the double sum back to int, truncating
                        // the fraction.
                        top += va.getHeight() * 1.0 - h;
                    } else {
                        w = (int) sWrBefore;
                        left += (va.getWidth() * 1.0f - w) / 2;
                    }

                    if (sa != null) {
                        // Example: a 1920x1080 source in a 1920x720 view at 0,0 gives w 1280 and
                        // left 320. A 1600x600 safe area at (100, 50) then gives w 1066, h 600,
                        // left 320 + 100 + 267 = 687 and top 50.
                        w = sa.getWidth();
                        h = sa.getHeight();
                        sWrBefore = sWrOri * h;
                        if (sWrBefore > w) {
                            h = (int) (w / sWrOri);
                            left += sa.getOriginX();
                            top += (int) (sa.getOriginY() + (sa.getHeight() * 1.0f - h) / 2);
                        } else {
                            w = (int) sWrBefore;
                            left += (int) (sa.getOriginX() + (sa.getWidth() * 1.0f - w) / 2);
                            top += sa.getOriginY();
                        }
                    }

                    // 使用原始bitmap的size创建新的bitmap
                    Bitmap dstBmp = Bitmap.createBitmap(
                            originBitmap.getWidth(), originBitmap.getHeight(),
                            originBitmap.getConfig()
                    );
                    // 构造新的bitmap
                    Canvas originCanvas = new Canvas(dstBmp);
                    // 居中就构造一个偏移
                    // x + 偏移
                    // y + 偏移
                    originCanvas.drawBitmap(Bitmap.createScaledBitmap(originBitmap, w, h, false), left, top, null);
                    L.d("MediaBitmapCache", "width = " + w + ",height = " + h + ", left = " + left + ", top = " + top);

                    return dstBmp;
                }
            }
        }
        return originBitmap;
    }

    /**
     * Frames and bytes counted in the current window by recordSendFrameLength.
     */
    private static final AtomicInteger mRecordFrameLength = new AtomicInteger(0);
    private static final AtomicInteger mRecordFrameIndex = new AtomicInteger(0);
    /**
     * Start of the current window; its initial zero makes the first call close a window at once.
     */
    private static long mRecordEncodeFrameTime = 0L;
    /**
     * Totals of the last closed window, read by getFrameFps and the fps overlay.
     */
    private static final AtomicInteger mShowFrameLength = new AtomicInteger(0);
    private static final AtomicInteger mShowFrameIndex = new AtomicInteger(0);
    /**
     * Formats window times as minutes and seconds for the frame record file.
     */
    private final static SimpleDateFormat TIMESTAMP_FORMAT = new SimpleDateFormat("mm:ss", Locale.ENGLISH);

    public static void recordSendFrameLength(int length) {
        // fc is the count before this call, while lc already includes this length, so a closing
        // window publishes bytes for one more frame than its count.
        int fc = mRecordFrameIndex.getAndIncrement();
        int lc = mRecordFrameLength.addAndGet(length);
        long cur = System.currentTimeMillis();
        // Once at least a second has passed, publishes the window totals and restarts counting.
        // For example, 30 earlier frames make getFrameFps report 30.
        if (cur - mRecordEncodeFrameTime >= 1_000) {
            mRecordEncodeFrameTime = cur;
            mRecordFrameIndex.set(0);
            mRecordFrameLength.set(0);
            mShowFrameIndex.set(fc);
            mShowFrameLength.set(lc);
            // Only non-empty windows are written, as a time and a count separated by a comma, and
            // only while H.264 file saving is enabled.
            if (DebugManager.get().isEnableSaveH264ToFile() && fc > 0) {
                // DateFormat.format(Object) accepts the long as epoch milliseconds.
                String timestamp = TIMESTAMP_FORMAT.format(cur);
                FrameRecordUtil.writeFrame(timestamp + "," + fc);
            }
        }
    }

    /**
     * Frame count of the last closed window, which spans one second or slightly more.
     */
    public static int getFrameFps() {
        return mShowFrameIndex.get();
    }

    private static String getFormatEncodeFps1() {
        // Fixed field widths keep the overlay text from shifting: the count is padded to two
        // digits and the byte total to eight.
        return String.format(Locale.getDefault(), "fps:%2d len:%8d", mShowFrameIndex.get(), mShowFrameLength.get());
    }

    private static String getFormatEncodeFps2() {
        return String.format(Locale.getDefault(), "time:%s", getTime());
    }

    /**
     * Builds a new formatter on each call, in the default locale, for wall-clock time with
     * milliseconds.
     */
    private static String getTime() {
        return new SimpleDateFormat("HH:mm:ss.SSS").format(new Date());
    }

    /**
     * Copies the raw buffer into a pooled bitmap, frees that entry, and returns a new bitmap built
     * from it by the Bitmap overload.
     */
    public static Bitmap getScaleNaviBarBitmap(int w, int h, int paddingH, int pstride, ByteBuffer yData, int naviBarHeight) {
        DisplayMetrics dm = MainApplication.getInstance().getResources().getDisplayMetrics();
        Bitmap originBitmap = MediaBitmapCache.getBitmapFromCache(dm, w + (paddingH / pstride), h);
        originBitmap.copyPixelsFromBuffer(yData.duplicate());
        MediaBitmapCache.pushBackBitmaptoCache(originBitmap);
        return getScaleNaviBarBitmap(originBitmap, naviBarHeight);
    }

    /**
     * Shrinks the frame uniformly so it loses naviBarHeight rows of height, keeps it at the top
     * and centers it horizontally in a new bitmap of the source size. naviBarHeight must be below
     * the source height, or the scaled size is not positive. For example, 1920x1080 with 80 gives
     * 1777x1000 at offsetX 71.5.
     */
    public static Bitmap getScaleNaviBarBitmap(Bitmap srcBitmap, int naviBarHeight) {
        int originWidth = srcBitmap.getWidth();
        int originHeight = srcBitmap.getHeight();
        // 根据原始图像宽高计算出缩放后的宽高
        float targetHeight = originHeight - naviBarHeight;
        int targetWidth = (int) (originWidth * targetHeight / originHeight);
        Bitmap targetBitmap = Bitmap.createScaledBitmap(srcBitmap, targetWidth, (int) targetHeight, false);

        Bitmap blackBitmap = Bitmap.createBitmap(srcBitmap.getWidth(), srcBitmap.getHeight(),
                srcBitmap.getConfig());
        Canvas originCanvas = new Canvas(blackBitmap);
        float offsetX = (blackBitmap.getWidth() - targetBitmap.getWidth()) / 2F;
        originCanvas.drawBitmap(targetBitmap, offsetX, 0, null);
        return blackBitmap;
    }

    /**
     * Copies the raw buffer into a pooled bitmap and draws two lines on it: the last window's
     * frame count and byte total, then the current time. The result stays reserved in the pool.
     */
    public static Bitmap addShowFpsToBitMap(int w, int h, int paddingH, int pstride, ByteBuffer yData) {

        DisplayMetrics dm = MainApplication.getInstance().getResources().getDisplayMetrics();
        Bitmap originBitmap = MediaBitmapCache.getBitmapFromCache(dm, w + (paddingH / pstride), h);
        originBitmap.copyPixelsFromBuffer(yData.duplicate());

        Canvas canvas = new Canvas(originBitmap);
        int height = canvas.getHeight();
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextAlign(Paint.Align.LEFT);
        float textSize = 40;
        paint.setTextSize(textSize);

        int yOffset = height / 2;

        canvas.save();
        // Places the text block at the vertical middle for SDK builds and 36 px down otherwise;
        // restore undoes the shift.
        canvas.translate(0, BuildConfigBridge.getImpl().isSdk() ? yOffset : 36);

        final float moreHeight = 20;

        // 第一行
        String stringFPS = String.format("%s", getFormatEncodeFps1());
        paint.setColor(0x80444444);
        float bWidth = paint.measureText(stringFPS);
        // Ascent is negative above the baseline, so negating it gives the text height; each box is
        // that plus moreHeight (20) tall.
        float bHeight = -paint.ascent();
        float firstLineBottom = bHeight + moreHeight;
        // Draws a half-transparent gray box whose right edge meets the end of the text, which
        // starts at x 10.
        canvas.drawRect(0, 0, bWidth + 10, firstLineBottom, paint);
        paint.setColor(0xffffffff);
        canvas.drawText(stringFPS, 10, bHeight, paint);

        // 第二行
        stringFPS = String.format("%s", getFormatEncodeFps2());
        paint.setColor(0x80444444);
        bWidth = paint.measureText(stringFPS);
        bHeight = -paint.ascent();
        // The second box sits directly below the first, with its top at firstLineBottom.
        canvas.drawRect(0, firstLineBottom, bWidth + 10, moreHeight + bHeight + firstLineBottom, paint);
        paint.setColor(0xffffffff);
        canvas.drawText(stringFPS, 10, bHeight + firstLineBottom, paint);

        // 恢复Canvas
        canvas.restore();
        return originBitmap;
    }

    /**
     * Writes the raw bytes to screenshot_<index>.yuv in the H.264 directory, replacing any earlier
     * file with that index; failures are only logged.
     */
    public static void write2File(byte[] yuv, int index) {
        File file = new File(FileStorageManager.getH264Dir(), "screenshot_" + index + ".yuv");
        try (FileOutputStream fos = new FileOutputStream(file)) {
            fos.write(yuv);
            fos.flush();
        } catch (Exception fe) {
            L.e("MediaBitmapCache", fe);
        }
    }

    /**
     * Logs each bitmap still reserved, then empties the pool without recycling its bitmaps.
     * Recycles the watermark so the next watermark call decodes it again.
     */
    public static void destroy() {
        if (!_mBitMapCaches.isEmpty()) {
            for (Map.Entry<Bitmap, Long> entry : _mBitMapCaches.entrySet()) {
                if (entry.getValue() > 0) {
                    L.e("MediaBitmapCache", "bitmap leak!" + entry.getKey());
                }
            }
            _mBitMapCaches.clear();
        }

        if (mWaterPrintBitmap != null) {
            mWaterPrintBitmap.recycle();
            mWaterPrintBitmap = null;
        }
    }

    public static void releaseBgBitmap() {

    }

    /**
     * Builds a 1080x1080 locked-screen card unless a safe area is configured.
     */
    public static Bitmap fillLockedBitmap(Context context, Bitmap bitmap) {
        return fillLockedBitmap(context, bitmap, 1080, 1080);
    }

    /**
     * Builds a black card with the icon centered horizontally, its bottom edge at mid-height, and
     * a hint below it. Uses the safe-area layout when a safe area exists and returns null for a
     * null icon. The card is a pooled bitmap left reserved.
     */
    public static Bitmap fillLockedBitmap(Context context, Bitmap bitmap, int width, int height) {
        if (bitmap == null) {
            return null;
        }

        // 获取safeArea区域
        Rect safeAreaRect = getSafeAreaRect();

        if (safeAreaRect != null) {
            // 有safeArea，使用safeArea区域绘制
            return fillLockedBitmapWithSafeArea(context, bitmap, safeAreaRect);
        }

        // 没有safeArea，使用原始逻辑
        Resources res = context.getResources();
        Bitmap mutableBitmap = getBitmapFromCache(res.getDisplayMetrics(), width, height);
        Canvas canvas = new Canvas(mutableBitmap);

        // 填充黑屏
        Rect rect = new Rect(0, 0, width, height);
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);

        // 填充背景
        canvas.drawRect(rect, p);

        // 绘制图标
        int iconLeft = (mutableBitmap.getWidth() - bitmap.getWidth()) / 2;
        // Example: a 1080x1080 card and a 200x200 icon give iconLeft 440 and iconTop 340.
        int iconTop = (int) (mutableBitmap.getHeight() / 2F - bitmap.getHeight());
        canvas.drawBitmap(bitmap, iconLeft, iconTop, p);
        // 锁定逻辑介绍
        p.setColor(0xffffffff);
        String pleaseUnlockFirst;
        // Shows the unlock-phone hint for floating-mirror cars on floating-mirror builds, for
        // true-mirror cars, or while the MCU-lite link is connecting; otherwise shows the locked
        // hint.
        if ((PXCService.getInstance(context).getPXCForCar().supportFloatingMirror()
                && BuildConfigBridge.getImpl().isPxcFloatMirror())
                || PXCService.getInstance(context).getPXCForCar().isEcTrueMirror()) {
            pleaseUnlockFirst = res.getString(R.string.please_unlock_phone_first);
        } else {
            if (PXCService.getInstance(context).getPXCForMCULite().isConnecting()) {
                pleaseUnlockFirst = res.getString(R.string.please_unlock_phone_first);
            } else {
                pleaseUnlockFirst = res.getString(R.string.locked_tips);
            }
        }
        // Uses smaller text only for that product, and only when the card height is not 1080.
        if (PXCService.getInstance(context).getPXCForCar().isNiProduct() && height != 1080) {
            p.setTextSize(30f);
        } else {
            p.setTextSize(40f);
        }
        Rect bounds = new Rect();
        p.getTextBounds(pleaseUnlockFirst, 0, pleaseUnlockFirst.length(), bounds);
        int textLeft = (mutableBitmap.getWidth() - bounds.width()) / 2;
        // Puts the baseline two text heights below the icon. For example, iconTop 340, a 200 px
        // icon and 30 px text give 600.
        int textTop = iconTop + (bitmap.getHeight() + bounds.height() * 2);
        canvas.drawText(pleaseUnlockFirst, textLeft, textTop, p);
        return mutableBitmap;
    }

    /**
     * Draws the locked card sized to the first view area, with icon and hint placed inside
     * safeAreaRect. Returns null when there is no view area or it has zero width or height. Text
     * is fixed at 20 and wraps when wider than the safe area.
     */
    private static Bitmap fillLockedBitmapWithSafeArea(Context context, Bitmap bitmap, Rect safeAreaRect) {
        Protocol.ViewAreaConfig viewAreaConfig = MediaProjectService.getInstance().getViewAreaConfig();
        int width = 0;
        int height = 0;

        // 从viewAreas获取区域大小
        if (viewAreaConfig != null) {
            List<Protocol.ViewArea> vas = viewAreaConfig.getViewAreas();
            if (vas != null && !vas.isEmpty()) {
                Protocol.ViewArea va = vas.get(0);
                if (va != null) {
                    width = va.getWidth();
                    height = va.getHeight();
                }
            }
        }

        // 防止viewArea区域为0
        if (width == 0 || height == 0) {
            return null;
        }

        Resources res = context.getResources();
        Bitmap mutableBitmap = getBitmapFromCache(res.getDisplayMetrics(), width, height);
        Canvas canvas = new Canvas(mutableBitmap);

        // 填充黑屏
        Rect rect = new Rect(0, 0, width, height);
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawRect(rect, p);

        // 在safeArea区域居中绘制图标
        int iconLeft = safeAreaRect.left + (safeAreaRect.width() - bitmap.getWidth()) / 2;
        // Centers the icon horizontally in the safe area, with its bottom at the safe area's
        // vertical middle.
        int iconTop = safeAreaRect.top + (safeAreaRect.height() / 2 - bitmap.getHeight());
        canvas.drawBitmap(bitmap, iconLeft, iconTop, p);
        L.d("MediaBitmapCache", "fillLockedBitmapWithSafeArea - icon position: x=" + iconLeft + ", y=" + iconTop
                + " (safeArea: left=" + safeAreaRect.left + ", top=" + safeAreaRect.top
                + ", width=" + safeAreaRect.width() + ", height=" + safeAreaRect.height() + ")");

        // 绘制文本
        p.setColor(0xffffffff);
        String pleaseUnlockFirst = res.getString(R.string.locked_tips);
        p.setTextSize(20f);
        Rect bounds = new Rect();
        p.getTextBounds(pleaseUnlockFirst, 0, pleaseUnlockFirst.length(), bounds);

        // 检查文本宽度是否超出safeArea宽度
        int textWidth = bounds.width();
        int safeAreaWidth = safeAreaRect.width();
        // Puts the baseline two text heights below the icon, as in fillLockedBitmap.
        int textTop = iconTop + (bitmap.getHeight() + bounds.height() * 2);

        if (textWidth > safeAreaWidth) {
            // 文本超出safeArea宽度，使用多行显示
            L.d("MediaBitmapCache", "fillLockedBitmapWithSafeArea - text exceeds safe area, use multiline. "
                    + "textWidth=" + textWidth + ", safeAreaWidth=" + safeAreaWidth);

            TextPaint textPaint = new TextPaint(p);
            textPaint.setColor(0xffffffff);
            textPaint.setTextSize(p.getTextSize());
            textPaint.setAntiAlias(true);

            // 预留左右各20像素的边距
            int maxWidth = safeAreaWidth - 40;
            // Keeps 20 px margins on each side unless that leaves under 100 px. For example, width
            // 300 gives 260, while width 130 gives 90, so the full 130 is used.
            if (maxWidth < 100) {
                maxWidth = safeAreaWidth; // 如果太窄，不预留边距
            }

            // 计算文本换行
            StaticLayout staticLayout = new StaticLayout(
                    pleaseUnlockFirst,
                    textPaint,
                    maxWidth,
                    Layout.Alignment.ALIGN_CENTER,
                    1.0f,
                    0.0f,
                    false
            );

            // 计算文本绘制位置（水平居中在safeArea内）
            int textLeft = safeAreaRect.left + (safeAreaWidth - maxWidth) / 2;
            canvas.save();
            // StaticLayout draws from its top edge, not a baseline, so the origin moves up one
            // text height to keep the first line near the single-line baseline.
            canvas.translate(textLeft, textTop - bounds.height());
            staticLayout.draw(canvas);
            canvas.restore();

            L.d("MediaBitmapCache", "fillLockedBitmapWithSafeArea - multiline text position: x=" + textLeft
                    + ", y=" + (textTop - bounds.height()) + " (availableWidth=" + maxWidth + ")");
        } else {
            // 文本未超出safeArea宽度，使用单行显示
            int textLeft = safeAreaRect.left + (safeAreaRect.width() - bounds.width()) / 2;
            canvas.drawText(pleaseUnlockFirst, textLeft, textTop, p);

            L.d("MediaBitmapCache", "fillLockedBitmapWithSafeArea - single line text position: x=" + textLeft
                    + ", y=" + textTop + " (textWidth=" + textWidth + ")");
        }

        return mutableBitmap;
    }


    /**
     * 获取safeArea的绝对坐标
     * safeArea的坐标是相对于viewArea的，需要转换为绝对坐标
     *
     * @return 返回safeArea的绝对坐标Rect，如果没有safeArea返回null
     */
    private static Rect getSafeAreaRect() {
        // Uses the safe area attached to the first view area, offset by that view's origin, not
        // the config-level safe area read by addBitMapToSafeArea. For example, a view origin of
        // (0, 80) and a 1000x600 safe area at (40, 20) give Rect(40, 100, 1040, 700).
        Protocol.ViewAreaConfig viewAreaConfig = MediaProjectService.getInstance().getViewAreaConfig();
        if (viewAreaConfig != null) {
            List<Protocol.ViewArea> vas = viewAreaConfig.getViewAreas();
            if (vas != null && !vas.isEmpty()) {
                Protocol.ViewArea va = vas.get(0);
                if (va != null) {
                    Protocol.ViewArea safeArea = va.getSafeArea();
                    if (null != safeArea) {
                        // 计算绝对坐标：viewArea的origin + safeArea的origin
                        int absoluteLeft = va.getOriginX() + safeArea.getOriginX();
                        int absoluteTop = va.getOriginY() + safeArea.getOriginY();
                        int absoluteRight = absoluteLeft + safeArea.getWidth();
                        int absoluteBottom = absoluteTop + safeArea.getHeight();

                        L.d("MediaBitmapCache", "fillLockedBitmap - safeArea(absolute): "
                                + "left=" + absoluteLeft + ", top=" + absoluteTop
                                + ", right=" + absoluteRight + ", bottom=" + absoluteBottom);

                        return new Rect(absoluteLeft, absoluteTop, absoluteRight, absoluteBottom);
                    }
                }
            }
        }
        return null;
    }
}
