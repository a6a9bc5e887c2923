package net.fennora.sytaren.speech.txz.tmp;

import java.util.List;

import kotlin.jvm.functions.Function2;

/**
 * The TXZ speech output and its voices.
 */
public interface ITmpTtsManager {

    /**
     * Returns a task that cancel stops; the listener reports how the speech goes.
     */
    ITmpCancelableTask doSpeak(String text, boolean isFloating, ITmpTtsListener listener);

    void cancel(ITmpCancelableTask task);

    /**
     * Kotlin's Function2 with a Void result: a Java implementation can only return null.
     */
    void getTTSModelList(Function2<ITmpModelListError, List<ITmpTTSModel>, Void> callback);

    ITmpTTSModel getCurTTSModel();

    ITmpSetModelError setTTSModel(ITmpTTSModel model);

    void setTTSModel(ITmpTTSTheme theme);

    boolean download(ITmpTTSModel model, ITmpDownloadListener listener);

    boolean cancelDownload(ITmpTTSModel model);

    boolean deleteDownload(ITmpTTSModel model);
}
