/*
 * Holds fixed option tables for device settings and looks entries up by param. Each entry pairs an
 * integer param with a display label. Callers pass one of the four lists to either lookup method.
 * Both methods scan in order and stop at the first matching param; one returns the label and the
 * other returns the whole item.
 */
package com.jieli.running2.data;

import com.example.ipcamera.application.BsdzApplication;
import com.jieli.running2.bean.JieliSetItem;
import com.garsavex.resource.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class JieliCustomSettingDao {
    /**
     * Labels are read from the app resources once, when this class is first initialized. The
     * application's resources must therefore be reachable by then, and later locale changes are
     * not reflected.
     */
    public static List<JieliSetItem> LAPSE_FRAME_RATE_LIST = new ArrayList<JieliSetItem>() {

        {
            add(new JieliSetItem(0, BsdzApplication.getAppResources().getString(R.string.lapse_frame_rate_0)));
            add(new JieliSetItem(100, BsdzApplication.getAppResources().getString(R.string.lapse_frame_rate_100)));
            add(new JieliSetItem(500, BsdzApplication.getAppResources().getString(R.string.lapse_frame_rate_500)));
            add(new JieliSetItem(1000, BsdzApplication.getAppResources().getString(R.string.lapse_frame_rate_1000)));
        }
    };

    public static List<JieliSetItem> VIDEO_LOOP_LIST = new ArrayList<JieliSetItem>() {

        {
            add(new JieliSetItem(0, BsdzApplication.getAppResources().getString(R.string.off)));
            add(new JieliSetItem(1, BsdzApplication.getAppResources().getString(R.string.min1)));
            add(new JieliSetItem(3, BsdzApplication.getAppResources().getString(R.string.min3)));
            add(new JieliSetItem(5, BsdzApplication.getAppResources().getString(R.string.min5)));
        }
    };

    public static List<JieliSetItem> MONITOR_TIME_LIST = new ArrayList<JieliSetItem>() {

        {
            add(new JieliSetItem(0, BsdzApplication.getAppResources().getString(R.string.off)));
            add(new JieliSetItem(8, BsdzApplication.getAppResources().getString(R.string.hour8)));
            add(new JieliSetItem(12, BsdzApplication.getAppResources().getString(R.string.hour12)));
            add(new JieliSetItem(24, BsdzApplication.getAppResources().getString(R.string.hour24)));
        }
    };

    public static List<JieliSetItem> PHOTO_RESOLUTION_LIST = new ArrayList<JieliSetItem>() {

        {
            // Unlike the other lists, these labels are fixed strings rather than resources.
            add(new JieliSetItem(0, "480P"));
            add(new JieliSetItem(1, "720P"));
            add(new JieliSetItem(2, "1080P"));
        }
    };

    /**
     * For example, VIDEO_LOOP_LIST with 3 returns the min3 label, while 2 matches nothing and
     * falls through to the empty string. Callers therefore cannot tell an unknown param from an
     * empty label.
     */
    public static String getValueByParam(List<JieliSetItem> list, int i) {
        for (JieliSetItem jieliSetItem : list) {
            if (jieliSetItem.param == i) {
                return jieliSetItem.previewStr;
            }
        }
        return "";
    }

    public static JieliSetItem getJieliSetItemByParam(List<JieliSetItem> list, int i) {
        Iterator<JieliSetItem> it = list.iterator();
        while (true) {
            if (!it.hasNext()) {
                // No matching param gives null here, so callers must check before use.
                return null;
            }
            JieliSetItem next = it.next();
            if (next.param == i) {
                return next;
            }
        }
    }
}
