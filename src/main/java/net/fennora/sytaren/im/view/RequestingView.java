package net.fennora.sytaren.im.view;

import android.content.Context;

/**
 * The "asking for the floor" view: its animation runs while it is shown.
 */
public abstract class RequestingView extends TalkingBaseView {

    RequestingView(Context context) {
        super(context);
    }

    @Override
    public void onAdd() {
        startRequestingAnimation();
    }

    @Override
    public void onRemove() {
        stopRequestingAnimation();
    }

    @Override
    protected void onDetachedFromWindow() {
        // This stops the animation even if onRemove was never called, so no tick keeps posting on
        // a detached view.
        stopRequestingAnimation();
        super.onDetachedFromWindow();
    }

    protected abstract void startRequestingAnimation();

    protected abstract void stopRequestingAnimation();
}
