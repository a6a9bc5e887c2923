/*
 * Turns global command broadcasts that carry a non-empty text extra into queued TTS entries.
 * Speech uses SELF level while the voice presenter is alive and REAL_TIME otherwise, and the cmd
 * extra is only logged.
 */
package net.fennora.sytaren.speech.txz;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import net.fennora.sytaren.speech.presenter.TTSPlayEntry;
import net.fennora.sytaren.speech.presenter.TTSPresenter;
import net.fennora.sytaren.speech.presenter.VoicePresenter;
import net.fennora.sytaren.speech.tts.TTS_SPEAK_LEVEL;
import net.fennora.sytaren.utils.L;

public class TxzCmdReceiver extends BroadcastReceiver {
    public static final String ACTION_GLOBAL_CMD = "com.txznet.global_cmd";

    @Override
    public void onReceive(Context context, Intent intent) {
        String cmd = intent.getStringExtra("cmd");
        String text = intent.getStringExtra("text");
        String action = intent.getAction();
        L.d("TxzCmdReceiver","cmd = " + cmd +",text = " + text +
                ", action = " + action);
        // Broadcasts with another action, or with empty or absent text, are ignored.
        if(ACTION_GLOBAL_CMD.equals(action) && !TextUtils.isEmpty(text)){
            // The level is fixed when the broadcast arrives, not when the entry plays.
            TTS_SPEAK_LEVEL level =
                    VoicePresenter.getPresenter().isAlive() ? TTS_SPEAK_LEVEL.SELF : TTS_SPEAK_LEVEL.REAL_TIME;
            TTSPresenter.getPresenter(context).addEntry(new TTSPlayEntry() {
                @Override
                public String ttsContentHead() {
                    return text;
                }

                @Override
                public TTS_SPEAK_LEVEL playLevel() {
                    return level;
                }
            });
        }


    }
}
