/*
 * Message handler for the panorama preview screen, with the work chosen by the what code. Code 1
 * refreshes the progress display and reschedules itself while the active player plays. Code 3
 * hides the progress dialog and offers the Wi-Fi settings. Codes 4 and 5 lock and unlock the
 * playback controls around a file change and set inFilechange, which PanoFrameRunnable checks so
 * that it sends 5 when a frame of the new file arrives.
 */
package com.calrorel.gkdnavi;

import android.os.Handler;
import android.os.Message;

import com.calrorel.gkdnavi.utils.WifiUtil;
import com.calrorel.gkdnavi.widget.dialog.NoticeDialog;

public final class PanoPreviewHandler extends Handler {
    public final PanoVideoPreviewActivity activity;

    public PanoPreviewHandler(PanoVideoPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 1: {
                // setProgress returns the current position in ms, and the next tick is aligned to
                // the next whole second; for example, at 2350 ms the delay is 1000 - 350 = 650 ms.
                int i = this.activity.setProgress();
                // A currentPlayer of 0 selects the local player and any other value selects the
                // online one; once the chosen player stops, the loop ends until message 1 is sent
                // again.
                if (this.activity.currentPlayer == 0) {
                    if (this.activity.mPanoCamViewLocal.isPlaying())
                        sendEmptyMessageDelayed(1, (long)(1000 - i % 1000));
                    break;
                }
                if (this.activity.mPanoCamViewOnline.isPlaying())
                    sendEmptyMessageDelayed(1, (long)(1000 - i % 1000));
                break;
            }
            case 3: {
                this.activity.hidepDialog();
                // The dialog is skipped when the activity is finishing, so no dialog is attached
                // to a closing screen.
                if (!this.activity.isFinishing()) {
                    (new Thread(() -> activity.handler.post(() -> {
                        // Confirming opens the Wi-Fi settings and cancel has no action; any
                        // exception from building or showing the dialog is printed and swallowed.
                        try {
                            (new NoticeDialog(((BaseActivity) activity).mContext)).setTitle(activity.getString(com.garsavex.resource.R.string.notice)).setMessage(com.garsavex.resource.R.string.wifi_checkmessage).setOnConfirmClickListener(activity.getString(com.garsavex.resource.R.string.confirm), ()-> WifiUtil.getInstance().gotoWifiSetting(((BaseActivity) activity).mContext)).setOnCancelClickListener(activity.getString(com.garsavex.resource.R.string.cancel), null).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }))).start();
                }
                break;
            }
            case 4: {
                // Marks a file change as in progress and makes all six controls unclickable, so no
                // navigation, play or seek can start in the meantime.
                activity.inFilechange = true;
                activity.horizontalnext.setClickable(false);
                activity.horizontalplay.setClickable(false);
                activity.horizontalprevious.setClickable(false);
                activity.verticalplay.setClickable(false);
                activity.horizontalseekbar.setClickable(false);
                activity.verticalseekbar.setClickable(false);
                break;
            }
            case 5: {
                activity.inFilechange = false;
                activity.horizontalnext.setClickable(true);
                activity.horizontalplay.setClickable(true);
                activity.horizontalprevious.setClickable(true);
                activity.verticalplay.setClickable(true);
                activity.horizontalseekbar.setClickable(true);
                activity.verticalseekbar.setClickable(true);
                break;
            }
            default: {
                break;
            }
        }
    }
}
