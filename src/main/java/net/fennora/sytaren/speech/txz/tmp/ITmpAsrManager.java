package net.fennora.sytaren.speech.txz.tmp;

import net.fennora.sytaren.speech.engine.ITmpNicknameListener;

/**
 * The words and domains the TXZ recogniser listens for, and its dialog flow.
 */
public interface ITmpAsrManager {

    /**
     * Registers phrases the recogniser accepts as commands at any time.
     */
    void regCustomGlobalCommands(String... commands);

    void regContactMobile(String... mobiles);

    void regContactWechat(String... names);

    void regAppNames(String... apps);

    /**
     * Registers an audio channel by its name together with other spoken names for it.
     */
    void regAudioChannel(String name, String... aliases);

    /**
     * Names the entries of a list the user may choose by name.
     */
    void regListName(String task, String... items);

    /**
     * Lets the user pick an entry of the task's list by its position among count entries.
     */
    void regListRange(String task, int count);

    void enableOneshot(boolean enable);

    void enableWakeup(boolean enable);

    /**
     * Returns a boxed Boolean, so a null return is possible by type; check it before unboxing.
     */
    Boolean getEnableWakeup();

    void enableWakeupAsr(boolean enable);

    void enableWakeupGlobal(boolean enable);

    void enableWakeupMain(boolean enable);

    /**
     * Replaces the words that wake the recogniser.
     */
    void updateWakeupKeywords(String... words);

    void updateNickname(String nickname);

    void setNicknameListener(ITmpNicknameListener listener);

    ITmpNicknameListener getNicknameListener();

    void updateCurrentDomain(String... domains);

    void updateDomainKeywords(String engine, String domain, String... keywords);

    void updateAsrDomainKeywords(String engine, String domain, String... keywords);

    void openDialogFlow();

    void closeDialogFlow();

    /**
     * stopTts says whether speech in progress stops too.
     */
    void stopDialogFlow(boolean stopTts);

    void nextDialogFlow(boolean stopTts);

    void setNLUInterceptor(ITmpINLUInterceptor interceptor);
}
