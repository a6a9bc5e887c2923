/*
 * Turns a radio selection on the G-sensor level screen into a level change. It records the chosen
 * child index in mSelectedLevel and calls switchResolution on the activity.
 */
package com.jieli.running2.ui.activity;

import android.view.View;
import android.widget.RadioGroup;

import com.jieli.running2.util.Dbug;

public final class GsensorLevelCheckListener implements RadioGroup.OnCheckedChangeListener {

    public final JieliGsensorLevelSettingActivity activity;

    public GsensorLevelCheckListener(JieliGsensorLevelSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        View currentRadioButton = activity.radioGroup.findViewById(checkedId);
        int index = group.indexOfChild(currentRadioButton);
        Dbug.e(activity.tag, "index " + index);
        // While isModified is true, later check changes are logged but otherwise ignored, so only
        // one change is applied at a time.
        if (activity.isModified) return;
        activity.isModified = true;
        // The raw child index is the level, e.g. the second button gives 1.
        activity.mSelectedLevel = index;
        activity.switchResolution();
    }
}
