package net.fennora.sytaren.speech.inter;

import java.util.List;

import net.fennora.sytaren.common.inter.SpeechChoiceActionListener;
import net.fennora.sytaren.common.inter.SpeechConstant;

/**
 * The screen of a voice session: VoicePresenter reports listening, recognition, the skill's answer
 * and the choice lists to it.
 */
public interface IVoiceView extends SpeechChoiceActionListener.VoicePageTypeListener {

    void onInit();

    void initFailed();

    /**
     * Volume while listening.
     */
    void monitoring(int value);

    void recognizing();

    /**
     * Partial text while the user speaks.
     */
    void recognized(String text, int type);

    /**
     * Through VoiceStateProxy the final text also reaches every registered choice list.
     */
    void recognizedSuccess(String text);

    /**
     * Text the session speaks without a result to show.
     */
    void onlyReadAction(String text);

    /**
     * A skill took the command; a list of entries is shown when it has more than one answer.
     */
    void supportAction(String text, String subTitle, SpeechConstant.CustomItem customItem,
                       List<SpeechConstant.ItemEntry> items, int playType, int count);

    void unsupportAction(String text, String toast, int result, String tts);

    /**
     * The choice list waits for a selection, or timed out.
     */
    void monitorSelect(boolean isTimeOut);

    /**
     * Turns the list page.
     *
     * @return the view's page result
     */
    int refreshMultiDialog(int page, int type);

    /**
     * Through VoiceStateProxy the selected index of every choice list is reset as well.
     */
    void resetMultiDialog();

    int getMulItemCount();

    /**
     * Picks the entry at index by voice.
     */
    boolean speechSelect(int index);

    void hiddenSpeechImage();

    /**
     * Through VoiceStateProxy, with no speech page on top, every speech layer is dismissed
     * instead.
     */
    void dismissMyDialog();

    void actionComplete(boolean success);

    void actionComplete(boolean success, boolean destroy);

    void onDestroy();
}
