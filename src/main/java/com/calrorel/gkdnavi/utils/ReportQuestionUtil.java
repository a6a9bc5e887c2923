package com.calrorel.gkdnavi.utils;

import com.calrorel.gkdnavi.question.api.OssUploadParam;

import java.util.List;

/**
 * Uploads the log files of a problem report to the report file store (the "dashcam.report.store"
 * setting, by default the app's store); the report then names the stored files' URLs.
 */
public final class ReportQuestionUtil {

    /** The setting (system property) naming the report file store, ending in "/". */
    public static final String STORE_PROPERTY = "dashcam.report.store";
    /**
     * Used whenever the property is unset.
     */
    public static final String DEFAULT_STORE = "https://bikecam-log.oss.example/log/";

    /** Called on the thread that started the upload. */
    public interface MultiUploadCallBack {
        /** urls: one String a file, in the given order */
        void onUploadComplete(List urls);

        void onUploadFail();

        /** progress: 0..100 over all files */
        void onUploading(int progress);
    }

    private static final ReportQuestionUtil instance = new ReportQuestionUtil();

    public static ReportQuestionUtil getInstance() {
        return instance;
    }

    public static String storeUrl() {
        // Read at every upload, so a changed property applies to the next report.
        return System.getProperty(STORE_PROPERTY, DEFAULT_STORE);
    }

    /**
     * Uploads the files one after the other; one failure fails the whole report upload.
     */
    public void postFile2OSS(List<OssUploadParam> params, MultiUploadCallBack callBack) {
        // Returns at once. Results come later through the controller's handler, on the thread that
        // called this.
        new UploadController(params, storeUrl(), callBack).start();
    }
}
