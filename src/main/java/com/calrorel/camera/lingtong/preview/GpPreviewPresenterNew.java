/*
 * Runs a live preview of a Wi-Fi camera: commands go out through the CamWrapper singleton, and
 * video plays through the ffmpegWrapper singleton. User actions such as switching mode, taking a
 * photo, recording, toggling audio or leaving the screen send commands and set flags like
 * _bReadyFiles, _bRecording, _bCapturing and modeSwitching. The camera's replies arrive as Bundles
 * that handleCommandResult decodes, updating those flags, the current mode, the SD-card and
 * battery state, and the view. The first device-status reply picks the stream URL and file-name
 * mapping and then starts streaming. A Menu.xml reply loads the settings list, falling back to a
 * bundled default menu, and derives the firmware info. attachView must run before init, because
 * both init and the reply path read mActivity and mView.
 */
package com.calrorel.camera.lingtong.preview;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.format.Time;
import android.util.Log;

import com.calrorel.camera.FilePathBuilder;
import com.calrorel.camera.PathUtil;
import com.calrorel.camera.lingtong.data.GpRepository;
import com.calrorel.camera.product.IGPCamera;
import com.calrorel.gkdnavi.manager.DeviceConnectManager;
import com.calrorel.gkdnavi.utils.LogUtils;
import com.calrorel.gkdnavi.utils.SpUtils;
import com.calrorel.gkdnavi.utils.ToastUtil;
import com.calrorel.gkdnavi.utils.UIUtils;
import com.calrorel.gkdnavi.utils.VoiceManager;
import com.generalplus.ffmpegLib.ffmpegWrapper;
import com.ivew.IBaseView;
import com.kongzue.dialogx.dialogs.WaitDialog;
import com.garsavex.resource.R;

import generalplus.com.GPCamLib.CamWrapper;
import generalplus.com.GPCamLib.GPCameraStatus;
import generalplus.com.GPCamLib.GPXMLParse;

import io.reactivex.functions.Action;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;

public class GpPreviewPresenterNew extends GPPreviewContract.Presenter {

    /**
     * Six battery icons indexed by level 0 to 5, built on the first status reply and shared by
     * every presenter because the field is static.
     */
    public static ArrayList<BatteryIcon> batteryIcons;
    //工作线程
    public static Thread streamThread;
    public static Thread publicThread;

    /**
     * Time of the last call that isThrottled let through; calls within 500 ms of it are dropped.
     */
    public long lastCheckTime;

    /**
     * True after a capture command is sent, and set again from bit 0 of the second status byte
     * while the camera is in capture mode; recording actions clear it.
     */
    public boolean _bCapturing;

    /**
     * Context of the attached view, set in attachView and used for strings, toasts and
     * preferences.
     */
    public Context mActivity;

    /**
     * Time of the last accepted actionStart, used for its own 2-second debounce, separate from
     * lastCheckTime.
     */
    public long lastActionTime;

    /**
     * Set by the general-mode reply with command ID 4; goBack requires it during the resume
     * window.
     */
    public boolean bSetModeDone;

    /**
     * Parser for the camera's menu XML, created lazily on the first Menu.xml reply or in
     * parseMenuXml.
     */
    public GPXMLParse _gpxmlParse;

    /**
     * Cleared when a mode change is requested, and when a status reply shows a mode other than the
     * one asked for; set by the general-mode reply with command ID 0. goBack reads it during the
     * resume window.
     */
    public boolean modeSwitching;

    /** A restart of the stream is waiting for the camera's mode switch (StartStreamingTask). */
    public boolean restartPending;

    /**
     * Settings categories parsed from the menu XML; null until parseMenuXml fills it, and set back
     * to null in detachView, so a later attach parses again.
     */
    public ArrayList<GPXMLParse.GPXMLCategory> _arylistGPXMLCategory;

    /**
     * Created on the Menu.xml reply; parseMenuXml posts the delayed audio-setting check through
     * it.
     */
    public Handler handler;

    /**
     * toggleRecord sets this before the camera answers; status replies in record mode then
     * overwrite it from bit 0 of the second data byte.
     */
    public boolean _bRecording;

    /**
     * Cleared by stopStreaming and before a poll restart; set just before StatusPollRunnable is
     * started.
     */
    public boolean threadRunning;

    /**
     * True for 3 seconds after each onResume; in that window goBack returns early unless both
     * modeSwitching and bSetModeDone are set.
     */
    public boolean bResuming = false;

    /**
     * Stream address chosen on the first status reply; while it is null, onResume does not start
     * streaming.
     */
    public String urlToStream = null;

    /**
     * Mode as this presenter tracks it: the status handler logs 0 as the record mode and 1 as the
     * capture mode.
     */
    public int iCurrentMode = 0;

    /**
     * SD-card state from byte 15 of the status reply; hasSdCard rejects 0 and 2 and accepts every
     * other value, including this starting 1.
     */
    public int sdStatus = 1;

    public int captureId = 0;

    /**
     * Gate for photo, record and navigation actions. It is cleared when a photo or record command
     * is sent, and set again by a record-mode reply or by an error reply while recording or
     * capturing.
     */
    public boolean _bReadyFiles = true;

    public final int version_limit;

    /**
     * Navigation deferred by actionStart until recording stops; the record-mode status reply runs
     * it and clears it.
     */
    public Action action;

    /**
     * Set by setVoice and cleared when a command-ID-1 menu reply or error arrives; only while it
     * is set is that reply taken as the audio change's answer.
     */
    public boolean flag;

    /**
     * Registered with CamWrapper as the reply handler in init and onResume, and removed in
     * onPause.
     */
    public final BundleMessageHandler viewMessageHandler;

    /**
     * Delays the capture-success step by 800 ms after a capture reply.
     */
    public final DefaultMessageHandler captureHandler;

    /**
     * Attempt counter for loadMenuXmlWithRetry; the Menu.xml reply resets it to 0 before each
     * load.
     */
    public int iRetry_GetParameterFile;

