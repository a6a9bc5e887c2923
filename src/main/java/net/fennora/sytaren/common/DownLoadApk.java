/*
 * Downloads an application update or a patch file over HTTP on a background thread, checks its MD5
 * against an expected sum, and then either launches the package installer or hands the patch to
 * CrashReport. downloadNewApk reads the request from an Intent and queues a 1200 message. The
 * handler then starts DownloadNewApkThread, which streams the file to the download directory and
 * posts start (1109), progress (UPDATE_START) and failure (1107) messages back to the same
 * handler. The handler keeps one ongoing notification under id 1, and at 100 percent it picks
 * install or patch by the file name in the message, then resets state. The static downloading flag
 * is shared by all instances and blocks a second download until resetState clears it.
 */
package net.fennora.sytaren.common;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Message;
import android.text.TextUtils;
import android.widget.RemoteViews;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import cn.trinea.android.common.util.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import net.fennora.sytaren.ActivityStackManager;
import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.CrashReport;
import net.fennora.sytaren.MobclickAgent;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.field.Motion;
import net.fennora.sytaren.common.field.NewMotion;
import net.fennora.sytaren.common.utils.CToast;
import net.fennora.sytaren.utils.Config;
import net.fennora.sytaren.utils.FileStorageManager;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.MD5Utils;
import net.fennora.sytaren.utils.PendingIntentUtil;
import net.fennora.sytaren.utils.WeakReferenceHandler;

public class DownLoadApk {

    /**
     * Message code for progress updates: arg1 carries the percent, arg2 the total byte length and
     * obj the target file name. The other codes (1107 failure, 1109 started, 1200 start request)
     * are written as literals in the handler and the thread.
     */
    public static final int UPDATE_START = 1106;
    private NotificationManager notificationManager;
    private DownloadAPKHandler handler;

    /**
     * Expected MD5 of the downloaded file, taken from the request intent's FILE_SUM extra and
     * compared in installApk and handlePatch.
     */
    private String fileSum = "";
    /**
     * Static, so the flag is shared by every instance; startDownload sets it, and only resetState
     * clears it, after completion or failure.
     */
    private static boolean downloading = false;
    /**
     * When true, no progress notification, no start toast and no installer launch happen;
     * resetState returns it to false.
     */
    private boolean silentDownload = false;
    private boolean isPatch = false;
    private Context context;

    DownLoadApk(){
        // The application context is used for every system service, string lookup and
        // startActivity call below.
        context = MainApplication.getInstance();
    }

    protected boolean getDownloadState() {
        return downloading;
    }

    static boolean isDownloading() {
        return downloading;
    }

    protected void clearNotification() {
        // notificationManager is only assigned once a progress notification is shown, so it stays
        // null for silent downloads and cancel is skipped.
        if (notificationManager != null) {
            notificationManager.cancel(1);
        }
    }

