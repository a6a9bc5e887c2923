package net.fennora.sytaren.speech.txz;

import net.fennora.sytaren.utils.L;

/**
 * The follow-up a skill hands to an interceptor, run once the engine has spoken the reply.
 * Subclasses call super.run() first.
 */
public class AfterRunnable implements Runnable {

    /**
     * Set when the runnable is built, so the logged wait spans hand-off to run.
     */
    private final long createTime = System.currentTimeMillis();

    @Override
    public void run() {
        L.d("AfterRunnable", "run after reply, waited " + (System.currentTimeMillis() - createTime) + " ms");
    }
}