    /**
     * Outcome of the last loadMenuXmlWithRetry; false sends the reply handler to the default menu.
     */
    public boolean xmlLoaded;

    /**
     * Version setting string taken from the parsed menu; fields are split on semicolons, and
     * getChip returns the second one.
     */
    public String firmwareInfo;

    /**
     * mView and mActivity stay unset here until attachView runs.
     */
    public GpPreviewPresenterNew() {
        version_limit = 0x01000000;
        action = null;
        flag = false;
        viewMessageHandler = new BundleMessageHandler(this);
        captureHandler = new DefaultMessageHandler();
        iRetry_GetParameterFile = 0;
        xmlLoaded = false;
        firmwareInfo = "";
    }

    // 供同包的辅助类访问 mView
    public static IBaseView getView(GpPreviewPresenterNew presenter) {
        return presenter.mView;
    }

    /**
     * These static accessors all return the same mView, so helpers in the package can reach the
     * view under whichever name they call.
     */
    public static IBaseView getBoundView(GpPreviewPresenterNew presenter) {
        return presenter.mView;
    }

    public static IBaseView getAttachedView(GpPreviewPresenterNew presenter) {
        return presenter.mView;
    }

    public static IBaseView accessBatteryView(GpPreviewPresenterNew presenter) {
        return presenter.mView;
    }

    public static IBaseView getCurrentView(GpPreviewPresenterNew presenter) {
        return presenter.mView;
    }

    /**
     * Opens another screen after stopping the stream. A call within 2 seconds of the last accepted
     * one is dropped, while a non-positive gap, as after a clock change, is let through. Nothing
     * happens while _bReadyFiles is false, and a capture in progress only shows a wait toast.
     */
    @Override
    public void actionStart(final Class<?> cla) {
        long now = System.currentTimeMillis();
        long delta = now - lastActionTime;
        if (delta > 0 && delta < 2000) {
            return;
        }
        lastActionTime = now;
        if (_bReadyFiles) {
            if (_bCapturing) {
                mView.showToast(R.string.please_wait);
                return;
            }
            mView.showLoading(mActivity.getString(R.string.please_wait));
            // The navigation is wrapped in an action, so it can run now, or after a record-mode
            // status reply when recording must stop first.
            action = () -> {
                UIUtils.post(() -> {
                    stopStreaming();
                    mView.hideLoading();
                    mView.getAttachedContext().startActivity(new Intent(mView.getAttachedContext(), cla));
                });
            };
            if (_bRecording) {
                // Sends the record command so the camera stops recording; action stays set until a
                // record-mode status reply runs it.
                toggleRecord();
            } else {
                try {
                    // An exception from the action is swallowed; action is then left set, because
                    // the clearing line is skipped.
                    action.run();
                    action = null;
                } catch (Exception e) {
                }
            }
        }
    }


