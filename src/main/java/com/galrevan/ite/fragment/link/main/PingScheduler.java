/*
 * Checks reachability by pinging PingConfig.host on a one-thread scheduled executor and releases
 * the fragment's connection after repeated failures. PingCheckTask casts the listener to
 * ConnectStateTask.PingState to reach both lastResult and the fragment's pendingCount.
 */
package com.galrevan.ite.fragment.link.main;

import app.connect.LogBuilder;
import app.log.Logger2;
import prefs.PingConfig;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class PingScheduler {

	public PingListener listener;
	/**
	 * One thread, so checks never overlap; a ping that waits the full 5 s delays the following
	 * fixed-rate runs.
	 */
	public final ScheduledExecutorService executor = Executors.newScheduledThreadPool(1);

	/**
	 * Runs the system ping command with one packet and waits at most 5 seconds. A timeout destroys
	 * the process and returns false, as does any exception; otherwise the result is true only for
	 * exit code 0.
	 */
	public static boolean ping(PingScheduler scheduler) {
		String ip = PingConfig.host;
		int timeout = 5;

		try {
			ProcessBuilder builder = new ProcessBuilder("ping", "-c", "1", ip);
			Process process = builder.start();

			boolean finished = process.waitFor(timeout, TimeUnit.SECONDS);
			if (!finished) {
				process.destroy();
				return false;
			}

			return process.exitValue() == 0;
		} catch (Exception e) {
			return false;
		}
	}

	public PingScheduler(PingListener listener) {
		this.listener = listener;
	}

	public class PingCheckTask implements Runnable {

		@Override
		public void run() {
			boolean currentResult = ping(PingScheduler.this);

			ConnectStateTask.PingState listener = (ConnectStateTask.PingState) PingScheduler.this.listener;

			boolean lastResult = listener.lastResult;

			// A failure counts only when the previous ping also failed. From a fresh start, fail
			// then fail gives counts 1 and 2, and 2 > 1 releases. After a success, three failures
			// give 0, 1, 2 and release on the third. Any success resets the count.
			if(currentResult || lastResult) {
				listener.owner.fragment.pendingCount = 0;
			} else {
				listener.owner.fragment.pendingCount = (listener.owner.fragment.pendingCount + 1);

				Logger2.logInfo("eryaLog", LogBuilder.start("failCount = ").append(listener.owner.fragment.pendingCount).toString());

				// While isLoadingShown is true there is no release, and the count keeps growing
				// until it is false.
				if((listener.owner.fragment.pendingCount > 1) && (!listener.owner.fragment.isLoadingShown)) {
					listener.owner.fragment.pendingCount = 0;
					listener.owner.fragment.releaseConnectionNotify();
				}
			}

			// Stored after counting so the next run compares against this result.
			listener.lastResult = currentResult;
		}
	}

	public static interface PingListener {
	}
}
