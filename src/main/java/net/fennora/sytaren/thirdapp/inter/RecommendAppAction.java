package net.fennora.sytaren.thirdapp.inter;

import java.util.List;

import net.fennora.sytaren.thirdapp.entity.AppInfo;

/**
 * Apps taken into or out of the recommended (added) list.
 */
public interface RecommendAppAction {
    /**
     * One-item and list forms, for adding and for removing.
     */
    void onInsert(AppInfo appInfo);

    void onInserts(List<AppInfo> appInfos);

    void onDelete(AppInfo appInfo);

    void onDeletes(List<AppInfo> appInfos);
}
