package net.fennora.sytaren.system.fragment.personal;

import android.os.Bundle;

/**
 * Actions of the shade (mask) shown over the personal pages while mirroring: back, or run the
 * pending action with the page's arguments.
 */
public interface PersonalShadeActionCallback {
    void onBack();

    /**
     * data carries the page's arguments for the pending action.
     */
    void onExecute(Bundle data);
}
