/*
 * Feeds the pano preview activity's files list to a list. Each row shows the file's small name, or
 * its full name when that is empty, in orange for the activity's current file and white for the
 * rest.
 */
package com.calrorel.gkdnavi;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.ipcamera.domain.FileDomain;
import com.garsavex.resource.R;

/**
 * Lists the file names of the panoramic video preview, highlighting the current file.
 */
public final class PanoVideoFileListAdapter  extends BaseAdapter {
    public final PanoVideoPreviewActivity activity;
    public PanoVideoFileListAdapter(PanoVideoPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final int getCount() {
        // A null list counts as empty, so no rows show before files is set.
        if(activity.files == null){
            return 0;
        }
        return activity.files.size();
    }

    @Override
    public final Object getItem(int i) {
        // Rows carry no item object or id; getView reads activity.files by position directly.
        return null;
    }

    @Override
    public final long getItemId(int i) {
        return 0;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewGroup) {
        if ( view == null ){
            view = View.inflate(viewGroup.getContext(), R.layout.bsdz_simple_list_item,null);
        }
        TextView textView = view.findViewById(android.R.id.text1);
        FileDomain fileDomain = activity.files.get(i);
        String string = fileDomain.getSmallname();
        if(TextUtils.isEmpty(string)){
            string = fileDomain.getName();
        }
        textView.setText(string);
        // Compared by identity, so only the very object held in currentFile turns orange; both
        // branches set a color because a recycled row may still carry a previous row's orange.
        if ( fileDomain==activity.currentFile){
            textView.setTextColor( activity.getResources().getColor(R.color.orange));
        }else {
            textView.setTextColor( activity.getResources().getColor(R.color.white));
        }
        return view;
    }
}
