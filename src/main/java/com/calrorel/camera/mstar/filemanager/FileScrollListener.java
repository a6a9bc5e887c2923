/*
 * Loads more files when the user scrolls down to the end of the list. It does so only when no load
 * is running and either the front or the back list is not yet fully loaded.
 */
package com.calrorel.camera.mstar.filemanager;

import androidx.recyclerview.widget.RecyclerView;

public final  class FileScrollListener extends RecyclerView.OnScrollListener {
    public final MstarFileFragment fragment;

    public FileScrollListener(MstarFileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        if (dy > 0) {
            int totalItemCount = fragment.layoutManager.getItemCount();
            int lastVisibleItem = fragment.layoutManager.findLastVisibleItemPosition();
            if (!fragment.presenter.isLoading && (!fragment.presenter.isLoadFrontFinish || !fragment.presenter.isLoadBackFinish)) {
                // Positions start at zero, so adding one turns the last position into a count;
                // with 20 items and position 19 visible, 20 >= 20 triggers loadFile.
                lastVisibleItem++;
                if (lastVisibleItem >= totalItemCount) {
                    fragment.presenter.loadFile();
                }
            }
        }
    }
}
