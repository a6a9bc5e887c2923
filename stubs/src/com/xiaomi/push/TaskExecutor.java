// Stand-in for the Xiaomi push SDK (com.xiaomi.push): background executor for named tasks.
package com.xiaomi.push;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Runs named tasks one after another on a background thread. */
public final class TaskExecutor {
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    private static final Set<String> ACTIVE = ConcurrentHashMap.newKeySet();

    private TaskExecutor() {
    }

    /** Queues task; with unique, it is dropped while a task of the same name is still queued or running. */
    public static void execute(String name, Runnable task, boolean unique) {
        if (unique && !ACTIVE.add(name)) {
            return;
        }
        EXECUTOR.execute(() -> {
            try {
                task.run();
            } finally {
                if (unique) {
                    ACTIVE.remove(name);
                }
            }
        });
    }
}
