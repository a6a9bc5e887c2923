package net.fennora.sytaren.sdk_communication;

/**
 * A connect/disconnect callback of a PXC pair. After each run the pair asks removeWhenExecute:
 * true drops the callback (one-shot), false (the default) keeps it for the next time.
 */
public abstract class RemoveableRunnable implements Runnable {

    /**
     * Override to return true for a one-shot callback.
     */
    public boolean removeWhenExecute() {
        return false;
    }
}
