/*
 * Holds a fixed rank order of home-grid card keys and uses it to find where a newly shown card
 * should be inserted among the cards already on the grid. init fills the order and must run before
 * findRightPosition. Otherwise findRightPosition sees an empty list and returns 0.
 */
package net.fennora.sytaren.utils;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import net.fennora.sytaren.mirror.PalaceGridItemFloatingMirror;
import net.fennora.sytaren.mirror.PalaceGridItemSplitMirror;
import net.fennora.custom.home.palace_grid.PalaceGridHolder;

/**
 * 此处排列顺序为对应页面插入卡片位置的先后顺序
 */
public class HomeCardRankUtils {

    private static final List<String> rankList = new ArrayList<>();


    /**
     * Walks the keys ranked before key and takes the grid position of the last one present,
     * returning that position plus one. With none present it returns 0, and an unranked key walks
     * the whole list. For example, with carDesktop at 0 and browse at 2 on the grid, inserting
     * navi returns 3.
     */
    public static int findRightPosition(PalaceGridHolder holder, String key) {
        int target = -1;
        String ppKey = null;
        for (int index = 0; index < rankList.size(); index++) {
            String k = rankList.get(index);
            if (TextUtils.equals(k, key)) {
                break;
            }
            int position = holder.findPositionWithPalaceGrid(k);
            if (position == -1) {
                L.w("HomeCardRankUtils",k + " not found");
            } else {
                target = position;
                L.d("HomeCardRankUtils",k + ", index = "+position);
            }
            ppKey = k;
        }
        target = target + 1;
        L.d("HomeCardRankUtils", "findRightPosition: index = " + target + ", key = " + key + ", previousKey = " + ppKey);
        return target;
    }

    public static void init() {
        // Clearing first stops repeated calls from adding duplicate entries.
        rankList.clear();
        rankList.add("carDesktop");
        rankList.add(PalaceGridItemSplitMirror.KEY_SPLIT_MIRROR);
        rankList.add(PalaceGridItemFloatingMirror.KEY_FLOATING_MIRROR);
        rankList.add("twinSpace_home");
        rankList.add("twinSpace_more");
        rankList.add("browse");
        rankList.add("navi");
        rankList.add("baidu_map");
        rankList.add("qqMusic");
        rankList.add("xmly");
        rankList.add("radio");
        rankList.add("localMusic");
        rankList.add("phoneMirrorManager");
        rankList.add("phone");
        rankList.add("weather");
        rankList.add("talkie");
        rankList.add("setting");

        L.d("HomeCardRankUtils", "init() mRankList size is: " + rankList.size());
    }
}
