/*
 * Declares the callbacks a view gets for delete and insert actions at a position and for package
 * add and remove events, plus fixed slot indexes 0 to 5.
 */
package net.fennora.sytaren.thirdapp.inter;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import net.fennora.sytaren.thirdapp.entity.AppInfo;

public interface AppListBaseView {

    /**
     * Marker with source retention, so it is dropped at compile time and cannot be read at
     * runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface FixPostion {

    }

    // 地图固定位置
    int POSITION_NAVI = 0;
    // 语音助手固定位置
    int POSITION_SPEECH = 1;
    // 电话固定位置
    int POSITION_PHONE = 2;
    // 喜马拉雅固定位置
    int POSITION_XMLY = 3;
    // QQ音乐固定位置
    int POSITION_QQ_MUSIC = 4;
    // ECP中音乐固定位置
    int POSITION_MUSIC = 5;

    void onDeleteAction(int position, String packageName);

    void onInsertAction(int position, String packageName);

    void onPackageAdd(AppInfo appInfo);

    void onPackageRemove(AppInfo appInfo);
}
