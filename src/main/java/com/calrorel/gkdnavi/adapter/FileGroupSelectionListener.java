/*
 * Receives the inner image grid's report of whether all its files are selected, copies it into the
 * enclosing hour group's checked flag and rebinds that group row.
 */
package com.calrorel.gkdnavi.adapter;

public final class FileGroupSelectionListener implements ImageGridNewAdapter.AllFileSelectedListener {

    public final FileGroupAdapter adapter;
    public final FileGroupAdapter.ViewHolder holder;

    public FileGroupSelectionListener(FileGroupAdapter adapter, FileGroupAdapter.ViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public final void selected(boolean isFullSelected) {
        adapter.hourFiles.get(holder.getLayoutPosition()).isChecked = isFullSelected;
        adapter.notifyItemChanged(holder.getLayoutPosition());
    }
}
