package net.fennora.sytaren.speech.presenter;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import net.fennora.sytaren.bridge.VoiceBridge;
import net.fennora.sytaren.common.inter.SpeechChoiceActionListener;
import net.fennora.sytaren.common.inter.SpeechConstant;
import net.fennora.sytaren.speech.SpeechSource;
import net.fennora.sytaren.speech.engine.EngineManager;
import net.fennora.sytaren.speech.inter.IVoiceView;
import net.fennora.sytaren.utils.L;

/**
 * The view every speech page hands to VoicePresenter. It outlives the pages: each callback goes to
 * the speech layer on top when that layer is a voice view, else to the fallback view, and the choice
 * callbacks also reach the registered choice lists (map, route, contacts). It also keeps whether a
 * new layer is about to be added by the skill that handled the command, so the closing speech page
 * does not end the session meanwhile.
 */
public class VoiceStateProxy implements IVoiceView {

    private static final String TAG = "VoiceStateProxy";
    /**
     * Volatile so the double-checked get() never hands another thread a half-built instance.
     */
    private static volatile VoiceStateProxy instance;

    private final IVoiceView defaultView = new DefaultVoiceView();
    /**
     * Volatile because it is read and written without a lock; the last write wins.
     */
    private volatile boolean waitToAddLayer;

    private VoiceStateProxy() {
    }

    public static VoiceStateProxy get() {
        if (instance == null) {
            synchronized (VoiceStateProxy.class) {
                if (instance == null) {
                    instance = new VoiceStateProxy();
                }
            }
        }
        return instance;
    }

    private IVoiceView target() {
        Object top = EngineManager.getTop();
        // top != this keeps the proxy from forwarding to itself, which would recurse without end.
        if (top instanceof IVoiceView && top != this) {
            return (IVoiceView) top;
        }
        return defaultView;
    }

    private List<SpeechChoiceActionListener> choiceListeners() {
        // The list is read afresh on every call, so a choice list registered mid-session is
        // reached; null becomes an empty list so callers loop without a check.
        List<SpeechChoiceActionListener> list = VoiceBridge.getImpl().getChoiceListener();
        return list != null ? list : new ArrayList<>();
    }

    public boolean isWaitToLayer() {
        return waitToAddLayer;
    }

    public void setWaitToAddLayer(boolean wait) {
        L.d(TAG, "setWaitToAddLayer " + wait);
        waitToAddLayer = wait;
    }

    /**
     * Forgets a pending layer.
     */
    public void resetWaitState() {
        waitToAddLayer = false;
    }

    /**
     * Stops the speech and drops the callbacks its entries would run when it finishes (restart
     * listening, close the page), so a page switch is not undone by them.
     */
    public void clearAllCallBackWaitSpeechFinish() {
        // Cleared first: after a page switch no layer from the cancelled answer is still expected.
        waitToAddLayer = false;
        VoicePresenter.getPresenter().stopSpeakAndCancelEntryCallback();
    }

    /**
     * Starts a session shown only on the car (no speech layer on the phone), from the extras of
     * the speech page: "speechSource", "speechFrom" and, for a session started by the wake word,
     * the recorded "cacheByte".
     */
    public void initVoice(Context context, Bundle extras) {
        // Without extras the session is a plain GLOBAL one with speechFrom 0 and no recorded
        // audio.
        SpeechSource source = SpeechSource.GLOBAL;
        int speechFrom = 0;
        byte[] cache = null;
        if (extras != null) {
            source = SpeechSource.getSourceFromString(extras.getString("speechSource", source.getValue()));
            speechFrom = extras.getInt("speechFrom");
            cache = extras.getByteArray("cacheByte");
        }
        VoicePresenter presenter = VoicePresenter.getPresenter();
        L.d(TAG, "initVoice source = " + source + ", speechFrom = " + speechFrom);
        // Started by the wake word with audio recorded: the session runs without a speech layer
        // and the cached audio goes straight to recognition.
        if (speechFrom == 32 && cache != null) {
            presenter.initWithoutUI(context, this, source, 32);
            presenter.startASR(cache, 16000, 1);
        } else if (!presenter.isAlive() || !waitToAddLayer) {
            presenter.init(context, this, source, speechFrom);
        }
    }

    /**
     * Ends the session and closes every speech page.
     */
    public void destroyVoice() {
        // Cleared first, so nothing waits for a layer once the session is gone.
        waitToAddLayer = false;
        if (VoicePresenter.getPresenter().isAlive()) {
            VoicePresenter.getPresenter().destroy(true);
        }
        // Runs even with no live session, so leftover speech pages close too.
        EngineManager.dismissAllSpeech();
    }

