package com.pelsano.ranyoumotorcycle;

import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;

/**
 * Robolectric host (robolectric.properties): SystemClock.sleep off the main thread sleeps, as on a device.
 * Robolectric's paused clock moves on by the time asked for instead, so a background loop that sleeps (the
 * navigation screen's NoticeView polls once a second for the life of the process) raced the main looper's clock
 * ahead in every later test, and their delayed messages (a BLE link's connect timeout, playback events) fell due
 * at once. On the main thread it keeps Robolectric's behaviour.
 */
@Implements(value = SystemClock.class, isInAndroidSdk = false)
public class ShadowSleepingSystemClock extends ShadowPausedSystemClock {
    @Implementation
    protected static void sleep(long ms) {
        // On the main thread the paused clock simply moves on, as in Robolectric.
        if (Looper.getMainLooper().isCurrentThread()) {
            ShadowPausedSystemClock.sleep(ms);
            return;
        }
        // The deadline uses nanoTime, which moves forward even if wall-clock time is changed.
        long end = System.nanoTime() + ms * 1_000_000L;
        boolean interrupted = false;
        // The time left is recomputed after each sleep, so an interrupt or an early wake-up sleeps
        // out the rest. A ms of zero or less returns at once.
        for (long left = ms; left > 0; left = (end - System.nanoTime()) / 1_000_000L) {
            try {
                Thread.sleep(left);
            } catch (InterruptedException e) {
                interrupted = true; // as SystemClock.sleep: the sleep goes on, the interrupt is kept
            }
        }
        if (interrupted) Thread.currentThread().interrupt();
    }
}
