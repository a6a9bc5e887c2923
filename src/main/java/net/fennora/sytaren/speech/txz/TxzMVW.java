/*
 * Connects a voice engine's MVW interface to the TXZ voice manager. initMVW registers one shared
 * record callback with RecordManager and with PXCForCar, so audio buffers from either source reach
 * TxzVoiceManager.recordByCar. It also pushes the initial keyword list through EngineManager
 * settings. release undoes both registrations and clears the initialized flag, so initMVW can run
 * again afterwards. The page and domain methods put "wakeupasr_common" at the front of every
 * domain list before handing it to TxzVoiceManager. startMVW, stopMVW and startConfirmMVW only
 * switch RecordManager's MVM status.
 */
package net.fennora.sytaren.speech.txz;

import android.app.Application;
import android.text.TextUtils;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import net.fennora.sytaren.common.RecordCallBack;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.base.MediaProjectService;
import net.fennora.sytaren.common.base.mirror.Layer;
import net.fennora.sytaren.common.base.mirror.LayerManager;
import net.fennora.sytaren.common.voice.record.RecordManager;
import net.fennora.sytaren.sdk_communication.PXCForCar;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.speech.engine.EngineManager;
import net.fennora.sytaren.speech.engine.IEngineMVW;
import net.fennora.sytaren.speech.inter.IBaseController;
import net.fennora.sytaren.speech.inter.ITxzController;
import net.fennora.sytaren.speech.mvw.MvwThresholdWord;
import net.fennora.sytaren.utils.L;

public class TxzMVW implements IEngineMVW {

    /**
     * Guards initMVW: while it is true, repeat calls return true without registering the callback
     * twice. release sets it back to false.
     */
    private final AtomicBoolean initialized = new AtomicBoolean(false);
    /**
     * Set in initMVW and nulled in release, which is why release checks it for null before
     * detaching the callback.
     */
    private PXCForCar pxcForCar;
    private TxzMVW() {
        L.ps("TxzMVW", "new instance = " + this);
    }

    private static TxzMVW instance;

    /**
     * The lock is only taken while the instance is still null. Once it exists, callers get it
     * without synchronizing.
     */
    public static TxzMVW getInstance() {
        if (instance == null) {
            synchronized (TxzTTS.class) {
                if (instance == null) {
                    instance = new TxzMVW();
                }
            }
        }
        return instance;
    }

    /**
     * Puts the common domain first and copies the given types after it. For example, {"a","b"}
     * becomes {"wakeupasr_common","a","b"}, and null becomes a one-element array holding only the
     * common domain.
     */
    private String[] withCommonDomain(String[] bizTypes) {
        final String[] ret = new String[(bizTypes == null ? 0 : bizTypes.length) + 1];
        ret[0] = "wakeupasr_common";
        if (bizTypes != null) {
            System.arraycopy(bizTypes, 0, ret, 1, bizTypes.length);
        }
        return ret;
    }

    @Override
    public boolean getInitState() {
        return initialized.get();
    }

    @Override
    public boolean initMVW(List<MvwThresholdWord> words) {
        if (initialized.get()) {
            return true;
        }
        initialized.set(true);
        L.d("TxzMVW", "init addMVMCallBack");
        this.pxcForCar = PXCService.getInstance(MainApplication.getInstance()).getPXCForCar();
        // The same recordCallBack object goes to both sources, so car-side and phone-side buffers
        // take one path. release removes it from both.
        RecordManager.getManager().addMVMCallBack(recordCallBack);
        pxcForCar.setRecordMVMCallBack(recordCallBack);
        // The list must be non-null, because setGlobalWord reads its size.
        setGlobalWord(words);
        return true;
    }

    @Override
    public void onEngineEnd() {
        // The end of the engine is handled exactly like an explicit release.
        release();
    }

    @Override
    public int release() {
        RecordManager.getManager().removeCallBack(recordCallBack);

        if (pxcForCar != null) {
            pxcForCar.setRecordMVMCallBack(null);
            pxcForCar = null;
        }
        // Cleared last, after both callback registrations are gone, so a following initMVW starts
        // from scratch.
        initialized.set(false);
        return 0;
    }

    @Override
    public void onConnectReady() {
    }

    @Override
    public void resetPageMvw() {
        // The domain is only reset while projection is connected and a top layer exists. In that
        // case the car page domain goes back to the common domain alone.
        if (MediaProjectService.getInstance().isProjectionConnected()) {
            Layer topLayer = LayerManager.get().getTop();
            L.d("TxzMVW", "topLayer = " + topLayer);
            if (topLayer != null) {
                TxzVoiceManager.getInstance(MainApplication.getInstance()).updateCarPageDomain(withCommonDomain(null));
            }
        } else {
            L.d("TxzMVW", "skip set domain when data not connect");
        }
    }

