package net.fennora.sytaren.inter;

import java.util.List;

import net.fennora.sytaren.thirdapp.entity.AppInfo;

/** Told the third-party apps whose screen orientation setting changed. */
public interface ThirdAppOrientationChangeListener {
    /**
     * One call carries every app whose orientation setting changed, as a list.
     */
    void onAppOrientationChange(List<AppInfo> appList);
}
