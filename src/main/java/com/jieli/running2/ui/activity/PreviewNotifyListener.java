/*
 * Reacts to device notifications for the preview activity by reading and writing its fields
 * directly. A notification goes through up to four stages. Error types 15, 16 and 17 are handled
 * first and end processing. Any other error except 0 and 1 is logged per topic and also ends
 * processing. After that, RT_TALK_CTL toggles intercom audio, and the main topic switch updates
 * recording, stream, storage and file state. The activity's flags recordStatus, isSwitchCamera and
 * isAdjustResolution carry state from one notification to the next; for example, a close-stream
 * result only reopens a stream when one of the last two flags is set.
 */
package com.jieli.running2.ui.activity;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.calrorel.gkdnavi.utils.GsonUtils;
import com.calrorel.gkdnavi.utils.LogUtils;
import com.example.ipcamera.application.BsdzApplication;
import com.jieli.lib.dv.control.intercom.IntercomManager;
import com.jieli.lib.dv.control.json.bean.NotifyInfo;
import com.jieli.lib.dv.control.player.RealtimeStream;
import com.jieli.lib.dv.control.receiver.listener.OnNotifyListener;
import com.jieli.lib.dv.control.utils.Code;
import com.jieli.running2.audio.AudioRecordManager;
import com.jieli.running2.util.AppUtils;
import com.jieli.running2.util.ClientManager;
import com.jieli.running2.util.Dbug;
import com.garsavex.resource.R;

public final class PreviewNotifyListener implements OnNotifyListener {
    public final JieliPreviewActivity previewActivity;

    public PreviewNotifyListener(JieliPreviewActivity activity) {
        previewActivity = activity;
    }

