/*
 * Applies the voice-wake setting off the main thread. The first Boolean parameter turns recording
 * and wake-up on or off, and the second says whether to save that choice. onPreExecute may show a
 * loading dialog. doInBackground starts or stops the recorders, wake-up, Bluetooth SCO and engine
 * wake-up, and onPostExecute dismisses the dialog.
 */
package net.fennora.sytaren.speech.task;

import android.app.Application;
import android.os.AsyncTask;

import net.fennora.sytaren.ActivityStackManager;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.database.dao.SettingsDao;
import net.fennora.sytaren.common.utils.SytarenDialogUtil;
import net.fennora.sytaren.common.voice.record.RecordManager;
import net.fennora.sytaren.config.KeyConfig;
import net.fennora.sytaren.sdk_communication.PXCForCar;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.speech.engine.EngineManager;
import net.fennora.sytaren.speech.presenter.MVWPresenter;
import net.fennora.sytaren.speech.utils.ScoStateManager;
import net.fennora.sytaren.utils.L;

/**
 * 里面重操作，放到后台，
 *
 */

public class VoiceHelperTask extends AsyncTask<Boolean, Integer, Object> {

    private boolean showDialog = true;

    private VoiceHelperTask() {
    }

    /**
     * Each call builds a new task, because an AsyncTask can execute only once; showDialog is fixed
     * here, before onPreExecute reads it.
     */
    public synchronized static VoiceHelperTask getInstance(boolean showDialog) {
        VoiceHelperTask voiceHelperTask = new VoiceHelperTask();
        voiceHelperTask.showDialog = showDialog;
        return voiceHelperTask;
    }

    @Override
    protected void onPostExecute(Object o) {
        super.onPostExecute(o);
        // Dismisses in every case, including when showDialog was false and no dialog was shown.
        SytarenDialogUtil.dismiss();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (showDialog)
            SytarenDialogUtil.show("加载中。。。");
    }

    @Override
    protected Object doInBackground(Boolean[] params) {
        Application application = MainApplication.getInstance();
        boolean isChecked = false;
        boolean isUpdateValue = false;
        // Missing, short or null parameters fall back to false, so execute() with no arguments
        // stops the recorders and wake-up and saves nothing.
        if (params != null) {
            if (params.length >= 1) {
                Boolean checked = params[0];
                isChecked = checked != null ? checked : false;
            }
            if (params.length >= 2) {
                Boolean updateValue = params[1];
                isUpdateValue = updateValue != null ? updateValue : false;
            }

        }
        L.d("VoiceHelperTask", "isChecked = " + isChecked + ",isUpdateValue = " + isUpdateValue);
        PXCForCar pxc = PXCService.getInstance(application).getPXCForCar();
        if (isChecked) {
            RecordManager.getManager().startRecorder(application);
            // Car-side recording and wake-up start only while a car link is up.
            if (pxc.isConnecting()) {
                RecordManager.getManager().startCarRecorder();
                MVWPresenter.getInstance().startMVW();
            }
        } else {
            RecordManager.getManager().stopRecorder(false,"setting");
            MVWPresenter.getInstance().stopMVW();
        }
        // SCO is reset only when enabling, while the car reports no microphone support, the app is
        // started and the key config allows Bluetooth voice.
        boolean isTransfer = isChecked && (!pxc.isSupportMic()) && ActivityStackManager.getInstance().isAppStarted();
        if (isTransfer && KeyConfig.get().supportBluetoothVoice()) {
            ScoStateManager.getInstance().resetBluetoothScoState(true);
        }
        // Engine wake-up follows isChecked only while the car link is up; otherwise the engine
        // setting is left as it was.
        if(pxc.isConnecting()) {
            EngineManager.getSettings().enableWakeup(isChecked);
        }
        // The setting is written only when the caller asked for it and the engine check passes,
        // and it stores isChecked.
        if (isUpdateValue && EngineManager.isIFlytek()) {
            SettingsDao.getInstance(application).update(application, "key_speech_weak", isChecked);
        }
        return null;
    }
}