    @Override
    public void initOrientation() {
        // Any orientation other than landscape, including undefined or square, is passed to the
        // view as portrait (true).
        int orientation = mActivity.getResources().getConfiguration().orientation;

        mView.changeOrientation(orientation != Configuration.ORIENTATION_LANDSCAPE);
    }



    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        int orientation = newConfig.orientation;
        mView.changeOrientation(orientation != Configuration.ORIENTATION_LANDSCAPE);
    }


    /**
     * Shows the wait dialog and restarts streaming on a worker thread if a URL is known and the
     * player is not playing. It then reattaches the reply handler that onPause removed.
     */
    @Override
    public void onResume() {

        mView.showLoading(mActivity.getString(R.string.please_wait));

        // With no URL yet, streaming waits for the first status reply, which chooses the URL and
        // starts it.
        if (urlToStream != null) {

            //转菊花并启动线程
            if (ffmpegWrapper.getInstance().naStatus() == ffmpegWrapper.ePlayerStatus.E_PlayerStatus_Playing.ordinal()) {
                mView.hideLoading();
            } else {
                new Thread(new StartStreamingTask(this)).start();
            }
        }


        CamWrapper.getComWrapperInstance().SetViewHandler(viewMessageHandler, 0);
        bResuming = true;
        // Opens the 3-second window that restricts goBack; a Handler made with no arguments binds
        // to the calling thread's looper, so onResume needs a looper thread.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                bResuming = false;
            }
        }, 3000);
        mView.surfaceViewResume();
    }

    /**
     * 设置时间
     */
    private void SetDateTime() {
        // Sends the current local time as a 17-byte vendor command. The bytes are a fixed 8-byte
        // prefix, two zero bytes, the year in two bytes low byte first, then month, day, hour,
        // minute and second one byte each. A year value of 0x0102 would go out as 0x02 then 0x01.
        byte[] tmp = new byte[17];
        tmp[0] = 71;
        tmp[1] = 80;
        tmp[2] = 86;
        tmp[3] = 69;
        tmp[4] = 78;
        tmp[5] = 68;
        tmp[6] = 79;
        tmp[7] = 82;
        tmp[8] = 0;
        tmp[9] = 0;
        Time t = new Time(Time.getCurrentTimezone());
        t.setToNow();

        int iYear = t.year;
        tmp[10] = ((byte) iYear);
        tmp[11] = ((byte) (iYear >>> 8));
        // Time months run from 0 to 11, so one is added to send 1 to 12.
        tmp[12] = ((byte) (t.month + 1));
        tmp[13] = ((byte) t.monthDay);
        tmp[14] = ((byte) t.hour);
        tmp[15] = ((byte) t.minute);
        tmp[16] = ((byte) t.second);

        CamWrapper.getComWrapperInstance().GPCamSendVendorCmd(tmp, tmp.length);
    }


    /**
     * Start-up sequence after attachView: set the camera clock, register for replies, then request
     * the status and the Menu.xml parameter file, a parameter read, and mode 0. Replies arrive
     * through viewMessageHandler into handleCommandResult.
     */
    @Override
    public void init() {
        mView.showLoading(mActivity.getString(R.string.please_wait));
        SetDateTime();
        // The reply handler is registered before the requests below, so their answers have
        // somewhere to go.
        CamWrapper.getComWrapperInstance().SetViewHandler(viewMessageHandler, 0);

        CamWrapper.getComWrapperInstance().GPCamSendGetStatus();//获取设备当前的状态
        CamWrapper.getComWrapperInstance().SetGPCamSendGetParameterFile("Menu.xml");
        CamWrapper.getComWrapperInstance().GPCamSendGetParameter(6);
        CamWrapper.getComWrapperInstance().GPCamSendSetMode(0);
        String strSaveDirectory = IGPCamera.strSaveDirectory;
    }


    @Override
    public void onStop() {

    }

    /**
     * 是否录像中
     */
    @Override
    public boolean isRecording() {
        return _bRecording;
    }




    /**
     * Returns at once if the player is already playing. Otherwise it pauses the surface, switches
     * the player to streaming, starts it on urlToStream and resumes the surface, so urlToStream
     * must be set first.
     */
    public void initStreaming() {
        if (ffmpegWrapper.getInstance().naStatus() == ffmpegWrapper.ePlayerStatus.E_PlayerStatus_Playing.ordinal()) {
            return;
        }
        mView.surfaceViewPause();//先暂停上一次的VLc_view
        ffmpegWrapper.getInstance().naSetStreaming(true);
        ffmpegWrapper.getInstance().naInitAndPlay(urlToStream, "");
        mView.surfaceViewResume();//解码并显示
    }


    @Override
    public void onPause() {

        // Detaching the reply handler keeps replies away from a paused view; onResume attaches it
        // again.
        CamWrapper.getComWrapperInstance().SetViewHandler(null, 0);
        mView.surfaceViewPause();
    }


    @Override
    public void onRestart() {
        // Shows the wait dialog and restores the audio icon from the repository's cached state.
        mView.showLoading(mActivity.getString(R.string.please_wait));
        GpRepository gpRepository = GpRepository.getInstance();
        mView.showAudio(gpRepository.isAudio());
    }




    @Override
    public void onPlayError() {
    }



    /**
     * Ends any capture or recording with the same commands that start them, waits 100 ms, then
     * clears threadRunning and stops the player. An interrupt only cuts the wait short.
     */
    @Override
    public void stopStreaming() {
        if (_bCapturing) {
            CamWrapper.getComWrapperInstance().GPCamSendCapturePicture();//发送拍照命令
        }
        if (_bRecording) {//录像中
            CamWrapper.getComWrapperInstance().GPCamSendRecordCmd();//停止录像
        }
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        threadRunning = false;
        //再停止流
        ffmpegWrapper.getInstance().naStop();
        LogUtils.e("stopStreaming mLibVLC.stop();");
    }




    @Override
    public void detachView() {
        // Drops the parsed menu so a later attach parses it again. It then disconnects, stops the
        // player and exits the view under the presenter's lock, the same lock disconnectCamera
        // holds. The base detach runs last because that block still uses mView.
        if (_arylistGPXMLCategory != null) {
            _arylistGPXMLCategory.clear();
            _arylistGPXMLCategory = null;
        }
        LogUtils.d("detachView");
        synchronized (this) {
            CamWrapper.getComWrapperInstance().GPCamDisconnect();// 与摄像设备断开连接
            ffmpegWrapper.getInstance().naStop();
            mView.exit();
            VoiceManager.isCameraBusy = false;
        }


        super.detachView();
    }

    @Override
    public void attachView(GPPreviewContract.View view) {
        super.attachView(view);
        // mActivity comes from the view here, so init, onResume and every other method that reads
        // it need a prior attach.
        mActivity = view.getAttachedContext();
    }


    @Override
    public boolean hasSdCard() {
        // Shows a message and returns false for status 0 or 2; any other value counts as ready.
        if (sdStatus == 0) {
            mView.showToast(R.string.wifi_sdcard);
            return false;
        } else if (sdStatus == 2) {
            mView.showToast(R.string.need_format_sd);
            return false;
        }
        return true;
    }

    @Override
    public void toggleRecord() {
        // Blocks further actions and marks recording before the camera answers; the next
        // record-mode status reply sets _bRecording from the device.
        _bReadyFiles = false;
        _bRecording=true;
        _bCapturing = false;
        CamWrapper.getComWrapperInstance().GPCamSendRecordCmd();
    }


    @Override
    public void onEnd() {
    }


    @Override
    public void onError() {
    }


    @Override
    public void onLoadComplete() {

    }


    @Override
    public void takePhoto() {
        // Dropped when throttled or while an earlier photo or record action is pending. The
        // throttle mark is shared with changeMode, toggleMode and recordShot, so any one of them
        // blocks the others for 500 ms.
        if (isThrottled() || !_bReadyFiles) {
            return;
        }

            mView.showLoading(mActivity.getString(R.string.please_wait));
            _bReadyFiles = false;
            // Switches to mode 1 first when needed, then sends the capture and keeps the value it
            // returns in captureId.
            if (iCurrentMode != 1) {
                CamWrapper.getComWrapperInstance().GPCamSendSetMode(1);
            }
            _bRecording=false;
            _bCapturing=true;
            captureId=CamWrapper.getComWrapperInstance().GPCamSendCapturePicture();

    }


    @Override
    public void changeMode(final int iMode) {
        // Stops the player and sends the new mode only when it differs from iCurrentMode. The
        // stream is not restarted here, and iCurrentMode changes only when a status reply reports
        // the new mode.
        if (isThrottled()) {
            return;
        }
            modeSwitching = false;
            mView.showLoading(mActivity.getString(R.string.please_wait));

            ffmpegWrapper.getInstance().naStop();


            if (iMode != iCurrentMode) {
                CamWrapper.getComWrapperInstance().GPCamSendSetMode(iMode);
            }

    }


    public int get_CurrentMode() {
        return iCurrentMode;
    }


    @Override
    public void goBack() {
        // Within 3 seconds of onResume, leaving is allowed only once both modeSwitching and
        // bSetModeDone are set. Past that window it always stops the player, disconnects under the
        // lock and exits.
        if (bResuming) {
            if (!modeSwitching || !bSetModeDone) {
                return;
            }
        }
        VoiceManager.isCameraBusy = false;
            ffmpegWrapper.getInstance().naStop();
        synchronized (this) {
            CamWrapper.getComWrapperInstance().GPCamDisconnect();
            ffmpegWrapper.getInstance().naStop();
            mView.exit();
            VoiceManager.isCameraBusy = false;
        }
        mView.exit();
    }




    public String getChip() {
        // Returns the second semicolon field, or the whole string when splitting yields one piece.
        // For "a;b;c" it gives "b"; for "a;" split drops the trailing empty piece, so "a;" comes
        // back whole.
        if (firmwareInfo.split(";").length <= 1) {
            return firmwareInfo;
        }
        return firmwareInfo.split(";")[1];
    }


    @Override
    public void toggleMode() {
        // Throttled like the other actions; ends any capture or recording, then asks for mode 1
        // from mode 0, and for mode 0 from any other mode.
        if (isThrottled()) {
            return;
        }
        modeSwitching = false;
        mView.showLoading(mActivity.getString(R.string.please_wait));
         if (_bCapturing) {
            CamWrapper.getComWrapperInstance().GPCamSendCapturePicture();//发送拍照命令
        }
        if (_bRecording) {//录像中
            CamWrapper.getComWrapperInstance().GPCamSendRecordCmd();//停止录像
        }
        Log.e("TAG", "toggleMode: "+(iCurrentMode==0) );
        if(iCurrentMode==0){
           CamWrapper.getComWrapperInstance().GPCamSendSetMode(1);
        }else {
           CamWrapper.getComWrapperInstance().GPCamSendSetMode(0);

        }
    }


    @Override
    public void setVoice() {
        // flag makes the next command-ID-1 menu reply count as this change's answer. That reply
        // flips the cached audio state, shows a toast and hides the loading view.
        flag = true;
        GpRepository.getInstance().setDeviceAudio();
        WaitDialog.show( R.string.please_wait);
    }


    @Override
    public void recordShot() {//拍照
        // Same gate as takePhoto, but the capture is sent in the current mode, without a mode
        // switch and without keeping the returned value.
        if (isThrottled() || !_bReadyFiles) {
            return;
        }
        mView.showLoading(mActivity.getString(R.string.is_take_photo));
        LogUtils.e("开始recordShot");
        _bReadyFiles = false;
        _bRecording=false;
        _bCapturing=true;
        CamWrapper.getComWrapperInstance().GPCamSendCapturePicture();
    }


    public void setSendAudioOnOff(boolean flag) {
        // 设备端取值与开关状态相反
        byte[][] bytes = {{(byte) (!flag ? 1 : 0)}};
        CamWrapper.getComWrapperInstance().GPCamSendSetParameter(GPXMLParse.Audio_Setting_ID, 1, bytes[0]);
    }


    /**
     * 处理服务返回的方法
     */
    public final void handleCommandResult(Bundle bundle) {
        // CmdType 2 is a normal reply, dispatched by CmdMode and then CmdID. CmdType 3 is an error
        // whose code sits in the first two data bytes. Any other type is ignored.
        int cmdIndex = bundle.getInt("CmdIndex");
        int cmdType = bundle.getInt("CmdType");
        int cmdMode = bundle.getInt("CmdMode");
        int cmdId = bundle.getInt("CmdID");
        int dataSize = bundle.getInt("DataSize");
        byte[] data = bundle.getByteArray("Data");
        if (cmdType == 2) {
            // Mode 255 replies are only logged.
            if (cmdMode == 255) {
                LogUtils.e("GPSOCK_MODE_Vendor ... ");
                return;
            }
            // Default battery level, used when the reported value falls outside 0 to 5.
            byte batteryLevel = 5;
            if (cmdMode != 0) {
                if (cmdMode == 1) {
                    LogUtils.e("GPSOCK_MODE_Record ... ");
                    // A record-mode reply reopens actions after toggleRecord.
                    _bReadyFiles = true;
                    return;
                }
                if (cmdMode == 2) {
                    LogUtils.e("GPSOCK_MODE_CapturePicture ... ");
                    // A capture reply defers the success step by 800 ms on captureHandler, passing
                    // the command index.
                    captureHandler.postDelayed(new TakePhotoSuccessRunnable(this, cmdIndex), 800L);
                    return;
                }
                if (cmdMode == 3) {
                    LogUtils.e("GPSOCK_MODE_Playback ... ");
                    return;
                }
                if (cmdMode == 4) {
                    LogUtils.e("GPSOCK_MODE_Menu ... ");
                    if (cmdId == 0) {
                        // At least five bytes are needed: four for the setting ID and one or more
                        // for the value.
                        if (data == null || data.length <= 4) {
                            return;
                        }
                        // 前 4 字节为小端序的设置项 ID
                        int settingId = (data[0] & 0xff) + ((data[1] & 0xff) << 8) + ((data[2] & 0xff) << 16)
                                + ((data[3] & 0xff) << 24);
                        // Replies that arrive before the menu is parsed are dropped, since there
                        // is no setting to match.
                        ArrayList<GPXMLParse.GPXMLCategory> categories = _arylistGPXMLCategory;
                        if (categories == null) {
                            LogUtils.e("", "CamWrapper.GPSOCK_Menu_CMD_GetParameter, null == m_xmlGategory");
                            return;
                        }
                        Iterator<GPXMLParse.GPXMLCategory> iterator = categories.iterator();
                        while (iterator.hasNext()) {
                            for (GPXMLParse.GPXMLSetting setting : iterator.next().aryListGPXMLSettings) {
                                // XML setting IDs carry a two-character prefix before hex digits,
                                // which substring(2) strips; "0x0000000A" parses to 10 and must
                                // equal the ID from the reply.
                                if ((int) Long.parseLong(setting.strXMLSettingID.substring(2), 16) == settingId) {
                                    // Five bytes means a single value byte, stored as a two-digit
                                    // hex string; byte 0x01 becomes "0x01".
                                    if (dataSize == 5) {
                                        setting.strXMLSettingDefaultValue = String.format("0x%02X",
                                                Integer.valueOf(data[4] & 0xff));
                                    } else {
                                        // The string length is dataSize minus the four ID bytes,
                                        // then clamped to the bytes actually present after the ID.
                                        // For dataSize 12: 12 - 4 = 8 characters. The clamp keeps
                                        // the copy loop inside the array and stops a negative
                                        // array size.
                                        int length = dataSize - 4;
                                        length = Math.max(0, Math.min(length, data.length - 4));
                                        char[] chars = new char[length];
                                        for (int k = 0; k < length; k++) {
                                            chars[k] = (char) (data[k + 4] & 0xff);
                                        }
                                        setting.strXMLSettingDefaultValue = String.valueOf(chars);
                                    }
                                    // Only the audio setting, matched by either of its two names,
                                    // goes further; any other match ends the scan of this
                                    // category's settings.
                                    if (!setting.strXMLSettingName.equals("\u5f55\u97f3")
                                            && !setting.strXMLSettingName.equals("Record Audio")) {
                                        break;
                                    }
                                    // The stored value is a two-character prefix plus hex digits;
                                    // a value of 1, as in "0x01", means on, and anything else
                                    // means off.
                                    boolean audioOn = Integer.parseInt(setting.strXMLSettingDefaultValue.trim().substring(2), 16) == 1;
                                    GpRepository.getInstance().setAudio(audioOn, setting);
                                    mView.showAudio(audioOn);
                                    break;
                                }
                            }
                        }
                    } else if (cmdId == 1 && flag) {
                        flag = false;
                        GpRepository.getInstance().setAudio(!GpRepository.getInstance().isAudio());
                        ToastUtil.showShortToast(mActivity, mActivity.getString(R.string.set_success));
                        mView.hideLoading();
                        mView.showAudio(GpRepository.getInstance().isAudio());
                        return;
                    }
                }
            } else {
                // General replies: command ID 0 confirms a mode switch, 1 carries device status, 2
                // is handled as the Menu.xml reply and 4 sets bSetModeDone; other IDs are ignored.
                if (cmdId == 0) {
                    modeSwitching = true;
                    LogUtils.e("_bSetModeDone = true");
                    return;
                }
                if (cmdId != 1) {
                    if (cmdId != 2) {
                        if (cmdId == 4) {
                            bSetModeDone = true;
                            return;
                        }
                    } else {
                        StringBuilder builder = new StringBuilder();
                        String strSaveDirectory = IGPCamera.strSaveDirectory;
                        // Path where the camera's Menu.xml is expected under the save directory.
                        String menuPath = FilePathBuilder.appendPair(builder, strSaveDirectory, "/Menu.xml");
                        if (_gpxmlParse == null) {
                            _gpxmlParse = new GPXMLParse();
                        }
                        // This Handler binds to the current thread's looper, and parseMenuXml
                        // posts the audio check through it.
                        handler = new Handler();
                        _gpxmlParse.GetCategories();
                        // Loads only when no menu is parsed yet; if a list already exists,
                        // parseMenuXml below returns without doing anything.
                        if (_arylistGPXMLCategory == null) {
                            iRetry_GetParameterFile = 0;
                            xmlLoaded = false;
                            loadMenuXmlWithRetry(menuPath);
                            if (xmlLoaded) {
                                return;
                            }
                        }
                        if (!xmlLoaded) {
                            // 读取失败时改用内置的默认菜单
                            CamWrapper.bIsDefault = true;
                            // The asset is copied into the save directory once; later failures
                            // reuse that copy.
                            File file = new File(PathUtil.join(strSaveDirectory, "/"),
                                    "Default_Menu.xml");
                            if (!file.exists()) {
                                AssetManager assets = UIUtils.getContext().getAssets();
                                try {
                                    InputStream input = assets.open("Default_Menu.xml");
                                    OutputStream output = new FileOutputStream(file);
                                    byte[] buffer = new byte[1024];
                                    while (true) {
                                        // Copies in 1 KB chunks until read returns -1; an
                                        // IOException is only logged, and parsing below still
                                        // runs.
                                        int read = input.read(buffer);
                                        if (read == -1) {
                                            input.close();
                                            output.close();
                                            break;
                                        }
                                        output.write(buffer, 0, read);
                                    }
                                } catch (IOException e) {
                                    Log.e("tag", String.valueOf(e.getMessage()));
                                }
                            }
                            // Parses the default menu, which also requests every setting it lists
                            // from the camera.
                            parseMenuXml(IGPCamera.strSaveDirectory + "/Default_Menu.xml");
                        }
                    }
                } else {
                    // Status replies need at least four bytes, for mode, flags, battery and
                    // charging. Byte 15, when present, carries the SD-card state, and the view
                    // hears of it only when it changes.
                    if (data == null || data.length < 4) {
                        return;
                    }
                    if (data.length > 15) {
                        byte status = data[15];
                        if (sdStatus != status) {
                            sdStatus = status;
                            mView.changeSdCardStatus(status);
                        }
                    }
                    // Byte 0 is the device mode. For any value other than 0 or 1 that differs from
                    // iCurrentMode, the requested mode is sent again.
                    int deviceMode = data[0] & 0xff;
                    // modeResent keeps the end of this branch from overwriting iCurrentMode with
                    // the device's value right after a resend.
                    boolean modeResent;
                    if (deviceMode != 0) {
                        if (deviceMode != 1) {
                            LogUtils.e("\u83b7\u53d6\u72b6\u6001 defalut");
                            if (iCurrentMode != (data[0] & 0xff)) {
                                LogUtils.e("\u83b7\u53d6\u72b6\u6001 \u8bbe\u7f6e\u6a21\u5f0f\u5931\u8d25");
                                modeSwitching = false;
                                CamWrapper.getComWrapperInstance().GPCamSendSetMode(iCurrentMode);
                                modeResent = true;
                            } else {
                                modeResent = false;
                            }
                            Log.e("TAG", "RecordTime: " + (data[0] & 0xff));
                        } else {
                            LogUtils.e("\u83b7\u53d6\u72b6\u6001 mode = GPDEVICEMODE_Capture");
                            if (iCurrentMode != 1) {
                                iCurrentMode = 1;
                                LogUtils.e("GPDEVICEMODE_Capture hideLoading");
                                mView.hideLoading();
                                mView.currentMode(1);
                            }
                            mView.showRecordState(false);
                            // Bit 0 of byte 1 is the busy flag for the current mode: capturing
                            // here, recording in mode 0.
                            if ((data[1] & 1) == 0) {
                                _bCapturing = false;
                            } else {
                                _bCapturing = true;
                            }
                            // Bytes 10 to 13 hold a count, low byte first, shown as plain digits
                            // in capture mode; 0x2A,0,0,0 shows "42".
                            if (data.length > 13) {
                                showRecordTime((data[10] & 0xff) + ((data[11] & 0xff) << 8)
                                        + ((data[12] & 0xff) << 16) + ((data[13] & 0xff) << 24), false);
                            }
                            modeResent = false;
                        }
                    } else {
                        LogUtils.e("\u83b7\u53d6\u72b6\u6001 mode = GPDEVICEMODE_Record");
                        if (iCurrentMode != 0) {
                            iCurrentMode = 0;
                            LogUtils.e("GPDEVICEMODE_Record hideLoading");
                            mView.hideLoading();
                            mView.currentMode(0);
                        }
                        // Closes any WaitDialog, such as the one setVoice shows.
                        WaitDialog.dismiss();
                        if ((data[1] & 1) == 0) {
                            mView.showRecordState(false);
                            _bRecording = false;
                        } else {
                            mView.showRecordState(true);
                            _bRecording = true;
                        }
                        // 执行录像停止后等待的跳转
                        Action pending = this.action;
                        if (pending != null) {
                            try {
                                // Runs the navigation deferred by actionStart; it is cleared only
                                // if it runs without throwing.
                                pending.run();
                                this.action = null;
                            } catch (Exception e) {
                            }
                        }
                        // Bytes 5 to 8 are a seconds count, low byte first, shown as hh:mm:ss
                        // while recording.
                        if (data.length > 8) {
                            showRecordTime((data[5] & 0xff) + ((data[6] & 0xff) << 8) + ((data[7] & 0xff) << 16)
                                    + ((data[8] & 0xff) << 24), _bRecording);
                        }
                        modeResent = false;
                    }
                    // Bit 7 of byte 1 restarts the status poll. threadRunning is cleared, this
                    // reply thread sleeps 200 ms, and a poll thread starts only while streamThread
                    // is null.
                    if (((data[1] & 0xff) >> 7 & 1) == 1) {
                        LogUtils.e("\u5f00\u542f\u83b7\u53d6\u72b6\u6001\u7ebf\u7a0b");
                        threadRunning = false;
                        try {
                            Thread.sleep(200L);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        if (streamThread == null) {
                            threadRunning = true;
                            (streamThread = new Thread(new StatusPollRunnable(this))).start();
                            LogUtils.e("Reset VLC.");
                        }
                    }
                    // Only the first status reply chooses the stream. Bit 7 of byte 2 selects RTSP
                    // with a mapping that includes mov names and a mapping check; otherwise HTTP
                    // with avi-only names. Streaming then starts on a worker thread unless the
                    // player is already playing.
                    if (urlToStream == null) {
                        LogUtils.e("GPSOCK_General_CMD_GetDeviceStatus urlToStream == null");
                        if (1 == (data[2] & 0xff) >> 7) {
                            urlToStream = "rtsp://" + CamWrapper.COMMAND_URL + ":8080/?action=stream";
                            CamWrapper.getComWrapperInstance()
                                    .GPCamSetFileNameMapping("A=MOVI,mov;J=PICT,jpg;L=LOCK,mov;S=SOSO,mov;V=MOVI,avi;K=LOCK,avi;O=SOSO,avi");
                            GPCameraStatus.IS_RTSP = true;
                            CamWrapper.getComWrapperInstance().GPCamCheckFileMapping();
                        } else {
                            urlToStream = "http://" + CamWrapper.COMMAND_URL + ":8080/?action=stream";
                            CamWrapper.getComWrapperInstance()
                                    .GPCamSetFileNameMapping("A=MOVI,avi;J=PICT,jpg;L=LOCK,avi;S=SOSO,avi");
                            GPCameraStatus.IS_RTSP = false;
                        }
                        if (ffmpegWrapper.getInstance().naStatus() == ffmpegWrapper.ePlayerStatus.E_PlayerStatus_Playing.ordinal()) {
                            mView.hideLoading();
                        } else {
                            new Thread(new StartStreamingTask(this)).start();
                        }
                    }
                    // 电量取低 7 位，充电时显示满电
                    int batteryByte = data[2] & 0xff;
                    // Bit 7 is the same bit that chose RTSP above; byte 0x83 gives 131 - 128 = 3.
                    byte batteryValue = (byte) (batteryByte - (batteryByte >> 7) * 128);
                    // Bit 0 of byte 3 is the charging flag.
                    int charging = (data[3] & 1) != 0 ? 1 : 0;
                    // The icon list is built once and indexed 0 to 5 by level.
                    if (batteryIcons == null) {
                        batteryIcons = new ArrayList<>();
                        BatteryIcon icon0 = new BatteryIcon();
                        icon0.resId = 0;
                        icon0.resId = R.drawable.bsdz_top_icon_battery_1;
                        batteryIcons.add(icon0);
                        BatteryIcon icon1 = new BatteryIcon();
                        icon1.resId = 1;
                        icon1.resId = R.drawable.bsdz_top_icon_battery_2;
                        batteryIcons.add(icon1);
                        BatteryIcon icon2 = new BatteryIcon();
                        icon2.resId = 2;
                        icon2.resId = R.drawable.bsdz_top_icon_battery_3;
                        batteryIcons.add(icon2);
                        BatteryIcon icon3 = new BatteryIcon();
                        icon3.resId = 3;
                        icon3.resId = R.drawable.bsdz_top_icon_battery_3;
                        batteryIcons.add(icon3);
                        BatteryIcon icon4 = new BatteryIcon();
                        icon4.resId = 4;
                        icon4.resId = R.drawable.bsdz_top_icon_battery_4;
                        batteryIcons.add(icon4);
                        BatteryIcon icon5 = new BatteryIcon();
                        icon5.resId = 5;
                        icon5.resId = R.drawable.bsdz_top_icon_battery_5;
                        batteryIcons.add(icon5);
                    }
                    Log.e("TAG334", "ShowBattery: " + (int) batteryValue);
                    if (charging != 0) {
                        batteryValue = 5;
                    }
                    Log.e("TAG334", "ShowBattery2: " + (int) batteryValue);
                    // Levels outside 0 to 5 keep the default of 5, which keeps the list index in
                    // range; for example, a raw value of 7 shows level 5.
                    if (batteryValue <= 5 && batteryValue >= 0) {
                        batteryLevel = batteryValue;
                    }
                    Log.e("TAG334", "ShowBattery3: " + (int) batteryLevel);
                    Log.e("TAG334", "ShowBattery4: " + (int) batteryLevel);
                    BatteryIcon batteryIcon = batteryIcons.get(batteryLevel);
                    // The icon change is posted to the UI thread.
                    UIUtils.post(new UpdateBatteryTask(this, batteryIcon));
                    // The device's mode is adopted unless a set-mode was just resent; in that case
                    // iCurrentMode keeps the requested value.
                    if (!modeResent) {
                        iCurrentMode = data[0] & 0xff;
                    }
                }
            }
        } else if (cmdType == 3) {
            // The error code is the first two data bytes, low byte first, or 0 with fewer than two
            // bytes; 0xFF,0xFF gives 65535.
            int errorCode = (data != null && data.length >= 2) ? (data[0] & 0xff) + ((data[1] & 0xff) << 8) : 0;
            // An error while recording or capturing reopens _bReadyFiles, so actions are not left
            // locked.
            if (_bRecording || _bCapturing) {
                _bReadyFiles = true;
            }
            mView.hideLoading();
            // Two codes end the session: the one logged as lost connection goes through
            // disconnectCamera, and the one logged as socket closed runs the same steps inline.
            // The others are only logged, though the no-storage code also toasts when a record or
            // capture was pending.
            if (errorCode != 65472) {
                if (errorCode != 65473) {
                    switch (errorCode) {
                        case 65527:
                            LogUtils.e("Error_FullStorage ... ");
                            break;
                        case 65528:
                            LogUtils.e("Error_GetThumbnailFail ... ");
                            break;
                        case 65529:
                            LogUtils.e("Error_GetFileListFail ... ");
                            break;
                        case 65530:
                            LogUtils.e("Error_WriteFail ... ");
                            break;
                        case 65531:
                            {
                                LogUtils.e("Error_NoStorage ... ");
                                if (!_bRecording && !_bCapturing) {
                                    break;
                                }
                                ToastUtil.showShortToast(mActivity, mActivity.getString(R.string.wifi_sdcard));
                                break;
                            }
                        case 65532:
                            LogUtils.e("Error_ModeError ... ");
                            break;
                        case 65533:
                            LogUtils.e("Error_RequestTimeOut ... ");
                            break;
                        case 65534:
                            LogUtils.e("Error_InvalidCommand ... ");
                            break;
                        case 65535:
                            LogUtils.e("Error_ServerIsBusy ... ");
                            break;
                        default:
                            break;
                    }
                } else {
                    DeviceConnectManager.isConnect = false;
                    LogUtils.e("Error_SocketClosed ... ");
                    synchronized (this) {
                        CamWrapper.getComWrapperInstance().GPCamDisconnect();
                        ffmpegWrapper.getInstance().naStop();
                        mView.exit();
                        VoiceManager.isCameraBusy = false;
                    }
                }
            } else {
                DeviceConnectManager.isConnect = false;
                LogUtils.e("Error_LostConnection ...");
                disconnectCamera();
            }
            // A command-ID-1 error while setVoice's flag is set is reported as a failed setting
            // and clears the flag.
            if (cmdId == 1 && flag) {
                flag = false;
                ToastUtil.showShortToast(mActivity, mActivity.getString(R.string.set_failure));
                mView.hideLoading();
            }
        }
    }

    /**
     * Tries to read the menu at path. On success it marks the menu non-default, parses it and sets
     * xmlLoaded. Otherwise it calls itself again while the counter is below 3, giving four
     * attempts and 600 ms of sleep on the calling thread, then leaves xmlLoaded false.
     */
    public final void loadMenuXmlWithRetry(String path) {
        if (_gpxmlParse.GetGPXMLInfo(path).size() > 0) {
            CamWrapper.bIsDefault = false;
            parseMenuXml(path);
            LogUtils.e("9527  \u83b7\u53d6\u6210\u529f");
            xmlLoaded = true;
            return;
        }
        if (iRetry_GetParameterFile++ < 3) {
            LogUtils.e("9527  \u83b7\u53d6\u5931\u8d25 \u6b63\u5728\u91cd\u8bd5");
            SystemClock.sleep(200L);
            loadMenuXmlWithRetry(path);
            return;
        }
        xmlLoaded = false;
        LogUtils.e("9527  \u83b7\u53d6\u5931\u8d25 \u5df2\u8d85\u65f6");
    }

    // 500 毫秒内的重复操作返回 true
    public final boolean isThrottled() {
        // A non-positive gap, as after a clock change, is let through and moves the mark; the mark
        // moves only on accepted calls. Calls at 0, 400 and 700 ms: the one at 400 is dropped, and
        // the one at 700 is accepted.
        long now = System.currentTimeMillis();
        long delta = now - lastCheckTime;
        if (0L < delta && delta < 500L) {
            return true;
        }
        lastCheckTime = now;
        return false;
    }

    /**
     * Works only while no menu is parsed. It reads the XML at path into a new list, requests every
     * setting's current value, and schedules the audio check 2 seconds later on handler. It then
     * takes firmwareInfo from the version setting, which fills the cpu, factory and model
     * preferences and decides the new-file flag.
     */
    public final void parseMenuXml(String path) {
        if (_gpxmlParse == null) {
            _gpxmlParse = new GPXMLParse();
        }
        if (_arylistGPXMLCategory == null) {
            ArrayList<GPXMLParse.GPXMLCategory> list = _gpxmlParse.GetGPXMLInfo(path);
            (_arylistGPXMLCategory = new ArrayList<>()).addAll(list);
            // Each setting ID is requested; the menu branch of handleCommandResult matches the
            // replies back by ID.
            for (int i = 0; i < _arylistGPXMLCategory.size(); i++) {
                for (int j = 0; j < _arylistGPXMLCategory.get(i).aryListGPXMLSettings.size(); j++) {
                    CamWrapper.getComWrapperInstance()
                            .GPCamSendGetParameter((int) Long.parseLong(_arylistGPXMLCategory.get(i).aryListGPXMLSettings
                            .get(j).strXMLSettingID.substring(2), 16));
                }
            }
            handler.postDelayed(new AudioSettingRunnable(this), 2000L);
            ArrayList<GPXMLParse.GPXMLCategory> categories = _arylistGPXMLCategory;
            String version;
            if (categories != null && !categories.isEmpty()) {
                version = "";
                for (int i = 0; i < _arylistGPXMLCategory.size(); i++) {
                    for (int j = 0; j < _arylistGPXMLCategory.get(i).aryListGPXMLSettings.size(); j++) {
                        // Long.decode reads the prefixed hex ID as is; if several settings match,
                        // the last one wins.
                        if (Long.decode(_arylistGPXMLCategory.get(i).aryListGPXMLSettings.get(j).strXMLSettingID)
                                .longValue() == GPXMLParse.Version_Setting_ID) {
                            version = _arylistGPXMLCategory.get(i).aryListGPXMLSettings.get(j).strXMLSettingCurrent;
                        }
                    }
                }
            } else {
                version = "";
            }
            firmwareInfo = version;
            // With no version string, the new-file format is chosen.
            if (version.length() == 0) {
                CamWrapper.getComWrapperInstance().setIsNewFile(true);
                return;
            }
            String[] infoParts = firmwareInfo.split(";");
            // With six or more fields, the cpu, factory and model preferences are stored. With
            // fewer, only camera_cpu is cleared, and the other two keep earlier values.
            if (infoParts != null && infoParts.length > 5) {
                SpUtils.putString(mActivity, "camera_cpu", infoParts[1]);
                SpUtils.putString(mActivity, "camera_factory", infoParts[3]);
                SpUtils.putString(mActivity, "camera_product_model", infoParts[5]);
            } else {
                SpUtils.putString(mActivity, "camera_cpu", "");
            }
            // 将 "V" 后的点分版本号按字节拼成整数，与版本界限比较
            String[] versionParts = firmwareInfo.split("V");
            // The string must split into exactly two pieces on V. Parts fill bytes from the top
            // down, and at most four are used: "V1.2.3" gives 0x01020300, above the limit, so new
            // files; "V1.0" equals the limit, so old files. A non-numeric part throws and leaves
            // the flag unset.
            if (2 == versionParts.length) {
                try {
                    String[] numbers = versionParts[1].split("\\.");
                    int length = numbers.length;
                    int shift = 24;
                    int versionValue = 0;
                    for (int k = 0; k < length; k++) {
                        versionValue |= Integer.valueOf(numbers[k]).intValue() << shift;
                        shift -= 8;
                        if (shift < 0) {
                            break;
                        }
                    }
                    if (versionValue <= version_limit) {
                        CamWrapper.getComWrapperInstance().setIsNewFile(false);
                        return;
                    }
                    CamWrapper.getComWrapperInstance().setIsNewFile(true);
                    return;
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Synchronized on the presenter, the same lock as the teardown blocks in detachView, goBack
     * and the socket-closed branch, so these teardowns run one at a time.
     */
    public final synchronized void disconnectCamera() {
        CamWrapper.getComWrapperInstance().GPCamDisconnect();
        ffmpegWrapper.getInstance().naStop();
        mView.exit();
        VoiceManager.isCameraBusy = false;
    }

    public final void showRecordTime(int time, boolean recordMode) {
        String text;
        // In record mode the seconds count becomes hours, minutes and seconds: 3725 gives
        // 01:02:05. Hours are not wrapped, so 360000 gives 100:00:00; otherwise the number is
        // shown as it is.
        if (recordMode) {
            Object[] args = new Object[3];
            int seconds = time % 60;
            int minutes = time / 60 % 60;
            args[0] = time / 3600;
            args[1] = minutes;
            args[2] = seconds;
            text = String.format("%02d:%02d:%02d", args);
        } else {
            text = String.format("%d", Integer.valueOf(time));
        }
        Log.e("TAG333", "ShowTime: " + text + " RecordMode " + recordMode);
        mView.showRecordTime(text, recordMode);
    }


}
