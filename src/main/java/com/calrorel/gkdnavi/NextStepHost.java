package com.calrorel.gkdnavi;

/**
 * Started on a worker thread once a step's command has ended: hands the next step to the UI thread.
 */
public final class NextStepHost implements Runnable {
    public final EditCmdCallback callback;

    public NextStepHost(EditCmdCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        // The next step touches views and the player, so it runs on the UI thread; from the UI
        // thread itself it runs at once.
        callback.activity.runOnUiThread(new NextStepRunnable(this));
    }
}
