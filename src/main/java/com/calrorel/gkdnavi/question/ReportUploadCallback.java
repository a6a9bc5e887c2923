/*
 * Receives the upload outcome for ReportQuestionActivity: success passes the file links on to
 * submitReport, and failure hides the progress dialog and shows a failure toast.
 */
package com.calrorel.gkdnavi.question;

import com.calrorel.gkdnavi.utils.ReportQuestionUtil;
import com.garsavex.resource.R;

import java.util.List;

public final class ReportUploadCallback implements ReportQuestionUtil.MultiUploadCallBack {

    public final ReportQuestionActivity activity;

    public ReportUploadCallback(ReportQuestionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onUploadComplete(List urls) {
        StringBuilder builder = new StringBuilder();
        // Each link is followed by a semicolon, so links a and b become "a;b;", and an empty list
        // gives an empty string.
        for (String url : (List<String>) urls) {
            builder.append(url).append(";");
        }
        this.activity.submitReport(builder.toString());
    }

    @Override
    public final void onUploadFail() {
        this.activity.hidepDialog();
        this.activity.showShortToast(R.string.report_fail);
    }

    @Override
    public final void onUploading(int progress) {

    }

}