    @Override
    public void setApplicationPageMvw(IBaseController controller) {
        // A controller that implements ITxzController and reports a non-empty bizTypes array sets
        // the current domain to the common domain plus those types. Any other controller falls
        // through to the common-only car page domain, and only while projection is connected.
        if (controller instanceof ITxzController) {
            final String[] bizTypes = ((ITxzController) controller).getBizTypes();
            if (bizTypes != null && bizTypes.length > 0) {
                TxzVoiceManager.getInstance(MainApplication.getInstance()).updateCurrentDomain(withCommonDomain(bizTypes));
                return;
            }
        }
        if (MediaProjectService.getInstance().isProjectionConnected()) {
            TxzVoiceManager.getInstance(MainApplication.getInstance()).updateCarPageDomain(withCommonDomain(null));
        } else {
            L.d("TxzMVW", "skip set domain when data not connect");
        }
    }

    @Override
    public void setCarPageMvwDomain(String[] domain) {
        Application application = MainApplication.getInstance();

        // A non-empty array becomes the car page domain, with the common domain in front. A null
        // or empty array resets to the previous domain instead.
        if (domain != null && domain.length > 0) {
            TxzVoiceManager.getInstance(application).updateCarPageDomain(withCommonDomain(domain));
        } else {
            TxzVoiceManager.getInstance(application).resetPreDomain();
            L.e("TxzMVW", "car types null or empty :");
        }
    }

    @Override
    public void setCarPageMvwWords(List<MvwThresholdWord> mvwWords) {
        L.d("TxzMVW", "txz not support page mvw words now!");
    }

    @Override
    public int setCurrentPageMVWWords(List<MvwThresholdWord> mvwWords) {
        // Page word lists are not applied by this engine; the method just reports 0.
        return 0;
    }

    @Override
    public int setGlobalWord(List<MvwThresholdWord> mvwWords) {
        // Copies each entry's word, in order, into the keyword array. An empty list sends an empty
        // array, and a null list throws before anything is sent.
        String[] keyWords = new String[mvwWords.size()];
        L.d("TxzMVW", "setGlobalWord() wvw words = " + mvwWords);
        for (int i = 0; i < mvwWords.size(); i++) {
            keyWords[i] = mvwWords.get(i).getWord();
        }
        EngineManager.getSettings().updateWakeupKeywords(keyWords);
        return 0;
    }

    @Override
    public int removeMVWWords(List<String> removeWords) {
        return 0;
    }

    @Override
    public int setNickName(String firstName, String nickName) {
        try {
            L.d("TxzMVW", "setNickName()  wvw words  fixedName= " + firstName + "  newName = " + nickName);
            // An empty firstName skips the keyword update and logs it. An empty nickName is
            // skipped silently. Any exception from the settings calls is logged and returned as
            // -2.
            if (!TextUtils.isEmpty(firstName))
                EngineManager.getSettings().updateWakeupKeywords(firstName);
            else L.cd("TxzMVW", "setNickName()  wvw words  fixedName is empty");
            if (!TextUtils.isEmpty(nickName)) EngineManager.getSettings().updateNickname(nickName);
            return 0;
        } catch (Exception e) {
            L.e("TxzMVW", "setNickName e = " + e);
            return -2;
        }
    }

    /**
     * Forwards every non-null byte buffer, whether reported as car audio or as ordinary recording,
     * to the same recordByCar call. The short[] variant and the lifecycle hooks do nothing.
     */
    final RecordCallBack recordCallBack = new RecordCallBack() {
        @Override
        public void OnRecordError(int errorCode) {
            L.e("TxzMVW", "OnRecordError:" + errorCode);
        }

        @Override
        public void recordBufferByCar(byte[] buffer, int length, int sampleRate, int channel) {
            if (buffer == null) return;
            TxzVoiceManager.getInstance(MainApplication.getInstance()).recordByCar(buffer, length, sampleRate, channel);
        }
        @Override
        public boolean isReadShort() {
            return false;
        }

        @Override
        public void onVolumeChange(int volume) {

        }

        @Override
        public void recordStart(int sampleRate, int channel) {

        }

        @Override
        public void recordBuffer(byte[] buffer, int length, int sampleRate, int channel) {
            if (buffer == null) return;
            TxzVoiceManager.getInstance(MainApplication.getInstance()).recordByCar(buffer, length, sampleRate, channel);
        }

        @Override
        public void recordBuffer(short[] buffer, int length, int sampleRate, int channel) {

        }

        @Override
        public void recordEnd() {

        }
    };

    @Override
    public void startMVW() {
        RecordManager.getManager().setMVMStatus(true);
    }

    @Override
    public void stopMVW() {
        RecordManager.getManager().setMVMStatus(false);
    }

    @Override
    public void startConfirmMVW() {
        // Confirm mode enables MVM status in the same way as startMVW.
        RecordManager.getManager().setMVMStatus(true);
    }
}
