/*
 * Binds device-file thumbnails to ImageViews. Image files are shown straight from their download
 * path. For other files the thumbnail path is used: if that file exists it is displayed; otherwise
 * the view is queued and a single-thread pool task grabs a frame with FFmpeg and writes it as a
 * JPEG. The task then tells every still-matching waiting view, on the main thread, to display it.
 * pendingTasks keeps one live task per thumbnail path. pendingViews holds weak references to the
 * views waiting on each path. onViewRecycled can drop a waiter and cancel a task nobody waits for,
 * and stop tears everything down.
 */
package com.jieli.running2.thumb;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.calrorel.gkdnavi.utils.ThreadPoolProxy;
import com.calrorel.gkdnavi.utils.executor.ArchTaskExecutor;
import com.example.ipcamera.domain.FileDomain;
import com.jieli.running2.util.FileTypeUtils;
import com.garsavex.medialib.FFmpegMediaMetadataRetriever;
import com.garsavex.resource.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Future;

/**
 * ffmpeg提取图片
 */
public class JieliThumbLoader extends ThumbLoader{
    /**
     * Keyed by thumbnail path; an entry is replaced only once its task is done or cancelled, so a
     * second request for the same path joins the running task.
     */
    public final ConcurrentHashMap<String, Future<?>> pendingTasks = new ConcurrentHashMap<>();
    /**
     * Views waiting for each thumbnail path, held weakly so a queued view can still be garbage
     * collected before the frame is ready.
     */
    public final ConcurrentHashMap<String, CopyOnWriteArrayList<WeakReference<ImageView>>> pendingViews = new ConcurrentHashMap<>();

    protected final ThreadPoolProxy poolProxy;

    public JieliThumbLoader(Context context) {
        context.getApplicationContext();
        // One core and one maximum thread, so frames are extracted one at a time in submission
        // order.
        poolProxy = new ThreadPoolProxy(1, 1, 0L);
    }
    @Override
    public void loadThumb(FileDomain file, ImageView imageView) {
        if (imageView == null || file == null) return;
        // 图片文件直接显示原图
        if(FileTypeUtils.getFileType(file.name) == 2){
            ImageLoader.getInstance().displayImage(file.getDownloadPath(), imageView);
            return;
        }

        String thumbUrl = file.getThumbnailUrl();
        // Files without a thumbnail path are skipped, and the view keeps whatever it showed
        // before.
        if (TextUtils.isEmpty(thumbUrl)) return;

        // The tag is set before any early return, so a later notification or recycle can tell
        // which path this view currently wants.
        imageView.setTag(R.string.jieli_thumb_key, thumbUrl);

        File thumbFile = new File(thumbUrl);
        if (thumbFile.exists()) {
            ImageLoader.getInstance().displayImage(thumbUrl, imageView);
            return;
        }
        // The view is queued before the task check, so a task already running for this path will
        // also update this view.
        addPendingView(thumbUrl, imageView);
        // 检查是否有正在运行的相同任务
        Future<?> existingTask = pendingTasks.get(thumbUrl);
        if (existingTask == null || existingTask.isDone() || existingTask.isCancelled()) {
            // 提交新任务
            Future<?> task = poolProxy.submit(() -> createThumbnail(thumbUrl, file));
            pendingTasks.put(thumbUrl, task);
        }

    }

    /**
     * Runs on the pool thread. It extracts and saves the frame only when the file is still
     * missing, because another task may have written it already. It always posts a notification
     * unless it is interrupted or throws first.
     */
    public final void createThumbnail(String thumbUrl, FileDomain file) {
        try {
            File thumbFile = new File(thumbUrl);
            if (!thumbFile.exists()) {
                // removePendingView cancels with interruption, so these checks skip the costly
                // extraction and the notification for a request that no view still wants.
                if(Thread.currentThread().isInterrupted()) {
                    return;
                }
                FFmpegMediaMetadataRetriever fFmpegMediaMetadataRetriever = new FFmpegMediaMetadataRetriever();
                try {
                    fFmpegMediaMetadataRetriever.setDataSource(file.getDownloadPath());
                    // 提取第一帧（时间戳为0），并缩放到 100x100
                    Bitmap bitmap = fFmpegMediaMetadataRetriever.getScaledFrameAtTime(0, 100, 100);
                    if (bitmap != null) {
                        // This writes to file.getThumbnailUrl(), which is the same path loadThumb
                        // passed in as thumbUrl.
                        saveBitmap(file.getThumbnailUrl(), bitmap);
                        bitmap.recycle();
                    }
                } catch (Throwable e) {
                    // Failures are only logged. The notification below still runs, so waiting
                    // views are asked to display the path even if nothing was written.
                    e.printStackTrace();
                }finally {
                    // 必须释放资源！
                    try {
                        fFmpegMediaMetadataRetriever.release();
                    } catch (Throwable e) {}

                }
                if(Thread.currentThread().isInterrupted()){
                    return;
                }
            }
            // 回到主线程更新 UI
            ArchTaskExecutor.getMainThreadExecutor().execute(() -> {
                notifyThumbnailReady(thumbUrl);
            });
        } catch (Throwable e) {
            e.printStackTrace();
        }finally {
            // 任务完成后，从 map 中移除自己
            pendingTasks.remove(thumbUrl);
        }
    }

