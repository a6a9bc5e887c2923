/*
 * Declares the wake-word presenter contract: init and unInit bracket its use, and between them it
 * sets, removes and pages wake words, starts, stops and confirms listening, and sets a nickname.
 * The nested PauseType lists why wake-word listening is paused, each constant with a short label.
 */
package net.fennora.sytaren.speech.inter;

import android.content.Context;
import android.os.Handler;

import java.util.List;

public interface IMVWPresenter extends IMvwWord {

    /**
     * MVW暂停原因
     */
    enum PauseType {
        /**
         * Each constant carries a label that toString prints in place of the constant name, for
         * example PauseType{name='game'}.
         */
        PAUSE_TYPE_SELF_TTS("self tts"),
        //游戏
        PAUSE_TYPE_GAME("game"),
        //语音包
        PAUSE_TYPE_VOICE_PACKAGE("voice_package"),
        //麦克风
        PAUSE_TYPE_MIC("mic"),
        //广播新消息
        PAUSE_TYPE_BROADCAST_IM("broadcast im"),
        //系统环境改变
        PAUSE_TYPE_SYSTEM("system"),
        PAUSE_TYPE_OTHER("other");
        String label;

        PauseType(String label) {
            this.label = label;
        }

        @Override
        public String toString() {
            return "PauseType{" +
                    "name='" + label + '\'' +
                    '}';
        }
    }

    /**
     * Returns an int status whose meaning the implementing class defines.
     */
    int init(Context paramContext, List<String> paramList);

    int unInit();

    int removeMVWWords(List<String> paramList);

    /**
     * 车机端页面蒙板界面的MVW词条
     *
     * @param carPageMVWWords 词条
     */
    void setCarPageMvwWords(String[] carPageMVWWords);

    /**
     * 车机端页面蒙板 词条domain，与carPageMVWWords 同步传递
     *
     * @param carPageDomain 词条domain
     */
    void setCarPageMvwDomain(String[] carPageDomain);

    int setGlobalWord(List<String> mWakeupWord);

    int setCurrentPageMVWWords(List<String> paramList);

    void onEasyConnected(boolean easyConnected);

    void onConnectReady();

    void setApplicationPageMvw(IBaseController controller);

    void startConfirmMVW();

    void startMVW();

    void stopMVW();

    void resetPageMvw();

    void setMVWHandler(Handler handler);


    boolean getInitState();
    /**
     * 设置唤醒词昵称
     *
     * @param nickName 唤醒词昵称
     * @param alias    唤醒词别名
     */
    int setNickName(String nickName, String alias);
}
