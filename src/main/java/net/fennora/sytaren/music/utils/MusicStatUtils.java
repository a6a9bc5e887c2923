/*
 * Sends the music play source to MobclickAgent at most once per loaded class: the first call with
 * a non-empty type reports it and sets a static flag that makes every later call return early.
 */
package net.fennora.sytaren.music.utils;

import android.content.Context;
import android.text.TextUtils;

import net.fennora.sytaren.MobclickAgent;
import net.fennora.sytaren.common.field.NewMotion;

public class MusicStatUtils {

    public static final String TYPE_LOCAL = "本地音乐";
    public static final String TYPE_XMLY = "喜马拉雅";
    public static final String TYPE_RADIO = "网络电台";
    public static final String TYPE_QQ = "QQ音乐";

    /**
     * Static and never reset here, so one report covers every caller.
     */
    private static boolean mState = false;

    public static void onEvent(Context context, String type) {
        if (mState) {
            return;
        }
        if (TextUtils.isEmpty(type)) {
            return;
        }
        MobclickAgent.onAction(NewMotion.MUSIC_PLAY_SOURCE, type);
        mState = true;
    }
}
