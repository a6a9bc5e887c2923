package com.calrorel.gkdnavi.utils;

import com.calrorel.gkd.httputils.OkhttpProvider;
import com.calrorel.gkdnavi.question.api.OssUploadParam;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * One upload of report files: each file is PUT to the store under its name on a background
 * thread; UploadMessageHandler hands progress (3), the URLs (1) or the failure (2) to the
 * listener on the thread that made the controller.
 */
public final class UploadController {
    private static final MediaType OCTET = MediaType.parse("application/octet-stream");

    public final ReportQuestionUtil.MultiUploadCallBack uploadListener;
    public final UploadMessageHandler handler;
    private final List<OssUploadParam> params;
    private final String store;

    public UploadController(List<OssUploadParam> params, String store, ReportQuestionUtil.MultiUploadCallBack listener) {
        // Copied, so later changes to the caller's list do not affect this upload.
        this.params = new ArrayList<>(params);
        // The trailing "/" makes store + objectName a path below the store.
        this.store = store.endsWith("/") ? store : store + "/";
        this.uploadListener = listener;
        this.handler = new UploadMessageHandler(this);
    }

    public void start() {
        new Thread(this::upload, "report-upload").start();
    }

    private void upload() {
        long total = 0;
        for (OssUploadParam p : params) {
            // A negative size counts as 0.
            total += Math.max(p.fileSize, 0);
        }
        long done = 0;
        ArrayList<String> urls = new ArrayList<>();
        try {
            for (OssUploadParam p : params) {
                File file = new File(p.filePath);
                String url = store + p.objectName;
                Request request = new Request.Builder().url(url).put(RequestBody.create(file, OCTET)).build();
                // try-with-resources closes the response, which releases its connection.
                try (Response response = OkhttpProvider.getOkHttpClient().newCall(request).execute()) {
                    if (!response.isSuccessful()) {
                        // Any non-2xx code fails the whole upload; files uploaded before it stay
                        // in the store.
                        throw new IOException("upload " + p.objectName + ": HTTP " + response.code());
                    }
                }
                urls.add(url);
                done += Math.max(p.fileSize, 0);
                // Progress goes by bytes, so 30 of 120 bytes gives 25. With no size known it goes
                // by file count, so 1 of 4 files gives 25.
                int progress = total > 0 ? (int) (done * 100 / total) : urls.size() * 100 / params.size();
                handler.obtainMessage(3, progress).sendToTarget();
            }
            // The URLs are in the order of params.
            handler.obtainMessage(1, urls).sendToTarget();
        } catch (IOException | RuntimeException e) {
            LogUtils.e("report upload failed", e);
            handler.obtainMessage(2).sendToTarget();
        }
    }
}
