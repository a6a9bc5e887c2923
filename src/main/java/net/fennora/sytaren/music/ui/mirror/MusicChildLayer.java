package net.fennora.sytaren.music.ui.mirror;

import java.util.List;
import java.util.regex.Pattern;

import net.fennora.sytaren.common.base.mirror.BaseLayer;
import net.fennora.sytaren.common.base.mirror.LayerManager;
import net.fennora.sytaren.speech.IProcessInterceptor;
import net.fennora.sytaren.speech.inter.IVoiceController;

/**
 * A page inside the music layer on the head unit (local music, QQ Music, Ximalaya, radio). It takes
 * voice commands while on top; "back" leaves it.
 */
public abstract class MusicChildLayer extends BaseLayer implements IVoiceController {
    /** "play all" and "start playing" on a list page. */
    protected static final Pattern PATTERN_PLAY_ALL = Pattern.compile("(播放全部)|(全部播放)");
    protected static final Pattern PATTERN_BEGIN_PLAY = Pattern.compile("(开始播放)");

    /**
     * No page words of its own by default.
     */
    @Override
    public List<String> getMvwWords() {
        // Returning null means this layer adds no wake words of its own.
        return null;
    }

    /**
     * "返回" goes back a page; other words are not taken here.
     */
    @Override
    public boolean mvwSuccess(String text, IProcessInterceptor interceptor) {
        // matches() needs the whole text to be the back word. A sentence that merely contains it
        // is not taken.
        if (text != null && BACK.matcher(text).matches()) {
            LayerManager.get().pressMirrorBack();
            // Returning true tells the caller the word was handled here.
            return true;
        }
        return false;
    }
}
