package net.fennora.sytaren.speech.inter;

import java.util.List;

/**
 * The wake-up (MVW) words of the engine: start and stop listening for them, and the page words.
 */
public interface IMvwWord {

    int setNickName(String nickName, String alias);

    int removeMVWWords(List<String> words);

    void startMVW();

    void stopMVW();

    void startConfirmMVW();

    void resetPageMvw();

    void setApplicationPageMvw(IBaseController controller);

    void setCarPageMvwDomain(String[] domain);

    void onConnectReady();

    /**
     * Whether the engine is set up for the word calls above.
     */
    boolean getInitState();
}
