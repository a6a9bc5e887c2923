package net.fennora.sytaren.navi.speech.dispatcher;

/**
 * Base of the voice route planners of the map engines: keeps the listener of the planning in
 * progress and tells it the outcome once.
 */
public abstract class BaseSpeechDispatcher {

    /**
     * The outcome of a route planning asked by voice.
     */
    public interface onPlanResultListener {
        void onSuccess();

        void onFail(int errorCode, String ttsTxt);
    }

    private onPlanResultListener planResultListener;

    protected synchronized void setPlanResultListener(onPlanResultListener listener) {
        // A new listener replaces one still waiting, and the replaced one is not told here.
        this.planResultListener = listener;
    }

    protected synchronized void notifyPlanSuccess() {
        onPlanResultListener listener = planResultListener;
        // The field is cleared before the call, so a second outcome for the same planning finds no
        // listener and is dropped.
        planResultListener = null;
        if (listener != null) {
            // This runs while holding the lock, so a listener must not wait on a thread that calls
            // into this dispatcher.
            listener.onSuccess();
        }
    }

    protected synchronized void notifyPlanFail(int errorCode, String ttsTxt) {
        onPlanResultListener listener = planResultListener;
        planResultListener = null;
        if (listener != null) {
            listener.onFail(errorCode, ttsTxt);
        }
    }
}
