package net.fennora.sytaren.im.view;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Base of the views a talkie dialog swaps in (countdown, requesting, request error): the dialog
 * calls onAdd after adding one and onRemove before dropping it, so timers run only while shown.
 */
public abstract class TalkingBaseView extends FrameLayout {
    public static final String TAG = "IM-Talking";

    public TalkingBaseView(Context context) {
        super(context);
    }

    /**
     * Both hooks do nothing here. Subclasses start their timers in onAdd and stop them in
     * onRemove.
     */
    public void onAdd() {
    }

    public void onRemove() {
    }
}
