/*
 * Wraps a ThreadPoolExecutor that is built lazily from the stored core size, maximum size and
 * keep-alive time. It is built the first time execute or submit runs, and rebuilt whenever either
 * of them finds it shut down. The executor field is the shared state. The counting methods read it
 * directly, so they need one of those calls first, while the clear, remove and shutdown methods do
 * nothing until it exists.
 */
package com.calrorel.gkdnavi.utils;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPoolProxy {

    public final int corePoolSize;
    public final int maxPoolSize;
    /**
     * Keep-alive time, read as milliseconds when the executor is built.
     */
    public final long keepAliveTime;
    /**
     * Null until the first execute or submit; replaced with a fresh pool after any shutdown.
     */
    public ThreadPoolExecutor executor;

    public ThreadPoolProxy(int corePoolSize, int maxPoolSize, long keepAlivetime) {
        this.corePoolSize = corePoolSize;
        this.maxPoolSize = maxPoolSize;
        this.keepAliveTime = keepAlivetime;
    }

    public void clearPool() {
        if (executor != null && executor.getQueue() != null) {
            // Drops queued tasks that have not started; running tasks continue.
            executor.getQueue().clear();
        }
    }

    public void execute(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        // A shut-down executor cannot accept work, so a new one replaces it and the old instance
        // is only dropped from this field.
        if (executor == null || executor.isShutdown()) {
            long aliveTime = keepAliveTime;
            TimeUnit unit = TimeUnit.MILLISECONDS;
            // ThreadPoolExecutor adds threads past corePoolSize only when the queue refuses a
            // task, and this unbounded queue accepts every task, so maxPoolSize has no effect.
            BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>();
            ThreadFactory threadFactory = Executors.defaultThreadFactory();
            // Tasks the executor rejects are dropped without an exception.
            RejectedExecutionHandler handle = new ThreadPoolExecutor.DiscardPolicy();
            executor = new ThreadPoolExecutor(corePoolSize, maxPoolSize, aliveTime, unit, workQueue, threadFactory, handle);
        }
        executor.execute(runnable);
    }

    public int getActiveCount() {
        // Throws NullPointerException if called before execute or submit has created the executor.
        return executor.getActiveCount();
    }

    public int getRemainCount() {
        if (executor.getQueue() != null) {
            return executor.getQueue().size();
        }
        return 0;
    }

    public long getTaskCount() {
        return executor.getTaskCount();
    }

    public void killPool() {
        if (executor != null) {
            executor.shutdown();
            try {
                // Waits up to one second for running and queued tasks, then interrupts whatever is
                // left.
                if (!executor.awaitTermination(1, TimeUnit.SECONDS)) {
                    executor.shutdownNow();
                }
            } catch (InterruptedException e) {
                executor.shutdownNow();
                // Restores the interrupt flag, which is cleared when awaitTermination throws.
                Thread.currentThread().interrupt();
            }
        }
    }

    public void remove(Runnable runnable) {
        if (executor != null) {
            // submit queues a FutureTask wrapper rather than the given Runnable, so this matches
            // only tasks passed to execute that are still waiting.
            executor.getQueue().remove(runnable);
        }
    }

    public void shutDown() {
        if (executor != null) {
            executor.shutdown();
        }
    }

    public void shutdownNow() {
        if (executor != null) {
            executor.shutdownNow();
        }
    }

    public Future<?> submit(Runnable runnable) {
        if (runnable == null) {
            // A null task yields null rather than a Future, so callers must check.
            return null;
        }
        if (executor == null || executor.isShutdown()) {
            long aliveTime = keepAliveTime;
            TimeUnit unit = TimeUnit.MILLISECONDS;
            BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>();
            ThreadFactory threadFactory = Executors.defaultThreadFactory();
            RejectedExecutionHandler handle = new ThreadPoolExecutor.DiscardPolicy();
            executor = new ThreadPoolExecutor(corePoolSize, maxPoolSize, aliveTime, unit, workQueue, threadFactory, handle);
        }
        return executor.submit(runnable);
    }
}
