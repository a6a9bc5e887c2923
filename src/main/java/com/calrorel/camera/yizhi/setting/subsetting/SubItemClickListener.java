/*
 * Forwards a list-row tap to the owning settings activity: the row's tag holds the option key,
 * which becomes the current state and is sent under this listener's menu name.
 */
package com.calrorel.camera.yizhi.setting.subsetting;

import android.view.View;
import android.widget.AdapterView;

public final class SubItemClickListener implements AdapterView.OnItemClickListener {

    public final YizhiSubSettingActivity activity;
    public final String menuName;

    public SubItemClickListener(YizhiSubSettingActivity activity, String menuName) {
        this.activity = activity;
        this.menuName = menuName;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int x, long y) {
        activity.mCurStateId  = (int) view.getTag();
        activity.changeStatus(menuName,activity.mCurStateId);
    }
}
