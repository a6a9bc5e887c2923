/*
 * A plain frame layout that adds nothing beyond its context constructor.
 */
package com.calrorel.camera.lingtong.setting;

import android.content.Context;
import android.widget.FrameLayout;

public class SettingItemView extends FrameLayout {
    public SettingItemView(Context context) {
        super(context);
    }
}