    /**
     * 通知所有等待该缩略图的 View 更新
     */
    public final void notifyThumbnailReady(String thumbUrl) {
        // The whole list is removed, so each batch of waiters is told only once; views queued
        // after this start a new list.
        CopyOnWriteArrayList<WeakReference<ImageView>> viewRefs = pendingViews.remove(thumbUrl);
        if (viewRefs == null) return;

        for (WeakReference<ImageView> ref : viewRefs) {
            ImageView iv = ref.get();
            // 再次校验 ImageView 的 Tag 是否依然匹配（防止快速滑动导致的 View 复用）
            if (iv != null && thumbUrl.equals(iv.getTag(R.string.jieli_thumb_key))) {
                ImageLoader.getInstance().displayImage(thumbUrl, iv);
            }
        }
    }

    /**
     * View 回收时调用，清理无效引用
     */
    public void onViewRecycled(ImageView imageView) {
        if (imageView == null) return;
        // The tag holds the last thumbnail path set by loadThumb. A view that never got one is
        // ignored.
        Object tag = imageView.getTag(R.string.jieli_thumb_key);
        if (tag != null) {
            String thumbUrl = String.valueOf(tag);
            removePendingView(thumbUrl, imageView);
        }
    }

    @Override
    public void resume() {

    }

    /**
     * 从待通知列表中移除特定 View
     *
     * @param thumbUrl       缩略图路径
     * @param targetImageView 目标 ImageView
     */
    public void removePendingView(String thumbUrl, ImageView targetImageView) {
        // 获取该 URL 对应的监听列表
        CopyOnWriteArrayList<WeakReference<ImageView>> viewRefs = pendingViews.get(thumbUrl);
        if (viewRefs == null) {
            return;
        }

        // 遍历列表，移除匹配的 ImageView 或已被回收的弱引用
        for (Iterator<WeakReference<ImageView>> iterator = viewRefs.iterator(); iterator.hasNext(); ) {
            WeakReference<ImageView> ref = iterator.next();
            ImageView iv = ref.get();
            // 移除条件：引用已失效（null）或持有的就是目标 View
            if (iv == null || iv == targetImageView) {
                viewRefs.remove(ref);
            }
        }

        // 如果列表为空，清理 map 本身，防止内存泄漏
        if (viewRefs.isEmpty()) {
            pendingViews.remove(thumbUrl);
            // Interrupting the task lets createThumbnail bail out at its interrupt checks before
            // extracting or notifying.
            Future<?> task = pendingTasks.remove(thumbUrl);
            if (task != null && !task.isDone() && !task.isCancelled()) {
                task.cancel(true);
            }
        }
    }

    @Override
    public void stop() {
        try {
            // Shutdown errors are ignored. Clearing pendingViews afterwards makes any notification
            // still posted by a finishing task find no list and return.
            poolProxy.shutdownNow();
        } catch (Throwable e) {
        }
        pendingTasks.clear();
        pendingViews.clear();
    }

    public final void addPendingView(String key, ImageView view) {
        // computeIfAbsent creates the list atomically per path. Queuing the same view twice adds
        // two references, and both are displayed when the path is ready.
        CopyOnWriteArrayList<WeakReference<ImageView>> list = pendingViews.computeIfAbsent((key), k -> new CopyOnWriteArrayList<>());
        list.add(new WeakReference<>(view));
    }

    /**
     * 保存 Bitmap 到本地
     */
    public static void saveBitmap(String filePath, Bitmap bitmap) {
        // Missing parent directories are created first. Write errors are only logged, which can
        // leave a partial or empty file at the path.
        File file = new File(filePath);

        // 1. 检查并创建目录
        File parentDir = file.getParentFile();
        if (parentDir != null && !parentDir.exists()) {
            parentDir.mkdirs();
        }

        // 2. 使用 Try-with-Resources 确保流自动关闭 (Java 7+)
        try (FileOutputStream out = new FileOutputStream(file)) {
            // 质量设为 75
            bitmap.compress(Bitmap.CompressFormat.JPEG, 75, out);
            out.flush(); // 确保数据完全写入硬盘
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
