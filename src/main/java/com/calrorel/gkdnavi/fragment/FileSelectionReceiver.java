/*
 * Switches the download and delete button backgrounds of the grid fragment when a selection
 * broadcast reports whether any file is selected.
 */
package com.calrorel.gkdnavi.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.garsavex.resource.R;

public final class FileSelectionReceiver extends BroadcastReceiver {

    public final FileGridNewFragment fragment;

    public FileSelectionReceiver(FileGridNewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("com.calrorel.gkdnavi.fragment.FileGridNewFragment.selected_file".endsWith(intent.getAction())) {
            // hasFile defaults to false, so a broadcast without the extra selects the second
            // drawable of each pair.
            boolean hasSelected = intent.getBooleanExtra("hasFile", false);
            fragment.downloadButton.setBackgroundResource(hasSelected ? R.drawable.bsdz_download : R.drawable.bsdz_down);
            fragment.deleteButton.setBackgroundResource(hasSelected ? R.drawable.bsdz_btn_delete_selector : R.drawable.bsdz_delete_normal);
        }
    }
}
