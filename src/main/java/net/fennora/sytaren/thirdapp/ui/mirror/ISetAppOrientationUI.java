package net.fennora.sytaren.thirdapp.ui.mirror;

import java.util.List;

import net.fennora.sytaren.thirdapp.entity.AppInfo;

/**
 * The page that sets the screen orientation of each added app.
 */
public interface ISetAppOrientationUI {

    /**
     * One cell per app, each starting from that app's stored orientation.
     */
    void onDataLoad(List<PageAppInfo> list);

    void onPackageAdd(AppInfo appInfo);

    void onPackageRemove(AppInfo appInfo);

    /**
     * One app cell; isClicked becomes 1 once the user changed it, clickLandSpace then holds the
     * chosen orientation (1 portrait, 2 landscape), starting from the app's own setting.
     */
    class PageAppInfo {
        public AppInfo app;
        public int isClicked = 0;
        public int clickLandSpace;

        public PageAppInfo(AppInfo app) {
            this.app = app;
            // An untouched cell shows the app's current setting, so a save without changes keeps
            // it.
            this.clickLandSpace = app.getIs_landscape_srceen();
        }
    }
}
