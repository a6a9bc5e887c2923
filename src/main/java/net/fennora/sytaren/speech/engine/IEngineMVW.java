/*
 * Contract for a wake-word engine: setting the nickname, the global, current-page and car-page
 * wake words with thresholds, removing words, initializing, starting and stopping detection, and
 * receiving connection and engine-end callbacks. Several methods return an int whose meaning is
 * left to implementations.
 */
package net.fennora.sytaren.speech.engine;

import java.util.List;

import net.fennora.sytaren.speech.inter.IBaseController;
import net.fennora.sytaren.speech.inter.IMvwWord;
import net.fennora.sytaren.speech.mvw.MvwThresholdWord;

public interface IEngineMVW extends IMvwWord {
    int setNickName(String strNicknameValue, String strPinyin);

    int setGlobalWord(List<MvwThresholdWord> words);

    int setCurrentPageMVWWords(List<MvwThresholdWord> words);

    int removeMVWWords(List<String> words);

    boolean initMVW(List<MvwThresholdWord> mvwMap);

    void resetPageMvw();

    void setCarPageMvwWords(List<MvwThresholdWord> words);

    void setCarPageMvwDomain(String[] domain);

    int release();

    void stopMVW();

    void startMVW();

    void startConfirmMVW();

    void setApplicationPageMvw(IBaseController controller);

    boolean getInitState();

    void onConnectReady();

    void onEngineEnd();

    /**
     * Each constant carries a readable label, which toString prints in braces.
     */
    enum PauseType {
        PAUSE_TYPE_SELF_TTS("self tts"),
        PAUSE_TYPE_GAME("game"),
        PAUSE_TYPE_MIC("mic"),
        PAUSE_TYPE_BROADCAST_IM("broadcast im"),
        PAUSE_TYPE_SYSTEM("system"),
        PAUSE_TYPE_OTHER("other");

        String name;
        PauseType(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return "PauseType{" +
                    "name='" + name + '\'' +
                    '}';
        }
    }
}