    /**
     * 下载新版本时更新进度notification
     */
    static void showProgressNotification(DownLoadApk downLoadApk, int percent, int length) {
        // Called for every progress message, so the notification is rebuilt and re-posted under
        // the same id 1, replacing the previous one.
        if (!downLoadApk.silentDownload) {
            downLoadApk.notificationManager = (NotificationManager) downLoadApk.context.getSystemService(Context.NOTIFICATION_SERVICE);
            RemoteViews remoteViews = new RemoteViews(downLoadApk.context.getPackageName(), R.layout.update_download_notification);
            remoteViews.setImageViewResource(R.id.iv_icon, R.mipmap.icon);
            remoteViews.setTextViewText(R.id.tv_app_name, downLoadApk.context.getString(R.string.app_name));
            remoteViews.setProgressBar(R.id.pb, 100, percent, false);
            remoteViews.setTextViewText(R.id.tv_progress, downLoadApk.context.getString(R.string.update_download_progress) + "  " + percent + "%");
            float total = length / 1024f / 1024f;
            // Truncates to one decimal place rather than rounding: 3,500,000 bytes gives
            // 3.3378906, which is cut after the digit following the dot to "3.3M".
            String sizeStr = String.valueOf(total).substring(0, String.valueOf(total).lastIndexOf(".") + 2) + "M";
            remoteViews.setTextViewText(R.id.tv_total, sizeStr);

            NotificationCompat.Builder builder = new NotificationCompat.Builder(downLoadApk.context);
            String buildFlavor = Config.getBuildFlavor();
            // The channel id is the build flavor and must match setChannelId below so the
            // notification is posted to this channel.
            NotificationChannel mChannel = new NotificationChannel(buildFlavor, buildFlavor, NotificationManager.IMPORTANCE_LOW);
            // 配置通知渠道的属性
            mChannel.setDescription(buildFlavor);
            // 设置通知出现时的闪灯（如果 android 设备支持的话）
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.RED);
            if (null != downLoadApk.notificationManager) downLoadApk.notificationManager.createNotificationChannel(mChannel);
            // setOngoing keeps the notification from being swiped away while the download runs;
            // clearNotification removes it.
            builder.setContent(remoteViews).setTicker("").setWhen(0).setPriority(NotificationCompat.PRIORITY_DEFAULT).setOngoing(true).setDefaults(Notification.DEFAULT_LIGHTS).setChannelId(Config.getBuildFlavor())
                    .setSmallIcon(R.mipmap.icon);
            android.content.Intent intent = new android.content.Intent();
            intent.setAction("net.fennora.sytaren.action.home");
            intent.setFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
            Notification notification = builder.build();
            // Tapping the notification opens the activity that answers the action set above, in a
            // new task because the context is not an activity.
            notification.contentIntent = PendingIntentUtil.getActivity(downLoadApk.context, 0, intent);
            if (null != downLoadApk.notificationManager) downLoadApk.notificationManager.notify(1, notification);
        }
    }

    static class DownloadAPKHandler extends WeakReferenceHandler<DownLoadApk> {
        public DownloadAPKHandler(DownLoadApk instance) {
            super(instance);
        }

        @Override
        public void handleMessage(Message msg) {
            // The handler holds the downloader weakly; if it has been collected, queued messages
            // are dropped.
            DownLoadApk downLoadApk = super.mWeakReferenceInstance.get();
            if (null == downLoadApk) return;
            switch (msg.what) {
                case UPDATE_START:
                    int percent = msg.arg1;
                    int totalLength = msg.arg2;
                    L.v("DownLoadApk", "DownlaodStart() length:" + totalLength + ",progress:" + percent);
                    showProgressNotification(downLoadApk, percent, totalLength);
                    // Order matters: the 100 percent notification is shown and then cancelled at
                    // once, and resetState runs only after the file has been handed on.
                    if (percent == 100) {
                        downLoadApk.clearNotification();
                        String objStr = msg.obj == null ? "" : msg.obj.toString();
                        // The file name sent by the thread selects the next step: "update.apk"
                        // goes to installApk, while "patch_signed_7zip.apk" is not a suffix of
                        // "update.apk" and goes to handlePatch.
                        if ("update.apk".endsWith(objStr)) {
                            installApk(downLoadApk);
                        } else {
                            handlePatch(downLoadApk);
                        }
                        resetState(downLoadApk);
                    }
                    break;
                case 1107:
                    downLoadApk.clearNotification();
                    CToast.show(R.string.update_faiure);
                    String filePath = (String) msg.obj;
                    // Removes the partial file named in the message so a later attempt starts from
                    // a new file.
                    FileUtils.deleteFile(new File(FileStorageManager.getDownloadDir(), filePath).getAbsolutePath());
                    resetState(downLoadApk);
                    break;
                case 1109:
                    if (!downLoadApk.silentDownload) {
                        // Patch downloads also skip the start toast, even when not silent.
                        if (!downLoadApk.isPatch)
                            CToast.show(R.string.update_start_download);
                    }
                    break;

                case 1200:
                    String url = (String) msg.obj;
                    // arg1 is 1 for a patch request and 0 for a full package, as set in
                    // downloadNewApk.
                    if(msg.arg1 == 1){
                        startDownload(downLoadApk, url, "patch_signed_7zip.apk");
                    }else{
                        startDownload(downLoadApk, url, "update.apk");
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    }

    static void handlePatch(DownLoadApk downLoadApk){
        File patchFile = new File(FileStorageManager.getDownloadDir(), "patch_signed_7zip.apk");
        // The patch is only applied when its MD5 matches the expected sum; otherwise the file is
        // deleted and the mismatch reported, and either outcome is recorded through MobclickAgent.
        String localMd5 = MD5Utils.getFileMD5(patchFile);
        L.d("DownLoadApk", "patchTinker server MD5:" + downLoadApk.fileSum + "localMD5:" + localMd5);
        NewMotion newMotion;
        Motion motion;
        if (localMd5.equals(downLoadApk.fileSum)) {
            // 热修复补丁
            CrashReport.onReceiveUpgradePatch(downLoadApk.context, patchFile.getAbsolutePath());
            newMotion = NewMotion.GLOBAL_STATUS;
            motion = Motion.TINKER_UPGRADEPATCH;
        } else {
            patchFile.delete();
            L.e("DownLoadApk", "patchTinker local md5:" + localMd5 + " server md5:" + downLoadApk.fileSum);
            CrashReport.postCatchedException(new Exception("patchTinker local md5:" + localMd5 + " server md5:" + downLoadApk.fileSum));
            newMotion = NewMotion.GLOBAL_STATUS;
            motion = Motion.TINKER_MD5_NOT_MATCH;
        }
        MobclickAgent.onAction(newMotion, motion.toString());
    }

    /**
     * Clears both flags so the next downloadNewApk call can start; isPatch and fileSum are
     * overwritten by that call instead.
     */
    static void resetState(DownLoadApk downLoadApk) {
        downloading = false;
        downLoadApk.silentDownload = false;
    }

    static void installApk(DownLoadApk downLoadApk) {
        File saveFile = new File(FileStorageManager.getDownloadDir(), "update.apk");
        String localMd5 = MD5Utils.getFileMD5(saveFile);
        L.d("DownLoadApk", "server MD5:" + downLoadApk.fileSum + "localMD5:" + localMd5);
        // A mismatched or incomplete file is deleted and reported instead of being offered for
        // installation.
        if (localMd5.equals(downLoadApk.fileSum)) {
            boolean isSilentSDK = downLoadApk.silentDownload;
            // In silent mode the verified file stays in the download directory and nothing is
            // launched.
            if (isSilentSDK) {
                return;
            }
            // When installs from this app are already allowed, the installer is launched and the
            // method returns. Otherwise the permission is requested on the top activity (request
            // code 9100), and the installer intent below is still started.
            if(downLoadApk.context.getPackageManager().canRequestPackageInstalls()){
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // The file is shared through the app's FileProvider authority (package name plus
                // ".fileprovider") with read permission granted, so the installer can open it.
                intent.setDataAndType(FileProvider
                        .getUriForFile(downLoadApk.context, downLoadApk.context.getPackageName() + ".fileprovider",
                                saveFile), "application/vnd.android.package-archive");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                downLoadApk.context.startActivity(intent);
                return;
            }else{
                Activity activity = ActivityStackManager.getInstance().getTopActivity();
                if(activity != null){
                    ActivityCompat.requestPermissions(activity, new String[] {Manifest.permission.REQUEST_INSTALL_PACKAGES}, 9100);
                }
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(FileProvider
                            .getUriForFile(downLoadApk.context, downLoadApk.context.getPackageName() + ".fileprovider",
                                            saveFile),
                    "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            downLoadApk.context.startActivity(intent);
        } else {
            FileUtils.deleteFile(saveFile.getAbsolutePath());
            L.e("DownLoadApk", "local md5:" + localMd5 + " server md5:" + downLoadApk.fileSum);
            CrashReport.postCatchedException(new Exception("local md5:" + localMd5 + " server md5:" + downLoadApk.fileSum));
        }
    }

    /**
     * Expects the extras URL, FILE_SUM, isPATCH and SILENCE_DOWNLOAD; the request is ignored when
     * the URL is empty or a download is running or queued.
     */
    public void downloadNewApk(Intent intent) {
        // Avoid leak context
        if (this.handler == null) {
            this.handler = new DownloadAPKHandler(this);
        }
        // These fields are set before the guard below, so even an ignored request replaces the
        // values the running download will be checked against.
        this.fileSum = intent.getStringExtra("FILE_SUM");
        this.isPatch = intent.getBooleanExtra("isPATCH", false);
        this.silentDownload = intent.getBooleanExtra("SILENCE_DOWNLOAD", false);
        String url = intent.getStringExtra("URL");
        // downloading only becomes true when the queued 1200 message is handled, so
        // hasMessages(1200) covers the gap between queueing and starting.
        if (downloading || TextUtils.isEmpty(url) || handler.hasMessages(1200)) {
            return;
        }
        Message message = handler.obtainMessage();
        message.obj = url;
        if(isPatch){
            message.arg1 = 1;
        }else{
            message.arg1 = 0;
        }
        message.what = 1200;
        handler.sendMessage(message);
    }

    static void startDownload(DownLoadApk downLoadApk, String url, String fileName) {
        // Set before the thread starts so a new request arriving meanwhile is rejected by
        // downloadNewApk.
        downloading = true;
        // Created as an inner-class instance, so the thread posts to this downloader's handler.
        DownloadNewApkThread downFile = downLoadApk.new DownloadNewApkThread("downFile", url, fileName);
        downFile.setPriority(Thread.NORM_PRIORITY);
        downFile.setUncaughtExceptionHandler(CBThreadPoolExecutor.sThreadUncaughtExceptionHandler);
        downFile.start();
    }

    private class DownloadNewApkThread extends Thread {
        private String url;
        private String fileName;
        /**
         * Time of the last progress message. It starts at 0, so the first chunk of a download with
         * a known length is reported at once.
         */
        private long lastReportTime = 0;

        DownloadNewApkThread(String threadName, String urlStr, String fileName) {
            super(threadName);
            this.url = urlStr;
            this.fileName = fileName;
            setUncaughtExceptionHandler(CBThreadPoolExecutor.sThreadUncaughtExceptionHandler);
        }

        @Override
        public void run() {
            try {
                URL u = new URL(url);
                HttpURLConnection urlConnection = (HttpURLConnection) u.openConnection();
                urlConnection.setRequestMethod("GET");
                urlConnection.connect();
                // getContentLength returns -1 when the server gives no length; that case is
                // handled after the loop.
                int length = urlConnection.getContentLength();
                InputStream inputStream = urlConnection.getInputStream();
                FileOutputStream fos = null;
                if (inputStream != null) {
                    File file = new File(FileStorageManager.getDownloadDir(), fileName);
                    fos = new FileOutputStream(file);
                    // 1109 tells the handler the file is open and bytes are about to be written,
                    // which triggers the start toast.
                    Message uiMsg = handler.obtainMessage();
                    uiMsg.what = 1109;
                    handler.sendMessage(uiMsg);
                    int readSize;
                    byte[] buffer = new byte[8 * 1024];
                    long totalRead = 0;
                    while ((readSize = inputStream.read(buffer)) != -1) {
                        fos.write(buffer, 0, readSize);
                        totalRead += readSize;
                        long now = System.currentTimeMillis();
                        // Progress is throttled to at most one message per 1500 ms, and the chunk
                        // that brings totalRead to exactly length always sends one, so the handler
                        // sees 100 percent. Example: 4,194,304 of 8,388,608 bytes gives arg1 = 50.
                        if ((length > 0 && now - lastReportTime > 1500) || totalRead == length) {
                            Message msg = handler.obtainMessage();
                            // totalRead is a long, so totalRead * 100 does not overflow for large
                            // files before the cast.
                            msg.arg1 = (int) (totalRead * 100 / length);
                            msg.arg2 = length;
                            msg.what = UPDATE_START;
                            msg.obj = fileName;
                            handler.sendMessage(msg);
                            lastReportTime = now;
                        }
                    }
                    // With no known length, no progress was sent in the loop, so a single 100
                    // percent message carries the number of bytes read as arg2.
                    if (length <= 0) {
                        Message msg = handler.obtainMessage();
                        msg.arg1 = 100;
                        msg.arg2 = (int) totalRead;
                        msg.what = UPDATE_START;
                        msg.obj = fileName;
                        handler.sendMessage(msg);
                    }
                }
                if (fos != null) {
                    fos.flush();
                    fos.close();
                }
                urlConnection.disconnect();
            } catch (Throwable e) {
                L.e("DownLoadApk", e);

                Message msg = handler.obtainMessage();
                msg.what = 1107;
                msg.obj = fileName;
                handler.sendMessage(msg);
                CrashReport.postCatchedException(e);
            }
        }
    }
}
