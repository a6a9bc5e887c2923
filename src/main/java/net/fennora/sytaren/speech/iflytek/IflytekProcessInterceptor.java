package net.fennora.sytaren.speech.iflytek;

import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.speech.IProcessInterceptor;
import net.fennora.sytaren.speech.presenter.TTSPlayEntry;
import net.fennora.sytaren.speech.presenter.TTSPresenter;
import net.fennora.sytaren.speech.tts.TTS_SPEAK_LEVEL;
import net.fennora.sytaren.speech.txz.TxzShowingObject;
import net.fennora.sytaren.utils.L;

/**
 * Interceptor of a word heard by the iFlytek wake-up engine in a scene (1 global, 2 page,
 * 4 one-shot). The skill that takes the word replies through it: the reply is spoken, then the
 * follow-up runs on the main thread.
 */
public class IflytekProcessInterceptor implements IProcessInterceptor {

    private static final String TAG = "IflytekProcessInterceptor";
    private final int scene;
    /**
     * Volatile because it is written in callBackInterceptor and read through getInterceptState.
     */
    private volatile boolean intercepted;
    private int type;

    public IflytekProcessInterceptor(int scene) {
        this.scene = scene;
    }

    @Override
    public void callBackInterceptor(final String hitMsg, boolean logged, final Runnable runnable) {
        // Set before the empty check, so getInterceptState reports true even when nothing is
        // spoken.
        intercepted = true;
        L.d(TAG, "callBackInterceptor scene = " + scene + ", msg = " + hitMsg);
        // An empty reply skips speech, and the follow-up runs on the main thread at once.
        if (hitMsg == null || hitMsg.isEmpty()) {
            if (runnable != null) {
                CBThreadPoolExecutor.runOnMainThread(runnable);
            }
            return;
        }
        TTSPresenter.getPresenter(MainApplication.getInstance()).addEntry(new TTSPlayEntry() {
            // Makes sure the follow-up runs only once, however many statuses arrive.
            private boolean done;

            @Override
            public String ttsContentHead() {
                return hitMsg;
            }

            @Override
            public TTS_SPEAK_LEVEL playLevel() {
                return TTS_SPEAK_LEVEL.SELF;
            }

            @Override
            public int OnPlayStatusChange(TTSPresenter.TTSPlayStatus status) {
                // The first status other than Start ends the entry, whether playback finished or
                // was cut off. Later statuses are ignored.
                if (status != TTSPresenter.TTSPlayStatus.Start && !done) {
                    done = true;
                    if (runnable != null) {
                        CBThreadPoolExecutor.runOnMainThread(runnable);
                    }
                }
                return 0;
            }
        });
    }

    @Override
    public boolean getInterceptState() {
        return intercepted;
    }

    @Override
    public TxzShowingObject getObject() {
        return null;
    }

    /**
     * Words in the page scene come while a page waits for a choice.
     */
    @Override
    public boolean isInDialog() {
        return scene == 2;
    }

    @Override
    public int getScore() {
        return 0;
    }

    @Override
    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int getType() {
        return type;
    }
}
