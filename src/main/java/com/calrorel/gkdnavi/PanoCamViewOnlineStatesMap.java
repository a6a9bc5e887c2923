/*
 * Builds a table from each PanoCamViewOnline.States ordinal to case numbers 1 to 4 for STOP, PLAY,
 * PAUSE and ERROR, filled once when the class loads.
 */
package com.calrorel.gkdnavi;

import com.garsavex.medialib.PanoCamViewOnline;

/**
 * Switch case indexes for {@link PanoCamViewOnline.States}.
 */
public abstract class PanoCamViewOnlineStatesMap {

    /**
     * Sized to the enum's constant count; any ordinal not set below stays 0.
     */
    public static final int[] $SwitchMap$com$ligo$medialib$PanoCamViewOnline$States = new int[PanoCamViewOnline.States.values().length];

    static {
        // Each guard lets a constant absent at run time leave its slot at 0 instead of failing
        // class loading.
        try {
            $SwitchMap$com$ligo$medialib$PanoCamViewOnline$States[PanoCamViewOnline.States.STATUS_STOP.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$ligo$medialib$PanoCamViewOnline$States[PanoCamViewOnline.States.STATUS_PLAY.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$ligo$medialib$PanoCamViewOnline$States[PanoCamViewOnline.States.STATUS_PAUSE.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$ligo$medialib$PanoCamViewOnline$States[PanoCamViewOnline.States.STATUS_ERROR.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
    }
}
