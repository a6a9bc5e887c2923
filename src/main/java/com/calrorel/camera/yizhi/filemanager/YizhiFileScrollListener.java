/*
 * Loads the next page of files when the user scrolls down to the end of the list.
 */
package com.calrorel.camera.yizhi.filemanager;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public final class YizhiFileScrollListener extends RecyclerView.OnScrollListener {
    public final YizhiFileFragment fragment;

    public YizhiFileScrollListener(YizhiFileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // Upward or purely horizontal scrolls never trigger a load.
        if (dy > 0) {
            int itemCount = fragment.layoutManager.getItemCount();
            int lastVisibleItemPosition = fragment.layoutManager.findLastVisibleItemPosition();
            // With 40 items and the last visible position at 39, 39 + 1 >= 40, so a load starts
            // unless one is running or the list has already ended.
            if (!fragment.presenter.isLoading && !fragment.presenter.isLoadFinish && lastVisibleItemPosition + 1 >= itemCount) {
                YizhiFilePresenter presenter = fragment.presenter;
                presenter.loadFile(fragment.type);
            }
        }
    }
}
