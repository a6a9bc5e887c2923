package com.calrorel.gkdnavi;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.calrorel.gkd.bean.BasePageBean;
import com.calrorel.gkd.httputils.HttpUtil;
import com.calrorel.gkdnavi.utils.executor.ArchTaskExecutor;
import com.example.ipcamera.application.BsdzApplication;
import com.garsavex.resource.R;
import com.calrorel.gkdnavi.widget.dialog.NoticeDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Asks the update server for the newest app version; when it is newer than the installed one the
 * user may download it, and the APK is installed once its MD5 matches. UpdateHandler handles the
 * failed states (2 download failed, 3 MD5 mismatch).
 */
public class CheckVersionTask {

    public static final String URL_CHECK_VERSION = "https://update.example:8443/app/checkVersion";

    /**
     * The server's answer.
     */
    public static class VersionBean extends BasePageBean {
        public VersionData data;

        public static class VersionData {
            public int versionCode;
            public String versionName;
            public String url;
            public String md5;
            public String description;
        }
    }

    public static class VersionParam {
        public String packageName;
        public int versionCode;
    }

    public final Activity activity;
    /** whether "latest version" and failures are shown (a check the user asked for) */
    public final boolean showResult;
    public final UpdateHandler handler = new UpdateHandler(this);

    public CheckVersionTask(Activity activity, boolean showResult) {
        this.activity = activity;
        this.showResult = showResult;
    }

    public void execute() {
        VersionParam param = new VersionParam();
        param.packageName = activity.getPackageName();
        param.versionCode = BsdzApplication.getInstance().getAppVersion();
        // Goes to the cloud setting's host when that setting is set.
        HttpUtil.getInstance().requestGet(com.calrorel.gkd.contacts.RequestMethods.cloudUrl(URL_CHECK_VERSION), param, VersionBean.class, this::onVersion);
    }

    public void onVersion(VersionBean bean) {
        // The answer may arrive after the screen has closed; nothing is shown then.
        if (activity.isFinishing()) {
            return;
        }
        if (bean == null || bean.ret != 0 || bean.data == null) {
            if (showResult) {
                // ret -1 is HttpUtil's failure bean, so it means no network. Any other non-zero
                // ret, or missing data, reads as up to date.
                Toast.makeText(activity, bean != null && bean.ret == -1 ? R.string.nonetwork : R.string.latest_version, Toast.LENGTH_SHORT).show();
            }
            return;
        }
        VersionBean.VersionData data = bean.data;
        // An equal versionCode counts as current; only a higher one offers the update.
        if (data.versionCode <= BsdzApplication.getInstance().getAppVersion()) {
            if (showResult) {
                Toast.makeText(activity, R.string.latest_version, Toast.LENGTH_SHORT).show();
            }
            return;
        }
        // Uses versionName as the message when the server sends no description.
        new NoticeDialog(activity)
                .setTitle(activity.getString(R.string.notice))
                .setMessage(data.description == null ? data.versionName : data.description)
                .setOnCancelClickListener(activity.getString(R.string.cancel), null)
                .setOnConfirmClickListener(activity.getString(R.string.confirm), () -> download(data))
                .show();
    }

    public void download(VersionBean.VersionData data) {
        File apk = new File(BsdzApplication.getInstance().getDownloadPath(), "update.apk");
        // Saved as ".temp" and renamed on completion, so a partial file is never taken for the
        // APK.
        HttpUtil.getInstance().download(data.url, apk.getAbsolutePath() + ".temp", new HttpUtil.DownloadCallback() {
            @Override
            public void onDownloading(int progress) {
            }

            @Override
            public void onDownloadComplete(String savePath) {
                // Hashing reads the whole file, so it runs off the main thread; install goes back
                // to it through runOnUiThread.
                ArchTaskExecutor.getIOThreadExecutor().execute(() -> {
                    try {
                        // A missing md5 counts as a mismatch. Case is ignored because fileMD5
                        // returns lower-case hex.
                        if (data.md5 != null && data.md5.equalsIgnoreCase(fileMD5(savePath))) {
                            BsdzApplication.mIsDownloadedAPK = true;
                            activity.runOnUiThread(() -> install(new File(savePath)));
                        } else {
                            handler.sendEmptyMessage(3);
                        }
                    } catch (IOException e) {
                        // An unreadable file is treated like a mismatch.
                        handler.sendEmptyMessage(3);
                    }
                });
            }

            @Override
            public void onDownloadFail() {
                handler.sendEmptyMessage(2);
            }
        });
    }

    public void install(File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", apk);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apk);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // Needed because the installer is started as a separate task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    /**
     * Lower-case hex MD5 of the file.
     */
    public static String fileMD5(String path) throws IOException {
        try (InputStream in = new FileInputStream(path)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // Reads 8 KiB at a time, so memory stays flat for any APK size.
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            // BigInteger(1, …) reads the digest as positive, and %032x pads it, so the result is
            // always 32 hex digits. A digest starting 0x0a gives "0a…", not "a…".
            return String.format("%032x", new BigInteger(1, digest.digest()));
        } catch (NoSuchAlgorithmException e) {
            // MD5 is always available; the exception is wrapped so callers handle only
            // IOException.
            throw new IOException(e);
        }
    }
}
