/*
 * Turns off long-press handling on every tab currently in a TabLayout.
 */
package com.calrorel.gkdnavi.utils;

import com.google.android.material.tabs.TabLayout;

public class TablayoutUtil {

    //去除长按事件
    public static void disableLongclick(TabLayout tabLayout) {
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            tabLayout.getTabAt(i).view.setLongClickable(false);
            // Returning true consumes the long press; tabs added after this call are not covered.
            tabLayout.getTabAt(i).view.setOnLongClickListener(v -> true);
        }
    }

}
