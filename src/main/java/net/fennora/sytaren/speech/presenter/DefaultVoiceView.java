/*
 * Fallback voice view that answers the presenter's callbacks when no screen-specific view is
 * attached. Most callbacks only log and return neutral values such as 0 or false. actionComplete
 * tears down the presenter on success, and initFailed shows a failure toast. supportAction opens a
 * speech page, but only under split-screen mode or phone wake-up support.
 */
package net.fennora.sytaren.speech.presenter;

import java.util.List;

import net.fennora.sytaren.ActivityStackManager;
import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.bridge.VoiceBridge;
import net.fennora.sytaren.common.base.MediaProjectService;
import net.fennora.sytaren.common.base.mirror.MToast;
import net.fennora.sytaren.common.inter.SpeechConstant;
import net.fennora.sytaren.common.utils.CToast;
import net.fennora.sytaren.speech.R;
import net.fennora.sytaren.speech.engine.EngineManager;
import net.fennora.sytaren.speech.inter.IVoiceView;
import net.fennora.sytaren.speech.mirror.SpeechLayer;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.PermissionCheck;

public class DefaultVoiceView implements IVoiceView {


    /**
     * Only a successful action destroys the presenter, passing the destroy flag through; a failed
     * one leaves it running.
     */
    @Override
    public void actionComplete(boolean success, boolean destroy) {
        if (success) {
            L.d("DefaultVoiceView", "actionComplete by DefaultVoiceView");
            VoicePresenter.getPresenter().destroy(destroy);
        }
    }

    @Override
    public void actionComplete(boolean clear) {

    }

    @Override
    public void dismissMyDialog() {
        L.d("DefaultVoiceView", "skip dismissMyDialog by DefaultVoiceView");

    }

    @Override
    public void hiddenSpeechImage() {
        L.d("DefaultVoiceView", "skip hiddenSpeechImage by DefaultVoiceView");

    }

    @Override
    public void initFailed() {
        L.d("DefaultVoiceView", "dispatch initFailed by DefaultVoiceView");
        // The toast appears only while some activity is on top; when isPhone is true CToast shows
        // it, otherwise MToast shows the same message.
        if (ActivityStackManager.getInstance().getTopActivity() != null) {
            if(PermissionCheck.isPhone()) {
                CToast.show(R.string.speech_init_failed);
            } else {
                MToast.show(R.string.speech_init_failed);
            }
        }

    }

    @Override
    public void monitorSelect(boolean result) {
        L.d("DefaultVoiceView", "skip monitorSelect by DefaultVoiceView");

    }

    @Override
    public void monitoring(int type) {

    }

    @Override
    public void onlyReadAction(String speechText) {
        L.d("DefaultVoiceView", "skip onlyReadAction by DefaultVoiceView");

    }

    @Override
    public void recognized(String speechText, int dbValue) {
        L.d("DefaultVoiceView", "skip recognized by DefaultVoiceView");

    }

    @Override
    public void recognizedSuccess(String speech) {
        L.d("DefaultVoiceView", "skip recognizedSuccess by DefaultVoiceView");

    }

    @Override
    public void recognizing() {
        L.d("DefaultVoiceView", "skip recognizing by DefaultVoiceView");

    }

    /**
     * Returns 0 without touching any dialog, so callers get no refreshed items.
     */
    @Override
    public int refreshMultiDialog(int startIndex, int currentPageCount) {
        L.d("DefaultVoiceView", "skip refreshMultiDialog by DefaultVoiceView");
        return 0;
    }

    @Override
    public void resetMultiDialog() {
        L.d("DefaultVoiceView", "skip resetMultiDialog by DefaultVoiceView");

    }

    @Override
    public boolean speechSelect(int index) {
        L.d("DefaultVoiceView", "skip speechSelect by DefaultVoiceView");
        return false;
    }


    @Override
    public void supportAction(String text, String text1, SpeechConstant.CustomItem customItem, List<SpeechConstant.ItemEntry> list, int oneDialog, int count) {
        // With neither split-screen mode nor phone wake-up support, nothing is shown and only the
        // log below runs.
        if (MediaProjectService.getInstance().isSplitScreenMode() || EngineManager.getSettings().supportWakeUpByPhone()) {
            // Map-type custom items go straight to the special multi-select page with the item's
            // keywords; everything else, including a null item, goes through a new SpeechLayer.
            if (customItem != null && customItem.isMapType()) {
                VoiceBridge.getImpl().toSpeechSpecialMulSelectPage(customItem.keyWords, list, customItem, oneDialog);
            } else {
                SpeechLayer speechLayer = new SpeechLayer();
                // The listener is set before showSpeech so it is already in place when the layer
                // resumes; it posts to the main thread, reads text1 first and then replays the
                // full supportAction on the layer.
                speechLayer.setOnResumeListener(() -> CBThreadPoolExecutor.runOnMainThread(() -> {
                    speechLayer.onlyReadAction(text1);
                    speechLayer.supportAction(text, text1, customItem, list, oneDialog, count);
                }));
                EngineManager.showSpeech(speechLayer);
            }
        }
        L.d("DefaultVoiceView", "supportAction by DefaultVoiceView");
    }

    @Override
    public void unsupportAction(String speech, String speechText, int eventType, String text) {
        L.d("DefaultVoiceView", "skip unsupportAction by DefaultVoiceView");
    }


    @Override
    public int getPageVoiceType() {
        return 0;
    }

    @Override
    public void onInit() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public int getMulItemCount() {
        L.d("DefaultVoiceView", "skip getMulItemCount by DefaultVoiceView");
        return 0;
    }
}
