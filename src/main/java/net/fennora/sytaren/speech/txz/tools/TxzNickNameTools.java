package net.fennora.sytaren.speech.txz.tools;

import android.text.TextUtils;

import org.greenrobot.eventbus.EventBus;

import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.speech.engine.ITmpNicknameListener;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.SpUtil;

/**
 * Keeps the wake-up name the TXZ engine reports (changed by voice, "以后叫你..."), so the settings
 * show it and the page words are rebuilt with it.
 */
public class TxzNickNameTools implements ITmpNicknameListener {

    @Override
    public void onNicknameChanged(String nickname) {
        L.d("TxzNickNameTools", "onNicknameChanged " + nickname);
        // An empty name is never stored, so the last name the engine reported stays the wake-up
        // word.
        if (TextUtils.isEmpty(nickname)) {
            return;
        }
        SpUtil.put(MainApplication.getInstance(), "key_mwv_keywords", nickname);
        // Posted after the store, so whoever rebuilds the wake-up words reads the new name.
        EventBus.getDefault().post("speech_change_mvw_words");
    }
}
