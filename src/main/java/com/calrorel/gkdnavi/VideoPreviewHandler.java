/*
 * Message handler for the video preview screen, running on the given looper. Message 1 refreshes
 * the progress and re-arms itself while the player plays. Message 3 hides the progress dialog and
 * offers to open the Wi-Fi settings.
 */
package com.calrorel.gkdnavi;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.calrorel.gkdnavi.utils.WifiUtil;
import com.calrorel.gkdnavi.widget.dialog.NoticeDialog;

public final class VideoPreviewHandler extends Handler {
    public final VideoPreviewActivity activity;

    public VideoPreviewHandler(VideoPreviewActivity activity, Looper looper) {
        super(looper);
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (msg.what == 1) {
            int i = this.activity.setProgress();
            if (this.activity.videoview.isPlaying()) {
                // The delay aligns ticks to whole seconds; for example, at 4200 ms the next update
                // comes after 800 ms. Once playback stops, the loop ends.
                sendEmptyMessageDelayed(1, (long) (1000 - (i % 1000)));
            }
        } else if (msg.what == 3) {
            this.activity.hidepDialog();
            // No dialog is built for a finishing activity; confirming opens the Wi-Fi settings,
            // cancel has no action, and any error while showing is printed and ignored.
            if (!this.activity.isFinishing()) {
                try {
                    new NoticeDialog(((BaseActivity) activity).mContext).setTitle(activity.getString(com.garsavex.resource.R.string.notice))
                            .setMessage(com.garsavex.resource.R.string.wifi_checkmessage).setOnConfirmClickListener(activity.getString(com.garsavex.resource.R.string.confirm),
                                    () -> WifiUtil.getInstance().gotoWifiSetting(((BaseActivity) activity).mContext)
                            ).setOnCancelClickListener(activity.getString(com.garsavex.resource.R.string.cancel), null)
                            .show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
