/*
 * Reacts to a change in the recording quality radio group by working out the checked button's
 * position and starting a resolution switch on RecordQualityActivity.
 */
package com.jieli.running2.ui.activity;

import android.view.View;
import android.widget.RadioGroup;

import com.jieli.running2.util.Dbug;

public final class QualityCheckedListener implements RadioGroup.OnCheckedChangeListener {

    public final RecordQualityActivity recordQualityActivity;

    public QualityCheckedListener(RecordQualityActivity recordQualityActivity) {
        this.recordQualityActivity = recordQualityActivity;
    }

    @Override
    public final void onCheckedChanged(RadioGroup radioGroup, int checkId) {
        View checkedView = recordQualityActivity.radioGroup.findViewById(checkId);
        // The position is the button's place in the group, for example 1 for the second button; it
        // is -1 if the id is not a direct child.
        int index = radioGroup.indexOfChild(checkedView);

        Dbug.e(recordQualityActivity.tag, "index " + index);

        // Only the first change while isModified is false starts a switch. Later changes are
        // ignored until the activity clears the flag.
        if (!recordQualityActivity.isModified) {
            recordQualityActivity.isModified = true;
            recordQualityActivity.mSelectedLevel = index;
            recordQualityActivity.switchResolution();
        }
    }
}
