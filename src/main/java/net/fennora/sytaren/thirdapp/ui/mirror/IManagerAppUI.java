/*
 * Callback contract for a UI that shows apps in pages. It receives package add and remove events,
 * plus the loaded page entries together with recommended package names and whether recommendations
 * may be cleared.
 */
package net.fennora.sytaren.thirdapp.ui.mirror;

import java.util.List;

import net.fennora.sytaren.thirdapp.entity.AppInfo;

public interface IManagerAppUI {

    void onPackageAdd(AppInfo appInfo);

    void onPackageRemove(AppInfo appInfo);

    void onLoadAppInfoList(List<PageAppInfo> appInfoList, List<String> recommendPkgNames, boolean canClearRecommend);

    class PageAppInfo {
        public static final int TYPE_APP = 1;
        public static final int TYPE_ORIENTATION = 2;
        public static final int TYPE_CHANGE_ORIENTATION = 3;
        public AppInfo app;
        public int type = TYPE_APP;
        public Boolean clickAdded;//点击添加or删除
        public boolean initAdded;//初始状态是否添加
        public Integer index;
        public int isClicked = 0;
        public int clickLandSpace;

        public PageAppInfo(AppInfo app, boolean initAdded, Integer index) {
            this.app = app;
            this.initAdded = initAdded;
            this.index = index;
        }

        /**
         * Used for non-app entries such as the orientation types; app and index stay null.
         */
        public PageAppInfo(int type) {
            this.type = type;
        }
    }
}
