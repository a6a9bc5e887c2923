/*
 * Holds the int voice states (listening 0, loading 1, broadcasting 2); VoiceState is a
 * source-retained marker annotation that lists no values.
 */
package net.fennora.sytaren.speech.inter;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface SpeechInterface {
    /**
     * 语音状态 正常语音识别状态
     */
    int STATE_LISTENING = 0;
    /**
     * 语音状态 语音加载状态
     */
    int STATE_LOADING = 1;
    /**
     * 语音状态 语音播报状态
     */
    int STATE_BROADCASTING = 2;

    @Retention(RetentionPolicy.SOURCE)
    @interface VoiceState {
    }
}
