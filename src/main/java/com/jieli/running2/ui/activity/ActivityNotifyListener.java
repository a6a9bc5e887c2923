/*
 * Handles device notifications for JieliVideoFileActivity. Keep-alive notifications and those
 * without a topic are dropped. For the forward and behind media list topics, a valid path is
 * turned into a download URL and fetched by HttpManager with a VideoFileHttpCallback. Each failure
 * path instead cancels handler message 1, then shows a toast and hides loading through
 * runOnUiThread. FILES_DELETE hands the deleted path to the cyclic video fragment's presenter.
 */
package com.jieli.running2.ui.activity;

import android.text.TextUtils;
import android.util.Log;

import com.calrorel.gkdnavi.utils.LogUtils;
import com.jieli.lib.dv.control.json.bean.NotifyInfo;
import com.jieli.lib.dv.control.receiver.listener.OnNotifyListener;
import com.jieli.running2.util.AppUtils;
import com.jieli.running2.util.ClientManager;
import com.jieli.running2.util.Dbug;
import com.jieli.running2.util.HttpManager;
import com.garsavex.resource.R;

public final class ActivityNotifyListener implements OnNotifyListener {
    public final JieliVideoFileActivity activity;

    public ActivityNotifyListener(JieliVideoFileActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onNotify(NotifyInfo info) {
        if (info != null) {
            String topic = info.getTopic();
            // Heartbeats and empty topics return before any logging, so they never reach the
            // switch.
            if (!TextUtils.isEmpty(topic) && !topic.equals("CTP_KEEP_ALIVE")) {
                Dbug.e(this.activity.TAG, "Topic=" + info.getTopic());
                info.getErrorType();
                switch (topic) {
                    case "FORWARD_MEDIA_FILES_LIST":
                    case "BEHIND_MEDIA_FILES_LIST":
                        // A list notification without params counts as a failed fetch, so loading
                        // stops with the failure toast and nothing is downloaded.
                        if (info.getParams() == null) {
                            activity.mHandler.removeMessages(1);
                            activity.runOnUiThread(() -> {
                                activity.showShortToast(R.string.get_filelist_fail);
                                activity.hideLoading();
                            });
                            return;
                        } else {
                            String type = info.getParams().get("type");
                            // A type of "0" ends the request with the no-media-files toast instead
                            // of an error, before the path is read.
                            if ("0".equals(type)) {
                                activity.mHandler.removeMessages(1);
                                activity.runOnUiThread(() -> {
                                    activity.showShortToast(R.string.device_no_media_files);
                                    activity.hideLoading();
                                });
                                return;
                            }
                            String currentPath = info.getParams().get("path");
                            LogUtils.e("requestFileMsgText::topic::" + topic + ",path=" + currentPath);
                            if (!TextUtils.isEmpty(currentPath)) {
                                // The camera type is computed from the same path and passed to the
                                // callback along with this listener.
                                int bytetag = AppUtils.getCameraType(currentPath);
                                String url = AppUtils.formatUrl(ClientManager.getClient().getAddress(), 8080, currentPath);
                                Dbug.w(activity.TAG, "url=" + url);
                                // Unlike the other failure branches, an empty URL also calls
                                // updateDeviceFileList after queuing the toast.
                                if (TextUtils.isEmpty(url)) {
                                    activity.mHandler.removeMessages(1);
                                    activity.runOnUiThread(() -> {
                                        activity.showShortToast(R.string.device_no_media_files);
                                        activity.hideLoading();
                                    });
                                    activity.updateDeviceFileList();
                                } else {
                                    HttpManager.downloadFile(url, new VideoFileHttpCallback(this, bytetag));
                                }
                            } else {
                                // A list notification whose path is missing or empty is reported
                                // as a failed fetch.
                                activity.mHandler.removeMessages(1);
                                activity.runOnUiThread(() -> {
                                    activity.showShortToast(R.string.get_filelist_fail);
                                    activity.hideLoading();
                                });
                            }
                            return;
                        }
                    case "FILES_DELETE":
                        // A delete notification without params is ignored, and an empty path is
                        // not forwarded.
                        if (info.getParams() == null) return;
                        final String delPath = info.getParams().get("path");
                        Log.e("9527", "delPath = " + delPath);
                        if (!TextUtils.isEmpty(delPath)) {
                            activity.mCyclicVideoFragment.mPresenter.DeleteVideo(delPath);
                        }
                        break;
                }

            }
        }
    }
}
