package net.fennora.sytaren.thirdapp.inter;

import java.util.List;

import net.fennora.sytaren.thirdapp.entity.AppInfo;

/**
 * Changes of the ordered app list, relayed to the screens on the main thread.
 */
public interface AppNotifyAction {
    /**
     * Single edits name the app by package name. Bulk edits pass the AppInfo list.
     */
    void onInsertAction(int position, String packageName);

    void onInsertAction(int position, List<AppInfo> appInfos);

    void onDeleteAction(int position, String packageName);

    void onDeleteAction(int position, List<AppInfo> appInfos);

    void onMoveAction(int fromPosition, int toPosition);

    void onClearAction();

    void onLoginAction(List<AppInfo> appInfos);
}
