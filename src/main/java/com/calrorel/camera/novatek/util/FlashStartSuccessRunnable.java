/*
 * When run, reports success on the holder's cmdCallback with id 3027, an empty tag and no
 * MovieRecord.
 */
package com.calrorel.camera.novatek.util;

public final class FlashStartSuccessRunnable implements Runnable {

    public final FlashStartCallback holder;

    public FlashStartSuccessRunnable(FlashStartCallback holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        holder.cmdCallback.success(3027, "", null);
    }
}