    @Override
    public final void onNotify(final NotifyInfo notifyInfo) {
        // A null notification is dropped without logging.
        if (notifyInfo == null) {
            return;
        }
        String topic = notifyInfo.getTopic();
        // This check runs before the log line below, so keep-alive messages and blank topics are
        // never logged.
        if (TextUtils.isEmpty(topic) || topic.equals("CTP_KEEP_ALIVE")) {
            return;
        }
        Dbug.e(previewActivity.TAG, "Topic = " + topic + ",param=" + GsonUtils.object2String(notifyInfo.getParams()));
        // Any error moves a recordStatus of 0 to 2, the same value the VIDEO_CTRL and VIDEO_FINISH
        // branches set for a status other than "1". A status already at 1 or 2 is left alone.
        if (notifyInfo.getErrorType() != 0 && previewActivity.recordStatus == 0) {
            previewActivity.recordStatus = 2;
        }

        // These three error types are handled whatever the topic and then return, so none of the
        // later stages runs for them.
        switch (notifyInfo.getErrorType()) {
            case 17:
                LogUtils.e("closeRTS 222");
                previewActivity.closeRTS();
                return;
            // Hides all three camera-switch controls that exist and resets the stored camera type
            // to 0. Later readers of getCameraType, such as the stream port choice and the
            // camera-switch toggle, then see type 0.
            case 15:
                Log.e("9527", "ERROR_REAR_CAMERA_OFFLINE");
                if (previewActivity.mIvPip != null && previewActivity.mIvPip.getVisibility() != View.GONE) {
                    previewActivity.mIvPip.setVisibility(View.GONE);
                }
                if (previewActivity.image_switch != null && previewActivity.image_switch.getVisibility() != View.GONE) {
                    previewActivity.image_switch.setVisibility(View.GONE);
                }
                if (previewActivity.mIvHorizontalPip != null && previewActivity.mIvHorizontalPip.getVisibility() != View.GONE) {
                    previewActivity.mIvHorizontalPip.setVisibility(View.GONE);
                }
                previewActivity.showShortToast(R.string.rear_camera_offline);
                BsdzApplication.getApplication().getDeviceSettingInfo().setCameraType(0);
                return;
            // Does the same cleanup as type 15 and also dismisses the dialog. The toast appears
            // only when the device settings still report switch-camera support.
            case 16:
                Log.e("9527", "ERROR_REAR_CAMERA_NOT_SUPPORT");
                previewActivity.hidepDialog();
                if (previewActivity.mIvPip != null && previewActivity.mIvPip.getVisibility() != View.GONE) {
                    previewActivity.mIvPip.setVisibility(View.GONE);
                }
                if (previewActivity.image_switch != null && previewActivity.image_switch.getVisibility() != View.GONE) {
                    previewActivity.image_switch.setVisibility(View.GONE);
                }
                if (previewActivity.mIvHorizontalPip != null && previewActivity.mIvHorizontalPip.getVisibility() != View.GONE) {
                    previewActivity.mIvHorizontalPip.setVisibility(View.GONE);
                }
                BsdzApplication.getApplication().getDeviceSettingInfo().setCameraType(0);

                if (previewActivity.mApplication.getDeviceSettingInfo().isSupportSwitchCamera()) {
                    previewActivity.showShortToast(R.string.rear_camera_not_supported);
                }
                return;
        }

        switch (notifyInfo.getErrorType()) {
            case 0:
                break;
            // Type 1 dismisses the dialog but still reaches the topic handlers below, like type 0
            // does.
            case 1:
                previewActivity.hidepDialog();
                break;
            default:
                // Any other error: report it per topic and stop here
                switch (topic) {
                    case "MULTI_COVER_FIGURE":
                        Dbug.e(previewActivity.TAG, "data : " + notifyInfo.toString());
                        previewActivity.hidepDialog();
                        break;
                    case "VIDEO_CYC_SAVEFILE":
                        Dbug.w(previewActivity.TAG, "CYC SAVE VIDEO failed, reason : " + Code.getCodeDescription(notifyInfo.getErrorType()));
                        previewActivity.showShortToast(R.string.cyc_save_video_failed);
                        break;
                    case "BEHIND_MEDIA_FILES_LIST":
                    case "FORWARD_MEDIA_FILES_LIST":
                        previewActivity.hidepDialog();
                        break;
                    case "SD_STATUS":
                        Dbug.w(previewActivity.TAG, "TF status= : " + GsonUtils.object2String(notifyInfo.getParams()));
                        if (notifyInfo.getParams() != null) {
                            notifyInfo.getParams().get("online");
                        }
                        break;
                }
                Dbug.e(previewActivity.TAG, Code.getCodeDescription(notifyInfo.getErrorType()));
                return;
        }

        switch (topic) {
            case "RT_TALK_CTL":
                if (notifyInfo.getParams() == null) return;
                // Only a status of exactly "1" opens voice. Any other value, or a missing status,
                // goes to the close path.
                previewActivity.isRtVoiceOpen = "1".equals(notifyInfo.getParams().get("status"));
                if (previewActivity.isRtVoiceOpen) {
                    // The recorder is created once and kept on the activity, and the activity is
                    // registered as its record listener.
                    if (previewActivity.mAudioManager == null) {
                        previewActivity.mAudioManager = AudioRecordManager.getInstance();
                        previewActivity.mAudioManager.setRecordListener(previewActivity);
                    }
                    int code = previewActivity.mAudioManager.startRecord();
                    // The intercom send thread is set up only when startRecord returns 1. Any
                    // other code leaves intercomManager as it was, while recording may have
                    // failed.
                    if (code == 1) {
                        //create send buffer
                        previewActivity.intercomManager = IntercomManager.getInstance(ClientManager.getClient().getAddress());
                        previewActivity.intercomManager.initSendThread();
                        previewActivity.intercomManager.setOnSendStateListener(previewActivity);
                    }
                } else {
                    // Either manager can still be null if voice was never opened successfully, so
                    // both are checked before they are stopped.
                    if (previewActivity.mAudioManager != null) {
                        previewActivity.mAudioManager.stopRecord();
                    }
                    if (previewActivity.intercomManager != null) {
                        previewActivity.intercomManager.stopSendDataThread();
                    }
                }
                // The voice UI is refreshed after both opening and closing.
                previewActivity.handlerRTVoiceUI();
                break;
        }

        switch (topic) {
            case "FORWARD_MEDIA_FILES_LIST":
            case "BEHIND_MEDIA_FILES_LIST":
                if (notifyInfo.getParams() == null) return;
                // A type of "0" means the device has no media files to show. Any other type goes
                // on to read the path.
                if ("0".equals(notifyInfo.getParams().get("type"))) {
                    previewActivity.showShortToast(R.string.device_no_media_files);
                } else {
                    String path = notifyInfo.getParams().get("path");
                    if (!TextUtils.isEmpty(path)) {
                        Log.e("9527", "path = " + path + "，cameraType = " + AppUtils.getCameraType(path));
                        AppUtils.formatUrl(ClientManager.getClient().getAddress(), 8080, path);
                    }
                }
                break;
            case "VIDEO_CTRL":
                LogUtils.e("startPlayer VIDEO_CTRL");
                // The dialog is dismissed here only while the stream is playing. Otherwise it
                // stays up for a later notification to clear.
                if (previewActivity.isPlaying()) {
                    previewActivity.hidepDialog();
                }
                if (notifyInfo.getParams() == null) {
                    Dbug.e(previewActivity.TAG, "VIDEO_CTRL: param is null");
                    return;
                }
                String state = notifyInfo.getParams().get("status");
                if (!TextUtils.isEmpty(state)) {
                    // A status of "1" sets recordStatus to 1 and starts the timer at 0 seconds.
                    // Any other non-empty status stops the timer and sets recordStatus to 2.
                    if ("1".equals(state)) {
                        previewActivity.recordStatus = 1;
                        int currentRecordLevel = previewActivity.getCameraLevel(previewActivity.mApplication.getDeviceSettingInfo().getCameraType());
                        int currentStreamLevel = AppUtils.getStreamResolutionLevel();

                        previewActivity.startRecordTime(0);
                        Log.e(previewActivity.TAG, "onNotify: currentRecordLevel=" + currentRecordLevel);
                        Log.e(previewActivity.TAG, "onNotify: currentStreamLevel=" + currentStreamLevel);
                    } else {
                        previewActivity.stopRecordTime();
                        previewActivity.recordStatus = 2;
                    }
                    // The record text and video UI are refreshed after either branch, but not when
                    // the status is empty.
                    previewActivity.updateRecordText();

                    previewActivity.handlerVideoUI();

                    String dir = notifyInfo.getParams().get("path");
                    Dbug.w(previewActivity.TAG, "state=" + state + ", dir=" + dir);
                } else {
                    Dbug.e(previewActivity.TAG, "state is empty");
                }
                break;
            case "PHOTO_CTRL":
                // The success toast is shown before the params check, so it appears even when the
                // notification carries no params.
                previewActivity.hidepDialog();
                previewActivity.showShortToast(R.string.takephoto_sucess);
                if (notifyInfo.getParams() == null) return;
                String photoDesc = notifyInfo.getParams().get("desc");
                if (!TextUtils.isEmpty(photoDesc)) {
                    // In Java source the regex "\\\\" matches one literal backslash, so every
                    // backslash is removed; for example, a\/b becomes a/b.
                    photoDesc = photoDesc.replaceAll("\\\\", "");
                    Dbug.w(previewActivity.TAG, "-PHOTO_CTRL- photoDesc = " + photoDesc);
                }
                break;
            case "SD_STATUS":
                if (notifyInfo.getParams() == null) {
                    Dbug.e(previewActivity.TAG, "No param");
                    return;
                }
                Dbug.e(previewActivity.TAG, "TF state:" + notifyInfo);
                // Only "1" counts as online. Going online sends a message to the activity's
                // handler with what 2562 and arg1 1.
                if ("1".equals(notifyInfo.getParams().get("online"))) {
                    Dbug.e(previewActivity.TAG, "TF state online ");
                    if (previewActivity.mHandler != null)
                        previewActivity.mHandler.sendMessage(previewActivity.mHandler.obtainMessage(2562, 1, 0));
                } else {
                    // When the card goes offline, the video UI is hidden only while recording
                    // (status 1). The activity's data is cleared in every case.
                    if (previewActivity.recordStatus == 1) {
                        previewActivity.hideVideoUI();
                    }
                    previewActivity.clearDataAndUpdate();
                }
                break;
            case "VIDEO_BUMPING":
                if (notifyInfo.getParams() == null) return;
                String w = notifyInfo.getParams().get("w");
                String h = notifyInfo.getParams().get("h");
                String fps = notifyInfo.getParams().get("fps");
                String t = notifyInfo.getParams().get("t");
                // The stream is closed only when all four values w, h, fps and t are present; if
                // any is empty, nothing happens.
                if (TextUtils.isEmpty(w) || TextUtils.isEmpty(h) || TextUtils.isEmpty(fps) || TextUtils.isEmpty(t)) {
                    return;
                }
                LogUtils.e("closeRTS 444");
                previewActivity.closeRTS();
                break;
            case "PULL_VIDEO_STATUS":
                if (notifyInfo.getParams() == null) return;
                Dbug.w(previewActivity.TAG, "PULL_VIDEO_STATUS >>>>>>>>>>>>>>>>>>>>>>>");
                if (previewActivity.mHandler != null) {
                    // After 100 ms the activity rechecks its state. If there is no rear view and
                    // it is playing with mCameraType 1, it closes the stream and retries opening
                    // it 250 ms later, so about 350 ms after this notification. syncDeviceState
                    // runs whenever the delayed task runs.
                    previewActivity.mHandler.postDelayed(() -> {
                        if (!previewActivity.mApplication.getDeviceSettingInfo().isExistRearView()) {
                            Dbug.w(previewActivity.TAG, "is playing " + previewActivity.isPlaying() + ", mCameraType=" + previewActivity.mCameraType);
                            if (previewActivity.isPlaying() && previewActivity.mCameraType == 1) {
                                LogUtils.e("closeRTS 333");
                                previewActivity.closeRTS();
                                if (previewActivity.mHandler != null)
                                    previewActivity.mHandler.postDelayed(() -> {
                                        LogUtils.e("openRTS 111");
                                        previewActivity.tryToOpenStream();
                                    }, 250);
                            }
                        }
                        previewActivity.syncDeviceState();
                    }, 100);
                }
                break;
            case "OPEN_RT_STREAM":
            case "OPEN_PULL_RT_STREAM":
                previewActivity.hidepDialog();
                // OPEN_RT_STREAM maps to 2224 and the pull topic to 2225. This value decides
                // isFrontCamera and the log line.
                final int port = "OPEN_RT_STREAM".equals(topic) ? 2224 : 2225;
                Dbug.i(previewActivity.TAG, "port : " + port + ", Open result:" + notifyInfo);

                // If the stream is already receiving, this returns early, and the dialog has
                // already been dismissed above it.
                if (previewActivity.mRealtimeStream != null && previewActivity.mRealtimeStream.isReceiving()) {
                    Dbug.w(previewActivity.TAG, "Please don't do it again.");
                    return;
                }

                if (notifyInfo.getParams() == null) return;
                // isFrontCamera is true only for OPEN_RT_STREAM.
                previewActivity.isFrontCamera = port == 2224;
                int width = 0, height = 0, format = 0;
                String w_str = notifyInfo.getParams().get("w");
                String h_str = notifyInfo.getParams().get("h");
                String format_str = notifyInfo.getParams().get("format");
                // Each of w, h and format is parsed only when it is non-empty and digits-only.
                // Otherwise it stays 0; for example, a w of "1280" gives 1280, and a w of "-1"
                // gives 0.
                if (!TextUtils.isEmpty(w_str) && TextUtils.isDigitsOnly(w_str)) {
                    width = Integer.parseInt(w_str);
                }
                if (!TextUtils.isEmpty(h_str) && TextUtils.isDigitsOnly(h_str)) {
                    height = Integer.parseInt(h_str);
                }
                if (!TextUtils.isEmpty(format_str) && TextUtils.isDigitsOnly(format_str)) {
                    format = Integer.parseInt(format_str);
                }
                previewActivity.mApplication.getDeviceDesc().getNetMode();
                int protocolMode = previewActivity.mApplication.getDeviceDesc().getNetMode();
                Dbug.e(previewActivity.TAG, "9527 protocolMode=" + protocolMode);
                // Stream port: by camera type in net mode 1, else the pull port
                int mport = protocolMode == 1 ? previewActivity.mApplication.getDeviceSettingInfo().getCameraType() != 0 ? 2225 : 2224 : 2229;
                previewActivity.updateResolutionUI(mport == 2225, width, height);

                // mCameraType is copied from the settings here and is later read by the
                // PULL_VIDEO_STATUS check.
                previewActivity.mCameraType = previewActivity.mApplication.getDeviceSettingInfo().getCameraType();
                previewActivity.updateDeviceMsg();
                previewActivity.syncDeviceState();

                // A successful open ends any camera switch that was pending.
                if (previewActivity.isSwitchCamera) {
                    previewActivity.isSwitchCamera = false;
                }
                break;
            case "CLOSE_RT_STREAM":
            case "CLOSE_PULL_RT_STREAM":
                if (notifyInfo.getParams() == null) return;
                // The close counts as successful only for a status of "1". A failed close leaves
                // both flags set.
                boolean result = "1".equals(notifyInfo.getParams().get("status"));
                Dbug.e(previewActivity.TAG, "close rt stream result : " + result + ", receiving=" + previewActivity.isPlaying() + ",isAdjustResolution = " + previewActivity.isAdjustResolution + " ,isSwitchCamera=" + previewActivity.isSwitchCamera);

                if (result) {
                    // A resolution change takes priority over a camera switch. Each flag is
                    // cleared before createStream, so the next close notification does not reopen
                    // the stream again.
                    if (previewActivity.isAdjustResolution) {
                        previewActivity.isAdjustResolution = false;
                        LogUtils.e("openRTS 222");
                        previewActivity.createStream();
                        return;
                    }
                    if (previewActivity.isSwitchCamera) {
                        previewActivity.isSwitchCamera = false;
                        int index = previewActivity.mApplication.getDeviceSettingInfo().getCameraType();
                        // The camera type toggles between 0 and 1, and any non-zero type becomes
                        // 0; for example, type 1 becomes 0 and type 0 becomes 1. The _f icon is
                        // used for 0 and the _r icon otherwise.
                        index = index == 0 ? 1 : 0;
                        previewActivity.image_switch.setImageResource(index == 0 ? R.drawable.bsdz_switch_icon_f : R.drawable.bsdz_switch_icon_r);
                        previewActivity.mIvHorizontalPip.setImageResource(index == 0 ? R.drawable.bsdz_switch_icon_f : R.drawable.bsdz_switch_icon_r);
                        // The new camera type is stored before createStream is called.
                        previewActivity.mApplication.getDeviceSettingInfo().setCameraType(index);
                        LogUtils.e("openRTS 777");
                        previewActivity.createStream();
                        return;
                    }
                }
                break;
            case "MULTI_COVER_FIGURE":
                if (notifyInfo.getParams() == null) return;
                Log.e("9527", "MULTI_VIDEO_COVER result=" + notifyInfo.getParams());
                break;
            case "VIDEO_FINISH":
                if (null == notifyInfo.getParams()) return;
                String status = notifyInfo.getParams().get("status");
                // A status of "1" sets recordStatus to 1, and anything else, including a missing
                // status, sets it to 2.
                if ("1".equals(status)) {
                    previewActivity.recordStatus = 1;
                } else {
                    previewActivity.recordStatus = 2;
                }
                String desc = notifyInfo.getParams().get("desc");
                if (TextUtils.isEmpty(desc)) {
                    Dbug.e(previewActivity.TAG, "CMD:VIDEO_FINISH:desc is null");
                } else {
                    // Every literal backslash is stripped before logging, the same as for the
                    // photo description.
                    desc = desc.replaceAll("\\\\", "");
                    Dbug.w(previewActivity.TAG, "-VIDEO_FINISH- desc = " + desc);
                }
                break;
            case "FILES_DELETE":
                notifyInfo.getParams();
                break;
            case "VIDEO_CYC_SAVEFILE":
                if (notifyInfo.getParams() == null) return;
                // The failure toast is shown only for a status other than "1". An error-typed
                // notification on this topic shows the same toast in the error stage.
                boolean isSuccess = "1".equals(notifyInfo.getParams().get("status"));
                Dbug.w(previewActivity.TAG, "cyc save video : " + isSuccess);
                if (!isSuccess) {
                    previewActivity.showShortToast(R.string.cyc_save_video_failed);
                }
                break;
        }
    }
}
