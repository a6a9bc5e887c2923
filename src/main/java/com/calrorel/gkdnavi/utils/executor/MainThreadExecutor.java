package com.calrorel.gkdnavi.utils.executor;

import java.util.concurrent.Executor;

/**
 * Presents an {@link Executor} that executes on the UI thread.
 */
public final class MainThreadExecutor implements Executor {
    @Override
    public final void execute(Runnable command) {
        // Every command is handed to the shared ArchTaskExecutor instance, so it runs on whatever
        // thread that instance treats as main.
        ArchTaskExecutor.getInstance().postToMainThread(command);
    }
}
