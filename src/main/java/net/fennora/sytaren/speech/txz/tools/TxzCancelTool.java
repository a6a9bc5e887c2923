/*
 * Routes cancel, back, exit and error voice results. matchDomain decides whether this tool handles
 * an object, and execute acts on it. The first registered cancel listener receives
 * onDomainCancel(false) on the main thread. With no listener, it falls back to a car command
 * through TxzACMTools or to a mirror back press. The listener list is a Vector, so each add,
 * remove and read is synchronized on its own.
 */
package net.fennora.sytaren.speech.txz.tools;

import android.content.Context;

import java.util.Vector;

import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.common.base.MediaProjectService;
import net.fennora.sytaren.common.base.mirror.LayerManager;
import net.fennora.sytaren.speech.inter.SpeechStatsAction;
import net.fennora.sytaren.speech.presenter.VoicePresenter;
import net.fennora.sytaren.speech.txz.OnTxzCancelListener;
import net.fennora.sytaren.speech.txz.TxzBizDefault;
import net.fennora.sytaren.speech.txz.TxzShowingObject;
import net.fennora.sytaren.utils.L;

public class TxzCancelTool implements SpeechStatsAction {

    private static final String TAG = "TxzCancelTool";

    private Context context;
    /**
     * Only the element at index 0, the earliest still registered, is notified. Later listeners are
     * not called while it stays in the list.
     */
    private Vector<OnTxzCancelListener> cancelListeners = new Vector<>();

    public TxzCancelTool(Context context) {
        this.context = context;
    }

    public void execute(TxzShowingObject object, boolean finished) {

        final String domain = object.getDomain();
        final String token = object.getText();

        // In multi-select, a "back home" utterance is ignored here so it is not treated as a
        // cancel.
        if (TxzBizDefault.open_page_home.matcher(token).matches() && VoicePresenter.getPresenter().isMultiSelect()) {
            L.e(TAG, "skip cancel domain for 'back home' in multiSelect!");
            return;
        }
        // The cancel domain falls back to the car command only when no projection is connected,
        // and otherwise does nothing.
        if ("com.txznet.cancel".equals(domain)) {
            L.d(TAG, "matchDomain() -> mCancelListenerContainer size: " + cancelListeners.size());
            if (cancelListeners.size() > 0) {
                final OnTxzCancelListener top = cancelListeners.get(0);
                CBThreadPoolExecutor.runOnMainThread(() -> {
                    L.d(TAG, "onDomainCancel() ->>> top: " + top);
                    top.onDomainCancel(false);
                });
            } else {
                if (!MediaProjectService.getInstance().isProjectionConnected()) {
                    TxzACMTools.getInstance(context).doAction(object.getText());
                }
            }
        } else if ("com.txznet.back".equals(domain)
                || ("com.txznet.exit".equals(domain))
                || ("com.txznet.error".equals(domain) && cancelListeners.size() > 0 && cancelListeners.get(0) instanceof OnTxzCancelListener)
                || (object.interruptChat() && cancelListeners.size() > 0 && cancelListeners.get(0) instanceof OnTxzCancelListener)) {
            // Back and exit always land here. Error and interruptChat land here only when a
            // listener exists, because instanceof holds for any non-null first element. With no
            // listener, those two cases do nothing.
            L.d(TAG, "matchDomain() -> mCancelListenerContainer size: " + cancelListeners.size());
            if (cancelListeners.size() > 0) {
                final OnTxzCancelListener top = cancelListeners.get(0);
                CBThreadPoolExecutor.runOnMainThread(() -> {
                    L.d(TAG, "onDomainCancel() ->>> top: " + top);
                    top.onDomainCancel(false);
                });
            } else {
                // With no listener, a connected projection in split-screen mode gets a mirror back
                // press on the main thread. Any other state sends the text as a car command.
                if (MediaProjectService.getInstance().isProjectionConnected()
                        && MediaProjectService.getInstance().isSplitScreenMode()) {
                    CBThreadPoolExecutor.runOnMainThread(() -> LayerManager.get().pressMirrorBack());
                } else {
                    TxzACMTools.getInstance(context).doAction(object.getText());
                }
            }
        }
    }

    @Override
    public String getStatFriendlyName() {
        return "退出";
    }

    /**
     * Unlike execute, it checks isErrorAndExit and ignores interruptChat, which needInterrupt
     * reports on its own.
     */
    public boolean matchDomain(TxzShowingObject object) {
        final String domain = object.getDomain();

        return "com.txznet.cancel".equals(domain)
                || "com.txznet.back".equals(domain)
                || "com.txznet.exit".equals(domain)
                || (object.isErrorAndExit());
    }

    public boolean needInterrupt(TxzShowingObject object) {
        return object.interruptChat();
    }

    public void addCancelListener(OnTxzCancelListener listener) {
        L.d(TAG, "addCancelListener() ->>> listener: " + listener);
        cancelListeners.add(listener);
    }

    public void removeCancelListener(OnTxzCancelListener cancelListener) {
        L.d(TAG, "removeCancelListener() ->>> listener: " + cancelListener);
        // Vector.remove drops only the first equal occurrence, so a listener added twice needs two
        // removals.
        cancelListeners.remove(cancelListener);
    }

    public void onDestroy() {
        L.d(TAG, "onDestroy() ->>> mCancelListener size: " + cancelListeners.size());
        // Clears every listener, so a cancel after this takes the fallback paths.
        cancelListeners.clear();
    }
}
