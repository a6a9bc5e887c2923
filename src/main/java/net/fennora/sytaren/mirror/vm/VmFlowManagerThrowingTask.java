/*
 * A Runnable whose run always throws NullPointerException, since throwing null does that.
 */
package net.fennora.sytaren.mirror.vm;

class VmFlowManagerThrowingTask implements Runnable {
    @Override
    public void run() {
        throw null;
    }
}