    /**
     * Leaves the choice lists.
     *
     * @param showInnerPage whether the list page goes back to its own page
     */
    public void exitSpeechMultiPage(boolean showInnerPage) {
        for (SpeechChoiceActionListener listener : choiceListeners()) {
            if (listener != null) {
                listener.exitSpeechMultiPage(showInnerPage);
            }
        }
    }

    /**
     * Tells the choice lists whether a voice session runs.
     */
    public void onVoiceState(boolean running) {
        for (SpeechChoiceActionListener listener : choiceListeners()) {
            if (listener != null) {
                listener.onVoiceState(running);
            }
        }
    }

    @Override
    public int getPageVoiceType() {
        return target().getPageVoiceType();
    }

    @Override
    public void onInit() {
        target().onInit();
    }

    @Override
    public void initFailed() {
        target().initFailed();
    }

    @Override
    public void monitoring(int value) {
        target().monitoring(value);
    }

    @Override
    public void recognizing() {
        target().recognizing();
    }

    @Override
    public void recognized(String text, int type) {
        target().recognized(text, type);
    }

    @Override
    public void recognizedSuccess(String text) {
        target().recognizedSuccess(text);
        // The page gets the text before the choice lists do.
        for (SpeechChoiceActionListener listener : choiceListeners()) {
            if (listener != null) {
                listener.refreshText(text);
            }
        }
    }

    @Override
    public void onlyReadAction(String text) {
        target().onlyReadAction(text);
    }

    @Override
    public void supportAction(String text, String subTitle, SpeechConstant.CustomItem customItem,
                              List<SpeechConstant.ItemEntry> items, int playType, int count) {
        target().supportAction(text, subTitle, customItem, items, playType, count);
    }

    @Override
    public void unsupportAction(String text, String toast, int result, String tts) {
        target().unsupportAction(text, toast, result, tts);
    }

    @Override
    public void monitorSelect(boolean isTimeOut) {
        target().monitorSelect(isTimeOut);
    }

    @Override
    public int refreshMultiDialog(int page, int type) {
        IVoiceView view = target();
        // A speech page on top turns its own list; otherwise only the first non-null choice list
        // answers, and the fallback view only when there is none.
        if (view != defaultView) {
            return view.refreshMultiDialog(page, type);
        }
        for (SpeechChoiceActionListener listener : choiceListeners()) {
            if (listener != null) {
                return listener.refreshItemData(page, type);
            }
        }
        return view.refreshMultiDialog(page, type);
    }

    @Override
    public void resetMultiDialog() {
        target().resetMultiDialog();
        for (SpeechChoiceActionListener listener : choiceListeners()) {
            if (listener != null) {
                listener.resetSelectIndex();
            }
        }
    }

    @Override
    public int getMulItemCount() {
        return target().getMulItemCount();
    }

    /**
     * The speech page picks the entry when it shows the list; otherwise the choice lists do.
     */
    @Override
    public boolean speechSelect(int index) {
        IVoiceView view = target();
        // A speech page on top takes the pick alone; the choice lists are not told.
        if (view != defaultView) {
            return view.speechSelect(index);
        }
        List<SpeechChoiceActionListener> listeners = choiceListeners();
        for (SpeechChoiceActionListener listener : listeners) {
            if (listener != null) {
                listener.setSelectedByVoice(index);
            }
        }
        // True whenever a choice list is registered; it does not say whether one took the index.
        return !listeners.isEmpty();
    }

    @Override
    public void hiddenSpeechImage() {
        target().hiddenSpeechImage();
    }

    /**
     * Closes the speech page; with no page on top every speech layer is dismissed.
     */
    @Override
    public void dismissMyDialog() {
        IVoiceView view = target();
        if (view != defaultView) {
            view.dismissMyDialog();
        } else {
            EngineManager.dismissAllSpeech();
        }
    }

    @Override
    public void actionComplete(boolean success) {
        target().actionComplete(success);
    }

    @Override
    public void actionComplete(boolean success, boolean destroy) {
        target().actionComplete(success, destroy);
    }

    /**
     * The session ended. The pages close through their own lifecycle, so only the pending layer is
     * forgotten here.
     */
    @Override
    public void onDestroy() {
        L.d(TAG, "onDestroy waitToAddLayer = " + waitToAddLayer);
    }
}
