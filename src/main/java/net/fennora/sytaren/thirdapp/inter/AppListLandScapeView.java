package net.fennora.sytaren.thirdapp.inter;

import java.util.List;

import net.fennora.sytaren.thirdapp.entity.AppInfo;

/** The list where each home app's screen orientation is set. */
public interface AppListLandScapeView {

    /** The apps of the home, placeholder left out. */
    void onDataLoaded(List<AppInfo> appInfoList);
}
