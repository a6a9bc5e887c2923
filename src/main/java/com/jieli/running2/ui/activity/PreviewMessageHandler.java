/*
 * Dispatches preview-screen messages by their what code: dismissing the popup menu, taking a
 * photo, starting or stopping recording, toggling real-time intercom, saving the cyclic video,
 * hiding the progress dialog and opening the stream. Photo and record commands first check that an
 * SD card is present and show a toast otherwise. Device commands go through the shared
 * ClientManager client, and the progress dialog is closed by posting code 2566 back to the
 * activity's mHandler.
 */
package com.jieli.running2.ui.activity;

import android.os.Handler;
import android.os.Message;

import com.calrorel.gkdnavi.utils.LogUtils;
import com.example.ipcamera.application.BsdzApplication;
import com.jieli.running2.util.ClientManager;
import com.jieli.running2.util.Dbug;
import com.garsavex.resource.R;

public final class  PreviewMessageHandler implements Handler.Callback{

    public final JieliPreviewActivity activity;

    public PreviewMessageHandler(JieliPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Once the activity is finishing, every message is consumed without touching its views.
        if (activity.isFinishing()){
            return true;
        }
        if (msg==null){
            return false;
        }
        switch (msg.what) {
            // 关闭弹出菜单
            case 2:
                if (activity.popupMenu!=null) {
                    activity.popupMenu.dismiss();
                }
                break;
            // 拍照
            case 2561:
                if (BsdzApplication.getApplication().isSdcardExist()) {
                    activity.showpDialog(R.string.is_take_photo);
                    // Queues code 2566 so the dialog is hidden 3000 ms later whatever the photo
                    // reply is.
                    activity.mHandler.sendEmptyMessageDelayed(2566, 3000L);
                    ClientManager.getClient().tryToTakePhoto(new SendFailedResponse(this));
                } else {
                    activity.showShortToast(R.string.wifi_sdcard);
                }
                break;
            // 录像
            case 2560:
                if (BsdzApplication.getApplication().isSdcardExist()) {
                    if (activity.recordStatus == 1) {
                        activity.showpDialog(R.string.msg_center_stop_recording);
                    } else if (activity.recordStatus == 2) {
                        activity.showpDialog(R.string.Opening_record);
                    }
                    boolean isStop;
                    // Status 2 sends isStop true and status 1 sends false; status 0 only shows a
                    // tip and any other value does nothing, both returning early.
                    switch (activity.recordStatus) {
                        case 2:
                            isStop = true;
                            break;
                        case 0:
                            activity.showShortToast(R.string.open_video_tip);
                            return false;
                        case 1:
                            isStop = false;
                            break;
                        default:
                            return false;
                    }
                    LogUtils.e("resetPlayer 00000");
                    // On result 1 both record labels follow isStop; on any other result both show
                    // stop_record and the dialog is hidden 100 ms later.
                    ClientManager.getClient().tryToRecordVideo(isStop, errCode -> {
                        if (errCode == 1) {
                            activity.tv_record.setText(isStop ? activity.getString(R.string.stop_record) : activity.getString(R.string.start_record));
                            activity.tv_record_h.setText(isStop ? activity.getString(R.string.stop_record) : activity.getString(R.string.start_record));
                        }else{
                            activity.tv_record.setText(isStop ? activity.getString(R.string.stop_record) : activity.getString(R.string.stop_record));
                            activity.tv_record_h.setText(isStop ? activity.getString(R.string.stop_record) : activity.getString(R.string.stop_record));
                            Dbug.e(activity.TAG, "Send failed");
                            activity.mHandler.sendEmptyMessageDelayed(2566, 100L);
                        }
                    });
                } else {
                    activity.showShortToast(R.string.wifi_sdcard);
                }
                break;
            case 2564:
                //对讲
                boolean open = !activity.isRtVoiceOpen;
                ClientManager.getClient().tryToRTIntercom(open, integer -> {
                });
                break;
            // 保存循环视频
            case 2565:
                // Saving the cyclic video is allowed only while recordStatus is 1.
                if (activity.recordStatus == 1) {
                    ClientManager.getClient().tryToSaveCycVideo(integer -> {
                    });
                } else {
                    activity.showShortToast(R.string.no_video_tip);
                }
                break;
            // 隐藏进度对话框
            case 2566:
                activity.hidepDialog();
                break;
            // 打开视频流
            case 2567:
                activity.tryToOpenStream();
                break;

            default:
                break;
        }
        // Returning false lets the Handler's own handleMessage run after this callback.
        return false;
    }

}
