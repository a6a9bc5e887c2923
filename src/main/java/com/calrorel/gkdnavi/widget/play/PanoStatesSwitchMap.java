/*
 * Maps each PanoCamViewOnline.States constant's ordinal to a case number from 1 to 4, so a switch
 * can branch on the array value. The array is sized to the enum's value count at class load.
 * Entries with no assignment stay 0.
 */
package com.calrorel.gkdnavi.widget.play;

import com.garsavex.medialib.PanoCamViewOnline;

public abstract class PanoStatesSwitchMap {
    public static final int[] $SwitchMap$com$ligo$medialib$PanoCamViewOnline$States = new int[PanoCamViewOnline.States.values().length];

    static {
        // Each assignment has its own NoSuchFieldError catch. A constant absent from the loaded
        // enum leaves its slot at 0 instead of failing class initialization.
        try {
            $SwitchMap$com$ligo$medialib$PanoCamViewOnline$States[PanoCamViewOnline.States.STATUS_PLAY.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$ligo$medialib$PanoCamViewOnline$States[PanoCamViewOnline.States.STATUS_PAUSE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$ligo$medialib$PanoCamViewOnline$States[PanoCamViewOnline.States.STATUS_STOP.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$ligo$medialib$PanoCamViewOnline$States[PanoCamViewOnline.States.STATUS_ERROR.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
    }
}
